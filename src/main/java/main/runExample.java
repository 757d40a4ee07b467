package main;

/**
 * Does the part of the web application that calls this library: with three arguments
 * (type, dataPath, method) it calls runCal, with four (type, dataPath, method, file_path_pre)
 * runPre, and prints each returned line. One run is one job, since the job classes keep their
 * graph and score cache in static fields.
 */
public class runExample {

	public static void main(String[] args) {
		Iterable<String> lines;
		// Only the argument count picks the job: three runs runCal, four runs runPre. Any other
		// count prints usage and returns with no output.
		if (args.length == 3) {
			lines = new runCal().run(args[0], args[1], args[2]);
		} else if (args.length == 4) {
			lines = new runPre().run(args[0], args[1], args[2], args[3]);
		} else {
			System.err.println("usage: runExample type dataPath method [file_path_pre]");
			return;
		}
		for (String line : lines) {
			System.out.println(line);
		}
	}
}
