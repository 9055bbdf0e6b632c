/*
 * Plays quests in QuestPlayer through Phone: open copies a prepared quest from the test resources,
 * play writes one from a string, and each reaches the player from a fresh start. The player's
 * text, buttons and other fields are read by reflection and compared with what the quest's
 * operators should produce.
 */
package pridevel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pridevel.gui.gutil.KeysCodes.JOYDOWN;
import static pridevel.gui.gutil.KeysCodes.JOYFIRE;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import pridevel.Phone;

/**
 * Quests opened from the list and played with the keys, as a user plays them.
 */
public class QuestPlayerTest {

	/** Opens root1/folder/name from the list and returns the folder's list. */
	static Displayable open(String folder, String name) throws IOException {
		Phone.quest(folder, name);
		Phone.startToList(true);
		Phone.select("root1/");
		Phone.select(folder + "/");
		Displayable list = Phone.current();
		Phone.select(name);
		Phone.until("the quest", () -> Phone.is("QuestPlayer"));
		return list;
	}

	/**
	 * Each play writes a new file, q1.qst, q2.qst and so on, so the tests of this class never
	 * overwrite each other's quests.
	 */
	static int quests;

	/** Writes a quest in Windows-1251 and opens it. */
	static void play(String quest) throws IOException {
		String name = "q" + ++quests + ".qst";
		File dir = new File(Phone.ROOT, "lang");
		dir.mkdirs();
		// QuestPlayer.decode reads Windows-1251, mapping bytes from 0xC0 up to the Cyrillic
		// letters.
		Files.write(new File(dir, name).toPath(), quest.getBytes("windows-1251"));
		Phone.startToList(true);
		Phone.select("root1/");
		Phone.select("lang/");
		Phone.select(name);
	}

	static void choose(String text) {
		// Fire chooses the selected button; the wait ends once the next location's text shows,
		// since a press can be lost.
		Phone.pressUntil(JOYFIRE, () -> Phone.text().startsWith(text));
	}

	@Test
	public void plainQuestShowsTextAndButtonsThatLeadBothWaysAndBackReturnsToTheList() throws IOException {
		Displayable list = open("plain", "demo.qst");
		assertEquals("Вы стоите у дома.\n", Phone.text());
		assertEquals("[Пойти в лес][Подождать]", Phone.buttons());
		choose("Вы в лесу.");
		assertEquals("Вы в лесу. Ёлки \nшумят.\n", Phone.text());
		assertEquals("[Вернуться]", Phone.buttons());
		choose("Вы стоите у дома.");
		Phone.press(QuestPlayer.RIGHT_SOFTKEY);
		Phone.until("the list", () -> Phone.current() == list);
	}

	@Test
	public void codedQuestPlaysTheSame() throws IOException {
		open("coded", "demo.qs1");
		assertEquals("Вы стоите у дома.\n", Phone.text());
		choose("Вы в лесу.");
		assertEquals("Вы в лесу. Ёлки \nшумят.\n", Phone.text());
	}

	@Test
	public void pauseGoesOnByItselfAndAMissingLabelIsToldOnTheScreen() throws IOException {
		open("pause", "demo.qst");
		// Down moves the selection only when nothing is left to scroll.
		Phone.pressUntil(JOYDOWN, () -> (Integer) Phone.get(Phone.current(), "selected") == 1);
		choose("Ждём...");
		// The pause has stopped the run, so only the text printed before it shows.
		assertEquals("the pause waits", "Ждём...", Phone.text());
		Phone.until("the pause to end", () -> Phone.text().equals("Ждём...Дождались.\n"));
		Phone.until("a second pause to end", () -> Phone.buttons().equals("[В пещеру][Выйти]"));
		choose("Метка");
		// choose has already cleared the buttons, and jump prints the message and stops, so no
		// button is left.
		assertEquals("Метка \"пещера\" не найдена\n", Phone.text());
		assertEquals("", Phone.buttons());
	}

	@Test
	public void quitLeavesForTheList() throws IOException {
		Displayable list = open("quit", "demo.qst");
		Phone.pressUntil(JOYDOWN, () -> (Integer) Phone.get(Phone.current(), "selected") == 1);
		choose("Ждём...");
		Phone.until("the pause to end", () -> Phone.buttons().length() > 0);
		Phone.press(JOYDOWN);
		// quit calls back, which shows the list again.
		Phone.pressUntil(JOYFIRE, () -> Phone.current() == list);
		assertSame(list, Phone.current());
	}

