/*
 * Plain mutable record of one player's lobby details and avatar URL.
 */
package app.cards;

public class PlayerInfo {
	public String name;
	public String avatarUrl;

	public int score;
	public int wins;
	public int games;

	public String status;
}
