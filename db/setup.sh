#!/bin/sh
# Installs MariaDB if it is missing, starts it in the background, waits until it answers, then
# creates the database and its user from mysql.properties and loads the schema and sample data;
# then builds the code and writes the simulated similarity matrices that the gene and disease
# jobs read, and puts the sample file that CountNum counts where it looks. Safe to run again.
set -e
cd "$(dirname "$0")/.."
settings=src/main/resources/mysql.properties
setting() { sed -n "s/^$1=//p" "$settings"; }
database=$(setting database)
user=$(setting user)
password=$(setting password)

if ! command -v mysqld_safe >/dev/null 2>&1; then
	apt-get update
	apt-get install -y mariadb-server
fi

if ! mysqladmin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	nohup mysqld_safe >/dev/null 2>&1 &
	tries=0
	until mysqladmin ping >/dev/null 2>&1; do
		tries=$((tries + 1))
		if [ "$tries" -gt 60 ]; then
			echo "MariaDB did not answer" >&2
			exit 1
		fi
		sleep 1
	done
fi

mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$database\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON \`$database\`.* TO '$user'@'localhost';
SQL
mariadb "$database" < db/schema.sql
mariadb "$database" < db/sample_data.sql

# The simulated similarity matrices that the gene and disease jobs read, one a type and method.
mvn -q -DskipTests package
matrices=/var/www/webpy-app_New/data_new/Data
mkdir -p "$matrices"
classpath="target/classes:$(cat target/classpath.txt)"
for type in Gene Disease; do
	for method in PhenoSim Resnik Lin Jiang Schliker; do
		java -cp "$classpath" org.lansano.hanson.jung.WriteSimilarityMatrix \
			"$(echo "$type" | tr '[:upper:]' '[:lower:]')" "$method" "$matrices/SimilarityMatrix_${type}_${method}_1000_10.txt" >/dev/null
	done
done

# The gene-to-phenotype file that CountNum counts.
mkdir -p /home/user/WorkSpace/eclipse.workspace/SimilarityAnalysis_New/data
cp sample/genes_to_phenotype.txt /home/user/WorkSpace/eclipse.workspace/SimilarityAnalysis_New/data/genes_to_phenotype.txt
