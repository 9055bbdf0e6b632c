package pridevel.gui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import pridevel.Midlet;
import pridevel.io.File;
import pridevel.util.DataManager;

/**
 * This class displays list for the file system
 */
public class FileSystem extends List implements Runnable, CommandListener {
	
	// Icons for quest system
	public static final Image folder = DataManager.loadIcon("/folder.png");
	public static final Image file = DataManager.loadIcon("/file.png");
	public static final Image quest = DataManager.loadIcon("/quest.png");
	public static final Image coded = DataManager.loadIcon("/coded.png");
	public static final Image save = DataManager.loadIcon("/save.png");
	
	Displayable previous; // previous displays to return after back command runs
	int action;	// last action on commandAction() indicates the command priority
	String path;
	
	// Prepare commandAction for execution
	@Override
	public void commandAction(Command cmd, Displayable d) {
		// The implicit list's select command has priority 0; the Back and Exit commands added in
		// the constructor both use priority 1.
		action = cmd.getPriority();
		// Work runs on a new thread so opening a quest does not block the event thread.
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		switch(action) {
		case 0:
			// An empty list would give index -1, so selection is ignored.
			if(size() >= 1) { // Ask selectedIndex to size() because bug selectedIndex is -1 if list is empty
				String selectedFile = getString(getSelectedIndex());
				int type = getType(this, selectedFile);
				switch(type) {
				case 1:
					// open new FileSystem
					Display.getDisplay(Midlet.midlet).setCurrent(new FileSystem(this, path + selectedFile));
					break;
				case 2:
					// open quest
					RecordStore recordStore;
					try {
						// Deleting first makes the new store start empty, so the added record gets
						// id 1, which Midlet reads on start.
						RecordStore.deleteRecordStore("path");
					} catch(RecordStoreException rsce) {}
					try {
						recordStore = RecordStore.openRecordStore("path", true);
						// Stores the directory, not the quest file, so the next launch reopens
						// this folder.
						recordStore.addRecord(path.getBytes(), 0, path.getBytes().length);
						recordStore.closeRecordStore();
					} catch(RecordStoreException rsce) {}
					try {
						Display.getDisplay(Midlet.midlet).setCurrent(new QuestPlayer(this, path + selectedFile, false));
					} catch(IOException ioe) {
						Display.getDisplay(Midlet.midlet).setCurrent(
								new Alert("Error", "An I/O error has ocurred in opening quest!",
								null, AlertType.ERROR), this);
					} catch(RuntimeException re) {
						re.printStackTrace();
						Display.getDisplay(Midlet.midlet).setCurrent(
								new Alert("Error", "An runtime error has ocurred in opening quest!",
										null, AlertType.ERROR), this);
					}
					break;
				case 3:
					// open coded quest
					try {
						RecordStore.deleteRecordStore("path");
					} catch(RecordStoreException rsce) {}
					try {
						recordStore = RecordStore.openRecordStore("path", true);
						recordStore.addRecord(path.getBytes(), 0, path.getBytes().length);
						recordStore.closeRecordStore();
					} catch(RecordStoreException rsce) {}
					try {
						Display.getDisplay(Midlet.midlet).setCurrent(new QuestPlayer(this, path + selectedFile, true));
					} catch(IOException ioe) {
						Display.getDisplay(Midlet.midlet).setCurrent(
								new Alert("Error", "An runtime error has ocurred in opening coded quest!",
										null, AlertType.ERROR), this);
					}
					break;
				}
			}
			break;
		case 1:
			if(previous == null) { // if we've started midlet from menu, exit by back command
				Midlet.midlet.destroyApp(false);
			} else {
				Display.getDisplay(Midlet.midlet).setCurrent(previous);
			}
			break;
		}
	}
	
	/**
	 * Case-insensitive by suffix: 1 folder ("/"), 2 ".qst", 3 ".qs1", 4 ".qsv", 0 anything else.
	 * caller is unused.
	 */
	static int getType(FileSystem caller, String fileName) {
		// Transform fileName to lowercase
		String fileNameLC = fileName.toLowerCase();
		if(fileNameLC.endsWith("/"))
			return 1;
		else if(fileNameLC.endsWith(".qst"))
			return 2;
		else if(fileNameLC.endsWith(".qs1"))
			return 3;
		else if(fileNameLC.endsWith(".qsv"))
			return 4;
		else
			return 0;
	}
	
