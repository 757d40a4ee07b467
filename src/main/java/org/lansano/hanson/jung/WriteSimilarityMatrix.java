package org.lansano.hanson.jung;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the simulated similarity matrix that PreGene, PreDisease, CalGeneSim and CalDiseaseSim
 * read when no gene or disease file is uploaded: 1000 simulated patients of 10 random terms
 * against the database's genes or diseases. Arguments: gene|disease, method, output file. One
 * method a run, since the score cache is static.
 */
public class WriteSimilarityMatrix {

	/**
	 * The order of the three arguments matters: args[0] is gene or disease, args[1] the method and
	 * args[2] the output path. Any first argument other than "gene" writes the disease matrix.
	 */
	public static void main(String[] args) throws IOException {
		String[][] matrix;
		if (args[0].equals("gene")) {
			// The instance is never used, so this call is made only for the static state its
			// constructor leaves behind.
			new PreGene("", args[1], "null");
			PreGene.HPO = PreGene.buildGraph();
			PreGene.mostdepth = PreGene.getMostDepth();
			// The call passes 10 terms for each of 1000 simulated patients, the same _1000_10 that
			// MatrixFile expects in the file name.
			matrix = PreGene.getSimulatedSimilarityMatrix(null, PreGene.getGeneSet(), 10, 1000);
		} else {
			new PreDisease("", args[1], "null");
			PreDisease.HPO = PreDisease.buildGraph();
			PreDisease.mostdepth = PreDisease.getMostDepth();
			matrix = PreDisease.getSimulatedSimilarityMatrix(null, PreDisease.getDiseaseSet(), 10, 1000);
		}
		// The first row holds the column ids and every later row holds one simulated patient's
		// scores, tab-separated.
		try (PrintWriter out = new PrintWriter(args[2], "UTF-8")) {
			for (String[] row : matrix) {
				out.println(String.join("\t", row));
			}
		}
	}
}
