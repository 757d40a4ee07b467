/*
 * Prints the number of runs of equal first tab fields in a file: a line counts when its id differs
 * from the line before, so A, A, B, A gives 3.
 */
package org.lansano.hanson.jung;

import java.util.Iterator;
import java.util.List;

import org.lansano.hanson.helper.FileHelper;

/**
 * 求疾病-基因的原始数据中第一列有多少个不同的ID
 *
 */
public class CountNum {

	public static void main(String[] args) {
		
		String filePath = "/home/user/WorkSpace/eclipse.workspace/SimilarityAnalysis_New/data/genes_to_phenotype.txt";
		List<String> file = FileHelper.readFile(filePath);
		int number = 0;
		String tempString = null;
		for (Iterator<String> iterator = file.iterator(); iterator.hasNext();) {
			String temp = iterator.next();
			String tempID = temp.split("\t")[0];
			if (!tempID.equals(tempString)) {
				number += 1;
				tempString = tempID;
			}
		}
		System.out.println(number);
	}

}
