package org.lansano.hanson.jung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The jobs rank their pairs and their genes or diseases in TreeSets by these orders: of two
 * equal scores, each one is kept, and the ids order them the same way both ways.
 */
public class SimilarityOrderTest {

	@Test
	public void equalScoresAreOrderedByTheirIds() {
		PhenoSimilarity p1 = new PhenoSimilarity(), p2 = new PhenoSimilarity();
		// The scores are left as two fresh objects give them, so only the ids decide the order.
		p1.phenotype1_id = p2.phenotype1_id = "HP:0000240";
		p2.phenotype2_id = "HP:0000252";
		check(p1, p2);
		GeneSimilarity g1 = new GeneSimilarity(), g2 = new GeneSimilarity();
		g1.gene1_id = "2260";
		g2.gene1_id = "5728";
		check(g1, g2);
		DiseaseSimilarity d1 = new DiseaseSimilarity(), d2 = new DiseaseSimilarity();
		d1.disease1_id = d2.disease1_id = "OMIM:312750";
		d1.disease2_id = "OMIM:605309";
		d2.disease2_id = "ORPHANET:791";
		check(d1, d2);
		GeneDiseaseSimilarity r1 = new GeneDiseaseSimilarity(), r2 = new GeneDiseaseSimilarity();
		r1.id = "OMIM:106210";
		r2.id = "ORPHANET:791";
		check(r1, r2);
	}

	private static <T extends Comparable<T>> void check(T first, T second) {
		// Both directions are checked because a TreeSet drops an element that compares as 0. Two
		// equal scores with different ids must never compare 0.
		assertTrue(first.compareTo(second) < 0);
		assertTrue(second.compareTo(first) > 0);
		// An object compared with itself must give 0, or a TreeSet cannot find it again.
		assertEquals(0, first.compareTo(first));
	}
}
