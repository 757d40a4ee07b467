/*
 * Holds one disease pair's similarity, p-value and adjusted p-value; compareTo orders by
 * descending similarity and returns 0 only for the same score and id pair, so sorted sets drop
 * only exact repeats.
 */
package org.lansano.hanson.jung;

public class DiseaseSimilarity implements Comparable<DiseaseSimilarity>{

	public double similarity;
	public String disease1_id = "";
	public String disease2_id = "";
	public String disease1_name = "";
	public String disease2_name = "";
	public double pValue;
	public double apValue;//adjusted p-value
	
	/**
	 * 比较相似度：降序排列；相似度相同时按两个id排列，相同分数的每一对都保留
	 */
	@Override
	public int compareTo(DiseaseSimilarity o) {
		
		if (similarity < o.similarity) {
			return 1;
		} else if (similarity > o.similarity) {
			return -1;
		}
		return (disease1_id + "\t" + disease2_id).compareTo(o.disease1_id + "\t" + o.disease2_id);
	}
	
}
