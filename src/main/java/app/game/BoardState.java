package app.game;

import java.io.Serializable;

/**
 * The rules a round is played under. Travels inside network messages and the saved game.
 */
public class BoardState implements Serializable {
	/**
	 * Saved games and messages are read back against this value, so keep it unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int fiveCardRanking = FiveCardRanking.DEFAULT;
	public boolean winnerLeads;
	public int flushComparison = ComparisonMode.DEFAULT;
	public int straightVariant = GameVariant.DEFAULT;
	public boolean swapFirstSuits;
	public boolean triplesAllowed;
	public boolean flushAllowed;
	public boolean twoPairAllowed;
	public boolean forceHighestBeforeLastCard;
}
