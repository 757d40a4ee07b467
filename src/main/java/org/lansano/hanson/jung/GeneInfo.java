/*
 * Holds an id, name and an unordered hash set of phenotype nodes.
 */
package org.lansano.hanson.jung;

import java.util.Collection;
import java.util.HashSet;

public class GeneInfo {

	public String id ="";
	
	public String name = "";
	
	public Collection<Node> phenotypeSet = new HashSet<Node>();
	
}
