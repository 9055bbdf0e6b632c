/*
 * Starts the MIDlet in the emulator through Phone and checks what a user meets: the logo, the
 * softkey calibration, then the folder list, and on a second start that keeps the record stores,
 * that the calibration is skipped and the list opens in the folder of the last quest. Each step
 * presses a key until the screen changes, because early presses can be lost.
 */
package pridevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pridevel.gui.SoftkeyCanvas.LEFT_PRESSED;
import static pridevel.gui.SoftkeyCanvas.RIGHT_PRESSED;
import static pridevel.gui.gutil.KeysCodes.LSOFT;
import static pridevel.gui.gutil.KeysCodes.RSOFT;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/**
 * Start, calibration and resuming, as a user meets them in the phone.
 */
public class MidletTest {

	@Test
	public void logoThenCalibrationThenRootListAndLaterStartsSkipCalibration() {
		// True deletes the record stores, so softkeys saved by an earlier start cannot skip the
		// calibration.
		Phone.start(true);
		Phone.sleep(300);
		assertTrue("the logo waits for a key", Phone.is("MobileQuestLogo"));
		Phone.pressUntil(LSOFT, () -> Phone.is("SoftkeyCanvas"));
		// The calibration takes the left softkey first, then the right; its state field shows when
		// each was taken.
		Phone.pressUntil(LSOFT, () -> (Integer) Phone.get(Phone.current(), "state") == LEFT_PRESSED);
		Phone.pressUntil(RSOFT, () -> (Integer) Phone.get(Phone.current(), "state") == RIGHT_PRESSED);
		Phone.pressUntil('5', () -> Phone.is("FileSystem"));
		assertTrue(java.util.Arrays.asList(Phone.items()).contains("root1/"));

		// False keeps the record stores, so the softkeys saved above are read again.
		Phone.start(false);
		Phone.pressUntil('5', () -> !Phone.is("MobileQuestLogo"));
		assertTrue("the saved softkeys skip the calibration", Phone.is("FileSystem"));
	}

	@Test
	public void theNextStartResumesInTheFolderOfTheLastQuest() throws IOException {
		Phone.quest("a", "demo.qst");
		Phone.quest("b", "demo.qs1");
		Phone.startToList(true);
		Phone.select("root1/");
		Phone.select("a/");
		Displayable a = Phone.current();
		Phone.select("demo.qst");
		// The right softkey on the quest player shows again the list it was opened from.
		Phone.pressUntil(RSOFT, () -> Phone.current() == a);
		Phone.back();
		Phone.until("root1/", () -> Phone.current() != a);
		Phone.select("b/");
		Phone.select("demo.qs1");
		// demo.qs1 was opened last, so the new start lands in root1/b/, whose first entry is that
		// quest.
		Phone.startToList(false);
		assertEquals("root1/b/", Phone.get(Phone.current(), "path"));
		assertEquals("demo.qs1", Phone.items()[0]);
	}
}
