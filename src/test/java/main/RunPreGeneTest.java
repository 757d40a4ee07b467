package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.lansano.hanson.jung.PreGene;

/** The database's genes ranked against sample/patient.txt through runPre, against the matrix file. */
public class RunPreGeneTest {

	@Test
	public void databaseGenesRankedWithPValuesFromTheMatrix() throws Exception {
		// a job with another method before it, in the same process, leaves none of its scores
		new runPre().run("gene", "sample/patient.txt", "Schliker", "null");
		List<String> lines = new runPre().run("gene", "sample/patient.txt", "PhenoSim", "null");
		// The static twotermsim is emptied so the ranking check below recomputes every score.
		PreGene.twotermsim.clear();
		// The patient id is 001 with an empty name field, and MECP2 normalises to the top score of
		// 1.0.
		assertTrue(String.join("\n", lines), lines.get(0).startsWith("001\t\t4204\tMECP2\t1.0\t"));
		// all six genes, RLBP1 and PAX6 of equal score too
		assertEquals(String.join("\n", lines), 6, lines.size());
		new MatrixFile("Gene", "PhenoSim").checkRanking(lines, PreGene.getPatient("sample/patient.txt").iterator().next(),
				PreGene.getGeneSet(), PreGene::collectionSimilarity);
	}
}
