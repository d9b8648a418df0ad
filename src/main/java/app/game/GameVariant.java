package app.game;

/** How straights rank: the Hong Kong rules (2s high) or the Taiwan rules (A-2-3-4-5 lowest). */
public final class GameVariant {
	/**
	 * The tests show A-2-3-4-5 above 2-3-4-5-6 here, but lowest under WHEEL_LOW_STRAIGHTS.
	 */
	public static final int TWO_HIGH_STRAIGHTS = 0;
	public static final int WHEEL_LOW_STRAIGHTS = 1;
	public static final int DEFAULT = TWO_HIGH_STRAIGHTS;
}
