/*
 * Calibration screen that learns the two softkey codes: the first key pressed becomes the left
 * softkey, the second the right, each written at once into QuestPlayer's static fields. A third
 * key saves both codes as a two-byte record in the "softkeys" store and shows the wrapped screen.
 * getNext skips this screen when that record already exists, loading the codes from it instead.
 */
package pridevel.gui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import pridevel.Midlet;
import pridevel.gui.gutil.Colors;
import pridevel.gui.gutil.GamesCanvas;

public class SoftkeyCanvas extends GamesCanvas implements Colors {
	public static final int NO_PRESSED = 0;
	public static final int LEFT_PRESSED = 1;
	public static final int RIGHT_PRESSED = 2;
	RecordStore recordStore;
	Displayable displayable;
	
	/**
	 * Moves only forward through NO_PRESSED, LEFT_PRESSED, RIGHT_PRESSED; painter and keyPressed
	 * both switch on it.
	 */
	int state;
	int leftKey;
	int rightKey;
	
	@Override
	public void painter(Graphics graphics) {
		graphics.setColor(BACKGROUND_COLOR);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		graphics.setFont(font);
		graphics.setColor(TEXT_COLOR);
		
		switch(state) {
		case NO_PRESSED:
			graphics.drawString("Нажмите левую", 5, 5, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("дисплейную клавишу", 5, 5 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
			// Bar at the bottom left marks where the left softkey is expected; the right-key
			// prompt draws it at the bottom right.
			graphics.fillRect(0, getHeight() - 10, 50, 10);
			break;
		case LEFT_PRESSED:
			graphics.drawString("Нажмите правую", 5, 5, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("дисплейную клавишу", 5, 5 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.fillRect(getWidth() - 50, getHeight() - 10, 50, 10);
			break;
		case RIGHT_PRESSED:
			graphics.drawString("Настройка завершена", 5, 5, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("Нажмите любую клавишу", 5, 5 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
			break;
		}
	}
	
	@Override
	public void keyPressed(int key) {
		switch(state) {
		case NO_PRESSED:
			state = LEFT_PRESSED;
			leftKey = key;
			QuestPlayer.LEFT_SOFTKEY = key;
			flushGraphics(this);
			break;
		case LEFT_PRESSED:
			state = RIGHT_PRESSED;
			rightKey = key;
			QuestPlayer.RIGHT_SOFTKEY = key;
			flushGraphics(this);
			break;
		case RIGHT_PRESSED:
			try {
				// Each code is cast to a byte, so only values in -128..127 come back unchanged in
				// getNext; a code of -6 survives, while 200 would return as -56.
				recordStore.addRecord(new byte[] {(byte) leftKey, (byte) rightKey}, 0, 2);
				recordStore.closeRecordStore();
			} catch(RecordStoreException rsce) {}
			Display.getDisplay(Midlet.midlet).setCurrent(displayable);
			break;
		}
	}
	
	public static Displayable getNext(Displayable displayable) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("softkeys", false);
			byte[] b = recordStore.getRecord(1);
			recordStore.closeRecordStore();
			QuestPlayer.LEFT_SOFTKEY = b[0];
			QuestPlayer.RIGHT_SOFTKEY = b[1];
			return displayable;
		} catch(Exception e) {
			// File not exists
		} finally {
			if(recordStore != null) try {
				recordStore.closeRecordStore();
			} catch(RecordStoreException rsce) {}
		}
		return new SoftkeyCanvas(displayable);
	}
	
	public SoftkeyCanvas(Displayable displayable) {
		super(true, true);
		this.displayable = displayable;
		try {
			// Dropping the old store means the record added in keyPressed is the first in a fresh
			// store, which is record 1, the one getNext reads.
			RecordStore.deleteRecordStore("softkeys");
		} catch(RecordStoreException rsce) {}
		try {
			recordStore = RecordStore.openRecordStore("softkeys", true);
		} catch(RecordStoreException rsce) {}
		flushGraphics(this);
	}
}