	@Test
	public void expressionsAssignmentsAndSubstitution() throws IOException {
		// x = 2+3*4 gives 14, as * binds tighter; y = (14-4)/4 = 2.5; z = -14+0.5 = -13.5; "abc" +
		// x gives "abc14", as format drops ".0". u is unset, so #u$ is 0 and #%u$ empty; #%x$ is
		// empty because x is a number. The loop runs 200 times and never prints "out"; a and c
		// both becoming 1 show that rnd3 reached both 1 and 3. After perkill, x is 0.
		play("x = 2+3*4\ny = (x - 4) / 4 & z = -x + 0.5\ns = \"abc\" + x\ninstr t = Привет мир \n"
				+ "pln #x$ #y$ #z$ #%s$ #%t$ [#u$][#%u$][#%x$]#/$end\n"
				+ ":loop\nn = n + 1 & r = rnd3 & f = rnd\nif r < 1 or r > 3 or f < 0 or f >= 1 then p out\n"
				+ "if r = 1 then a = 1 else if r = 3 then c = 1\nif n < 200 then goto loop\npln rnd #a$#c$\n"
				+ "perkill\npln #x$");
		assertEquals("14 2.5 -13.5 abc14 Привет мир [0][][]\nend\nrnd 11\n0\n", Phone.text());
	}

	@Test
	public void conditionsTakeThenOrElseWithTheirOperators() throws IOException {
		// The part after then runs up to " else ", with its own & operators: "t1t2". instr stores
		// the text "ABC", which equals "abc" ignoring case, and "5", which equals 5 as text. "abc"
		// < "abd" gives cmp. A non-empty string is true and unset u is 0, so "bare" prints but
		// "unset" does not.
		play("x = 14 & instr s = ABC & instr n = 5\n"
				+ "if x = 14 then p t1& p t2 else p e1& p e2\n"
				+ "if x <> 14 then p t3 else p e3& p e4\n"
				+ "if x > 2 and x <= 14 and not x < 14 then p and\n"
				+ "if x = 0 or (s = \"abc\" and n = 5) then p str\n"
				+ "if n != 5 or s >= \"abd\" then p no else p cmp\n"
				+ "if s then p bare& if u then p unset\n"
				+ "pln .");
		assertEquals("t1t2e3e4andstrcmpbare.\n", Phone.text());
	}

	@Test
	public void procsNestAndReturnInOrderAndClsClears() throws IOException {
		// Trace: start, then a prints a1 and calls b, which prints b, adds a button, and cls wipes
		// both. b2 follows, each end returns to the operators saved by its proc, giving a2 and
		// then back with a new button. clsb removes that button, and the last end, with no call
		// left, stops.
		play("pln start\nproc a\npln back& btn x, X\nclsb & p after\nend\n"
				+ ":a\npln a1 & proc b & pln a2\nend\n:b\npln b\nbtn x, X\ncls\npln b2\nend");
		assertEquals("b2\na2\nback\nafter", Phone.text());
		assertEquals("", Phone.buttons());
	}

	@Test
	public void inventoryCountsAndUseRunsFromTheInventoryScreen() throws IOException {
		// Item names match ignoring case: 3 Монета minus 1 leaves 2, and inv- 2 removes it.
		// invkill takes away all of камень, leaving ключ and фонарь.
		play("inv+ 3, Монета & inv- монета & inv+ ключ & inv+ фонарь & inv+ камень\n"
				+ "pln #монета$ #ключ$\nif ключ then p key\ninv- 2, монета & invkill камень\n"
				+ "if монета then p coin else p none\n"
				+ "end\n:use_фонарь\npln & pln светло\nend\n:use_камень\npln wrong\nend");
		assertEquals("2 1\nkeynone", Phone.text());
		assertEquals("[ключ, фонарь]", Phone.get(Phone.current(), "items").toString());
		Phone.pressUntil(QuestPlayer.LEFT_SOFTKEY, () -> (Boolean) Phone.get(Phone.current(), "inventory"));
		Phone.pressUntil(JOYDOWN, () -> (Integer) Phone.get(Phone.current(), "selected") == 1);
		// Item 1 is фонарь, whose use_фонарь runs as a proc; "pln" with nothing after it adds only
		// a line break.
		Phone.pressUntil(JOYFIRE, () -> Phone.text().endsWith("светло\n"));
		assertEquals("2 1\nkeynone\nсветло\n", Phone.text());
		Phone.pressUntil(QuestPlayer.LEFT_SOFTKEY, () -> (Boolean) Phone.get(Phone.current(), "inventory"));
		// In the inventory the right softkey returns to the quest instead of the list.
		Phone.pressUntil(QuestPlayer.RIGHT_SOFTKEY, () -> !(Boolean) Phone.get(Phone.current(), "inventory"));
		assertTrue(Phone.is("QuestPlayer"));
	}

	@Test
	public void inputStoresTheTypedTextAndAnykeyTheKey() throws IOException {
		play("input Имя\npln Привет, #%имя$!\nanykey k\npln #k$");
		Phone.until("the text box", () -> Phone.is("TextBox"));
		TextBox box = (TextBox) Phone.current();
		box.setString("Иван");
		// The OK command stores the typed text in имя and runs on.
		Phone.display().commandAction(new Command("OK", Command.OK, 1), box);
		Phone.until("the quest", () -> Phone.is("QuestPlayer"));
		assertEquals("Привет, Иван!\n", Phone.text());
		// anykey stores the key code; '7' is code 55.
		Phone.pressUntil('7', () -> Phone.text().endsWith("55\n"));
	}
}
