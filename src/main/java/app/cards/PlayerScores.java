package app.cards;

/**
 * One difficulty's scores per seat: the last round's, the running totals and the rounds won.
 */
public class PlayerScores {
	/**
	 * Each array is indexed by seat, 0 to 3.
	 */
	public int[] roundScores = new int[4];
	public int[] totalScores = new int[4];
	public int[] gamesWon = new int[4];
}
