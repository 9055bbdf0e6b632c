package com.siemens.mp.io;

import java.io.IOException;

/**
 * Stand-in for the Siemens device API (com.siemens.mp.io.File), which only Siemens phones have.
 * It lets pridevel.io.File compile; this machine has no Siemens file system, so every call fails
 * with IOException.
 */
public class File {

	static IOException absent() {
		return new IOException("no Siemens file system");
	}

	public int open(String fileName) throws IOException {
		throw absent();
	}

	public int close(int fileDescriptor) throws IOException {
		throw absent();
	}

	public int length(int fileDescriptor) throws IOException {
		throw absent();
	}

	public static String[] list(String pathName) throws IOException {
		throw absent();
	}

	public static int exists(String fileName) throws IOException {
		throw absent();
	}

	public static boolean isDirectory(String pathName) throws IOException {
		throw absent();
	}

	public static int rename(String source, String dest) throws IOException {
		throw absent();
	}

	public static int truncate(int fileDescriptor, int size) throws IOException {
		throw absent();
	}

	public static int spaceAvailable() throws IOException {
		throw absent();
	}
}
