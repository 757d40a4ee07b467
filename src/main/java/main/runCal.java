/*
 * Runs a similarity job by type name (phenotype, gene or disease). It constructs the matching
 * calculator with the data path and method, then returns the lines from that calculator's static
 * runMain.
 */
package main;

import java.util.LinkedList;

import org.lansano.hanson.jung.CalDiseaseSim;
import org.lansano.hanson.jung.CalGeneSim;
import org.lansano.hanson.jung.CalPhenotypeSim;

public class runCal {

	@SuppressWarnings("deprecation")
	public LinkedList<String> run(String type,String dataPath,String method){
		// This list is returned empty when type matches none of the three names.
		LinkedList<String> list=new LinkedList<String>();
		if(type.equals("phenotype")){
			new CalPhenotypeSim(dataPath,method);
			list=CalPhenotypeSim.runMain();
		}
		if(type.equals("gene")){
			new CalGeneSim(dataPath,method);
			list=CalGeneSim.runMain();
		}
		if(type.equals("disease")){
			new CalDiseaseSim(dataPath,method);
			list=CalDiseaseSim.runMain();
		}
		return list;
	}
}
