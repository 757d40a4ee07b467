/*
 * Reads a whole file as UTF-8 lines in a single call.
 */
package org.lansano.hanson.helper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {

	/**
	 * 按行读取文件；读不到时打印错误并返回空列表
	 */
	public static List<String> readFile(String path) {
		try {
			// Bytes that are not valid UTF-8 also raise an IOException, so such a file gives the
			// empty list too.
			return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<String>();
		}
	}
}
