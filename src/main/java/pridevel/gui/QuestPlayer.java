package pridevel.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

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
public class QuestPlayer extends GamesCanvas implements Runnable, CommandListener, Colors, KeysCodes {
	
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
	// The next pause runs on a timer made ahead of it: MicroEmulator's timer thread can miss a task
	// scheduled while it starts, or while it runs a task, and then waits for good.
	Timer timer = new Timer();
	Timer paused; // set while a pause waits
	Vector calls = new Vector(); // where each proc goes back to: {Integer next, String rest, wait}
	String inputVariable; // input stores the typed text here
	String keyVariable; // set while anykey waits: the variable for the key code, or ""
	
	Hashtable variables = new Hashtable(); // lower-case name: Double or String
	Vector items = new Vector(); // the inventory's item names, in the order they came
	Hashtable counts = new Hashtable(); // lower-case item name: Double count
	boolean inventory; // the inventory is on the screen
	
	String source; // the expression being evaluated
	int at; // the position in source
	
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
			stopTimer();
			running = true;
			while(running) {
				if(rest == null) {
					// The end of the file ends as end does.
					if(next >= lines.length)
						rest = "end";
					else
						rest = substitute(lines[next++]);
				}
				String op;
				int amp = rest.indexOf('&');
				// The operators after if's then and else belong to it.
				if(amp < 0 || keyword(rest).equals("if")) {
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
		String word = keyword(op);
		// Spaces at the end belong to the text.
		while(op.length() > 0 && op.charAt(0) <= ' ')
			op = op.substring(1);
		String arg = op.length() > word.length() ? op.substring(word.length() + 1) : "";
		if(word.equals("p") || word.equals("print")) {
			text.append(arg);
		} else if(word.equals("pln") || word.equals("println")) {
			text.append(arg).append('\n');
		} else if(word.equals("btn")) {
			int comma = arg.indexOf(',');
			String label = comma < 0 ? arg : arg.substring(0, comma);
			buttons.addElement(new String[] {label.trim(), arg.substring(comma + 1).trim()});
		} else if(word.equals("end")) {
			if(calls.isEmpty()) {
				running = false;
			} else {
				Object[] call = (Object[]) calls.lastElement();
				calls.removeElementAt(calls.size() - 1);
				next = ((Integer) call[0]).intValue();
				rest = (String) call[1];
				running = call[2] == null;
			}
		} else if(word.equals("goto")) {
			jump(arg);
		} else if(word.equals("proc")) {
			calls.addElement(new Object[] {new Integer(next), rest, null});
			jump(arg);
		} else if(word.equals("if")) {
			String lower = parser.toLowerCase(arg);
			int then = lower.indexOf(" then ");
			int otherwise = lower.indexOf(" else ", then + 1);
			if(then < 0)
				return;
			if(truth(evaluate(arg.substring(0, then))))
				rest = otherwise < 0 ? arg.substring(then + 6) : arg.substring(then + 6, otherwise);
			else
				rest = otherwise < 0 ? null : arg.substring(otherwise + 6);
		} else if(word.equals("instr")) {
			int equals = arg.indexOf('=');
			variables.put(parser.toLowerCase(arg.substring(0, equals).trim()), arg.substring(equals + 1).trim());
		} else if(word.equals("cls")) {
			cls();
		} else if(word.equals("clsb")) {
			buttons.removeAllElements();
			selected = 0;
		} else if(word.equals("inv+") || word.equals("inv-")) {
			int comma = arg.indexOf(',');
			double n = comma < 0 ? 1 : number(evaluate(arg.substring(0, comma)));
			take(arg.substring(comma + 1).trim(), word.equals("inv+") ? n : -n);
		} else if(word.equals("invkill")) {
			if(arg.trim().length() == 0) {
				items.removeAllElements();
				counts.clear();
			} else {
				take(arg.trim(), -number(value(arg.trim())));
			}
		} else if(word.equals("perkill")) {
			variables.clear();
		} else if(word.equals("input")) {
			running = false;
			inputVariable = parser.toLowerCase(arg.trim());
			TextBox box = new TextBox(arg.trim(), "", 256, TextField.ANY);
			box.addCommand(new Command("OK", Command.OK, 1));
			box.setCommandListener(this);
			Display.getDisplay(Midlet.midlet).setCurrent(box);
		} else if(word.equals("anykey")) {
			running = false;
			keyVariable = parser.toLowerCase(arg.trim());
		} else if(word.equals("pause")) {
			running = false;
			paused = timer;
			timer = new Timer();
			paused.schedule(new QuestTimerTask(this), Long.parseLong(arg.trim()));
		} else if(word.equals("quit")) {
			running = false;
			back();
		} else if(op.indexOf('=') > 0) {
			int equals = op.indexOf('=');
			variables.put(parser.toLowerCase(op.substring(0, equals).trim()), evaluate(op.substring(equals + 1)));
		}
	}
	
	/**
	 * The first word of an operator, in lower case.
	 */
	String keyword(String op) {
		op = op.trim();
		int space = op.indexOf(' ');
		return parser.toLowerCase(space < 0 ? op : op.substring(0, space));
	}
	
	/**
	 * Adds n of an item to the inventory, or takes it away when n is negative; at 0 it is gone.
	 */
	void take(String item, double n) {
		String key = parser.toLowerCase(item);
		Double count = (Double) counts.get(key);
		n += count == null ? 0 : count.doubleValue();
		if(count == null && n > 0)
			items.addElement(item);
		if(n > 0) {
			counts.put(key, new Double(n));
		} else {
			counts.remove(key);
			for(int i = items.size() - 1; i >= 0; i--)
				if(parser.toLowerCase((String) items.elementAt(i)).equals(key))
					items.removeElementAt(i);
		}
	}
	
	void cls() {
		text.setLength(0);
		buttons.removeAllElements();
		selected = 0;
		scroll = 0;
	}
	
	/**
	 * Puts each #name$ in the line: #name$ the value, #%name$ the string value, #/$ a line break.
	 */
	String substitute(String line) {
		StringBuffer out = new StringBuffer();
		int from = 0;
		for(int hash = line.indexOf('#'); hash >= 0; hash = line.indexOf('#', from)) {
			int dollar = line.indexOf('$', hash);
			if(dollar < 0)
				break;
			out.append(line.substring(from, hash));
			String name = line.substring(hash + 1, dollar);
			if(name.equals("/"))
				out.append('\n');
			else if(name.startsWith("%"))
				out.append(value(name.substring(1)) instanceof String ? value(name.substring(1)) : "");
			else
				out.append(format(value(name)));
			from = dollar + 1;
		}
		return out.append(line.substring(from)).toString();
	}
	
	/**
	 * A variable, an item's count, rnd (0 up to 1) or rndN (1 to N); a name never set is 0.
	 */
	Object value(String name) {
		name = parser.toLowerCase(name.trim());
		if(name.startsWith("rnd")) {
			if(name.length() == 3)
				return new Double(Instruments.random(1000000) / 1000000.0);
			try {
				return new Double(Instruments.random(Long.parseLong(name.substring(3))) + 1);
			} catch(NumberFormatException e) {
				// a name such as rndx is a variable
			}
		}
		Object v = variables.get(name);
		if(v == null)
			v = counts.get(name);
		return v == null ? new Double(0) : v;
	}
	
	static String format(Object v) {
		if(v instanceof String)
			return (String) v;
		double d = ((Double) v).doubleValue();
		return d == (long) d ? Long.toString((long) d) : Double.toString(d);
	}
	
	static double number(Object v) {
		if(v instanceof Double)
			return ((Double) v).doubleValue();
		try {
			return Double.parseDouble(((String) v).trim());
		} catch(NumberFormatException e) {
			return 0;
		}
	}
	
	static boolean truth(Object v) {
		return v instanceof String ? ((String) v).length() > 0 : number(v) != 0;
	}
	
	static Double bool(boolean b) {
		return new Double(b ? 1 : 0);
	}
	
	/**
	 * Evaluates an expression: or, and, not, comparisons, + -, * /, then numbers, "strings",
	 * names and parentheses.
	 */
	Object evaluate(String expression) {
		source = expression;
		at = 0;
		return or();
	}
	
	Object or() {
		Object a = and();
		while(word("or"))
			a = bool(truth(a) | truth(and()));
		return a;
	}
	
	Object and() {
		Object a = not();
		while(word("and"))
			a = bool(truth(a) & truth(not()));
		return a;
	}
	
	Object not() {
		if(word("not"))
			return bool(!truth(not()));
		Object a = sum();
		String[] operators = {"<>", "!=", "<=", ">=", "=", "<", ">"};
		for(int i = 0; i < operators.length; i++) {
			if(symbol(operators[i])) {
				Object b = sum();
				double c;
				// Strings compare as strings, ignoring case; a number against a string as its text.
				if(a instanceof String || b instanceof String)
					c = parser.toLowerCase(format(a)).compareTo(parser.toLowerCase(format(b)));
				else
					c = number(a) - number(b);
				switch(i) {
				case 0:
				case 1:
					return bool(c != 0);
				case 2:
					return bool(c <= 0);
				case 3:
					return bool(c >= 0);
				case 4:
					return bool(c == 0);
				case 5:
					return bool(c < 0);
				default:
					return bool(c > 0);
				}
			}
		}
		return a;
	}
	
	Object sum() {
		Object a = product();
		while(true) {
			if(symbol("+")) {
				Object b = product();
				if(a instanceof String || b instanceof String)
					a = format(a) + format(b);
				else
					a = new Double(number(a) + number(b));
			} else if(symbol("-")) {
				a = new Double(number(a) - number(product()));
			} else {
				return a;
			}
		}
	}
	
	Object product() {
		Object a = factor();
		while(true) {
			if(symbol("*"))
				a = new Double(number(a) * number(factor()));
			else if(symbol("/"))
				a = new Double(number(a) / number(factor()));
			else
				return a;
		}
	}
	
	Object factor() {
		if(symbol("(")) {
			Object a = or();
			symbol(")");
			return a;
		}
		if(symbol("-"))
			return new Double(-number(factor()));
		if(symbol("\"")) {
			int end = source.indexOf('"', at);
			String s = source.substring(at, end < 0 ? source.length() : end);
			at = end < 0 ? source.length() : end + 1;
			return s;
		}
		int start = at;
		if(at < source.length() && Character.isDigit(source.charAt(at))) {
			while(at < source.length() && (Character.isDigit(source.charAt(at)) || source.charAt(at) == '.'))
				at++;
			return new Double(Double.parseDouble(source.substring(start, at)));
		}
		while(at < source.length() && isNameChar(source.charAt(at)))
			at++;
		return value(source.substring(start, at));
	}
	
	static boolean isNameChar(char c) {
		return c == '_' || c > 127 || Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c);
	}
	
