/*
 * Scores how alike each pair of input phenotype terms is on an HPO graph built from MySQL tables,
 * and gives each score an empirical p-value from random terms. runMain reads the static filePath
 * and similarityID, so the constructor must run first. runMain then builds the graph, which fills
 * vertexID and altID before getPhenotypeSet and the simulation look terms up there. Genes attached
 * to terms and pushed up to their ancestors give the specificity and p values used by every
 * measure in getSimilarity. The output is one tab-separated line per pair: ids, names, min-max
 * normalised similarity and p-value.
 */
package org.lansano.hanson.jung;

import edu.uci.ics.jung.graph.util.EdgeType;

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

public class CalPhenotypeSim{

	public static String filePath = "";//需要分析的文件，文件里为HPO ID号
	public static Hashtable<String,String> altID = new Hashtable<String,String>();//存放优先term和alt_id  <alt_id,HP_id>
	public static Hashtable<String,Node> vertexID = new Hashtable<String,Node>();//将边的起点终点对应的id号索引出来
	public static MySparseGraph<Node,Edges> HPO = new MySparseGraph<Node,Edges>();
	public static Hashtable<String,Double> twotermsim = new Hashtable<String,Double>();
	public static int mostdepth;//HPO图中的最大层数
	/**
	 * Chooses the measure in getSimilarity: PhenoSim, Resnik, Lin, Jiang or Schliker; any other
	 * value makes every similarity 0.
	 */
	public static String similarityID;
	
	/**
	 * Sets the static fields read by the static runMain, so each new instance replaces the file
	 * and method for every later run.
	 */
	public CalPhenotypeSim(String filepath,String methods){
		filePath = filepath;
		similarityID = methods;
	}
	
