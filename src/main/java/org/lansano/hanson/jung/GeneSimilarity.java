/*
 * Holds one gene pair's similarity, p-value and adjusted p-value; compareTo orders by descending
 * similarity, then by the joined id pair, giving 0 only for the same score and ids.
 */
package org.lansano.hanson.jung;

public class GeneSimilarity implements Comparable<GeneSimilarity> {

	public double similarity;
	public String gene1_id = "";
	public String gene2_id = "";
	public String gene1_name = "";
	public String gene2_name = "";
	public double pValue;
	public double apValue;//基因adjusted p-value
	
	/**
	 * 比较相似度：降序排列；相似度相同时按两个id排列，相同分数的每一对都保留
	 */
	@Override
	public int compareTo(GeneSimilarity o) {
		
		if (similarity < o.similarity) {
			return 1;
		} else if (similarity > o.similarity) {
			return -1;
		}
		return (gene1_id + "\t" + gene2_id).compareTo(o.gene1_id + "\t" + o.gene2_id);
	}
	
}
