package pridevel;

import static org.junit.Assert.fail;
import static pridevel.gui.SoftkeyCanvas.LEFT_PRESSED;
import static pridevel.gui.SoftkeyCanvas.RIGHT_PRESSED;
import static pridevel.gui.gutil.KeysCodes.LSOFT;
import static pridevel.gui.gutil.KeysCodes.RSOFT;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs pridevel.Midlet in MicroEmulator, as a user starts it, and drives it. The MIDlet's classes
 * are loaded by the emulator, so its objects are read through reflection.
 */
public class Phone {

	public static final File HOME;
	public static final File ROOT;

	static {
		try {
			HOME = Files.createTempDirectory("phone").toFile();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.setProperty("user.home", HOME.getPath());
		ROOT = new File(HOME, ".microemulator/filesystem/root1");
		ROOT.mkdirs();
	}

	/** Starts the MIDlet; fresh forgets the record stores of earlier starts. */
	public static void start(boolean fresh) {
		File[] stores = new File(HOME, ".microemulator/suite-null").listFiles();
		if (fresh && stores != null)
			for (File store : stores)
				store.delete();
		// startApp waits on the logo for a key, so the MIDlet starts on a thread of its own.
		new Thread(() -> Headless.main(new String[] {"--rms", "file", "--impl",
				"org.microemu.cldc.file.FileSystem", "pridevel.Midlet"})).start();
		until("the logo", () -> is("MobileQuestLogo"));
	}

	/** Starts the MIDlet and passes the logo and, on a fresh start, the calibration. */
	public static void startToList(boolean fresh) {
		start(fresh);
		pressUntil(LSOFT, () -> !is("MobileQuestLogo"));
		if (is("SoftkeyCanvas")) {
			pressUntil(LSOFT, () -> (Integer) get(current(), "state") == LEFT_PRESSED);
			pressUntil(RSOFT, () -> (Integer) get(current(), "state") == RIGHT_PRESSED);
			pressUntil(LSOFT, () -> !is("SoftkeyCanvas"));
		}
		until("the list", () -> is("FileSystem"));
	}

	/** Copies a quest of src/test/resources/quests into root1/folder. */
	public static void quest(String folder, String name) throws IOException {
		File dir = new File(ROOT, folder);
		dir.mkdirs();
		try (InputStream in = Phone.class.getResourceAsStream("/quests/" + name)) {
			Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return MIDletBridge.getMIDletAccess() == null || display() == null ? null : display().getCurrent();
	}

	public static boolean is(String simpleName) {
		Displayable d = current();
		return d != null && d.getClass().getSimpleName().equals(simpleName);
	}

	public static String[] items() {
		List list = (List) current();
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = list.getString(i);
		return items;
	}

	/** Chooses an entry of the current list and waits for the next screen. */
	public static void select(String name) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(name))
				list.setSelectedIndex(i, true);
		display().commandAction(List.SELECT_COMMAND, list);
		until(name + " opened", () -> current() != list);
	}

	/** The list's Back or Exit command. */
	public static void back() {
		display().commandAction(new Command("Назад", Command.BACK, 1), current());
	}

	public static void press(int key) {
		display().keyPressed(key);
	}

	/** Presses a key until the condition holds: the first presses after a start can be lost. */
	public static void pressUntil(int key, BooleanSupplier condition) {
		for (int i = 0; i < 50; i++) {
			press(key);
			for (int j = 0; j < 10; j++) {
				if (condition.getAsBoolean())
					return;
				sleep(20);
			}
		}
		fail("no effect of key " + key + " on " + current());
	}

	public static void until(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean())
				return;
			sleep(20);
		}
		fail("waited in vain for " + what + "; the screen is " + current());
	}

	/** The quest's text on the current QuestPlayer. */
	public static String text() {
		return get(current(), "text").toString();
	}

	/** The captions of the current QuestPlayer's buttons. */
	public static String buttons() {
		StringBuilder s = new StringBuilder();
		for (Object button : (java.util.Vector<?>) get(current(), "buttons"))
			s.append('[').append(((String[]) button)[1]).append(']');
		return s.toString();
	}

	public static Object get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		throw new IllegalArgumentException(name);
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
