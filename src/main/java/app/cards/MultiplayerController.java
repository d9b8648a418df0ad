/*
 * Coordinates a four-seat card match between a local rules engine, a hosted lobby server and a
 * network client session, routing each move according to the mode field. Callbacks from the
 * session and from the lobby funnel into the controller's notify and on methods, and several of
 * them also mirror the event into the local board so its state follows the host. In modes 0 and 1
 * moves are validated and applied locally, and in mode 1 every outcome is rebroadcast through the
 * lobby. Modes 2 and 3 forward moves to the session or the game client instead. The active flag
 * decides whether joins are accepted. setContext must run before startHosting, and startHosting
 * must run before the seat-list methods, since they read the lobby's clients.
 */
package app.cards;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zalveto.games.bigbigbig2.Big2OnlineClient;
import com.zalveto.games.bigbigbig2.R;

import app.game.BoardState;
import app.game.BotPlayer;
import app.game.GameState;
import app.model.GameClient;
import app.model.GameServer;
import app.model.PlayerInfo;

import java.util.List;

public class MultiplayerController {
	/**
	 * Replaced by setAddress, which also points the session at that host; startHosting puts it
	 * back to the default, and getLocalId returns it in mode 1.
	 */
	private String address = "127.0.0.1";
	private Context context;
	private String localName;
	private Big2OnlineClient game;
	// 0 and 1 run the game here (1 also serves the lobby), 2 forwards to the session, 3 to the game client
	private int mode = 0;
	/**
	 * Despite its name this holds the connection type: it is passed to the session's
	 * setConnectionType and to the lobby's start, and the value 1 makes connectAsClient send the
	 * local name as the Bluetooth address.
	 */
	private int port = 0;
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * True from the end of startHosting until startGame or onRulesReceived clears it; while true
	 * onPlayerJoined accepts players and onPlayerLeft rebroadcasts the whole list.
	 */
	private boolean active = false;

	/**
	 * Local engine whose state field is the shared GameState; it is updated in every mode so turn,
	 * pass and lead-combo queries match the match in progress.
	 */
	private BotPlayer board = new BotPlayer();
	private GameServer lobby = null;

	/**
	 * Client-side callbacks: each maps a network event onto the matching controller method, and
	 * the move, next-turn, match-start, rules and board-state events also update the local board.
	 */
	private GameClient session = new GameClient() {
		@Override
		public void onTurn(int seat) {
			notifyTurnChange(seat);
		}

		@Override
		public void onVersionMismatch(short serverVersion, short clientVersion) {
			notifyVersionMismatch(serverVersion, clientVersion);
		}

		@Override
		public void onPlayerList(List<PlayerInfo> players) {
			broadcastPlayers(players);
		}

		@Override
		public void onBoardList(List<PlayerInfo> players) {
			onPlayerListUpdated(players);
		}

		@Override
		public void onMoveResult(int seat, int[] cards, boolean winner, int type) {
			notifyMoveResult(seat, cards, winner, type);
			board.applyOpponentPlay(seat, cards);
		}

		@Override
		public void onNextTurn(int next) {
			notifyResult(next);
			// The next seat is mirrored into the board with null cards, the same value
			// onMoveReceived treats as a pass.
			board.applyOpponentPlay(next, null);
		}

		@Override
		public void onPlayerBoard(int player, int[] board, boolean hasFour) {
			notifyBoardMove(player, board, hasFour);
		}

		@Override
		public void onPlayerMove(int inx, int[] cards) {
		}

		@Override
		public void onMatchStart(BoardState state, int[][] map, List<PlayerInfo> players, int round) {
			notifyGameStart(state, map, players, round);
			// Only the first row of the received card map is handed to the board's initHand.
			board.initHand(state, map[0], round);
		}

		// The lobby is closed first, then the rules are applied to the board before notifyRulesReceived
		// runs.
		@Override
		public void onRulesReceived(int fiveCardRanking) {
			active = false;
			board.setFiveCardRanking(fiveCardRanking);
			notifyRulesReceived(fiveCardRanking);
		}

		@Override
		public void onJoinRefused() {
			notifyJoinRefused();
		}

		@Override
		public void onHandshakeAccepted() {
			notifyHandshakeAccepted();
		}

		@Override
		public void onServerStopped() {
			notifyServerStopped();
		}

		@Override
		public void onPlayerNumber(int player, boolean start, boolean full) {
			notifyTurnStatus(player, start, full);
		}

		@Override
		public void onPlayerReady(int inx, boolean ready) {
			notifyPlayerStatus(inx, ready);
		}

		@Override
		public void onJoinAccepted(int inx) {
			onPlayerDropped(inx);
		}

		@Override
		public void onConnected() {
			onReady();
		}

		@Override
		public void onNotice(String msg) {
			onErrorMessage(msg);
		}

		@Override
		public void onError(String msg) {
			notifyConnectionError(msg);
		}

		// The local board's previous winner is set after the sync callback so that it follows the seat the
		// host reported.
		@Override
		public void onBoardState(boolean success, int inx, int[][] map, List<PlayerInfo> players) {
			onBoardSync(success, inx, map, players);
			board.state.previousWinner = inx;
		}
	};

