/*
 * Serializable payload for ScoreMessage holding one int score, 0 until set.
 */
package messages;

import java.io.Serializable;

public class ScoreHolder implements Serializable
{
	private static final long serialVersionUID = -9197203235682349331L;
	
	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
