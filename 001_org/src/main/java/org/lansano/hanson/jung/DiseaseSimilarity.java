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
	 * 比较相似度：降序排列
	 */
	@Override
	public int compareTo(DiseaseSimilarity o) {
		
		if (similarity < o.similarity) {
			return 1;
		} else if (similarity >= o.similarity) {
			return -1;
		}
		return 0;
	}
	
}
