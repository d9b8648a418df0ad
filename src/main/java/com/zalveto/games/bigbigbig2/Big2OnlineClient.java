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
import com.zalveto.big2.message.server.ServerProtos.ServerMessage2;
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

public class Big2OnlineClient implements Connection.IConnectionListener {

    public interface GameListener {
        public void onStart2(BoardState boardState, int[] indeces, int turnNumber, int seats);
        public void onMove(int seat, int[] indeces, int offset);
        public void onTable(PlayerInfo[] players, boolean enabled);
        public void onEnd(int seat, int[][] indeces);
        public void onIncompatibleVersion();
        public void onDisconnected();
        public void onAccount(int gold, int exp, int wins, int losses, int coins, boolean invite, boolean logged);
        public void onClose();
        public void onInvitation(String groupId, ArrayList<PlayerInfo> players);
        public void onNotice(String groupId);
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
    private int mCurrentSeat = -1;
    private String mUserId;
    private String mNickname;
    private BoardState mBoardState = new BoardState();
    private int mTurnNumber = -1;
    private String mEmail = "";
    private String mToken = "";
    private int[] mCardCounts = new int[4];
    private ArrayList<String> mPlayerNames = new ArrayList<String>();
    private ArrayList<Integer> mScores = new ArrayList<Integer>();
    private ClientRequest.Builder mClientRequestBuilder = ClientRequest.newBuilder();
    private Thread mHeartbeatThread;
    private int mVariant = 0;
    private boolean mQueued = false;
    private HashMap<String, ArrayList<PlayerInfo>> mInvitations = new HashMap<String, ArrayList<PlayerInfo>>();
    private int mGold;
    private int mExp;
    private int mWins;
    private int mLosses;
    private int mCoins;
    private boolean mConnected = false;
    private PlayerInfo[] mPlayers = new PlayerInfo[4];

    public Big2OnlineClient(String serverAddress, GameListener listener) {
        mServerAddress = serverAddress;
        mListener = listener;
        for (int i = 0; i < mPlayers.length; ++i) {
            mPlayers[i] = new PlayerInfo();
        }
    }

