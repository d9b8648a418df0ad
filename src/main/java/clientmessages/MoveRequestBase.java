/*
 * Serializable base holding a player index; ClientRegionMessage and PlayerIndexRequest extend it,
 * and ClientIdMessage carries it.
 */
package clientmessages;

import java.io.Serializable;

public class MoveRequestBase implements Serializable {
	private static final long serialVersionUID = 1L;
	private int playerIndex;

	public int getPlayerIndex() {
		return playerIndex;
	}

	public void setPlayerIndex(int playerIndex) {
		this.playerIndex = playerIndex;
	}
}
