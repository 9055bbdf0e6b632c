/*
 * Builds a folder holding subfolders and files of several kinds, then checks that the list puts
 * folders first, each ending in "/", and then files, sorted by name ignoring case, each with the
 * icon of its kind. It also checks that select in an empty folder does nothing and that Back
 * climbs to the root list and then exits.
 */
package pridevel.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import pridevel.Phone;

/**
 * Browsing the phone's file system, as a user does it. The exit ends the MIDlet for good: the
 * emulator starts none after it in the same JVM, so each test class has a JVM of its own.
 */
public class FileSystemTest {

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
		// "A/" before "b/" and "a.qsv" before "Readme.txt" show that case is ignored.
		assertArrayEquals(new String[] {"A/", "b/", "empty/", "a.qsv", "c.QS1", "Readme.txt", "z.qst"},
				Phone.items());
		String[] icons = {"folder", "folder", "folder", "save", "coded", "file", "quest"};
		// Phone.get reads the list's image field named by the icon, so c.QS1 must get the same
		// Image as the field "coded" despite its upper-case extension.
		for (int i = 0; i < icons.length; i++)
			assertSame(icons[i], Phone.get(list, icons[i]), list.getImage(i));
		// With two nulls assertSame would pass, so the folder icon is checked to exist.
		assertNotNull(list.getImage(0));

		Phone.select("empty/");
		Displayable empty = Phone.current();
		// The empty folder has no entry to choose, so the select command is sent straight to it.
		Phone.display().commandAction(List.SELECT_COMMAND, empty);
		Phone.sleep(300);
		assertSame("an empty folder ignores select", empty, Phone.current());
		Phone.back();
		Phone.until("the folder again", () -> Phone.current() == list);
		Phone.back();
		Phone.until("root1/ again", () -> Phone.current() == root1);
		Phone.back();
		Phone.until("the root list", () -> Phone.items().length > 0 && Phone.items()[0].equals("root1/"));
		// Back at the root list ends the MIDlet and returns to the emulator's launcher.
		Phone.back();
		Phone.until("the exit to the emulator's launcher", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
