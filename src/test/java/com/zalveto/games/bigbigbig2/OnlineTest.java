/*
 * Runs a real OnlineServer on its fixed port for each test, then opens the online screen and waits
 * for quick match, so every test starts signed in; the server is closed after the test. Tests
 * check the account figures drawn at their places, the leaderboard rows, an unpaid coin purchase,
 * and a full quick match. In that match one move is chosen with the engine's hard play and tapped
 * card by card, and later turns play the hint. The results are then checked on the account screen
 * and on the player's leaderboard row.
 */
package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.cards.ScoreStore;
import app.game.BotPlayer;
import onlineserver.OnlineServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	private final GameScreens screens = new GameScreens();
	private OnlineServer server;

	@Before
	public void signIn() throws Exception {
		server = new OnlineServer(OnlineServer.PORT);
		server.start();
		screens.launch();
		screens.tapOn("online_game_button");
		screens.waitFor("quickmatchbutton");
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void signingInShowsTheAccount() {
		// Positions are pinned where the same text could appear elsewhere, such as the figure
		// drawn at 231,170.
		for (String shown : new String[] { "Text \"Player\"", "Text \"1000\" at 231,170", "Text \"0/0\"", "Text \"1\" at 231,238",
				"Text \"500\" at 231,272", "defaultpic" }) {
			assertNotNull(shown, screens.find(shown));
		}
	}

	@Test
	public void theLeaderboardListsThePlayers() {
		screens.tapOn("leaderboardbutton");
		// Leaderboard rows are drawn as "<n>. <name>", so ". Player\"" finds the player's row.
		screens.waitFor(". Player\"");
		for (String bot : new String[] { "Bot 1", "Bot 2", "Bot 3" }) {
			assertNotNull(screens.find(". " + bot + "\""));
		}
		screens.host.back();
		assertNotNull(screens.find("quickmatchbutton"));
	}

	@Test
	public void buyingCoinsGetsTheUnpaidAnswerAndBuyingIsEnabledAgain() {
		screens.tapOn("buycoinsbutton");
		assertTrue(screens.offers("1200 coins"));
		screens.host.press("100 coins");
		assertEquals("The coin purchase did not go through.", screens.host.latestToast());
		assertNotNull(screens.find("buycoinsbutton tile 0"));
	}

	@Test
	public void aMatchIsPlayedWithTheServerToItsEnd() {
		screens.tapOn("quickmatchbutton");
		screens.host.press("Hong Kong");
		screens.waitFor("Text \"Bot 2\"");
		assertNotNull(screens.find("Text \"6...\""));
		screens.waitFor("playbutton");
		screens.closeInstructions();

		BotPlayer engine = screens.engine();
		assertEquals(13, engine.countHandCards(0));
		int cards = engine.countHandCards(0);
		screens.waitForTurn();
		// chooseHardPlay gives null when it finds no play; the player then passes, for up to 20
		// turns, until a play is found.
		int[] play = engine.chooseHardPlay();
		for (int i = 0; play == null && i < 20; i++) {
			screens.tapOn("passbutton");
			screens.waitForTurn();
			play = engine.chooseHardPlay();
		}
		for (int card : play) {
			// GameScreens.card gives the deck cell that this card's image is drawn from, so find
			// locates its line; each tap lands at a fifth of the card's width.
			screens.tapOn(GameScreens.card(card), 0.2f, 0.5f);
		}
		screens.tapOn("playbutton");
		// One second of game time gives the server time to send the move back, since until then
		// the hand is unchanged.
		screens.host.waitSeconds(1);
		// the client applies its own move only when the server relays it back
		assertEquals(cards - play.length, engine.countHandCards(0));

		for (int i = 0; i < 3000 && screens.find("scoreboard") == null; i++) {
			screens.hintOnTurn();
			screens.host.waitSeconds(0.1f);
		}
		screens.waitFor("scoreboard");
		ScoreStore scores = ReflectionHelpers.getField(screens.host.activity(), "scoreBoard");
		// Expected points are 1000 plus seat 0's score for the round in levels[3], so a round
		// score of -12 gives "Text \"988\"".
		String points = "Text \"" + (1000 + scores.levels[3].roundScores[0]) + "\"";
		// The player has played one game, and won it only if seat 0 is the winner, giving 1/1 or
		// 0/1.
		String winsAndGames = "Text \"" + (scores.winner == 0 ? 1 : 0) + "/1\"";
		// After the results the screen moves on by itself; the wait ends once a table with Bot 2
		// is drawn again.
		screens.host.waitSeconds(6);
		screens.waitFor("Text \"Bot 2\"");

		screens.host.back();
		screens.host.press("Yes");
		screens.waitFor("quickmatchbutton");
		assertNotNull(screens.find(points + " at 231,170"));
		assertNotNull(screens.find(winsAndGames));
		screens.tapOn("leaderboardbutton");
		screens.waitFor(". Player\"");
		// Keeps the y coordinate of the player's leaderboard line, so the win count can be matched
		// on that same row.
		String row = screens.find(". Player\"").replaceAll(".* at [0-9]+,([0-9]+) .*", "$1");
		screens.waitFor(points + " at ");
		screens.until("never on the Player's row: " + winsAndGames,
				() -> screens.host.activity().getEngine().describeFrame().matches("(?s).*" + winsAndGames + " at [0-9]+," + row + " .*"));
	}
}
