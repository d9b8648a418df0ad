package app.model;

import clientmessages.ClientBoardUpdateMessage;
import clientmessages.ClientDisconnectMessage;
import clientmessages.ClientHandshakeMessage;
import clientmessages.ClientIdMessage;
import clientmessages.ClientPairMessage;
import clientmessages.ClientPayloadMessage;
import clientmessages.ClientReadyMessage;
import clientmessages.ClientRegionMessage;
import clientmessages.ClientRequestMessage;
import clientmessages.ClientScoreMessage;
import clientmessages.PingRequest;

import messages.AckMessage;
import messages.ArrayFlagHolder;
import messages.ArrayFlagMessage;
import messages.ComplexHolder;
import messages.ComplexMessage;
import messages.CounterHolder;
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
import messages.IntHolder;
import messages.IntMessage;
import messages.ItemListHolder;
import messages.ItemListHolderMessage;
import messages.ItemListWrapper;
import messages.ItemListWrapperMessage;
import messages.LabelHolder;
import messages.LabelMessage;
import messages.NamedValueHolder;
import messages.NamedValueMessage;
import messages.ScoreHolder;
import messages.ScoreMessage;
import messages.ShortMessage;
import messages.StringHolder;
import messages.StringMessage;

import app.game.BoardState;

import bluetooth.BluetoothConnectionListener;
import bluetooth.BluetoothServerStateListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.anddev.andengine.extension.multiplayer.protocol.adt.message.client.IClientMessage;
import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.IServerMessage;
import org.anddev.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.anddev.andengine.extension.multiplayer.protocol.server.BluetoothSocketServer;
import org.anddev.andengine.extension.multiplayer.protocol.server.IClientMessageHandler;
import org.anddev.andengine.extension.multiplayer.protocol.server.SocketServer;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.BluetoothSocketConnectionClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.SocketConnectionClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;
import org.anddev.andengine.extension.multiplayer.protocol.shared.SocketConnection;
import org.anddev.andengine.extension.multiplayer.protocol.util.MessagePool;
import org.anddev.andengine.util.Debug;

/**
 * Game server that accepts clients over network sockets or Bluetooth
 * and broadcasts game messages to them.
 */
public class GameServer {
	
	/** The server socket. */
	private SocketServer<SocketConnectionClientConnector> socketServer;
	
	/** The server bluetooth socket. */
	private BluetoothSocketServer<BluetoothSocketConnectionClientConnector> bluetoothServer;
	
	/** The current mode. */
	private int mode = 0; 
	
	/** The Constant messagePool. */
	private final MessagePool<IMessage> messagePool = new MessagePool<IMessage>();
	/**
	 * Holds the registered players. isClientConnected matches against their names, and several
	 * broadcasts send this list. getClients returns this same instance, not a copy.
	 */
	private List<PlayerInfo> clients = new ArrayList<PlayerInfo>();
	/**
	 * Tracks live socket connectors. One is added when it starts and removed on a disconnect
	 * message or termination. hasActiveConnection and terminateConnectors walk this list.
	 */
	private List<ClientConnector<SocketConnection>> connectors = new ArrayList<ClientConnector<SocketConnection>>();
	
	/**
	 * Instantiates a new game server.
	 */
	public GameServer() {
		// Register message types
		this.registerMessageTypes();
	}
	
	/**
	 * Helper method that fires an event when a message from type ClientIdMessage 
	 * has been received form a specific client and handles it.
	 * @param pClientMessage - Message from a client
	 * @param name - ID of the connected device
	 */
	private void handleIdMessage(final IClientMessage pClientMessage,String name) {
		if (isClientConnected(clients, name)){
			ClientIdMessage idMessage = (ClientIdMessage)pClientMessage;
			// The index is passed on without any range check.
			int id = idMessage.getPayload().getPlayerIndex();
			onIdReceived(id);
		}
	}
	
	/**
	 * Helper method that fires an event when a message from type ClientRequestMessage 
	 * has been received form a specific client and handles it.
	 * @param pClientMessage - Message from a client
	 * @param name - ID of the connected device
	 */
	private void handleRequestMessage(final IClientMessage pClientMessage,String name) {
		if (isClientConnected(clients, name)){
			ClientRequestMessage clientRequestMessage = (ClientRequestMessage)pClientMessage;
			ClientRegionMessage clientReqMessage = clientRequestMessage.getPayload();
			// The key and values are passed on as the client sent them.
			int key = clientReqMessage.getPlayerIndex();
			int[] values = clientReqMessage.getValues();
			onRegionReceived(key, values);
		}
	}
	
