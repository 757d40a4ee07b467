/*
 * Holds one scored pair of phenotypes with their names and p-value, ordered for sorted sets by
 * score.
 */
package org.lansano.hanson.jung;

public class PhenoSimilarity implements Comparable<PhenoSimilarity> {

	public double similarity;
	public String phenotype1_id = "";
	public String phenotype2_id = "";
	public String phenotype1_name = "";
	public String phenotype2_name = "";
	public double pValue;
	
	/**
	 * 比较相似度：降序排列；相似度相同时按两个id排列，相同分数的每一对都保留
	 */
	@Override
	public int compareTo(PhenoSimilarity o) {
		
		if (similarity < o.similarity) {
			return 1;
		} else if (similarity > o.similarity) {
			return -1;
		}
		// Ties are broken by the two ids joined with a tab, so a TreeSet drops a pair only when
		// this comparison gives 0.
		return (phenotype1_id + "\t" + phenotype2_id).compareTo(o.phenotype1_id + "\t" + o.phenotype2_id);
	}
	
}
