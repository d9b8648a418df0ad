package app.game;

import java.util.ArrayList;

/**
 * The engine's whole state: deck, hands, the plays so far and whose turn it is. Serialized for
 * the saved game.
 */
public class GameState extends BoardState {
	private static final long serialVersionUID = 1L;

	/**
	 * Cards are numbered 1 to 52. A 0 in a hand marks an empty slot.
	 */
	public int[] deck = new int[52];
	public int[] dealtDeck;
	public int[][] hands = new int[4][13];
	public int[][] initialHands;
	public ArrayList<int[]> playHistory = new ArrayList<int[]>();
	public int[] lastPlay;
	/**
	 * -1 means no one has played yet.
	 */
	public int lastPlayerSeat = -1;
	public int currentSeat;
	public int startingSeat;
	public int turnNumber;
	/**
	 * -1 means there is no previous round winner.
	 */
	public int previousWinner = -1;
	public int leadComboType;
	public BotPlayer.Difficulty difficulty = BotPlayer.Difficulty.Medium;

	public GameState() {
		for (int i = 0; i < deck.length; i++) {
			deck[i] = i + 1;
		}
	}
}