	/**
	 * Helper method that fires an event when a message from type ClientPairMessage 
	 * has been received form a specific client and handles it.
	 * @param pClientMessage - Message from a client
	 * @param name - ID of the connected device
	 */
	private void handlePairMessage(final IClientMessage pClientMessage, String name) {
		if (isClientConnected(clients, name)){
			ClientPairMessage clientMessage = (ClientPairMessage)pClientMessage;
			ClientPayloadMessage clientPayloadMessage = clientMessage.getPayload();
			// Both ids are passed on without any range check.
			int activated = clientPayloadMessage.getActivated();
			int deactivated = clientPayloadMessage.getDeactivated();
			onPairReceived(activated, deactivated);
		}
	}
	
	/**
	 * Helper method that fires an event when a message from type ClientBoardUpdateMessage 
	 * has been received form a specific client and handles it.
	 * @param pClientMessage - Message from a client
	 * @param name - ID of the connected device
	 */
	private void handleBoardMessage(final IClientMessage pClientMessage, String name) {
		if(isClientConnected(clients, name)) {
			ClientBoardUpdateMessage boardMessage = (ClientBoardUpdateMessage)pClientMessage; 
			ClientScoreMessage pair = boardMessage.getPayload();
			// The score and grid are passed on as the client sent them.
			int score = pair.getScore();
			int[] grid = pair.getGrid();
			onBoardUpdated(score, grid);
		}
	}
	
	/**
	 * Helper method that fires an event when a client sends a ready message
	 * to this server and handles it.
	 * @param name - ID of the connected device
	 */
	private void handleReadyMessage(String name) {
		// The ready message is accepted only from a player whose isReady already returns true, the
		// same check every handler here applies.
		if (isClientConnected(clients, name))
			onReadyReceived(name);
	}
	
	/**
	 * Register all message types supported by the server and
	 * bind them to their corresponding classes.
	 */

	private void registerMessageTypes () {
		// Ids are matched by value, not by order. Each must be unique in this pool and agree with
		// the ids the clients register for the same classes. Registering in the constructor lets
		// the send methods obtain messages before start. stop broadcasts the -32768 message.
		this.messagePool.registerMessage((short) -32768, EmptyMessage.class);
		this.messagePool.registerMessage((short) -32767, AckMessage.class);
		this.messagePool.registerMessage((short) -32766, ShortMessage.class);
			
		// No server message is registered under -32765. Clients use that id for their request
		// messages.
		this.messagePool.registerMessage((short) -32755, NamedValueMessage.class);
		this.messagePool.registerMessage((short) -32764, GridMessage.class);
		this.messagePool.registerMessage((short) -32760, IntFlagMessage.class); 
		this.messagePool.registerMessage((short) -32758, IndexedArrayMessage.class);
		this.messagePool.registerMessage((short) -32757, GridListMessage.class);
		this.messagePool.registerMessage((short) -32759, ArrayFlagMessage.class);
		this.messagePool.registerMessage((short) -32761, CounterMessage.class);
		this.messagePool.registerMessage((short) -32762, FlagsMessage.class);
		this.messagePool.registerMessage((short) -32756, ScoreMessage.class);	
		this.messagePool.registerMessage((short) -32763, ComplexMessage.class);
		this.messagePool.registerMessage((short) -32754, IntMessage.class);
		this.messagePool.registerMessage((short) -32753, LabelMessage.class);
		this.messagePool.registerMessage((short) -32752, ItemListHolderMessage.class);
		this.messagePool.registerMessage((short) -32751, ItemListWrapperMessage.class);
		this.messagePool.registerMessage((short) -32750, StringMessage.class);
	}
	
	/**
	 * Checks if a client is already connected.
	 * @param cInfos - client infos
	 * @param name - ID of the connected device
	 * @return true, if client is connected
	 */
	private boolean isClientConnected(List<PlayerInfo> cInfos,String name) {
		// Matches names with compareTo, so only an exact string match counts, and name must not be
		// null. A player whose isReady is false is skipped even if the name matches. Socket names
		// are IP addresses and Bluetooth names are device addresses, so PlayerInfo names must use
		// the same form.
		for (PlayerInfo client : cInfos) {
			if (client.isReady())
				if (name.compareTo(client.getName()) ==0)
					return true;
		}
		return false;
	}
	
	/**
	 * Terminate connectors.
	 */
	private void terminateConnectors() {
		if (this.connectors.size() > 0) {
			for (ClientConnector connector : connectors) {
				connector.terminate();
			}
			this.connectors.clear();
		}
	}
	
