package org.lansano.hanson.jung;

import java.util.Collection;
import java.util.HashSet;

import edu.uci.ics.jung.graph.SparseGraph;

/**
 * The HPO graph. Edges run from a term to its is_a parent, so a term's successors are its
 * parents and its ancestors are the successors followed transitively.
 */
@SuppressWarnings("serial")
public class MySparseGraph<V, E> extends SparseGraph<V, E> {

	/**
	 * 节点到根节点的is_a步数：沿后继方向逐层向上，直到某一层含有没有父节点的根
	 */
	public int getdepth(V vertex) {
		// Climbs one level of parents at a time and stops at the first level holding a node with
		// no parent. The result is the shortest step count to any root, and 0 for a root.
		int depth = 0;
		Collection<V> level = new HashSet<V>();
		level.add(vertex);
		while (true) {
			Collection<V> parents = new HashSet<V>();
			for (V v : level) {
				Collection<V> successors = getSuccessors(v);
				if (successors.isEmpty()) {
					return depth;
				}
				parents.addAll(successors);
			}
			level = parents;
			depth++;
		}
	}

	/**
	 * 节点的全部祖先，每次返回新的集合，调用者可以修改它
	 */
	public Collection<V> getAncestor(V vertex) {
		Collection<V> ancestors = new HashSet<V>();
		Collection<V> level = getSuccessors(vertex);
		while (!level.isEmpty()) {
			Collection<V> parents = new HashSet<V>();
			for (V v : level) {
				// add returns false for a node already seen, so shared ancestors are expanded once
				// and a cycle cannot loop forever.
				if (ancestors.add(v)) {
					parents.addAll(getSuccessors(v));
				}
			}
			level = parents;
		}
		return ancestors;
	}
}
