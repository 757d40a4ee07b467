package main;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.lansano.hanson.jung.PreDisease;

/** The database's diseases ranked against sample/patient.txt through runPre, against the matrix file. */
public class RunPreDiseaseTest {

	@Test
	public void databaseDiseasesRankedWithPValuesFromTheMatrix() throws Exception {
		// a job with another method before it, in the same process, leaves none of its scores
		new runPre().run("disease", "sample/patient.txt", "Lin", "null");
		List<String> lines = new runPre().run("disease", "sample/patient.txt", "Jiang", "null");
		// The static twotermsim is emptied so the check below scores every disease afresh.
		PreDisease.twotermsim.clear();
		// The patient id is 001 and the name field is empty. More than one line shows that the
		// ranking was not cut to the top disease.
		assertTrue(String.join("\n", lines), lines.size() > 1 && lines.get(0).startsWith("001\t\tOMIM:312750\tRett syndrome\t1.0\t"));
		// Only the file's first patient is checked, since every line is scored against it.
		new MatrixFile("Disease", "Jiang").checkRanking(lines, PreDisease.getPatient("sample/patient.txt").iterator().next(),
				PreDisease.getDiseaseSet(), PreDisease::collectionSimilarity);
	}
}