	/**
	 * Refills the list with exactly four seats with ids 0 to 3, labels taken from string
	 * resources; only seat 0 gets true for both flags. Needs the context to be set.
	 */
	private void resetPlayers(List<PlayerInfo> players) {
		players.clear();
		players.add(new PlayerInfo(0, "127.0.0.1", context.getString(R.string.player_1), true, true));
		players.add(new PlayerInfo(1, "127.0.0.1", context.getString(R.string.player_2), false, false));
		players.add(new PlayerInfo(2, "127.0.0.1", context.getString(R.string.player_3), false, false));
		players.add(new PlayerInfo(3, "127.0.0.1", context.getString(R.string.player_4), false, false));
	}

	/**
	 * Like the other notify methods below, this only sends when the mode is 1 and a lobby exists;
	 * in every other mode it does nothing.
	 */
	public void notifyPlayerStatus(int inx, boolean ready) {
		if (getMode() == 1) {
			if (lobby != null) {
				lobby.sendPlayerReadyMessage(inx, ready);
			}
		}
	}

	public void notifyHandSorted(int inx, int[] cards) {
		if (getMode() == 1) {
			if (lobby != null) {
				lobby.sendPlayerMoveMessage(inx, cards);
			}
		}
	}

	/**
	 * 处理玩家离开房间
	 * 
	 * @param playername
	 */
	public void onPlayerLeft(String playername) {
		// Matching seats are renamed to the placeholder string, which makes hasPlayer and
		// countRemotePlayers treat them as free. While the lobby is open the full list goes out
		// once after the loop; otherwise each seat is reported on its own.
		List<PlayerInfo> profiles = lobby.getClients();
		for (PlayerInfo pi : profiles) {
			if (pi.getName().compareTo(playername) == 0) {
				pi.setName("127.0.0.1");
				pi.setReady(false);
				if (!active) {
					onPlayerUpdated(pi);
				}
			}
		}
		if (active) {
			broadcastPlayers(profiles);
			lobby.sendPlayerListMessage();
		}
	}

	public void notifyTurnChange(int inx) {
		if (getMode() == 1) {
			if (lobby != null) {
				lobby.sendTurnMessage(inx);
			}
		}
	}

	public void onPlayerJoined(String name) {

		// Counts ready seats not named by the placeholder, so a seat that has not been renamed is
		// never counted.
		int idx = this.countRemotePlayers();

		List<PlayerInfo> clients = this.lobby.getClients();

		// A duplicate name is ignored without an accept or a refusal. Example after resetPlayers:
		// the first joiner always gets list index 2, the second gets the first not-ready seat,
		// index 1, and the third gets index 3.
		if (this.active && idx < 3) {
			if (!hasPlayer(name)) {
				if (idx == 0) {
					PlayerInfo client = clients.get(2);
					client.setName(name);
					client.setReady(true);
					client.setActive(true);
					lobby.sendJoinAcceptedMessage(name, client.getId());
				} else if (idx < 3) {
					for (PlayerInfo client : clients) {
						if (!client.isReady()) {
							client.setName(name);
							client.setReady(true);
							client.setActive(true);
							lobby.sendJoinAcceptedMessage(name, client.getId());
							break;
						}
					}
				}
				this.broadcastPlayers(clients);
				lobby.sendPlayerListMessage();
			}
		} else {
			lobby.sendJoinRefusedMessage(name);
		}

	}

	public void onPlayerConnected(String name) {
	}

	/**
	 * Unlike countRemotePlayers, this also counts seats named by the placeholder, such as seat 0
	 * after resetPlayers.
	 */
	public int countReadyPlayers() {
		List<PlayerInfo> clients = this.lobby.getClients();
		int idx = 0;
		for (PlayerInfo client : clients) {
			if (client.isReady()) {
				idx++;
			}
		}
		return idx;
	}

	protected void onErrorMessage(String msg) {
		throw null;
	}

