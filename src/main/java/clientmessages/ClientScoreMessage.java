/*
 * Serializable score and int grid with getters only; ClientBoardUpdateMessage carries it as its
 * payload.
 */
package clientmessages;

import java.io.Serializable;

public class ClientScoreMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int score;
	private int[] grid;

	public int getScore() {
		return score;
	}

	public int[] getGrid() {
		return grid;
	}
}
