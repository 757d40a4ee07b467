/*
 * Scores every pair of diseases read from a file by comparing their HPO phenotype terms, attaches
 * an empirical p-value from a precomputed matrix of simulated scores, and returns the pairs as
 * tab-separated lines. The constructor only stores the input path and method name in static
 * fields, so it must run before the static runMain. runMain then builds the term graph from the
 * database (buildGraph, getSpecificity, reGetGeneSet, getMostDepth) and loads diseases against
 * that graph. It scores each pair through collectionSimilarity, getSimilarity and
 * findCommonAncestor. All state is static and shared: vertexID, altID, HPO, twotermsim, mostdepth
 * and similarityID.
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

public class CalDiseaseSim
{
	/**
	 * Path of the disease file read by getDiseaseSet; set by the constructor.
	 */
	public static String	filePath			= "";
	/**
	 * Maps each alternate HP id to its primary term id; buildGraph fills it, and getSpecificity
	 * and getDiseaseSet use it for ids not found directly.
	 */
	public static Hashtable<String, String>	altID				= new Hashtable<String, String>();
	/**
	 * Maps each primary term id to its Node; buildGraph adds an id only when absent, so an
	 * existing Node for that id is reused.
	 */
	public static Hashtable<String, Node>	vertexID			= new Hashtable<String, Node>();
	/**
	 * Term graph whose edges run from a term to each parent listed in its is_a column; runMain
	 * replaces it with buildGraph's result.
	 */
	public static MySparseGraph<Node, Edges>		HPO					= new MySparseGraph<Node, Edges>();
	/**
	 * Cache of term-pair scores keyed by the two ids concatenated, stored under both orders.
	 */
	public static Hashtable<String, Double>	twotermsim			= new Hashtable<String, Double>();
	/**
	 * Largest path distance in graph_path; PhenoSim divides term distances by it.
	 */
	public static int 					mostdepth;
	/**
	 * Method name that picks the formula in getSimilarity and the matrix file in
	 * readSimilarityMatrix.
	 */
	public static String			    similarityID;
	
	/**
	 * Only writes the static fields; the instance holds nothing, so callers construct it and then
	 * call the static runMain.
	 */
	public CalDiseaseSim(String filepath,String methods)
	{
		filePath = filepath;
		similarityID = methods;
	}
	
	public static LinkedList<String> runMain()
	{
		LinkedList<String> list=new LinkedList<String>();
		// term scores cached by an earlier job may come from another method
		twotermsim.clear();
		// The graph must exist before getDiseaseSet, which resolves term ids through vertexID and
		// altID.
		HPO = buildGraph();
		mostdepth = getMostDepth();

		// all the diseases
		Collection<DataInfo> diseaseSet; 

		// 获取疾病的表型集合
		diseaseSet = getDiseaseSet(filePath);

		// 整个集合中疾病间的相似度
		Collection<DiseaseSimilarity> rank = new TreeSet<DiseaseSimilarity>();
		// A fresh holder is made after each add, because the TreeSet keeps the reference.
		DiseaseSimilarity sim = new DiseaseSimilarity();
		
		// Appended to the matrix file name, so the file read ends in _1000_10.txt.
		int patientNum = 10;

		// The matrix array gets this many rows plus one header row.
		int simulatedNum=1000;
		
		//存放模拟的相似度的矩阵数据 
		//读取相似度矩阵数据
		String[][] simulatedSimilarityMatrix = readSimilarityMatrix(patientNum,simulatedNum,similarityID);
		
		System.out.println("The Similarity Matrix is finished...");
		
		// Each unordered pair is scored once: the outer disease is paired with every disease still
		// in the set and then removed, so disease1 is always the earlier one in id order.
		Iterator<DataInfo> iterator = diseaseSet.iterator();
		while (iterator.hasNext())
		{
			DataInfo disease = iterator.next();

			Iterator<DataInfo> otherIterator = diseaseSet.iterator();
			while (otherIterator.hasNext())
			{
				DataInfo disease2 = otherIterator.next();
				if (disease.id.equals(disease2.id))
				{
					continue;
				}
				// Best-match averages in both directions are summed and halved, so the score is
				// symmetric; e.g. A's terms best-match 0.8 and 0.4 (mean 0.6) and B's one term
				// best-matches 0.8, giving (0.6 + 0.8) / 2 = 0.7.
				sim.similarity = collectionSimilarity(disease.phenotypeSet, disease2.phenotypeSet)
						+ collectionSimilarity(disease2.phenotypeSet, disease.phenotypeSet);
				sim.similarity /= 2;
				// Rounds to four decimals; Locale.ROOT keeps '.' as the decimal mark so
				// parseDouble can read the text back.
				sim.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", sim.similarity));
				sim.disease1_id = disease.id;
				sim.disease2_id = disease2.id;
				sim.disease1_name = disease.name;
				sim.disease2_name = disease2.name;
				// rank is a TreeSet, so a pair that compares equal to one already present under
				// DiseaseSimilarity's ordering is not added.
				rank.add(sim);
				sim = new DiseaseSimilarity();
			}
			
			
			// Row 0 holds disease ids in columns 1 onward; rows 1 onward hold one simulated score
			// per disease column.
			int column = simulatedSimilarityMatrix[0].length;
			int row = simulatedSimilarityMatrix.length;
			
			// Walks every pair collected so far, including pairs from earlier outer passes, and
			// sets each one's pValue.
			Iterator<DiseaseSimilarity> rankIterator = rank.iterator();
			
			while(rankIterator.hasNext()){
				DiseaseSimilarity diseaseSimilarity = rankIterator.next();
				String tempID_1 = diseaseSimilarity.disease1_id;
				double tempSimilarity = diseaseSimilarity.similarity;
				double pValue_1=0;
				// The p-value is (1 + number of simulated scores strictly above the observed one)
				// / number of simulated rows; e.g. 49 higher out of 1000 gives 50/1000 = 0.05, and
				// an id missing from the header gives 1/1000.
				int countNum = 1;
				for(int i=1;i<column;i++){
					if(simulatedSimilarityMatrix[0][i].equals(tempID_1)){
						for(int j=1;j<row;j++){
							double tempScore = Double.parseDouble(simulatedSimilarityMatrix[j][i]);
							if(tempSimilarity<tempScore){
								countNum++;
							}
						}
						break;
					}
				}
				pValue_1 = countNum*1.0/(row-1);
				String tempID_2 = diseaseSimilarity.disease2_id;
				double pValue_2=0;
				countNum = 1;
				for(int i=1;i<column;i++){
					if(simulatedSimilarityMatrix[0][i].equals(tempID_2)){
						for(int j=1;j<row;j++){
							double tempScore = Double.parseDouble(simulatedSimilarityMatrix[j][i]);
							if(tempSimilarity<tempScore){
								countNum++;
							}
						}
						break;
					}
				}
				pValue_2 = countNum*1.0/(row-1);
				
				// Keeps the smaller of the two diseases' p-values.
				if(pValue_1<pValue_2){
					diseaseSimilarity.pValue = pValue_1;
				}else{
					diseaseSimilarity.pValue = pValue_2;
				}
				
				diseaseSimilarity.pValue = Double.parseDouble(String.format(Locale.ROOT, "%.4f", diseaseSimilarity.pValue));
			}
			
			// Removing the outer disease stops later passes from pairing with it again, and it
			// leaves diseaseSet empty at the end.
			iterator.remove();
		}

		// 归一化
		double maxNum = 0;
		double minNum = 0;
		
		// Min-max normalization; both bounds start at 0, so when all scores are positive minNum
		// stays 0 and each score becomes score / maxNum.
		Iterator<DiseaseSimilarity> scoreIterator = rank.iterator();
		while (scoreIterator.hasNext())
		{
			DiseaseSimilarity ps = scoreIterator.next();
			if (ps.similarity > maxNum)
			{
				maxNum = ps.similarity;
			}
			else if (ps.similarity < minNum)
			{
				minNum = ps.similarity;
			}
		}

		// 归一化
		Iterator<DiseaseSimilarity> normIterator = rank.iterator();
		while (normIterator.hasNext())
		{
			DiseaseSimilarity pSimilarity = normIterator.next();

			// If every score is 0 the division is 0/0 and gives NaN, which String.format prints as
			// NaN and parseDouble reads back.
			pSimilarity.similarity = (pSimilarity.similarity - minNum) / (maxNum - minNum);
			pSimilarity.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", pSimilarity.similarity));
		}

		Iterator<DiseaseSimilarity> printIterator = rank.iterator();
		while (printIterator.hasNext())
		{
			DiseaseSimilarity ps = printIterator.next();
			// Each line holds disease1 id, name, disease2 id, name, normalized similarity and
			// p-value, separated by tabs.
			list.add(ps.disease1_id + "\t" + ps.disease1_name + "\t" + ps.disease2_id + "\t" + ps.disease2_name + "\t" + ps.similarity + "\t" +ps.pValue);
		}

		rank.clear();
		return list;
	}
	
	
	/**
	 * Reads the simulated-score matrix named by the static similarityID and by phenoSize, one
	 * tab-split row per line.
	 */
	public static String[][] readSimilarityMatrix(int phenoSize, int simulatedNum, String method) {
		
		// runMain reads all simulatedNum + 1 rows, so the file needs exactly that many lines:
		// fewer leave null rows, and more overflow the array.
		String[][] similarityMatrix = new String[simulatedNum+1][];
		String similarityPath = "";
		// An unrecognized method leaves the prefix empty, so the path opened is only phenoSize
		// plus .txt.
		switch (similarityID) {
		case "PhenoSim":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_PhenoSim_1000_";
			break;
		case "Resnik":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_Resnik_1000_";
			break;
		case "Lin":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_Lin_1000_";
			break;
		case "Jiang":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_Jiang_1000_";
			break;
		case "Schliker":
			similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_Schliker_1000_";
			break;
		default:
			break;
		}
		
		similarityPath = similarityPath+String.valueOf(phenoSize)+".txt";
		
		int index=0;
		//读入相似度数据
		try (BufferedReader br = new BufferedReader(new FileReader(new File(similarityPath)))) {
			String str = null;
			while((str=br.readLine())!=null){
				similarityMatrix[index]=str.split("\t");
				index++;
			}
		} catch (IOException e) {
			// A missing or unreadable file aborts runMain with an unchecked exception.
			throw new UncheckedIOException(e);
		}
		
		return similarityMatrix;
	}


	/**
	 * 从数据库中读取HPO数据构建图
	 * 
	 * @return HPO
	 */
	public static MySparseGraph<Node, Edges> buildGraph()
	{
		// This local graph shadows the static HPO; runMain stores the returned graph in the static
		// field.
		MySparseGraph<Node, Edges> HPO = new MySparseGraph<Node, Edges>();
		ConnectMySQL con = new ConnectMySQL();
		ResultSet rs = con.Search("select HPO_id,is_a,alt_id from hpo");
		try
		{
			// The first pass registers one Node per term id and maps alternate ids, split on ';'
			// and kept only if they contain HP:.
			while (rs.next())
			{
				Node vertex = new Node();
				vertex.id = rs.getString(1);
				if (!vertexID.containsKey(vertex.id))
				{
					vertexID.put(vertex.id, vertex);
					HPO.addVertex(vertex);
				}

				// 建立备选id的hash表
				// HP ids
				if (rs.getString(3) != null)
				{
					for (String altid1 : rs.getString(3).trim().split(";"))
					{
						if (altid1.contains("HP:"))
						{
							altID.put(altid1.trim(), vertex.id);
						}
					}
				}

			}

			// Rewinds for a second pass, because edge ends are looked up in vertexID and every
			// term must be registered first.
			rs.beforeFirst();

			while (rs.next())
			{
				// Only is_a values containing ';' produce edges, one per piece, from the row's
				// term to that parent id.
				if (rs.getString(2).contains(";"))
				{
					String[] temp = rs.getString(2).split(";");
					for (int j = 0; j < temp.length; j++)
					{
						Edges edge = new Edges();
						edge.start = vertexID.get(rs.getString(1));
						edge.end = vertexID.get(temp[j]);
						HPO.addEdge(edge, edge.start, edge.end, EdgeType.DIRECTED);
					}
				}
			}
			rs.close();
		}
		catch (SQLException e)
		{
			// On a database error the graph keeps whatever was read before it.
			e.printStackTrace();
		}
		con.close();

		for (Node node : HPO.getVertices())
		{
			node.depth = HPO.getdepth(node);
		}
		getSpecificity(HPO);
		return HPO;
	}

	/**
	 * Sets each term's specificity from the number of genes annotated to it
	 * (propagated up the graph), relative to the root term.
	 * 
	 * @param HPO
	 */
	public static void getSpecificity(MySparseGraph<Node, Edges> HPO)
	{
		ConnectMySQL conn = new ConnectMySQL();
		String sqlString = "select gene_ID,gene_Symbol,HPO_Term_Name,HPO_Term_ID from genes_to_phenotypes";

		ResultSet rs = conn.Search(sqlString);
		try
		{
			while (rs.next())
			{
				// Gene ids attach to terms present in vertexID, directly or through an alternate
				// id.
				if (vertexID.containsKey(rs.getString(4)))
				{
					vertexID.get(rs.getString(4)).geneSet.add(rs.getString(1));
				}
				else if (altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4))))
				{
					vertexID.get(altID.get(rs.getString(4))).geneSet.add(rs.getString(1));
				}
			}
			rs.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		conn.close();

		// Genes must be propagated to ancestors before counting, so that each term's count
		// includes its descendants.
		reGetGeneSet(HPO);

		// The root term HP:0000001 must be in vertexID; its propagated gene count serves as the
		// total.
		double genessize = vertexID.get("HP:0000001").geneSet.size();

		Iterator<Node> vertexIterator = vertexID.values().iterator();
		while (vertexIterator.hasNext())
		{
			Node v = vertexIterator.next();
			if (v.geneSet.size() > 0)
			{
				// specificity = ln(total / (count + 0.0001)) and p = count / total; e.g. 40 of
				// 4000 genes gives ln(4000/40.0001) ≈ 4.605 and p = 0.01, while the root gets a
				// value just below 0.
				v.specificity = Math.log(genessize / (v.geneSet.size() + 0.0001));
				v.p = v.geneSet.size() / genessize;
			}
			else
			{
				// Terms without genes get specificity 0 and keep their existing p.
				v.specificity = 0;
			}
		}
	}

	/**
	 * Copies each edge's start genes into its end, child into parent, and repeats full passes over
	 * all edges until a pass changes nothing, so genes reach every ancestor whatever the edge
	 * order.
	 */
	public static void reGetGeneSet(MySparseGraph<Node, Edges> HPO)
	{
		boolean flag = true;
		while (flag)
		{
			flag = false;
			Iterator<Edges> iterator = HPO.getEdges().iterator();
			while (iterator.hasNext())
			{
				Edges edge = iterator.next();
				if (!edge.end.geneSet.containsAll(edge.start.geneSet))
				{
					edge.end.geneSet.addAll(edge.start.geneSet);
					flag = true;
				}
			}
		}
	}

	/**
	 * Returns 0 on SQLException; an empty table yields NULL, which Integer.valueOf rejects with
	 * NumberFormatException.
	 */
	public static int getMostDepth()
	{
		int depth = 0;
		ConnectMySQL conn = new ConnectMySQL();

		String sqlString = "select max(distance) from graph_path";
		ResultSet rs = conn.Search(sqlString);
		try
		{
			rs.next();
			depth = Integer.valueOf(rs.getString(1));
			rs.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		conn.close();
		return depth;
	}

	/**
	 * get disease set
	 * 
	 * @param filePath
	 * @return
	 */
	public static Collection<DataInfo> getDiseaseSet(String filePath)
	{
		// Diseases are ordered and deduplicated by id; a later record with an id already present
		// is not added, so its terms are lost.
		Collection<DataInfo> diseases = new TreeSet<DataInfo>(new Comparator<DataInfo>()
		{
			public int compare(DataInfo o1, DataInfo o2)
			{
				return o1.id.compareTo(o2.id);
			}
		});

		List<String> file = FileHelper.readFile(filePath);
		DataInfo diseaseInfo = new DataInfo();
		Iterator<String> iterator = file.iterator();
		while (iterator.hasNext())
		{
			String temp = iterator.next();
			// A Disease_ID line starts a new record; Disease_Name and HP lines fill the current
			// record from each line's second tab field.
			if (temp.contains("Disease_ID:"))
			{
				diseaseInfo = new DataInfo();
				diseaseInfo.id = temp.split("\t")[1];
			}
			if (temp.contains("Disease_Name:"))
			{
				diseaseInfo.name = temp.split("\t")[1];
			}
			if (temp.contains("HP:"))
			{
				String data = temp.split("\t")[1];
				// Term ids are resolved directly or through altID; ids known to neither are
				// dropped.
				if (vertexID.containsKey(data))
				{
					diseaseInfo.phenotypeSet.add(vertexID.get(data));
				}
				else if (altID.containsKey(data) && vertexID.containsKey(altID.get(data)))
				{
					diseaseInfo.phenotypeSet.add(vertexID.get(altID.get(data)));
				}

			}

			// The current record is offered after every line once it has an id; re-adding the same
			// object leaves the TreeSet unchanged.
			if (!diseaseInfo.id.equals(""))
			{
				diseases.add(diseaseInfo);
			}
		}

		return diseases;
	}

	

	/**
	 * Directional score: for each term of A, its best score against any term of B, averaged over
	 * A's size. An empty A gives 0/0 = NaN, and an empty B leaves each best at negative infinity.
	 */
	public static double collectionSimilarity(Collection<Node> A, Collection<Node> B)
	{
		double max = Double.NEGATIVE_INFINITY;
		double similarity = 0;

		Iterator<Node> iterator = A.iterator();
		while (iterator.hasNext())
		{
			Node vertex = iterator.next();

			Iterator<Node> iterator2 = B.iterator();
			while (iterator2.hasNext())
			{
				Node v = iterator2.next();
				// The score is stored under both id orders, so the reverse direction finds it in
				// the cache.
				if (!twotermsim.containsKey(vertex.id+v.id))
				{
					double temp = getSimilarity(vertex, v);
					twotermsim.put(vertex.id+v.id, temp);
					twotermsim.put(v.id+vertex.id, temp);
				}

				max = Math.max(max, twotermsim.get(vertex.id+v.id));
			}

			similarity += max;
			max = Double.NEGATIVE_INFINITY;
		}
		similarity /= A.size();
		return similarity;

	}

	/**
	 * @param A
	 * @param B
	 * @return
	 */
	public static double getSimilarity(Node A, Node B)
	{
		// The common ancestor is found for every method; Resnik, Lin, Jiang and Schliker use it.
		Node cc = findCommonAncestor(A, B, HPO);
		double sim = 0;

		if (similarityID.equals("PhenoSim"))
		{
			// the ancestor's specificity, reduced by the distance between the terms
			if (A == B)
				sim = A.specificity;
			else if (HPO.getAncestor(A).contains(B))
			{
				// B is an ancestor of A, so B's specificity is scaled down by distance; e.g. a
				// direct parent has getDistance 2, so with mostdepth 16 and specificity 2.0 the
				// score is 2.0 × (1 − 2/16) = 1.75.
				sim = B.specificity * (1 - (double) getDistance(A, B) / mostdepth);
			}
			else if (HPO.getAncestor(B).contains(A))
			{
				sim = A.specificity * (1 - (double) getDistance(B, A) / mostdepth);
			}
			else
			{
				// Under PhenoSim, terms where neither is an ancestor of the other score 0,
				// whatever ancestors they share.
				sim = 0;
			}
		}
		if (similarityID.equals("Resnik"))
		{
			sim = cc.specificity;
		}

		if (similarityID.equals("Lin"))
		{
			// two terms without genes, both of specificity 0, share nothing
			sim = A.specificity + B.specificity == 0 ? 0 : 2 * cc.specificity / (A.specificity + B.specificity);
		}

		if (similarityID.equals("Jiang"))
		{
			// Jiang turns IC(A) + IC(B) − 2·IC(cc) into a similarity; identical terms give 1 / 1 =
			// 1.
			sim = 1 / (A.specificity + B.specificity - 2 * cc.specificity + 1);
		}

		if (similarityID.equals("Schliker"))
		{
			// The Lin score is weighted by 1 − p of the common ancestor, so ancestors covering
			// more genes count less.
			sim = A.specificity + B.specificity == 0 ? 0 : 2 * cc.specificity * (1 - cc.p) / (A.specificity + B.specificity);
		}

		// An unrecognized method name returns 0.
		return sim;
	}

	/**
	 * get the distance from a node up to one of its ancestors
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static int getDistance(Node v1, Node v2)
	{
		// Walks successors breadth-first, one level per step, and returns 1 when v1 == v2 and 2
		// for a direct parent, one more than the edge count. v2 must be reachable from v1 this way
		// or the loop never exits; getSimilarity calls it only after finding the target in
		// getAncestor.
		int distance = 1;
		Collection<Node> set = new HashSet<Node>();
		Collection<Node> set1 = new HashSet<Node>();
		set.add(v1);
		while (!set.contains(v2))
		{
			for (Node vertex : set)
			{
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
	 * get the most informative common ancestor of two nodes
	 * 
	 * @param A
	 *            terms
	 * @param B
	 *            terms
	 * @return the most informative common ancestor
	 */

	public static Node findCommonAncestor(Node A, Node B, MySparseGraph<Node, Edges> HPO)
	{
		// Identical terms, or a term that is an ancestor of the other, are returned without
		// intersecting ancestor sets.
		if (A == B)
			return A;

		// add ancestors of A
		Collection<Node> A_Ancestor = HPO.getAncestor(A);

		if (A_Ancestor.contains(B))
			return B;

		// add ancestors of some terms
		Collection<Node> B_Ancestor = HPO.getAncestor(B);

		if (B_Ancestor.contains(A))
			return A;

		// get common ancestor of two nodes
		Collection<Node> commonAncestor = new TreeSet<Node>(new Comparator<Node>()
		{

			// Sorts by descending specificity and never returns 0, so nodes of equal specificity
			// are all kept and the first element has the highest specificity.
			public int compare(Node o1, Node o2)
			{
				if (o1.specificity < o2.specificity)
				{
					return 1;
				}
				else if (o1.specificity > o2.specificity)
				{
					return -1;
				}
				else
				{
					if (o1.specificity == o2.specificity)
					{
						return -1;
					}
				}
				return -1;
			}
		});
		A_Ancestor.retainAll(B_Ancestor);

		if (A_Ancestor.isEmpty())
		{
			// With no shared ancestor, the root term HP:0000001 is returned.
			return vertexID.get("HP:0000001");
		}
		else
		{
			commonAncestor.addAll(A_Ancestor);
		}

		return commonAncestor.iterator().next();
	}

}