	/**
	 * Starts the server with a certain mode (socket or bluetooth).
	 * When initializing this application server one particular message type and its
	 * event handler can be registered as follows:
	 * this.bluetoothServer.registerClientMessage(..,..,pMessageHandler);
	 * @param mode - 0 for network, otherwise Bluetooth
	 */
	public void start(int mode) {
		// The mode is set before the server is built, because broadcast chooses the socket or
		// Bluetooth server by this value.
		setMode(mode);
		
		if (mode == 0) { // Network
			// Clients must connect on TCP port 4444. Each accepted connection gets its own
			// connector from newClientConnector below.
			this.socketServer = new SocketServer<SocketConnectionClientConnector>(4444, new SocketConnectionClientConnector.ISocketConnectionClientConnectorListener(){
				@Override
				public void onStarted(ClientConnector<SocketConnection> pConnector) {
					// Keep track of
					// each client.
					connectors.add(pConnector);
					// The name is the remote IP address. The connector is added first, so it stays
					// tracked even if onClientConnected throws.
					onClientConnected(pConnector.getConnection().getSocket().getInetAddress().getHostAddress());
				}

				@Override
				public void onTerminated(ClientConnector<SocketConnection> pConnector) {
					// Remove the terminated client. One that sent a disconnect message is removed
					// already, and that message's handler reports it.
					if (connectors.remove(pConnector)) {
						onClientDisconnected(pConnector.getConnection().getSocket().getInetAddress().getHostAddress());
					}
				}
			}, new SocketServer.ISocketServerListener<SocketConnectionClientConnector>(){
				@Override
				public void onStarted(SocketServer<SocketConnectionClientConnector> pConnector) {
					onServerStarted();

				}

				@Override
				public void onTerminated(SocketServer<SocketConnectionClientConnector> pConnector) {
					onServerTerminated();

				}

				@Override
				public void onException(SocketServer<SocketConnectionClientConnector> pConnector, Throwable pThrowable) {
					onServerError("SERVER: Exception: " + pThrowable);
				}

			}) {
				@Override
				protected SocketConnectionClientConnector newClientConnector(SocketConnection pSocketConnection) {
					SocketConnectionClientConnector clientConnector = new SocketConnectionClientConnector(pSocketConnection);
					// These client message ids match the ones registered on the Bluetooth
					// connector, so both transports use the same protocol.
					clientConnector.registerClientMessage((short) -32768, ClientDisconnectMessage.class, new IClientMessageHandler<SocketConnection>(){
						@Override
						public void onHandleMessage(ClientConnector<SocketConnection> pClientConnector, IClientMessage pClientMessage) {
							// 1. Remove the connector
							connectors.remove(pClientConnector);
							// 2. Terminate it
							pClientConnector.terminate();

							// This line runs after terminate. The disconnect is reported here
							// exactly once, because the connector was already removed and
							// onTerminated's remove check now fails.
							String name = pClientConnector.getConnection().getSocket().getInetAddress().getHostAddress();
							handleDisconnect(name);
						}
					});
					clientConnector.registerClientMessage((short) -32767, ClientHandshakeMessage.class, new IClientMessageHandler<SocketConnection>(){
						@Override
						public void onHandleMessage(ClientConnector<SocketConnection> pClientConnector, IClientMessage pClientMessage) {
							ClientHandshakeMessage clientHandshakeMessage = ((ClientHandshakeMessage) pClientMessage);
							// Only version 4 is accepted, and a missing payload counts as a
							// mismatch. The ack goes out before onClientAccepted runs.
							if ((clientHandshakeMessage.getPayload() != null) && (((PingRequest)clientHandshakeMessage.getPayload()).getVersion() == 4)) {
								pClientConnector.sendServerMessage(new AckMessage());
								String name = pClientConnector.getConnection().getSocket().getInetAddress().getHostAddress();
								handleHandshake(name);
							} else {
								// On a mismatch the expected version, 4, is sent back before the
								// connection closes. The pooled message is recycled only after
								// sendServerMessage returns.
								final ShortMessage shortMessage = (ShortMessage) messagePool.obtainMessage((short) -32766);
								shortMessage.setValue((short) 4);
								pClientConnector.sendServerMessage(shortMessage);
								messagePool.recycleMessage(shortMessage);
								pClientConnector.terminate();
							}
						}
					});
					
					clientConnector.registerClientMessage((short) -32764, ClientBoardUpdateMessage.class, new IClientMessageHandler<SocketConnection>() {
						@Override
						public void onHandleMessage(ClientConnector<SocketConnection> pClientConnector, IClientMessage pClientMessage) {
							// Every later message is keyed by the sender's IP address, so two
							// clients from one address share a name.
							String name = pClientConnector.getConnection().getSocket().getInetAddress().getHostAddress();
							handleBoardMessage(pClientMessage,name);
						}
					});
					
					clientConnector.registerClientMessage((short) -32765, ClientRequestMessage.class, new IClientMessageHandler<SocketConnection>() {
						@Override
						public void onHandleMessage(ClientConnector<SocketConnection> pClientConnector, IClientMessage pClientMessage) {
							String name = pClientConnector.getConnection().getSocket().getInetAddress().getHostAddress();
							handleRequestMessage(pClientMessage,name);
						}
					});
					
					clientConnector.registerClientMessage((short) -32763, ClientIdMessage.class, new IClientMessageHandler<SocketConnection>() {
						@Override
						public void onHandleMessage(ClientConnector<SocketConnection> pClientConnector,IClientMessage pClientMessage) {
							String name = pClientConnector.getConnection().getSocket().getInetAddress().getHostAddress();
							handleIdMessage(pClientMessage,name);
						}
					});
					
					clientConnector.registerClientMessage((short) -32762, ClientPairMessage.class, new IClientMessageHandler<SocketConnection>() {
						@Override
						public void onHandleMessage(ClientConnector<SocketConnection> pClientConnector,IClientMessage pClientMessage) {
							String name = pClientConnector.getConnection().getSocket().getInetAddress().getHostAddress();
							handlePairMessage(pClientMessage,name);
						}
					});
					
					
					clientConnector.registerClientMessage((short) -32761, ClientReadyMessage.class, new IClientMessageHandler<SocketConnection>() {
						@Override
						public void onHandleMessage(ClientConnector<SocketConnection> pClientConnector,IClientMessage pClientMessage) {
							String name = pClientConnector.getConnection().getSocket().getInetAddress().getHostAddress();
							handleReadyMessage(name);
						}
					});
					
					return clientConnector;
				}
			};
			this.socketServer.start();
		} else  { // Bluetooth
			try {
				// Clients must connect with this same service UUID.
				this.bluetoothServer = new BluetoothSocketServer<BluetoothSocketConnectionClientConnector>("8792ee07-b8c6-492f-b000-0404e2f7b289", new BluetoothConnectionListener(), new BluetoothServerStateListener()){
					@Override
					protected BluetoothSocketConnectionClientConnector newClientConnector(BluetoothSocketConnection pBluetoothSocketConnection){
						try {
							BluetoothSocketConnectionClientConnector mBluetoothSocketConnectionClientConnector = new BluetoothSocketConnectionClientConnector(pBluetoothSocketConnection);
							
							mBluetoothSocketConnectionClientConnector.registerClientMessage((short) -32768, ClientDisconnectMessage.class, new IClientMessageHandler<BluetoothSocketConnection>(){
								@Override
								public void onHandleMessage(ClientConnector<BluetoothSocketConnection> pClientConnector, IClientMessage pClientMessage){
									// 1. Remove the connector
									connectors.remove(pClientConnector);
									// 2. Terminate it
									pClientConnector.terminate();
									// A Bluetooth client is named by its remote device address.
									String addr = pClientConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress();
									handleDisconnect(addr);
								}
							});
							mBluetoothSocketConnectionClientConnector.registerClientMessage((short) -32767, ClientHandshakeMessage.class, new IClientMessageHandler<BluetoothSocketConnection>(){
								@Override
								public void onHandleMessage(ClientConnector<BluetoothSocketConnection> pClientConnector,IClientMessage pClientMessage){
									// Only version 4 is accepted. On a mismatch a new ShortMessage
									// carrying 4 is sent and the connection is closed.
									int i = ((ClientHandshakeMessage) pClientMessage).getPayload().getVersion();
									if (i == 4) {
										pClientConnector.sendServerMessage(new AckMessage());
										String addr = pClientConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress();
										handleHandshake(addr);
									} else {
										pClientConnector.sendServerMessage(new ShortMessage((short) 4));
										pClientConnector.terminate();
									}
								}
							});
							mBluetoothSocketConnectionClientConnector.registerClientMessage((short) -32764, ClientBoardUpdateMessage.class, new IClientMessageHandler<BluetoothSocketConnection>(){
								@Override
								public void onHandleMessage(ClientConnector<BluetoothSocketConnection> pClientConnector, IClientMessage pClientMessage){
									String addr = pClientConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress();
									handleBoardMessage(pClientMessage,addr);
								}
							});
							mBluetoothSocketConnectionClientConnector.registerClientMessage((short) -32765, ClientRequestMessage.class, new IClientMessageHandler<BluetoothSocketConnection>() {
								@Override
								public void onHandleMessage(ClientConnector<BluetoothSocketConnection> pClientConnector, IClientMessage pClientMessage) {
									String addr = pClientConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress();
									handleRequestMessage(pClientMessage,addr);
								}
							});
							mBluetoothSocketConnectionClientConnector.registerClientMessage((short) -32763, ClientIdMessage.class, new IClientMessageHandler<BluetoothSocketConnection>() {
								@Override
								public void onHandleMessage(ClientConnector<BluetoothSocketConnection> pClientConnector,IClientMessage pClientMessage) {
									String addr = pClientConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress();
									handleIdMessage(pClientMessage,addr);
								}
							});
							mBluetoothSocketConnectionClientConnector.registerClientMessage((short) -32762, ClientPairMessage.class, new IClientMessageHandler<BluetoothSocketConnection>() {
								@Override
								public void onHandleMessage(ClientConnector<BluetoothSocketConnection> pClientConnector,IClientMessage pClientMessage) {
									String addr = pClientConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress();
									handlePairMessage(pClientMessage,addr);
								}
							});
							mBluetoothSocketConnectionClientConnector.registerClientMessage((short) -32761, ClientReadyMessage.class, new IClientMessageHandler<BluetoothSocketConnection>() {
								@Override
								public void onHandleMessage(ClientConnector<BluetoothSocketConnection> pClientConnector,IClientMessage pClientMessage) {
									String addr = pClientConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress();
									handleReadyMessage(addr);
								}
							});
							return mBluetoothSocketConnectionClientConnector;
						} catch (BluetoothException e) {
							e.printStackTrace();
						}
						// Reached only when building the connector failed. The exception is
						// printed and null is returned.
						return null;
					}
				};
				this.bluetoothServer.start();
			} catch (BluetoothException e) {
				// A failure to create or start the Bluetooth server is reported through
				// onServerError, which does nothing unless overridden.
				Debug.e(e);
				onServerError("SERVER: Exception: " + e);
			}
		}
		// Runs in both modes right after start and terminates whatever connectors the list holds
		// at that moment.
		terminateConnectors();
	}
	
