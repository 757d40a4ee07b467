/*
 * Scores phenotype similarity between every pair of genes read from a file, using a term graph and
 * gene annotations loaded from MySQL, then attaches an empirical p-value taken from a precomputed
 * matrix of simulated scores. The constructor only sets the static input path and method name.
 * runMain then builds the graph with buildGraph, which fills vertexID and altID and calls
 * getSpecificity, reads the largest path distance, loads the genes and scores pairs through
 * collectionSimilarity, getSimilarity and findCommonAncestor. All state is static and shared, so
 * the constructor must run before runMain, and buildGraph must fill vertexID and altID before
 * getGeneSet resolves term ids.
 */
package org.lansano.hanson.jung;

import edu.uci.ics.jung.graph.util.EdgeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.lansano.hanson.helper.ConnectMySQL;
import org.lansano.hanson.helper.FileHelper;

public class CalGeneSim {
	public static String filePath="";
	/**
	 * Maps each alternate term id to the primary id of the term that lists it; used to resolve
	 * annotations and gene input given by an alternate id.
	 */
	public static Hashtable<String, String> altID = new Hashtable<String, String>();
	/**
	 * Maps each primary term id to its single Node; static and not cleared between runs, so a term
	 * id already present is not added again.
	 */
	public static Hashtable<String, Node> vertexID = new Hashtable<String, Node>();
	/**
	 * Directed edges run from a term to each of its is_a parents, so a node's successors are its
	 * parents.
	 */
	public static MySparseGraph<Node, Edges> HPO = new MySparseGraph<Node, Edges>();
	/**
	 * Cache of term-pair scores keyed by the two term ids concatenated, filled in both orders.
	 */
	public static Hashtable<String, Double> twotermsim = new Hashtable<String, Double>();
	/**
	 * Largest distance in graph_path; the PhenoSim score divides path lengths by it.
	 */
	public static int mostdepth =0;
	/**
	 * Method name ("Resnik", "Lin", "Jiang", "PhenoSim" or "Schliker") that picks both the term
	 * score formula and the simulated matrix file.
	 */
	public static String similarityID;
	
