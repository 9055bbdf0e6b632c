package pridevel.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import pridevel.Midlet;
import pridevel.gui.gutil.Colors;
import pridevel.gui.gutil.GamesCanvas;
import pridevel.gui.gutil.KeysCodes;
import pridevel.io.File;
import pridevel.util.Instruments;
import pridevel.util.Parser;

/**
 * Plays a quest written in URQ: the text, the buttons, and the operators that lead from one
 * location to the next. Play starts at the first line when the player is first shown.
 */
public class QuestPlayer extends GamesCanvas implements Runnable, Colors, KeysCodes {
	
	// Set by SoftkeyCanvas from the calibration or from the record store "softkeys".
	public static int LEFT_SOFTKEY = LSOFT;
	public static int RIGHT_SOFTKEY = RSOFT;
	
	Displayable previous; // shown again on the right softkey and on quit
	Parser parser; // reads the file; its toLowerCase knows Cyrillic
	String[] lines; // the quest, one Unicode line each, comments cut off
	String[] labels; // label names in lower case, sorted
	String[] labelLines; // the line index of each label, as text, in step with labels
	
	int next; // index of the next line to run
	String rest; // the operators of the current line that have not run yet
	boolean running;
	boolean started;
	Timer timer; // set while a pause waits
	
	StringBuffer text = new StringBuffer();
	Vector buttons = new Vector(); // String[] {label, caption}
	int selected;
	int scroll; // pixels scrolled off the top
	int total; // pixel height of the text and the buttons, as last painted
	int view; // pixel height above the bottom bar
	Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * Goes on with the quest until it waits: for a button, a pause or the player.
	 */
	public void run() {
		synchronized(this) {
			running = true;
			while(running) {
				if(rest == null) {
					// The end of the file waits for a button, as end does.
					if(next >= lines.length)
						break;
					rest = lines[next++];
				}
				String op;
				int amp = rest.indexOf('&');
				if(amp < 0) {
					op = rest;
					rest = null;
				} else {
					op = rest.substring(0, amp);
					rest = rest.substring(amp + 1);
				}
				execute(op);
			}
			running = false;
		}
		show();
	}
	
	void execute(String op) {
		while(op.length() > 0 && op.charAt(0) <= ' ')
			op = op.substring(1);
		int space = op.indexOf(' ');
		String word = parser.toLowerCase(space < 0 ? op : op.substring(0, space));
		String arg = space < 0 ? "" : op.substring(space + 1);
		if(word.equals("p") || word.equals("print")) {
			text.append(arg);
		} else if(word.equals("pln") || word.equals("println")) {
			text.append(arg).append('\n');
		} else if(word.equals("btn")) {
			int comma = arg.indexOf(',');
			String label = comma < 0 ? arg : arg.substring(0, comma);
			buttons.addElement(new String[] {label.trim(), arg.substring(comma + 1).trim()});
		} else if(word.equals("end")) {
			running = false;
		} else if(word.equals("goto")) {
			jump(arg);
		} else if(word.equals("pause")) {
			running = false;
			timer = new Timer();
			timer.schedule(new QuestTimerTask(this), Long.parseLong(arg.trim()));
		} else if(word.equals("quit")) {
			running = false;
			back();
		}
	}
	
	/**
	 * Goes to a label; a label the quest lacks is told on the screen and stops the quest.
	 */
	boolean jump(String label) {
		label = label.trim();
		int i = Instruments.binarySearch(labels, parser.toLowerCase(label));
		if(i < 0) {
			text.append("Метка \"" + label + "\" не найдена\n");
			running = false;
			return false;
		}
		next = Integer.parseInt(labelLines[i]);
		rest = null;
		return true;
	}
	
	void choose(int index) {
		synchronized(this) {
			stopTimer();
			String label = ((String[]) buttons.elementAt(index))[0];
			text.setLength(0);
			buttons.removeAllElements();
			selected = 0;
			scroll = 0;
			if(!jump(label))
				index = -1;
		}
		if(index < 0)
			show();
		else
			run();
	}
	
	void back() {
		stopTimer();
		Display.getDisplay(Midlet.midlet).setCurrent(previous);
	}
	
	void stopTimer() {
		if(timer != null)
			timer.cancel();
		timer = null;
	}
	
	/**
	 * Paints under the lock, but waits for the screen outside it, so that a key pressed meanwhile
	 * on the event thread cannot lock the two threads.
	 */
	void show() {
		synchronized(this) {
			painter(getGraphics());
		}
		flushGraphics(0, 0, getWidth(), getHeight());
	}
	
	protected void showNotify() {
		if(!started) {
			started = true;
			run();
		}
	}
	
