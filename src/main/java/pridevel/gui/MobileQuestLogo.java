/*
 * Splash canvas that paints the player name centred on a plain background and arms the key wait in
 * Midlet.startApp.
 */
package pridevel.gui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import pridevel.Midlet;
import pridevel.gui.gutil.Colors;
import pridevel.gui.gutil.GamesCanvas;

public class MobileQuestLogo extends GamesCanvas implements Colors {
	
	@Override
	public void painter(Graphics graphics) {
		// Light grey background, with the name centred in black.
		graphics.setColor(BACKGROUND_COLOR);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.setColor(TEXT_COLOR);
		String name = "Mobile URQ player";
		// Centring subtracts half the text size: on a 176-wide screen a 100-pixel string starts at
		// x 38; anchor 0 means top-left.
		graphics.drawString(name, getWidth() / 2 - graphics.getFont().stringWidth(name) / 2,
				getHeight() / 2 - graphics.getFont().getHeight() / 2, 0);
	}
	
	public MobileQuestLogo() {
		super(true, true);
		flushGraphics(this);
		Midlet.logoShow = true;
	}
	
}
