/*
 * Defines shared color constants as packed 0xRRGGBB ints, the form Graphics.setColor(int) accepts.
 */
package pridevel.gui.gutil;

public interface Colors {
    final int MENU_B = 0x030303;
    final int BACKGROUND_COLOR = 0xDEDEDE;
    final int SCROLL_BAR_COLOR = 0x909090;
    final int SELECTED_COLOR = 0x797979;

    final int TEXT_COLOR = 0x000000;
    final int TEXT_ACTION_COLOR = 0x000000;
}
