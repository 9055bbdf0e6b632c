/*
 * Covers the two ways the program reads packed resources: icons taken by name from the archive the
 * emulated MIDlet serves, and SpkReader walking a stream of records. The record helper writes the
 * same record layout SpkReader parses, so the reader tests need no files on disk. They cover full
 * reads, empty records, partial buffers, a stream that returns one byte per call, and a stream cut
 * short inside a record.
 */
package pridevel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import pridevel.Phone;

public class DataManagerTest {

	@Test
	public void iconsComeFromTheArchiveByName() throws Exception {
		Phone.start(true);
		// DataManager reads res/icons.spk as the phone serves it, through the MIDlet's class loader.
		Class<?> dataManager = Phone.current().getClass().getClassLoader().loadClass("pridevel.util.DataManager");
		// Static methods are invoked reflectively with a null receiver on the class the MIDlet's
		// loader supplied.
		Image folder = (Image) dataManager.getMethod("loadIcon", String.class).invoke(null, "/folder.png");
		assertEquals(16, folder.getWidth());
		// An unknown name yields null from both loadIcon and getIconData rather than an exception.
		assertNull(dataManager.getMethod("loadIcon", String.class).invoke(null, "/none.png"));
		assertNull(dataManager.getMethod("getIconData", String.class).invoke(null, "/none.png"));
	}

	/**
	 * Layout: name length in UTF-16 chars as two little-endian bytes, the name in UTF-16LE, the
	 * data length as four little-endian bytes, then the data. Only the low byte of each count is
	 * written, so names and data must stay under 256. For "b" with no data the record is 01 00 62
	 * 00 00 00 00 00.
	 */
	static void record(ByteArrayOutputStream out, String name, byte[] data) throws IOException {
		out.write(new byte[] {(byte) name.length(), 0});
		out.write(name.getBytes("UTF-16LE"));
		out.write(new byte[] {(byte) data.length, 0, 0, 0});
		out.write(data);
	}

	@Test
	public void spkReaderReadsEachRecordToTheEnd() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		record(out, "\\a.png", new byte[] {1, 2, 3});
		record(out, "b", new byte[0]);
		// Eight Cyrillic chars, 16 name bytes, check that the name is decoded as UTF-16 rather
		// than as single bytes.
		record(out, "короткий", new byte[] {9, 9, 9, 9});
		byte[] file = out.toByteArray();

		SpkReader reader = new SpkReader(new ByteArrayInputStream(file));
		assertEquals("\\a.png", reader.getName());
		assertArrayEquals(new byte[] {1, 2, 3}, reader.readData());
		assertEquals("b", reader.getName());
		assertEquals(0, reader.readData(new byte[0]));
		// The third record's length of 4 is reported without getName having been called for it.
		assertEquals(4, reader.getLength());
		byte[] buf = new byte[6];
		// The data lands in buf[1] through buf[4], so buf[4] holds the last 9.
		assertEquals(4, reader.readData(buf, 1, 4));
		assertEquals(9, buf[4]);
		assertFalse(reader.hasMoreElements());

		// A stream that hands over one byte a call
		reader = new SpkReader(new ByteArrayInputStream(file) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		});
		assertEquals("\\a.png", reader.getName());
		assertArrayEquals(new byte[] {1, 2, 3}, reader.readData());

		// A record shorter than its length
		reader = new SpkReader(new ByteArrayInputStream(file, 0, file.length - 1));
		reader.readData();
		reader.readData();
		assertTrue(reader.hasMoreElements());
		try {
			reader.readData();
		} catch (EOFException e) {
			return;
		}
		throw new AssertionError("a short record is no record");
	}
}
