package com.meritia.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils {

	/**
	 * The whole content of the file at path; a file that cannot be read throws an IOException.
	 */
	public static byte[] readFileByteArray(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}

}
