package org.lansano.hanson.jung;

public class GeneDiseaseSimilarity implements Comparable<GeneDiseaseSimilarity> {

	public String id;
	public String name;
	public double similarity;//基因和表型的相似度
	public String gene ="";
	public double pValue;//基因和表型的相似度的显著性
	public double apValue;//基因和表型的相似度的经验P值
	
	
	/**
	 * Sorts in descending order of similarity, so the most similar entry comes first; equal
	 * similarities go by id, so that each gene or disease is kept.
	 */
	@Override
	public int compareTo(GeneDiseaseSimilarity o) {
		if( this.similarity <  o.similarity)
			return 1;	
		if( this.similarity >  o.similarity)
			return -1;
		return this.id.compareTo(o.id);
	}
}
