package main;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.lansano.hanson.jung.CalDiseaseSim;

/** The disease job through runCal on sample/diseases.txt, against the matrix file it reads. */
public class RunCalDiseaseTest {

	@Test
	public void everyPairWithNormalisedScoreAndTheSmallerPValue() throws Exception {
		// a job with another method before it, in the same process, leaves none of its scores
		new runCal().run("disease", "sample/diseases.txt", "Resnik");
		List<String> lines = new runCal().run("disease", "sample/diseases.txt", "Lin");
		assertEquals(String.join("\n", lines), 3, lines.size());
		// The static twotermsim is emptied after both jobs, so the raw scores below are computed
		// again rather than taken from what the jobs left.
		CalDiseaseSim.twotermsim.clear();
		new MatrixFile("Disease", "Lin").checkPairs(lines, CalDiseaseSim.getDiseaseSet("sample/diseases.txt"),
				CalDiseaseSim::collectionSimilarity);
	}
}
