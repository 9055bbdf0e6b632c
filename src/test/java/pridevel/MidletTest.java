package pridevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/**
 * Start, calibration and resuming, as a user meets them in the phone.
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
	public void theNextStartResumesInTheFolderOfTheLastQuest() throws IOException {
		Phone.quest("a", "demo.qst");
		Phone.quest("b", "demo.qs1");
		Phone.startToList(true);
		Phone.select("root1/");
		Phone.select("a/");
		Displayable a = Phone.current();
		Phone.select("demo.qst");
		Phone.pressUntil(-7, () -> Phone.current() == a);
		Phone.back();
		Phone.until("root1/", () -> Phone.current() != a);
		Phone.select("b/");
		Phone.select("demo.qs1");
		Phone.startToList(false);
		assertEquals("root1/b/", Phone.get(Phone.current(), "path"));
		assertEquals("demo.qs1", Phone.items()[0]);
	}
}
