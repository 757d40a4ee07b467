-- The tables and columns that the job classes read.

-- One row a term. is_a lists the term's parents, each followed by ';' ('' for the root
-- HP:0000001); alt_id lists the term's alternative ids separated by ';'.
DROP TABLE IF EXISTS hpo;
CREATE TABLE hpo (
  HPO_id VARCHAR(10) NOT NULL PRIMARY KEY,
  is_a VARCHAR(255) NOT NULL DEFAULT '',
  alt_id VARCHAR(255) NULL
);

-- Every path from an ancestor (term1_id) down to a descendant (term2_id) and its length;
-- max(distance) is the ontology's greatest depth.
DROP TABLE IF EXISTS graph_path;
CREATE TABLE graph_path (
  term1_id VARCHAR(10) NOT NULL,
  term2_id VARCHAR(10) NOT NULL,
  distance INT NOT NULL
);

-- Rows of one gene stand next to each other.
DROP TABLE IF EXISTS genes_to_phenotypes;
CREATE TABLE genes_to_phenotypes (
  gene_ID VARCHAR(20) NOT NULL,
  gene_Symbol VARCHAR(50) NOT NULL,
  HPO_Term_Name VARCHAR(255) NOT NULL,
  HPO_Term_ID VARCHAR(10) NOT NULL
);

-- Rows of one disease stand next to each other.
DROP TABLE IF EXISTS diseases_to_genes_to_phenotypes_New;
CREATE TABLE diseases_to_genes_to_phenotypes_New (
  diseaseId VARCHAR(30) NOT NULL,
  gene_Symbol VARCHAR(50) NOT NULL,
  HPO_Term_Name VARCHAR(255) NOT NULL,
  HPO_ID VARCHAR(10) NOT NULL,
  diseaseName VARCHAR(255) NOT NULL
);

-- disease_id is the number of an "OMIM:<number>" or "ORPHANET:<number>" id; db_name is OMIM or ORPHANET.
DROP TABLE IF EXISTS diseaseData;
CREATE TABLE diseaseData (
  disease_id INT NOT NULL,
  db_name VARCHAR(20) NOT NULL,
  disease_title VARCHAR(255) NOT NULL
);
