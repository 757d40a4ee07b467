/*
 * Checks CalPhenotypeSim's static term rules against hand-computed values. The graph and the
 * greatest depth are built once, and terms are fetched by id. Each test compares specificity, is_a
 * distance, the most specific shared ancestor or one of the five measures. The measure is chosen
 * by setting the static similarityID before each getSimilarity call.
 */
package org.lansano.hanson.jung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The term rules that every job rests on, on the sample graph: six annotated genes, so a term
 * with n genes below it has specificity ln(6 / (n + 0.0001)), and the deepest path is 8.
 */
public class CalPhenotypeSimRulesTest {

	private static Node microcephaly, macrocephaly, skullSize, seizure, ventriculomegaly, nervousSystem, blindness;

	/**
	 * Fills CalPhenotypeSim's static graph and depth once for every test in the class.
	 */
	@BeforeClass
	public static void buildSampleGraph() {
		CalPhenotypeSim.HPO = CalPhenotypeSim.buildGraph();
		CalPhenotypeSim.mostdepth = CalPhenotypeSim.getMostDepth();
		microcephaly = term("HP:0000252");
		macrocephaly = term("HP:0000256");
		skullSize = term("HP:0000240");
		seizure = term("HP:0001250");
		ventriculomegaly = term("HP:0002119");
		nervousSystem = term("HP:0000707");
		blindness = term("HP:0000618");
	}

	private static Node term(String id) {
		return CalPhenotypeSim.vertexID.get(id);
	}

	/**
	 * This gives the expected specificity for n genes: with 3 genes, ln(6 / 3.0001) ≈ 0.693; with
	 * 1 gene ≈ 1.792; with 4 genes ≈ 0.405.
	 */
	private static double specificity(int genes) {
		return Math.log(6 / (genes + 0.0001));
	}

	/**
	 * similarityID is static, so every call sets it again, and the value stays set for whatever
	 * runs next.
	 */
	private static double similarity(String method, Node a, Node b) {
		CalPhenotypeSim.similarityID = method;
		return CalPhenotypeSim.getSimilarity(a, b);
	}

	@Test
	public void specificityAndDepthComeFromTheDatabase() {
		assertEquals(8, CalPhenotypeSim.mostdepth);
		assertEquals(specificity(3), microcephaly.specificity, 1e-9);
		assertEquals(specificity(4), skullSize.specificity, 1e-9);
		// Ventriculomegaly's one gene also climbs to its second parent's branch
		assertEquals(specificity(5), term("HP:0000234").specificity, 1e-9);
		// p is the share of the six genes below the term.
		assertEquals(4 / 6.0, skullSize.p, 1e-9);
	}

	@Test
	public void distanceCountsIsAStepsToTheNearestPath() {
		assertEquals(1, CalPhenotypeSim.getDistance(microcephaly, skullSize));
		assertEquals(4, CalPhenotypeSim.getDistance(microcephaly, term("HP:0000118")));
		assertEquals(2, CalPhenotypeSim.getDistance(ventriculomegaly, term("HP:0000118")));
	}

	@Test
	public void commonAncestorIsTheMostSpecificShared() {
		assertSame(microcephaly, CalPhenotypeSim.findCommonAncestor(microcephaly, microcephaly, CalPhenotypeSim.HPO));
		assertSame(skullSize, CalPhenotypeSim.findCommonAncestor(microcephaly, skullSize, CalPhenotypeSim.HPO));
		assertSame(skullSize, CalPhenotypeSim.findCommonAncestor(skullSize, macrocephaly, CalPhenotypeSim.HPO));
		assertSame(skullSize, CalPhenotypeSim.findCommonAncestor(microcephaly, macrocephaly, CalPhenotypeSim.HPO));
		// shared: the nervous system (4 genes), phenotypic abnormality and the root
		assertSame(nervousSystem, CalPhenotypeSim.findCommonAncestor(seizure, ventriculomegaly, CalPhenotypeSim.HPO));
		// only phenotypic abnormality and the root are shared; both hold all six genes
		assertEquals(specificity(6), CalPhenotypeSim.findCommonAncestor(blindness, seizure, CalPhenotypeSim.HPO).specificity, 1e-12);
	}

	@Test
	public void fiveMeasuresOfSiblingTerms() {
		// Worked through: Lin ≈ 2·0.405 / (0.693 + 1.792) ≈ 0.326, Jiang ≈ 1 / (2.485 − 0.811 + 1)
		// ≈ 0.374, Schliker ≈ 0.326 · (1 − 4/6) ≈ 0.109.
		double micro = specificity(3), macro = specificity(1), skull = specificity(4);
		assertEquals(0, similarity("PhenoSim", microcephaly, macrocephaly), 0);
		assertEquals(skull, similarity("Resnik", microcephaly, macrocephaly), 1e-9);
		assertEquals(2 * skull / (micro + macro), similarity("Lin", microcephaly, macrocephaly), 1e-9);
		assertEquals(1 / (micro + macro - 2 * skull + 1), similarity("Jiang", microcephaly, macrocephaly), 1e-9);
		assertEquals(2 * skull * (1 - 4 / 6.0) / (micro + macro), similarity("Schliker", microcephaly, macrocephaly), 1e-9);
	}

	@Test
	public void linAndSchlikerOfTwoTermsWithoutGenesAreZero() {
		// generated terms below the phenotypic abnormality and the nervous system: specificity 0
		assertEquals(0, similarity("Lin", term("HP:3000001"), term("HP:3000002")), 0);
		assertEquals(0, similarity("Schliker", term("HP:3000001"), term("HP:3000002")), 0);
	}

	@Test
	public void phenoSimScalesTheAncestorByDistance() {
		// A term paired with itself keeps its full specificity, which is the factor 1 − 0/8.
		assertEquals(specificity(3), similarity("PhenoSim", microcephaly, microcephaly), 1e-9);
		// Microcephaly is one step below skull size out of the deepest 8, so ≈ 0.405 × 7/8 ≈ 0.355
		// in either order.
		assertEquals(specificity(4) * (1 - 1 / 8.0), similarity("PhenoSim", microcephaly, skullSize), 1e-9);
		assertEquals(specificity(4) * (1 - 1 / 8.0), similarity("PhenoSim", skullSize, microcephaly), 1e-9);
		// HP:0000234 is two steps up, so its specificity is scaled by 6/8.
		assertEquals(specificity(5) * (1 - 2 / 8.0), similarity("PhenoSim", microcephaly, term("HP:0000234")), 1e-9);
	}
}
