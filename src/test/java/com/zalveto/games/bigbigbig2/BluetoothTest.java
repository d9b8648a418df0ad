package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.bluetooth.BluetoothServerSocket;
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
}
