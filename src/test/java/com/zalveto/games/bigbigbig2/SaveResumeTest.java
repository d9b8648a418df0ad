/*
 * Checks that closing the app in the middle of a round keeps the game. On relaunch, choosing
 * single player offers it back: Yes restores the same hands and play history, and No deals a fresh
 * deck. Hands are compared sorted, so each seat only has to hold the same cards, in any order.
 */
package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.BotPlayer;

@RunWith(RobolectricTestRunner.class)
public class SaveResumeTest {
	private final GameScreens screens = new GameScreens();

	/**
	 * Clones before sorting, so the engine's own hand array keeps its order.
	 */
	private static int[] sorted(int[] cards) {
		int[] copy = cards.clone();
		Arrays.sort(copy);
		return copy;
	}

	@Test
	public void aStoppedGameIsOfferedAndResumesWithTheSameHands() {
		screens.launch();
		screens.startSinglePlayer();
		screens.waitForTurn();
		// Plays the hint once, so the saved game has at least one entry in its play history and is
		// more than a fresh deal.
		screens.tapOn(GameScreens.MARKER);
		screens.waitForTurn();
		BotPlayer before = screens.engine();
		int[][] hands = new int[4][];
		for (int seat = 0; seat < 4; seat++) {
			hands[seat] = sorted(before.state.hands[seat]);
		}
		int plays = before.state.playHistory.size();
		screens.host.close();

		screens.launch();
		screens.tapOn("local_game_button");
		screens.tapOn("single_player_button");
		assertTrue(screens.offers("Yes"));
		screens.host.press("Yes");
		screens.host.waitSeconds(1);

		BotPlayer after = screens.engine();
		assertEquals(plays, after.state.playHistory.size());
		for (int seat = 0; seat < 4; seat++) {
			assertArrayEquals(hands[seat], sorted(after.state.hands[seat]));
		}
		// A 0 entry is an empty hand slot and is skipped; every other card must have a drawn
		// sprite whose description starts with its card name followed by "at".
		for (int card : after.state.hands[0]) {
			if (card != 0) {
				assertNotNull(screens.find(GameScreens.card(card) + "at"));
			}
		}
	}

	@Test
	public void decliningTheSavedGameDealsANewOne() {
		screens.launch();
		screens.startSinglePlayer();
		screens.waitForTurn();
		int[] dealt = screens.engine().state.dealtDeck.clone();
		screens.host.close();

		screens.launch();
		screens.tapOn("local_game_button");
		screens.tapOn("single_player_button");
		screens.host.press("No");
		screens.host.waitSeconds(3);
		// Compares contents, because dealt is a clone and is always a different array from the
		// engine's.
		assertTrue(!Arrays.equals(dealt, screens.engine().state.dealtDeck));
	}
}
