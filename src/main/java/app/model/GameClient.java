/*
 * Client side of a networked board game that talks to a host over either a TCP socket or a
 * bluetooth link, chosen by connectionType before connect is called. connect registers a handler
 * for every server message id on the chosen connector, starts it, and sends a versioned handshake
 * once the link is up. Handlers unpack each payload, rotate server player numbers into seats seen
 * from the local player through offsetPlayerNumber, and forward the result to on... callbacks,
 * which the base class implements by throwing, so a subclass supplies them. Most game messages are
 * dropped until a join accept naming this player sets joined, and every outgoing request goes
 * through sendMessage.
 */
package app.model;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import app.game.BoardState;


import messages.ArrayFlagHolder;
import messages.ArrayFlagMessage;
import messages.AckMessage;
import messages.ComplexHolder;
import messages.ComplexMessage;
import messages.CounterMessage;
import messages.EmptyMessage;
import messages.FlagsHolder;
import messages.FlagsMessage;
import messages.GridListHolder;
import messages.GridListMessage;
import messages.GridMessage;
import messages.GridResult;
import messages.IndexedArrayHolder;
import messages.IndexedArrayMessage;
import messages.IntFlagHolder;
import messages.IntFlagMessage;
import messages.IntMessage;
import messages.ItemListHolder;
import messages.ItemListHolderMessage;
import messages.ItemListWrapper;
import messages.ItemListWrapperMessage;
import messages.LabelMessage;
import messages.NamedValueHolder;
import messages.NamedValueMessage;
import messages.ScoreMessage;
import messages.ShortMessage;
import messages.StringMessage;

import clientmessages.ClientDataMessage;
import clientmessages.ClientDisconnectMessage;
import clientmessages.ClientHandshakeMessage;
import clientmessages.ClientIdMessage;
import clientmessages.ClientReadyMessage;
import clientmessages.ClientRegionMessage;
import clientmessages.ClientRequestMessage;
import clientmessages.MoveRequestBase;
import clientmessages.PingRequest;
import clientmessages.PlayerIndexRequest;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.client.IClientMessage;
import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.IServerMessage;
import org.anddev.andengine.extension.multiplayer.protocol.client.IServerMessageHandler;
import org.anddev.andengine.extension.multiplayer.protocol.client.connector.BluetoothSocketConnectionServerConnector;
import org.anddev.andengine.extension.multiplayer.protocol.client.connector.ServerConnector;
import org.anddev.andengine.extension.multiplayer.protocol.client.connector.SocketConnectionServerConnector;
import org.anddev.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;
import org.anddev.andengine.extension.multiplayer.protocol.shared.SocketConnection;
import org.anddev.andengine.util.Debug;

public class GameClient {

	/**
	 * Created by connect in socket mode and left null otherwise; disconnect and isSocketAlive test
	 * it for null before use.
	 */
	private ServerConnector<SocketConnection> socketConnector;

	private ServerConnector<BluetoothSocketConnection> bluetoothConnector;

	/**
	 * Read only when connect opens the socket, always on port 4444.
	 */
	private String serverHost;
	private String bluetoothAddress;
	/**
	 * Stored by connect and compared against names in join accept, join refuse and the match start
	 * player list to pick out this client.
	 */
	private String playerName;
	
	// 0 = socket, anything else = bluetooth
	private int connectionType = 0;
	/**
	 * Position of the local player in the server's player list, found by name at match start. It
	 * starts at 0, which leaves offsetPlayerNumber and remapRows unchanged until then, and
	 * outgoing requests send it as is, in the server's numbering.
	 */
	private int playerIndex;
	/**
	 * Set only by a join accept naming this player, or by setJoined; while false, most incoming
	 * game messages are ignored.
	 */
	private boolean joined;