	/**
	 * Compares to strings ignoring case
	 * @param caller called FileSystem object
	 * @param fileName1 name of first file
	 * @return true if fileName1 above fileName2, otherwise false
	 */
	static boolean isAbove(FileSystem caller, String fileName1, String fileName2) {
		// True means fileName1 sorts after fileName2. Folders always precede files, and within
		// each group names ascend ignoring case.
		if(fileName1.endsWith("/")) {
			if(fileName2.endsWith("/"))
				return compareIgnoreCase(caller, fileName1, fileName2) > 0;
			else
				return false;
		} else {
			if(fileName2.endsWith("/"))
				return true;
			else
				return compareIgnoreCase(caller, fileName1, fileName2) > 0;
		}
	}
	
	/**
	 * Returns a number describing the result of this string relative to the specified another string lexicographically with ignoring case.
	 * 
	 * @param caller called object
	 * @param fileName1
	 * @param fileName2
	 * @return 1 if first string goes over second lexicographically, -1 otherwise, 0 if string are equal
	 */
	static int compareIgnoreCase(FileSystem caller, String fileName1, String fileName2) {
		// Only ASCII A-Z is folded; other letters compare by raw char value. When one name is a
		// prefix of the other, the shorter sorts first: "ab" before "abc".
		int min = Math.min(fileName1.length(), fileName2.length());
		int c1, c2;
		for(int i = 0; i < min; i++) {
			c1 = fileName1.charAt(i);
			if(c1 >= 'A' && c1 <= 'Z')
				c1 += 'a' - 'A';
			c2 = fileName2.charAt(i);
			if(c2 >= 'A' && c2 <= 'Z')
				c2 += 'a' - 'A';
			if(c1 > c2)
				return 1;
			else if(c1 < c2)
				return -1;
		}
		
		if(fileName1.length() > fileName2.length())
			return 1;
		else if(fileName1.length() == fileName2.length())
			return 0;
		else
			return -1;
	}
	
	public FileSystem() {
		this((Displayable) null);
	}
	
	public FileSystem(Displayable previous) {
		this(previous, "");
	}
	
	public FileSystem(String path) {
		this(null, path);
	}
	
	public FileSystem(Displayable previous, String path) {
		super("FileSystem", List.IMPLICIT);
		this.path = path;
		this.previous = previous;
		
		Enumeration fileList;
		
		try {
			// An empty path means the root list; a listing error shows an empty list instead of
			// failing.
			if(path.length() == 0)
				fileList = File.listRoots();
			else
				fileList = File.listDirectory(path);
		} catch(IOException ioe) {
			fileList = new Vector().elements();
		}
		while(fileList.hasMoreElements()) {
			String fileName = (String) fileList.nextElement();
			switch(getType(this, fileName)) {
			case 0:
				append(fileName, file);
				break;
			case 1:
				append(fileName, folder);
				break;
			case 2:
				append(fileName, quest);
				break;
			case 3:
				append(fileName, coded);
				break;
			case 4:
				append(fileName, save);
				break;
			default:
				System.out.println(fileName);
			}
		}
		// Start sorting (Shell Sort)
		int step;
		int j;
		// Steps halve down to 1, for example 5, 2, 1 for ten entries. The final step of 1 is a
		// full insertion sort, so the result is fully ordered.
		for(step = size() >> 1; step > 0; step = step >> 1) {
			for(int i = step; i < size(); i += step) {
				j = i - step;
				while(j >= 0 && isAbove(this, getString(j), getString(j + step))) {
					String bufferString = getString(j);
					// The icon is swapped together with its name so each entry keeps its type
					// icon.
					Image bufferImage = getImage(j);
					set(j, getString(j + step), getImage(j + step));
					set(j + step, bufferString, bufferImage);
					j -= step;
				}
			}
		}
		
		// Subfolders get Back to the previous list; the root list gets Exit.
		if(path.length() > 0)
			addCommand(new Command("Назад", Command.BACK, 1));
		else
			addCommand(new Command("Выход", Command.EXIT, 1));
		setCommandListener(this);
	}
}
