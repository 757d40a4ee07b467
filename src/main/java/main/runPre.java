/*
 * Runs gene or disease preprocessing, chosen by type, and returns the list from that
 * preprocessor's static runMain.
 */
package main;

import java.util.LinkedList;

import org.lansano.hanson.jung.PreDisease;
import org.lansano.hanson.jung.PreGene;

public class runPre {
	/**
	 * 数据预处理
	 * @param type 是疾病还是基因
	 * @param file_path_pre 数据加载路径
	 */
	public LinkedList<String> run(String type, String dataPath, String method, String file_path_pre){
		// Any other type returns this empty list; a null type throws.
		LinkedList<String> list = new LinkedList<>();
		if(type.equals("gene")){
			new PreGene(dataPath, method, file_path_pre);
			list = PreGene.runMain();
		}
		if(type.equals("disease")){
			new PreDisease(dataPath, method, file_path_pre);
			list = PreDisease.runMain();
		}
		return list;
	}
}
