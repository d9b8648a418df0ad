/*
 * A 40-pixel square turn marker with a 6-pixel countdown bar 4 pixels below it, both hidden at
 * first. setState refills the bar and onUpdate drains it each frame. hide hides both, while show
 * only makes the square visible.
 */
package app.cards;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Marks whose turn it is. setState starts that seat's turn timer, a bar under the marker that
 * empties over the turn's seconds. Tapping the shown marker calls onTap.
 */
public class IndicatorSprite extends Rectangle {

	private static final float SIZE = 40;

	private final float turnSeconds;
	private final ProgressBar timerBar;
	private float secondsLeft;

	public IndicatorSprite(int turnSeconds, float x, float y) {
		super(x, y, SIZE, SIZE);
		this.turnSeconds = turnSeconds;
		setColor(1f, 0.85f, 0.2f);
		timerBar = new ProgressBar(0, SIZE + 4, SIZE, 6);
		timerBar.setBackgroundColor(0.2f, 0.2f, 0.2f, 1f);
		timerBar.setFillColor(0.3f, 0.9f, 0.3f, 1f);
		timerBar.setVisible(false);
		attachChild(timerBar);
		setVisible(false);
	}

	public void onTap() {
	}

	public void show() {
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
		timerBar.setVisible(false);
	}

	public void setState(int seat) {
		secondsLeft = turnSeconds;
		timerBar.setFill(100);
		timerBar.setVisible(true);
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		super.onUpdate(secondsElapsed);
		// Once secondsLeft reaches zero the bar stops changing; a turn length of 0 sets
		// secondsLeft to 0, so the division is never reached.
		if (timerBar.isVisible() && secondsLeft > 0) {
			// Clamped at zero, and the fill is the percent of the turn left; e.g. a 20-second turn
			// after 5 seconds has 15 left, so the fill is 75.
			secondsLeft = Math.max(0, secondsLeft - secondsElapsed);
			timerBar.setFill(100 * secondsLeft / turnSeconds);
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		if (isVisible() && event.isActionUp()) {
			onTap();
		}
		// A hidden marker reports the touch as unhandled, so it neither fires onTap nor takes the
		// touch from other areas.
		return isVisible();
	}
}
