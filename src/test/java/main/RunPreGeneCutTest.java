/*
 * Writes a temporary file of 120 genes, each annotated with one of fifteen terms or a pair of
 * them. It ranks them against the sample patient with Jiang and expects exactly 51 lines in
 * non-increasing score order.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** runPre writes at most 51 genes a patient, the most similar first. */
public class RunPreGeneCutTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void onlyTheTop51GenesOf120AreWritten() throws Exception {
		String[] terms = { "HP:0000001", "HP:0000118", "HP:0000707", "HP:0000478", "HP:0000152", "HP:0001250",
				"HP:0001249", "HP:0000504", "HP:0000505", "HP:0000618", "HP:0000234", "HP:0000240", "HP:0000252",
				"HP:0000256", "HP:0002119" };
		// one gene for each term and each pair of terms: 120 genes
		StringBuilder genes = new StringBuilder();
		int id = 0;
		for (int i = 0; i < terms.length; i++) {
			// j starts at i: when j equals i the gene carries term i alone, and when j is greater
			// it also gets term j, giving 15 single-term and 105 two-term genes.
			for (int j = i; j < terms.length; j++) {
				id++;
				genes.append("Gene_ID:\tG" + id + "\nGene_Name:\tgene" + id + "\nPhenotype:\t" + terms[i] + "\n");
				genes.append(j > i ? "Phenotype:\t" + terms[j] + "\n" : "");
			}
		}
		File file = folder.newFile("genes.txt");
		Files.write(file.toPath(), genes.toString().getBytes("UTF-8"));

		// Passing the file path as the fourth argument makes runPre rank these genes rather than
		// the database's.
		List<String> lines = new runPre().run("gene", "sample/patient.txt", "Jiang", file.getPath());
		assertEquals(51, lines.size());
		double previous = Double.MAX_VALUE;
		for (String line : lines) {
			double similarity = Double.parseDouble(line.split("\t")[4]);
			assertTrue(line, similarity <= previous);
			previous = similarity;
		}
	}
}
