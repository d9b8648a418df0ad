/*
 * Constants selecting the five-card ranking; STANDARD is the default.
 */
package app.game;

public final class FiveCardRanking {
	public static final int STANDARD = 0;
	public static final int BOMBS = 1;
	public static final int DEFAULT = STANDARD;
}
