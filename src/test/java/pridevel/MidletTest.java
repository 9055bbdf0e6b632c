package pridevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Start, calibration and browsing, as a user does them in the phone.
 */
public class MidletTest {

	@Test
	public void logoThenCalibrationThenRootListAndLaterStartsSkipCalibration() {
		Phone.start(true);
		Phone.sleep(300);
		assertTrue("the logo waits for a key", Phone.is("MobileQuestLogo"));
		Phone.pressUntil(-6, () -> Phone.is("SoftkeyCanvas"));
		Phone.pressUntil(-6, () -> (Integer) Phone.get(Phone.current(), "state") == 1);
		Phone.pressUntil(-7, () -> (Integer) Phone.get(Phone.current(), "state") == 2);
		Phone.pressUntil('5', () -> Phone.is("FileSystem"));
		assertTrue(java.util.Arrays.asList(Phone.items()).contains("root1/"));

		Phone.start(false);
		Phone.pressUntil('5', () -> !Phone.is("MobileQuestLogo"));
		assertTrue("the saved softkeys skip the calibration", Phone.is("FileSystem"));
	}

	@Test
	public void browseFoldersFirstThenNamesIgnoringCaseWithIconsBackAndExit() throws IOException {
		File dir = new File(Phone.ROOT, "browse");
		for (String name : new String[] {"b", "A", "empty"})
			new File(dir, name).mkdirs();
		for (String name : new String[] {"z.qst", "c.QS1", "Readme.txt", "a.qsv"})
			new File(dir, name).createNewFile();
		Phone.startToList(true);
		Phone.select("root1/");
		Displayable root1 = Phone.current();
		Phone.select("browse/");
		List list = (List) Phone.current();
		assertArrayEquals(new String[] {"A/", "b/", "empty/", "a.qsv", "c.QS1", "Readme.txt", "z.qst"},
				Phone.items());
		String[] icons = {"folder", "folder", "folder", "save", "coded", "file", "quest"};
		for (int i = 0; i < icons.length; i++)
			assertSame(icons[i], Phone.get(list, icons[i]), list.getImage(i));
		assertNotNull(list.getImage(0));

		Phone.select("empty/");
		Displayable empty = Phone.current();
		Phone.display().commandAction(List.SELECT_COMMAND, empty);
		Phone.sleep(300);
		assertSame("an empty folder ignores select", empty, Phone.current());
		Phone.back();
		Phone.until("the folder again", () -> Phone.current() == list);
		Phone.back();
		Phone.until("root1/ again", () -> Phone.current() == root1);
		Phone.back();
		Phone.until("the root list", () -> Phone.items().length > 0 && Phone.items()[0].equals("root1/"));
		Phone.back();
		Phone.until("the exit", () -> !Phone.is("FileSystem"));
		assertFalse(Phone.is("FileSystem"));
	}
}
