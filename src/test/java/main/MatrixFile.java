package main;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import org.lansano.hanson.jung.DataInfo;
import org.lansano.hanson.jung.GeneInfo;
import org.lansano.hanson.jung.Node;

/**
 * A simulated similarity matrix as db/setup.sh wrote it, and checks of a job's lines against the
 * raw scores of its sets: the normalised score, and the p-value counted in the matrix column.
 */
class MatrixFile {

	private final List<String> lines;

	MatrixFile(String type, String method) throws IOException {
		lines = Files.readAllLines(Paths.get("/var/www/webpy-app_New/data_new/Data/SimilarityMatrix_" + type + "_"
				+ method + "_1000_10.txt"));
	}

	/** One plus the number of simulated scores in the id's column above the score, over 1000. */
	double pValue(String id, double score) {
		// An id missing from the header gives -1, and the index read below then throws.
		int column = Arrays.asList(lines.get(0).split("\t")).indexOf(id);
		// The count starts at 1, so p is never 0. With no larger simulated score, p = 1/1000 =
		// 0.001. With four larger scores, p = 5/1000 = 0.005.
		int count = 1;
		for (String line : lines.subList(1, lines.size())) {
			// Only a strictly larger simulated score counts, so ties do not raise p.
			if (score < Double.parseDouble(line.split("\t")[column])) {
				count++;
			}
		}
		return round4(count / 1000.0);
	}

	/** runCal's pair lines: id, name, id, name, normalised score, the smaller of the two p-values. */
	void checkPairs(List<String> result, Collection<DataInfo> sets, BiFunction<Collection<Node>, Collection<Node>, Double> similarity) {
		Map<String, DataInfo> byId = new HashMap<String, DataInfo>();
		for (DataInfo set : sets) {
			byId.put(set.id, set);
		}
		// Every raw score has to be in this map before any line is normalised, because the bounds
		// span all of them.
		Map<String, Double> raw = new HashMap<String, Double>();
		for (String line : result) {
			String[] f = line.split("\t");
			raw.put(line, score(byId.get(f[0]).phenotypeSet, byId.get(f[2]).phenotypeSet, similarity));
			assertEquals(line, byId.get(f[0]).name + byId.get(f[2]).name, f[1] + f[3]);
		}
		for (String line : result) {
			String[] f = line.split("\t");
			assertEquals(line, normalised(raw.get(line), raw.values()), Double.parseDouble(f[4]), 0);
			double pValue = Math.min(pValue(f[0], raw.get(line)), pValue(f[2], raw.get(line)));
			assertEquals(line, pValue, Double.parseDouble(f[5]), 0);
		}
	}

	/** runPre's ranking lines: patient, name, id, name, normalised score, the id's p-value. */
	void checkRanking(List<String> result, DataInfo patient, Collection<GeneInfo> sets, BiFunction<Collection<Node>, Collection<Node>, Double> similarity) {
		Map<String, GeneInfo> byId = new HashMap<String, GeneInfo>();
		Map<String, Double> raw = new HashMap<String, Double>();
		for (GeneInfo set : sets) {
			byId.put(set.id, set);
			raw.put(set.id, score(patient.phenotypeSet, set.phenotypeSet, similarity));
		}
		for (String line : result) {
			String[] f = line.split("\t");
			assertEquals(line, byId.get(f[2]).name, f[3]);
			assertEquals(line, normalised(raw.get(f[2]), raw.values()), Double.parseDouble(f[4]), 0);
			assertEquals(line, pValue(f[2], raw.get(f[2])), Double.parseDouble(f[5]), 0);
		}
	}

	private static double score(Collection<Node> a, Collection<Node> b, BiFunction<Collection<Node>, Collection<Node>, Double> similarity) {
		// The score is averaged in both directions because the set measure need not be symmetric.
		// It is rounded to four places so the delta-0 comparisons below can match.
		return round4((similarity.apply(a, b) + similarity.apply(b, a)) / 2);
	}

	private static double round4(double value) {
		// Locale.ROOT keeps '.' as the decimal mark, so parseDouble reads the string back under
		// any default locale. For example, 0.123456 becomes 0.1235.
		return Double.parseDouble(String.format(Locale.ROOT, "%.4f", value));
	}

	/** Min-max scaling over all scores, the bounds starting at 0. */
	private static double normalised(double score, Collection<Double> all) {
		// Because both bounds start at 0, min never rises above 0. With scores 0.2, 0.5 and 1.0,
		// the score 0.5 maps to 0.5. If every score is 0, the result is 0/0.
		double max = 0, min = 0;
		for (double s : all) {
			max = Math.max(max, s);
			min = Math.min(min, s);
		}
		return round4((score - min) / (max - min));
	}
}
