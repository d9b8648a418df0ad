/*
 * Drives two game screens, a host and a guest, through Bluetooth multiplayer, with Robolectric's
 * Bluetooth shadows in place of the radio. Each screen is opened to the multiplayer menu, its
 * controller is switched to Bluetooth, and it then hosts or joins. The guest picks a paired device
 * in the device-list activity, and the choice comes back as an activity result. The guest's socket
 * and the host's server socket are then reached by reflection and joined by two copying threads,
 * so what one side writes the other reads. Assertions read the drawn frame and both engines'
 * hands.
 */
package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import app.cards.MultiplayerController;

/** Bluetooth play, with Robolectric's Bluetooth shadows standing in for the radio. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	/**
	 * The guest's device list shows this address as its only bonded device.
	 */
	private static final String HOST = "66:55:44:33:22:11";
	/**
	 * Set as the shared adapter's own address, and given to the host's server socket as the device
	 * that connected.
	 */
	private static final String GUEST = "00:11:22:33:44:55";

	/**
	 * Each GameScreens owns its own Host, so the two activities run side by side in one test.
	 */
	private final GameScreens host = new GameScreens();
	private final GameScreens guest = new GameScreens();

	@After
	public void stop() {
		// Closes the guest before the host, and skips any screen whose activity was never
		// launched; the picker test launches only the guest.
		for (GameScreens device : new GameScreens[] { guest, host }) {
			if (device.host.activity() != null) {
				device.host.close();
			}
		}
	}

	/** Local Game, Multiplayer, with the controller set to Bluetooth, then the dialog's choice. */
	private static void multiplayerOverBluetooth(GameScreens device, String choice) {
		device.launch();
		device.tapOn("local_game_button");
		device.tapOn("multiplayer_wifi_button");
		// The controller is read by reflection from the activity's gameController field, once the
		// multiplayer button has been tapped.
		MultiplayerController controller = ReflectionHelpers.getField(device.host.activity(), "gameController");
		controller.setConnectionType(1);
		// The connection type is set before this press, so the Host or Join choice runs with it in
		// effect.
		device.host.press(choice);
	}

	@Test
	public void aGuestJoinsThePairedHostAndIsDealtItsHand() throws Exception {
		// Both screens share this one default adapter, so one address and one bonded list serve
		// host and guest alike.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Shadows.shadowOf(adapter).setAddress(GUEST);
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance(HOST)));
		multiplayerOverBluetooth(host, "Host");
		Object lobby = ReflectionHelpers.getField(ReflectionHelpers.getField(host.host.activity(), "gameController"), "lobby");
		Object server = ReflectionHelpers.getField(lobby, "bluetoothServer");
		// The socket field is filled only once the host starts listening; read before that it is
		// null, and shadowOf on it below would fail.
		host.until("listening", () -> ReflectionHelpers.getField(server, "mServerSocket") != null);
		BluetoothServerSocket serverSocket = ReflectionHelpers.getField(server, "mServerSocket");

		multiplayerOverBluetooth(guest, "Join");
		chooseTheFirstListedDevice(guest);

		MultiplayerController guestController = ReflectionHelpers.getField(guest.host.activity(), "gameController");
		Object connector = ReflectionHelpers.getField(ReflectionHelpers.getField(guestController, "session"), "bluetoothConnector");
		// getConnection is not public, so it is called reflectively on the guest's connector.
		BluetoothSocketConnection connection = ReflectionHelpers.callInstanceMethod(connector, "getConnection");
		// deviceConnected gives the host's server socket a socket for the guest device, and link
		// pipes the guest's socket to that one in both directions.
		link(connection.getBluetoothSocket(), Shadows.shadowOf(serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance(GUEST)));

		// Waits until the guest's lobby marks it ready and the host draws its start button at tile
		// 0.
		guest.until("accepted", () -> guest.find("Ready (You)") != null && host.find("startbutton tile 0") != null);
		host.tapOn("startbutton");
		guest.until("dealt", () -> guest.find("CardDeckImageSource") != null);
		assertEquals(13, guest.engine().countHandCards(0));
		// The guest sits at seat 0 of its own engine but at seat 2 of the host's, so the same hand
		// has to appear under both indexes.
		assertTrue(Arrays.equals(sorted(guest.engine().state.hands[0]), sorted(host.engine().state.hands[2])));

		// The host tells the table when a player leaves; the guest shows it and stays.
		MultiplayerController hostController = ReflectionHelpers.getField(host.host.activity(), "gameController");
		hostController.sendNotice("Player 3 has left the game.");
		guest.until("told", () -> "Player 3 has left the game.".equals(guest.host.latestToast()));
		// The deck images still being drawn show that the guest stayed in the game instead of
		// going back to the menu.
		assertTrue(guest.find("CardDeckImageSource") != null);
	}

	@Test
	public void backingOutOfTheDevicePickerStaysOnTheMenu() {
		multiplayerOverBluetooth(guest, "Join");
		// This is the intent of the device list that Join started for a result; cancelling it
		// hands back no device.
		Intent listIntent = Shadows.shadowOf(guest.host.activity()).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(guest.host.activity()).receiveResult(listIntent, Activity.RESULT_CANCELED, null);
		assertTrue(guest.find("multiplayer_wifi_button") != null);
	}

	@Test
	public void aConnectionThatFailsIsToldAndReturnsToTheMenu() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance(HOST)));
		// The radio refuses: the socket that the guest will connect through is already closed.
		ShadowBluetoothDevice.newInstance(HOST).createRfcommSocketToServiceRecord(UUID.randomUUID()).close();

		multiplayerOverBluetooth(guest, "Join");
		chooseTheFirstListedDevice(guest);

		guest.until("told, back at the menu", () -> guest.find("multiplayer_wifi_button") != null && guest.host.latestToast() != null);
	}

	/** The device list that Join opens: its first device is chosen and handed back. */
	private static void chooseTheFirstListedDevice(GameScreens device) {
		Intent listIntent = Shadows.shadowOf(device.host.activity()).getNextStartedActivityForResult().intent;
		// setup() runs the list activity through create, start and resume with the intent Join
		// sent, so its list is filled before the click.
		BluetoothListDevicesActivity list = Robolectric.buildActivity(BluetoothListDevicesActivity.class, listIntent).setup().get();
		Shadows.shadowOf(findList(list.getWindow().getDecorView())).performItemClick(0);
		// The list's result intent is handed back as RESULT_OK, the same way a real pick would be
		// delivered.
		Shadows.shadowOf(device.host.activity()).receiveResult(listIntent, Activity.RESULT_OK, Shadows.shadowOf(list).getResultIntent());
	}

	private static int[] sorted(int[] cards) {
		// Drops every 0 entry and sorts the rest, so {0, 40, 3, 0} gives {3, 40}; two hands then
		// compare equal whatever their order or gaps.
		return Arrays.stream(cards).filter(card -> card != 0).sorted().toArray();
	}

	/** The radio link: what each socket writes, the other reads. */
	private static void link(BluetoothSocket one, BluetoothSocket other) {
		// Each direction gets its own thread, since a read blocks until bytes arrive.
		carry(Shadows.shadowOf(one).getOutputStreamSink(), Shadows.shadowOf(other).getInputStreamFeeder());
		carry(Shadows.shadowOf(other).getOutputStreamSink(), Shadows.shadowOf(one).getInputStreamFeeder());
	}

	private static void carry(InputStream from, OutputStream to) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try {
				// read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes
				// nothing and loops again.
				for (int n; (n = from.read(buffer)) >= 0;) {
					to.write(buffer, 0, n);
					// Flushing after every chunk hands the bytes to the reader at once instead of
					// leaving them buffered.
					to.flush();
				}
			} catch (IOException e) {
				// the link is closed
			}
		});
		// As a daemon thread, a pump still blocked in read does not keep the JVM running after the
		// tests end.
		thread.setDaemon(true);
		thread.start();
	}

	private static ListView findList(android.view.View view) {
		// Depth-first search in child order: it returns the first ListView met, or null if the
		// tree has none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
