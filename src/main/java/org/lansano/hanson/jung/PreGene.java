/*
 * Ranks genes against one patient's HPO phenotype profile by semantic similarity, then gives each
 * gene an empirical p-value from random phenotype profiles. runMain drives everything through
 * static state. buildGraph fills HPO, vertexID and altID and sets each term's depth, gene set and
 * specificity. Only after that can getGeneSet, getGeneSetP and getPatient resolve term ids,
 * primary or alternate, to Node objects. Scores come from collectionSimilarity, which caches
 * per-pair values from getSimilarity in twotermsim; the constructor must run before runMain, since
 * runMain reads the three settings it stores.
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
import java.util.ArrayList;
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

public class PreGene {
	public static String filePath="";
	/**
	 * Maps each alternate term id from the alt_id column to its primary id, so annotations and
	 * input files using an alternate id still reach a Node.
	 */
	public static Hashtable<String, String> altID=new Hashtable<String, String>();
	/**
	 * Primary term id to its Node; every term lookup from the database or a file goes through this
	 * map, falling back to altID.
	 */
	public static Hashtable<String,Node> vertexID = new Hashtable<String,Node>();
	public static MySparseGraph<Node,Edges> HPO = new MySparseGraph<Node,Edges>();
	/**
	 * Term-pair scores keyed by the two ids concatenated, stored under both orders because the
	 * pair is treated as symmetric.
	 */
	public static Hashtable<String,Double> twotermsim=new Hashtable<String,Double>(); 
    /**
     * Largest path distance in graph_path; PhenoSim divides distances by it.
     */
    public static int mostdepth;
    /**
     * Selects the formula in getSimilarity and the matrix file in runMain; a name other than the
     * five used there leaves every term score at 0.0.
     */
    public static String similarityID;
    /**
     * The string "null" means genes come from the database and p-values from a precomputed matrix;
     * any other value is a gene file path, and the matrix is simulated instead.
     */
    public static String file_path;
    
	public PreGene(String filepath,String methods,String file_path_pre) {
		filePath=filepath;
		similarityID=methods;
		file_path=file_path_pre;
	}
	public static LinkedList<String> runMain() {
		LinkedList<String> list=new LinkedList<String>();
		// term scores cached by an earlier job may come from another method
		twotermsim.clear();
		// The graph must exist before genes and the patient are read, because their loaders
		// resolve ids through vertexID and altID filled here.
		HPO = buildGraph();
		mostdepth = getMostDepth();
		Collection<GeneInfo> genes=null;
		if (file_path.equals("null")) {
			genes = getGeneSet();
		}
		else{
			genes=getGeneSetP(file_path);			
		}
		// getPatient always returns exactly one patient, so the iterator().next() call below has
		// an element.
		Collection<DataInfo> patients = getPatient(filePath);		
		Collection<GeneDiseaseSimilarity> rank = new TreeSet<GeneDiseaseSimilarity>();
		GeneDiseaseSimilarity sim=new GeneDiseaseSimilarity();
		
		int simulatedNum = 1000;
		int tempPhenoSize = patients.iterator().next().phenotypeSet.size();
		int patientNum;
		// Random profiles get as many draws as the patient has terms, capped at ten: a 4-term
		// patient gives 4, a 25-term patient gives 10.
		if(tempPhenoSize>10) {
			patientNum = 10;
		}
		else{
			patientNum = tempPhenoSize;
		}
		String[][] simulatedSimilarityMatrix;
		// Row 0 holds gene ids from column 1 on, rows 1..simulatedNum hold one random profile's
		// scores each; the precomputed file is read into the same layout.
		simulatedSimilarityMatrix = new String[simulatedNum+1][genes.size()+1];
		if(file_path.equals("null")){
			String similarityPath = "";
			switch(similarityID){
			case "PhenoSim":
				similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_PhenoSim_1000_10.txt";
				break;
			case "Resnik":
				similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_Resnik_1000_10.txt";
				break;
			case "Lin":
				similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_Lin_1000_10.txt";
				break;
			case "Jiang":
				similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_Jiang_1000_10.txt";
				break;
			case "Schliker":
				similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Gene_Schliker_1000_10.txt";
				break;
			}
			int index = 0;
			// An unmatched similarityID leaves the path empty, so opening it fails and surfaces as
			// UncheckedIOException.
			try (BufferedReader br = new BufferedReader(new FileReader(new File(similarityPath)))) {
				String str = null;
				while((str = br.readLine()) != null) {
					simulatedSimilarityMatrix[index] = str.split("\t");
					index++;
				}
			}
			catch(IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		else {
			simulatedSimilarityMatrix = getSimulatedSimilarityMatrix(patients, genes, patientNum, simulatedNum);
		}
		
		System.out.println("The Similarity Matrix is finished...");
		for(Iterator<DataInfo> patientIterator=patients.iterator();patientIterator.hasNext();){
			DataInfo patientinfo=patientIterator.next();
			for(Iterator<GeneInfo> geneIterator=genes.iterator();geneIterator.hasNext();){
				GeneInfo geneinfo=geneIterator.next();
				// The best-match average is taken both ways and halved, so order does not matter:
				// 0.4 patient-to-gene and 0.6 gene-to-patient give 0.5.
				sim.similarity=collectionSimilarity(patientinfo.phenotypeSet,geneinfo.phenotypeSet)+collectionSimilarity(geneinfo.phenotypeSet,patientinfo.phenotypeSet);
				sim.similarity=sim.similarity/2.0;
				// Rounding through a Locale.ROOT string keeps a dot as decimal separator, which
				// Double.parseDouble needs, whatever the default locale.
				sim.similarity=Double.parseDouble(String.format(Locale.ROOT, "%.4f",sim.similarity));
				sim.id=geneinfo.id;
				sim.name=geneinfo.name;
				// rank is a TreeSet, so GeneDiseaseSimilarity's own ordering decides the output
				// order. A new object is made each pass so the stored one is not overwritten.
				rank.add(sim);
				sim=new GeneDiseaseSimilarity();
			}
			
			int column = simulatedSimilarityMatrix[0].length;
			int row = simulatedSimilarityMatrix.length;
			for(Iterator<GeneDiseaseSimilarity> pValueIterator = rank.iterator();pValueIterator.hasNext();){
				GeneDiseaseSimilarity geneDiseaseSimilarity = pValueIterator.next();
				String tempID = geneDiseaseSimilarity.id;
				double tempSimilarity = geneDiseaseSimilarity.similarity;
				// Counting starts at 1, so the observed score counts as one draw and the p-value
				// is never 0; the smallest is 1/1000 = 0.001.
				int countNum = 1;
				// Linear search of the header row for this gene's column; a gene absent from the
				// header keeps countNum at 1.
				for(int i = 1;i < column;i++){
					if(simulatedSimilarityMatrix[0][i].equals(tempID)){
						for(int j = 1;j < row;j++){
							double tempScore = Double.parseDouble(simulatedSimilarityMatrix[j][i]);
							if(tempSimilarity < tempScore){
								countNum++;
							}
						}
						break;
					}
				}
				// Example: observed 0.5 with 49 of 1000 simulated scores higher gives countNum 50
				// and p-value 50/1000 = 0.05; row-1 leaves out the header row.
				geneDiseaseSimilarity.pValue = countNum * 1.0 / (row - 1);
				geneDiseaseSimilarity.pValue = Double.parseDouble(String.format(Locale.ROOT, "%.4f",geneDiseaseSimilarity.pValue));
			}
			
			// Both bounds start at 0.0, so minNum moves only for negative scores.
			double maxNum = 0.0;
			double minNum = 0.0;
			for(Iterator<GeneDiseaseSimilarity> maxMinIterator = rank.iterator();maxMinIterator.hasNext();){
				GeneDiseaseSimilarity ps = maxMinIterator.next();
				if(ps.similarity > maxNum){
					maxNum = ps.similarity;
				}
				else if(ps.similarity < minNum){
					minNum = ps.similarity;
				}
			}
			for(Iterator<GeneDiseaseSimilarity> normalizeIterator = rank.iterator();normalizeIterator.hasNext();){
				GeneDiseaseSimilarity pSimilarity = normalizeIterator.next();
				// Example: scores 0.8, 0.4 and 0.2 with no negatives give maxNum 0.8, minNum 0.0,
				// and results 1.0, 0.5 and 0.25.
				pSimilarity.similarity = (pSimilarity.similarity-minNum) / (maxNum-minNum);
				pSimilarity.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", pSimilarity.similarity));
			}
			
			int flag=0;
			for(Iterator<GeneDiseaseSimilarity> outputIterator=rank.iterator();outputIterator.hasNext();){
				GeneDiseaseSimilarity geneDiseaseSimilarity=outputIterator.next();
				list.add(patientinfo.id+"\t"+patientinfo.name+"\t"+geneDiseaseSimilarity.id+"\t"+geneDiseaseSimilarity.name+"\t"+geneDiseaseSimilarity.similarity+"\t"+geneDiseaseSimilarity.pValue);
				
				if(flag==50) break;//只输出前51条基因相关性
				flag++;
			}
			// Emptied so the next patient's ranking does not mix with this one.
			rank.clear(); 
		}
		
		return list;
	}
	
	public static String[][] getSimulatedSimilarityMatrix(Collection<DataInfo> patients,Collection<GeneInfo> genes,int patientNum,int simulatedNum) {
		// Each of the simulatedNum rows scores one random profile of patientNum draws against
		// every gene, with the same symmetric, rounded score runMain uses.
		int genesNum = genes.size();
		String[][] simulatedSimilarity = new String[simulatedNum+1][genesNum+1];
		ConnectMySQL con = new ConnectMySQL();
		// Draws come from every id in the hpo table; ids missing from vertexID are skipped, so a
		// profile can hold fewer than patientNum terms.
		ResultSet rs = con.Search("select HPO_id from hpo");
		ArrayList<String> HPOTerm = new ArrayList<String>();
		try {
			while (rs.next()) {
				HPOTerm.add(rs.getString(1));
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		con.close();
		
		for(int j = 1;j <= simulatedNum;j++){
			DataInfo randomInfo = new DataInfo();
			// Round number joined to patientNum by an underscore, e.g. "10_1".
			randomInfo.id = patientNum + "_" + String.valueOf(j);
			
			System.out.println(randomInfo.id);
			
			for(int k = 1;k <= patientNum;k++){
				// Draws are uniform and with replacement, so one term can be picked twice.
				int randomIndex = (int)(Math.random() * HPOTerm.size());
				String randomHPO = HPOTerm.get(randomIndex);
				if(vertexID.containsKey(randomHPO)){
					randomInfo.phenotypeSet.add(vertexID.get(randomHPO));
				}
			}			
			int index = 1;
			// The header row is rewritten each round in the genes collection's iteration order;
			// cell [0][0] stays null.
			for(Iterator<GeneInfo> indexIterator = genes.iterator();indexIterator.hasNext();){
				GeneInfo geneInfo = indexIterator.next();
				simulatedSimilarity[0][index] = geneInfo.id;
				index++;
			}		
			
			double tempSimilarity = 0.0;
			for(Iterator<GeneInfo> similarityIterator = genes.iterator();similarityIterator.hasNext();){
				GeneInfo geneinfo = similarityIterator.next();
				tempSimilarity = collectionSimilarity(randomInfo.phenotypeSet,geneinfo.phenotypeSet)+collectionSimilarity(geneinfo.phenotypeSet,randomInfo.phenotypeSet);
				tempSimilarity = tempSimilarity / 2.0;
				tempSimilarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", tempSimilarity));
				// Finds this gene's header column and writes its score into row j.
				for(int indexS = 1;indexS <= genesNum+1;indexS++){
					if(simulatedSimilarity[0][indexS].equals(geneinfo.id)){
						simulatedSimilarity[j][indexS] = String.valueOf(tempSimilarity);
						break;
					}
				}
			}
		}
		return simulatedSimilarity;
	}
	
	public static MySparseGraph<Node, Edges> buildGraph() {
		// 根据数据库建图
		MySparseGraph<Node,Edges> HPO = new MySparseGraph<Node,Edges>();
		ConnectMySQL con = new ConnectMySQL();

		// The same rows are read twice: first to create Nodes and record alternate ids, then to
		// add edges, so every parent named in is_a already exists.
		ResultSet rs = con.Search("select HPO_id,is_a,alt_id from hpo");
		try {
			while (rs.next()) {
				Node vertex = new Node();
				vertex.id = rs.getString(1);
				// A term id already present in vertexID is not added again.
				if(!vertexID.containsKey(vertex.id)){
					vertexID.put(vertex.id, vertex);
					HPO.addVertex(vertex);
				}
				if (rs.getString(3)!=null) { //save alt id
					// Alternate ids are semicolon-separated; only entries containing "HP:" are
					// kept, each mapped to this row's primary id.
					for (String altid : rs.getString(3).trim().split(";")) {
						if (altid.contains("HP:")) {
							altID.put(altid.trim(), vertex.id);
						}
					}
				}								
			}
			rs.beforeFirst();//move rs back to the beginning
			while(rs.next()){
				// Edges are made only when is_a contains a semicolon; each piece becomes a
				// directed edge from this term to that parent, so graph successors are parents.
				if(rs.getString(2).contains(";")){
					String[] temp=rs.getString(2).split(";");
					for(int j=0;j<temp.length;j++){						
						Edges edge = new Edges();
						edge.start=vertexID.get(rs.getString(1));
						edge.end=vertexID.get(temp[j]);
						HPO.addEdge(edge, edge.start, edge.end, EdgeType.DIRECTED);
					}
				}
			}
			
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		con.close();		
		// Depth is set once all edges exist; specificity follows because its propagation also
		// needs the full graph.
		for (Node node : HPO.getVertices()) {
			node.depth=HPO.getdepth(node);
		}
		getSpecificity(HPO);
		return HPO;
	}
	/*
	 * read from the database to gain the information of gene to phenotypes.
	 * And then calculate the Specificity of each vertex
	 */
	public static void getSpecificity(MySparseGraph<Node,Edges> HPO) {
		// Each annotation row adds its gene ID to its term, through altID when the id is an
		// alternate; rows naming unknown terms are dropped.
		ConnectMySQL conn = new ConnectMySQL();
		String sqlString="select gene_ID,gene_Symbol,HPO_Term_Name,HPO_Term_ID from genes_to_phenotypes";
		ResultSet rs = conn.Search(sqlString);
		try {
			while(rs.next()){
				if(vertexID.containsKey(rs.getString(4))){
					vertexID.get(rs.getString(4)).geneSet.add(rs.getString(1));
				}
				else {
					if (altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4)))) {
						vertexID.get(altID.get(rs.getString(4))).geneSet.add(rs.getString(1));
					}
				}
			}
			rs.close();
		} catch (SQLException e) {		
			e.printStackTrace();
		} 
		conn.close(); 
		// Propagation must come first so a term's count includes genes annotated to its
		// descendants.
		reGetGeneSet(HPO);
		// The root's gene set after propagation is taken as the total gene count.
		double genessize=vertexID.get("HP:0000001").geneSet.size();
		for (Iterator<Node> vertexIterator = vertexID.values().iterator();vertexIterator.hasNext();) {
			Node v = vertexIterator.next();
			if(v.geneSet.size()>0){
				// Example: 4000 genes total and 40 on a term give ln(4000/40.0001) ≈ 4.605 and p =
				// 0.01; the 0.0001 puts the root just below zero.
				v.specificity=Math.log(genessize/(v.geneSet.size()+0.0001));
				v.p=v.geneSet.size()/genessize;
			}
			else{
				// Terms without genes get specificity 0 and keep their default p.
				v.specificity=0.0;
			}
		}
	}
	public static void reGetGeneSet(MySparseGraph<Node,Edges> HPO) {
		// Repeats full passes over all edges, copying each child's genes into its parent, until a
		// pass changes nothing; this carries genes up every ancestor chain whatever the edge
		// order.
		boolean flag=true;
		while (flag) {
			flag=false;
			for(Iterator<Edges> iterator=HPO.getEdges().iterator();iterator.hasNext();){
				Edges edge = iterator.next();
				if (!edge.end.geneSet.containsAll(edge.start.geneSet)) {					
					edge.end.geneSet.addAll(edge.start.geneSet);
					flag=true;
				}
			}
		}

	}
	//get the most depth of HPO
	public static int getMostDepth() {
		int depth=0;
		ConnectMySQL conn = new ConnectMySQL();
		String sqlString = "select max(distance) from graph_path";
		ResultSet rs=conn.Search(sqlString);
		try {
			// A single aggregate row; if the query throws, the trace is printed and 0 is returned.
			rs.next();
			depth=Integer.valueOf(rs.getString(1));
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		conn.close();
		
		return depth;
	}
	/*
	 * read Genes_to_Phenotypes from the database to get GeneSet
	 */
	public static Collection<GeneInfo> getGeneSet() {
		// Rows are grouped as they arrive: a changed gene_ID stores the previous gene and starts a
		// new one. One gene's rows must be consecutive, or it is split into separate GeneInfo
		// objects; the query has no ORDER BY.
		Collection<GeneInfo> genes = new HashSet<GeneInfo>();
		GeneInfo geneInfo = new GeneInfo();
		String temp = "";
		String sqlString = "select gene_ID,gene_Symbol,HPO_Term_Name,HPO_Term_ID from genes_to_phenotypes";
		ConnectMySQL conn = new ConnectMySQL();
		ResultSet rs = conn.Search(sqlString);
		try {
			while (rs.next()) {
				if (!rs.getString(1).equals(temp)) {
					temp = rs.getString(1);
					// Skips the starting object while its id is still empty.
					if (!geneInfo.id.equals(""))
						genes.add(geneInfo);
					geneInfo = new GeneInfo();
					geneInfo.id = rs.getString(1);
					geneInfo.name = rs.getString(2);
					if (vertexID.containsKey(rs.getString(4))) {
						geneInfo.phenotypeSet.add(vertexID.get(rs.getString(4)));
					}
					else{
						if (altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4)))) {
							geneInfo.phenotypeSet.add(vertexID.get(altID.get(rs.getString(4))));
						}
					}
				} else {
					if (vertexID.containsKey(rs.getString(4))) {
						geneInfo.phenotypeSet.add(vertexID.get(rs.getString(4)));
					}
					else{
						if (altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4)))) {
							geneInfo.phenotypeSet.add(vertexID.get(altID.get(rs.getString(4))));
						}
					}
				}
			}
			// the last gene is not followed by a new id, so add it here
			if (!geneInfo.id.equals(""))
				genes.add(geneInfo);

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		conn.close();
		return genes;
	}
	public static Collection<GeneInfo> getGeneSetP(String file_path) {
		// A "Gene_ID:" line starts a gene with its second tab field as id, "Gene_Name:" sets the
		// name, and any line containing "HP:" adds its second field as a term.
		Collection<GeneInfo> genes = new HashSet<GeneInfo>();
		List<String> file =FileHelper.readFile(file_path);
		GeneInfo geneInfo = new GeneInfo();
		for (Iterator<String> iterator = file.iterator(); iterator.hasNext();) {
			String temp = iterator.next();
			if (temp.contains("Gene_ID:")) {
				geneInfo = new GeneInfo();
				geneInfo.id=temp.split("\t")[1];
			}
			if (temp.contains("Gene_Name:")) {
				geneInfo.name=temp.split("\t")[1];
				
			}
			if (temp.contains("HP:")) {
				String data = temp.split("\t")[1];
				if (vertexID.containsKey(data)) {
					geneInfo.phenotypeSet.add(vertexID.get(data));
				}
				else{
					if (altID.containsKey(data) && vertexID.containsKey(altID.get(data))) {
						geneInfo.phenotypeSet.add(vertexID.get(altID.get(data)));
					}
				}
			}
			// The current gene is added after every line once its name is set, so the HashSet must
			// absorb repeated adds of the same object.
			if (!geneInfo.name.equals("")) {
				genes.add(geneInfo);
			}
		}
		return genes;
	}
	/*
	 * read the patient's phenotypes from the file to get PhenoTypeSet
	 */
	public static Collection<DataInfo> getPatient(String filePath) {
		Collection<DataInfo> patients = new TreeSet<DataInfo>(new Comparator<DataInfo>() {
			@Override
			public int compare(DataInfo o1, DataInfo o2) {				
				return o1.id.compareTo(o2.id);
			}
		});
		List<String> file =FileHelper.readFile(filePath); 
		// The whole file is one patient, id "001"; each line containing "HP:" contributes its
		// first tab-separated field.
		DataInfo patientInfo = new DataInfo();
		patientInfo.id="001";
		for (Iterator<String> iterator = file.iterator(); iterator.hasNext();) {
			String temp = iterator.next();

			if (temp.contains("HP:")) {
				String data = temp.split("\t")[0];
				if (vertexID.containsKey(data)) {
					patientInfo.phenotypeSet.add(vertexID.get(data));
				}
				else{
					if (altID.containsKey(data) && vertexID.containsKey(altID.get(data))) {
						patientInfo.phenotypeSet.add(vertexID.get(altID.get(data)));
					}
				}
			}	
		}
		if (!patientInfo.id.equals("")) {
			patients.add(patientInfo);
		}
		return patients;
	}
	/*
	 * 集合A，B之间的相似度计算
	 * A->B
	 */
	public static double collectionSimilarity(Collection<Node> A,Collection<Node> B){
		// Each term of A takes its best score against B, and those maxima are averaged over A's
		// size: best matches 0.6 and 0.2 give 0.4.
		double max=Double.NEGATIVE_INFINITY;
		double similarity=0.0;
		for(Iterator<Node> iterator=A.iterator();iterator.hasNext();){
			Node vertex=iterator.next(); 
			for(Iterator<Node> iterator2=B.iterator();iterator2.hasNext();){
				Node v=iterator2.next();
				// Only the A-then-B key is checked, but both keys are written, so a pair scored
				// earlier in either direction is reused.
				if(!twotermsim.containsKey(vertex.id+v.id)){
					double temp=getSimilarity(vertex,v);
					twotermsim.put(vertex.id+v.id, temp);
					twotermsim.put(v.id+vertex.id, temp);
				}
				 max=Math.max(max,twotermsim.get(vertex.id+v.id));
			}
			similarity=similarity+max;
			// Reset so the next term of A starts its own best match.
			max=Double.NEGATIVE_INFINITY;
		}
		similarity=similarity/A.size();
		return similarity;
	}
	/* 
	 * 两个节点之间的相似度计算
	 */
	public static double getSimilarity(Node A, Node B) {
		// The common ancestor is computed even for PhenoSim, which does not use it.
		Node cc = findCommonAncestor(A,B,HPO);	
		double sim = 0.0;
		if (similarityID.equals("PhenoSim")) {
			if (A==B) {
				sim=A.specificity;
			}
			else if (HPO.getAncestor(A).contains(B)) {
				// Example: B a direct parent with specificity 3.0, getDistance 2, mostdepth 10
				// gives 3.0 × (1 − 0.2) = 2.4; terms in no ancestor line score 0.
				sim=B.specificity*(1-(getDistance(A,B)+0.0)/mostdepth);
			}else if (HPO.getAncestor(B).contains(A)) {
				sim=A.specificity*(1-(getDistance(B,A)+0.0)/mostdepth);
			}else {
				sim=0.0;
			}
		}if (similarityID.equals("Resnik")) {
			// Resnik is the common ancestor's specificity alone.
			sim=cc.specificity;
		}
		if (similarityID.equals("Lin")) {
			// two terms without genes, both of specificity 0, share nothing
			sim=A.specificity+B.specificity==0 ? 0 : 2*cc.specificity/(A.specificity+B.specificity);
		}
		if (similarityID.equals("Jiang")) {
			// Example: specificities 2 and 3 with common ancestor 1 give 1/(2+3−2+1) = 0.25;
			// identical terms give 1.
			sim=1/(A.specificity+B.specificity-2*cc.specificity+1);
		}
		if (similarityID.equals("Schliker")) {
			// The Lin ratio scaled by 1−p of the common ancestor, lowering scores for ancestors
			// annotated with many genes.
			sim=A.specificity+B.specificity==0 ? 0 : 2*cc.specificity*(1-cc.p)/(A.specificity+B.specificity);
		}
		return sim;
	}
	/*
	 * 获得两个节点的距离 从v1到v2
	 */
	public static int getDistance(Node v1,Node v2) {
		// Walks successors (parents) one level per pass, counting from 1: a direct parent returns
		// 2, a grandparent 3. The loop ends only when v2 appears, and getSimilarity calls it only
		// after getAncestor shows v2 is an ancestor of v1.
		int distance=1;
		Collection<Node> set=new HashSet<Node>();
		Collection<Node> set1=new HashSet<Node>();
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
	/*
	 * 找到两个节点的最近公共祖先
	 */
	public static Node findCommonAncestor(Node A, Node B,MySparseGraph<Node,Edges> HPO) {
		// Identity and direct ancestry return before any intersection is built.
		if (A==B) {
			return A;
		}
		Collection<Node> A_Ancestor=HPO.getAncestor(A);
		if (A_Ancestor.contains(B)) {
			return B;
		}
		Collection<Node> B_Ancestor=HPO.getAncestor(B);
		if (B_Ancestor.contains(A)) {
			return A;
		}
		// Sorted by specificity descending and never returning 0, so tied ancestors are all kept
		// and the first element has the highest specificity, i.e. the fewest genes.
		Collection<Node> commonAncestor=new TreeSet<Node>(new Comparator<Node>(){
			@Override
			public int compare(Node o1, Node o2) {
				if (o1.specificity<o2.specificity) {
					return 1;
				}else if (o1.specificity>o2.specificity) {
					return -1;
				}
				else if (o1.specificity==o2.specificity) {
					return -1;
				}
				return -1;
			}			
		});
		// retainAll reduces A_Ancestor in place to the shared ancestors.
		A_Ancestor.retainAll(B_Ancestor);//找到A和B节点的公共祖先			
		if (A_Ancestor.isEmpty()) {
			// Terms without a shared ancestor fall back to the root term.
			return vertexID.get("HP:0000001");
		}
		commonAncestor.addAll(A_Ancestor);
		return commonAncestor.iterator().next();
	}
}
