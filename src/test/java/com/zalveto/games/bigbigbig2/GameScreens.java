package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.anddev.andengine.input.touch.TouchEvent;
import org.robolectric.util.ReflectionHelpers;

import app.cards.MultiplayerController;
import app.game.BotPlayer;
import host.Host;

/** Test helpers: find what the screen shows and tap it, and read the game's engine. */
class GameScreens {
	/** The turn marker; tapped on the player's turn, it plays the hint. */
	static final String MARKER = "Rectangle rgb(1.00,0.85,0.20)";

	final Host host = new Host();

	Big2GameActivity launch() {
		return host.launch();
	}

	BotPlayer engine() {
		MultiplayerController controller = ReflectionHelpers.getField(host.activity(), "gameController");
		return controller.getGameEngine();
	}

	/** The last drawn line that contains the text, or null. */
	String find(String text) {
		// Every matching line is passed, so the last one wins.
		String found = null;
		for (String line : host.activity().getEngine().describeFrame().split("\n")) {
			if (line.contains(text)) {
				found = line;
			}
		}
		return found;
	}

	/** The first drawn line that contains the text, or null. */
	String first(String text) {
		for (String line : host.activity().getEngine().describeFrame().split("\n")) {
			if (line.contains(text)) {
				return line;
			}
		}
		return null;
	}

	/** Taps what the screen shows under this text, at pX, pY of its size. */
	void tapOn(String text, float pX, float pY) {
		tapAt(find(text), text, pX, pY);
	}

	void tapAt(String line, String text, float pX, float pY) {
		float[] at = pointAt(line, text, pX, pY);
		host.tap(at[0], at[1]);
	}

	/** Touches down and up there, and lets nothing run after it. */
	void touchAt(String line, String text, float pX, float pY) {
		float[] at = pointAt(line, text, pX, pY);
		host.touch(TouchEvent.ACTION_DOWN, at[0], at[1]);
		host.touch(TouchEvent.ACTION_UP, at[0], at[1]);
	}

	private float[] pointAt(String line, String text, float pX, float pY) {
		// Checked before parsing, so a missing element fails with the whole screen described
		// instead of a parse error.
		assertNotNull("not on screen: " + text + "\n" + host.describe(), line);
		// For "... at 10,-20 size 100x50 ...", pX 0.5 and pY 0.5 give the point 60, 5.
		String[] at = line.replaceAll(".* at (-?[0-9]+),(-?[0-9]+) size ([0-9]+)x([0-9]+).*", "$1 $2 $3 $4").split(" ");
		return new float[] { Float.parseFloat(at[0]) + pX * Float.parseFloat(at[2]), Float.parseFloat(at[1]) + pY * Float.parseFloat(at[3]) };
	}

	void tapOn(String text) {
		tapOn(text, 0.5f, 0.5f);
	}

	/** The image name under which the player's card shows: its cell in the deck texture. */
	static String card(int card) {
		int suit = BotPlayer.suitOf(card);
		// The two block suits swap to rows 1 and 0; every other suit is its own row.
		int row = suit == app.game.Suit.firstBlock ? 1 : suit == app.game.Suit.secondBlock ? 0 : suit;
		int rank = BotPlayer.rankOf(card);
		// Rank 12 takes column 0, rank 13 column 1, and any other rank r column r + 1; row 1 with
		// rank 3 gives cell 17, that is "@658,132 ". The trailing space ends the number so a
		// longer one cannot match.
		int idx = row * 13 + (rank == 12 ? 0 : rank == 13 ? 1 : rank + 1);
		return "CardDeckImageSource@" + (idx % 10) * 94 + "," + (idx / 10) * 132 + " ";
	}

	/** Waits, up to a minute of game time, until the condition holds. */
	void until(String what, BooleanSupplier condition) {
		// 600 steps of 0.1 s make the minute; the condition is checked once more so the assertion
		// reports the final state.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			host.waitSeconds(0.1f);
		}
		assertTrue(what + "\n" + host.describe(), condition.getAsBoolean());
	}

	/** Waits, up to a minute of game time, until the screen shows this text. */
	void waitFor(String text) {
		until("never shown: " + text, () -> find(text) != null);
	}

	/** On the player's turn, before the results, plays the hint by tapping the turn marker. */
	void hintOnTurn() {
		// No taps once the results show, nor on another seat's turn.
		if (find("scoreboard") == null && engine().state.currentSeat == 0 && find("playbutton") != null) {
			tapOn(MARKER);
		}
	}

	/** Whether the open dialog offers this button. */
	boolean offers(String button) {
		// The description shows each dialog button as "[name]".
		return host.openDialog() != null && host.describe().contains("[" + button + "]");
	}

	/**
	 * Local Game, Single Player: a saved game is not resumed, Hong Kong rules are chosen when
	 * asked, and the instructions are closed when they show.
	 */
	void startSinglePlayer() {
		tapOn("local_game_button");
		tapOn("single_player_button");
		// Only one dialog is answered: the resume question, or else the rules question.
		if (offers("No")) {
			host.press("No");
		} else if (offers("Hong Kong")) {
			host.press("Hong Kong");
		}
		closeInstructions();
	}

	/** Closes the instructions that the first deal shows. */
	void closeInstructions() {
		// 50 steps of 0.1 s, five seconds; instructions that never show are not a failure.
		for (int i = 0; i < 50 && find("okbutton") == null; i++) {
			host.waitSeconds(0.1f);
		}
		if (find("okbutton") != null) {
			tapOn("okbutton");
		}
	}

	/** Waits, up to a minute of game time, until it is the player's turn and Play shows. */
	void waitForTurn() {
		until("never the player's turn", () -> engine().state.currentSeat == 0 && find("playbutton") != null);
	}
}
