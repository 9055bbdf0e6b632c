package pridevel.io;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class File {

    /**
     * Set during class initialization by getPlatform and reassigned by no method, so every call in
     * a run takes the same branch.
     */
    private static int platform = getPlatform();

    StreamConnection connection;

    /**
     * Platforms 1 and 2 return their FileSystemRegistry's root names; platform 3 returns the fixed
     * pair A:/ and B:/ whether or not they are present; platform 0 gets an empty enumeration.
     */
    public static Enumeration listRoots() throws IOException {
        switch (platform) {
            case 1:
            {
                return javax.microedition.io.file.FileSystemRegistry.listRoots();
            }
            case 2:
            {
                return com.siemens.mp.io.file.FileSystemRegistry.listRoots();
            }
            case 3:
            {
                Vector rootsV = new Vector();
                rootsV.addElement("A:/");
                rootsV.addElement("B:/");
                return rootsV.elements();
            }
        }
        return new Vector().elements();
    }

    /**
     * Lists the names inside a directory. On platforms 1 and 2 a missing path, or one that names a
     * file, yields an empty enumeration rather than an exception; platform 3 lists the bare path
     * directly without that check.
     */
    public static Enumeration listDirectory(String path)
            throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists() || !fc.isDirectory()) {
                    fc.close();
                    return (new Vector()).elements();
                }
                // Names of subdirectories in this listing end with '/', following
                // FileConnection.list.
                Enumeration e = fc.list();
                fc.close();
                return e;
            }
            case 2:
            {
                // Platform 2 follows the same steps with the com.siemens.mp.io.file connection
                // type, which offers the same exists, isDirectory and list calls.
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists() || !fc.isDirectory()) {
                    fc.close();
                    return (new Vector()).elements();
                }
                Enumeration e = fc.list();
                fc.close();
                return e;
            }
            case 3:
            {
                // Platform 3 gets a String array from the static File.list and copies it into a
                // Vector sized to match, so every branch returns the same Enumeration type; an
                // empty directory gives an empty enumeration.
                String[] s = com.siemens.mp.io.File.list(path);
                Vector v = new Vector(s.length);
                for (int i = 0; i < s.length; i++) {
                    v.addElement(s[i]);
                }
                return v.elements();
            }
        }
        return (new Vector()).elements();
    }

    /**
     * Filtered form of listDirectory: on platforms 1 and 2, filter and hidden go to
     * FileConnection.list(filter, hidden), which matches names against the filter pattern and
     * includes hidden entries only when hidden is true.
     */
    public static Enumeration listDirectory(String path, String filter, boolean hidden) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists() || !fc.isDirectory()) {
                    fc.close();
                    return (new Vector()).elements();
                }
                Enumeration e = fc.list(filter, hidden);
                fc.close();
                return e;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists() || !fc.isDirectory()) {
                    fc.close();
                    return (new Vector()).elements();
                }
                Enumeration e = fc.list(filter, hidden);
                fc.close();
                return e;
            }
            case 3:
            {
                // Platform 3 ignores filter and hidden and returns every name from File.list, the
                // same as the one-argument form.
                String[] s = com.siemens.mp.io.File.list(path);
                Vector v = new Vector(s.length);
                for (int i = 0; i < s.length; i++) {
                    v.addElement(s[i]);
                }
                return v.elements();
            }
        }
        return (new Vector()).elements();
    }

    /**
     * On platforms 1 and 2 this creates an empty file at path unless something already exists
     * there; an existing file or directory is left untouched, so a second call has the same result
     * as the first.
     */
    public static void createFile(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (fc.exists()) {
                    fc.close();
                    return;
                }

                // Reached only when the existence check failed; the connection is closed after
                // create just as in the early-return branch.
                fc.create();
                fc.close();
                return;

            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (fc.exists()) {
                    fc.close();
                    return;
                }
                fc.create();
                fc.close();
                return;

            }
            case 3:
            {
                // Platform 3 makes no existence check: it opens the path through a File instance
                // and at once closes the int handle that open returns.
                com.siemens.mp.io.File f = new com.siemens.mp.io.File();
                f.close(f.open(path));
                return;
            }
        }
    }

    /**
     * On platforms 1 and 2 this creates a single directory at path unless something already exists
     * there; a file at that path also counts as existing, and then no directory is made.
     */
    public static void createFolder(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (fc.exists()) {
                    fc.close();
                    return;
                }
                fc.mkdir();
                fc.close();
                return;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (fc.exists()) {
                    fc.close();
                    return;
                }
                fc.mkdir();
                fc.close();
                return;
            }
            case 3:
            {
                com.siemens.mp.io.File f = new com.siemens.mp.io.File();
                // A trailing slash is added only when missing, so "A:/games" and "A:/games/" both
                // open "A:/games/"; the returned handle is closed immediately.
                f.close(f.open(path + (path.endsWith("/") ? "" : "/")));
                return;
            }
        }
    }

    /**
     * Deletes the file or directory at path on platforms 1 and 2, returning quietly when it is
     * missing; there is no case for platforms 3 or 0, so there the call returns without doing
     * anything.
     */
    public static void delete(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.delete();
                fc.close();
                return;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.delete();
                fc.close();
                return;
            }
        }
    }

    /**
     * Cuts a file to size bytes. Missing paths and directories are skipped on platforms 1 and 2.
     */
    public static void truncate(String path, long size)
            throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists() || fc.isDirectory()) {
                    fc.close();
                    return;
                }
                fc.truncate(size);
                fc.close();
                return;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists() || fc.isDirectory()) {
                    fc.close();
                    return;
                }
                fc.truncate(size);
                fc.close();
                return;
            }
            case 3:
            {
                // Platform 3 opens a handle, truncates through it and closes it; size is cast to
                // int, so only values up to Integer.MAX_VALUE pass unchanged, for example
                // 2147483648L becomes -2147483648.
                com.siemens.mp.io.File f = new com.siemens.mp.io.File();
                int s = f.open(path);
                com.siemens.mp.io.File.truncate(s, (int) size);
                f.close(s);
                return;
            }
        }
    }

    /**
     * Returns a size in bytes: a file's size, a directory's total content size, or -1 when the
     * path is missing on platforms 1 and 2 or the platform is 0. The -1 keeps a missing path apart
     * from an empty file's 0.
     */
    public static long length(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long size = -1;
                if (fc.isDirectory()) {
                    // Passing true to directorySize counts the contents of nested subdirectories
                    // as well.
                    size = fc.directorySize(true);
                } else {
                    size = fc.fileSize();
                }
                fc.close();
                return size;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long size = -1;
                if (fc.isDirectory()) {
                    size = fc.directorySize(true);
                } else {
                    size = fc.fileSize();
                }
                fc.close();
                return size;
            }
            case 3:
            {
                // Platform 3 sums sizes itself by recursion. The slash is appended first so child
                // paths join correctly: "A:/d" holding "x" and "y" gives length("A:/d/x") +
                // length("A:/d/y"), any nested directory is summed the same way, and an empty
                // directory gives 0.
                if (isDirectory(path)) {
                    if (!path.endsWith("/")) {
                        path += "/";
                    }
                    String[] list = com.siemens.mp.io.File.list(path);
                    long totalSize = 0;
                    for (int i = 0; i < list.length; i++) {
                        totalSize += length(path + list[i]);
                    }
                    return totalSize;
                } else {
                    // A file's size comes from an opened handle, which is closed before the value
                    // is returned.
                    com.siemens.mp.io.File f = new com.siemens.mp.io.File();
                    int s = f.open(path);
                    long l = f.length(s);
                    f.close(s);
                    return l;
                }
            }
        }
        return -1;
    }

    /**
     * Renames the entry at path to fileName, a bare name rather than a path, keeping it in the
     * same directory; a missing path is skipped on platforms 1 and 2, and platform 0 does nothing.
     */
    public static void rename(String path, String fileName) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.rename(fileName);
                fc.close();
                return;

            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.rename(fileName);
                fc.close();
                return;

            }
            case 3:
            {
                // The File API needs a full target, so the prefix up to and including the last
                // slash is kept: "A:/d/old.txt" with "new.txt" becomes "A:/d/new.txt"; with no
                // slash lastIndexOf gives -1, the prefix is empty and the target is just fileName.
                com.siemens.mp.io.File.rename(path, path.substring(0, path.lastIndexOf('/') + 1) + fileName);
                return;
            }
        }
    }

    /**
     * Reports whether path names an existing file or directory, returning false on platform 0
     * instead of throwing.
     */
    public static boolean isExists(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                boolean exists = fc.exists();
                fc.close();
                return exists;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                boolean exists = fc.exists();
                fc.close();
                return exists;
            }
            case 3:
            {
                // Only a return value of exactly 1 from File.exists counts as present; any other
                // value gives false.
                return com.siemens.mp.io.File.exists(path) == 1;
            }
        }
        return false;
    }

    /**
     * Unlike the other queries, a missing path on platforms 1 and 2 throws an IOException with no
     * message instead of returning false, and platform 0 always throws, so check isExists first
     * when the path may be absent. Platform 3 passes the call straight to File.isDirectory.
     */
    public static boolean isDirectory(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    throw new IOException();
                }
                boolean isDirectory = fc.isDirectory();
                fc.close();
                return isDirectory;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    throw new IOException();
                }
                boolean isDirectory = fc.isDirectory();
                fc.close();
                return isDirectory;
            }
            case 3:
            {
                return com.siemens.mp.io.File.isDirectory(path);
            }
        }
        throw new IOException();
    }

    /**
     * Missing paths read as not hidden; platform 3 always answers false without looking at the
     * path.
     */
    public static boolean isHidden(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return false;
                }
                boolean hidden = fc.isHidden();
                fc.close();
                return hidden;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return false;
                }
                boolean hidden = fc.isHidden();
                fc.close();
                return hidden;
            }
            case 3:
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Missing paths read as unreadable on platforms 1 and 2, where canRead gives the answer for
     * existing ones.
     */
    public static boolean isReadable(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return false;
                }
                boolean readable = fc.canRead();
                fc.close();
                return readable;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return false;
                }
                boolean readable = fc.canRead();
                fc.close();
                return readable;
            }
            case 3:
            {
                // Platform 3 checks existence only: any path for which File.exists returns 1 is
                // reported readable.
                if (com.siemens.mp.io.File.exists(path) != 1) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors isReadable, with canWrite deciding on platforms 1 and 2 and a missing path giving
     * false.
     */
    public static boolean isWritable(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return false;
                }
                boolean writable = fc.canWrite();
                fc.close();
                return writable;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return false;
                }
                boolean writable = fc.canWrite();
                fc.close();
                return writable;
            }
            case 3:
            {
                // As in isReadable, existence alone makes a path writable on platform 3.
                if (com.siemens.mp.io.File.exists(path) != 1) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the hidden attribute on platforms 1 and 2, skipping a missing path; platforms 3 and 0
     * return without effect.
     */
    public static void setHidden(String path, boolean hidden)
            throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.setHidden(hidden);
                fc.close();
                return;

            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.setHidden(hidden);
                fc.close();
                return;

            }
            case 3:
            {
                return;
            }
        }
    }

    /**
     * Same pattern as setHidden for the readable attribute: a missing path is skipped and platform
     * 3 changes nothing.
     */
    public static void setReadable(String path, boolean readable)
            throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.setReadable(readable);
                fc.close();
                return;

            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.setReadable(readable);
                fc.close();
                return;

            }
            case 3:
            {
                return;
            }
        }
    }

    /**
     * Same pattern again for the writable attribute, with the flag passed to setWritable
     * unchanged.
     */
    public static void setWritable(String path, boolean writable)
            throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.setWritable(writable);
                fc.close();
                return;

            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return;
                }
                fc.setWritable(writable);
                fc.close();
                return;

            }
            case 3:
            {
                return;
            }
        }
    }

    /**
     * Returns the bytes in use on the file system holding dir, through usedSize on platforms 1 and
     * 2; -1 means dir is missing or the platform is 0, and platform 3 always returns 0.
     */
    public static long spaceUsed(String dir) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + dir);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long spaceUsed = fc.usedSize();
                fc.close();
                return spaceUsed;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + dir);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long spaceUsed = fc.usedSize();
                fc.close();
                return spaceUsed;
            }
            case 3:
            {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns the free bytes on the file system holding dir through availableSize, or -1 for a
     * missing dir or platform 0.
     */
    public static long spaceFree(String dir) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + dir);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long spaceFree = fc.availableSize();
                fc.close();
                return spaceFree;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + dir);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long spaceFree = fc.availableSize();
                fc.close();
                return spaceFree;
            }
            case 3:
            {
                // Platform 3 answers only for the root written exactly "A:/" or "a:/"; any other
                // string, such as "B:/" or "A:/sub/", returns 0 without a call.
                if (!(dir.equals("A:/") || dir.equals("a:/"))) {
                    return 0;
                }
                return com.siemens.mp.io.File.spaceAvailable();
            }
        }
        return -1;
    }

    /**
     * Returns the total capacity of the file system holding dir through totalSize, or -1 for a
     * missing dir or platform 0.
     */
    public static long spaceTotal(String dir) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + dir);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long spaceTotal = fc.totalSize();
                fc.close();
                return spaceTotal;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + dir);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long spaceTotal = fc.totalSize();
                fc.close();
                return spaceTotal;
            }
            case 3:
            {
                if (!(dir.equals("A:/") || dir.equals("a:/"))) {
                    return 0;
                }
                // Platform 3 uses the same root test and the same spaceAvailable call as
                // spaceFree, so both methods return the same figure there.
                return com.siemens.mp.io.File.spaceAvailable();
            }
        }
        return -1;
    }

    /**
     * Returns the modification time from FileConnection.lastModified on platforms 1 and 2, or -1
     * for a missing path or platform 0.
     */
    public static long lastModified(String path) throws IOException {
        switch (platform) {
            case 1:
            {
                javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long l = fc.lastModified();
                fc.close();
                return l;
            }
            case 2:
            {
                com.siemens.mp.io.file.FileConnection fc = (com.siemens.mp.io.file.FileConnection) Connector.open("file:///" + path);
                if (!fc.exists()) {
                    fc.close();
                    return -1;
                }
                long l = fc.lastModified();
                fc.close();
                return l;
            }
            case 3:
            {
                // Platform 3 makes no file call and returns the current clock time for any path,
                // existing or not.
                return System.currentTimeMillis();
            }
        }
        return -1;
    }

    /**
     * Returns the parent directory with its trailing slash, ignoring one slash at the end of path,
     * by searching backwards from the second-last character: "A:/d/f.txt" gives "A:/d/", "A:/d/"
     * gives "A:/", and "A:/" gives null because no slash lies at or before index 1. It needs no
     * platform and touches no file.
     */
    public static String subDirectory(String path) {
        int li = path.lastIndexOf('/', path.length() - 2);
        if (li < 0) {
            return null;
        }
        return path.substring(0, li + 1);
    }

    /**
     * Probes class names in a fixed order, so a device offering both the javax and a
     * com.siemens.mp FileConnection is treated as platform 1. Throwable is caught rather than just
     * ClassNotFoundException, so an Error raised while loading a class also falls through to the
     * next probe; 0 means none was found.
     */
    private static int getPlatform() {
        try {
            Class.forName("javax.microedition.io.file.FileConnection");
            return 1;
        } catch (Throwable t) {
        }
        try {
            Class.forName("com.siemens.mp.io.file.FileConnection");
            return 2;
        } catch (Throwable t) {
        }
        try {
            Class.forName("com.siemens.mp.io.File");
            return 3;
        } catch (Throwable t) {
        }
        return 0;
    }
    
    /**
     * Opens a stream connection on path with a Connector mode such as Connector.READ, WRITE or
     * READ_WRITE; the caller owns the connection, reads or writes through its openInputStream and
     * openOutputStream, and must close it.
     */
    public static StreamConnection openConnection(String path, int mode) throws IOException {
        switch (platform) {
        case 1:
            return (StreamConnection) Connector.open("file:///" + path, mode);
        case 2:
            return (StreamConnection) Connector.open("file:///" + path, mode);
        case 3:
            return (StreamConnection) Connector.open("file://" + path, mode);
        }
        // Platform 0 gets null, so a caller must check the result before using it.
        return null; 
    }

}
