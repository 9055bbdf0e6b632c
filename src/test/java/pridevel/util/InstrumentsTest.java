/*
 * Checks the helpers in Instruments: a paired sort with binary search, image scaling on the
 * emulated device, char and byte conversion in both byte orders, number packing, and bounded
 * random numbers. Only the image test needs Phone.start, which runs once before all tests.
 */
package pridevel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import pridevel.Phone;

public class InstrumentsTest {

	@BeforeClass
	public static void phone() {
		// Images need the emulated device.
		Phone.start(true);
	}

	@Test
	public void shellSortKeepsPairsAndBinarySearchFindsThem() {
		// Latin and Cyrillic keys are mixed; Cyrillic char codes are higher, so the Cyrillic keys
		// sort after the Latin ones.
		String[] keys = {"лес", "b", "a", "дом", "c"};
		String[] values = {"0", "1", "2", "3", "4"};
		Instruments.shellSort(keys, values);
		assertArrayEquals(new String[] {"a", "b", "c", "дом", "лес"}, keys);
		// Each value moves with its key, so "лес", first with "0", ends last and brings "0" with
		// it.
		assertArrayEquals(new String[] {"2", "1", "4", "3", "0"}, values);
		assertEquals(3, Instruments.binarySearch(keys, "дом"));
		assertEquals(0, Instruments.binarySearch(keys, "a"));
		// A key that is absent, or an empty array, gives -1.
		assertEquals(-1, Instruments.binarySearch(keys, "bb"));
		assertEquals(-1, Instruments.binarySearch(new String[0], "a"));
	}

	@Test
	public void scaleImageStretchesToTheAskedSize() {
		// Width and height are stretched separately, so 10x20 becomes 30x7 with no aspect ratio
		// kept.
		Image image = Instruments.scaleImage(Image.createImage(10, 20), 30, 7);
		assertEquals(30, image.getWidth());
		assertEquals(7, image.getHeight());
		// Each pixel of a 2x2 image becomes a 2x2 block.
		int[] rgb = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF};
		int[] scaled = new int[16];
		Instruments.scaleImage(Image.createRGBImage(rgb, 2, 2, false), 4, 4).getRGB(scaled, 0, 4, 0, 0, 4, 4);
		for (int i = 0; i < 16; i++)
			assertEquals(rgb[i / 8 * 2 + i % 4 / 2], scaled[i] & 0xFFFFFF);
	}

	@Test
	public void charsAndBytesBothWays() {
		char[] chars = {'A', 'Я', '\uFFFE'};
		byte[] reversed = Instruments.charsToBytesReversed(chars);
		assertArrayEquals(new byte[] {0x41, 0, 0x2F, 0x04, (byte) 0xFE, (byte) 0xFF}, reversed);
		assertArrayEquals(chars, Instruments.bytesToCharsReversed(reversed));
		byte[] deversed = Instruments.charsToBytesDeversed(chars);
		// "Deversed" puts the high byte first, so each pair is swapped relative to the reversed
		// form.
		assertArrayEquals(new byte[] {0, 0x41, 0x04, 0x2F, (byte) 0xFF, (byte) 0xFE}, deversed);
		assertArrayEquals(chars, Instruments.bytesToCharsDeversed(deversed));
		try {
			// Three bytes cannot form whole chars, so the call throws IllegalArgumentException.
			Instruments.bytesToCharsReversed(new byte[3]);
			fail("an odd count of bytes is no chars");
		} catch (IllegalArgumentException e) {
			// told
		}
	}

	@Test
	public void numbersInBothByteOrders() {
		byte[] b = {0x34, 0x12, (byte) 0xFF};
		// makeReversed reads low byte first, so 34 12 gives 0x1234; makeDeversed reads high byte
		// first, giving 0x3412.
		assertEquals(0x1234, Instruments.makeReversed(b, 0, 2));
		assertEquals(0x3412, Instruments.makeDeversed(b, 0, 2));
		// With three bytes, 0xFF becomes the top byte unsigned, so the result is positive 0xFF1234
		// with no sign extension.
		assertEquals(0xFF1234, Instruments.makeReversed(b, 0, 3));
		byte[] dst = new byte[6];
		// -2 written low byte first across six bytes gives FE and then five bytes of FF, since the
		// sign fills the upper bytes.
		Instruments.storeReversed(dst, -2, 0, 6);
		assertArrayEquals(new byte[] {(byte) 0xFE, -1, -1, -1, -1, -1}, dst);
		// Three bytes, high byte first, from index 1: 00 12 34. Index 0 and the last two bytes
		// keep their earlier values.
		Instruments.storeDeversed(dst, 0x1234, 1, 3);
		assertArrayEquals(new byte[] {(byte) 0xFE, 0, 0x12, 0x34, -1, -1}, dst);
	}

	@Test
	public void randomStaysInItsBoundsAndRefusesAnEmptyRange() {
		for (int i = 0; i < 1000; i++) {
			// Bounds are half-open: random(5, 8) gives 5, 6 or 7, and random(3) gives 0 to 2.
			long r = Instruments.random(5, 8);
			assertTrue(r >= 5 && r < 8);
			r = Instruments.random(3);
			assertTrue(r >= 0 && r < 3);
		}
		try {
			// Equal bounds, like a bound of 0 below, leave no value to pick and throw
			// IllegalArgumentException.
			Instruments.random(4, 4);
			fail("an empty range");
		} catch (IllegalArgumentException e) {
			// told
		}
		try {
			Instruments.random(0);
			fail("an empty range");
		} catch (IllegalArgumentException e) {
			// told
		}
	}
}
