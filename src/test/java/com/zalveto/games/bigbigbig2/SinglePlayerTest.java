/*
 * Drives single-player games through the GameScreens helper and checks them against the BotPlayer
 * engine's state. The tests check the main menu, the 13-card deals, legal and illegal plays by the
 * player, and what a tap on the turn marker does. The marker plays the hint, two quick taps must
 * play only once, and with AutoPass a hinted pass must leave the next turn to the bot. For the
 * timing cases, the test holds the engine thread by posting work to its Handler.
 */
package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.os.Handler;

import app.game.BotPlayer;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
	private final GameScreens screens = new GameScreens();

	@Test
	public void startShowsTheMainMenu() {
		screens.launch();
		for (String item : new String[] { "gamelogo", "local_game_button", "online_game_button", "remove_ads_button",
				"settings_icon", "help_icon", "about_icon", "more_games_icon" }) {
			assertNotNull(item, screens.find(item));
		}
	}

	@Test
	public void singlePlayerDealsAndTakesOnlyLegalPlays() {
		screens.launch();
		screens.startSinglePlayer();
		BotPlayer engine = screens.engine();
		for (int seat = 0; seat < 4; seat++) {
			// Four seats of 13 make the full 52-card deal.
			assertEquals(13, engine.countHandCards(seat));
		}
		for (int card : engine.state.hands[0]) {
			assertNotNull(card + " " + GameScreens.card(card) + "\n" + java.util.Arrays.toString(engine.state.hands[0]) + "\n" + screens.host.describe(), screens.find(GameScreens.card(card)));
		}
		int[] play = null;
		// On each of up to 20 player turns, the engine's hard search looks for a play; null means
		// it found none, so the player passes and the loop waits for the next turn.
		for (int turn = 0; turn < 20 && play == null; turn++) {
			screens.waitForTurn();
			play = engine.chooseHardPlay();
			if (play == null) {
				screens.tapOn("passbutton");
			}
		}
		assertNotNull(play);

		int illegal = 0;
		// Keeps the last card in hand that cannot be played alone on the current table; 0 entries
		// are empty slots.
		for (int card : engine.state.hands[0]) {
			if (card != 0 && !engine.canPlay(new int[] { card })) {
				illegal = card;
			}
		}
		if (illegal != 0) {
			screens.tapOn(GameScreens.card(illegal), 0.2f, 0.5f);
			// The play button's tile goes with the selection: "tile 2" here for an illegal one,
			// "tile 0" later for a legal one. Tapping play with an illegal selection leaves seat 0
			// to move.
			assertTrue(screens.find("playbutton").contains("tile 2"));
			screens.tapOn("playbutton");
			assertEquals(0, engine.state.currentSeat);
			// Tapping the illegal card a second time takes it out of the selection before the
			// legal play is picked.
			screens.tapOn(GameScreens.card(illegal), 0.2f, 0.5f);
		}
		int cardsBefore = engine.countHandCards(0);
		for (int card : play) {
			screens.tapOn(GameScreens.card(card), 0.2f, 0.5f);
		}
		assertTrue(screens.find("playbutton").contains("tile 0"));
		screens.tapOn("playbutton");
		screens.host.waitSeconds(1);
		assertEquals(cardsBefore - play.length, engine.countHandCards(0));
		// The word boundaries keep card 5 from matching 15 or 25 in the printed hand, so only the
		// exact card number counts as still held.
		assertFalse(java.util.Arrays.toString(engine.state.hands[0]).matches(".*\\b" + play[0] + "\\b.*"));
	}

	@Test
	public void tappingTheTurnMarkerPlaysTheHint() {
		screens.launch();
		screens.startSinglePlayer();
		BotPlayer engine = screens.engine();
		screens.waitForTurn();
		int plays = engine.state.playHistory.size();
		int cards = engine.countHandCards(0);
		screens.tapOn(GameScreens.MARKER);
		screens.host.waitSeconds(1);
		assertTrue(engine.state.playHistory.size() > plays);
		// The entry added at index plays is the hint that was taken; a null entry is a pass, which
		// removes no cards.
		int[] hint = engine.state.playHistory.get(plays);
		assertEquals(cards - (hint == null ? 0 : hint.length), engine.countHandCards(0));
	}

	@Test
	public void twoQuickTapsOnTheMarkerPlayOnlyThePlayersHint() throws Exception {
		screens.launch();
		screens.startSinglePlayer();
		BotPlayer engine = screens.engine();
		// Reads the activity's private engineHandler field to get at the engine thread's queue.
		Handler engineThread = ReflectionHelpers.getField(screens.host.activity(), "engineHandler");
		// Taps twice on the player's turns, the engine thread held busy meanwhile as a slow first
		// search holds it, until a turn after which Player 2 has a play that a second search finds.
		boolean playerTwoCanPlay = false;
		for (int turn = 0; turn < 40 && !playerTwoCanPlay; turn++) {
			// Also deals again whenever a round has ended, so the loop always reaches another
			// player turn.
			screens.until("never the player's turn", () -> {
				if (screens.find("newgamebutton") != null) {
					screens.tapOn("newgamebutton");
				}
				return engine.state.currentSeat == 0 && screens.find("playbutton") != null;
			});
			int plays = engine.state.playHistory.size();
			int botCards = engine.countHandCards(1);
			String marker = screens.find(GameScreens.MARKER);
			CompletableFuture<Void> tapped = new CompletableFuture<>();
			// The engine thread blocks on join until tapped completes, so both touches are queued
			// before any search they start can run.
			engineThread.post(tapped::join);
			screens.touchAt(marker, GameScreens.MARKER, 0.5f, 0.5f);
			screens.touchAt(marker, GameScreens.MARKER, 0.5f, 0.5f);
			tapped.complete(null);
			CompletableFuture<Void> searched = new CompletableFuture<>();
			// A task posted after the taps runs only once the work queued before it is done, so by
			// the 30 s get, both taps have been handled.
			engineThread.post(() -> searched.complete(null));
			searched.get(30, TimeUnit.SECONDS);
			assertEquals(plays + 1, engine.state.playHistory.size());
			// Exactly one play was added and seat 1 lost no cards, so the second tap did not play
			// on the bot's turn.
			assertEquals(botCards, engine.countHandCards(1));
			playerTwoCanPlay = engine.state.currentSeat == 1 && engine.chooseHardPlay() != null;
			screens.host.waitSeconds(0.5f);
		}
		assertTrue(playerTwoCanPlay);
	}

	@Test
	public void aQuickHintLeavesPlayAndPassOffOnTheBotsTurns() {
		screens.launch();
		screens.startSinglePlayer();
		BotPlayer engine = screens.engine();
		screens.until("never the player's turn", () -> engine.state.currentSeat == 0 && screens.find(GameScreens.MARKER) != null);
		// On the player's turn the marker can be drawn while the play button is not yet shown.
		assertNull(screens.find("playbutton"));
		screens.tapOn(GameScreens.MARKER);
		// Samples for about 1.5 s; the play button may only be present while seat 0 is to move.
		for (int i = 0; i < 15; i++) {
			screens.host.waitSeconds(0.1f);
			assertTrue(engine.state.currentSeat == 0 || screens.find("playbutton") == null);
		}
	}

	@Test
	public void withAutoPassAQuickHintLeavesTheNextTurnToTheBot() {
		// Stored before launch, so the game starts with AutoPass on.
		RuntimeEnvironment.getApplication().getSharedPreferences("Big2", 0).edit().putBoolean("AutoPass", true).commit();
		screens.launch();
		screens.startSinglePlayer();
		BotPlayer engine = screens.engine();
		screens.waitForTurn();
		// The marker's description on the player's own turn; finding the same description later
		// means the marker is back at the player.
		String ownMarker = screens.find(GameScreens.MARKER);
		// Hint-plays the player's turns (and deals again after a round) until one that auto pass
		// would pass.
		screens.until("never a turn to pass", () -> {
			if (screens.find("newgamebutton") != null) {
				screens.tapOn("newgamebutton");
			}
			screens.hintOnTurn();
			screens.host.waitSeconds(0.05f);
			return engine.state.currentSeat == 0 && ownMarker.equals(screens.find(GameScreens.MARKER))
					&& engine.isUnbeatenAt(0);
		});
		screens.host.waitSeconds(0.3f);
		int plays = engine.state.playHistory.size();
		screens.tapOn(GameScreens.MARKER);
		// Waits until the tap has added its entry to the play history.
		screens.until("the hint never passed", () -> engine.state.playHistory.size() > plays);
		screens.host.waitSeconds(0.6f);
		// After the hinted pass, seat 1 must be the one to move, and the next check waits for it
		// to play on.
		assertEquals(1, engine.state.currentSeat);
		screens.until("the bot never moved", () -> engine.state.currentSeat != 1);
	}
}
