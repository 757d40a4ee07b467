package org.lansano.hanson.jung;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Test;

/**
 * The gene and disease classes each hold their own copy of the term measures and the best-match
 * average; checked on the sample graph, where a term with n of the six genes below it has
 * specificity ln(6 / (n + 0.0001)).
 */
public class SetSimilarityRulesTest {

	private static double specificity(int genes) {
		return Math.log(6 / (genes + 0.0001));
	}

	private static void check(Consumer<String> method, Function<String, Node> term, BiFunction<Node, Node, Double> similarity,
			BiFunction<Collection<Node>, Collection<Node>, Double> collectionSimilarity) {
		Node micro = term.apply("HP:0000252"), macro = term.apply("HP:0000256"), seizure = term.apply("HP:0001250");
		double m = specificity(3), a = specificity(1), skull = specificity(4);
		// The method is set through a Consumer because each class has its own static similarityID.
		method.accept("PhenoSim");
		assertEquals(m, similarity.apply(micro, micro), 1e-9);
		assertEquals(0, similarity.apply(micro, macro), 0);
		method.accept("Lin");
		assertEquals(2 * skull / (m + a), similarity.apply(micro, macro), 1e-9);
		// two generated terms without genes, both of specificity 0
		assertEquals(0, similarity.apply(term.apply("HP:3000001"), term.apply("HP:3000002")), 0);
		method.accept("Jiang");
		assertEquals(1 / (m + a - 2 * skull + 1), similarity.apply(micro, macro), 1e-9);
		method.accept("Schliker");
		assertEquals(2 * skull * (1 - 4 / 6.0) / (m + a), similarity.apply(micro, macro), 1e-9);
		assertEquals(0, similarity.apply(term.apply("HP:3000001"), term.apply("HP:3000002")), 0);
		method.accept("Resnik");
		assertEquals(skull, similarity.apply(micro, macro), 1e-9);
		// each term of the first set takes its best match in the second: microcephaly itself, and
		// for seizure the root branch that holds all six genes
		assertEquals((m + specificity(6)) / 2, collectionSimilarity.apply(Arrays.asList(micro, seizure), Arrays.asList(micro, macro)), 1e-9);
		// Only the first set's terms are averaged: its single term matches itself, and seizure in
		// the second set adds nothing.
		assertEquals(m, collectionSimilarity.apply(Arrays.asList(micro), Arrays.asList(micro, seizure)), 1e-9);
	}

	@Test
	public void calGeneSim() {
		// Each class builds its own graph, and vertexID is read from it afterwards.
		CalGeneSim.HPO = CalGeneSim.buildGraph();
		check(m -> CalGeneSim.similarityID = m, CalGeneSim.vertexID::get, CalGeneSim::getSimilarity, CalGeneSim::collectionSimilarity);
	}

	@Test
	public void calDiseaseSim() {
		CalDiseaseSim.HPO = CalDiseaseSim.buildGraph();
		check(m -> CalDiseaseSim.similarityID = m, CalDiseaseSim.vertexID::get, CalDiseaseSim::getSimilarity, CalDiseaseSim::collectionSimilarity);
	}

	@Test
	public void preGene() {
		PreGene.HPO = PreGene.buildGraph();
		check(m -> PreGene.similarityID = m, PreGene.vertexID::get, PreGene::getSimilarity, PreGene::collectionSimilarity);
	}

	@Test
	public void preDisease() {
		PreDisease.HPO = PreDisease.buildGraph();
		check(m -> PreDisease.similarityID = m, PreDisease.vertexID::get, PreDisease::getSimilarity, PreDisease::collectionSimilarity);
	}
}
