package com.siemens.mp.io.file;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the Siemens device API (com.siemens.mp.io.file), which only Siemens phones have.
 * It lets pridevel.io.File compile; this machine has no Siemens file system, so there are no roots.
 */
public class FileSystemRegistry {

	public static Enumeration listRoots() {
		return new Vector().elements();
	}
}