	/**
     * Checks if there is at least one client connected
     * 
     * @return boolean value
     */
    public boolean hasActiveConnection() {
    	// Returns false when no connector is tracked or none of them has a live connection.
    	if (this.connectors.size() > 0) {
    		for (ClientConnector<SocketConnection> clientConnector : connectors) {
    			if (clientConnector.getConnection().isAlive())
    				return true;
    		}
    	}
    	return false;
    }
     
    /**
     * Sends a termination message to all clients and 
     * shuts down the current server instance
     */
    
	public void stop() {
		// Send Terminate Message to all clients
		this.broadcast(new EmptyMessage());
		// Give some time for processing
		try {Thread.sleep(1000);} catch (InterruptedException e) {Debug.e(e);}
		// Shutdown server
		if (this.socketServer != null)		this.socketServer.terminate();
		// Runs after the one-second pause above, which blocks the calling thread. An interrupt
		// during the pause is logged and shutdown continues. Any server that was ever created is
		// terminated, whatever the current mode.
		if (this.bluetoothServer != null)	this.bluetoothServer.terminate();
	} 
			
	/**
	 * Assembles a message with the id and the array containing
	 * the ids of the connected components (with Flag) and then broadcasts the message
	 *
	 *
	 * @param id - id of the pc component
	 * @param array - array containing ids of the connected pc components
	 * @param isReady - boolean flag
	 */
	public void sendPlayerBoardMessage(int id, int[] array, boolean isReady) {
		// Every send method follows one pattern: take a pooled message, reuse its payload or
		// create one, set the fields, broadcast, then recycle. The id must be the one registered
		// for the class being cast to, or the cast throws ClassCastException.
		ArrayFlagMessage message = (ArrayFlagMessage) this.messagePool.obtainMessage((short) -32759);
		ArrayFlagHolder messageHolder = (ArrayFlagHolder) message.getPayload();
		if (messageHolder == null) messageHolder = new ArrayFlagHolder();
		messageHolder.setCount(id);
		messageHolder.setValues(array);	
		messageHolder.setEnabled(isReady);
		message.setPayload(messageHolder);
		// The message is recycled right after broadcast, so neither it nor its payload may be kept
		// once this method returns.
		this.broadcast(message);
		messagePool.recycleMessage(message);
	}
	
