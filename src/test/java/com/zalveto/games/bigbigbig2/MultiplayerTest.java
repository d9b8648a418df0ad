package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cards.MultiplayerController;
import app.game.BoardState;
import app.game.BotPlayer;
import app.model.PlayerInfo;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
	/** The address under which the host sees a client that connects to ::1. */
	private static final String LOOPBACK6 = "0:0:0:0:0:0:0:1";

	/** A joining player's controller, set up as the activity sets it up, recording what it is told. */
	static class Client extends MultiplayerController {
		volatile boolean joined, started, hostLeft;
		volatile int turn = -1;
		volatile int[] hand;
		volatile int[][] result;

		Client() {
			setContext(RuntimeEnvironment.getApplication());
			setMode(2);
			setConnectionType(0);
			setAddress("::1");
		}

		@Override public void onReady() { }
		@Override public void onPlayerDropped(int seat) { joined = true; }
		@Override public void broadcastPlayers(List<PlayerInfo> players) { }
		@Override public void onPlayerListUpdated(List<PlayerInfo> players) { }
		@Override public void onTurnEnded(int next) { started = true; }
		@Override public void notifyGameStart(BoardState state, int[][] map, List<PlayerInfo> players, int round) { hand = map[0].clone(); }
		@Override public void notifyTurnStatus(int seat, boolean game, boolean newTrick) { turn = seat; }
		@Override public void onRoundStart() { hostLeft = true; }
		@Override public void onBoardSync(boolean synced, int winner, int[][] board, List<PlayerInfo> players) { result = board; }
		@Override public void onPlayerUpdated(PlayerInfo info) { }
		@Override protected void onErrorMessage(String msg) { }

		/** The player's move on its turn: the hint, or a pass. */
		void play() {
			turn = -1;
			int[] play = getGameEngine().chooseHardPlay();
			if (play == null) {
				advanceTurn();
			} else {
				onMoveReceived(0, play);
			}
		}
	}

	private final GameScreens screens = new GameScreens();
	private Client client;

	@After
	public void leave() {
		if (client != null) {
			client.stopClient();
		}
		screens.host.close();
	}

	private void hostLobby() {
		screens.launch();
		screens.tapOn("local_game_button");
		screens.tapOn("multiplayer_wifi_button");
		screens.host.press("Host");
		screens.waitFor("Your address");
	}

	private void until(String what, java.util.function.BooleanSupplier condition) {
		screens.until(what, condition);
	}

	@Test
	public void aHostedGameIsPlayedWithAJoinedPlayerToTheResults() {
		hostLobby();
		client = new Client();
		client.connectAsClient(LOOPBACK6);
		until("the player joins", () -> client.joined && screens.find("startbutton tile 0") != null);
		assertNotNull(screens.find("Text \"Ready\" at"));

		screens.tapOn("startbutton");
		until("the game starts for both", () -> client.started && client.hand != null && screens.find("CardDeckImageSource") != null);
		BotPlayer host = screens.engine();
		assertTrue(host.countHandCards(2) == 13 && BotPlayer.countCards(client.hand) == 13);
		screens.closeInstructions();

		boolean clientPlayed = false;
		for (int i = 0; i < 3000 && screens.find("scoreboard") == null; i++) {
			if (client.turn == 0) {
				int before = host.state.playHistory.size();
				client.play();
				clientPlayed = true;
				until("the host takes the player's move", () -> host.state.playHistory.size() > before);
			} else {
				screens.hintOnTurn();
			}
			screens.host.waitSeconds(0.1f);
		}
		assertTrue(clientPlayed);
		screens.waitFor("scoreboard");
		until("the player gets the results", () -> client.result != null);

		screens.tapOn("okbutton");
		screens.waitFor("Your address");
	}

	@Test
	public void theLastPlayerLeavingEndsTheGameAndIsTold() {
		hostLobby();
		client = new Client();
		client.connectAsClient(LOOPBACK6);
		until("the player joins", () -> client.joined && screens.find("startbutton tile 0") != null);
		screens.tapOn("startbutton");
		until("the game starts", () -> client.started && screens.find("CardDeckImageSource") != null);
		client.stopClient();
		client = null;
		until("the host is told", () -> "Disconnected from the host.".equals(screens.host.latestToast()));
		screens.waitFor("scoreboard");
		assertNotNull(screens.find("okbutton"));
		assertNull(screens.find("newgamebutton"));
	}
}
