// Plain stand-in for the online game server, which is not rebuilt: it answers the game's online
// client on this machine. Every player gets an account and coin packages, a table of its own with
// three bots, deals, bot moves and the round's end; purchases are never verified (the store here
// is unpaid). While it runs it keeps the accounts of its players (by nickname) and of its bots,
// each round's result counted in, and builds the account, the leaderboard and the table from them.
// Run: mvn -q compile exec:java -Dexec.mainClass=onlineserver.OnlineServer
package onlineserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalveto.big2.message.client.ClientProtos.ClientRequest;
import com.zalveto.big2.message.client.ClientProtos.Region;
import com.zalveto.big2.message.server.ServerProtos.Account;
import com.zalveto.big2.message.server.ServerProtos.Cards;
import com.zalveto.big2.message.server.ServerProtos.ChatMessage;
import com.zalveto.big2.message.server.ServerProtos.ErrorResponse;
import com.zalveto.big2.message.server.ServerProtos.Event;
import com.zalveto.big2.message.server.ServerProtos.FlaggedTextMessage;
import com.zalveto.big2.message.server.ServerProtos.GameStateUpdate;
import com.zalveto.big2.message.server.ServerProtos.HandMessage;
import com.zalveto.big2.message.server.ServerProtos.PlayerList;
import com.zalveto.big2.message.server.ServerProtos.RuleSettings;
import com.zalveto.big2.message.server.ServerProtos.ScoreMessage;
import com.zalveto.big2.message.server.ServerProtos.ServerMessage;

import app.game.BoardState;
import app.game.BotPlayer;
import app.game.ComparisonMode;
import app.game.FiveCardRanking;
import app.game.GameVariant;

public class OnlineServer extends Thread {
	public static final int PORT = 22222;
	static final String VERSION = "7";
	/** The player's seat at the table; the bots sit in the others. */
	static final int PLAYER_SEAT = 1;
	static final String[][] COIN_PACKAGES = { { "coins_100", "100" }, { "coins_500", "500" }, { "coins_1200", "1200" } };
	/** The bots, in the seats after the player's: every table has the same three. */
	static final String[] BOTS = { "Bot 1", "Bot 2", "Bot 3" };

	private final ServerSocket serverSocket;
	/** Every account kept, by name; used under its own lock. */
	private final Map<String, PlayerAccount> accounts = new HashMap<String, PlayerAccount>();

	/** An account's figures, from the opening ones on; its losses are its games less its wins. */
	static class PlayerAccount {
		final String name;
		int points = 1000;
		int games;
		int wins;
		int coins = 500;

		PlayerAccount(String name) {
			this.name = name;
		}
	}

