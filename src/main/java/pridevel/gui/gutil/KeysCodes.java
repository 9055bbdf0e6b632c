/*
 * Defines int key codes to compare against the raw code GamesCanvas stores from keyPressed; the
 * digit, star and pound entries are those characters' codes, equal to Canvas KEY_NUM0 to KEY_NUM9,
 * KEY_STAR and KEY_POUND.
 */
package pridevel.gui.gutil;

public interface KeysCodes {

    final int RSOFT = -7;

    final int LSOFT = -6;

    final int JOYUP = -1;

    final int JOYDOWN = -2;

    final int JOYRIGHT = -4;

    final int JOYLEFT = -3;

    final int JOYFIRE = -5;

    final int BACK = -11;

    final int CLEAR = -8;

    final int VOLUP = -36;

    final int VOLDOWN = -37;

    final int PLAYER = -22;

    final int OPERATOR = -20;

    final int STAR = '*';

    final int POUND = '#';
    
    final int N0 = '0';
    final int N1 = '1';
    final int N2 = '2';
    final int N3 = '3';
    final int N4 = '4';
    final int N5 = '5';
    final int N6 = '6';
    final int N7 = '7';
    final int N8 = '8';
    final int N9 = '9';
}
