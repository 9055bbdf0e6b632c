/*
 * Starts the player: shows the logo until a key is held, then opens the file browser at the saved
 * folder of the last quest, or at the roots, routing it through softkey calibration when no key
 * codes are stored.
 */
package pridevel;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import pridevel.gui.FileSystem;
import pridevel.gui.MobileQuestLogo;
import pridevel.gui.SoftkeyCanvas;

public class Midlet extends MIDlet {
	
	public static Midlet midlet;
	FileSystem fileSystem;
	Displayable nextDisplayable;
	MobileQuestLogo logo;
	public static boolean logoShow;
	String path;
	
	public void startApp() {
		Display.getDisplay(this).setCurrent(logo);
		// Spins on the startApp thread; logoShow was set true by the logo's constructor and clears
		// only once any key state is non-zero.
		while(logoShow) {
			if(logo.getKeyStates() != 0)
				logoShow = false;
		}
		
		if(isFileSystemPath())
			fileSystem = new FileSystem(path);
		else
			fileSystem = new FileSystem();
		nextDisplayable = SoftkeyCanvas.getNext(fileSystem);
		Display.getDisplay(this).setCurrent(nextDisplayable);
	}
	
	public void pauseApp() {
		
	}
	
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
	
	public boolean isFileSystemPath() {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("path", false);
			byte[] b = recordStore.getRecord(1);
			recordStore.closeRecordStore();
			path = new String(b);
			return true;
		} catch(Exception e) {
			if(recordStore != null)
				try { recordStore.closeRecordStore(); } catch(Exception ignored) {}
			return false;
		}
	}
	
	public Midlet() {
		super();
		midlet = this;
		logo = new MobileQuestLogo();
	}
	
}
