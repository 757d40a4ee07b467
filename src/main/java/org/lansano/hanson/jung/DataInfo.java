/*
 * Holds an id, name and phenotype nodes sorted by descending specificity, so the first node gives
 * the highest specificity, or 0.0 when the set is empty.
 */
package org.lansano.hanson.jung;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class DataInfo {

	public String id ="";
	
	public String name="";
	
	public Collection<Node> phenotypeSet = new TreeSet<Node>(new Comparator<Node>(){

		@Override
		public int compare(Node o1, Node o2) {
			if (o1 == null)
				return 1;
			if (o2 == null)
				return -1;
			if (o1.specificity > o2.specificity)
				return -1;
			else if (o1.specificity < o2.specificity)
				return 1;
			else if (o1.specificity == o2.specificity)
				return -1;
			return -1;
		}
		
	});
	
	
	public double getMostSpecificity() {
		double mostSpecificity = 0.0;
		if(this.phenotypeSet == null || this.phenotypeSet.isEmpty()) {
			return mostSpecificity;
		}
		Iterator<Node> iterator = this.phenotypeSet.iterator();
		Node v = iterator.next();
		return v.specificity;
	}
}