	public void keyPressed(int key) {
		int action = getGameAction(key);
		if(key == RIGHT_SOFTKEY) {
			back();
			return;
		} else if(key == JOYFIRE || action == FIRE) {
			if(selected < buttons.size())
				choose(selected);
			return;
		} else if(key == JOYDOWN || action == DOWN) {
			if(scroll + view < total)
				scroll += font.getHeight();
			else if(selected < buttons.size() - 1)
				selected++;
		} else if(key == JOYUP || action == UP) {
			if(selected > 0)
				selected--;
			else if(scroll > 0)
				scroll -= font.getHeight();
		}
		show();
	}
	
	public void painter(Graphics graphics) {
		int width = getWidth();
		int lineHeight = font.getHeight();
		view = getHeight() - lineHeight - 2;
		graphics.setFont(font);
		graphics.setColor(BACKGROUND_COLOR);
		graphics.fillRect(0, 0, width, getHeight());
		
		Vector rows = new Vector();
		wrap(text.toString(), width - 8, rows);
		// first[i] is the first row of button i; first[size] ends the last button.
		int[] first = new int[buttons.size() + 1];
		for(int i = 0; i < buttons.size(); i++) {
			first[i] = rows.size();
			wrap(((String[]) buttons.elementAt(i))[1], width - 8, rows);
		}
		first[buttons.size()] = rows.size();
		total = rows.size() * lineHeight;
		if(scroll > total - view)
			scroll = total - view;
		if(scroll < 0)
			scroll = 0;
		
		int button = 0;
		for(int row = 0; row < rows.size(); row++) {
			int y = row * lineHeight - scroll;
			while(button < buttons.size() && row >= first[button + 1])
				button++;
			graphics.setColor(TEXT_COLOR);
			if(row >= first[0]) {
				if(button == selected) {
					graphics.setColor(SELECTED_COLOR);
					graphics.fillRect(0, y, width - 4, lineHeight);
				}
				graphics.setColor(TEXT_ACTION_COLOR);
			}
			graphics.drawString((String) rows.elementAt(row), 2, y, Graphics.TOP | Graphics.LEFT);
		}
		if(total > view) {
			graphics.setColor(SCROLL_BAR_COLOR);
			graphics.fillRect(width - 3, scroll * view / total, 3, view * view / total);
		}
		
		graphics.setColor(MENU_B);
		graphics.fillRect(0, view, width, getHeight() - view);
		graphics.setColor(BACKGROUND_COLOR);
		graphics.drawString("Назад", width - 2, view + 1, Graphics.TOP | Graphics.RIGHT);
	}
	
	/**
	 * Breaks s into rows no wider than width, at spaces where it can, and at each line break.
	 */
	void wrap(String s, int width, Vector rows) {
		int start = 0;
		int space = -1;
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '\n') {
				rows.addElement(s.substring(start, i));
				start = i + 1;
				space = -1;
				continue;
			}
			if(c == ' ')
				space = i;
			if(i > start && font.substringWidth(s, start, i + 1 - start) > width) {
				int end = space > start ? space : i;
				rows.addElement(s.substring(start, end));
				start = space > start ? space + 1 : i;
				space = -1;
			}
		}
		if(start < s.length())
			rows.addElement(s.substring(start));
	}
	
	/**
	 * Maps a line of Windows-1251 to Unicode. A coded (.qs1) byte b of 32 and up stands for
	 * (31 - b) & 0xFF; bytes below 32 are as they are.
	 */
	static String decode(byte[] bytes, boolean coded) {
		char[] chars = new char[bytes.length];
		for(int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			if(coded && b >= 32)
				b = (31 - b) & 0xFF;
			if(b >= 0xC0)
				chars[i] = (char) (b - 0xC0 + 0x0410);
			else if(b == 0xA8)
				chars[i] = '\u0401';
			else if(b == 0xB8)
				chars[i] = '\u0451';
			else
				chars[i] = (char) b;
		}
		return new String(chars);
	}
	
	public QuestPlayer(Displayable previous, String path, boolean coded) throws IOException {
		super(true, true);
		this.previous = previous;
		StreamConnection connection = File.openConnection(path, Connector.READ);
		Vector lineList = new Vector();
		Vector labelList = new Vector();
		Vector labelLineList = new Vector();
		try {
			InputStream in = connection.openInputStream();
			parser = new Parser(in);
			while(!parser.eof()) {
				String line = decode(parser.readLine(), coded);
				// ';' starts a comment that runs to the end of the line.
				if(line.indexOf(';') >= 0)
					line = line.substring(0, line.indexOf(';'));
				if(line.trim().startsWith(":")) {
					labelList.addElement(parser.toLowerCase(line.trim().substring(1).trim()));
					labelLineList.addElement(Integer.toString(lineList.size()));
				}
				lineList.addElement(line);
			}
			in.close();
		} finally {
			connection.close();
		}
		lines = new String[lineList.size()];
		lineList.copyInto(lines);
		labels = new String[labelList.size()];
		labelList.copyInto(labels);
		labelLines = new String[labels.length];
		labelLineList.copyInto(labelLines);
		Instruments.shellSort(labels, labelLines);
	}
}
