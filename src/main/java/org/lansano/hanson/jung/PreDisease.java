/*
 * Ranks diseases against one patient's HPO phenotype terms and gives each an empirical p-value.
 * runMain drives the work. It builds the is_a term graph from MySQL and gives each term a
 * gene-based specificity, then loads the diseases and the single patient. Diseases come from the
 * database, or from an uploaded file when file_path is not the string "null". Each disease is
 * scored by a symmetric best-match average of term-pair similarities and compared against scores
 * of 1000 random patients, read from a prepared file or simulated here. All state is static: the
 * constructor must set the paths and method before runMain runs, and the term maps and pair cache
 * are shared across calls.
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

public class PreDisease
{
	/**
	 * Path of the patient phenotype file read by getPatient.
	 */
	public static String filePath = "";
	/**
	 * Filled by buildGraph; term ids from genes, diseases and the patient file fall back to this
	 * map when vertexID has no entry.
	 */
	public static Hashtable<String, String> altID = new Hashtable<String, String>(); //alt_id,HPO_id
	/**
	 * Never cleared, so the Node first made for an id on an earlier run is the one that stays
	 * mapped.
	 */
	public static Hashtable<String, Node> vertexID = new Hashtable<String, Node>(); //HPO_id,vertex
	public static MySparseGraph<Node, Edges> HPO = new MySparseGraph<Node, Edges>(); //The "is_a" of HPO
	/**
	 * Cache of term-pair scores under the two ids concatenated, stored in both orders so lookup
	 * ignores argument order.
	 */
	public static Hashtable<String, Double> twotermsim = new Hashtable<String, Double>();
	/**
	 * Largest graph_path distance; the divisor of the PhenoSim distance penalty.
	 */
	public static int mostdepth;
	
	public static String similarityID;
	/**
	 * Path of an uploaded disease file, or the literal "null" to use database diseases with a
	 * prepared score matrix.
	 */
	public static String file_path;
	/**
	 * Only sets the static fields that runMain reads, so it must run before runMain.
	 */
	public PreDisease(String filepath, String methods, String file_path_pre)
	{
		filePath = filepath;
		similarityID = methods;
		file_path = file_path_pre;
	}
	
	public static LinkedList<String> runMain()
	{
	    LinkedList<String> list = new LinkedList<String>();
		// term scores cached by an earlier job may come from another method
		twotermsim.clear();
		// Must come before loading diseases and the patient, as their term ids are resolved
		// through vertexID and altID filled here.
		HPO = buildGraph();
		mostdepth = getMostDepth();			
		Collection<GeneInfo> diseases = null;
		if(file_path.equals("null"))
		{
			diseases = getDiseaseSet();
		}
		else
		{
			diseases = getDiseaseSetP(file_path);
		}
		
		Collection<DataInfo> patients = getPatient(filePath);
		Collection<GeneDiseaseSimilarity> rank = new TreeSet<GeneDiseaseSimilarity>();
		GeneDiseaseSimilarity sim = new GeneDiseaseSimilarity();
		
		int simulatedNum = 1000;
		int patientNum;
		// getPatient always returns one patient, so next() has an element. Simulated patients get
		// as many draws as this patient has terms, capped at 10: 14 terms give 10, 6 give 6.
		int tempPhenoSize = patients.iterator().next().phenotypeSet.size();
		if(tempPhenoSize > 10)
		{
			patientNum = 10;
		}
		else
		{
			patientNum = tempPhenoSize;
		}
		// construct the similarity matrix patients vs diseases
		String[][] simulatedSimilarityMatrix = new String[simulatedNum+1][diseases.size()+1];
		if(file_path.equals("null"))
		{
			String similarityPath = "";
			// An unrecognised method leaves the path empty; opening it then fails and is rethrown
			// as UncheckedIOException.
			switch(similarityID)
			{
			    case "Resnik": {similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_Resnik_1000_10.txt"; break;}
			    case "Lin": {similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_Lin_1000_10.txt"; break;}
			    case "Jiang": {similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_Jiang_1000_10.txt"; break;}
			    case "Schliker": {similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_Schliker_1000_10.txt"; break;}
			    case "PhenoSim": {similarityPath = "/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_Disease_PhenoSim_1000_10.txt"; break;}
			}
			int index = 0;
		    try (BufferedReader br = new BufferedReader(new FileReader(new File(similarityPath))))
		    {
			    String str = null;
	            while((str = br.readLine()) != null)
		        {
			        // Each line replaces one row; row 0 holds the disease ids from column 1, later
			        // rows hold one random patient's scores.
			        simulatedSimilarityMatrix[index] = str.split("\t");
			        index++;
			    }
		    }
	        catch (IOException e) 
	        {
	            throw new UncheckedIOException(e);
	        }
		}
		else
		{
			simulatedSimilarityMatrix = getSimulatedSimilarityMatrix(patients, diseases, patientNum, simulatedNum);
		}
		
		System.out.println("The Similarity Matrix is finished...");
		
		// rank the diseases for each patient and attach empirical p-values
		for(DataInfo patientinfo : patients)
		{		
			for(GeneInfo diseaseInfo : diseases)
			{
				// Averaging both directions makes the score independent of which set is scored
				// against the other.
				sim.similarity = collectionSimilarity(patientinfo.phenotypeSet, diseaseInfo.phenotypeSet) + 
					                 collectionSimilarity(diseaseInfo.phenotypeSet, patientinfo.phenotypeSet);
				sim.similarity /= 2.0;
				// Rounded to four places, as the matrix scores are, so the comparisons below use
				// equal precision.
				sim.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", sim.similarity));
				sim.id = diseaseInfo.id;
				sim.name = diseaseInfo.name;
				// The TreeSet orders entries by GeneDiseaseSimilarity's compareTo and keeps the
				// object itself, hence a fresh one for each disease.
				rank.add(sim);
				sim = new GeneDiseaseSimilarity();
			}
			
			int column = simulatedSimilarityMatrix[0].length;
			int row = simulatedSimilarityMatrix.length;

			for(GeneDiseaseSimilarity geneDiseaseSimilarity : rank)
			{
				String tempID = geneDiseaseSimilarity.id;
				double tempSimilarity = geneDiseaseSimilarity.similarity;
				// Counting starts at 1 and only strictly higher simulated scores add. With 1001
				// rows and 9 higher scores, pValue is (1+9)/1000 = 0.01. A disease id absent from
				// the header row keeps the count at 1.
				int countNum = 1;
				for(int i = 1; i < column; i++)
				{
					if(simulatedSimilarityMatrix[0][i].equals(tempID))
					{
						for(int j = 1; j < row; j++)
						{
							double tempScore = Double.parseDouble(simulatedSimilarityMatrix[j][i]);
							if(tempSimilarity < tempScore)
							{
								countNum++;
							}
						}
						break;
					}
			    }
				geneDiseaseSimilarity.pValue = countNum * 1.0 / (row-1);
				geneDiseaseSimilarity.pValue = Double.parseDouble(String.format(Locale.ROOT, "%.4f", geneDiseaseSimilarity.pValue));
			}
			// minNum starts at 0 and only drops for a negative score. So scores 0.8, 0.4 and 0.2
			// scale by 0.8 to 1.0, 0.5 and 0.25.
			double maxNum = 0.0;
			double minNum = 0.0;
			for(GeneDiseaseSimilarity ps : rank)
			{
				if(ps.similarity > maxNum)
				{
					maxNum = ps.similarity;
				}
				else if(ps.similarity < minNum)
				{
					minNum = ps.similarity;
				}
			}
			for(GeneDiseaseSimilarity pSimilarity : rank)
			{
				// When maxNum equals minNum, for example all scores 0, this divides 0 by 0 and the
				// score becomes NaN, which the format and parse keep.
				pSimilarity.similarity = (pSimilarity.similarity - minNum) / (maxNum - minNum);
				pSimilarity.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", pSimilarity.similarity));
			}
			// The line is added before the check, so at most 51 lines are written per patient.
			int flag = 0;
			for(GeneDiseaseSimilarity geneDiseaseSimilarity : rank)
			{
			    list.add(patientinfo.id+"\t"+patientinfo.name+"\t"+geneDiseaseSimilarity.id+"\t"+geneDiseaseSimilarity.name
			    		+"\t" + geneDiseaseSimilarity.similarity + "\t" + geneDiseaseSimilarity.pValue);
			    if(flag == 50)
			    {
			    	break;
			    }
			    flag++;
			}
			// Emptied so the next patient's ranking starts fresh.
			rank.clear();
		}	
		return list;
	}
	
	/**
	 * Returns a matrix whose row 0 holds disease ids from column 1 (cell [0][0] stays null) and
	 * whose rows 1..simulatedNum hold each random patient's rounded scores.
	 */
	public static String[][] getSimulatedSimilarityMatrix(Collection<DataInfo> patients, Collection<GeneInfo> diseases, int patientNum, int simulatedNum)
	{
		int diseasesNum = diseases.size();
		String[][] simulatedSimilarity = new String[simulatedNum + 1][diseasesNum + 1];
		ConnectMySQL con = new ConnectMySQL();
		// The draw pool is every id in the hpo table, including ids missing from the graph.
		ResultSet rs = con.Search("select HPO_id from hpo");
		ArrayList<String> HPOTerm = new ArrayList<String>();
		try 
		{
			while(rs.next())
			{
				HPOTerm.add(rs.getString(1));
			}
			rs.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		con.close();
		// simulate the patients' phenotypes
		for(int j = 1; j <= simulatedNum; j++)
		{
			DataInfo randomInfo = new DataInfo();
			// Ids are patientNum and run number joined by an underscore, e.g. "10_1".
			randomInfo.id = String.valueOf(patientNum) + "_" + String.valueOf(j);
			System.out.println(randomInfo.id);
			for(int k = 1; k <= patientNum; k++)
			{
				// Indexes are drawn over all the terms read. Terms not in the graph are skipped, so
				// a simulated patient can end up with fewer terms, or none.
				int randomIndex = (int)(Math.random() * HPOTerm.size());
				String randomHPO = HPOTerm.get(randomIndex);
				if(vertexID.containsKey(randomHPO))
	    		{
					randomInfo.phenotypeSet.add(vertexID.get(randomHPO));
	    		}
			}
			// store the diseases
			int index = 1;
			// Rewritten each run with the same values, since the collection is iterated in the
			// same order.
			for(GeneInfo diseaseInfo : diseases)
			{
				simulatedSimilarity[0][index] = diseaseInfo.id;
				index ++;
			}
			double tempSimilarity = 0.0;
			for(GeneInfo diseaseInfo : diseases)
			{
				tempSimilarity = collectionSimilarity(randomInfo.phenotypeSet, diseaseInfo.phenotypeSet) 
			            + collectionSimilarity(diseaseInfo.phenotypeSet, randomInfo.phenotypeSet);
				tempSimilarity /= 2.0;
				tempSimilarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", tempSimilarity));
				// The header row is filled before this search, so every disease id is found before
				// indexS passes diseasesNum.
				for(int indexS = 1; indexS <= diseasesNum + 1; indexS++)
				{
					if(simulatedSimilarity[0][indexS].equals(diseaseInfo.id))
					{
						simulatedSimilarity[j][indexS] = String.valueOf(tempSimilarity);
						break;
					}
				}
			}
		}
		return simulatedSimilarity;
	}
	
	/**
	 * Makes every node in a first pass over the rows, then rewinds for the edges, so both ends of
	 * an edge already exist in vertexID.
	 */
	public static MySparseGraph<Node, Edges> buildGraph()
	{
		MySparseGraph<Node, Edges> HPO = new MySparseGraph<Node, Edges>();
		
		ConnectMySQL con = new ConnectMySQL();
		ResultSet rs = con.Search("select HPO_id,is_a,alt_id from hpo");
		try
		{
			while(rs.next())
			{
				Node vertex = new Node();
				vertex.id = rs.getString(1);
				
				if(!vertexID.containsKey(vertex.id))
				{
					vertexID.put(vertex.id, vertex);
					HPO.addVertex(vertex);
				}
				
				if(rs.getString(3) != null)
				{
					// alt_id holds ids separated by ';'; pieces containing "HP:" are trimmed and
					// mapped to this row's primary id.
					String[] ss = rs.getString(3).trim().split(";");
					for(String altid1 : ss)
					{
						if(altid1.contains("HP:"))
						{
							altID.put(altid1.trim(), vertex.id);
						}
					}
				}
			}
			
			//is a relationship
			rs.beforeFirst();
			// beforeFirst above needs a scrollable result set, or the second pass cannot run.
			while(rs.next())
			{
				// Only is_a values containing ';' give edges, each piece becoming a directed edge
				// from this term to that piece's node.
				if(rs.getString(2).contains(";"))
				{
					String[] temp = rs.getString(2).split(";");
					for(int j = 0; j < temp.length; j++)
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
			e.printStackTrace();
		}
		con.close();
		
		// Depths are set only after all edges exist, since they depend on the finished graph.
		for(Node node : HPO.getVertices())
		{
			node.depth = HPO.getdepth(node);
		}
		
		getSpecificity(HPO);
		return HPO;
	}
	
	/**
	 * Gives each term the genes annotated to it, directly or through an alt id, then its
	 * descendants' genes, and from the counts derives specificity and p.
	 */
	public static void getSpecificity(MySparseGraph<Node, Edges> HPO)
	{
	    ConnectMySQL conn = new ConnectMySQL();
		String sqlString = "select gene_ID,gene_Symbol,HPO_Term_Name,HPO_Term_ID from genes_to_phenotypes";
		ResultSet rs = conn.Search(sqlString);
		try
	    {
		    while(rs.next())
	        {
	    	    if(vertexID.containsKey(rs.getString(4)))
	    	    {
	    		    vertexID.get(rs.getString(4)).geneSet.add(rs.getString(1));
	    	    }
	    	    else if(altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4))))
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
		
		// Propagation must finish before counting, or the root's gene count would miss genes
		// annotated only to deeper terms.
		reGetGeneSet(HPO);
		double genessize = vertexID.get("HP:0000001").geneSet.size();
		// prevent the size of vertex is zero
		for(Node v : vertexID.values())
		{
			if(v.geneSet.size() > 0)
			{
                // With 1000 root genes and 10 on a term, specificity is ln(1000/10.0001) ≈ 4.605
                // and p is 0.01. The root itself comes out just below zero.
                v.specificity = Math.log(genessize / (v.geneSet.size() + 0.0001));
                v.p = v.geneSet.size() / genessize;
			}
			else
			{
				v.specificity = 0;
			}
		}
	}
	
	/**
	 * Edges run from a term to its is_a parent, so each pass copies child genes upward. Passes
	 * repeat until one adds nothing, leaving every term with the genes of all terms below it.
	 */
	public static void reGetGeneSet(MySparseGraph<Node, Edges> HPO)
	{
		boolean flag = true;
		while(flag)
		{
			flag = false;
			for(Edges edge: HPO.getEdges())
			{
				if(!edge.end.geneSet.containsAll(edge.start.geneSet))
				{
					edge.end.geneSet.addAll(edge.start.geneSet);
					flag = true;
				}
			}
		}
	}
	
	/**
	 * Returns 0 when the query throws an SQLException.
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
	
	// Get diseases and their HPO terms
	public static Collection<GeneInfo> getDiseaseSet()
	{
		// Rows are grouped by diseaseId as they arrive, so one disease's rows must be consecutive
		// to form a single record.
		Collection<GeneInfo> diseases = new HashSet<GeneInfo>();

		GeneInfo diseaseInfo = new GeneInfo();
		String temp = "";
		String sqlString = "select diseaseId,gene_Symbol,HPO_Term_Name,HPO_ID,diseaseName from diseases_to_genes_to_phenotypes_New";
		ConnectMySQL conn = new ConnectMySQL();
		ResultSet rs =  conn.Search(sqlString);
		try
		{
			while(rs.next())
			{
				if(!rs.getString(1).equals(temp))
				{
					temp = rs.getString(1);	
					// The starting placeholder has an empty id and is not added; only finished
					// records are added when a new id appears.
					if(!diseaseInfo.id.equals(""))
					{
						diseases.add(diseaseInfo);
					}
					diseaseInfo = new GeneInfo();
					diseaseInfo.id = rs.getString(1);
					diseaseInfo.name = rs.getString(5);
					if(vertexID.containsKey(rs.getString(4)))
					{
						diseaseInfo.phenotypeSet.add(vertexID.get(rs.getString(4)));
					}
					else if(altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4))))
						{
							diseaseInfo.phenotypeSet.add(vertexID.get(altID.get(rs.getString(4))));
						}
				}
				else
				{
					if(vertexID.containsKey(rs.getString(4)))
					{
						diseaseInfo.phenotypeSet.add(vertexID.get(rs.getString(4)));
					}
					else if(altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4))))
						{
							diseaseInfo.phenotypeSet.add(vertexID.get(altID.get(rs.getString(4))));
						}
				}
			}	
			// keep the last disease read
			if(!diseaseInfo.id.equals(""))
			{
				diseases.add(diseaseInfo);
			}
			rs.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		conn.close();
		
		return diseases;
	}
	
	/**
	 * Returns the title of the last matching row, or an empty name when nothing matches.
	 */
	public static String getDiseaseName(String diseaseID)
	{
		String diseaseName = "";
		String sqlString = "";
	
		// only numeric ids are put into the query
		if(diseaseID.indexOf("OMIM:") != -1)
		{
			String tempID = diseaseID.substring(5).trim();
			// Only an all-digit id is put into the SQL text; anything else leaves the query empty.
			if(tempID.matches("\\d+"))
			{
				sqlString = "select disease_title from diseaseData where disease_id = "+ tempID + " and db_name = 'OMIM'";
			}
		}
		else if(diseaseID.indexOf("ORPHANET:") != -1)
		{
			String tempID = diseaseID.substring(9).trim();
			if(tempID.matches("\\d+"))
			{
				sqlString = "select disease_title from diseaseData where disease_id = "+ tempID + " and db_name = 'ORPHANET'";
			}
		}

		ConnectMySQL conn = new ConnectMySQL();
		ResultSet rs =  conn.Search(sqlString);
		try
		{
			while(rs.next())
			{
				diseaseName = rs.getString(1);
			}
			rs.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		conn.close();
		return diseaseName;
	}
	
	// get the diseases which client upload
	public static Collection<GeneInfo> getDiseaseSetP(String file_path)
	{
		// Expects tab-separated lines: "Disease_ID:" starts a new record, and "Disease_Name:" and
		// "HP:" lines take their second field as name or term.
		Collection<GeneInfo> diseases = new HashSet<GeneInfo>();
		
		List<String> file = FileHelper.readFile(file_path);

		GeneInfo diseaseInfo = new GeneInfo();
		for(String temp : file)
		{
			if(temp.contains("Disease_ID:"))
			{
				diseaseInfo = new GeneInfo();
				diseaseInfo.id = temp.split("\t")[1];
			}
			if(temp.contains("Disease_Name:"))
			{
				diseaseInfo.name = temp.split("\t")[1];
			}
			if(temp.contains("HP:"))
			{
				String data = temp.split("\t")[1];
				if(vertexID.containsKey(data))
				{
					diseaseInfo.phenotypeSet.add(vertexID.get(data));
				}
				else if(altID.containsKey(data) && vertexID.containsKey(altID.get(data)))
					{
						diseaseInfo.phenotypeSet.add(vertexID.get(altID.get(data)));
					}
			}
			// The record is offered to the set after every line once it has a name. Terms read
			// later still reach it because the set holds the same object. A disease with no name
			// line is never added.
			if(!diseaseInfo.name.equals(""))
			{
				diseases.add(diseaseInfo);
			}
		}
		
		return diseases;
	}
	
	/**
	 * Returns exactly one patient, id "001", holding each resolvable term found in the first tab
	 * field of lines containing "HP:".
	 */
	public static Collection<DataInfo> getPatient(String filePath)
	{
		Collection<DataInfo> patients = new TreeSet<DataInfo>(new Comparator<DataInfo>(){
			public int compare(DataInfo o1, DataInfo o2) {
				return o1.id.compareTo(o2.id);
			}
		});
		
		List<String> file = FileHelper.readFile(filePath);
		DataInfo patientInfo = new DataInfo();
		patientInfo.id = "001";
	
		for(String temp : file)
		{
			if(temp.contains("HP:"))
			{
				String data = temp.split("\t")[0];
				if(vertexID.containsKey(data))
				{
					patientInfo.phenotypeSet.add(vertexID.get(data));
				}
				else if(altID.containsKey(data) && vertexID.containsKey(altID.get(data)))
					{
						patientInfo.phenotypeSet.add(vertexID.get(altID.get(data)));
					}
			}
		}
		
		if(!patientInfo.id.equals(""))
		{
			patients.add(patientInfo);
		}
		return patients;
	}

	/**
	 * Best-match average: for each term in A, take its highest score against B, then average over
	 * A. With a1 scoring 0.5 and 0.2 and a2 scoring 0.1 and 0.3, the result is (0.5+0.3)/2 = 0.4.
	 * An empty A gives 0/0 = NaN, and an empty B gives negative infinity.
	 */
	public static double collectionSimilarity(Collection<Node> A, Collection<Node> B)
	{
		double max = Double.NEGATIVE_INFINITY;
		double similarity = 0;
		for(Node vertex : A)
		{
			for(Node v : B)
			{
				if(!twotermsim.containsKey(vertex.id + v.id))
				{
					double temp =  getSimilarity(vertex, v);
					twotermsim.put(vertex.id + v.id, temp);
					twotermsim.put(v.id + vertex.id, temp);
				}
				max = Math.max(max, twotermsim.get(vertex.id + v.id));
			}
			similarity += max;
			max = Double.NEGATIVE_INFINITY;
		}
		similarity /= A.size();
		return similarity;
	}
	
	/**
	 * The method named by similarityID picks the formula; an unknown name leaves 0.
	 */
	public static double getSimilarity(Node A, Node B)
	{
		Node cc = findCommonAncestor(A, B, HPO);
		
		double sim = 0.0;

		if(similarityID.equals("PhenoSim"))
		{
			if(A == B)
			{
				sim = A.specificity;
			}
			else if(HPO.getAncestor(A).contains(B))
			{
				// getDistance counts one more than the hops. For a direct parent it returns 2, so
				// with B.specificity 3.0 and mostdepth 10 this gives 3.0 × (1 − 0.2) = 2.4.
				sim = B.specificity * (1 - (double)getDistance(A, B) / mostdepth);
			}
			else if(HPO.getAncestor(B).contains(A))
			{
				sim = A.specificity * (1 - (double)getDistance(B, A) / mostdepth);
			}
			else
			{
				sim = 0;
			}
		}
		
		if(similarityID.equals("Resnik"))
		{
			sim = cc.specificity;
		}
		
		if(similarityID.equals("Lin"))
		{
			// two terms without genes, both of specificity 0, share nothing
			sim = A.specificity + B.specificity == 0 ? 0 : 2.0 * cc.specificity / (A.specificity + B.specificity);
		}
		
		if(similarityID.equals("Jiang"))
		{
			// Equal to 1 when both terms have the common ancestor's specificity, and smaller as
			// they grow more specific than it.
			sim = 1.0 / (A.specificity + B.specificity - 2.0 * cc.specificity + 1);
		}
		
		if(similarityID.equals("Schliker"))
		{
			// The Lin score damped by the common ancestor's gene share; a root-like ancestor with
			// p near 1 pushes it to 0.
			sim = A.specificity + B.specificity == 0 ? 0 : 2 * cc.specificity * (1 - cc.p) / (A.specificity + B.specificity);
		}
		
		return sim;
	}
	
	/**
	 * Walks successors level by level from v1. The loop ends only once v2 is in the frontier, so
	 * v2 must be reachable from v1 along successor edges.
	 */
	public static int getDistance(Node v1, Node v2)
	{
		int distance = 1;
		Collection<Node> set = new HashSet<Node>();
		Collection<Node> set1 = new HashSet<Node>();
		set.add(v1);
		while(!set.contains(v2))
		{
			for(Node vertex : set)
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
	 * Returns the shared ancestor with the highest specificity, or a term itself when it is an
	 * ancestor of the other.
	 */
	public static Node findCommonAncestor(Node A, Node B, MySparseGraph<Node, Edges> HPO)
	{
		if(A == B)
		{
			return A;
		}
		
		Collection<Node> A_Ancestor = HPO.getAncestor(A);

		if(A_Ancestor.contains(B))
		{
			return B;
		}
		Collection<Node> B_Ancestor = HPO.getAncestor(B);
		if(B_Ancestor.contains(A))
		{
			return A;
		}
		Collection<Node> commonAncestor = new TreeSet<Node>(new Comparator<Node>()
		{
			// Sorts by descending specificity and never returns 0, so ancestors with equal
			// specificity are all kept rather than merged.
			public int compare(Node o1, Node o2)
			{
				if(o1.specificity < o2.specificity)
				{
				    return 1;	
				}
				else if(o1.specificity > o2.specificity)
				{
				    return -1;
				}
				else if(o1.specificity == o2.specificity)
				{
					return -1;
				}
				else
				{
					return -1;
				}
			}
		});
		A_Ancestor.retainAll(B_Ancestor);
		if(A_Ancestor.isEmpty())
		{
			// Terms sharing no ancestor fall back to the root term.
			return vertexID.get("HP:0000001");
		}
		commonAncestor.addAll(A_Ancestor);		
		return commonAncestor.iterator().next();
	}		
}
