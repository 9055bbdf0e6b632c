/*
 * Tests Parser's token reads, line splitting and Cyrillic case mapping, plus RegParser's walk
 * through a LANGFILE. A Parser reads one stream in order: each successful test or read consumes
 * its token, and a failed test leaves the input in place. A small helper collects everything
 * RegParser yields and then the last group it saw.
 */
package pridevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParserTest {

	/**
	 * Each call wraps the string's bytes in the platform's default charset; the inputs parsed here
	 * are ASCII.
	 */
	static Parser parser(String s) {
		return new Parser(new ByteArrayInputStream(s.getBytes()));
	}

	/**
	 * The timeout makes a read that never reaches the end of input fail instead of hanging.
	 */
	@Test(timeout = 5000)
	public void wordsNumbersCharsAndGetTo() throws IOException {
		Parser p = parser("  go_1 42 x=[menu] rest");
		assertTrue(p.isWord());
		// "go_2" does not match what follows, so nothing is consumed. "go_" does match, which
		// leaves "1" for isWord("1").
		assertFalse(p.isLongWord("go_2"));
		assertTrue(p.isLongWord("go_"));
		assertTrue(p.isWord("1"));
		assertFalse(p.isWord());
		assertTrue(p.isNumber());
		assertEquals(42, p.readNumber());
		assertEquals("x", p.readWord());
		// The next char is '=', so this returns false without consuming it, and getChar then takes
		// it.
		assertFalse(p.isChar('['));
		assertEquals('=', p.getChar());
		assertTrue(p.isChar('['));
		assertEquals("menu", p.getTo(']'));
		assertEquals("rest", p.readWord());
		assertTrue(p.eof());
		try {
			p.getChar();
			fail("no char is left");
		} catch (EOFException e) {
			// the end of input
		}
		try {
			// Non-numeric input makes readNumber throw an IOException.
			parser("x").readNumber();
			fail("x is no number");
		} catch (IOException e) {
			// told as an IOException
		}
	}

	@Test
	public void linesEndWithCrLfOrCrLfAndBlankLinesAreSkipped() throws IOException {
		// CR, LF and CRLF each end a line. The empty line between "three" and "four" is skipped,
		// and the last line counts even without a terminator.
		Parser p = parser("one\rtwo\nthree\r\n\r\nfour");
		List<String> lines = new ArrayList<>();
		while (!p.eof())
			lines.add(new String(p.readLine()));
		assertEquals("[one, two, three, four]", lines.toString());
		// At end of input readLine returns an empty array rather than throwing.
		assertEquals(0, p.readLine().length);
	}

	@Test
	public void cyrillicCaseBothWays() {
		Parser p = parser("");
		// 'ё' lies outside the main Cyrillic letter block, and 'ъ' is tested alone; Latin letters
		// are mapped as well.
		assertEquals("ёлка съел ъ abc", p.toLowerCase("ЁЛКА СЪЕЛ Ъ ABC"));
		assertEquals("ЁЛКА СЪЕЛ Ъ ABC", p.toUpperCase("ёлка съел ъ abc"));
	}

	/**
	 * Everything RegParser yields is collected, then its group field is appended, so the list ends
	 * with the last bracketed section read, or an empty string if there was none.
	 */
	static List<Object> read(String file) throws IOException {
		List<Object> list = new ArrayList<>();
		RegParser r = new RegParser(new ByteArrayInputStream(file.getBytes()));
		while (r.hasMoreElements())
			list.add(r.nextElement());
		list.add(r.group);
		return list;
	}

	@Test
	public void langFileYieldsKeysAndValuesAndAMalformedLineEndsIt() throws IOException {
		assertEquals("[open, Open quest, exit, Exit, menu]",
				read("LANGFILE\n[menu]\n\"open\"=\"Open quest\"\n\"exit\"=\"Exit\"\n").toString());
		// The unquoted value yields the key, an empty value and an empty group, and stops the
		// walk, so "exit" is never reached.
		assertEquals("[open, , ]", read("LANGFILE\n\"open\"=Open\n\"exit\"=\"Exit\"\n").toString());
		try {
			// Input that does not begin with LANGFILE throws IOException on the first read.
			read("[menu]");
			fail("a LANGFILE starts with LANGFILE");
		} catch (IOException e) {
			// not a LANGFILE
		}
	}
}
