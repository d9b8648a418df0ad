/*
 * Draws a horizontal bar as a background rectangle, a fill rectangle and four 2-pixel border
 * lines, all laid out at x, y in the entity's own coordinates. setFill sets the fill width as a
 * percentage of the full width, and border, background and fill each take their own colour.
 */
package app.cards;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;

public class ProgressBar extends Entity {
	private final Line[] borderLines = new Line[4];
	private final Rectangle background;
	private final Rectangle fillBar;

	private final float unitWidth;

	public ProgressBar(float x, float y, float width, float height) {
		background = new Rectangle(x, y, width, height);

		borderLines[0] = new Line(x, y, x + width, y, 2.0f);
		borderLines[1] = new Line(x + width, y, x + width, y + height, 2.0f);
		borderLines[2] = new Line(x + width, y + height, x, y + height, 2.0f);
		borderLines[3] = new Line(x, y + height, x, y, 2.0f);

		// The fill starts at full width until setFill is called.
		fillBar = new Rectangle(x, y, width, height);

		// Attach order sets draw order: the fill draws over the background, and the border lines
		// draw over both.
		super.attachChild(background);
		super.attachChild(fillBar);

		for (int i = 0; i < borderLines.length; i += 1) {
			super.attachChild(borderLines[i]);
		}

		// Equals 1% of the width; a 200-wide bar gives 2 per percent.
		unitWidth = width / 100.0f;
	}

	public void setBorderColor(float r, float g, float b, float a) {
		for (int i = 0; i < borderLines.length; i += 1) {
			borderLines[i].setColor(r, g, b, a);
		}
	}

	/**
	 * Negative input empties the bar; otherwise the width is percent times unitWidth, so 40 on a
	 * 200-wide bar gives 80. The left edge stays fixed at x, so the fill grows to the right.
	 */
	public void setFill(float percent) {
		if (percent < 0f) {
			fillBar.setWidth(0.0f);
			return;
		}

		float width = unitWidth * percent;
		fillBar.setWidth(width);
	}

	public void setBackgroundColor(float r, float g, float b, float a) {
		background.setColor(r, g, b, a);
	}

	public void setFillColor(float r, float g, float b, float a) {
		fillBar.setColor(r, g, b, a);
	}

}
