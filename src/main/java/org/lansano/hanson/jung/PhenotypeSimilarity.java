/*
 * Pairs a phenotype with a similarity score, ordering higher scores first and treating equal
 * scores as equal.
 */
package org.lansano.hanson.jung;

public class PhenotypeSimilarity implements Comparable<PhenotypeSimilarity> {
	public String phenotype="";
	public double similarity;

	
	@Override
	public int compareTo(PhenotypeSimilarity o) {
		if( this.similarity <  o.similarity)
			return 1;
		if( this.similarity >  o.similarity)
			return -1;
		return 0;
	}

}
