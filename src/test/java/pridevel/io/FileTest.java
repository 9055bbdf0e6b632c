/*
 * Exercises pridevel.io.File on the emulated phone, whose file system is rooted at root1/. A
 * single Phone.start(true) before all tests brings up the device. One test walks a file through
 * creation, writing, queries, truncation, renaming and deletion. Another counts the emulator's
 * open connections around calls on missing paths to show that each call closes what it opened. A
 * third checks parent-path computation.
 */
package pridevel.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;

import pridevel.Phone;

/**
 * pridevel.io.File on the emulator's JSR-75 file system, the phone's root1/.
 */
public class FileTest {

	@BeforeClass
	public static void phone() {
		Phone.start(true);
	}

	/**
	 * Sorts the entries so the asserts do not depend on the order the file system enumerates them
	 * in; each element is cast to String.
	 */
	static List<String> list(Enumeration<?> e) {
		List<String> list = new ArrayList<>();
		while (e.hasMoreElements())
			list.add((String) e.nextElement());
		Collections.sort(list);
		return list;
	}

	@Test
	public void createWriteQueryRenameTruncateDelete() throws IOException {
		String dir = "root1/files/";
		File.createFolder(dir);
		File.createFile(dir + "a.txt");
		StreamConnection c = File.openConnection(dir + "a.txt", Connector.WRITE);
		OutputStream out = c.openOutputStream();
		out.write("hello".getBytes());
		out.close();
		c.close();

		assertTrue(File.isExists(dir + "a.txt"));
		assertTrue(File.isDirectory(dir));
		assertFalse(File.isDirectory(dir + "a.txt"));
		assertEquals(5, File.length(dir + "a.txt"));
		// The folder's length is expected to equal that of its only file, 5 bytes.
		assertEquals(5, File.length(dir));
		// A missing path gives -1 here rather than an exception.
		assertEquals(-1, File.length(dir + "none"));
		assertTrue(list(File.listRoots()).contains("root1/"));
		assertEquals("[a.txt]", list(File.listDirectory(dir)).toString());
		assertTrue(File.spaceFree(dir) > 0);
		assertTrue(File.spaceTotal(dir) > 0);
		// A minute of slack, since the write happened moments before.
		assertTrue(Math.abs(File.lastModified(dir + "a.txt") - System.currentTimeMillis()) < 60000);
		assertTrue(File.isReadable(dir + "a.txt"));

		File.truncate(dir + "a.txt", 2);
		File.rename(dir + "a.txt", "b.txt");
		assertFalse(File.isExists(dir + "a.txt"));
		c = File.openConnection(dir + "b.txt", Connector.READ);
		InputStream in = c.openInputStream();
		byte[] b = new byte[10];
		// The buffer holds 10 bytes but only 2 arrive, because the earlier truncate cut "hello" to
		// "he" and the rename kept the content.
		assertEquals(2, in.read(b));
		in.close();
		c.close();
		assertArrayEquals("he".getBytes(), java.util.Arrays.copyOf(b, 2));

		File.delete(dir + "b.txt");
		assertFalse(File.isExists(dir + "b.txt"));
		// Unlike length, isDirectory reports a missing path by throwing IOException.
		try {
			File.isDirectory(dir + "b.txt");
			fail("a missing path is no folder and no file");
		} catch (IOException e) {
			// the missing path is told by an exception
		}
	}

	@Test
	public void aMissingPathLeavesNoConnectionOpen() throws IOException {
		String none = "root1/none";
		List<?> open = (List<?>) Phone.get(ImplFactory.getCGFImplementation("file:///" + none), "openConnection");
		int before = open.size();
		File.listDirectory(none);
		File.listDirectory(none, "*", false);
		// root1/ already exists, so these create calls meet an existing path.
		File.createFolder("root1/");
		File.createFile("root1/");
		File.delete(none);
		File.length(none);
		try {
			File.isDirectory(none);
		} catch (IOException e) {
			// a missing path
		}
		// An equal count means every call above closed its connection, including those that
		// failed.
		assertEquals(before, open.size());
	}

	@Test
	public void subDirectoryIsTheParentWithItsSlash() {
		assertEquals("A:/d/", File.subDirectory("A:/d/e/"));
		assertEquals("A:/d/", File.subDirectory("A:/d/e.txt"));
		// A root has no parent, so the result is null.
		assertNull(File.subDirectory("A:/"));
	}
}