	public OnlineServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		setDaemon(true);
		for (String bot : BOTS) {
			account(bot);
		}
	}

	PlayerAccount account(String name) {
		synchronized (accounts) {
			return accounts.computeIfAbsent(name, PlayerAccount::new);
		}
	}

	/** Every account, the most points first. */
	List<PlayerAccount> ranking() {
		synchronized (accounts) {
			List<PlayerAccount> ranking = new ArrayList<PlayerAccount>(accounts.values());
			ranking.sort((one, other) -> other.points - one.points);
			return ranking;
		}
	}

	public static void main(String[] args) throws IOException {
		OnlineServer server = new OnlineServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Online server stand-in listening on port " + server.serverSocket.getLocalPort());
		server.run();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(() -> new Session(socket).serve(), "online-session").start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	/** One connected player and its table. */
	class Session {
		private final Socket socket;
		private OutputStream out;
		private String nickname = "Player";
		private Region region = Region.HONGKONG;
		private BotPlayer table;
		private int previousWinner = -1;

		Session(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try (Socket s = socket; InputStream in = s.getInputStream()) {
				out = s.getOutputStream();
				ClientRequest request;
				while ((request = ClientRequest.parseDelimitedFrom(in)) != null) {
					handle(request);
				}
			} catch (IOException e) {
				// the player left
			}
		}

		private synchronized void send(ServerMessage.Builder message) throws IOException {
			message.build().writeDelimitedTo(out);
			out.flush();
		}

		void handle(ClientRequest request) throws IOException {
			switch (request.getRequestType()) {
			case LOGIN:
				if (!VERSION.equals(request.getLogin().getVersion())) {
					send(ServerMessage.newBuilder().setType(ServerMessage.Type.ERROR).setError(
							ErrorResponse.newBuilder().setErrorCode(ErrorResponse.ErrorCode.ERROR_CODE_INCOMPATIBLE_VERSION)));
					return;
				}
				nickname = request.getLogin().getNickname();
				PlayerList.Builder coins = PlayerList.newBuilder();
				for (String[] coinPackage : COIN_PACKAGES) {
					coins.addPlayer(PlayerList.Player.newBuilder().setName(coinPackage[0]).setValue(Integer.parseInt(coinPackage[1])));
				}
				send(ServerMessage.newBuilder().setType(ServerMessage.Type.COIN_INFO).setCoinInfo(coins));
				sendAccount(false);
				break;
			case LEADERBOARD:
				HandMessage.CardList.Builder board = HandMessage.CardList.newBuilder();
				for (PlayerAccount account : ranking()) {
					board.addCards(player(account.name));
				}
				send(ServerMessage.newBuilder().setType(ServerMessage.Type.LEADERBOARD)
						.setLeaderboard(HandMessage.newBuilder().setCards(board)));
				break;
			case QUEUE:
				region = request.getQueue().getRegion();
				sendTable();
				break;
			case READY:
				deal();
				break;
			case MOVE:
				move(request.getMove());
				break;
			case DEQUEUE:
				table = null;
				break;
			case VERIFY:
				// No store answers here: nothing was paid, so no purchase is verified.
				send(ServerMessage.newBuilder().setType(ServerMessage.Type.VERIFY).setVerify(
						FlaggedTextMessage.newBuilder().setText(request.getVerify().getProductId()).setFlag(false)));
				break;
			default:
				// HEARTBEAT, CONSUME and CONSUME_ALL need no answer
				break;
			}
		}

		private Cards.Builder player(String name) {
			PlayerAccount account = account(name);
			synchronized (accounts) {
				return Cards.newBuilder().setName(name).setScore(account.points).setWins(account.wins).setGames(account.games)
						.setAvatarUrl("").setStatus("");
			}
		}

		/**
		 * The player's account: points, games, wins, rank (one more than the accounts with more
		 * points), coins. At a table it only refreshes the account screen; otherwise the client
		 * shows that screen.
		 */
		private void sendAccount(boolean atTable) throws IOException {
			PlayerAccount account = account(nickname);
			ChatMessage.Builder figures = ChatMessage.newBuilder().setStayOnScreen(atTable).setShowClock(false);
			synchronized (accounts) {
				figures.setPoints(account.points).setGames(account.games).setWins(account.wins)
						.setRank(1 + (int) accounts.values().stream().filter(other -> other.points > account.points).count())
						.setCoins(account.coins);
			}
			send(ServerMessage.newBuilder().setType(ServerMessage.Type.ACCOUNT).setAccount(figures));
		}

		private String seatName(int seat) {
			return seat == PLAYER_SEAT ? nickname : BOTS[seat < PLAYER_SEAT ? seat : seat - 1];
		}

		private void sendTable() throws IOException {
			GameStateUpdate.Builder update = GameStateUpdate.newBuilder().setOwnSeat(PLAYER_SEAT).setEnabled(true);
			update.setSeat0Player(player(seatName(0))).setSeat1Player(player(seatName(1))).setSeat2Player(player(seatName(2)))
					.setSeat3Player(player(seatName(3)));
			send(ServerMessage.newBuilder().setType(ServerMessage.Type.TABLE).setTable(update));
		}

		private BoardState rules() {
			BoardState rules = new BoardState();
			rules.triplesAllowed = true;
			rules.flushAllowed = true;
			rules.twoPairAllowed = region == Region.TAIWAN;
			if (region == Region.TAIWAN) {
				rules.swapFirstSuits = true;
				rules.fiveCardRanking = FiveCardRanking.BOMBS;
				rules.straightVariant = GameVariant.WHEEL_LOW_STRAIGHTS;
				rules.flushComparison = ComparisonMode.RANK_BY_HIGHEST_CARD;
			}
			return rules;
		}

		private void deal() throws IOException {
			BoardState rules = rules();
			table = new BotPlayer();
			table.state.previousWinner = previousWinner;
			int starter = table.startRound(rules);
			Event.Builder start = Event.newBuilder().setSeat(PLAYER_SEAT).setStartingSeat(starter)
					.setTurnNumber(table.state.turnNumber).setPreviousWinnerSeat(previousWinner)
					.setRuleSettings(RuleSettings.newBuilder().setWinnerLeads(rules.winnerLeads)
							.setSwapFirstSuits(rules.swapFirstSuits).setTriplesAllowed(rules.triplesAllowed)
							.setFlushAllowed(rules.flushAllowed).setTwoPairAllowed(rules.twoPairAllowed)
							.setForceHighestBeforeLastCard(rules.forceHighestBeforeLastCard)
							.setFiveCardRank(rules.fiveCardRanking == FiveCardRanking.BOMBS
									? RuleSettings.FiveCardRank.FIVE_CARD_RANK_TAIWAN_VARIANT
									: RuleSettings.FiveCardRank.FIVE_CARD_RANK_STANDARD)
							.setFlushRank(rules.flushComparison == ComparisonMode.RANK_BY_HIGHEST_CARD
									? RuleSettings.FlushRank.FLUSH_RANK_BY_HIGHEST_CARD
									: RuleSettings.FlushRank.FLUSH_RANK_STANDARD)
							.setStraightRank(rules.straightVariant == GameVariant.WHEEL_LOW_STRAIGHTS
									? RuleSettings.StraightRank.STRAIGHT_RANK_TAIWAN_VARIANT
									: RuleSettings.StraightRank.STRAIGHT_RANK_STANDARD));
			for (int card : remaining(PLAYER_SEAT)) {
				start.addCard(card);
			}
			send(ServerMessage.newBuilder().setType(ServerMessage.Type.START).setStart(start));
			playBots();
		}

		private int[] remaining(int seat) {
			return Arrays.stream(table.state.hands[seat]).filter(card -> card != 0).sorted().toArray();
		}

		/**
		 * Applies the player's move when it is the player's turn, sent for the turn now open, and
		 * legal, then lets the bots play.
		 */
		private void move(ClientRequest.Move move) throws IOException {
			if (table == null || table.state.currentSeat != PLAYER_SEAT || !table.canContinue()
					|| move.getTurnNumber() != table.state.turnNumber) {
				return;
			}
			int[] cards = move.getIndexCount() == 0 ? null : move.getIndexList().stream().mapToInt(Integer::intValue).toArray();
			if (cards == null ? !table.canPass(PLAYER_SEAT) : !table.canPlay(cards)) {
				return;
			}
			int turn = table.state.turnNumber;
			if (cards == null) {
				table.pass();
			} else {
				table.playCards(cards);
			}
			relay(PLAYER_SEAT, cards, turn);
			playBots();
		}

		private void playBots() throws IOException {
			while (table != null && table.canContinue() && table.state.currentSeat != PLAYER_SEAT) {
				int seat = table.state.currentSeat;
				int turn = table.state.turnNumber;
				relay(seat, table.autoPlay(), turn);
			}
		}

		/** Tells the player of a move; the move that empties a hand names no next seat and ends the round. */
		private void relay(int seat, int[] cards, int turn) throws IOException {
			Account.Builder move = Account.newBuilder().setSeat(seat).setTurnNumber(turn);
			if (cards != null) {
				for (int card : cards) {
					move.addIndex(card);
				}
			}
			if (table.canContinue()) {
				move.setNextSeat(table.state.currentSeat);
			}
			send(ServerMessage.newBuilder().setType(ServerMessage.Type.MOVE).setMove(move));
			if (!table.canContinue()) {
				end();
			}
		}

		private void end() throws IOException {
			int winner = table.findEmptyHand();
			previousWinner = winner;
			ScoreMessage.Builder end = ScoreMessage.newBuilder().setWinnerSeat(winner)
					.setCardsLeftSeat0(table.countHandCards(0)).setCardsLeftSeat1(table.countHandCards(1))
					.setCardsLeftSeat2(table.countHandCards(2)).setCardsLeftSeat3(table.countHandCards(3));
			int[][] left = new int[4][];
			for (int seat = 0; seat < 4; seat++) {
				left[seat] = remaining(seat).length == 0 ? new int[] { 0 } : remaining(seat);
			}
			Arrays.stream(left[0]).forEach(end::addRemainingCardsSeat0);
			Arrays.stream(left[1]).forEach(end::addRemainingCardsSeat1);
			Arrays.stream(left[2]).forEach(end::addRemainingCardsSeat2);
			Arrays.stream(left[3]).forEach(end::addRemainingCardsSeat3);
			send(ServerMessage.newBuilder().setType(ServerMessage.Type.END).setEnd(end));
			count(winner);
			table = null;
			sendTable();
			sendAccount(true);
		}

		/**
		 * Counts the round into the seated accounts, scored as the results screen scores it: each
		 * loser loses its cards left (three times as many from ten on), and the winner gains them,
		 * in points and in coins.
		 */
		private void count(int winner) {
			synchronized (accounts) {
				PlayerAccount gainer = account(seatName(winner));
				for (int seat = 0; seat < 4; seat++) {
					PlayerAccount account = account(seatName(seat));
					account.games++;
					if (seat == winner) {
						account.wins++;
						continue;
					}
					int left = table.countHandCards(seat);
					int lost = left >= 10 ? left * 3 : left;
					account.points -= lost;
					account.coins -= lost;
					gainer.points += lost;
					gainer.coins += lost;
				}
			}
		}
	}
}
