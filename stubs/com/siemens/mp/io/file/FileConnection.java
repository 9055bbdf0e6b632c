package com.siemens.mp.io.file;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.StreamConnection;

/**
 * Stand-in for the Siemens device API (com.siemens.mp.io.file), which only Siemens phones have.
 * It lets pridevel.io.File compile; nothing here implements it, as no Siemens file system exists.
 */
public interface FileConnection extends StreamConnection {
	boolean exists();
	boolean isDirectory();
	boolean isHidden();
	boolean canRead();
	boolean canWrite();
	Enumeration list() throws IOException;
	Enumeration list(String filter, boolean includeHidden) throws IOException;
	void create() throws IOException;
	void mkdir() throws IOException;
	void delete() throws IOException;
	void rename(String newName) throws IOException;
	void truncate(long byteOffset) throws IOException;
	long directorySize(boolean includeSubDirs) throws IOException;
	long fileSize() throws IOException;
	long usedSize();
	long availableSize();
	long totalSize();
	long lastModified();
	void setHidden(boolean hidden) throws IOException;
	void setReadable(boolean readable) throws IOException;
	void setWritable(boolean writable) throws IOException;
}