	boolean symbol(String s) {
		while(at < source.length() && source.charAt(at) <= ' ')
			at++;
		if(!source.startsWith(s, at))
			return false;
		at += s.length();
		return true;
	}
	
	/**
	 * A keyword such as and, in any case, and not the start of a longer name.
	 */
	boolean word(String w) {
		symbol(""); // skips the spaces
		int end = at + w.length();
		if(end > source.length() || !parser.toLowerCase(source.substring(at, end)).equals(w)
				|| end < source.length() && isNameChar(source.charAt(end)))
			return false;
		at = end;
		return true;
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
			cls();
			calls.removeAllElements();
			if(!jump(label))
				index = -1;
		}
		if(index < 0)
			show();
		else
			run();
	}
	
	/**
	 * Runs the label use_<item> as a proc when the quest has it, then waits again.
	 */
	void use(int index) {
		synchronized(this) {
			inventory = false;
			selected = 0;
			scroll = 0;
			String label = "use_" + parser.toLowerCase((String) items.elementAt(index));
			if(Instruments.binarySearch(labels, label) < 0) {
				index = -1;
			} else {
				calls.addElement(new Object[] {new Integer(next), rest, Boolean.TRUE});
				jump(label);
			}
		}
		if(index < 0)
			show();
		else
			run();
	}
	
	/**
	 * The OK of input's text box: stores the text and goes on.
	 */
	public void commandAction(Command command, Displayable box) {
		synchronized(this) {
			variables.put(inputVariable, ((TextBox) box).getString());
		}
		Display.getDisplay(Midlet.midlet).setCurrent(this);
		run();
	}
	
	void back() {
		stopTimer();
		timer.cancel();
		Display.getDisplay(Midlet.midlet).setCurrent(previous);
	}
	
	void stopTimer() {
		if(paused != null)
			paused.cancel();
		paused = null;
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
		int choices = inventory ? items.size() : buttons.size();
		if(keyVariable != null) {
			// anykey: any key goes on
			synchronized(this) {
				if(keyVariable.length() > 0)
					variables.put(keyVariable, new Double(key));
				keyVariable = null;
			}
			run();
			return;
		} else if(key == RIGHT_SOFTKEY) {
			if(!inventory) {
				back();
				return;
			}
			inventory = false;
			selected = 0;
			scroll = 0;
		} else if(key == LEFT_SOFTKEY) {
			inventory = true;
			selected = 0;
			scroll = 0;
		} else if(key == JOYFIRE || action == FIRE) {
			if(selected >= choices)
				return;
			if(inventory)
				use(selected);
			else
				choose(selected);
			return;
		} else if(key == JOYDOWN || action == DOWN) {
			if(scroll + view < total)
				scroll += font.getHeight();
			else if(selected < choices - 1)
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
		
		// The quest's text and buttons, or the inventory's items as buttons
		Vector choices = new Vector();
		String body = text.toString();
		if(inventory) {
			body = items.isEmpty() ? "Инвентарь пуст" : "";
			for(int i = 0; i < items.size(); i++)
				choices.addElement(items.elementAt(i) + " ("
						+ format(counts.get(parser.toLowerCase((String) items.elementAt(i)))) + ")");
		} else {
			for(int i = 0; i < buttons.size(); i++)
				choices.addElement(((String[]) buttons.elementAt(i))[1]);
		}
		Vector rows = new Vector();
		wrap(body, width - 8, rows);
		// first[i] is the first row of choice i; first[size] ends the last choice.
		int[] first = new int[choices.size() + 1];
		for(int i = 0; i < choices.size(); i++) {
			first[i] = rows.size();
			wrap((String) choices.elementAt(i), width - 8, rows);
		}
		first[choices.size()] = rows.size();
		total = rows.size() * lineHeight;
		if(scroll > total - view)
			scroll = total - view;
		if(scroll < 0)
			scroll = 0;
		
		int button = 0;
		for(int row = 0; row < rows.size(); row++) {
			int y = row * lineHeight - scroll;
			while(button < choices.size() && row >= first[button + 1])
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
		graphics.drawString("Инвентарь", 2, view + 1, Graphics.TOP | Graphics.LEFT);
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