	/**
	 *Broadcasts a message to all clients.
	 *
	 */
	public void broadcast(IServerMessage message) {
		// Mode 0 uses the socket server and any other value the Bluetooth one. start must have run
		// in that mode first, or the chosen server is null. Send failures are printed and not
		// rethrown, so callers never learn of them.
		if (this.getMode() == 0) {
			try {
				this.socketServer.sendBroadcastServerMessage(message);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.bluetoothServer.sendBroadcastServerMessage(message);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Assembles a message with the state name, the grid as a 2D array and
	 * the score message and then broadcasts the message.
	 *
	 *
	 * @param state - current state
	 * @param grid - 2D game field array
	 * @param score - a score
	 */
	public void sendMatchStartMessage(BoardState state,int[][] grid, int score) {
		GridMessage mapMessage = (GridMessage) this.messagePool.obtainMessage((short) -32764);
		GridResult messageHolder = (GridResult) mapMessage.getPayload();
		if (messageHolder == null) messageHolder = new GridResult();
		messageHolder.setState(state);
		messageHolder.setGrid(grid);
		// Sends the same list that getClients returns, not a snapshot taken here.
		messageHolder.setEntries(clients); // player list
		messageHolder.setCount(score);
		mapMessage.setPayload(messageHolder);
		this.broadcast(mapMessage);
		this.messagePool.recycleMessage(mapMessage);
	}
	
	/**
	 * Generates a message containing an id and a boolean and broadcasts it.
	 *
	 *  
	 * @param id - identification code
	 * @param flag - activation flag
	 */
	public void sendPlayerReadyMessage(int id, boolean flag) {
		IntFlagMessage idFlagMessage = (IntFlagMessage) this.messagePool.obtainMessage((short) -32760);
		IntFlagHolder messageHolder = (IntFlagHolder) idFlagMessage.getPayload();
		if (messageHolder == null) messageHolder = new IntFlagHolder();
		messageHolder.setValue(id);
		messageHolder.setFlag(flag);
		idFlagMessage.setPayload(messageHolder);
		this.broadcast(idFlagMessage);
		this.messagePool.recycleMessage(idFlagMessage);
	}
	
	/**
	 * Assembles a message with an id and an array and broadcasts it.
	 *
	 *
	 * @param id - identification code
	 * @param array - a given array
	 */
	public void sendPlayerMoveMessage(int id, int[] array) {
		IndexedArrayMessage indexedArrayMessage = (IndexedArrayMessage) this.messagePool.obtainMessage((short) -32758);
		IndexedArrayHolder indexArrayHolder = (IndexedArrayHolder) indexedArrayMessage.getPayload();
		if (indexArrayHolder == null) indexArrayHolder = new IndexedArrayHolder();
		indexArrayHolder.setIndex(id);
		indexArrayHolder.setValues(array);
		indexedArrayMessage.setPayload(indexArrayHolder);
		this.broadcast(indexedArrayMessage);
		this.messagePool.recycleMessage(indexedArrayMessage);
	}
	
	/**
	 * Assembles a message with an id, a 2D grid and the client list and broadcasts it.
	 *
	 * @param id - identification code
	 * @param grid - 2D array
	 */
	public void sendBoardStateMessage(int id, int[][] grid) {
		GridListMessage gridListMessage = (GridListMessage) this.messagePool.obtainMessage((short) -32757);
		GridListHolder gridListHolder = (GridListHolder) gridListMessage.getPayload();
		if (gridListHolder == null) gridListHolder = new GridListHolder();
		gridListHolder.setCount(id);
		gridListHolder.setGrid(grid);
		// Sends the live player list, as sendMatchStartMessage does.
		gridListHolder.setEntries(clients);
		gridListMessage.setPayload(gridListHolder);
		this.broadcast(gridListMessage);
		this.messagePool.recycleMessage(gridListMessage);
	}
	
	/**
	 *  Assembles a message with an id and broadcasts it.
	 *
	 *
	 * @param id - identification code
	 */
	public void sendTurnMessage(int id) {
		CounterMessage counterMessage = (CounterMessage) this.messagePool.obtainMessage((short) -32761);
		CounterHolder counterHolder = (CounterHolder) counterMessage.getPayload();
		if (counterHolder == null) counterHolder = new CounterHolder();
		counterHolder.setCount(id);
		counterMessage.setPayload(counterHolder);
		this.broadcast(counterMessage);
		this.messagePool.recycleMessage(counterMessage);
	}
	
	/**
	 * Assembles a message with an id and two boolean flags and broadcasts it.
	 * 
	 * @param id - identification code
	 * @param flag1 - first flag
	 * @param flag2 - second flag
	 */
	public void sendTurnStatusMessage(int id,boolean flag1, boolean flag2) {
		FlagsMessage flagsMessage  = (FlagsMessage)this.messagePool.obtainMessage((short) -32762);
		FlagsHolder flagsHolder  = (FlagsHolder) flagsMessage.getPayload();
		if (flagsHolder == null) flagsHolder = new FlagsHolder();
		flagsHolder.setCount(id);
		flagsHolder.setEnabled(flag1);
		flagsHolder.setActive(flag2);
		flagsMessage.setPayload(flagsHolder);
		this.broadcast(flagsMessage);
		this.messagePool.recycleMessage(flagsMessage);
	}
	
	/**
	 *  Assembles a message with a score and broadcasts it.
	 *
	 *
	 * @param score - current score
	 */
	public void sendNextTurnMessage(int score) {
		ScoreMessage scoreMessage = (ScoreMessage)this.messagePool.obtainMessage((short) -32756);
		ScoreHolder scoreHolder = (ScoreHolder)scoreMessage.getPayload();
		if (scoreHolder == null) scoreHolder = new ScoreHolder();
		scoreHolder.setScore(score);
		scoreMessage.setPayload(scoreHolder);
		this.broadcast(scoreMessage);
		this.messagePool.recycleMessage(scoreMessage);
	}
	
	/**
	 * Generates a message containing an id, an array, a boolean flag and
	 * a level and broadcasts it
	 * 
	 * @param id - identification code
	 * @param array - the related array
	 * @param flag - activation flag
	 * @param lvl - current level
	 */
	public void sendMoveResultMessage(int id,int[] array, boolean flag, int lvl) {
		ComplexMessage complexMessage = (ComplexMessage) this.messagePool.obtainMessage((short) -32763);
		ComplexHolder complexHolder =  (ComplexHolder) complexMessage.getPayload();
		if (complexHolder == null) complexHolder = new ComplexHolder();
		complexHolder.setId(id);
		complexHolder.setValues(array);
		complexHolder.setActive(flag);
		complexHolder.setLevel(lvl);
		complexMessage.setPayload(complexHolder);
		this.broadcast(complexMessage);
		this.messagePool.recycleMessage(complexMessage);
	}
	
	/**
	 *  Generates a message containing a name and a value and
	 * broadcasts it
	 * @param key - the name
	 * @param values - the value
	 */
	public void sendJoinAcceptedMessage(String key, int values) {
		// Broadcast to every client, not only the one that asked to join.
		NamedValueMessage nVMessage	= (NamedValueMessage)this.messagePool.obtainMessage((short) -32755);
		NamedValueHolder nameValueHolder = (NamedValueHolder)nVMessage.getPayload();
		if (nameValueHolder == null) nameValueHolder = new NamedValueHolder();
		nameValueHolder.setValue(values);
		nameValueHolder.setName(key);
		nVMessage.setPayload(nameValueHolder);
		this.broadcast(nVMessage);
		this.messagePool.recycleMessage(nVMessage);	
	}
		
	/**
	 *  Assembles a message with a string and broadcasts it.
	 *
	 *
	 * @param key - the string to be sent
	 */
	public void sendJoinRefusedMessage(String key) {
		// Also broadcast to every client, not only the refused one.
		LabelMessage levelMessage = (LabelMessage)this.messagePool.obtainMessage((short) -32753);
		LabelHolder textHolder = (LabelHolder)levelMessage.getPayload();
		if (textHolder == null) textHolder = new LabelHolder();
		textHolder.setText(key);
		levelMessage.setPayload(textHolder);
		this.broadcast(levelMessage);
		this.messagePool.recycleMessage(levelMessage);
	}
	
	/**
	 * Assembles a message containing the list of players and broadcasts it.
	 */
	public void sendPlayerListMessage() {
		ItemListHolderMessage rosterMessage = (ItemListHolderMessage)this.messagePool.obtainMessage((short) -32752);
		ItemListHolder rosterHolder = (ItemListHolder)rosterMessage.getPayload();
		if (rosterHolder == null) rosterHolder = new ItemListHolder();
		// sendBoardListMessage sends this same player list under a different message type.
		rosterHolder.setItems(clients);
		rosterMessage.setPayload(rosterHolder);
		this.broadcast(rosterMessage);
		this.messagePool.recycleMessage(rosterMessage);
	}
	
	/**
	 * Assembles a message with the status of the players and broadcasts it.
	 */
	
	public void sendBoardListMessage() {
		ItemListWrapperMessage infoMessage = (ItemListWrapperMessage)this.messagePool.obtainMessage((short) -32751);
		ItemListWrapper infoHolder = (ItemListWrapper)infoMessage.getPayload();
		if (infoHolder == null) infoHolder = new ItemListWrapper();
		infoHolder.setItems(clients);
		infoMessage.setPayload(infoHolder);
		this.broadcast(infoMessage);
		this.messagePool.recycleMessage(infoMessage);
	}
	
	/**
	 * Assembles a message containing a title and broadcasts it.
	 * 
	 * @param key - the title
	 */
	public void sendNoticeMessage(String key) {
		StringMessage titleMessage = (StringMessage)this.messagePool.obtainMessage((short) -32750);
		StringHolder titleHolder = (StringHolder)titleMessage.getPayload();
		if (titleHolder == null) titleHolder = new StringHolder();
		titleHolder.setText(key);
		titleMessage.setPayload(titleHolder);
		this.broadcast(titleMessage);
		this.messagePool.recycleMessage(titleMessage);
	}
	
	/**
	 *  Assembles a message with an id and broadcasts it.
	 *
	 *
	 * @param id - identification code
	 */
	public void sendRulesMessage(int id) {
		IntMessage levelMessage = (IntMessage)this.messagePool.obtainMessage((short) -32754);
		IntHolder levelHolder = (IntHolder)levelMessage.getPayload();
		if (levelHolder == null) levelHolder = new IntHolder();
		levelHolder.setValue(id);
		levelMessage.setPayload(levelHolder);
		this.broadcast(levelMessage);
		this.messagePool.recycleMessage(levelMessage);
	}
	
	/**
	 * Notify the server that a client has disconnected.
	 * @param client - name of the client
	 */
	
	private void handleDisconnect(String client) {
		onClientDisconnected(client);
	}
	
	
    /**
     * Should be called as soon as there is a 
     * new registered client.
     * @param addr - name of the client
     */
	private void handleHandshake(String addr) {	
		onClientAccepted(addr);
	}
	
    /**
     * Getter for the current mode
     * @return - the current mode
     */
		
	public int getMode() {
		return mode;
	}
	/**
     * Should be overridden by subclasses when a 
     * new client is connected.
     * @param name - name of the client
     */
	public void onClientConnected(String name) {
		// Each event hook throws until a subclass overrides it. A subclass must override every
		// hook the server can reach, because a default one throws inside the code that raised the
		// event. Only onServerError has an empty default.
		throw new NullPointerException();
	}
	
	/**
     * Should be overridden by subclasses when new user
     * logs in.
     * @param name - name of the client
     */
	public void onClientAccepted(String name) {
		 // Called after the ack has been sent, with the IP or device address as the name.
		 throw new NullPointerException();
	}
	
	/**
     * Should be overridden by subclasses when a client
     * disconnects.
     * @param name - name of the client
     */
	public void onClientDisconnected(String name) {
		// Called from a disconnect message, and for socket clients also when a connector
		// terminates without sending one.
		throw new NullPointerException();
	}
	
	/**
     * Should be overridden by subclasses when an 
     * ID is received
     * @param id - the received id
     */
	public void onIdReceived(int id) {
		throw new NullPointerException();
	}
	
	/**
     * Should be overridden by subclasses when a data request
     * is received 
     * @param id - the requested key
     * @param array - a given array
     */
	public void onRegionReceived(int id, int[] array) {
		 throw new NullPointerException();
	}
	
	/**
     * Should be overridden by subclasses when a ready message
     * is received from a client 
     * @param name - name of the client
     */
	public void onReadyReceived(String name) {
		throw new NullPointerException();
	}
	
	/**
     * Should be overridden by subclasses when a request
     * for a particular pair is received 
     * @param activate - activation id
     * @param deactivate -deactivation id
     */
	public void onPairReceived(int activate, int deactivate) {
		 throw new NullPointerException();
	}
	/**
     * Should be overridden by subclasses when a exception 
     * thrown by the server gets received 
     * @param name - description of the exception
     */
	public void onServerError(String name) {
	}
	
	/**
     * Should be overridden by subclasses when the server starts
     */
	public void onServerStarted() {
		// Called from the socket server's listener when it starts.
		throw new NullPointerException();
	}
	
	/**
     * Should be overridden by subclasses when the server terminates
     */
	public void onServerTerminated() {
		 throw new NullPointerException();
	}
	
	/**
	 * Changing the mode after start changes which server broadcast uses, but starts nothing.
	 */
	public void setMode(int m) {
		this.mode = m;
	}
	
	public void onBoardUpdated(int score, int[] grid) {
		 throw new NullPointerException();
	}

	/**
	 * Getter for the list of registered clients
	 * @return  client list
	 */
	public List<PlayerInfo> getClients() {
		return clients;
	}
}
