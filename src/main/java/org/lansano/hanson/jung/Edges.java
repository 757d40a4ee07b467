/*
 * One link between two phenotype nodes, weighted by their similarity.
 */
package org.lansano.hanson.jung;

public class Edges {
	public Node start;
	public Node end;
	public double weight;//表型间的相似度
}