	/**
	 * While the board can continue, announces the current seat's status. Once the round is over,
	 * it reports a successful sync with the seat from findEmptyHand and all hands.
	 */
	public void nextTurnOrSync() {
		if (board.canContinue()) {
			int idx = board.state.currentSeat;
			notifyTurnStatus(idx, board.isUnbeatenAt(idx), board.canPass(board.state.currentSeat));
		} else {
			this.onBoardSync(true, board.findEmptyHand(), board.state.hands, null);
		}
	}

	public void notifyBoardMove(int inx, int[] board, boolean hasFour) {
		if (getMode() == 1) {
			if (lobby != null) {
				lobby.sendPlayerBoardMessage(inx, board, hasFour);
			}
		}
	}

	public void onCurrentTurn(int inx) {
		// Only an id equal to the current seat forces a pass; ids for any other seat are ignored.
		if (inx == board.state.currentSeat) {
			advanceTurn();
		}
	}

	public void notifyTurnStatus(int player, boolean start, boolean full) {
		if (getMode() == 1) {
			if (lobby != null) {
				lobby.sendTurnStatusMessage(player, start, full);
			}
		}
	}

	public int countRemotePlayers() {
		int idx = 0;
		List<PlayerInfo> clients = this.lobby.getClients();
		for (PlayerInfo client : clients) {
			if (client.getName().compareTo("127.0.0.1") != 0 && client.isReady()) {
				idx++;
			}
		}
		return idx;
	}

	public void onPlayerListUpdated(List<PlayerInfo> infos) {
		throw null;
	}

	/**
	 * In local modes the seat is read before pass and read again afterwards, because pass moves
	 * the current seat on; the passing seat is reported, then the new seat's status.
	 */
	public void advanceTurn() {

		if (mode == 0 || mode == 1) {
			int next = board.state.currentSeat;
			board.pass();
			notifyResult(next);
			next = board.state.currentSeat;
			notifyTurnStatus(next, board.isUnbeatenAt(next), board.canPass(board.state.currentSeat));
		} else {
			if (mode == 3) {
				// Mode 3 sends a null move, the pass value. Any other non-local mode asks the
				// session for state instead.
				game.sendMove(null);
			} else {
				session.sendStateRequest();
			}
		}
	}

	/**
	 * Clears only the active flag; ready flags and names stay, so the seats remain taken.
	 */
	public void clearReadyFlags() {
		if (lobby != null) {
			List<PlayerInfo> clients = lobby.getClients();
			for (PlayerInfo client : clients) {
				client.setActive(false);
			}
		}
	}

	public void notifyGameStart(BoardState state, int[][] map, List<PlayerInfo> players, int round) {
		if (getMode() == 1) {
			if (lobby != null) {
				lobby.sendMatchStartMessage(state, map, round);
			}
		}
	}

	public void notifyConnectionError(String message) {
		throw null;
	}

	public void sendBoard(int index, int[][] ints) {
		this.lobby.sendBoardStateMessage(index, ints);
	}

	/**
	 * The connection type and the optional Bluetooth address are set before connect is called.
	 */
	public void connectAsClient(String address) {

		if (getPort() == 1) {
			session.setBluetoothAddress(getLocalName());
		}
		session.setConnectionType(getPort());
		session.connect(address);
	}

	public void sendNotice(String notice) {
		this.lobby.sendNoticeMessage(notice);
	}

	/**
	 * The seat is read before autoPlay and read again afterwards, because the move can change the
	 * current seat. A null move is reported as a pass with type 0. No next-turn status is sent
	 * when the seat has just emptied its hand.
	 */
	public void processAutoMove() {

		int idx = board.state.currentSeat;
		int[] move = board.autoPlay();
		boolean hand;

		if (move != null) {
			hand = board.isHandEmpty(idx);
			notifyMoveResult(idx, move, hand, board.getLeadComboType());
		} else {
			hand = false;
			notifyMoveResult(idx, null, false, 0);
		}

		// A seat left with one card is announced through the turn-change message.
		if (board.countHandCards(idx) == 1) {
			notifyTurnChange(idx);
		}

		if (!hand) {
			idx = board.state.currentSeat;
			notifyTurnStatus(idx, board.isUnbeatenAt(idx), board.canPass(board.state.currentSeat));
		}
	}

	/**
	 * 不再接受新玩家，并发送当前规则
	 */
	public void startGame() {
		// Has the same effect on joining as a client's onRulesReceived: once active is false,
		// onPlayerJoined refuses everyone.
		active = false;
		lobby.sendRulesMessage(board.getFiveCardRanking());
	}

