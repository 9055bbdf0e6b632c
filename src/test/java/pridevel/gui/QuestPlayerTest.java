package pridevel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import pridevel.Phone;

/**
 * Quests opened from the list and played with the keys, as a user plays them.
 */
public class QuestPlayerTest {

	static final int FIRE = -5, DOWN = -2;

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

	static void choose(String text) {
		Phone.pressUntil(FIRE, () -> Phone.text().startsWith(text));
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
		Phone.pressUntil(DOWN, () -> (Integer) Phone.get(Phone.current(), "selected") == 1);
		choose("Ждём...");
		assertEquals("the pause waits", "Ждём...", Phone.text());
		Phone.until("the pause to end", () -> Phone.text().equals("Ждём...Дождались.\n"));
		assertEquals("[В пещеру][Выйти]", Phone.buttons());
		choose("Метка");
		assertEquals("Метка \"пещера\" не найдена\n", Phone.text());
		assertEquals("", Phone.buttons());
	}

	@Test
	public void quitLeavesForTheList() throws IOException {
		Displayable list = open("quit", "demo.qst");
		Phone.pressUntil(DOWN, () -> (Integer) Phone.get(Phone.current(), "selected") == 1);
		choose("Ждём...");
		Phone.until("the pause to end", () -> Phone.buttons().length() > 0);
		Phone.press(DOWN);
		Phone.pressUntil(FIRE, () -> Phone.current() == list);
		assertSame(list, Phone.current());
	}
}
