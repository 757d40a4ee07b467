/*
 * Captures what CountNum.main prints by swapping System.out, then expects the gene count of the
 * sample file.
 */
package org.lansano.hanson.jung;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CountNumTest {

	@Test
	public void printsTheNumberOfGenesInTheFileThatSetupPlaced() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			CountNum.main(new String[0]);
		} finally {
			// Restoring System.out in finally keeps later tests printing even if main throws.
			System.setOut(out);
		}
		// sample/genes_to_phenotype.txt: twelve rows of six genes
		assertEquals("6", printed.toString().trim());
	}
}
