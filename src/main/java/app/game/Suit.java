package app.game;

/**
 * Which block of card numbers holds the lowest suit (firstBlock) and the next one (secondBlock).
 * The engine swaps them for rules where clubs are the smallest suit.
 */
public final class Suit {
	/**
	 * These are static, so they are shared by every engine in the process. Changing them affects
	 * all engines.
	 */
	public static int firstBlock = 0;
	public static int secondBlock = 1;
}
