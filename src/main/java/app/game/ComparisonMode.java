/*
 * Flush comparison modes: by suit, the default, or by highest card.
 */
package app.game;

/** How two flushes compare. */
public final class ComparisonMode {
	public static final int RANK_BY_SUIT = 0;
	public static final int RANK_BY_HIGHEST_CARD = 1;
	public static final int DEFAULT = RANK_BY_SUIT;
}