	public static LinkedList<String> runMain() {
		
		LinkedList<String> list = new LinkedList<String>();
		
		// The graph must exist before getPhenotypeSet, which resolves ids through vertexID and
		// altID as filled by buildGraph.
		HPO = buildGraph();//生成图
		mostdepth = getMostDepth();
		Collection<Node> phenotypeSet = getPhenotypeSet(filePath);//得到表型集合
		
		Collection<PhenoSimilarity> rank = new TreeSet<PhenoSimilarity>();
		PhenoSimilarity sim = new PhenoSimilarity();
		// Also the p-value denominator, so the smallest p-value possible is 1/5000 = 0.0002.
		int simulatedNum = 5000;
		//所有表型的id号存在[0][i]处，后面的仿真结果依次和其对应
		String simulatedSimilarityMatrix[][] = getSimulatedSimilarityMatrix(phenotypeSet,simulatedNum);
		System.out.println("The Similarity Matrix is finished...");
		
		
		for (Iterator<Node> iterator = phenotypeSet.iterator();iterator.hasNext();) {
			Node phenotype = iterator.next();

			for (Iterator<Node> iterator2 = phenotypeSet.iterator(); iterator2
					.hasNext();) {

				Node phenotype2 = iterator2.next();
				
				
				// Self pairs are skipped; with iterator.remove() below, each unordered pair is
				// scored once, the smaller id becoming phenotype1.
				if (phenotype.id.equals(phenotype2.id)) {
					continue;
				}else{
					sim.similarity = getSimilarity(phenotype,phenotype2);
					// Rounds to four decimals; Locale.ROOT keeps '.' as the decimal mark so
					// parseDouble can read the text back.
					sim.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f",sim.similarity));
					sim.phenotype1_id = phenotype.id;
					sim.phenotype2_id = phenotype2.id;
					sim.phenotype1_name = phenotype.name;
					sim.phenotype2_name = phenotype2.name;
					rank.add(sim);
					// A fresh object per pair, because rank keeps a reference to the one just
					// added.
					sim = new PhenoSimilarity();
				}
			}
			
			 //下面是求所有相似度的p-value   
            int column = simulatedSimilarityMatrix[0].length;//列数，第0列不用
            int row = simulatedSimilarityMatrix.length;//行数
            // Each outer pass recomputes pValue for every pair in rank so far, so the values that
            // remain come from the last pass.
            for (Iterator<PhenoSimilarity> iterator1 = rank.iterator(); iterator1
					.hasNext();) {
            	PhenoSimilarity phenoSimilarity = iterator1.next();
                //第0行存放表型id，是String，其余行的仿真结果要注意转换成double计算！
            	String tempID_1 = phenoSimilarity.phenotype1_id;
            	double tempSimilarity = phenoSimilarity.similarity;
                double pValue_1 = 0.0;
                // Starting at 1 keeps the p-value above 0.
                int countNum = 1;
                for (int i = 1; i <= column; i++) {
                    // Finds the column whose row-0 header holds phenotype1's id, then counts
                    // simulated rows scoring strictly above the observed similarity.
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
                
                // Example: 5000 rows below the header and 49 higher scores give (1+49)/5000 =
                // 0.01.
                pValue_1 = ((countNum * 1.0) / (row - 1));
                
                String tempID_2 = phenoSimilarity.phenotype2_id;
                double pValue_2 = 0.0;
                countNum = 1;
                for (int i = 1; i <= column; i++) {
                    if (simulatedSimilarityMatrix[0][i].equals(tempID_2)) {
                        for (int j = 1; j < row; j++) {
                            double tempScore = Double.parseDouble(simulatedSimilarityMatrix[j][i]);
                            if (tempSimilarity < tempScore) {
                                countNum++;
                            }
                        }
                        break;
                    }
                }
                pValue_2 = ((countNum * 1.0) / (row - 1));
                
                if(pValue_1<pValue_2){
                	 
                	phenoSimilarity.pValue = pValue_1;
                }else{
                	phenoSimilarity.pValue = pValue_2;
                }
                phenoSimilarity.pValue = Double.parseDouble(String.format(Locale.ROOT, "%.4f",phenoSimilarity.pValue));
               
            }
            // Removing the finished phenotype stops later outer passes from pairing with it again.
            iterator.remove();
		}
		
        //最大最小相似度归一化   
        double maxNum = 0;
        double minNum = 0;
        for (Iterator<PhenoSimilarity> iterator2 = rank.iterator(); iterator2.hasNext();) {
        	PhenoSimilarity ps = iterator2.next();
			if (ps.similarity > maxNum) {
				maxNum = ps.similarity;
			} else if (ps.similarity < minNum) {
				minNum = ps.similarity;
			}
		}
        for (Iterator<PhenoSimilarity> iterator1 = rank.iterator(); iterator1.hasNext();) {
        	PhenoSimilarity pSimilarity = iterator1.next();
			// Example: with max 3.2 and min 0, a score of 1.6 becomes 0.5.
			pSimilarity.similarity = (pSimilarity.similarity-minNum)/(maxNum-minNum);
			pSimilarity.similarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f",pSimilarity.similarity));
			
		}
        
        for (Iterator<PhenoSimilarity> iterator2 = rank.iterator(); iterator2.hasNext();) {
			PhenoSimilarity ps = iterator2.next();
			list.add(ps.phenotype1_id+"\t"+ps.phenotype1_name+"\t"+ps.phenotype2_id+"\t"+ps.phenotype2_name+"\t"+ps.similarity+"\t"+ps.pValue);
		}
        rank.clear();
		
		return list;
	}
	
	/**
	 * Builds a (simulatedNum+1) by (phenotypes+1) string table: row 0 holds the input ids from
	 * column 1, and row j holds the j-th random term's halved similarity to each input phenotype.
	 */
	public static String[][] getSimulatedSimilarityMatrix(Collection<Node> phenotypeSet,int simulatedNum){
		
		int phenotypesNum = phenotypeSet.size();
		String simulatedSimilarity[][] = new String[simulatedNum+1][phenotypesNum+1];//第0行放表型的id，会多一列
		//产生simulatedNum个随机set，每个从全部HPO_id集合中随机选一个点
		ConnectMySQL con = new ConnectMySQL();
		String sqlString = "select HPO_id from hpo";
		ResultSet rs = con.Search(sqlString);
		ArrayList<String> HPOTerm = new ArrayList<String>();
		try {
			while(rs.next()){
				HPOTerm.add(rs.getString(1));
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		con.close();
		
		for (int j = 1; j<= simulatedNum; j++) {
			
			DataInfo randomInfo = new DataInfo();
			randomInfo.id = String.valueOf(j);
			// any row of the hpo table, whatever its size
			int randomIndex = (int)(Math.random()*HPOTerm.size());
			// Math.random() lies in [0,1), so the index runs 0..size-1; with 10 ids a draw of 0.97
			// gives 9.
			String randomHPO = HPOTerm.get(randomIndex);
			if (vertexID.containsKey(randomHPO)) {
				randomInfo.phenotypeSet.add(vertexID.get(randomHPO));
			}
			
			//把表型的id号放到[0][i]处，后面的仿真结果依次和其对应
			int index = 1;
			for (Iterator<Node> iterator1 = phenotypeSet.iterator(); iterator1
					.hasNext();) {
				Node phenoInfo = iterator1.next();
				// The header is rewritten identically on every draw, since the set's order does
				// not change.
				simulatedSimilarity[0][index] = phenoInfo.id;
				index++;
			}
			
			double tempSimilarity = 0.0;
			for (Iterator<Node> iterator2 = phenotypeSet.iterator(); iterator2.hasNext();) {
				Node phenoinfo = iterator2.next();
				tempSimilarity = getSimilarity(randomInfo.phenotypeSet.iterator().next(), phenoinfo);
				// Simulated scores are halved before rounding and storing; observed scores are
				// not.
				tempSimilarity = tempSimilarity / 2.0;
				tempSimilarity = Double.parseDouble(String.format(Locale.ROOT, "%.4f", tempSimilarity));//还是四位吧
				for (int indexS = 1; indexS <= phenotypesNum+1; indexS++) {
					if (simulatedSimilarity[0][indexS].equals(phenoinfo.id)) {
						simulatedSimilarity[j][indexS] = String.valueOf(tempSimilarity);
						break;
					}
				}
			}
			
		}
		
		return simulatedSimilarity;
	}
	
	/**
	 * 生成自己的图，根据数据库里的表生成，获得的图是所有子类到父类的连线：包括HPO_id,is_a,alt_id
	 */
	public static MySparseGraph<Node,Edges> buildGraph(){
		
		Node vertex;
		Edges edge;
		MySparseGraph<Node,Edges> HPO = new MySparseGraph<Node,Edges>();
		ConnectMySQL con = new ConnectMySQL();
		String sqlString = "select HPO_id,is_a,alt_id from hpo";
		ResultSet rs = con.Search(sqlString);
		try {
			while(rs.next()){
				vertex = new Node();
				vertex.id = rs.getString(1);
				// A repeated HPO_id keeps its first node, and its later rows still map their alt
				// ids to that id.
				if (!vertexID.containsKey(vertex.id)) {
					vertexID.put(vertex.id, vertex);
					HPO.addVertex(vertex);
				}
				//得到 alt_id
				if (rs.getString(3)!=null) {
					String str = rs.getString(3);
					String strarray[] = str.trim().split(";");//trim除去两端空格
					for(String altid1:strarray){
						// Only ';'-separated pieces containing "HP:" are kept, trimmed and mapped
						// to the row's primary id.
						if (altid1.contains("HP:")) {
							altID.put(altid1.trim(), vertex.id);
						}
					}
				
				}
			}
			rs.beforeFirst();//第一次遍历后游标已在末尾，再次使用前要指向开始
			//再次遍历结果集。开始加边
			while (rs.next()) {
				// Edges come in a second pass so every vertex already exists, since a parent may
				// appear in a later row. Only is_a values containing ';' give edges, each piece a
				// directed edge from the row's term (start) to a parent (end).
				if (rs.getString(2).contains(";")) {
					String[] temp = rs.getString(2).split(";");
					for (int j = 0; j < temp.length; j++) {
						edge = new Edges();
						edge.start = vertexID.get(rs.getString(1));
						edge.end = vertexID.get(temp[j]);
						HPO.addEdge(edge,edge.start,edge.end,EdgeType.DIRECTED);
					}
				}
			}
			rs.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		con.close();
		
		//设置每一个点的深度值
		
		for (Iterator<Node> iterator = HPO.getVertices().iterator(); iterator.hasNext();) {
			Node node = iterator.next();
			node.depth = HPO.getdepth(node);
		}
		
		// Runs after edges and depths exist, because genes are pushed up along these edges.
		getSpecificity(HPO);
		
		return HPO;
		
	}

	/**
	 * HPO的上层数据已经生成了，现在需要下层数据
	 * 此方法计算HPO下层term对应的基因
	 * @param HPO
	 */
	public static void getSpecificity(MySparseGraph<Node, Edges> HPO) {
		
		ConnectMySQL conn = new ConnectMySQL();
		String sqlString = "select gene_ID,gene_Symbol,HPO_Term_Name,HPO_Term_ID from genes_to_phenotypes";
		ResultSet rs = conn.Search(sqlString);
		try {
			while(rs.next()){
				// Genes attach to their HPO_Term_ID's vertex, or to the vertex of the term that
				// lists it as an alternate id.
				if (vertexID.containsKey(rs.getString(4))) {
					vertexID.get(rs.getString(4)).geneSet.add(rs.getString(1));
				}else if (altID.containsKey(rs.getString(4)) && vertexID.containsKey(altID.get(rs.getString(4)))) {
					vertexID.get(altID.get(rs.getString(4))).geneSet.add(rs.getString(1));
				}
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		conn.close();
		reGetGeneSet(HPO);//下层terms有了基因集合后，层层向上添加（其上所含基因集合只增不减）
		//有了全部的geneSet后计算δ(c) = log(Num / num)
		double genessize = vertexID.get("HP:0000001").geneSet.size();//基因总数
		for (Iterator<Node> iterator2 = vertexID.values().iterator(); iterator2.hasNext();) {
			Node v = iterator2.next();
			if (v.geneSet.size()>0) {
				// Specificity is ln(N/n); the 0.0001 puts the root just below ln 1 = 0. Example: N
				// = 4000 and n = 40 give about 4.61, with p = 0.01.
				v.specificity = Math.log(genessize/(v.geneSet.size()+0.0001));
				v.p = v.geneSet.size()/genessize;//Schliker用到的注释概率
			}else {
				// Terms without genes get specificity 0, and their p is not set here.
				v.specificity = 0;
			}
		}
	}

	/**
	 * 	下层terms有了基因集合后，层层向上添加
	 * @param HPO
	 */
	public static void reGetGeneSet(MySparseGraph<Node, Edges> HPO) {
		
		// Repeats whole passes over the edges, each moving genes from child (start) to parent
		// (end), until a pass adds nothing; sets only grow, so the loop ends.
		boolean flag = true;
		while (flag) {
			flag = false;
			for (Iterator<Edges> iterator = HPO.getEdges().iterator(); iterator.hasNext();) {
				Edges edge = iterator.next();
				
				if (!edge.end.geneSet.containsAll(edge.start.geneSet)) {
					edge.end.geneSet.addAll(edge.start.geneSet);
					flag = true;
				}
			}
		}
		
		
	}
	
	/**
	 * 计算图中最大的层数
	 * @return
	 */
	public static int getMostDepth(){
		int depth=0;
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
	 * 从文件中筛选可以在图中找到的表型，获得表型集合
	 * @param filePath
	 * @return
	 */
	public static Collection<Node> getPhenotypeSet(String filePath){
		
		// Sorting by id keeps a term named twice, by its own id and by an alt id, only once, and
		// fixes the pairing and column order.
		Collection<Node> phenotypeSet = new TreeSet<Node>(new Comparator<Node>() {
			public int compare(Node v1,Node v2){
				return v1.id.compareTo(v2.id);
			}
		});
		List<String> file = FileHelper.readFile(filePath);
		for (Iterator<String> iterator = file.iterator(); iterator.hasNext();) {
			String temp = iterator.next();
			if (temp.contains("HP:")) {
				// The id is the first tab field; split with -1 keeps an empty trailing field, so
				// "HP:0000001\t" gives the name "".
				String data = temp.split("\t")[0];
				String name = temp.contains("\t") ? temp.split("\t", -1)[1] : "";//只有id没有名称的行
				if (vertexID.containsKey(data)) {
					// The name is stored on the shared Node, so a later line for the same term
					// overwrites it.
					vertexID.get(data).name = name;
					phenotypeSet.add(vertexID.get(data));
				}else if (altID.containsKey(data)) {
					if (vertexID.containsKey(altID.get(data))) {
						vertexID.get(altID.get(data)).name = name;
						phenotypeSet.add(vertexID.get(altID.get(data)));
					}
				}
			}
		}
		return phenotypeSet;
	}
		
	/**
	 * 计算从v1沿后继方向到达v2所经过的边数
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static int getDistance(Node v1,Node v2){
		
		// Expands level by level along successors (parents) from v1 and subtracts one at the end,
		// so a direct parent gives 1 and v1 itself gives 0. The loop ends only when the frontier
		// reaches v2; callers here pass v2 only after finding it among v1's ancestors.
		int distance = 1;
		Collection<Node> set = new HashSet<Node>();
		Collection<Node> set1 = new HashSet<Node>();
		set.add(v1);
		while (!set.contains(v2)) {
			for (Iterator<Node> iterator = set.iterator(); iterator.hasNext();) {
				Node vertex = iterator.next();
				set1.addAll(HPO.getSuccessors(vertex));
			}
			set.clear();
			set.addAll(set1);
			set1.clear();
			distance++;
		}
		distance--;
		
		return distance;
	}
	
	/**
	 * 从两个节点寻找共同先祖
	 * @param A
	 * @param B
	 * @param HPO
	 * @return
	 */
	public static Node findCommonAncestor(Node A,Node B,MySparseGraph<Node,Edges> HPO){
		
		// When the nodes are equal or one is an ancestor of the other, that node is returned
		// before any intersection.
		if (A==B) {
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
		
		Collection<Node> commonAncestor = new TreeSet<Node>(new Comparator<Node>() {

			//nodeComparator
			@Override
			public int compare(Node o1, Node o2) {
				if (o1.specificity<o2.specificity) {
					return 1;
				}else if (o1.specificity>o2.specificity) {
					return -1;
				}else if (o1.specificity==o2.specificity) {
					return -1;
				}
					return -1;
			}
		});
		A_Ancestor.retainAll(B_Ancestor);//从A_Ancestor中除去B_Ancestor中没有的，得到共有Ancestor
		if (A_Ancestor.isEmpty()) {
			return vertexID.get("HP:0000001");
		}else{
			commonAncestor.addAll(A_Ancestor);
		}
		return commonAncestor.iterator().next();
	}
	
	/**
	 * 提供另外的5种相似度计算方法
	 * @param A
	 * @param B
	 * @return
	 */
	public static double getSimilarity(Node A,Node B){
		
		Node cc = findCommonAncestor(A, B, HPO);//判断一下是否为同一节点！这样就不用在下面单独分开计算左右节点相等！
		double sim = 0;
		
		if (similarityID.equals("PhenoSim")) {
			//不需要判断是否有共同的祖先
			if (A == B) {
				sim = A.specificity;
			} else if (HPO.getAncestor(A).contains(B)) {
				// Example: B specificity 2.0, distance 2 and mostdepth 10 give 2.0 * (1 - 0.2) =
				// 1.6.
				sim = B.specificity*(1-(double)getDistance(A, B)/mostdepth);
			} else if (HPO.getAncestor(B).contains(A)) {
				sim = A.specificity*(1-(double) getDistance(B, A)/mostdepth);
			} else {
				sim = 0;
			}
		}
		if(similarityID.equals("Resnik")){
			sim = cc.specificity;
		}
		if(similarityID.equals("Lin")){
			// two terms without genes, both of specificity 0, share nothing
			sim = A.specificity + B.specificity == 0 ? 0 : 2*cc.specificity/(A.specificity+B.specificity);
		}
		if(similarityID.equals("Jiang")){
			// Equal terms give 1/1 = 1, and the score falls as both terms' specificities move away
			// from the ancestor's.
			sim = 1/(A.specificity+B.specificity-2*cc.specificity+1);
		}
		if (similarityID.equals("Schliker")) {
			// Lin's value scaled by 1 - cc.p, so an ancestor annotated with every gene (p = 1)
			// gives 0.
			sim = A.specificity + B.specificity == 0 ? 0 : 2*cc.specificity*(1-cc.p)/(A.specificity+B.specificity);
		}

		return sim;
	}

}
