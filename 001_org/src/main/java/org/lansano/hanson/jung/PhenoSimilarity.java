package org.lansano.hanson.jung;

public class PhenoSimilarity implements Comparable<PhenoSimilarity> {

	public double similarity;
	public String phenotype1_id = "";
	public String phenotype2_id = "";
	public String phenotype1_name = "";
	public String phenotype2_name = "";
	public double pValue;
	
	/**
	 * 比较相似度：降序排列
	 */
	@Override
	public int compareTo(PhenoSimilarity o) {
		
		if (similarity < o.similarity) {
			return 1;
		} else if (similarity >= o.similarity) {
			return -1;
		}
		return 0;
	}
	
}