	/**
	 * 初始化牌局
	 * 
	 * @param state
	 */
	public void startRound(BoardState state) {

		board.startRound(state);

		// Mode 0 has no lobby, so no player list is passed.
		if (mode == 0) {
			notifyGameStart(state, board.state.hands, null, board.state.currentSeat);
		} else {
			notifyGameStart(state, board.state.hands, lobby.getClients(), board.state.currentSeat);
		}
	}

	public void onPlayerReady(String name) {
		// Only the first ready seat with this name is marked active, which triggers one board-list
		// broadcast; the list is reported locally even when no seat matched.
		List<PlayerInfo> clients = lobby.getClients();
		for (PlayerInfo client : clients) {
			if (client.isReady() && client.getName().compareTo(name) == 0) {
				client.setActive(true);
				lobby.sendBoardListMessage();
				break;
			}
		}
		this.onPlayerListUpdated(clients);
	}

	public void onBoardSync(boolean synced, int player, int[][] board, List<PlayerInfo> events) {
		throw null;
	}

	public void onHostStarted() {
	}

	public void setAddress(String add) {
		this.address = add;

		if (session != null) {
			session.setServerHost(add);
		}
	}

	/**
	 * 创建房间
	 */
	public void startHosting() {

		// The server is created once and reused across startHosting calls; its callbacks route
		// joins, leaves, moves, sort requests and selections into this controller.
		if (lobby == null) {
			lobby = new GameServer() {

				@Override
				public void onServerTerminated() {
				}

				@Override
				public void onServerStarted() {
					MultiplayerController.this.onHostStarted();
				}

				@Override
				public void onPairReceived(int inx, int direction) {
					MultiplayerController.this.sortHand(inx, direction);
				}

				@Override
				public void onClientDisconnected(String name) {
					MultiplayerController.this.onPlayerLeft(name);
				}

				@Override
				public void onIdReceived(int inx) {
					MultiplayerController.this.onCurrentTurn(inx);
				}

				@Override
				public void onClientConnected(String name) {
					MultiplayerController.this.onPlayerConnected(name);
				}

				@Override
				public void onRegionReceived(int inx, int[] action) {
					MultiplayerController.this.onMoveReceived(inx, action);
				}

				@Override
				public void onClientAccepted(String name) {
					MultiplayerController.this.onPlayerJoined(name);
				}

				@Override
				public void onBoardUpdated(int inx, int[] action) {
					MultiplayerController.this.notifySelection(inx, action);
				}

				@Override
				public void onReadyReceived(String name) {
					MultiplayerController.this.onPlayerReady(name);
				}
			};
		}

		// Joining opens only after the server has started and the seats are reset, so
		// onPlayerJoined works on the fresh four-seat list.
		this.address = "127.0.0.1";
		lobby.start(this.getPort());
		this.resetPlayers(lobby.getClients());
		this.active = true;
	}

	/**
	 * 整理该座位的手牌并通知
	 * 
	 * @param seat
	 * @param order
	 */
	public void sortHand(int seat, int order) {
		// Sorts the seat's hand array inside the board state in place, so the new order persists.
		// Order 2 sorts by suit; any other value uses normalizeCombo.
		int[] board = this.board.state.hands[seat];
		if (order == 2) {
			BotPlayer.sortBySuit(board);
		} else {
			BotPlayer.normalizeCombo(board);
		}
		this.notifyHandSorted(seat, board);
	}

	/**
	 * 处理处牌逻辑
	 * 
	 * @param inx
	 * @param move
	 */
	public void onMoveReceived(int inx, int[] move) {

		// In local modes null means pass, and a move is applied only when canPlay accepts it; a
		// rejected move gets no reply at all.
		if (mode == 0 || mode == 1) {
			if (move == null || board.canPlay(move)) {
				boolean hand;
				if (move != null) {
					board.playCards(move);
					hand = board.isHandEmpty(inx);
					notifyMoveResult(inx, move, hand, board.getLeadComboType());
					if (board.countHandCards(inx) == 1) {
						notifyTurnChange(inx);
					}
				} else {
					hand = false;
					board.pass();
					notifyResult(inx);
				}
				// After a winning play no next-turn status is sent.
				if (!hand) {
					inx = board.state.currentSeat;
					notifyTurnStatus(inx, board.isUnbeatenAt(inx), board.canPass(board.state.currentSeat));
				}
			}
		} else if (mode == 3) {
			game.sendMove(move);
		} else {
			session.sendMove(move);
		}
	}

