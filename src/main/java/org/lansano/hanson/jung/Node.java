/*
 * A node with depth, specificity and a gene-id set; specificity and p start at zero.
 */
package org.lansano.hanson.jung;

import java.util.Collection;
import java.util.HashSet;

public class Node {
	public String id;
	public String name;
	public int depth;
	public double specificity = 0; //特异性
	public Collection<String> geneSet = new HashSet<String>();//基因集
	public double p = 0.0;
	
}