	public CalGeneSim(String filepath, String methods){
		filePath = filepath;
		similarityID = methods;

	}
	/**
	 * Each gene is scored against every other gene still in geneSet and then removed, so each
	 * unordered pair is scored once; the score is the mean of the two directed best-match
	 * averages, so swapping the genes gives the same value.
	 */
	public static LinkedList<String> runMain(){
		LinkedList<String> list = new LinkedList<String>();
		// term scores cached by an earlier job may come from another method
		twotermsim.clear();
		HPO = buildGraph();
		mostdepth =getMostDepth();
		Collection<DataInfo> geneSet = getGeneSet(filePath);
		Collection<GeneSimilarity> rank = new TreeSet<GeneSimilarity>();
		GeneSimilarity sim = new GeneSimilarity();
		
		// patientNum picks the matrix file suffix and simulatedNum its row count: one header row
		// plus 1000 simulated rows.
		int patientNum = 10;
		int simulatedNum = 1000;
		String[][] simulatedSimilarityMatrix = readSimilarityMatrix(patientNum, simulatedNum, similarityID);
		System.out.println("The Similarity Matrix is finished...");
		Iterator<DataInfo> geneIterator = geneSet.iterator();
		while (geneIterator.hasNext()){
			DataInfo gene = geneIterator.next();
			Iterator<DataInfo> otherIterator = geneSet.iterator();
			while (otherIterator.hasNext()) {
				DataInfo gene2 = otherIterator.next();
				if (gene.id.equals(gene2.id)) {
					continue;
				}
				sim.similarity = collectionSimilarity(gene.phenotypeSet,gene2.phenotypeSet)
						+ collectionSimilarity(gene2.phenotypeSet, gene.phenotypeSet);
				sim.similarity = sim.similarity / 2;
				// Rounds to four decimals; Locale.ROOT keeps '.' as the decimal separator so
				// parseDouble can read the string back.
				sim.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", sim.similarity));
				sim.gene1_id = gene.id;
				sim.gene2_id = gene2.id;
				sim.gene1_name = gene.name;
				sim.gene2_name = gene2.name;
				rank.add(sim);
				// A fresh object is needed because rank holds the reference just added.
				sim = new GeneSimilarity();
			}
			// Row 0 holds the gene ids heading the columns and rows 1 onward hold simulated
			// scores; column 0 is skipped by both loops.
			int column = simulatedSimilarityMatrix[0].length;
			int row = simulatedSimilarityMatrix.length;
			Iterator<GeneSimilarity> rankIterator = rank.iterator();
			while (rankIterator.hasNext()) {
				GeneSimilarity geneSimilarity = rankIterator.next();
				String tempID_1 = geneSimilarity.gene1_id;
				double tempSimilarity = geneSimilarity.similarity;
				double pValue_1 = 0.0;
				// Counting starts at 1 so the observed score counts itself and p is never 0: with
				// 1000 simulated rows of which 4 exceed the score, countNum is 5 and p is 5/1000 =
				// 0.005; a gene id missing from the header leaves p at 1/1000.
				int countNum = 1;
				for (int i = 1; i < column; i++) {
					if (simulatedSimilarityMatrix[0][i].equals(tempID_1)) {
						for (int j = 1; j < row; j++) {
							double tempScore = Double
									.parseDouble(simulatedSimilarityMatrix[j][i]);
							if (tempSimilarity < tempScore) {
								countNum++;
							}
						}
						break;
					}
				}
				pValue_1 = countNum * 1.0 / (row - 1);
				String tempID_2 = geneSimilarity.gene2_id;
				double pValue_2 = 0.0;
				countNum = 1;
				for (int i = 1; i < column; i++) {
					if (simulatedSimilarityMatrix[0][i].equals(tempID_2)) {
						for (int j = 1; j < row; j++) {
							double tempScore = Double
									.parseDouble(simulatedSimilarityMatrix[j][i]);
							if (tempSimilarity < tempScore) {
								countNum++;
							}
						}
						break;
					}
				}
				pValue_2 = countNum * 1.0 / (row - 1);
				// The smaller of the two per-gene p-values is kept for the pair.
				if (pValue_1 < pValue_2) {
					geneSimilarity.pValue = pValue_1;
				} else {
					geneSimilarity.pValue = pValue_2;
				}
				geneSimilarity.pValue = Double.parseDouble(String.format(Locale.ROOT, "%.4f", geneSimilarity.pValue));
			}			
			// Removing the finished gene stops later outer iterations from pairing with it again.
			geneIterator.remove();
		}

		// Both bounds start at 0, so minNum stays 0 unless some score is negative.
		double maxNum = 0;
		double minNum = 0;
		Iterator<GeneSimilarity> scoreIterator = rank.iterator();
		while (scoreIterator.hasNext()) {
			GeneSimilarity ps = scoreIterator.next();
			if (ps.similarity > maxNum) {
				maxNum = ps.similarity;
			} else if (ps.similarity < minNum) {
				minNum = ps.similarity;
			}
		}
		Iterator<GeneSimilarity> normalizeIterator = rank.iterator();
		while (normalizeIterator.hasNext()) {
			GeneSimilarity pSimilarity = normalizeIterator.next();
			// Min-max scaling: with maxNum 2.5 and minNum 0, a score of 1.25 becomes 0.5.
			pSimilarity.similarity = (pSimilarity.similarity - minNum)/(maxNum - minNum);
			pSimilarity.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", pSimilarity.similarity));
		}

		Iterator<GeneSimilarity> outputIterator = rank.iterator();
		while (outputIterator.hasNext()) {
			GeneSimilarity ps = outputIterator.next();
			list.add(ps.gene1_id + "\t"+ps.gene1_name+"\t"+ps.gene2_id +"\t"+ps.gene2_name+ "\t" + ps.similarity + "\t" +ps.pValue);
		}
		rank.clear();
		return list;
	}
	/**
	 * The file is chosen by the static similarityID; each line, split on tabs, becomes one row of
	 * an array sized for simulatedNum rows plus the header, and I/O failures are rethrown as
	 * UncheckedIOException.
	 */
	public static String[][] readSimilarityMatrix(int phenoSize, int simulatedNum, String method) {
		String[][] similarityMatrix = new String[simulatedNum + 1][];
		String similarityPath = "";

		switch (similarityID) {
		case "Resnik":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_Resnik_1000_";
			break;
		case "Lin":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_Lin_1000_";
			break;
		case "Jiang":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_Jiang_1000_";
			break;
		case "PhenoSim":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_PhenoSim_1000_";
			break;
		case "Schliker":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_Schliker_1000_";
			break;
		}
		similarityPath = similarityPath + String.valueOf(phenoSize) + ".txt";
		String line = null;

		int index = 0;
		try (BufferedReader br = new BufferedReader(new FileReader(new File(
					similarityPath)))) {

			while ((line = br.readLine()) != null) {
				similarityMatrix[index] = line.split("\t");
				index++;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return similarityMatrix;
	}
	
	/**
	 * Build graph using HPO database. Each Vertex and Edges are cached into
	 * HPO.
	 * 
	 * @return A sparse graph HPO.
	 */
	public static MySparseGraph<Node, Edges> buildGraph() {
		// Two passes over one result set: the first creates one vertex per new term id and records
		// alternate ids containing "HP:", the second adds edges, whose ends must already be in
		// vertexID.
		MySparseGraph<Node, Edges> HPO = new MySparseGraph<Node, Edges>();
		ConnectMySQL con = new ConnectMySQL();
		ResultSet rs = con.Search("select HPO_id,is_a,alt_id from hpo");
	
		try {
			while (rs.next()) {
				Node vertex = new Node();
				vertex.id = rs.getString(1);
				if (!vertexID.containsKey(vertex.id)) {
					vertexID.put(vertex.id, vertex);
					HPO.addVertex(vertex);
				}	
				if (rs.getString(3) != null) {
					for (String altid1 : rs.getString(3).trim().split(";")) {
	
						if (altid1.contains("HP:")) {
							altID.put(altid1.trim(), vertex.id);
						}
					}
				}
			}
			// Rewinds so the second pass reads every row again.
			rs.beforeFirst();
			while (rs.next()) {
				// Only is_a values containing a semicolon produce edges; each semicolon-separated
				// piece becomes one directed edge from the row's term to that parent.
				if (rs.getString(2).contains(";")) {
					String[] temp = rs.getString(2).split(";");
					for (int j = 0; j < temp.length; j++) {
						Edges edge = new Edges();
						edge.start = vertexID.get(rs.getString(1));
						edge.end = vertexID.get(temp[j]);
						HPO.addEdge(edge, edge.start, edge.end, EdgeType.DIRECTED);
					}
				}	
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		con.close();
		// Depths are computed only after all edges exist, and getSpecificity runs last because it
		// needs the complete graph.
		Iterator<Node> vertexIterator = HPO.getVertices().iterator();
		while (vertexIterator.hasNext()) {
			Node node = vertexIterator.next();
			node.depth = HPO.getdepth(node);
	
		}
		getSpecificity(HPO);
		return HPO;
	}
	
	/**
	 * Assign genes to their corresponding HPO nodes.
	 * 
	 * @param HPO
	 *            HPO graph
	 */
	public static void getSpecificity(
			MySparseGraph<Node, Edges> HPO) {
		// Annotation rows whose term id is neither a known primary id nor a resolvable alternate
		// id are ignored.
		ConnectMySQL conn = new ConnectMySQL();
		String sqlString = "select gene_ID,gene_Symbol,HPO_Term_Name,HPO_Term_ID from genes_to_phenotypes";
		ResultSet rs = conn.Search(sqlString);
		try {
			while (rs.next()) {
				// A term given by one of its alternate ids counts for the term itself.
				if (vertexID.containsKey(rs.getString(4))) {
					vertexID.get(rs.getString(4)).geneSet.add(rs.getString(1));				
				} else if (altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4)))) {
					vertexID.get(altID.get(rs.getString(4))).geneSet.add(rs.getString(1));					
				}
			}
			rs.close();
	
		} catch (SQLException e) {
			e.printStackTrace();
		}
		conn.close();
	
		// keep Path consistent
		reGetGeneSet(HPO);
		// After propagation the root HP:0000001 holds every annotated gene, so its count is the
		// total: with 4000 genes, a term with 40 gets specificity ln(4000/40.0001), about 4.61,
		// and p = 0.01, while the root gets about 0. Terms without genes get specificity 0 and
		// their p is left as it was.
		double genessize = vertexID.get("HP:0000001").geneSet.size();
		Iterator<Node> nodeIterator = vertexID.values().iterator();
		while (nodeIterator.hasNext()) {
			Node v = nodeIterator.next();
			if (v.geneSet.size() > 0) {
				v.specificity = Math
						.log(genessize / (v.geneSet.size() + 0.0001));
				v.p = v.geneSet.size() / genessize;
			} else {
				v.specificity = 0;
			}
		}
	}

	/**
	 * keep HPO edge consistent
	 * 
	 * @param HPO
	 *            HPO graph
	 */
	public static void reGetGeneSet(
			MySparseGraph<Node, Edges> HPO) {
		// Repeats full passes over the edges, adding each term's genes to its parent, until a pass
		// changes nothing; the sets only grow, so it ends, and then every term's set contains the
		// genes of all terms below it.
		boolean flag = true;
		while (flag) {
			flag = false;
			Iterator<Edges> iterator = HPO.getEdges().iterator();
			while (iterator.hasNext()) {
				Edges edge = iterator.next();
				if (!edge.end.geneSet.containsAll(edge.start.geneSet)) {
					edge.end.geneSet.addAll(edge.start.geneSet);
					flag = true;
				}
			}
		}
	}

	/**
	 * Reads the single value max(distance); on SQLException the trace is printed and 0 is
	 * returned.
	 */
	public static int getMostDepth() {
		int depth = 0;
		ConnectMySQL conn = new ConnectMySQL();
		String sqlString = "select max(distance) from graph_path";
		ResultSet rs = conn.Search(sqlString);
	
		try {
			rs.next();
			depth = Integer.valueOf(rs.getString(1));
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		conn.close();
		return depth;
	}
	
	/**
	 * For every gene, assign its phenotypes to corresponding HPO node.
	 * 
	 * @param filePath
	 *            Genes and their phenotypes
	 * @return Array of gene information.
	 */
	public static Collection<DataInfo> getGeneSet(String filePath) {
		// Genes are ordered and deduplicated by id: a later block repeating a Gene_ID creates a
		// new DataInfo that the set rejects, so that block's phenotypes are not kept.
		Collection<DataInfo> genes = new TreeSet<DataInfo>(new Comparator<DataInfo>(){
			public int compare(DataInfo o1, DataInfo o2) {
					return o1.id.compareTo(o2.id);
			}
			
		});
		// Relevant lines hold "Gene_ID:", "Gene_Name:" or an "HP:" term, with the value in the
		// second tab field; terms resolve through vertexID, then altID, and unknown terms are
		// dropped. Phenotypes added after the record is in the set still reach it, since the set
		// holds the same object.
		List<String> file = FileHelper.readFile(filePath);
		DataInfo geneInfo = new DataInfo();
		Iterator<String> lineIterator = file.iterator();
		while (lineIterator.hasNext()) {
			String temp = lineIterator.next();
			if (temp.contains("Gene_ID:")) {
				geneInfo = new DataInfo();
				geneInfo.id = temp.split("\t")[1];	
			}
			if (temp.contains("Gene_Name:")) {
				geneInfo.name = temp.split("\t")[1];
			}
			if (temp.contains("HP:")) {
				String data = temp.split("\t")[1];
				if (vertexID.containsKey(data)) {
					geneInfo.phenotypeSet.add(vertexID.get(data));
				} else if (altID.containsKey(data)) {
					if (vertexID.containsKey(altID.get(data))) {
						geneInfo.phenotypeSet.add(vertexID.get(altID.get(data)));
					}
				}
			}
			// Adding the same record again after each later line has no effect, because it
			// compares equal to the one already held.
			if (!geneInfo.id.equals("")) {
				genes.add(geneInfo);
			}
		}
		return genes;
	}
	/**
	 * Compute the similarity between two terms collection.
	 * 
	 * @param A
	 *            Collection A, which contain HPO terms.
	 * @param B
	 *            Collection B, which contain HPO terms.
	 * @return Similarity score of two collections.
	 */
	public static double collectionSimilarity(Collection<Node> A, Collection<Node> B) {
		// Best-match average: for each term of A, the highest score against any term of B, summed
		// and divided by the size of A; scores a1-b1 2.0 and a2-b1 1.0 give (2.0 + 1.0) / 2 = 1.5.
		// It depends on which set is A, which is why runMain averages both directions.
		double max = Double.NEGATIVE_INFINITY;
		double similarity = 0.0;
		Iterator<Node> aIterator = A.iterator();
		while (aIterator.hasNext()) {
			Node vertex = aIterator.next();
			Iterator<Node> bIterator = B.iterator();
			while (bIterator.hasNext()) {
				Node v = bIterator.next();
				// Stored under both orders so the reverse lookup also hits the cache.
				if (!twotermsim.containsKey(vertex.id + v.id)) {
					double temp = getSimilarity(vertex, v);
					twotermsim.put(vertex.id + v.id, temp);
					twotermsim.put(v.id + vertex.id, temp);
				}
				// max = ( similarity of two elements )
				max = Math.max(max,
						twotermsim.get(vertex.id + v.id));
			}
			similarity += max;
			// Reset so each term of A starts its own maximum.
			max = Double.NEGATIVE_INFINITY;
		}
		similarity = similarity / A.size();
		return similarity;
	}
	
	/**
	 * Compute the similarity between two HPO terms.
	 * 
	 * @param A
	 *            HPO term A.
	 * @param B
	 *            HPO term B.
	 * @return Similarity score of two terms.
	 */
	public static double getSimilarity(Node A, Node B) {
		// The common ancestor feeds Resnik, Lin, Jiang and Schliker; PhenoSim instead tests
		// whether one term is an ancestor of the other.
		Node cc = findCommonAncestor(A, B, HPO);
		double sim = 0.0;
		if (similarityID.equals("PhenoSim")) {
			if (A == B) {
				sim = A.specificity;
			} else if (HPO.getAncestor(A).contains(B)) {
				// An ancestor with specificity 3.0 at distance 2 and mostdepth 15 gives 3.0 * (1 -
				// 2/15) = 2.6; unrelated terms score 0.
				sim = B.specificity * (1 - (double) getDistance(A, B) / mostdepth);
			} else if (HPO.getAncestor(B).contains(A)) {
				sim = A.specificity * (1 - (double) getDistance(B, A) / mostdepth);
			} else {
				sim = 0;
			}
		}
		if (similarityID.equals("Resnik")) {
			sim = cc.specificity;
		}
		
		if (similarityID.equals("Lin")) {
			// two terms without genes, both of specificity 0, share nothing
			sim = A.specificity + B.specificity == 0 ? 0 : 2 * cc.specificity / (A.specificity + B.specificity);
		}
		
		if (similarityID.equals("Jiang")) {
			// Specificities 3.0 and 2.0 with a common ancestor of 1.0 give 1 / (3 + 2 - 2 + 1) =
			// 0.25; identical terms give 1.
			sim = 1 / (A.specificity + B.specificity - 2 * cc.specificity + 1);
		}
		if (similarityID.equals("Schliker")) {
			// Lin's ratio scaled by 1 - cc.p, the share of all genes not annotated to the common
			// ancestor.
			sim = A.specificity + B.specificity == 0 ? 0 : (2 * cc.specificity * (1 - cc.p)) / (A.specificity + B.specificity);
		}
		return sim;
	}
	
	/**
	 * Compute shortest distance between two vertex.
	 * 
	 * @param v1
	 *            Vertex A.
	 * @param v2
	 *            Vertex B.
	 * @return Distance between these two vertex.
	 */
	public static int getDistance(Node v1, Node v2) {
		// Level-by-level search over successors (parents) from v1, returning the number of levels
		// including v1: v1 itself gives 1 and a direct parent gives 2. Its callers pass v2 only
		// when getAncestor lists it as an ancestor of v1.
		int distance = 1;
		Collection<Node> set = new HashSet<Node>();
		Collection<Node> set1 = new HashSet<Node>();
		set.add(v1);
		while (!set.contains(v2)) {
			for (Node vertex : set) {
				set1.addAll(HPO.getSuccessors(vertex));
			}
			set.clear();
			set.addAll(set1);
			set1.clear();
			distance++;
		}
		return distance;
	}
	
	/**
	 * Find the most informative common ancestor(MICA) of two nodes.
	 * 
	 * @param A
	 *            Vertex A.
	 * @param B
	 *            Vertex B.
	 * @param HPO
	 *            HPO graph.
	 * @return The common ancestor of these two vertex.
	 */
	public static Node findCommonAncestor(Node A, Node B,
			MySparseGraph<Node, Edges> HPO) {
		if (A == B) {
			return A;
		}
		Collection<Node> A_Ancestor = HPO.getAncestor(A);
		if (A_Ancestor.contains(B)) {
			return B;
		}
	
		Collection<Node> B_Ancestor = HPO.getAncestor(B);
		if (B_Ancestor.contains(A)) {
			return A;
		}
	
		// Orders by descending specificity and never returns 0, so nodes with equal specificity
		// are all kept; the first element is the most specific shared ancestor.
		Collection<Node> commonAncestor = new TreeSet<Node>(new Comparator<Node>() {
			public int compare(Node o1, Node o2) {
				if (o1.specificity < o2.specificity) {
					return 1;
				} else if (o1.specificity > o2.specificity) {
					return -1;
				} else if (o1.specificity == o2.specificity) {
					return -1;
				} else {
					return -1;
				}			
			}
		});
	
		// Keeps only ancestors shared by both terms; if none remain, the root is returned.
		A_Ancestor.retainAll(B_Ancestor);
		if (A_Ancestor.isEmpty()) {
			return vertexID.get("HP:0000001");
		}
		commonAncestor.addAll(A_Ancestor);
		return commonAncestor.iterator().next();
	}
}
