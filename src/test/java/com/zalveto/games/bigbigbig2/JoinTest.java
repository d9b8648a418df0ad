/*
 * Runs a host and its guests as separate game screens in one Robolectric sandbox, joined over real
 * sockets: the host opens its lobby, and each guest reports its own address and types it to
 * connect. Before any test, each guest address is added to the loopback interface so that
 * connections arrive from distinct addresses. Whole deals are played by tapping the hint on
 * whichever side has the turn. Toasts are counted in the sandbox's one shared list. One test runs
 * a SocketServer that answers the guest's handshake with a ShortMessage, and another checks that a
 * StringMessage refuses a body whose payload is of another class.
 */
package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InvalidClassException;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.extension.multiplayer.protocol.server.SocketServer;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.SocketConnectionClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.SocketConnection;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.game.BotPlayer;
import clientmessages.ClientHandshakeMessage;
import messages.ObjectMessage;
import messages.ShortMessage;
import messages.StringMessage;

/**
 * Joining through the activity. Each device here needs an address of its own, since the host
 * tells players apart by the address it sees: the guests use loopback addresses added to lo.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {
	/**
	 * Each guest gets its own loopback address so that the host can tell the guests apart.
	 */
	private static final String GUEST = "127.0.0.5";
	private static final String SECOND_GUEST = "127.0.0.6";

	private final GameScreens host = new GameScreens();
	private final GameScreens guest = new GameScreens();

	@BeforeClass
	public static void addGuestAddresses() throws Exception {
		for (String address : new String[] { GUEST, SECOND_GUEST }) {
			// replace adds the /32 address, or keeps it when it is already there, so a second run
			// does not fail; waitFor lets each command finish before any test starts.
			new ProcessBuilder("ip", "addr", "replace", address + "/32", "dev", "lo").inheritIO().start().waitFor();
		}
	}

	@After
	public void stop() {
		for (GameScreens device : new GameScreens[] { guest, host }) {
			// Skips screens that were never launched and those whose activity is already
			// destroyed, such as a guest a test closed itself.
			if (device.host.activity() != null && !device.host.activity().isDestroyed()) {
				device.host.close();
			}
		}
	}

	private void until(String what, BooleanSupplier condition) {
		// Waiting steps the guest's Host; a condition may still read either screen.
		guest.until(what, condition);
	}

	private void hostLobby() {
		host.launch();
		host.tapOn("local_game_button");
		host.tapOn("multiplayer_wifi_button");
		host.host.press("Host");
	}

	private static void join(GameScreens device, String address) {
		device.launch();
		// The address is set before the menu is opened, so the guest reports the same address it
		// then types into the join dialog.
		device.host.setWifiAddress(address);
		device.tapOn("local_game_button");
		device.tapOn("multiplayer_wifi_button");
		device.host.press("Join");
		// The host listens on every address; the guest reaches it through its own.
		device.host.type(address);
		device.host.press("Connect");
	}

	private static int[] sorted(int[] cards) {
		return Arrays.stream(cards).filter(card -> card != 0).sorted().toArray();
	}

	/** How many toasts end with this text: the devices here share one sandbox, and so one toast list. */
	private static long toasts(String text) {
		// All screens share one application, so this list holds the toasts of every device in the
		// order they were shown.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
				.filter(toast -> String.valueOf(ReflectionHelpers.<String>getField(Shadow.extract(toast), "text")).endsWith(text)).count();
	}

	private void playToResults() {
		host.closeInstructions();
		guest.closeInstructions();
		// Each pass plays the hint on whichever side has the turn and then steps the guest's game
		// time by 0.1 s, for at most 3000 passes, or 300 s.
		for (int i = 0; i < 3000 && (host.find("scoreboard") == null || guest.find("scoreboard") == null); i++) {
			host.hintOnTurn();
			guest.hintOnTurn();
			guest.host.waitSeconds(0.1f);
		}
		// Asserts both scoreboards, so a loop that ran out of passes fails here with the frame
		// description.
		until("results on both", () -> host.find("scoreboard") != null && guest.find("scoreboard") != null);
	}

	@Test
	public void aJoinedPlayerPlaysTheHostsDealToTheResultsOnlyTheHostDealsAgainAndItsStopIsTold() {
		hostLobby();
		join(guest, GUEST);
		until("joined", () -> guest.find("Ready (You)") != null && host.find("startbutton tile 0") != null);
		// The guest's lobby shows the address it typed, which is its own.
		assertNotNull(guest.find("Host address: " + GUEST));

		host.tapOn("startbutton");
		until("dealt", () -> guest.find("CardDeckImageSource") != null && host.find("CardDeckImageSource") != null);
		BotPlayer hostEngine = host.engine();
		BotPlayer guestEngine = guest.engine();
		assertEquals(13, guestEngine.countHandCards(0));
		// Seat 0 in the guest's engine is seat 2 in the host's, so the guest's hand must match the
		// host's seat 2.
		assertTrue(Arrays.equals(sorted(guestEngine.state.hands[0]), sorted(hostEngine.state.hands[2])));
		playToResults();
		// After the deal, both engines agree on how many cards that seat still holds.
		assertEquals(guestEngine.countHandCards(0), hostEngine.countHandCards(2));

		// Keeps the array reference, so that the != below detects a new deal as a new array
		// object, even if its card order happened to match.
		int[] dealt = host.engine().state.dealtDeck;
		guest.tapOn("newgamebutton");
		host.tapOn("newgamebutton");
		until("dealt again", () -> host.engine().state.dealtDeck != dealt
				&& guest.engine().countHandCards(0) == 13 && guest.find("CardDeckImageSource") != null);

		playToResults();
		// The host backs out of the game and confirms with Yes, which ends the session for both
		// sides.
		host.host.back();
		host.host.press("Yes");
		until("both at the menu", () -> host.find("multiplayer_wifi_button") != null && guest.find("multiplayer_wifi_button") != null);
		// The extra two seconds let any late toasts show, so the count below cannot be passed by
		// one still to come.
		guest.host.waitSeconds(2);
		assertNotNull(host.find("multiplayer_wifi_button"));
		assertEquals(2, toasts("Disconnected from the host."));
	}

	@Test
	public void aPlayerLeavingIsToldToTheOthersAndTheLastEndsTheGame() {
		hostLobby();
		join(guest, GUEST);
		until("joined", () -> host.find("startbutton tile 0") != null);
		// This third screen is not in stop()'s list, so the test closes it itself.
		GameScreens second = new GameScreens();
		join(second, SECOND_GUEST);
		until("both joined", () -> second.find("Ready (You)") != null && host.find("startbutton tile 0") != null);
		host.tapOn("startbutton");
		until("dealt", () -> guest.find("CardDeckImageSource") != null && second.find("CardDeckImageSource") != null);

		second.host.close();
		// Two " has left the game." toasts in the shared list: one shown on the host and one on
		// the remaining guest.
		until("the host and the guest are told", () -> toasts(" has left the game.") == 2);

		guest.host.close();
		// With the last guest gone, the host goes straight to its scoreboard.
		host.waitFor("scoreboard");
		assertEquals(1, toasts("Disconnected from the host."));
		host.tapOn("okbutton");
		assertNotNull(host.find("local_game_button"));
	}

	@Test
	public void aHostOfAnotherVersionIsTold() throws Exception {
		// The listeners do nothing; only each connector matters, and every connector answers a
		// ClientHandshakeMessage with a ShortMessage.
		SocketServer<SocketConnectionClientConnector> newerHost = new SocketServer<SocketConnectionClientConnector>(4444,
				new SocketConnectionClientConnector.ISocketConnectionClientConnectorListener() {
					public void onStarted(ClientConnector<SocketConnection> connector) { }
					public void onTerminated(ClientConnector<SocketConnection> connector) { }
				}, new SocketServer.ISocketServerListener<SocketConnectionClientConnector>() {
					public void onStarted(SocketServer<SocketConnectionClientConnector> server) { }
					public void onTerminated(SocketServer<SocketConnectionClientConnector> server) { }
					public void onException(SocketServer<SocketConnectionClientConnector> server, Throwable t) { }
				}) {
			@Override
			protected SocketConnectionClientConnector newClientConnector(SocketConnection connection) {
				SocketConnectionClientConnector connector = new SocketConnectionClientConnector(connection);
				connector.registerClientMessage((short) -32767, ClientHandshakeMessage.class,
						(client, handshake) -> client.sendServerMessage(new ShortMessage((short) 5)));
				return connector;
			}
		};
		newerHost.start();
		try {
			join(guest, GUEST);
			until("told", () -> "The host has a newer version. Please update the game.".equals(guest.host.latestToast()));
			// After the toast, the guest is back on the multiplayer menu.
			assertNotNull(guest.find("multiplayer_wifi_button"));
		} finally {
			// Terminating in finally frees the port even when the wait fails, so the next test can
			// bind it.
			newerHost.terminate();
		}
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void aMessageBodyOfAClassNoMessageCarriesIsRefused() throws Exception {
		ObjectMessage sent = new StringMessage();
		sent.setPayload(new Date());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The body holds exactly what write produced, so it differs from a valid body only in its
		// payload's class.
		sent.write(new DataOutputStream(body));

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
		// A fresh StringMessage reading that body must throw InvalidClassException instead of
		// accepting the Date.
		assertThrows(InvalidClassException.class, () -> new StringMessage().read(in));
	}
}
