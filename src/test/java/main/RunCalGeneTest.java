package main;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.lansano.hanson.jung.CalGeneSim;

/** The gene job through runCal on sample/genes.txt, against the matrix file it reads. */
public class RunCalGeneTest {

	@Test
	public void everyPairWithNormalisedScoreAndTheSmallerPValue() throws Exception {
		// a job with another method before it, in the same process, leaves none of its scores
		new runCal().run("gene", "sample/genes.txt", "Lin");
		List<String> lines = new runCal().run("gene", "sample/genes.txt", "Resnik");
		assertEquals(String.join("\n", lines), 3, lines.size());
		// The static twotermsim is emptied after both jobs, so the check below recomputes every
		// raw score.
		CalGeneSim.twotermsim.clear();
		new MatrixFile("Gene", "Resnik").checkPairs(lines, CalGeneSim.getGeneSet("sample/genes.txt"),
				CalGeneSim::collectionSimilarity);
	}
}