	/**
	 * Connects over a socket or bluetooth, depending on the connection type
	 * 
	 * @param playerName	the local player name
	 */
	public void connect(String playerName) {
		// Stored before the connector starts, so the handlers that compare names already see it.
		this.playerName = playerName;

		// The mode is read here once, but sendMessage reads it again on every send, so changing it
		// after connect sends through the other connector.
		if(getConnectionType() == 0) {
			// The Socket constructor opens the TCP connection on the calling thread, so an
			// unreachable host fails right here and ends in the catch below.
			try {

				// SOCKET CONNECTION
				this.socketConnector = new SocketConnectionServerConnector(
						new SocketConnection(new Socket(serverHost, 4444)),
						new SocketConnectionServerConnector.ISocketConnectionServerConnectorListener() {

							@Override
							public void onStarted(
									ServerConnector<SocketConnection> pConnector) {
								
								// onConnected runs before the handshake is sent; because the base
								// version throws, the handshake only goes out when a subclass
								// overrides it.
								GameClient.this.onConnected();

								GameClient.this.sendHandshake();
							}

							// Termination is not reported to the subclass; no callback fires when
							// the link drops.
							@Override
							public void onTerminated(
									ServerConnector<SocketConnection> pConnector) {
							}
						});

				// ACK
				this.socketConnector.registerServerMessage(
						(short) -32767, AckMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								// Not gated on joined, because the handshake reply comes before
								// any join.
								handleHandshakeAccepted();
							}
						});
				// SERVER STOPPED
				this.socketConnector.registerServerMessage(
						(short) -32768, EmptyMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								// Passed on whether or not this client has joined.
								GameClient.this.onServerStopped();
							}
						});
				// JOIN ACCEPT
				this.socketConnector.registerServerMessage(
						(short) -32755,
						NamedValueMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								// The join state is decided inside handleJoinAccepted, which
								// checks the name, so this message must not be gated on joined.
								GameClient.this.handleJoinAccepted(pServerMessage);
							}
						});
				// JOIN REFUSED
				this.socketConnector.registerServerMessage(
						(short) -32753, LabelMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this.handleJoinRefused(pServerMessage);
							}
						});
				// NOTICE
				this.socketConnector.registerServerMessage(
						(short) -32750, StringMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this.handleNotice(pServerMessage);
							}
						});
				// RULES
				this.socketConnector.registerServerMessage(
						(short) -32754, IntMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this.handleRules(pServerMessage);
							}
						});
				// VERSION MISMATCH
				this.socketConnector.registerServerMessage(
						(short) -32766, ShortMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								// The value is passed on together with 4, the same value sendHandshake
								// puts in the handshake.
								ShortMessage shortMessage = (ShortMessage) pServerMessage;
								GameClient.this.onVersionMismatch(shortMessage.getValue(), (short) 4);
							}
						});

				// PLAYER INFO LIST
				this.socketConnector.registerServerMessage(
						(short) -32752,
						ItemListHolderMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this.handlePlayerListMessage(pServerMessage);
							}
						});
				// BOARD LIST
				this.socketConnector.registerServerMessage(
						(short) -32751,
						ItemListWrapperMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this
										.handleBoardListMessage(pServerMessage);
							}
						});
				// PLAYER TURN
				this.socketConnector.registerServerMessage(
						(short) -32761, CounterMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this
										.handlePlayerTurn(pServerMessage);
							}
						});
				// PLAYER READY
				this.socketConnector.registerServerMessage(
						(short) -32760,
						IntFlagMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this
										.handlePlayerReady(pServerMessage);
							}
						});
				// PLAYER NUMBER
				this.socketConnector.registerServerMessage(
						(short) -32762,
						FlagsMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this
										.handlePlayerNumber(pServerMessage);
							}
						});
				// PLAYER MOVE
				this.socketConnector.registerServerMessage(
						(short) -32758, IndexedArrayMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this.handlePlayerMove(pServerMessage);
							}
						});
				// MOVE RESULT
				this.socketConnector.registerServerMessage(
						(short) -32763,
						ComplexMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this
										.handleMoveResult(pServerMessage);
							}
						});
				// TURN CHANGE
				this.socketConnector.registerServerMessage(
						(short) -32756, ScoreMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this
										.handleTurnChange(pServerMessage);
							}
						});
				// SCORES
				this.socketConnector.registerServerMessage(
						(short) -32759,
						ArrayFlagMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this.handleScore(pServerMessage);
							}
						});
				

				// BOARD STATE
				this.socketConnector.registerServerMessage(
						(short) -32757,
						GridListMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this
										.handleBoardState(pServerMessage);
							}
						});
				// MATCH START [FIRST STATE]
				this.socketConnector.registerServerMessage(
						(short) -32764,
						GridMessage.class,
						new IServerMessageHandler<SocketConnection>() {
							@Override
							public void onHandleMessage(
									final ServerConnector<SocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this
										.handleMatchStart(pServerMessage);
							}
						});

				// Started only after every handler is registered, so the handshake reply triggered
				// from onStarted already has a handler waiting.
				this.socketConnector.getConnection().start();
			} catch (final Throwable t) {
				// Catching Throwable also covers unknown host and refused connection from the
				// Socket constructor; onError receives only the message text.
				onError(t.getMessage());
			}

		} else {

			// The bluetooth branch registers the same message ids as the socket branch, typed to
			// BluetoothSocketConnection, on a connection built from the default adapter, the
			// address given to setBluetoothAddress and a fixed UUID string.
			try {

				// BLUETOOTH CONNECTION

				this.bluetoothConnector = new BluetoothSocketConnectionServerConnector(
						new BluetoothSocketConnection(BluetoothAdapter.getDefaultAdapter(), getBluetoothAddress(), "8792ee07-b8c6-492f-b000-0404e2f7b289"),
						new BluetoothSocketConnectionServerConnector.IBluetoothSocketConnectionServerConnectorListener() {
							@Override
							public void onStarted(ServerConnector<BluetoothSocketConnection> pConnector) {

								// Same order as the socket path: connected callback first, then
								// the handshake.
								GameClient.this.onConnected();
								GameClient.this.sendHandshake();
							}

							@Override
							public void onTerminated(ServerConnector<BluetoothSocketConnection> pConnector) {
							}

						});
				// SERVER STOPPED
				this.bluetoothConnector.registerServerMessage((short) -32768, EmptyMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.onServerStopped();
							}
						});
				// ACK
				this.bluetoothConnector.registerServerMessage((short) -32767, AckMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								handleHandshakeAccepted();
							}
						});
				// JOIN ACCEPT
				this.bluetoothConnector.registerServerMessage((short) -32755, NamedValueMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector,
									IServerMessage pServerMessage) {
								GameClient.this.handleJoinAccepted(pServerMessage);
							}
						});
				// JOIN REFUSED
				this.bluetoothConnector.registerServerMessage((short) -32753, LabelMessage.class, new IServerMessageHandler<BluetoothSocketConnection>() {
					@Override
					public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
						GameClient.this.handleJoinRefused(pServerMessage);
					}
				});
				// NOTICE
				this.bluetoothConnector.registerServerMessage((short) -32750, StringMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handleNotice(pServerMessage);
							}
						});
				// RULES
				this.bluetoothConnector.registerServerMessage((short) -32754, IntMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handleRules(pServerMessage);
							}
						});
				// VERSION MISMATCH
				this.bluetoothConnector.registerServerMessage((short) -32766, ShortMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								ShortMessage shortMessage = (ShortMessage) pServerMessage;
								if(shortMessage.getValue() <= 4) {
									shortMessage.getValue();
								}
							}
						});

				// PLAYER TURN
				this.bluetoothConnector.registerServerMessage((short) -32761, CounterMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handlePlayerTurn(pServerMessage);
							}
						});
				// PLAYER READY
				this.bluetoothConnector.registerServerMessage((short) -32760, IntFlagMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handlePlayerReady(pServerMessage);
							}
						});
				// PLAYER NUMBER
				this.bluetoothConnector.registerServerMessage((short) -32762, FlagsMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handlePlayerNumber(pServerMessage);
							}
						});
				// PLAYER LIST
				this.bluetoothConnector.registerServerMessage((short) -32752, ItemListHolderMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handlePlayerListMessage(pServerMessage);
							}
						});
				// BOARD LIST
				this.bluetoothConnector.registerServerMessage((short) -32751, ItemListWrapperMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handleBoardListMessage(pServerMessage);
							}
						});
				// PLAYER MOVE
				this.bluetoothConnector.registerServerMessage((short) -32758, IndexedArrayMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handlePlayerMove(pServerMessage);
							}
						});
				

				// MOVE RESULT
				this.bluetoothConnector.registerServerMessage((short) -32763, ComplexMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handleMoveResult(pServerMessage);
							}
						});
				// TURN CHANGE
				this.bluetoothConnector.registerServerMessage((short) -32756, ScoreMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handleTurnChange(pServerMessage);
							}
						});
				// SCORES
				this.bluetoothConnector.registerServerMessage((short) -32759, ArrayFlagMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handleScore(pServerMessage);
							}
						});
				// BOARD STATE
				this.bluetoothConnector.registerServerMessage((short) -32757, GridListMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handleBoardState(pServerMessage);
							}
						});
				// MATCH START [FIRST STATE]
				this.bluetoothConnector.registerServerMessage((short) -32764, GridMessage.class,
						new IServerMessageHandler<BluetoothSocketConnection>() {
							@Override
							public void onHandleMessage(final ServerConnector<BluetoothSocketConnection> pConnector, IServerMessage pServerMessage) {
								GameClient.this.handleMatchStart(pServerMessage);
							}
						});

				// As with the socket, the connection starts only after all handlers are in place.
				this.bluetoothConnector.getConnection().start();
			} catch (IOException e) {
				e.printStackTrace();
				onError(e.getMessage());
			} catch (BluetoothException e) {
				e.printStackTrace();
				onError(e.getMessage());
			}

		}

	}

	/**
	 * Board state update: the grid is passed as received, not reordered with remapRows as at match
	 * start, and resetBoards is always false from this path.
	 */
	@SuppressWarnings("unchecked")
	private void handleBoardState(IServerMessage pServerMessage) {

		if(isJoined()) {
			// Transfer data from packet
			GridListHolder payload = (GridListHolder)((GridListMessage)pServerMessage).getPayload();

			int[][] grid = payload.getGrid();
			// Unchecked cast; the element type of the entries list is not checked here.
			List<PlayerInfo> players = (List<PlayerInfo>)payload.getEntries();

			// Callback to controller
			onBoardState(false, offsetPlayerNumber(payload.getCount()), grid, players);
		}
	}

	/**
	 * @param pServerMessage	the packet received from the server
	 */
	private void handleScore(IServerMessage pServerMessage) {
		// The count field is a server player number and is rotated; the values array and enabled
		// flag are passed unchanged to onPlayerBoard.
		if(isJoined()) {
			ArrayFlagHolder payload = (ArrayFlagHolder)((ArrayFlagMessage)pServerMessage).getPayload();
	
			this.onPlayerBoard(offsetPlayerNumber(payload.getCount()), payload.getValues(), payload.isEnabled());
		}
	}

	private void handlePlayerTurn(IServerMessage pServerMessage) {
		if(isJoined()) {
			// The counter's count is the server number of the player whose turn it is, rotated to
			// the local view.
			this.onTurn(offsetPlayerNumber(((CounterMessage)pServerMessage).getPayload().getCount()));
		}
	}

	/**
	 * Match start is where playerIndex is fixed, so the name search must run before any
	 * offsetPlayerNumber or remapRows call below.
	 */
	private void handleMatchStart(IServerMessage pServerMessage) {
		if(isJoined()) {
			GridResult payload = (GridResult)((GridMessage)pServerMessage).getPayload();
	
			BoardState board = payload.getState();
			List<PlayerInfo> players = payload.getEntries();
	
			// Determine the local player
			int i = 0;
			// Linear search by exact name match; if no entry matches, playerIndex keeps its
			// earlier value, 0 at first. Example: players A, B, C, D with playerName C gives
			// playerIndex 2.
			for(PlayerInfo pi : players) {
				if(pi.getName().equals(playerName)) {
					playerIndex = i;
					break;
				}
				i++;
			}
	
			// With playerIndex 2, grid rows 0, 1, 2, 3 land at 0→2, 1→3, 2→0, 3→1, and a payload
			// count of 3 is reported as 1.
			onMatchStart(board, remapRows(payload.getGrid()), players, offsetPlayerNumber(payload.getCount()));
		}
	}

	/**
	 * Player number update with its two flags
	 * 
	 * @param pServerMessage
	 */
	private void handlePlayerNumber(IServerMessage pServerMessage) {
		// The payload's enabled and active flags reach onPlayerNumber as its isJoined and isReady
		// arguments.
		if(isJoined()) {
			FlagsHolder payload = ((FlagsMessage)pServerMessage).getPayload();
	
			int count = offsetPlayerNumber(payload.getCount());
	
			// Both the raw and the rotated number are logged at error level under the DEBUG tag.
			Log.e("DEBUG", "PlayerNumber: " + Integer.toString(payload.getCount()));
			Log.e("DEBUG", "offsetPlayerNumber: " + Integer.toString(count));
	
			this.onPlayerNumber(count, payload.isEnabled(), payload.isActive());
		}
	}

	/**
	 * @param pServerMessage
	 */
	private void handleTurnChange(IServerMessage pServerMessage) {
		if(isJoined()) {
			// The ScoreMessage's score field carries the server number of the next player and is
			// rotated like any other player number.
			this.onNextTurn(offsetPlayerNumber(((ScoreMessage)pServerMessage).getPayload().getScore()));
		}
	}

	/**
	 * @param pServerMessage
	 */
	private void handleMoveResult(IServerMessage pServerMessage) {
		if(isJoined()) {
			ComplexHolder payload = ((ComplexMessage)pServerMessage).getPayload();
	
			// The id is rotated; the active flag is passed as onMoveResult's gameOver argument and
			// the level as is.
			this.onMoveResult(offsetPlayerNumber(payload.getId()), payload.getValues(), payload.isActive(), payload.getLevel());
		}
	
	}

	/**
	 * @param pServerMessage
	 */
	private void handleJoinAccepted(IServerMessage pServerMessage) {
	
		// Not gated on joined, since this message is what sets it.
		final NamedValueHolder payload = ((NamedValueMessage)pServerMessage).getPayload();
	
		// compareTo returning 0 means the names are equal; accepts for other players are ignored.
		if(payload.getName().compareTo(getPlayerName()) == 0) {
			// onJoinAccepted runs before setJoined, so isJoined still reports false inside that
			// callback.
			this.onJoinAccepted(payload.getValue());
			this.setJoined(true);

		}
	}

	/**
	 * @param pServerMessage
	 */
	private void handleJoinRefused(IServerMessage pServerMessage) {

		final String playerName = ((LabelMessage)pServerMessage).getPayload().getText();

		// Only a leave naming the local player ends the game; leaves for other players are ignored
		// here. onJoinRefused runs before the disconnect message is sent.
		if(playerName.compareTo(getPlayerName()) == 0) {
			onJoinRefused();

			sendLeave();
		}
		
	}

	/**
	 * list of player names
	 * 
	 * @param pServerMessage
	 */
	private void handlePlayerListMessage(IServerMessage pServerMessage) {
		// The list is forwarded as received, with no rotation of player ids.
		if(isJoined()) {
			ItemListHolderMessage holderMessage = (ItemListHolderMessage)pServerMessage;
	
			ItemListHolder holder = (ItemListHolder)holderMessage.getPayload();
	
			onPlayerList(holder.getItems());
		}
	}

	/**
	 * list of players built for each board
	 * 
	 * @param pServerMessage
	 */
	private void handleBoardListMessage(IServerMessage pServerMessage) {
		// Forwarded as received, like the player list.
		if(isJoined()) {
			ItemListWrapperMessage wrapperMessage = (ItemListWrapperMessage)pServerMessage;
	
			ItemListWrapper wrapper = (ItemListWrapper)wrapperMessage.getPayload();
			onBoardList(wrapper.getItems());
		}
	}

	/**
	 * The state of the connected clients
	 * 
	 * @param pServerMessage
	 */
	private void handleRules(IServerMessage pServerMessage) {
		// The single integer value is forwarded to onRulesReceived.
		if(isJoined()) {
			onRulesReceived(((IntMessage)pServerMessage).getPayload().getValue());
		}
	}

	/**
	 * Determine readiness of player
	 * 
	 * @param pServerMessage
	 */
	private void handlePlayerReady(IServerMessage pServerMessage) {
		if(isJoined()) {
			IntFlagHolder payload = ((IntFlagMessage)pServerMessage).getPayload();
	
			// The value is a server player number and is rotated; the flag is passed as the ready
			// state.
			onPlayerReady(offsetPlayerNumber(payload.getValue()), payload.isFlag());
		}
	}
	
	/**
	 * Player move, only passed on when the packet carries the local player index
	 * 
	 * @param pServerMessage	the packet received from the server
	 */
	private void handlePlayerMove(IServerMessage pServerMessage) {
		// Compares the raw server index with playerIndex, so only moves for the local seat are
		// passed on.
		if(isJoined()) {
			IndexedArrayHolder holder = (IndexedArrayHolder)((IndexedArrayMessage)pServerMessage).getPayload();
	
			if(holder.getIndex() == playerIndex) {
				// Because the index equals playerIndex, the rotated number is 0 whenever
				// playerIndex is 0 to 3, so onPlayerMove receives 0 in that range.
				onPlayerMove(offsetPlayerNumber(holder.getIndex()), holder.getValues());
			}
		}
	}

	/**
	 * @param pServerMessage
	 */
	protected void handleNotice(IServerMessage pServerMessage) {
		// Protected rather than private, unlike the other handlers; it is still dropped until
		// joined.
		if(isJoined()) {
			onNotice(((StringMessage)pServerMessage).getPayload().getText());
		}
	}

	/**
	 * The host accepted the handshake
	 */
	private void handleHandshakeAccepted() {
		// Forwarded without checking joined, since the handshake precedes joining.
		onHandshakeAccepted();
	}
	
	/**
	 * Rotate a player index so that it is seen from the local player's seat
	 * 
	 * @param pOrigin	the player index used in the packet
	 * @return			the player index relative to the local player
	 */
	private int offsetPlayerNumber(int pOrigin) {

		// For playerIndex 1 to 3 and pOrigin 0 to 3 the result equals (pOrigin - playerIndex) mod
		// 4, so the local player always becomes 0. Example with playerIndex 1: origins 0, 1, 2, 3
		// give 3, 0, 1, 2.
		int player = pOrigin;

		switch (playerIndex) {
		case 2:
			switch (pOrigin) {
			case (0):
				player = 2;
				break;
			case (1):
				player = 3;
				break;
			case (2):
				player = 0;
				break;
			// Each inner default catches every pOrigin other than 0 to 2, including out of range
			// values: with playerIndex 3, an origin of 7 still gives 0.
			default:
				player = 1;
				break;
			}
			break;
		case 1:
			switch (pOrigin) {
			case (0):
				player = 3;
				break;
			case (1):
				player = 0;
				break;
			case (2):
				player = 1;
				break;
			default:
				player = 2;
				break;
			}
			break;
		case 3:
			switch (pOrigin) {
			case (0):
				player = 1;
				break;
			case (1):
				player = 2;
				break;
			case (2):
				player = 3;
				break;
			default:
				player = 0;
				break;
			}
			break;
		// playerIndex 0, or any value outside 1 to 3, leaves the number unchanged.
		default:
			break;
		}

		return player;
	}
	
	/**
	 * Called with the version the host sent back when it differs from this client's
	 * 
	 * @param serverVersion	the host's version
	 * @param clientVersion	this client's version
	 */
	public void onVersionMismatch(short serverVersion, short clientVersion) {
		// The base version throws; a subclass must override it before a version mismatch message arrives
		// over the socket.
		throw new NullPointerException();
	}
	
	/**
	 * Sent through sendMessage, so it uses whichever connector the current mode selects.
	 */
	public void sendLeave() {
		sendMessage(new ClientDisconnectMessage());
	}
	
	public void sendHandshake() {
		ClientDataMessage<PingRequest> request = new ClientHandshakeMessage();
		PingRequest payload = new PingRequest();
		// The version 4 sent here is the same number the socket version mismatch handler reports
		// as the client version.
		payload.setVersion((short)4);
		request.setPayload(payload);
		sendMessage(request);
	}
	
	public void sendReady() {
		ClientDataMessage<PlayerIndexRequest> request = new ClientReadyMessage();
		PlayerIndexRequest payload = new PlayerIndexRequest();
		// Sends playerIndex unrotated, in the server's numbering.
		payload.setPlayerIndex(playerIndex);
		request.setPayload(payload);
		
		sendMessage(request);
	}
	
	public void disconnect() {
		if(socketConnector != null) {
			// Disconnect the client
			if(((SocketConnection)this.socketConnector.getConnection()).isAlive()) {
				sendLeave();
			}
			try {
				// Blocks the calling thread for one second so the leave message can go out before
				// the connector terminates.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Debug.e(e);
			}
			this.socketConnector.terminate();
		}

		// In bluetooth mode the leave is sent without checking whether the link is alive.
		if(bluetoothConnector != null) {
			// Disconnect the client
			sendLeave();
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Debug.e(e);
			}
			this.bluetoothConnector.terminate();
		}
	}
	
	/**
	 * Check bluetooth / socket mode
	 * 
	 * @param pMessage
	 */
	public void sendMessage(IClientMessage pMessage) {
		
		// Dispatches on the current mode, so the connector for that mode must already have been
		// created by connect.
		if(getConnectionType() == 0) {
			try {
				this.socketConnector.sendClientMessage(pMessage);
			} catch (IOException e) {
				// Send failures are not rethrown; onError receives the localized message text.
				onError(e.getLocalizedMessage());
			}
		} else {
			try {
				this.bluetoothConnector.sendClientMessage(pMessage);
			} catch (IOException e) {
				onError(e.getLocalizedMessage());
			}
		}
	}
	
	public void sendStateRequest() {
		ClientDataMessage<MoveRequestBase> dataMessage = new ClientIdMessage();
		MoveRequestBase payload = new MoveRequestBase();
		// Carries the unrotated playerIndex, like the other requests.
		payload.setPlayerIndex(playerIndex);
		dataMessage.setPayload(payload);
		sendMessage(dataMessage);
	}
	
	/**
	 * @param pRegion	the region of the board grid array to modify
	 */
	public void sendMove(int[] pRegion) {
		ClientDataMessage<ClientRegionMessage> dataMessage = new ClientRequestMessage();
		ClientRegionMessage payload = new ClientRegionMessage();
		// The move is tagged with the server numbering of the local seat, not the rotated local
		// view.
		payload.setPlayerIndex(playerIndex);
		payload.setValues(pRegion);

		dataMessage.setPayload(payload);
		sendMessage(dataMessage);
	}
	
	/**
	 * Reorders the four player rows so each sits at its rotated seat. The grid needs at least four
	 * rows; rows past index 3 are dropped, and the new array holds the same row arrays, not
	 * copies. Example with playerIndex 3: row 0 goes to 1, row 1 to 2, row 2 to 3 and row 3 to 0.
	 */
	public int[][] remapRows(int[][] grid) {
		
		int[][] remap = new int[4][];
		// Remap state based on player index
		remap[offsetPlayerNumber(0)] = grid[0];
		remap[offsetPlayerNumber(1)] = grid[1];
		remap[offsetPlayerNumber(2)] = grid[2];
		remap[offsetPlayerNumber(3)] = grid[3];
		return remap;
	}
	
	
	/**
	 * Only reports the socket link; in bluetooth mode or before connect it returns false.
	 */
	public boolean isSocketAlive() {
		if(socketConnector != null) {
			return ((SocketConnection)this.socketConnector.getConnection()).isAlive();
		}
		return false;
	}
	
	public boolean isJoined() {
		return joined;
	}

	/**
	 * The base callbacks from here on all throw, so a subclass provides each one it expects to
	 * receive.
	 */
	public void onPlayerReady(int pOffsetPlayerNumber, boolean isReady) {
		throw new NullPointerException();
	}
	
	/**
	 * 
	 * @param pOffsetPlayerNumber
	 * @param pRegion
	 */
	public void onPlayerMove(int pOffsetPlayerNumber, int[] pRegion) {
		throw new NullPointerException();
	}
	
	public void onConnected() {
		throw new NullPointerException();
	}

	/**
	 * Callback 
	 * @param t the error message
	 */
	public void onError(final String t) {
		// Receives the exception message from connect and sendMessage, which may differ between
		// modes: getMessage there, getLocalizedMessage here.
		throw new NullPointerException();
	}
	
	/**
	 * Receives false for resetBoards and the grid unrotated from handleBoardState.
	 */
	public void onBoardState(boolean resetBoards, int playerNumber, int[][] grid, List<PlayerInfo> pPlayerList) {
		throw new NullPointerException();
	}
	
	public void onPlayerBoard(int boardNumber, int[] pRow, boolean isFinal) {
		throw new NullPointerException();
	}
	
	/**
	 * Callback method for accepted join request
	 * @param pIndex the value of the join accepted message
	 */
	public void onJoinAccepted(int pIndex) {
		throw new NullPointerException();
	}
	
	/**
	 * Callback method for updating the turn pointer on the game panel
	 * @param pPlayerIndex the player index that has the current turn
	 */
	public void onTurn(int pPlayerIndex) {
		throw new NullPointerException();
	}
	
	/**
	 * pGrid is already remapped and pArg2 is the rotated count from the match start payload.
	 */
	public void onMatchStart(BoardState pState, int[][] pGrid, List<PlayerInfo> pPlayersList, int pArg2) {
		throw new NullPointerException();
	}
	
	/**
	 * isJoined and isReady carry the payload's enabled and active flags.
	 */
	public void onPlayerNumber(int pPlayerNumber, boolean isJoined, boolean isReady) {
		throw new NullPointerException();
	}
	
	/**
	 * @param nextIndex
	 */
	public void onNextTurn(int nextIndex) {
		throw new NullPointerException();
	}
	
	/**
	 * gameOver carries the payload's active flag.
	 */
	public void onMoveResult(int pPlayerNumber, int[] pScores, boolean gameOver, int pLevel) {
		throw new NullPointerException();
	}
	
	public void onPlayerList( List<PlayerInfo> pList) {
		throw new NullPointerException();
	}
	
	public void onBoardList( List<PlayerInfo> pList) {
		throw new NullPointerException();
	}
	
	/**
	 * 
	 * @param pState	the value of the current state of the connected players
	 */
	public void onRulesReceived(int fiveCardRanking) {
		// Receives the raw integer from the rules message.
		throw new NullPointerException();
	}
	
	/**
	 * 
	 * @param pMessage the text that will appear in the chat box
	 */
	public void onNotice(String pMessage) {
		throw new NullPointerException();
	}

	public void onJoinRefused() {
		// Called before the leave message is sent.
		throw new NullPointerException();
	}

	public void onServerStopped() {
		// Called even when this client has not joined yet.
		throw new NullPointerException();
	}

	public void onHandshakeAccepted() {
		throw new NullPointerException();
	}
	
	/**
	 * Public, so the subclass can clear it too, which stops most handlers until the next join
	 * accept.
	 */
	public void setJoined( boolean pValue) {
		joined = pValue;
	}
	
	/**
	 * 
	 * @param pValue the server IP address to connect
	 */
	public void setServerHost(String pValue) {
		// Takes effect only on the next connect call.
		serverHost = pValue;
	}
	
	/**
	 * 
	 * @param pValue the bluetooth device address to connect
	 */
	public void setBluetoothAddress(String pValue) {
		bluetoothAddress = pValue;
	}
	
	/**
	 * 
	 * @param pConnectionType	connect mode (bluetooth / socket)
	 */
	public void setConnectionType(int pConnectionType) {
		// 0 selects the socket; any other value selects bluetooth, for both connect and
		// sendMessage.
		connectionType = pConnectionType;
	}

	/**
	 * 
	 * @return	the local player name
	 */
	public String getPlayerName() {
		// Null until connect stores a name.
		return playerName;
	}
	
	/**
	 * 
	 * @return bluetoothAddress		the address of the bluetooth device
	 */
	public String getBluetoothAddress() {
		return bluetoothAddress;
	}
	
	/**
	 * 
	 * @return connectionType		connect mode (bluetooth / socket)
	 */
	public int getConnectionType() {
		return connectionType;
	}
}