	public void notifyMoveResult(int inx, int[] cards, boolean winner, int type) {
		if (getMode() == 1) {
			if (lobby != null) {
				lobby.sendMoveResultMessage(inx, cards, winner, type);
			}
		} else if (getMode() == 2) {
			if (cards != null && cards.length == 5) {
				board.setLeadComboType(type);
			} else {
				board.setLeadComboType(0);
			}
		}

	}

	public void notifyResult(int playerInx) {
		if (getMode() == 1) {
			if (lobby != null) {
				lobby.sendNextTurnMessage(playerInx);
			}
		}
	}

	public void notifyServerStopped() {
	}

	public void notifyHandshakeAccepted() {
	}

	public void notifyRulesReceived(int fiveCardRanking) {
		throw null;
	}

	public void disconnect() {
		if (lobby != null) {
			lobby.stop();
		}
		if (session != null) {
			session.disconnect();
		}
	}

	public boolean hasPlayer(String name) {
		List<PlayerInfo> players = lobby.getClients();
		for (PlayerInfo player : players) {
			if (player.getName().compareTo(name) == 0) {
				return true;
			}
		}
		return false;
	}

	public void broadcastPlayers(List<PlayerInfo> infos) {
		throw null;
	}

	public void onPlayerUpdated(PlayerInfo info) {
		throw null;
	}

	public void notifyJoinRefused() {
		throw null;
	}

	public void onReady() {
		throw null;
	}

	public void onPlayerDropped(int inx) {
		throw null;
	}

	public void notifyVersionMismatch(short serverVersion, short clientVersion) {
		throw null;
	}

	/**
	 * Same report as nextTurnOrSync's end-of-round branch, but with success false and, outside
	 * mode 0, the lobby's seat list.
	 */
	public void syncState() {
		if (mode == 0) {
			this.onBoardSync(false, board.findEmptyHand(), board.state.hands, null);
		} else {
			this.onBoardSync(false, board.findEmptyHand(), board.state.hands, lobby.getClients());
		}
	}

	public void stopClient() {
		if (session != null) {
			session.disconnect();
		}
	}

	public void setContext(Context ctx) {
		this.context = ctx;
	}

	public int[][] filterBoard(int[][] map) {
		// Only mode 1 returns the map unchanged; every other mode, including 0, lets the session
		// remap the rows.
		if (mode == 1) {
			return map;
		} else {
			return session.remapRows(map);
		}
	}

	public void closeTransport() {
		this.session.sendReady();
	}

	public void continueGame() {
		int current = board.state.currentSeat;
		// Announces the current seat with both flags false.
		this.notifyTurnStatus(current, false, false);
	}

	public GameState getGameState() {
		return this.board.state;
	}

	public int getPort() {
		return port;
	}

	public void setConnectionType(int port) {
		this.port = port;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * In mode 1 this is the address field, which startHosting set back to the default.
	 */
	public String getLocalId() {
		if (this.getMode() == 1) {
			return this.getAddress();
		} else if (this.getMode() == 3) {
			return game.getNickname();
		}
		return session.getPlayerName();
	}

	public void applyBoardState(GameState local2) {
		// restoreFrom returns the seat that is passed on to onBoardRestored.
		int next = board.restoreFrom(local2);
		onBoardRestored(next);
	}

	public void resetGame() {
		board.clearPreviousWinner();
	}

	public void onBoardRestored(int seat) {
		throw null;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setGame(Big2OnlineClient game) {
		this.game = game;
	}

	public boolean isReady() {
		// Only modes 1 and 2 check a live connection; modes 0 and 3 always report false.
		if (getMode() == 1) {
			if (lobby != null) {
				return lobby.hasActiveConnection();
			}
		} else if (getMode() == 2) {
			if (session != null) {
				return session.isSocketAlive();
			}
		}
		return false;
	}

	public void stopServer() {
		if (lobby != null) {
			lobby.stop();
		}
	}

	public boolean isRoundPending() {
		return !board.canContinue();
	}

	/**
	 * The index addresses the seat list, which startHosting fills with four seats.
	 */
	public boolean isPlayerReady(int inx) {
		List<PlayerInfo> clients = lobby.getClients();
		return clients.get(inx).isReady();
	}

	public void setLocalReady() {
		this.onPlayerReady("127.0.0.1");
	}

	public void notifySelection(int seat, int[] cards) {
		// The hasFour argument carries whether the local rules accept this selection.
		this.notifyBoardMove(seat, cards, board.canPlay(cards));
	}

	public String getLocalName() {
		return localName;
	}

	public BotPlayer getGameEngine() {
		return board;
	}

	public byte[] getBoardBytes() {
		return board.serialize();
	}

}
