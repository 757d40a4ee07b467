#!/bin/sh
# Installs MariaDB if it is missing, starts it in the background, waits until it answers, then
# creates the database and its user from mysql.properties and loads the schema and sample data.
# Safe to run again on the same machine.
set -e
cd "$(dirname "$0")/.."
settings=001_org/src/main/resources/mysql.properties
setting() { sed -n "s/^$1=//p" "$settings"; }
database=$(setting database)
user=$(setting user)
password=$(setting password)

if ! command -v mariadbd >/dev/null 2>&1; then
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
