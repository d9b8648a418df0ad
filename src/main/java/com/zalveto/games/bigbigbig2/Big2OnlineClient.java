/*
 * Keeps a client session with a card-game server over one socket. connect opens the connection,
 * starts a heartbeat thread and sends a login, and the public send methods write length-delimited
 * protobuf requests through one shared builder. Incoming data goes through read, which parses one
 * delimited ServerMessage per call and dispatches on its type to a handler that converts the data
 * and calls the GameListener. Server seat numbers are turned into seats relative to the local
 * player by toSeat, so mCurrentSeat must be set from a TABLE or START message before seats are
 * mapped. Board rules, turn number, card counts, players and coin products persist between
 * messages for later sends and getters.
 */
package com.zalveto.games.bigbigbig2;

import android.util.Log;


import com.zalveto.big2.message.client.ClientProtos.ClientRequest;
import com.zalveto.big2.message.client.ClientProtos.Region;
import com.zalveto.big2.message.server.ServerProtos.Account;
import com.zalveto.big2.message.server.ServerProtos.Bid;
import com.zalveto.big2.message.server.ServerProtos.Card;
import com.zalveto.big2.message.server.ServerProtos.Cards;
import com.zalveto.big2.message.server.ServerProtos.ChatMessage;
import com.zalveto.big2.message.server.ServerProtos.Close;
import com.zalveto.big2.message.server.ServerProtos.Error;
import com.zalveto.big2.message.server.ServerProtos.ErrorResponse;
import com.zalveto.big2.message.server.ServerProtos.Event;
import com.zalveto.big2.message.server.ServerProtos.FlaggedTextMessage;
import com.zalveto.big2.message.server.ServerProtos.GameStateUpdate;
import com.zalveto.big2.message.server.ServerProtos.HandMessage;
import com.zalveto.big2.message.server.ServerProtos.Notice;
import com.zalveto.big2.message.server.ServerProtos.PlayerList;
import com.zalveto.big2.message.server.ServerProtos.RuleSettings;
import com.zalveto.big2.message.server.ServerProtos.ScoreMessage;
import com.zalveto.big2.message.server.ServerProtos.ServerMessage;
import com.zalveto.big2.message.server.ServerProtos.TripleStringMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cards.PlayerInfo;
import app.game.BoardState;
import app.game.ComparisonMode;
import app.game.FiveCardRanking;
import app.game.GameVariant;

import org.anddev.andengine.extension.multiplayer.protocol.shared.Connection;
import org.anddev.andengine.extension.multiplayer.protocol.shared.SocketConnection;

/**
 * Acts as its own connection listener: the SocketConnection calls onStarted, read and onTerminated
 * on it, and every handler reached from read calls the GameListener on the thread that called
 * read.
 */
public class Big2OnlineClient implements Connection.IConnectionListener {

    /**
     * Seat arguments are relative to the local player, whose own seat is 0; card index arrays are
     * null when the server sent no cards, and seat arguments are -1 when no seat applies.
     */
    public interface GameListener {
        public void onMatchStart(BoardState boardState, int[] hand, int startingSeat, int previousWinner);
        public void onMove(int seat, int[] indeces, int offset);
        public void onTable(PlayerInfo[] players, boolean enabled);
        public void onEnd(int seat, int[][] indeces);
        public void onIncompatibleVersion();
        public void onDisconnected();
        public void onAccount(int points, int games, int wins, int rank, int coins, boolean stayOnScreen, boolean showClock);
        public void onClose();
        public void onInvitation(String groupId, ArrayList<PlayerInfo> players);
        public void onNotice(String text);
        public void onVerify(String phone, boolean error);
        public void onLeaderboard(ArrayList<PlayerInfo> players);
        public void onInsufficientCoins();
        public void onCoinsToppedUp();
        public void onReceipt(String receiptData);
        public void onFriends(List<String> fids);
    }

