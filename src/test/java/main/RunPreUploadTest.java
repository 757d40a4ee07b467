package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** runPre ranks an uploaded gene or disease file against the patient, simulating at run time. */
public class RunPreUploadTest {

	@Test
	public void genesOfTheFileAreRanked() {
		List<String> lines = new runPre().run("gene", "sample/patient.txt", "Resnik", "sample/genes.txt");
		// An uploaded file has no matrix file behind it, so only the range of the p-values is
		// checked here, not their exact values.
		check(lines, "001\t\t5728\tPTEN\t1.0\t");
	}

	@Test
	public void diseasesOfTheFileAreRanked() {
		List<String> lines = new runPre().run("disease", "sample/patient.txt", "Schliker", "sample/diseases.txt");
		check(lines, "001\t\tOMIM:312750\tRett syndrome\t1.0\t");
	}

	private static void check(List<String> lines, String first) {
		assertEquals(String.join("\n", lines), 3, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith(first));
		for (String line : lines) {
			double pValue = Double.parseDouble(line.split("\t")[5]);
			// the count of larger simulated scores starts at 1: p runs from 1/1000 to 1001/1000
			assertTrue(line, pValue >= 0.001 && pValue <= 1.001);
		}
	}
}
