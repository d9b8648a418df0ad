package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Collections;
import java.util.List;

import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.widget.ListView;
import android.bluetooth.BluetoothSocket;

import app.cards.MultiplayerController;
import app.model.PlayerInfo;
import clientmessages.ClientHandshakeMessage;
import clientmessages.PingRequest;
import messages.NamedValueMessage;

/** Bluetooth play, with Robolectric's Bluetooth shadows standing in for the radio. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	private static final String GUEST = "00:11:22:33:44:55";

	static class Host extends MultiplayerController {
		Host() {
			setContext(RuntimeEnvironment.getApplication());
			setMode(1);
			setConnectionType(1);
		}

		@Override public void broadcastPlayers(List<PlayerInfo> players) { }
		@Override public void onPlayerListUpdated(List<PlayerInfo> players) { }
	}

	private static <T> T waitFor(java.util.function.Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 500 && value.get() == null; i++) {
			Thread.sleep(10);
		}
		return value.get();
	}

	@Test
	public void aBluetoothGuestIsAcceptedAndSeated() throws Exception {
		Host host = new Host();
		host.startHosting();
		Object server = ReflectionHelpers.getField(ReflectionHelpers.getField(host, "lobby"), "bluetoothServer");
		BluetoothServerSocket serverSocket = waitFor(() -> ReflectionHelpers.getField(server, "mServerSocket"));
		BluetoothSocket socket = Shadows.shadowOf(serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance(GUEST));

		ClientHandshakeMessage handshake = new ClientHandshakeMessage();
		PingRequest version = new PingRequest();
		version.setVersion((short) 4);
		handshake.setPayload(version);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(handshake.getFlag());
		handshake.write(out);
		Shadows.shadowOf(socket).getInputStreamFeeder().write(bytes.toByteArray());

		DataInputStream in = new DataInputStream(Shadows.shadowOf(socket).getOutputStreamSink());
		assertEquals(-32767, in.readShort());
		short flag = in.readShort();
		assertEquals(-32755, flag);
		NamedValueMessage accepted = new NamedValueMessage();
		accepted.read(in);
		assertEquals(GUEST, accepted.getPayload().getName());
		ShadowLooper.idleMainLooper();
		assertTrue(host.hasPlayer(GUEST));
		host.stopServer();
	}

	@Test
	public void theChosenPairedDeviceIsJoinedOverBluetooth() throws Exception {
		String hostAddress = "66:55:44:33:22:11";
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter())
				.setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance(hostAddress)));
		BluetoothListDevicesActivity list = Robolectric.buildActivity(BluetoothListDevicesActivity.class).setup().get();
		ListView devices = findList(list.getWindow().getDecorView());
		Shadows.shadowOf(devices).performItemClick(0);
		Intent chosen = Shadows.shadowOf(list).getResultIntent();
		assertEquals(hostAddress, chosen.getStringExtra(BluetoothListDevicesActivity.EXTRA_DEVICE_ADDRESS));

		GameScreens screens = new GameScreens();
		Big2GameActivity activity = screens.launch();
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 1),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, chosen));
		MultiplayerController controller = ReflectionHelpers.getField(activity, "gameController");
		Object connector = ReflectionHelpers.getField(ReflectionHelpers.getField(controller, "session"), "bluetoothConnector");
		BluetoothSocketConnection connection = ReflectionHelpers.callInstanceMethod(connector, "getConnection");

		DataInputStream sent = new DataInputStream(Shadows.shadowOf(connection.getBluetoothSocket()).getOutputStreamSink());
		assertEquals(-32767, sent.readShort());
		ClientHandshakeMessage handshake = new ClientHandshakeMessage();
		handshake.read(sent);
		assertEquals(4, handshake.getPayload().getVersion());
		controller.stopClient();
	}

	private static ListView findList(android.view.View view) {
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