    private SocketConnection mSocketConnection;
    private GameListener mListener;
    private String mServerAddress;
    /**
     * Own seat as numbered by the server, -1 until a TABLE or START message sets it; toSeat
     * subtracts it from every server seat.
     */
    private int mCurrentSeat = -1;
    private String mUserId;
    private String mNickname;
    private BoardState mBoardState = new BoardState();
    /**
     * Turn number carried by the next sendMove; START sets it and each MOVE sets it to one past
     * the reported turn.
     */
    private int mTurnNumber = -1;
    private String mEmail = "";
    private String mToken = "";
    /**
     * Cards left per relative seat, written at END.
     */
    private int[] mCardCounts = new int[4];
    /**
     * Parallel with mCoinPackages: index i of both lists describes one product and its coin value.
     */
    private ArrayList<String> mProductIds = new ArrayList<String>();
    private ArrayList<Integer> mCoinPackages = new ArrayList<Integer>();
    /**
     * Shared by every public send method, which each call clearRequest before setting the type and
     * fields.
     */
    private ClientRequest.Builder mClientRequestBuilder = ClientRequest.newBuilder();
    private Thread mHeartbeatThread;
    /**
     * Last variant given to sendQueue, reused when a CLOSE triggers a new queue request.
     */
    private int mVariant = 0;
    private boolean mQueued = false;
    /**
     * Other invited players keyed by the invitation's group token.
     */
    private HashMap<String, ArrayList<PlayerInfo>> mInvitations = new HashMap<String, ArrayList<PlayerInfo>>();
    private int mPoints;
    private int mGames;
    private int mWins;
    private int mRank;
    private int mCoins;
    /**
     * True between onStarted and onTerminated, so it follows the connection's life rather than
     * whether mSocketConnection is set.
     */
    private boolean mConnected = false;
    /**
     * The four PlayerInfo objects are created once and refilled in place, so onTable receives the
     * same array each time.
     */
    private PlayerInfo[] mPlayers = new PlayerInfo[4];

    public Big2OnlineClient(String serverAddress, GameListener listener) {
        mServerAddress = serverAddress;
        mListener = listener;
        // Filled up front so handleTable and resetPlayers can write into each slot without null
        // checks.
        for (int i = 0; i < mPlayers.length; ++i) {
            mPlayers[i] = new PlayerInfo();
        }
    }

    private void sendMessage(ClientRequest clientRequest) {
        try {
            // Read into a local so a disconnect on another thread that nulls the field between the
            // check and the write cannot cause a null dereference here.
            SocketConnection connection = mSocketConnection;
            if (connection != null) {
                // The heartbeat thread sends too: one message is written whole before the next.
                synchronized (connection.getDataOutputStream()) {
                    clientRequest.writeDelimitedTo(connection.getDataOutputStream());
                }
            }
        } catch (IOException e) {
            // A write failure drops the connection through disconnect; later sends then do nothing
            // until connect builds a new one.
            e.printStackTrace();
            disconnect();
        }
    }

    /**
     * Copies the room's flags onto the shared BoardState and maps each rank enum; any value other
     * than the one named case falls to the default choice.
     */
    private void applyRoomRules(RuleSettings ruleSettings) {
        mBoardState.triplesAllowed = ruleSettings.getTriplesAllowed();
        mBoardState.flushAllowed = ruleSettings.getFlushAllowed();
        mBoardState.twoPairAllowed = ruleSettings.getTwoPairAllowed();
        mBoardState.swapFirstSuits = ruleSettings.getSwapFirstSuits();
        mBoardState.winnerLeads = ruleSettings.getWinnerLeads();
        mBoardState.forceHighestBeforeLastCard = ruleSettings.getForceHighestBeforeLastCard();
        switch (ruleSettings.getFiveCardRank()) {
            default:
                mBoardState.fiveCardRanking = FiveCardRanking.STANDARD;
                break;
            case FIVE_CARD_RANK_TAIWAN_VARIANT:
                mBoardState.fiveCardRanking = FiveCardRanking.BOMBS;
                break;
        }
        switch (ruleSettings.getFlushRank()) {
            default:
                mBoardState.flushComparison = ComparisonMode.RANK_BY_SUIT;
                break;
            case FLUSH_RANK_BY_HIGHEST_CARD:
                mBoardState.flushComparison = ComparisonMode.RANK_BY_HIGHEST_CARD;
                break;
        }
        switch (ruleSettings.getStraightRank()) {
            default:
                mBoardState.straightVariant = GameVariant.TWO_HIGH_STRAIGHTS;
                break;
            case STRAIGHT_RANK_TAIWAN_VARIANT:
                mBoardState.straightVariant = GameVariant.WHEEL_LOW_STRAIGHTS;
                break;
        }
    }

