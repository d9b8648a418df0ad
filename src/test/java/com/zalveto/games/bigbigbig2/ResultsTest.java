/*
 * Plays single-player rounds to the scoreboard by tapping the hint on each of the player's turns,
 * then checks the results screen and the scores kept in ScoreStore. playToResults gives every test
 * the same finished round. storedScores builds a new ScoreStore from the Robolectric application
 * on each call, so it reads whatever loadScores finds at that moment. The tests cover the win or
 * lose banner and the trophy row's count, play again dealing a new deck, leaving and resuming to
 * the results, and scores surviving a relaunch until reset clears only the Medium level.
 */
package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cards.ScoreStore;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
	/**
	 * Index into ScoreStore.levels; the reset dialog's text "Reset the scores for Medium?" ties
	 * index 1 to Medium, and an "Easy" preference key shows up under index 0.
	 */
	private static final int MEDIUM = 1;

	private final GameScreens screens = new GameScreens();

	/** Plays the player's turns by hint until the results show. */
	private void playToResults() {
		screens.launch();
		screens.startSinglePlayer();
		// Up to 3000 hint taps at 0.1 s each, about 300 simulated seconds; the loop stops as soon
		// as a scoreboard is found.
		for (int i = 0; i < 3000 && screens.find("scoreboard") == null; i++) {
			screens.hintOnTurn();
			screens.host.waitSeconds(0.1f);
		}
		screens.waitFor("scoreboard");
	}

	private static ScoreStore storedScores() {
		ScoreStore store = new ScoreStore(RuntimeEnvironment.getApplication());
		store.loadScores();
		return store;
	}

	@Test
	public void aRoundEndsWithTheResultsAndPlayAgainDealsAgain() {
		playToResults();
		// Seat 0 is the player, so an empty hand at seat 0 must show "you_win" and any other seat
		// "you_lose".
		int winner = screens.engine().findEmptyHand();
		assertNotNull(screens.find(winner == 0 ? "you_win" : "you_lose"));
		// After one finished round, the winner's won count for Medium is exactly 1.
		assertEquals(1, storedScores().levels[MEDIUM].gamesWon[winner]);
		// Takes the y coordinate from a frame line such as "Sprite trophy … at 480,210 …", giving
		// "210", so the next check looks for the count "1" at x 532 on the trophy's row.
		String winnerRow = screens.find("Sprite trophy").replaceAll(".* at [0-9]+,([0-9]+) .*", "$1");
		assertTrue(screens.host.activity().getEngine().describeFrame().contains("Text \"1\" at 532," + winnerRow));

		int[] dealt = screens.engine().state.dealtDeck;
		screens.tapOn("newgamebutton");
		screens.host.waitSeconds(3);
		// Compares references, so play again has to store a new deck array, not refill the old
		// one.
		assertTrue(dealt != screens.engine().state.dealtDeck);
		screens.waitForTurn();
		// split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
		// MARKER occurrences; exactly one marker must be drawn after the new deal.
		assertEquals(1, screens.host.activity().getEngine().describeFrame().split(java.util.regex.Pattern.quote(GameScreens.MARKER), -1).length - 1);
	}

	@Test
	public void leaveInSinglePlayReturnsToTheMenuAndResumeShowsTheResultsAgain() {
		playToResults();
		screens.tapOn("okbutton");
		assertNull(screens.find("scoreboard"));
		screens.tapOn("local_game_button");
		screens.tapOn("single_player_button");
		screens.host.press("Yes");
		assertNotNull(screens.find("scoreboard"));
		assertNotNull(screens.find("newgamebutton"));
	}

	@Test
	public void scoresAreKeptAcrossRestartsUntilReset() {
		playToResults();
		int[] totals = storedScores().levels[MEDIUM].totalScores.clone();
		assertTrue(Arrays.stream(totals).anyMatch(score -> score != 0));
		screens.host.close();
		// Writes an Easy-level count into the "Big2" preferences while the app is closed, so the
		// reset check can show that level 0 survives a Medium reset.
		RuntimeEnvironment.getApplication().getSharedPreferences("Big2", 0).edit().putInt("EasyPlayer1GamesWon", 7).commit();
		screens.launch();
		assertArrayEquals(totals, storedScores().levels[MEDIUM].totalScores);

		playToResults();
		screens.tapOn("resetbutton");
		assertEquals("Reset the scores for Medium?", org.robolectric.Shadows.shadowOf(
				(android.app.AlertDialog) screens.host.openDialog()).getMessage().toString());
		screens.host.press("OK");
		// All four seats must read zero after the reset.
		assertArrayEquals(new int[4], storedScores().levels[MEDIUM].totalScores);
		assertArrayEquals(new int[4], storedScores().levels[MEDIUM].gamesWon);
		assertEquals(7, storedScores().levels[0].gamesWon[0]);
		String trophyRow = screens.find("Sprite trophy").replaceAll(".* at [0-9]+,([0-9]+) .*", "$1");
		assertTrue(screens.host.activity().getEngine().describeFrame().contains("Text \"0\" at 532," + trophyRow));
	}
}