    private void sendMessage(ClientRequest clientRequest) {
        try {
            SocketConnection connection = mSocketConnection;
            if (connection != null) {
                // The heartbeat thread sends too: one message is written whole before the next.
                synchronized (connection.getDataOutputStream()) {
                    clientRequest.writeDelimitedTo(connection.getDataOutputStream());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            disconnect();
        }
    }

    private void applyRoomRules(RuleSettings ruleSettings) {
        mBoardState.triplesAllowed = ruleSettings.getThirdFlag();
        mBoardState.flushAllowed = ruleSettings.getThirdFlag2();
        mBoardState.twoPairAllowed = ruleSettings.getFifthFlag();
        mBoardState.swapFirstSuits = ruleSettings.getSecondFlag();
        mBoardState.winnerLeads = ruleSettings.getFirstFlag();
        mBoardState.forceHighestBeforeLastCard = ruleSettings.getSixthFlag();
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

    private static int[] toIntArray(List<Integer> list) {
        if (list.size() == 0)
            return null;
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i);
        return ret;
    }

    private void fillPlayer(PlayerInfo player, Cards cards) {
        player.name = cards.getTitle();
        player.score = cards.getScore();
        player.wins = cards.getRank();
        player.games = cards.getLevel();
        player.avatarUrl = cards.getNote();
        player.status = cards.getText();
    }

    private void handleAccount(ChatMessage chatMessage) {
        mGold = chatMessage.getFirstNumber();
        mExp = chatMessage.getSecondNumber();
        mWins = chatMessage.getThirdNumber();
        mLosses = chatMessage.getFourthNumber();
        boolean invite = chatMessage.getFifthFlag();
        mCoins = chatMessage.getSixthNumber();
        boolean login = chatMessage.getSeventhFlag();
        mListener.onAccount(mGold, mExp, mWins, mLosses, mCoins, invite, login);
    }

    private void handleNameList(PlayerList playerList) {
        mPlayerNames.clear();
        mScores.clear();
        for (PlayerList.Player player: playerList.getPlayerList()) {
            mPlayerNames.add(player.getName());
            mScores.add(player.getValue());
        }
    }

    private void handleEnd(ScoreMessage scoreMessage) {
        int[][] scoreData = new int[4][];
        scoreData[toSeat(0)] = toIntArray(scoreMessage.getPackedListOneList());
        scoreData[toSeat(1)] = toIntArray(scoreMessage.getPackedListTwoList());
        scoreData[toSeat(2)] = toIntArray(scoreMessage.getPackedListThreeList());
        scoreData[toSeat(3)] = toIntArray(scoreMessage.getPackedListFourList());
        mCardCounts[toSeat(0)] = scoreMessage.getSecondValue();
        mCardCounts[toSeat(1)] = scoreMessage.getThirdValue();
        mCardCounts[toSeat(2)] = scoreMessage.getFourthValue();
        mCardCounts[toSeat(3)] = scoreMessage.getFifthValue();
        int seat = toSeat(scoreMessage.getFirstValue());
        mListener.onEnd(seat, scoreData);
    }

    private void handleError(ErrorResponse response) {
        if (response.getErrorCode() == ErrorResponse.ErrorCode.ERROR_CODE_INCOMPATIBLE_VERSION) {
            mListener.onIncompatibleVersion();
        }
    }

    private void handleEvent(Error error) {
        if (error.getEventCode() == Error.EventCode.EVENT_CODE_COINS_TOPPED_UP)
            mListener.onCoinsToppedUp();
        else if (error.getEventCode() == Error.EventCode.EVENT_CODE_INSUFFICIENT_COINS)
            mListener.onInsufficientCoins();
    }

    private void handleInvitation(Card card) {
        String token = card.getName();
        ArrayList<PlayerInfo> players = new ArrayList<PlayerInfo>();
        for (TripleStringMessage message: card.getGroupList()) {
            PlayerInfo player = new PlayerInfo();
            if (message.getFirstText().equals(mUserId))
                continue;
            player.name = message.getSecondText();
            player.avatarUrl = message.getThirdText();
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
        int seat = toSeat(account.getLeadingValue());
        int offset = account.hasTrailingValue() ? toSeat(account.getTrailingValue()) : -1;
        int[] indeces = toIntArray(account.getIndexList());
        mTurnNumber = account.getFinalValue() + 1;
        mListener.onMove(seat, indeces, offset);
    }

    private void handleNotice(Bid bid) {
        String groupId = bid.getText();
        mListener.onNotice(groupId);
    }

    private void handleStart(Event event) {
        mCurrentSeat = event.getSeat();
        int[] indeces = toIntArray(event.getCardList());
        int seat = toSeat(event.getStartingSeat());
        mTurnNumber = event.getTurnNumber();
        int offset = event.getOffset();
        if (offset != -1)
            offset = toSeat(offset);
        applyRoomRules(event.getRuleSettings());
        mListener.onStart2(mBoardState, indeces, seat, offset);
    }

    private void handleTable(GameStateUpdate gameStateUpdate) {
        resetPlayers();
        mCurrentSeat = gameStateUpdate.getCount();
        if (gameStateUpdate.hasFirstCard()) {
            fillPlayer(mPlayers[toSeat(0)], gameStateUpdate.getFirstCard());
        }
        if (gameStateUpdate.hasSecondCard()) {
            fillPlayer(mPlayers[toSeat(1)], gameStateUpdate.getSecondCard());
        }
        if (gameStateUpdate.hasThirdCard()) {
            fillPlayer(mPlayers[toSeat(2)], gameStateUpdate.getThirdCard());
        }
        if (gameStateUpdate.hasFourthCard()) {
            fillPlayer(mPlayers[toSeat(3)], gameStateUpdate.getFourthCard());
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

    public void verifyPurchase(String phone, String code) {
        mClientRequestBuilder.clearRequest();
        mClientRequestBuilder.setRequestType(ClientRequest.ActionType.VERIFY);
        mClientRequestBuilder.getVerifyBuilder()
            .setPhone(phone);
        mClientRequestBuilder.getVerifyBuilder()
            .setCode(code);
        sendMessage(mClientRequestBuilder.build());
    }

    public boolean connect(String userId, String nickname, String email, String token) {
        mUserId = userId;
        mNickname = nickname;
        mEmail = email;
        mToken = token;
        try {
            mCurrentSeat = -1;
            if (mSocketConnection == null || !mSocketConnection.getSocket().isConnected()) {
                Socket socket = new Socket(mServerAddress, 22222);
                mSocketConnection = new SocketConnection(socket);
                mSocketConnection.setConnectionListener(this);
                mSocketConnection.start();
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

    public void disconnect() {
        if (mSocketConnection != null) {
            mSocketConnection.terminate();
            mSocketConnection = null;
        }
    }

    public String getPlayerName(int seat) {
        if (mPlayerNames.size() <= seat)
            return "";
        return mPlayerNames.get(seat);
    }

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
        ServerMessage2 serverMessage2 = ServerMessage2.parseDelimitedFrom(dataInputStream);
        if (serverMessage2 == null) {
            disconnect();
            return;
        }
        switch (serverMessage2.getType()) {
            case TABLE:
                handleTable(serverMessage2.getTable());
                break;
            case START:
                handleStart(serverMessage2.getStart());
                break;
            case MOVE:
                handleMove(serverMessage2.getMove());
                break;
            case END:
                handleEnd(serverMessage2.getEnd());
                break;
            case ACCOUNT:
                handleAccount(serverMessage2.getAccount());
                break;
            case ERROR:
                handleError(serverMessage2.getError());
                break;
            case CLOSE:
                if (!mQueued) {
                    sendQueue(mVariant);
                    break;
                }
                mInvitations.remove(serverMessage2.getClose().getGroupId());
                mListener.onClose();
                break;
            case NOTICE:
                handleNotice(serverMessage2.getNotice());
                break;
            case LEADERBOARD:
                handleLeaderboard(serverMessage2.getLeaderboard());
                break;
            case VERIFY:
                handleVerify(serverMessage2.getVerify());
                break;
            case RECEIPT:
                handleReceipt(serverMessage2.getReceipt());
                break;
            case EVENT:
                handleEvent(serverMessage2.getEvent());
                break;
            case FRIENDS:
                handleFriends(serverMessage2.getFriends());
                break;
            case INVITATION:
                handleInvitation(serverMessage2.getInvitation());
                break;
            case COIN_INFO:
                handleNameList(serverMessage2.getCoinInfo());
                break;
            default:
                Log.e("Big2Online", "Invalid message!!!");
                break;
        }
    }

    private void handleVerify(FlaggedTextMessage flaggedTextMessage) {
        mListener.onVerify(flaggedTextMessage.getText(), flaggedTextMessage.getFlag());
    }

    private Thread createHeartbeatThread() {
        Thread heartbeatThread = new Thread() {
            @Override
            public void run() {
                ClientRequest.Builder clientRequestBuilder = ClientRequest.newBuilder();
                clientRequestBuilder.setRequestType(ClientRequest.ActionType.HEARTBEAT);
                ClientRequest clientRequest = clientRequestBuilder.build();
                while (!this.isInterrupted()) {
                    try {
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
        return (offset + (4 - mCurrentSeat)) % 4;
    }

    private void handleFriends(Close close) {
        mListener.onFriends(close.getStringsList());
    }

    private void handleReceipt(Notice notice) {
        mListener.onReceipt(notice.getReceiptData());
    }

    public ArrayList<String> getPlayerNames() {
        return new ArrayList<String>(mPlayerNames);
    }

    public ArrayList<Integer> getCoinPackages() {
        return mScores;
    }

    public int[] getCardCounts() {
        return mCardCounts;
    }

    public String getNickname() {
        return mNickname;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void queueGame(int variant) {
        sendQueue(variant);
    }

    @Override
    public void onStarted(Connection connection) {
        mConnected = true;
    }

}