    /**
     * Clears every seat so a TABLE that omits a seat leaves it empty instead of keeping the
     * previous occupant.
     */
    private void resetPlayers() {
        for (PlayerInfo player: mPlayers) {
            player.name = null;
            player.score = 0;
            player.wins = 0;
            player.games = 0;
            player.avatarUrl = null;
            player.status = null;
        }
    }

    /**
     * Returns null rather than an empty array for an empty list, so a move with no cards or a seat
     * with no cards left at END reaches the listener as null.
     */
    private static int[] toIntArray(List<Integer> list) {
        if (list.size() == 0)
            return null;
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i);
        return ret;
    }

    /**
     * Used for both table seats and leaderboard rows, which both arrive as Cards records.
     */
    private void fillPlayer(PlayerInfo player, Cards cards) {
        player.name = cards.getName();
        player.score = cards.getScore();
        player.wins = cards.getWins();
        player.games = cards.getGames();
        player.avatarUrl = cards.getAvatarUrl();
        player.status = cards.getStatus();
    }

    /**
     * Keeps points, games, wins, rank and coins in fields; stayOnScreen and showClock are only
     * forwarded to the listener.
     */
    private void handleAccount(ChatMessage chatMessage) {
        mPoints = chatMessage.getPoints();
        mGames = chatMessage.getGames();
        mWins = chatMessage.getWins();
        mRank = chatMessage.getRank();
        boolean stayOnScreen = chatMessage.getStayOnScreen();
        mCoins = chatMessage.getCoins();
        boolean showClock = chatMessage.getShowClock();
        mListener.onAccount(mPoints, mGames, mWins, mRank, mCoins, stayOnScreen, showClock);
    }

    /**
     * Clears both lists first so each COIN_INFO replaces the catalogue; an entry's name becomes
     * the product id and its value the coin amount.
     */
    private void handleCoinInfo(PlayerList playerList) {
        mProductIds.clear();
        mCoinPackages.clear();
        for (PlayerList.Player player: playerList.getPlayerList()) {
            mProductIds.add(player.getName());
            mCoinPackages.add(player.getValue());
        }
    }

    /**
     * Rows are stored at relative seats: with mCurrentSeat 2, the server's seat 3 lands at index
     * (3+2)%4 = 1.
     */
    private void handleEnd(ScoreMessage scoreMessage) {
        int[][] scoreData = new int[4][];
        scoreData[toSeat(0)] = toIntArray(scoreMessage.getRemainingCardsSeat0List());
        scoreData[toSeat(1)] = toIntArray(scoreMessage.getRemainingCardsSeat1List());
        scoreData[toSeat(2)] = toIntArray(scoreMessage.getRemainingCardsSeat2List());
        scoreData[toSeat(3)] = toIntArray(scoreMessage.getRemainingCardsSeat3List());
        mCardCounts[toSeat(0)] = scoreMessage.getCardsLeftSeat0();
        mCardCounts[toSeat(1)] = scoreMessage.getCardsLeftSeat1();
        mCardCounts[toSeat(2)] = scoreMessage.getCardsLeftSeat2();
        mCardCounts[toSeat(3)] = scoreMessage.getCardsLeftSeat3();
        int seat = toSeat(scoreMessage.getWinnerSeat());
        mListener.onEnd(seat, scoreData);
    }

    /**
     * Only the incompatible-version code reaches the listener; other error codes are ignored.
     */
    private void handleError(ErrorResponse response) {
        if (response.getErrorCode() == ErrorResponse.ErrorCode.ERROR_CODE_INCOMPATIBLE_VERSION) {
            mListener.onIncompatibleVersion();
        }
    }

    /**
     * Two event codes map to listener calls; any other code is dropped.
     */
    private void handleEvent(Error error) {
        if (error.getEventCode() == Error.EventCode.EVENT_CODE_COINS_TOPPED_UP)
            mListener.onCoinsToppedUp();
        else if (error.getEventCode() == Error.EventCode.EVENT_CODE_INSUFFICIENT_COINS)
            mListener.onInsufficientCoins();
    }

    /**
     * Builds the list of other invited players by skipping the entry with the local user id,
     * reports it, then keeps it under the group token.
     */
    private void handleInvitation(Card card) {
        String token = card.getName();
        ArrayList<PlayerInfo> players = new ArrayList<PlayerInfo>();
        for (TripleStringMessage message: card.getGroupList()) {
            PlayerInfo player = new PlayerInfo();
            // The message's id is the receiver of equals, so a null mUserId before connect simply
            // never matches.
            if (message.getUserId().equals(mUserId))
                continue;
            player.name = message.getName();
            player.avatarUrl = message.getAvatarUrl();
            players.add(player);
        }
        mListener.onInvitation(card.getName(), players);
        mInvitations.put(token, players);
    }

    private void handleLeaderboard(HandMessage handMessage) {
        HandMessage.CardList leaderboard = handMessage.getCards();
        ArrayList<PlayerInfo> players = new ArrayList<PlayerInfo>();
        for (Cards record: leaderboard.getCardsList()) {
            PlayerInfo player = new PlayerInfo();
            fillPlayer(player, record);
            players.add(player);
        }
        mListener.onLeaderboard(players);
    }

    private void handleMove(Account account) {
        int seat = toSeat(account.getSeat());
        // A missing next seat becomes -1 instead of going through toSeat, which would turn any
        // number into a real seat.
        int offset = account.hasNextSeat() ? toSeat(account.getNextSeat()) : -1;
        int[] indeces = toIntArray(account.getIndexList());
        // A MOVE for turn 5 makes the next sendMove carry turn 6.
        mTurnNumber = account.getTurnNumber() + 1;
        mListener.onMove(seat, indeces, offset);
    }

    private void handleNotice(Bid bid) {
        String text = bid.getText();
        mListener.onNotice(text);
    }

    private void handleStart(Event event) {
        // Stored before any toSeat call below, since the mapping depends on it.
        mCurrentSeat = event.getSeat();
        int[] indeces = toIntArray(event.getCardList());
        int seat = toSeat(event.getStartingSeat());
        mTurnNumber = event.getTurnNumber();
        int previousWinner = event.getPreviousWinnerSeat();
        // -1 means no previous winner and is kept as is; mapped it would become a real seat, e.g.
        // with own seat 0 it gives (-1+4)%4 = 3.
        if (previousWinner != -1)
            previousWinner = toSeat(previousWinner);
        // Applied before onMatchStart so the listener sees this match's rules in the BoardState it
        // receives.
        applyRoomRules(event.getRuleSettings());
        mListener.onMatchStart(mBoardState, indeces, seat, previousWinner);
    }

    private void handleTable(GameStateUpdate gameStateUpdate) {
        resetPlayers();
        // Set before the seats are filled because toSeat reads it.
        mCurrentSeat = gameStateUpdate.getOwnSeat();
        if (gameStateUpdate.hasSeat0Player()) {
            fillPlayer(mPlayers[toSeat(0)], gameStateUpdate.getSeat0Player());
        }
        if (gameStateUpdate.hasSeat1Player()) {
            fillPlayer(mPlayers[toSeat(1)], gameStateUpdate.getSeat1Player());
        }
        if (gameStateUpdate.hasSeat2Player()) {
            fillPlayer(mPlayers[toSeat(2)], gameStateUpdate.getSeat2Player());
        }
        if (gameStateUpdate.hasSeat3Player()) {
            fillPlayer(mPlayers[toSeat(3)], gameStateUpdate.getSeat3Player());
        }
        boolean pause = gameStateUpdate.getEnabled();
        mListener.onTable(mPlayers, pause);
    }

    public void sendConsumeAll() {
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.CONSUME_ALL);
        sendMessage(mClientRequestBuilder.build());
    }

    public void sendConsume(String itemId) {
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.CONSUME);
        mClientRequestBuilder.getConsumeBuilder().setItemId(itemId);
        sendMessage(mClientRequestBuilder.build());
    }

    /**
     * Sends a DEQUEUE request with no other fields.
     */
    public void leaveGame() {
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.DEQUEUE);
        sendMessage(mClientRequestBuilder.build());
    }

    public void sendLeaderboardRequest() {
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.LEADERBOARD);
        sendMessage(mClientRequestBuilder.build());
    }

    /**
     * Sends the credentials stored by connect with fixed version and provider strings; a reply of
     * type ERROR with the incompatible-version code is turned into onIncompatibleVersion by
     * handleError.
     */
    public void sendLogin() {
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.LOGIN);
        mClientRequestBuilder.getLoginBuilder()
            .setVersion("7");
        mClientRequestBuilder.getLoginBuilder()
            .setProvider("facebook");
        mClientRequestBuilder.getLoginBuilder()
            .setUserId(mUserId);
        mClientRequestBuilder.getLoginBuilder()
            .setNickname(mNickname);
        mClientRequestBuilder.getLoginBuilder()
            .setEmail(mEmail);
        mClientRequestBuilder.getLoginBuilder()
            .setToken(mToken);
        sendMessage(mClientRequestBuilder.build());
    }

    /**
     * Carries mTurnNumber and the server-numbered mCurrentSeat, not a relative seat; null indeces
     * sends a move with no cards.
     */
    public void sendMove(int[] indeces) {
        mClientRequestBuilder.clearRequest();
        // The move builder outlives clearRequest: drop the last move's cards.
        mClientRequestBuilder.getMoveBuilder().clearIndex();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.MOVE);
        mClientRequestBuilder.getMoveBuilder()
            .setTurnNumber(mTurnNumber);
        mClientRequestBuilder.getMoveBuilder()
            .setSeat(mCurrentSeat);
        if (indeces != null) {
            for (int index: indeces) {
                mClientRequestBuilder.getMoveBuilder()
                    .addIndex(index);
            }
        }
        sendMessage(mClientRequestBuilder.build());
    }

    /**
     * Resets mQueued and keeps the variant for a later re-queue; variant 1 selects the HONGKONG
     * region and any other value TAIWAN.
     */
    public void sendQueue(int variant) {
        mQueued = false;
        mVariant = variant;
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.QUEUE);
        if (variant == 1) {
            mClientRequestBuilder.getQueueBuilder()
                .setRegion(Region.HONGKONG);
        } else {
            mClientRequestBuilder.getQueueBuilder()
                .setRegion(Region.TAIWAN);
        }
        sendMessage(mClientRequestBuilder.build());
    }

    public void sendReady() {
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.READY);
        sendMessage(mClientRequestBuilder.build());
    }

    /**
     * Sends the product id and purchase proof in a VERIFY request.
     */
    public void verifyPurchase(String productId, String proof) {
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.VERIFY);
        mClientRequestBuilder.getVerifyBuilder()
            .setProductId(productId);
        mClientRequestBuilder.getVerifyBuilder()
            .setProof(proof);
        sendMessage(mClientRequestBuilder.build());
    }

    /**
     * Stores the credentials first so sendLogin can send them, and clears the seat until the
     * server assigns one. A socket to port 22222 with its reader and heartbeat is opened only when
     * none exists or the old socket is not connected; otherwise the login is resent on the
     * existing connection. Returns false if the host cannot be resolved or the socket cannot open.
     */
    public boolean connect(String userId, String nickname, String email, String token) {
        mUserId = userId;
        mNickname = nickname;
        mEmail = email;
        mToken = token;
        try {
            mCurrentSeat = -1;
            if (mSocketConnection == null || !mSocketConnection.getSocket().isConnected()) {
                // The Socket constructor blocks until it connects or fails, and Android rejects
                // network calls on the main thread, so connect must run on another thread.
                Socket socket = new Socket(mServerAddress, 22222);
                mSocketConnection = new SocketConnection(socket);
                mSocketConnection.setConnectionListener(this);
                mSocketConnection.start();
                // Started only alongside a new socket, so one heartbeat thread runs per
                // connection.
                mHeartbeatThread = createHeartbeatThread();
                mHeartbeatThread.start();
            }
            sendLogin();
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Nulling the field makes later sends do nothing and lets the next connect open a fresh
     * socket.
     */
    public void disconnect() {
        if (mSocketConnection != null) {
            mSocketConnection.terminate();
            mSocketConnection = null;
        }
    }

    /**
     * Returns an empty string past the end of the list, e.g. index 3 when only three ids were
     * received.
     */
    public String getProductId(int index) {
        if (mProductIds.size() <= index)
            return "";
        return mProductIds.get(index);
    }

    /**
     * Interrupts the heartbeat so its sleep ends, notifies the listener, then joins the thread so
     * it has exited before this returns.
     */
    @Override
    public void onTerminated(Connection connection) {
        mConnected = false;
        mHeartbeatThread.interrupt();
        mListener.onDisconnected();
        try {
            mHeartbeatThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void read(DataInputStream dataInputStream) throws IOException {
        // parseDelimitedFrom returns null when the stream ends before a message starts, which is
        // handled as the server closing the connection.
        ServerMessage serverMessage = ServerMessage.parseDelimitedFrom(dataInputStream);
        if (serverMessage == null) {
            disconnect();
            return;
        }
        switch (serverMessage.getType()) {
            case TABLE:
                handleTable(serverMessage.getTable());
                break;
            case START:
                handleStart(serverMessage.getStart());
                break;
            case MOVE:
                handleMove(serverMessage.getMove());
                break;
            case END:
                handleEnd(serverMessage.getEnd());
                break;
            case ACCOUNT:
                handleAccount(serverMessage.getAccount());
                break;
            case ERROR:
                handleError(serverMessage.getError());
                break;
            case CLOSE:
                // While mQueued is false, a CLOSE re-sends the queue request for the last variant
                // and is not reported to the listener.
                if (!mQueued) {
                    sendQueue(mVariant);
                    break;
                }
                mInvitations.remove(serverMessage.getClose().getGroupId());
                mListener.onClose();
                break;
            case NOTICE:
                handleNotice(serverMessage.getNotice());
                break;
            case LEADERBOARD:
                handleLeaderboard(serverMessage.getLeaderboard());
                break;
            case VERIFY:
                handleVerify(serverMessage.getVerify());
                break;
            case RECEIPT:
                handleReceipt(serverMessage.getReceipt());
                break;
            case EVENT:
                handleEvent(serverMessage.getEvent());
                break;
            case FRIENDS:
                handleFriends(serverMessage.getFriends());
                break;
            case INVITATION:
                handleInvitation(serverMessage.getInvitation());
                break;
            case COIN_INFO:
                handleCoinInfo(serverMessage.getCoinInfo());
                break;
            // Types with no case here are only logged.
            default:
                Log.e("Big2Online", "Invalid message!!!");
                break;
        }
    }

    private void handleVerify(FlaggedTextMessage flaggedTextMessage) {
        mListener.onVerify(flaggedTextMessage.getText(), flaggedTextMessage.getFlag());
    }

    /**
     * Builds the HEARTBEAT request once with its own builder, so this thread never touches the
     * shared mClientRequestBuilder, then sends it every 10 seconds until interrupted.
     */
    private Thread createHeartbeatThread() {
        Thread heartbeatThread = new Thread() {
            @Override
            public void run() {
                ClientRequest.Builder clientRequestBuilder = ClientRequest.newBuilder();
                clientRequestBuilder.setRequestType(ClientRequest.ActionType.HEARTBEAT);
                ClientRequest clientRequest = clientRequestBuilder.build();
                while (!this.isInterrupted()) {
                    try {
                        // An interrupt during the sleep ends the thread through the catch; one
                        // arriving during a send is caught by the loop check.
                        Thread.sleep(10 * 1000);
                        sendMessage(clientRequest);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        return heartbeatThread;
    }

    // Maps a server seat index to a seat relative to the local player.
    private int toSeat(int offset) {
        // Adding 4 before the modulo keeps the result non-negative: with own seat 3, server seat 1
        // gives (1+1)%4 = 2, and the own seat maps to 0.
        return (offset + (4 - mCurrentSeat)) % 4;
    }

    private void handleFriends(Close close) {
        mListener.onFriends(close.getStringsList());
    }

    private void handleReceipt(Notice notice) {
        mListener.onReceipt(notice.getReceiptData());
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public ArrayList<String> getProductIds() {
        return new ArrayList<String>(mProductIds);
    }

    /**
     * Returns the stored list itself, which handleCoinInfo clears and refills on the next
     * COIN_INFO.
     */
    public ArrayList<Integer> getCoinPackages() {
        return mCoinPackages;
    }

    /**
     * The live array, updated in place at each END.
     */
    public int[] getCardCounts() {
        return mCardCounts;
    }

    public String getNickname() {
        return mNickname;
    }

    /**
     * Follows onStarted and onTerminated, not whether connect returned true.
     */
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Same as sendQueue with the same variant.
     */
    public void queueGame(int variant) {
        sendQueue(variant);
    }

    @Override
    public void onStarted(Connection connection) {
        mConnected = true;
    }

}
