-- Sample data: a small hand-made branch of HPO, 10000 generated terms below it, and a few genes
-- and diseases.

INSERT INTO hpo (HPO_id, is_a, alt_id) VALUES
('HP:0000001', '', NULL),                          -- All
('HP:0000118', 'HP:0000001;', NULL),               -- Phenotypic abnormality
('HP:0000707', 'HP:0000118;', NULL),               -- Abnormality of the nervous system
('HP:0000478', 'HP:0000118;', NULL),               -- Abnormality of the eye
('HP:0000152', 'HP:0000118;', NULL),               -- Abnormality of head or neck
('HP:0001250', 'HP:0000707;', 'HP:0002279;'),      -- Seizure
('HP:0001249', 'HP:0000707;', NULL),               -- Intellectual disability
('HP:0000504', 'HP:0000478;', NULL),               -- Abnormality of vision
('HP:0000505', 'HP:0000504;', NULL),               -- Visual impairment
('HP:0000618', 'HP:0000505;', NULL),               -- Blindness
('HP:0000234', 'HP:0000152;', NULL),               -- Abnormality of the head
('HP:0000240', 'HP:0000234;', NULL),               -- Abnormality of skull size
('HP:0000252', 'HP:0000240;', NULL),               -- Microcephaly
('HP:0000256', 'HP:0000240;', NULL),               -- Macrocephaly
('HP:0002119', 'HP:0000707;HP:0000234;', NULL);    -- Ventriculomegaly

-- Generated terms HP:3000001 to HP:3010000: terms 1 to 9 hang below hand-made terms, term k
-- from 10 on below term k div 10. They have no genes.
INSERT INTO hpo (HPO_id, is_a, alt_id)
SELECT CONCAT('HP:', 3000000 + seq),
       CONCAT(IF(seq < 10,
                 ELT(seq, 'HP:0000118', 'HP:0000707', 'HP:0000478', 'HP:0000152', 'HP:0001250',
                          'HP:0001249', 'HP:0000504', 'HP:0000234', 'HP:0000240'),
                 CONCAT('HP:', 3000000 + seq DIV 10)), ';'),
       NULL
FROM seq_1_to_10000;

-- Each term's parents, then every ancestor-to-descendant path.
CREATE TEMPORARY TABLE hpo_parent (child VARCHAR(10), parent VARCHAR(10), INDEX (child))
WITH RECURSIVE split (child, parent, rest) AS (
  SELECT HPO_id, SUBSTRING_INDEX(is_a, ';', 1), SUBSTRING(is_a, LOCATE(';', is_a) + 1)
  FROM hpo WHERE is_a LIKE '%;%'
  UNION ALL
  SELECT child, SUBSTRING_INDEX(rest, ';', 1), SUBSTRING(rest, LOCATE(';', rest) + 1)
  FROM split WHERE rest LIKE '%;%'
)
SELECT child, parent FROM split;

INSERT INTO graph_path (term1_id, term2_id, distance)
WITH RECURSIVE path (term1_id, term2_id, distance) AS (
  SELECT HPO_id, HPO_id, 0 FROM hpo
  UNION ALL
  SELECT p.parent, path.term2_id, path.distance + 1
  FROM path JOIN hpo_parent p ON p.child = path.term1_id
)
SELECT term1_id, term2_id, distance FROM path;

INSERT INTO genes_to_phenotypes (gene_ID, gene_Symbol, HPO_Term_Name, HPO_Term_ID) VALUES
('2260', 'FGFR1', 'Microcephaly', 'HP:0000252'),
('2260', 'FGFR1', 'Seizure', 'HP:0001250'),
('5728', 'PTEN', 'Macrocephaly', 'HP:0000256'),
('5728', 'PTEN', 'Intellectual disability', 'HP:0001249'),
('4204', 'MECP2', 'Seizure', 'HP:0001250'),
('4204', 'MECP2', 'Intellectual disability', 'HP:0001249'),
('4204', 'MECP2', 'Microcephaly', 'HP:0000252'),
('6326', 'SCN2A', 'Seizure', 'HP:0001250'),
('6326', 'SCN2A', 'Ventriculomegaly', 'HP:0002119'),
('6017', 'RLBP1', 'Blindness', 'HP:0000618'),
('5080', 'PAX6', 'Visual impairment', 'HP:0000505'),
('5080', 'PAX6', 'Microcephaly', 'HP:0000252');

INSERT INTO diseases_to_genes_to_phenotypes_New (diseaseId, gene_Symbol, HPO_Term_Name, HPO_ID, diseaseName) VALUES
('OMIM:312750', 'MECP2', 'Seizure', 'HP:0001250', 'Rett syndrome'),
('OMIM:312750', 'MECP2', 'Intellectual disability', 'HP:0001249', 'Rett syndrome'),
('OMIM:312750', 'MECP2', 'Microcephaly', 'HP:0000252', 'Rett syndrome'),
('OMIM:605309', 'PTEN', 'Macrocephaly', 'HP:0000256', 'Macrocephaly/autism syndrome'),
('OMIM:605309', 'PTEN', 'Intellectual disability', 'HP:0001249', 'Macrocephaly/autism syndrome'),
('ORPHANET:791', 'RLBP1', 'Blindness', 'HP:0000618', 'Retinitis pigmentosa'),
('ORPHANET:791', 'RLBP1', 'Visual impairment', 'HP:0000505', 'Retinitis pigmentosa'),
('OMIM:106210', 'PAX6', 'Visual impairment', 'HP:0000505', 'Aniridia'),
('OMIM:613721', 'SCN2A', 'Seizure', 'HP:0002279', 'Developmental and epileptic encephalopathy 11'),
('OMIM:613721', 'SCN2A', 'Ventriculomegaly', 'HP:0002119', 'Developmental and epileptic encephalopathy 11');

INSERT INTO diseaseData (disease_id, db_name, disease_title) VALUES
(312750, 'OMIM', 'RETT SYNDROME'),
(605309, 'OMIM', 'MACROCEPHALY/AUTISM SYNDROME'),
(106210, 'OMIM', 'ANIRIDIA 1'),
(613721, 'OMIM', 'DEVELOPMENTAL AND EPILEPTIC ENCEPHALOPATHY 11'),
(791, 'ORPHANET', 'Retinitis pigmentosa');
