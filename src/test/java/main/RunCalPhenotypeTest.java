/*
 * Runs runCal's phenotype job once for each of the five methods on the same input and checks every
 * output line. Each line must have six tab-separated fields, the pairs must be distinct, scores
 * must not increase and the top score must be 1.0. P-values must lie within the simulated bounds,
 * and no two methods may give the same ids-and-scores text.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The phenotype job through runCal on the sample database and sample/phenotypes.txt. */
public class RunCalPhenotypeTest {

	@Test
	public void everyPairIsScoredWithEachMethod() {
		Set<String> outputs = new HashSet<String>();
		for (String method : new String[] { "PhenoSim", "Resnik", "Lin", "Jiang", "Schliker" }) {
			List<String> lines = new runCal().run("phenotype", "sample/phenotypes.txt", method);
			// five terms, one given by its alt_id HP:0002279, make ten pairs
			assertEquals(method, 10, lines.size());
			Set<String> pairs = new HashSet<String>();
			StringBuilder scores = new StringBuilder();
			// This starts above any score, so the first line always passes the descending check.
			double previous = Double.MAX_VALUE;
			for (String line : lines) {
				String[] fields = line.split("\t");
				assertEquals(line, 6, fields.length);
				// A pair is keyed by its two ids concatenated, so ten entries means ten distinct
				// pairs.
				pairs.add(fields[0] + fields[2]);
				// Each method's id, id and score text goes into a set, which reaches five only if
				// every method scores differently.
				scores.append(fields[0]).append(fields[2]).append(fields[4]).append('\n');
				double similarity = Double.parseDouble(fields[4]);
				double pValue = Double.parseDouble(fields[5]);
				assertTrue(line, similarity <= previous && similarity <= 1.0);
				// the count of larger simulated scores starts at 1: p runs from 1/5000 to 5001/5000
				assertTrue(line, pValue >= 1.0 / 5000 && pValue <= 5001.0 / 5000);
				previous = similarity;
			}
			assertEquals(10, pairs.size());
			assertTrue(String.join("\n", lines), String.join("\n", lines).contains("HP:0001250\tSeizure"));
			// Scores are normalised, so the best pair is 1.0 whatever the method.
			assertEquals(method, 1.0, Double.parseDouble(lines.get(0).split("\t")[4]), 0);
			if (method.equals("Lin")) {
				assertTrue(lines.get(0), lines.get(0).startsWith("HP:0000240\tAbnormality of skull size\tHP:0000252\tMicrocephaly\t1.0\t"));
			}
			outputs.add(scores.toString());
		}
		assertEquals("each method gives its own scores", 5, outputs.size());
	}
}
