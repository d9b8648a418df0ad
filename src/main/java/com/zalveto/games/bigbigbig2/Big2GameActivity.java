/*
 * Runs the card game's single Android activity: it builds the AndEngine engine and scene graph and
 * turns events from the multiplayer controller, the online client, billing and the menu and
 * gameplay scenes into scene switches, timers and dialogs. Controller callbacks become numbered
 * messages, either on uiHandler for screen changes and toasts or as BoardSnapshot messages on
 * gameHandler for deals and board updates. gameHandler holds its messages back while the game
 * scene is hidden and replays them on resume. Bot moves, hints and round starts run on a
 * HandlerThread that lives from onStart to onStop, paced by engine TimerHandlers. The controller
 * mode is set to 0 by startNewGame and resumeGame, 1 by hostGame, 2 by joinGame and 3 by
 * connectOnline, and most branches below test it.
 */
package com.zalveto.games.bigbigbig2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import tasks.CompletionListener;
import tasks.TaskResult;

import app.game.BoardState;
import app.game.BotPlayer;
import app.game.FiveCardRanking;
import app.game.GameState;
import app.game.GameVariant;
import app.game.Suit;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.multiplayer.protocol.exception.WifiException;
import org.anddev.andengine.extension.multiplayer.protocol.util.WifiUtils;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

import app.cards.CountdownScene;
import app.cards.FacebookLoginHelper;
import app.cards.GameResources;
import app.cards.GameSettings;
import app.cards.HelpScene;
import app.cards.InstructionsScene;
import app.cards.LobbyScene;
import app.cards.MultiplayerController;
import app.cards.PlayerInfoScene;
import app.cards.PlayerListScene;
import app.cards.PlayerScores;
import app.cards.ScoreResultScene;
import app.cards.ScoreStore;
import app.cards.SettingsScene;

import app.model.PlayerInfo;

import startup.Initializer;
import config.ConfigSettings;
import billing.BillingManager;

/**
 * The activity is also the scene touch listener, the online client's listener and the listener for
 * menu and gameplay actions. Its touch handler always returns false, so touches go on to the
 * scenes themselves.
 */
public class Big2GameActivity extends BaseGameActivity implements
		Scene.IOnSceneTouchListener, Big2OnlineClient.GameListener,
		MainMenuScene.MenuActionListener, GameplayScene.GameplayListener {

	/**
	 * Both sizes are overwritten in onLoadEngine. The camera height is fixed at 480, and the width
	 * is 480 times the screen's long-to-short ratio, clamped to between 1.3333 and 1.7777.
	 */
	public static int screenWidth = 800;
	public static int screenHeight = 480;
	private Handler uiHandler;
	/**
	 * Version markers for message 10. The handler compares them by identity, which holds because
	 * msg.obj is always one of these same two objects.
	 */
	private static Short CLIENT_VERSION_LOWER = 0;
	private static Short CLIENT_VERSION_HIGHER = 1;

	/**
	 * While true, gameHandler stores copies of incoming messages instead of acting on them.
	 * pauseMessages sets it when a scene other than the game takes over, and showGameScene,
	 * restoreSavedGame and flushPendingMessages clear it.
	 */
	private boolean queueMessages;
	/**
	 * Copies held back while queueMessages is set. Only flushPendingMessages replays them, in
	 * arrival order.
	 */
	private ArrayList<Message> pendingMessages;
	/**
	 * A background looper for bot moves, hints and round starts. onStart creates a new one each
	 * time and onStop quits it.
	 */
	private HandlerThread engineThread;
	private Handler engineHandler;

	private GameResources resources;

	private HelpScene helpScene;
	private AboutScene aboutScene;
	private SettingsScene generalSettingsScene;
	private Scene rootScene;
	private GameplayScene gameScene;
	/**
	 * The online table screen with the join countdown. onAccount builds it on first use together
	 * with leaderboardScene.
	 */
	private CountdownScene accountScene;
	private LobbyScene lobbyScene;
	/**
	 * The online account screen with avatar, stats and coin purchase. It is null until the first
	 * onAccount call.
	 */
	private PlayerInfoScene leaderboardScene;
	private ScoreResultScene scoreResultScene;
	/**
	 * Lists the leaderboard entries sent by the server, filled by onLeaderboard.
	 */
	private PlayerListScene friendsScene;

	private Big2OnlineClient onlineClient;

	/**
	 * True when there is a single-player game to resume, either in memory or read back from the
	 * saved file.
	 */
	private boolean hasGame = false;
	/**
	 * When true, onStop writes the controller's board bytes to the saved-game file. Only
	 * single-player games set it.
	 */
	private boolean shouldSaveGame = false;
	private MultiplayerController gameController;
	private Handler gameHandler;
	private GameSettings gameSettings;
	private ScoreStore scoreBoard;

	private ProgressDialog loginDialog;
	private AdView bannerAd;
	private FirebaseRemoteConfig remoteConfig;
	private InterstitialAd interstitialAd;
	/**
	 * Starts at launch time, so no interstitial can show until 180 seconds after onCreate. It is
	 * refreshed only when an ad is actually shown.
	 */
	private long lastAdShownTime;
	private FacebookLoginHelper facebookLogin;
	private boolean loggingIn = false;
	private GoogleAnalyticsTracker analytics;
	/**
	 * Toggles between 1 and 2 to pick the hand sort order in onBoardUpdated. Each deal resets it
	 * to 2, so the first sort press after a deal uses order 1.
	 */
	private int serverMode;
	private Dialog currentDialog;
	private List<PlayerInfo> players;
	private BillingManager billing;
	/**
	 * Store purchases waiting for the server's verification, keyed by purchase.b() as sent to
	 * verifyPurchase. onVerify moves a verified entry to pendingPurchases.
	 */
	private Map<String, Purchase> boughtPurchases = new HashMap<String, Purchase>();
	/**
	 * Verified purchases whose consume is in progress, keyed by purchase.d(). onConsumed looks up
	 * the id the billing callback reports and sends the server the consume notice.
	 */
	private Map<String, Purchase> pendingPurchases = new HashMap<String, Purchase>();
	private boolean adFree = false;
	/**
	 * When true, the next onResume resumes the single-player game instead of applying the usual
	 * return-to-menu rule.
	 */
	private boolean pendingResume = false;
	/**
	 * True until the first resume or new game. The first resume rebuilds the board from
	 * savedState, and later resumes only replay the queued gameHandler messages.
	 */
	private boolean restorePending = true;
	/**
	 * The delay for the bot, pass and auto-play timers. applySettings sets it from the game speed
	 * (0 gives 1.0 s, 1 gives 0.75 s, 2 gives 0.5 s), and every schedule method copies it into its
	 * timer.
	 */
	private float timerSeconds = 0.5F;
	private TextureRegion[] textureRegions = new TextureRegion[4];

	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {

		Initializer.initialize(this);
		super.onCreate(pSavedInstanceState);
		// Billing callbacks tie the store flow to the server: a purchase is verified by the
		// server, then consumed, then reported to the server once consumed. Any error or cancel
		// re-enables the buy button that buyCoins disabled.
		billing = new BillingManager(this, new BillingManager.Callback() {

			@Override
			public void onPlayStoreUnavailable() {
				// Dialog 9 asks the user to sign in to the store.
				showDialog(9);
			}

			@Override
			public void onConsumed(String productId) {
				// The entry is removed after sending, so a repeated consume callback for the same
				// id sends nothing more.
				Purchase purchase = pendingPurchases.get(productId);
				if (purchase != null) {
					onlineClient.sendConsume(purchase.a());
					pendingPurchases.remove(productId);
				}
			}

			@Override
			public void onAdFreePurchased() {
				onAdFreeResult(true);
			}

			@Override
			public void onPurchaseCancelled() {
				// buyCoins disabled purchasing for the duration of the flow, so it is turned back
				// on here.
				leaderboardScene.setPurchaseEnabled(true);
			}

			@Override
			public void onPurchased(Purchase purchase) {
				// The purchase is stored before the verify request, so onVerify can find it when
				// the server answers.
				boughtPurchases.put(purchase.b(), purchase);
				onlineClient.verifyPurchase(purchase.b(), purchase.e());
			}

			@Override
			public void onBillingReady() {
			}

			@Override
			public void onPurchaseError() {
				showToast(R.string.coin_purchase_error);
				leaderboardScene.setPurchaseEnabled(true);
			}

			@Override
			public void onAdFreePurchaseFailed() {
				onAdFreeResult(false);
			}
		});
		// A startup check of the ad-free purchase. A positive result hides the menu's ad entries
		// and sets adFree, and a negative result sets adFree false and shows them.
		billing.checkAdFree(new BillingManager.ConnectListener() {

			@Override
			public void onAdFreeStatus(boolean success) {
				if (success) {
					onAdFreeResult(true);
				} else {
					disableAdFree();
				}
			}
		});

		// A permit-all thread policy means StrictMode flags nothing on the main thread, which here
		// also reads and writes the saved-game file.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Starts the 180-second interstitial spacing from launch.
		lastAdShownTime = SystemClock.elapsedRealtime();
		remoteConfig = FirebaseRemoteConfig.getInstance();
		// The remote config is refetched at most once an hour. Defaults come from the bundled XML,
		// and connectOnline reads the server address key from it.
		ConfigSettings configSettings = new ConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(3600L).build();
		remoteConfig.t(configSettings);
		remoteConfig.v(R.xml.remote_config_defaults);
		// The fetch result is only logged; nothing waits for it.
		fetchRemoteConfig();

		// The controller subclass routes game events. Callbacks that change screens or show toasts
		// go to uiHandler as numbered messages, and board changes go to gameHandler as
		// BoardSnapshot messages, or are posted there so they run on its thread.
		gameController = new MultiplayerController() {

			@Override
			public void notifyConnectionError(String message) {
				Message msg = new Message();
				msg.what = 9;
				msg.obj = message;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onBoardSync(boolean newGame, final int starter, final int[][] cards,
					List<PlayerInfo> playerInfo) {

				// Single player scores into the current difficulty slot and shows the result at
				// once. In every other mode scores go to the shared multiplayer slot (connect =
				// true), and the display work is posted to gameHandler.
				if (gameController.getMode() == 0) {
					updateScores(newGame, cards, false);
					// The result animation and the score timer both use 2.0 seconds, so the
					// results scene appears as the animation ends.
					gameScene.applyBoardResult(starter, 2.0F, cards);
					scheduleScoreResult(2.0F);

				} else {
					// Only the host forwards the final board to clients and clears the ready flags
					// before the next deal.
					if (gameController.getMode() == 1) {
						sendBoard(starter, cards);
						clearReadyFlags();
					}

					// Kept for showScoreResult, which reads seat names from this list.
					players = playerInfo;
					gameHandler.post(new Runnable() {

						public void run() {
							updateScores(false, cards, true);
							int[][] displayCards = gameController
									.filterBoard(cards);
							gameScene.applyBoardResult(starter,
									2.0F,
									displayCards);
							scheduleScoreResult(2.0F);

						}
					});
				}
			}

			@Override
			public void notifyTurnStatus(int seat, boolean game, boolean newTrick) {
				// turnPassed is kept for passTimer, which passes it to setButtonsEnabled when it
				// fires.
				super.notifyTurnStatus(seat, game, newTrick);
				turnPassed = newTrick;
				gameScene.showIndicatorAt(seat);
				// Only online play sets the indicator state for the seat as well as showing it.
				if (gameController.getMode() == 3) {
					gameScene.setIndicatorState(seat);
				}
				// Single player paces every seat locally, both bots and the local player.
				if (gameController.getMode() == 0) {
					scheduleTurn(seat, game);
				} else if (gameController.getMode() == 2
						|| gameController.getMode() == 3) {
					// A joined or online client only paces its own seat 0; the other seats' moves
					// come from the remote side.
					if (seat == 0) {
						scheduleTurn(seat, game);
					}
				} else if (gameController.getMode() == 1) {
					// The host paces its own seat and any seat for which isPlayerReady is false,
					// and plays those seats itself.
					if (seat == 0) {
						scheduleTurn(seat, game);
					} else if (!gameController.isPlayerReady(seat)) {
						scheduleTurn(seat, game);
					}
				}
			}

			@Override
			public void notifyTurnChange(int seat) {
				super.notifyTurnChange(seat);
				// flyInSprite is also triggered from onMove when an online opponent is down to one
				// card.
				gameScene.flyInSprite(seat);
			}

			@Override
			public void onBoardRestored(int seatReconnected) {
				// The saved plays run from the reconnected (starting) seat onward, so the
				// seat index advances with nextSeat for each play.
				gameScene.dealHands(gameScene, savedState.initialHands[0],
						false);

				int count = seatReconnected;
				for (int[] hand : savedState.playHistory) {
					gameScene.updateBoard(count, hand, -1, false);
					count = BotPlayer.nextSeat(count);
				}
				// The restored boards stay locked, then nextTurnOrSync carries play on from the
				// restored position.
				gameScene.lockAllBoards(true);

				// This runs once the replay of savedState.playHistory has finished, so play does
				// not resume part-way through it.
				gameController.nextTurnOrSync();
			}

			@Override
			public void notifyBoardMove(int seat, int[] cards, boolean newTrick) {
				super.notifyBoardMove(seat, cards, newTrick);
				// Only the local seat's play button follows newTrick.
				if (seat == 0) {
					gameScene.setPlayEnabled(newTrick);
				}
			}

			@Override
			public void onPlayerDropped(int seat) {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = seat;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void notifyVersionMismatch(short serverVersion, short clientVersion) {
				Message msg = new Message();
				msg.what = 10;
				// Message 10 carries which side is older, and the UI handler picks the toast text
				// from it.
				if (clientVersion < serverVersion) {
					msg.obj = CLIENT_VERSION_LOWER;
				} else {
					msg.obj = CLIENT_VERSION_HIGHER;
				}
				uiHandler.sendMessage(msg);
			}

			@Override
			public void notifyGameStart(BoardState state, int[][] input, List<PlayerInfo> gamePlayers, int gameServerMode) {
				super.notifyGameStart(state, input,
						gamePlayers, gameServerMode);
				players = gamePlayers;
				// Only seat 0's hand is dealt on this device. The other hands stay hidden.
				int[] hand = input[0];
				BoardSnapshot snapshot = new BoardSnapshot(
						-1, hand, false);
				// A what of -1 marks a deal for gameHandler, and the hand travels in the
				// snapshot's cells.
				Message message = gameHandler.obtainMessage(
						-1, snapshot);
				gameHandler.sendMessage(message);
			}

			@Override
			public void notifyMoveResult(final int seat, final int[] snapshotCards, final boolean turnOver, final int timeout) {
				super.notifyMoveResult(seat, snapshotCards, turnOver, timeout);
				Runnable saveRunnable = new Runnable() {

					public void run() {

						// In online play the turn indicator and board 9 are cleared before the new
						// move is drawn.
						if (gameController.getMode() == 3) {
							gameScene.hideIndicator();
							gameScene.clearBoard(9);
						}

						// normalizeCombo is applied to the same array that is then wrapped for
						// display.
						BotPlayer.normalizeCombo(snapshotCards);
						BoardSnapshot snapshot = new BoardSnapshot(
								0, snapshotCards,
								turnOver);

						Message message = gameHandler.obtainMessage(
								seat, snapshot);
						// handleMessage is called directly inside the posted runnable, so the move
						// is handled in this same run. It is still subject to the queueMessages
						// check.
						gameHandler.handleMessage(message);

					}
				};
				gameHandler.post(saveRunnable);
			}

			@Override
			public void notifyResult(int seat) {
				super.notifyResult(seat);
				// Null cells mean no cards are drawn for that seat. gameHandler's rank check fails
				// for null, so the rank stays -1.
				BoardSnapshot snapshot = new BoardSnapshot(
						0, null, false);
				Message message = gameHandler.obtainMessage(seat, snapshot);
				gameHandler.sendMessage(message);
			}

			@Override
			public void startGame() {
				super.startGame();
				// This blocks whichever thread called startGame for one second before the fade-out
				// begins.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Debug.e(e);
				}
				// Message 0 fades the game scene, then message 999 shows it again and starts the
				// next round.
				uiHandler.sendEmptyMessage(0);
			}

			@Override
			public void notifyServerStopped() {
				uiHandler.sendEmptyMessage(2);
			}

			@Override
			public void onReady() {
			}

			@Override
			public void notifyRulesReceived(int fiveCardRanking) {
				// The scene is hidden first and faded on the engine's update thread. Message 1
				// then shows it once the fade completes.
				gameScene.setVisible(false);
				// Scene changes here are made on the engine's update thread, not the callback's
				// thread.
				getEngine().runOnUpdateThread(new Runnable() {

					public void run() {
						gameScene
								.fadeOut(new GameplayScene.CompletionCallback() {

									public void onComplete() {
										uiHandler.sendEmptyMessage(1);
									}
								});
					}
				});

			}

			@Override
			public void onPlayerListUpdated(List<PlayerInfo> playerList) {
				// The list is kept for the results screen before the lobby is updated through
				// message 6.
				players = playerList;
				Message msg = new Message();
				msg.what = 6;
				msg.obj = playerList;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void notifyJoinRefused() {
				uiHandler.sendEmptyMessage(4);
			}

			@Override
			public void broadcastPlayers(List<PlayerInfo> playerList) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = playerList;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onPlayerUpdated(PlayerInfo playerInfo) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = playerInfo;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onErrorMessage(String msg) {
				Message msgObj = new Message();
				msgObj.what = 7;
				msgObj.obj = msg;
				uiHandler.sendMessage(msgObj);
			}

			@Override
			public void notifyHandSorted(int seat, int[] cards) {
				super.notifyHandSorted(seat, cards);
				if (seat == 0) {
					gameScene.selectCards(cards);
				}
			}

		};

		pendingMessages = new ArrayList<Message>();
		// The handler runs on the thread that created it in onCreate. Codes: 0 start next game, 1
		// show game scene, 2 session ended, 3 player left, 4 join refused, 5 and 6 lobby seat
		// lists, 7 notice, 9 connection error, 10 version mismatch, 999 after the fade.
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The interstitial is tried only between single-player games, and
					// showInterstitialAd still enforces the 180-second spacing.
					if (gameController.getMode() == 0) {
						showInterstitialAd();
					}
					getEngine().runOnUpdateThread(new Runnable() {

						public void run() {
							gameScene.fadeOut(new GameplayScene.CompletionCallback() {

								public void onComplete() {
									uiHandler.sendEmptyMessage(999);

								}
							});
						}
					});
					break;

				case 1:
					startGameScene();
					break;

				case 2:
					// At the menu no session is left to leave: a stopping host hears its players
					// leave too, and leaves once.
					if (currentScene == null) {
						break;
					}
					// In the game scene the session end goes through the results timer with state
					// 2. That state also keeps showScoreResult from starting the online return
					// timer.
					if (currentScene == gameScene) {
						startScoreTimer(2.0F, 2);
					} else {
						showInterstitialAd();
						returnToMainMenu();
					}
					showToast(R.string.disconnected_from_server);
					break;

				case 3:
					PlayerInfo playerInfo = (PlayerInfo) msg.obj;
					// More than one ready player remaining keeps the session alive. Otherwise
					// networking is stopped and the session is ended through message 2.
					if (gameController.countReadyPlayers() > 1) {
						if (currentScene == lobbyScene) {
							lobbyScene.updateSeat(playerInfo.getId(), false, false, false);
						} else {
							// If the departed seat held the turn and no round is pending, the
							// delay timer lets the bot move for it, so play does not stall on that
							// seat.
							if (gameController.getGameState().currentSeat == playerInfo.getId()
									&& !gameController.isRoundPending()) {
								scheduleNextRound();
							}
							// The same formatted text goes to the other players and to a local
							// toast.
							Context context = getApplicationContext();
							String disconnectMsg = String.format(
									context.getString(R.string.disconnected_from_client),
									playerInfo.getAddress());
							gameController.sendNotice(disconnectMsg);
							showToast(disconnectMsg);
						}
					} else {
						// Both server and client are stopped whichever role this device has, then
						// the session-ended path returns to the menu or the results.
						stopMultiplayer();
						uiHandler.sendEmptyMessage(2);
					}
					break;

				case 4:
					showToast(R.string.rejected_by_host);
					returnToMainMenu();
					break;

				case 5:
					List<PlayerInfo> joinedPlayers = (List<PlayerInfo>) msg.obj;
					String name = gameController.getLocalId();
					for (PlayerInfo player : joinedPlayers) {
						// A seat counts as local only if its name matches the controller's local
						// id and the player is ready.
						boolean isLocal = player.getName().compareTo(name) == 0
								&& player.isReady();
						lobbyScene.updateSeat(player.getId(), player.isReady(),
								player.isActive(), isLocal);
					}
					break;

				case 6:
					List<PlayerInfo> playerList = (List<PlayerInfo>) msg.obj;
					String localId = gameController.getLocalId();
					// Start stays enabled only if every ready player is also active. For example,
					// one ready-and-active player and one ready-but-inactive player disable it.
					boolean start = true;
					for (PlayerInfo playerInfo2 : playerList) {
						boolean isLocal = playerInfo2.getName().compareTo(localId) == 0
								&& playerInfo2.isReady();
						lobbyScene.setSeat(playerInfo2.getId(), playerInfo2.isReady(), isLocal);
						if (playerInfo2.isReady() && !playerInfo2.isActive()) {
							start = false;
						}
					}

					// Only the host role (0) has a start button to toggle.
					if (lobbyScene.getRole() == 0) {
						if (start) {
							lobbyScene.setStartEnabled(true);
						} else {
							lobbyScene.setStartEnabled(false);
						}
					}
					break;

				case 7:
					// The toast is posted through gameHandler so it runs after any board updates
					// already queued there.
					final String message = (String) msg.obj;
					gameHandler.post(new Runnable() {

						public void run() {
							showToast(message);
						}
					});
					break;

				case 9:
					// The menu is restored before the toast, so the error shows over the menu.
					String desc = (String) msg.obj;
					returnToMainMenu();
					showToast(desc);
					break;

				case 10:
					// Identity comparison against the marker set in notifyVersionMismatch.
					Short versionCheck = (Short) msg.obj;
					returnToMainMenu();
					if (versionCheck == CLIENT_VERSION_LOWER) {
						showToast(R.string.client_version_lesser_than_server);
					} else {
						showToast(R.string.client_version_greater_than_server);
					}
					break;

				case 999:
					// The game scene is shown before the next round is posted to the engine
					// thread.
					startGameScene();
					startNextGame();
					break;
				}
			}
		};

		// Holds back or draws board events. A what of -1 deals the local hand, and any other value
		// is the seat whose board changes.
		gameHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns.
				if (queueMessages) {
					pendingMessages.add(Message.obtain(msg));
					return;
				}
				int what = msg.what;
				BoardSnapshot snapshot = (BoardSnapshot) msg.obj;
				int[] cards = snapshot.cells;
				boolean turnOver = snapshot.locked;
				if (what == -1) {
					// Each deal resets the sort toggle, so the first sort press after it switches
					// to order 1.
					serverMode = 2;
					gameScene.dealHands(gameScene, cards, gameSettings.animation);
					// The first game shows the instructions after 2 seconds and clears the flag.
					// Otherwise single player and the host continue after the 2-second
					// continueTimer, and clients wait for the host.
					if (gameSettings.showInstructions) {
						scheduleInstructions(snapshot.index);
					} else if (gameController.getMode() != 2 && gameController.getMode() != 3) {
						scheduleContinue();
					}
				} else {
					// A combo rank is looked up only for five-card plays. A pair, with length 2,
					// or a pass with null cells, is drawn with rank -1.
					int rank = cards != null && cards.length == 5
							? gameController.getGameEngine().getComboType(cards) : -1;
					gameScene.updateBoard(what, cards, rank, true);
					// When a turn ends, only single player and the host sync state; clients and
					// online play get the next state from the remote side.
					if (gameController.getMode() != 2 && gameController.getMode() != 3 && turnOver) {
						gameController.syncState();
					}
				}
			}
		};
	}

	/**
	 * The task returned by remoteConfig.i() gets a listener that only logs the outcome.
	 */
	private void fetchRemoteConfig() {
		remoteConfig.i()
				.addCompletionListener(this, new CompletionListener<Boolean>() {
					@Override
					public void onComplete(TaskResult<Boolean> task) {
						if (task.isSuccessful()) {
							Log.d("Big2", "Remote config fetch succeeded");
						} else {
							Log.e("Big2", "Remote config fetch failed");
						}
					}
				});
	}

	/**
	 * The overlay is a child of the game scene. When dismissed it steps back and continues the
	 * game, except on a joined client, which waits for the host. The launcher argument is not
	 * read.
	 */
	private void showInstructions(int launcher) {
		InstructionsScene instructionScreen = new InstructionsScene(resources,
				getApplicationContext(), gameSettings) {

			@Override
			public void dismiss() {
				back();
				// Mode 2 is excluded because a joined client never drives the game forward.
				if (gameController.getMode() != 2) {
					gameController.continueGame();
				}
			}
		};
		// The flag is saved before showing, so the instructions appear only once even if the app
		// stops while they are open.
		gameSettings.showInstructions = false;
		gameSettings.save();

		gameScene.setChildScene(instructionScreen, false, true, true);
	}

	/**
	 * A new timer is built on each call and fires once after 2 seconds on the engine update
	 * thread.
	 */
	private void scheduleInstructions(final int launcher) {
		TimerHandler helpTimer = new TimerHandler(2.0F, new ITimerCallback() {

			public void onTimePassed(TimerHandler timerHandler) {
				showInstructions(launcher);
			}
		});

		getEngine().unregisterUpdateHandler(helpTimer);
		helpTimer.reset();
		getEngine().registerUpdateHandler(helpTimer);
	}

	/**
	 * Unregistering and resetting before registering restarts the countdown, so repeated calls
	 * never stack two runs of the same timer. When it fires, processAutoMove runs on the engine
	 * thread.
	 */
	private void scheduleNextRound() {
		// delayTimer is a field built with the initial timerSeconds of 0.5, so the current speed
		// is copied in before each start.
		getEngine().unregisterUpdateHandler(delayTimer);
		delayTimer.reset();
		delayTimer.setTimerSeconds(timerSeconds);
		getEngine().registerUpdateHandler(delayTimer);
	}

	/**
	 * Releases everything during onDestroy. Timer and runnable fields are nulled so their
	 * callbacks drop their references to the activity, then the background buffers and texture and
	 * the engine's fonts, update handlers and buffer objects are released.
	 */
	private void releaseResources() {
		passTimer = null;
		delayTimer = null;
		stepTimer = null;
		gameHandler = null;
		nextRoundRunnable = null;
		turnTimer = null;

		// Scenes built lazily may still be null here, so each is checked first.
		if (scoreResultScene != null) {
			scoreResultScene.release(this);
		}
		if (scoreBoard != null) {
			scoreBoard.release();
			scoreBoard = null;
		}
		if (gameSettings != null) {
			gameSettings.releaseContext();
			gameSettings = null;
		}
		if (menuScene != null) {
			menuScene.setMenuAnimator(null);
		}
		menuScene = null;
		rootScene = null;
		if (generalSettingsScene != null) {
			generalSettingsScene.detachAllChildrenOnUpdate(this);
			generalSettingsScene = null;
		}
		if (aboutScene != null) {
			aboutScene.release(this);
			aboutScene = null;
		}
		currentScene = null;
		camera = null;
		mRenderSurfaceView = null;

		// The background's vertex and texture buffers are unloaded before the buffer manager is
		// cleared below.
		if (backgroundSprite != null) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					backgroundSprite.getVertexBuffer());
		}
		if (backgroundRegion != null) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					backgroundRegion.getTextureBuffer());
		}
		if (backgroundAtlas != null) {
			mEngine.getTextureManager().unloadTextures(backgroundAtlas);
		}
		backgroundAtlases[Suit.firstBlock] = null;
		backgroundAtlases[Suit.secondBlock] = null;
		backgroundAtlases[2] = null;
		backgroundAtlases[3] = null;

		// These engine-wide clears come last, after the individual objects are released.
		mEngine.getFontManager().clear();
		mEngine.clearUpdateHandlers();
		BufferObjectManager.getActiveInstance().clear();

	}

	@Override
	public void onLoadResources() {

		// Scores and settings load first, because the rules, deck option and music flag used below
		// all come from the settings.
		scoreBoard = new ScoreStore(getApplicationContext());
		scoreBoard.loadScores();

		// Load game settings
		gameSettings = new GameSettings(getApplicationContext());
		gameSettings.load();
		// applyRules copies the rule options into the controller's GameState before any round
		// starts.
		applyRules();
		trackAppVersion();
		loadBackground();

		// GameResources is created after loadBackground and uses the deck chosen in the settings.
		resources = new GameResources(this, getEngine().getTextureManager(),
				getEngine().getFontManager(), getEngine().getSoundManager(),
				getEngine().getMusicManager(), gameSettings.cardDeckOption);

		// Music starts only when resources provided a track and the setting is on.
		if (gameSettings != null && resources.music != null
				&& gameSettings.music == true) {
			resources.music.play();
		}

	}

	/**
	 * The version name, or an empty string if the package lookup throws, is passed to analytics.q.
	 */
	private void trackAppVersion() {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(
					getApplicationInfo().packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		analytics.q(version);
	}

	/**
	 * Scores a finished round from each seat's remaining cards. Counts of 10 or more are tripled
	 * and become penalties, and a seat with 0 cards gains the sum of the others. For example,
	 * counts 0, 3, 10, 5 become 0, 3, 30, 5: seat 0 scores 38 and the others -3, -30 and -5.
	 */
	private void updateScores(boolean firstRound, int[][] cards, boolean connect) {

		// Seat order in cards matches the score arrays, so index 0 is the local player.
		int totalCardScore1 = BotPlayer.countCards(cards[0]);
		int totalCardScore2 = BotPlayer.countCards(cards[1]);
		int totalCardScore3 = BotPlayer.countCards(cards[2]);
		int totalCardScore4 = BotPlayer.countCards(cards[3]);
		if (totalCardScore1 == 13 || totalCardScore1 >= 10) {
			totalCardScore1 *= 3;
		}
		if (totalCardScore2 == 13 || totalCardScore2 >= 10) {
			totalCardScore2 *= 3;
		}
		if (totalCardScore3 == 13 || totalCardScore3 >= 10) {
			totalCardScore3 *= 3;
		}
		if (totalCardScore4 == 13 || totalCardScore4 >= 10) {
			totalCardScore4 *= 3;
		}

		// Single player uses the slot for the current difficulty. Multiplayer (connect) uses slot
		// 3 and is never saved.
		PlayerScores currentScores;
		if (!connect) {
			currentScores = scoreBoard.levels[gameSettings.gameDifficulty];
		} else {
			currentScores = scoreBoard.levels[3];
		}

		// The seat with no cards left is recorded as the round winner, and the results screen
		// compares it with the local seat.
		if (totalCardScore1 == 0) {
			scoreBoard.winner = 0;
			currentScores.roundScores[0] = totalCardScore2
					+ totalCardScore3 + totalCardScore4;
			if (!firstRound) {
				currentScores.gamesWon[0]++;
			}
		} else {
			// A losing seat's round score is its own (possibly tripled) count, negated.
			currentScores.roundScores[0] = totalCardScore1 * -1;
		}
		if (totalCardScore2 == 0) {
			scoreBoard.winner = 1;
			currentScores.roundScores[1] = totalCardScore1
					+ totalCardScore3 + totalCardScore4;
			if (!firstRound) {
				currentScores.gamesWon[1]++;
			}
		} else {
			currentScores.roundScores[1] = totalCardScore2 * -1;
		}
		if (totalCardScore3 == 0) {
			scoreBoard.winner = 2;
			currentScores.roundScores[2] = totalCardScore1
					+ totalCardScore2 + totalCardScore4;
			if (!firstRound) {
				currentScores.gamesWon[2]++;
			}
		} else {
			currentScores.roundScores[2] = totalCardScore3 * -1;
		}
		if (totalCardScore4 == 0) {
			scoreBoard.winner = 3;
			currentScores.roundScores[3] = totalCardScore1
					+ totalCardScore2 + totalCardScore3;
			if (!firstRound) {
				currentScores.gamesWon[3]++;
			}
		} else {
			currentScores.roundScores[3] = totalCardScore4 * -1;
		}

		// When firstRound is set, totals and win counts stay unchanged; only the round scores are
		// shown.
		if (!firstRound) {
			// Cumulative Scores
			currentScores.totalScores[0] += currentScores.roundScores[0];
			currentScores.totalScores[1] += currentScores.roundScores[1];
			currentScores.totalScores[2] += currentScores.roundScores[2];
			currentScores.totalScores[3] += currentScores.roundScores[3];
		}

		// Multiplayer scores are kept in memory only, so guest totals are not written to storage.
		if (!connect) {
			scoreBoard.saveScores();
		}

	}

	/**
	 * The root scene shows the main menu. The game scene is built here, ahead of play, so
	 * controller callbacks can reach it.
	 */
	public Scene onLoadScene() {
		rootScene = createRootScene();

		// Built after the root scene, using the engine camera and the resources loaded in
		// onLoadResources.
		gameScene = createGameScene();
		return rootScene;
	}

	public void onLoadComplete() {

	}

	@Override
	public Engine onLoadEngine() {

		// The tracker starts here, before any menu events are tracked.
		analytics = GoogleAnalyticsTracker.getInstance();
		analytics.start("UA-XXXXXXXX-X", 30, this);

		// Get screen dimensions
		Display display = getWindowManager().getDefaultDisplay();
		// The width is read once with portrait requested and once with landscape requested, and
		// the landscape width is used as the true long side.
		DisplayMetrics outMetrics = new DisplayMetrics();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		display.getMetrics(outMetrics);
		int trueWidth = outMetrics.widthPixels;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		display.getMetrics(outMetrics);
		int trueHeight = outMetrics.widthPixels;
		// These are the current configuration's sizes; the long side goes into maxRatio and the
		// short side into ratio.
		int height = getResources().getDisplayMetrics().heightPixels;
		int width = getResources().getDisplayMetrics().widthPixels;
		float ratio;
		float maxRatio;

		// Still in portrait: the landscape-measured width becomes the long side. If it exceeds
		// heightPixels, the short side is reduced by the difference.
		if (height > width) {
			if (trueHeight > height) {
				width = trueWidth - (trueHeight - height);
			} else {
				trueHeight = height;
			}
			maxRatio = trueHeight;
			ratio = width;
		} else {
			maxRatio = width;
			ratio = height;
		}
		// Long side over short side, clamped. For example, 1920x1200 gives 1.6 and a 768-wide
		// camera, while 1280x720 gives 1.7778, is clamped to 1.7777 and yields int(853.3) = 853.
		float realRatio = maxRatio / ratio;
		if (realRatio > 1.7777f) {
			realRatio = 1.7777f;
		} else if (realRatio < 1.3333f) {
			realRatio = 1.3333f;
		}
		// The virtual height is fixed at 480, and RatioResolutionPolicy scales the camera to fit
		// the real view.
		screenHeight = 480;
		screenWidth = (int) (realRatio * 480);

		// The near and far planes at -45 and 45 bound the Z range that scenes can draw in.
		camera = new Camera(0, 0, screenWidth, screenHeight);
		camera.setZClippingPlanes(-45, 45);
		EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(screenWidth, screenHeight),
				camera).setNeedsSound(true).setNeedsMusic(true)
				.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		// Engine options are landscape, with sound and music, screen kept on, and vertex buffer
		// object extensions turned off.
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();

		return new Engine(engineOptions);
	}

	@Override
	public void onSettings() {
		analytics.trackEvent("Main Menu", "General Setings", "", 0);
		showSettingsScene();
	}

	@Override
	public void onOnlineGame() {
		// The login flow leads to connectOnline, which sets mode 3.
		loginFacebook();
	}

	@Override
	public void onAbout() {
		analytics.trackEvent("Main Menu", "About", "", 0);
		showAboutScene();
	}

	@Override
	public void onLeaderboard(ArrayList<app.cards.PlayerInfo> leaderboards) {
		friendsScene.updatePlayers(leaderboards);
	}

	@Override
	public void onMoreGames() {
		analytics.trackEvent("Main Menu", "More Games", "", 0);
		// Opens the store's publisher search through an ACTION_VIEW intent.
		Uri uri = Uri.parse("market://search?q=pub:\"Example Publisher\"");
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	/**
	 * Passing goes through advanceTurn, the same call stepTimer uses for auto-play.
	 */
	@Override
	public void onPass() {
		autoPlayTurn();
		// Clearing this after the local player acts makes the 5-second onlineTimer return to the
		// table instead of leaving the friend game.
		if (gameController.getMode() == 3) {
			inOnlineGame = false;
		}

	}

	@Override
	public void onHelp() {
		analytics.trackEvent("Main Menu", "Help", "", 0);
		showHelpScene();
	}

	@Override
	public void onMultiplayerWifi() {
		analytics.trackEvent("Main Menu", "Multiplayer Wifi", "", 0);

		// Wi-Fi with a valid address is preferred. A running hotspot with a valid address also
		// counts, and either way dialog 0 offers the client or host role.
		if (WifiUtils.isWifiIPAddressValid(getApplicationContext())
				&& WifiUtils.isWifiEnabled(getApplicationContext())) {
			gameController.setConnectionType(0);
			showDialog(0);

		} else {
			// Hotspot checks can throw WifiException, whose message is shown as the toast.
			try {
				if (WifiUtils.isHotspotSupported()
						&& WifiUtils.isHotspotRunning()
						&& WifiUtils.isHotspotIPAddressValid()) {
					gameController.setConnectionType(0);
					showDialog(0);

				} else {
					showToast(R.string.wifi_not_availaible);
				}
			} catch (WifiException e) {
				showToast(e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onTable(app.cards.PlayerInfo[] playerInfo, boolean joinable) {
		// The player list is rebuilt from the table, with each slot's index used as the player id.
		if (players == null) {
			players = new ArrayList<PlayerInfo>();
		} else {
			players.clear();
		}

		for (int i = 0; i < playerInfo.length; i++) {
			app.cards.PlayerInfo info = playerInfo[i];
			// The table only supplies a name, so it fills both name and address, and the address
			// later becomes the results screen's name.
			PlayerInfo player = new PlayerInfo(i, info.name, info.name, true, true);
			players.add(player);
			if (info.name != null) {
				accountScene.setSlotInfo(i, info);
			} else {
				accountScene.clearSlot(i);
			}
		}

		// A joinable, non-empty table arms the countdown. The countdown starts at once only if the
		// table is on screen; otherwise showTableScene starts it after its fade.
		if (joinable && playerInfo.length > 0) {
			waitingForAd = true;
			if (currentScene == accountScene) {
				accountScene.startCountdown(gameSettings.sound);
			}
		} else {
			waitingForAd = false;
			accountScene.clearSeats();
			accountScene.showWaiting();
		}
	}

	@Override
	public void onRemoveAds() {
		// Restoring purchases is how an earlier ad-free purchase is found again.
		billing.restorePurchases();
	}

	@Override
	public void onAccount(int points, int games, int wins, int rank, int coins,
			boolean stayOnScreen, boolean showClock) {
		// Each account update ends the login wait, whether it comes from login or a later refresh.
		loginDialog.dismiss();

		// The first account update builds the table and account scenes and checks the store for
		// purchases the server has not yet credited.
		if (leaderboardScene == null) {
			accountScene = createCountdownScene();
			leaderboardScene = new PlayerInfoScene(this, screenWidth, screenHeight, resources) {

				@Override
				public void onInfoClicked() {
					analytics.trackEvent("Account Scene", "Leaderboard", "", 0);
					showFriendsScene();
					onlineClient.sendLeaderboardRequest();
				}

				@Override
				public void onCancelClicked() {
					onPlayRequested();
				}

				@Override
				public void onSendClicked() {
					showDialog(5);
				}
			};

			// Purchases found are sent for verification again. When there are none, the server is
			// told to consume all outstanding purchases and buying is enabled.
			ArrayList<String> productIds = onlineClient.getProductIds();
			billing.queryPurchases(productIds, new BillingManager.PurchasesListener() {

				@Override
				public void onPurchasesLoaded(List<Purchase> purchases) {
					if (!purchases.isEmpty()) {
						for (Purchase purchase : purchases) {
							onlineClient.verifyPurchase(purchase.b(), purchase.e());
						}
					} else {
						onlineClient.sendConsumeAll();
						leaderboardScene.setPurchaseEnabled(true);
					}
				}
			});
		}

		// The avatar and stats are refreshed on every account update.
		leaderboardScene.loadAvatar(facebookLogin.getProfilePicture());
		leaderboardScene.setPlayerInfo(facebookLogin.getUserName(), points, games, wins, rank, coins,
				showClock);
		// A rank above 0 sends Play to the friend/region match dialog. Otherwise the buy-coins
		// prompt is shown.
		if (rank > 0) {
			isFriendGame = true;
		} else {
			isFriendGame = false;
		}

		// stayOnScreen lets a refresh update the stats without switching scenes.
		if (!stayOnScreen) {
			showPlayerInfoScene();
		}
	}

	@Override
	public void onHint() {
		// Hint search runs on the engine thread, and only on the local player's turn, checked again
		// when it runs. With no hint found, the local seat passes.
		if (gameController.getGameEngine().state.currentSeat == 0) {
			// Both pending timers are stopped, so an auto-pass or auto-play cannot act alongside
			// the hint.
			getEngine().unregisterUpdateHandler(passTimer);
			getEngine().unregisterUpdateHandler(stepTimer);
			engineHandler.post(new Runnable() {

				public void run() {
					// The turn may have moved on while the task waited in the queue.
					if (gameController.getGameEngine().state.currentSeat != 0) {
						return;
					}
					int[] selection = gameController.getGameEngine()
							.chooseHardPlay();
					if (selection != null) {
						gameController.onMoveReceived(0, selection);
					} else {
						gameController.onCurrentTurn(0);
					}
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login helper sees every activity result first, whatever the request code.
		if (facebookLogin != null) {
			facebookLogin.handleActivityResult(this, requestCode, resultCode, data);
		}

		// Request 1 returns the Bluetooth device chosen in joinGame, and the client connects to
		// that address, named by its own adapter's address as the host sees it. Backing out of the
		// list chooses none and leaves the menu as it is.
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK) {
				break;
			}
			// Connection type 1 is the Bluetooth path; Wi-Fi uses 0.
			gameController.setConnectionType(1);
			gameController.setLocalName(data.getExtras().getString(
					BluetoothListDevicesActivity.EXTRA_DEVICE_ADDRESS));
			showLobby();
			gameController.connectAsClient(BluetoothAdapter.getDefaultAdapter().getAddress());
			break;

		case 0:
			// Request 0 reopens the client or host choice.
			showDialog(0);

			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Shutdown order matters: handler queues and engine timers are cleared before releaseResources
	 * nulls the fields their callbacks use.
	 */
	@Override
	protected void onDestroy() {
		billing.release();
		if (onlineClient != null) {
			onlineClient.disconnect();
		}
		// Pending messages are removed so no queued callback touches scenes after release.
		uiHandler.removeCallbacksAndMessages(null);
		gameHandler.removeCallbacksAndMessages(null);
		getEngine().clearUpdateHandlers();

		analytics.o();
		if (gameSettings != null && resources.music != null
				&& gameSettings.music == true) {
			resources.music.stop();
			resources.music = null;
		}
		if (gameController != null) {
			gameController.disconnect();
		}

		// This runs after the controller disconnects, so no network callback arrives mid-release.
		releaseResources();

		if (bannerAd != null) {
			bannerAd.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Any hosted or joined local session ends when the activity pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// stopServer and stopClient are both called whatever the current role.
		stopMultiplayer();
		if (gameSettings != null && resources.music != null
				&& gameSettings.music == true) {
			resources.music.pause();
		}
	}

	/**
	 * Music restarts only if enabled. A pending resume takes priority; otherwise returning to a
	 * visible game goes back to the menu, which queues board messages until the player resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (gameSettings != null && resources.music != null
				&& gameSettings.music == true) {
			resources.music.play();
		}
		// This flag is consumed once, so only one resume follows.
		if (pendingResume) {
			pendingResume = false;
			resumeGame();
		} else if (rootScene != null) {
			// Returning to the menu here means resumeGame's flush replays what arrived in between.
			if (currentScene != null && currentScene == gameScene) {
				showMainMenu();
			}
		}

	}

	/**
	 * Builds the view tree by hand: a relative layout with the GL surface centered and, unless
	 * ad-free, the banner on top.
	 */
	@Override
	protected void onSetContentView() {
		rootLayout = new RelativeLayout(this);

		final ViewGroup.LayoutParams rootLayoutLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// 8-bit RGBA with no depth or stencil is requested only when some EGL config offers more
		// than 16 depth bits.
		if (this.getMaxDepthSize() > 16) {
			mRenderSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
			mRenderSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		}
		mRenderSurfaceView.setRenderer(mEngine);
		mRenderSurfaceView.setFocusableInTouchMode(false);

		final android.widget.RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(
				super.createSurfaceViewLayoutParams());

		surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		rootLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);

		// adFree is read as the layout is built; a later ad-free result only hides the banner
		// through showBanner and hideBanner.
		if (!adFree) {
			setupAds();
			rootLayout.addView(bannerAd, createBannerLayoutParams());
			bannerAd.setVisibility(View.VISIBLE);
			bannerAd.bringToFront();
			// The banner is added visible and then hidden at once; showGameScene and resumeGame
			// reveal it during play.
			hideBanner();
		}

		this.setContentView(rootLayout, rootLayoutLayoutParams);
	}

	/**
	 * Full-width banner pinned to the top edge.
	 */
	private RelativeLayout.LayoutParams createBannerLayoutParams() {
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return layoutParams;
	}

	/**
	 * The controller gets its context first, then a new engine thread is started because onStop
	 * quits the previous one.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		gameController.setContext(getApplicationContext());
		// Work for engineHandler posted before this point would have gone to the quit looper.
		engineThread = new HandlerThread("Game Engine Thread");
		engineThread.start();
		engineHandler = new Handler(engineThread.getLooper());

		// The saved file is read only when no game is in memory, so an open game is not replaced.
		if (!hasGame) {
			loadSavedGame();
		}
	}

	/**
	 * Online stays connected only while the account screen is shown. The engine thread is then
	 * stopped before the single-player state is saved.
	 */
	@Override
	protected void onStop() {

		// Staying connected on the account screen keeps the session for purchase results returning
		// from the store.
		if (currentScene != leaderboardScene) {
			if (onlineClient != null) {
				onlineClient.disconnect();
			}
		}

		// quit drops any moves still queued, and join waits for one already running, so
		// saveGameState reads a board that no thread is changing.
		engineThread.getLooper().quit();
		try {
			engineThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Only single-player games are written to the file.
		if (shouldSaveGame) {
			saveGameState();
		}

		if (gameSettings != null && resources.music != null
				&& gameSettings.music == true) {
			resources.music.pause();
		}
		super.onStop();
	}

	/**
	 * While one of this activity's dialogs is showing, losing focus is reported to the base class
	 * as still focused.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus && currentDialog != null && currentDialog.isShowing()) {
			hasFocus = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Android creates each dialog id once and reuses it, so the values captured here (the coin
	 * list, the id passed to onRegionSelected) are fixed at first creation. Ids: 0 role, 1 server
	 * IP, 2 quit, 3, 4 and 8 region, 5 coin packs, 6 buy prompt, 7 resume, 9 store error.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {

		final Context context = getApplicationContext();
		switch (id) {
		case 0:
			currentDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(context.getText(R.string.server_or_client))
					.setCancelable(false)
					.setPositiveButton(R.string.client,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									joinGame();
								}
							})
					.setNeutralButton(R.string.server,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									hostGame();
								}
							})
					.setNegativeButton(R.string.cancel, null).create();
			break;

		case 1:
			final EditText serverIpInput = new EditText(this);
			// The raw input type is set to the 12-key keyboard value, since the field takes a
			// server IP address.
			serverIpInput.setRawInputType(Configuration.KEYBOARD_12KEY);
			currentDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(context.getText(R.string.enter_server_ip))
					.setCancelable(false)
					.setView(serverIpInput)
					.setPositiveButton(R.string.connect,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									connectToServer(serverIpInput);
								}
							}).setNegativeButton(android.R.string.cancel, null)
					.create();
			break;

		case 2:

			currentDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(
							context.getText(R.string.quit_game_confirmation))
					.setCancelable(false)
					.setPositiveButton(R.string.yes_2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									quitGame();
								}
							})
					.setNegativeButton(R.string.cancel, null).create();
			break;

		case 7:

			currentDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.resume_game)
					.setCancelable(false)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									resumeGame();
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startNewGame();
								}
							}).create();
			break;

		case 3:
		case 4:
		case 8:

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(R.string.hongkong_or_taiwan)
					.setCancelable(true)
					.setPositiveButton(R.string.hongkong,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									onRegionSelected(id, true);
								}
							})
					.setNeutralButton(R.string.taiwan,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									onRegionSelected(id, false);
								}
							});

			// Dialog 8, which comes from the first single-player start, has no title.
			if (id == 3) {
				builder.setTitle(R.string.quick_match);
			} else if (id == 4) {
				builder.setTitle(R.string.friend_match);
			}
			currentDialog = builder.create();
			break;

		case 5:
			// The coin list is read from the online client when the dialog is first created.
			int size = onlineClient.getCoinPackages().size();
			final String[] cardValues = new String[size];
			String coins = " " + getString(R.string.coins);
			for (int i = 0; i < size; i++) {
				cardValues[i] = String.valueOf(onlineClient.getCoinPackages().get(i))
						+ coins;
			}

			currentDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.buy_coins)
					.setCancelable(true)
					.setItems(cardValues, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							buyCoins(which);
						}
					}).create();
			break;

		case 6:
			currentDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.buy_coins_prompt)
					.setCancelable(true)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									showDialog(5);
								}
							})
					.setNegativeButton(R.string.no, null).create();
			break;

		// Shown when billing reports the store unavailable.
		case 9:
			currentDialog = new AlertDialog.Builder(this)
					.setTitle("Error")
					.setMessage("You may need to sign in to the Play Store.")
					.setCancelable(true)
					.setPositiveButton(R.string.ok, null).create();
			break;

		default:
			return super.onCreateDialog(id);
		}
		return currentDialog;
	}

	/**
	 * Every mode except a joined client builds the next round on the engine thread.
	 */
	private void startNextGame() {
		if (gameController.getMode() != 2) {
			engineHandler.post(restoreRunnable);
		}
	}

	/**
	 * Auto-play for the local seat, started by scheduleTurn when game is set and the auto-pass
	 * setting is on.
	 */
	private void scheduleStep() {
		getEngine().unregisterUpdateHandler(stepTimer);
		stepTimer.reset();
		stepTimer.setTimerSeconds(timerSeconds);
		getEngine().registerUpdateHandler(stepTimer);
	}

	/**
	 * The 2-second delay after a deal before continueGame.
	 */
	private void scheduleContinue() {
		getEngine().unregisterUpdateHandler(continueTimer);
		continueTimer.reset();
		getEngine().registerUpdateHandler(continueTimer);
	}

	/**
	 * The toast is posted to the UI thread, and the online return timer is stopped before going
	 * back to the account screen.
	 */
	@Override
	public void onClose() {
		runOnUiThread(new Runnable() {

			public void run() {
				showToast(R.string.friend_game_ended);
			}
		});

		getEngine().unregisterUpdateHandler(onlineTimer);
		showPlayerInfoScene();
	}

	/**
	 * Alternates the local hand's sort order between 1 and 2 on each call.
	 */
	@Override
	public void onBoardUpdated() {
		if (serverMode == 1) {
			serverMode = 2;
			gameController.sortHand(0, 2);
		} else {
			serverMode = 1;
			gameController.sortHand(0, 1);
		}

	}

	/**
	 * Applies an online opponent's move locally. A newTurn of -1 means the turn is not over and no
	 * seat is named. For the local seat, whether it may pass and whether its hand is unbeaten are
	 * computed before the turn is announced on the UI thread.
	 */
	@Override
	public void onMove(final int console, int[] cards, final int newTurn) {
		gameController.getGameEngine().applyOpponentPlay(console, cards);
		gameController.notifyMoveResult(console, cards, newTurn == -1, 0);

		// A seat with one card left gets the fly-in sprite as a warning.
		if (gameController.getGameEngine().countHandCards(console) == 1) {
			gameScene.flyInSprite(console);
		}

		// Seats other than 0 keep the defaults game = false and newTrick = true.
		if (newTurn != -1) {
			boolean game = false;
			boolean newTrick = true;
			if (newTurn == 0) {
				newTrick = gameController.getGameEngine()
						.canPass(0);
				game = gameController.getGameEngine().isUnbeatenAt(0);
			}
			final boolean finalGame = game;
			final boolean finalNewTrick = newTrick;
			// Turn status is announced on the UI thread because it schedules timers and changes
			// the scene.
			runOnUiThread(new Runnable() {

				public void run() {
					gameController.notifyTurnStatus(newTurn, finalGame, finalNewTrick);
				}
			});
		}

	}

	/**
	 * The local seat's chosen cards go to the controller as seat 0's move.
	 */
	@Override
	public void onPlaySelected(int[] cards) {
		gameController.onMoveReceived(0, cards);

		// After the local player acts, onlineTimer returns to the table instead of leaving the
		// friend game.
		if (gameController.getMode() == 3) {
			inOnlineGame = false;
		}
	}

	@Override
	public void onFriends(List<String> friendIds) {
		// No screen lists friends; friend games start from invitations.
		Log.i("Big2", "Friends online: " + friendIds.size());
	}

	/**
	 * Card selection changes are forwarded as seat 0's selection.
	 */
	@Override
	public void onStateChanged(int[] usedCards) {
		gameController.notifySelection(0, usedCards);
	}

	/**
	 * A saved game offers resume (dialog 7). The very first game asks for a region first (dialog
	 * 8), which sets the rules and then starts.
	 */
	@Override
	public void onSinglePlayer() {
		if (hasGame) {
			showDialog(7);
		} else if (gameSettings.showInstructions) {
			showDialog(8);
		} else {
			startNewGame();
		}

	}

	@Override
	public void onCoinsToppedUp() {
		runOnUiThread(new Runnable() {

			public void run() {
				showToast(R.string.coins_topped_up);
			}
		});

	}

	@Override
	public void onInsufficientCoins() {
		runOnUiThread(new Runnable() {

			public void run() {
				showToast(R.string.insufficient_coins);

			}
		});

	}

	/**
	 * The server's verdict on a purchase sent to verifyPurchase. A verified purchase is consumed
	 * by its d() value, and pendingPurchases holds it until onConsumed. A rejected one only raises
	 * a toast.
	 */
	@Override
	public void onVerify(String productId, boolean verified) {
		if (verified) {
			Purchase purchase = boughtPurchases.get(productId);
			if (purchase != null) {
				billing.consume(purchase.d());
				boughtPurchases.remove(productId);
				// The key changes from b() to d() here, matching what the consume callback
				// reports.
				pendingPurchases.put(purchase.d(), purchase);
			}
		} else {
			// This callback may arrive off the UI thread, so the toast is posted there.
			runOnUiThread(new Runnable() {

				public void run() {
					showToast(R.string.coin_purchase_error);
				}
			});
		}
	}

	/**
	 * The buy button is re-enabled when the server confirms the coins.
	 */
	@Override
	public void onReceipt(String productId) {
		if (leaderboardScene != null) {
			leaderboardScene.setPurchaseEnabled(true);
		}
		runOnUiThread(new Runnable() {

			public void run() {
				showToast(R.string.coin_purchase_successful);
			}
		});
	}

	/**
	 * Chooses which timer drives a turn: other seats use delayTimer for the bot, and the local
	 * seat uses stepTimer when game and auto-pass are both set, otherwise passTimer.
	 */
	private void scheduleTurn(int seat, boolean game) {
		if (seat != 0) {
			scheduleNextRound();
		} else {

			// game comes from notifyTurnStatus, which onMove and onMatchStart fill from
			// isUnbeatenAt.
			if (game && gameSettings.autoPass) {
				scheduleStep();
			} else {
				schedulePass();
			}
		}
	}

	private void startGameScene() {
		showGameScene(null);
	}

	/**
	 * Puts the game scene up, applies the settings and stops queuing board messages. Messages
	 * already queued are not replayed here; only flushPendingMessages does that. playerList is not
	 * read.
	 */
	private void showGameScene(List<PlayerInfo> playerList) {

		rootScene.setChildScene(gameScene, false, true, true);
		currentScene = gameScene;
		applySettings();
		// From here on gameHandler acts on messages directly.
		queueMessages = false;

		// Only single-player games become resumable and saveable.
		if (gameController.getMode() == 0) {
			hasGame = true;
			shouldSaveGame = true;
		} else {
			shouldSaveGame = false;
		}

		// Online play keeps the banner hidden during the game.
		if (gameController.getMode() != 3) {
			showBanner();
		} else {
			hideBanner();
		}

	}

	/**
	 * queueMessages is cleared first so the re-sent messages are drawn instead of queued again.
	 * They go to the back of gameHandler's queue.
	 */
	private void flushPendingMessages() {
		queueMessages = false;
		ArrayList<Message> list = pendingMessages;
		if (list != null) {
			// Each queued copy is sent as its own message on the same handler.
			for (Message message : list) {
				gameHandler.sendMessage(message);
			}
			pendingMessages.clear();
		}
	}

	/**
	 * Restores the game read in loadSavedGame. The controller's applyBoardState leads to
	 * onBoardRestored, which replays the saved plays.
	 */
	private void restoreSavedGame() {
		// The file is removed before the restore, so the state exists only in memory until onStop
		// writes it again.
		deleteSavedGame();
		queueMessages = false;
		shouldSaveGame = true;
		hasGame = true;
		showBanner();
		// This call leads to onBoardRestored, which redraws the saved hands and plays.
		gameController.applyBoardState(savedState);
	}

	/**
	 * Copies music, difficulty and speed from the settings. A difficulty or speed outside 0 to 2
	 * leaves the previous value.
	 */
	private void applySettings() {
		if (gameSettings.music) {
			resources.music.play();
		} else if (resources.music.isPlaying()) {
			resources.music.pause();
		}
		GameState gameState = gameController.getGameState();
		int difficulty = gameSettings.gameDifficulty;
		// Difficulty indices 0, 1 and 2 also select the score slot in updateScores.
		if (difficulty == 0) {
			gameState.difficulty = BotPlayer.Difficulty.Easy;
		} else if (difficulty == 1) {
			gameState.difficulty = BotPlayer.Difficulty.Medium;
		} else if (difficulty == 2) {
			gameState.difficulty = BotPlayer.Difficulty.Hard;
		}
		// Faster speeds shorten every turn timer through timerSeconds.
		int speed = gameSettings.gameSpeed;
		if (speed == 0) {
			timerSeconds = 1.0F;
		} else if (speed == 1) {
			timerSeconds = 0.75F;
		} else if (speed == 2) {
			timerSeconds = 0.5F;
		}
	}

	/**
	 * Starts a single-player game: message 0 fades the scene, then 999 shows it and posts
	 * restoreRunnable to deal.
	 */
	public void startNewGame() {
		// Cleared so a later resume replays queued messages instead of loading the saved board.
		restorePending = false;
		gameController.setMode(0);
		gameController.resetGame();
		// The controller is reset before message 0 is sent, so the next round starts from a clean
		// state.
		uiHandler.sendEmptyMessage(0);
	}

	/**
	 * Nothing happens unless a single-player game exists.
	 */
	public void resumeGame() {
		gameController.setMode(0);
		analytics.trackEvent("Main Menu", "Resume Game", "", 0);
		if (hasGame) {
			// The first resume after launch rebuilds the board from the saved file.
			if (restorePending) {
				restorePending = false;
				restoreSavedGame();
				applySettings();
				rootScene.setChildScene(gameScene, false, true, true);
				currentScene = gameScene;
			} else {
				// A later resume puts the scene back and replays the board messages queued while
				// it was hidden.
				showBanner();
				rootScene.setChildScene(gameScene, false, true, true);
				currentScene = gameScene;
				applySettings();
				// The flush comes after applySettings, so replayed turns use the current speed and
				// difficulty.
				flushPendingMessages();
			}
		}
	}

	/**
	 * The server's end-of-game board is scored through the controller's normal sync path, with the
	 * server's winning seat recorded first.
	 */
	@Override
	public void onEnd(int serverSeat, int[][] cards) {
		analytics.trackEvent("Online", "Game Ends", "", 0);

		// The server's winner is recorded before onBoardSync scores and shows the result.
		gameController.getGameEngine().state.previousWinner = serverSeat;
		gameController.onBoardSync(false, serverSeat, cards, null);
	}

	/**
	 * Sets up a new online hand: the engine gets the hand and starter, the game scene is shown
	 * through message 1, and the table countdown stops. Names for the results come from the
	 * current players' addresses, and the first turn is then announced as in onMove.
	 */
	@Override
	public void onMatchStart(BoardState state, int[] selectedCards,
			int starter, int localSeat) {
		analytics.trackEvent("Online", "Game Starts", "", 0);

		inOnlineGame = true;
		gameController.getGameEngine().initHand(state, selectedCards, starter);
		gameController.getGameEngine().state.previousWinner = localSeat;
		// A local seat of -1 resets the guest scores.
		if (localSeat == -1) {
			scoreBoard.resetGuest();
		}

		// Message 1 shows the game scene; showGameRunnable then stops the table countdown.
		uiHandler.sendEmptyMessage(1);

		// Posted after message 1 on the same handler, so it runs after the scene switch.
		uiHandler.post(showGameRunnable);
		int[][] cards = new int[4][];
		cards[0] = selectedCards;

		// The list is rebuilt for every hand so the results screen matches the current table.
		friendNames.clear();

		for (PlayerInfo info : players) {
			friendNames.add(info.getAddress());
		}

		// Only the local hand is set; the other seats stay null.
		gameController.notifyGameStart(state, cards, null,
				starter);

		final int serverTurn = starter;
		boolean game = false;
		boolean newTrick = true;
		// Only when the local seat starts are the pass and unbeaten checks needed.
		if (serverTurn == 0) {
			newTrick = gameController
					.getGameEngine().canPass(0);
			game = gameController.getGameEngine().isUnbeatenAt(0);

		}
		final boolean finalGame = game;
		final boolean finalNewTurn = newTrick;
		runOnUiThread(new Runnable() {

			public void run() {
				gameController.notifyTurnStatus(serverTurn, finalGame, finalNewTurn);
			}
		});

	}

	/**
	 * The online return timer stops, then the session-ended path (message 2) runs.
	 */
	@Override
	public void onDisconnected() {
		getEngine().unregisterUpdateHandler(onlineTimer);
		uiHandler.sendEmptyMessage(2);
	}

	/**
	 * Dismisses the login wait and explains that the client is older than the server.
	 */
	@Override
	public void onIncompatibleVersion() {
		loginDialog.dismiss();

		runOnUiThread(new Runnable() {

			public void run() {
				showToast(R.string.client_version_lesser_than_server);
			}
		});
	}

	@Override
	public void onNotice(final String text) {
		runOnUiThread(new Runnable() {

			public void run() {
				showToast(text);
			}
		});
	}

	@Override
	public void onInvitation(String friendsName,
			ArrayList<app.cards.PlayerInfo> friends) {
		runOnUiThread(new Runnable() {

			public void run() {
				showToast(R.string.friend_invite_notification);
			}
		});
	}

	/**
	 * Hosts a local session. With port 0 the lobby shows the device's hotspot or Wi-Fi address;
	 * otherwise it shows the Bluetooth adapter name and the controller's local name. The host
	 * takes seat 0.
	 */
	private void hostGame() {
		scoreBoard.resetGuest();

		gameController.setMode(1);
		String serverAddress;

		// Port 0 is the Wi-Fi path; any other port shows the Bluetooth details instead.
		if (gameController.getPort() == 0) {
			try {
				if (WifiUtils.isHotspotRunning()
						&& WifiUtils.isHotspotSupported()
						&& WifiUtils.isHotspotIPAddressValid()) {
					serverAddress = WifiUtils.getHotspotIPAddress();
				} else {
					serverAddress = WifiUtils
							.getWifiIPv4Address(getApplicationContext());
				}

			} catch (UnknownHostException e) {
				showToast(e.getLocalizedMessage());
				serverAddress = "";
			} catch (WifiException e) {
				showToast(e.getLocalizedMessage());
				serverAddress = "";
			}
		} else {
			serverAddress = "The Name of your Server is:\n"
					+ BluetoothAdapter.getDefaultAdapter().getName()
					+ "\nThe MACAddress of your Server is:\n"
					+ gameController.getLocalName();
		}

		// The lobby is shown before its role and seats are set.
		showLobby();
		lobbyScene.setMode(0);
		lobbyScene.setAddress(serverAddress);
		lobbyScene.setSeat(0, true, true);
		lobbyScene.setSeat(1, false, false);
		lobbyScene.setSeat(2, false, false);
		lobbyScene.setSeat(3, false, false);
		// The controller is reset before it starts listening for players.
		gameController.resetGame();
		gameController.startHosting();

		showToast(R.string.server_waiting_for_player);
	}

	/**
	 * Joins a local session, by IP dialog over Wi-Fi or by the Bluetooth device list (request 1).
	 */
	private void joinGame() {
		try {
			// A device running a hotspot may only host.
			if (WifiUtils.isHotspotRunning() && WifiUtils.isHotspotSupported()
					&& WifiUtils.isHotspotIPAddressValid()) {
				showToast(R.string.hotspot_must_be_server);
			} else {
				scoreBoard.resetGuest();
				gameController.setMode(2);
				// Port 0 asks for a server IP; otherwise the Bluetooth device picker returns
				// through onActivityResult.
				if (gameController.getPort() == 0) {
					showDialog(1);
				} else {
					// The picked device comes back to onActivityResult as request 1.
					Intent serverIntent = new Intent(this,
							BluetoothListDevicesActivity.class);
					startActivityForResult(serverIntent, 1);
				}
			}
		} catch (WifiException e) {
			showToast(e.getLocalizedMessage());
		}
	}

	/**
	 * The typed address is used as is. The client connects naming itself by its own Wi-Fi address,
	 * and a lookup failure shows a toast.
	 */
	private void connectToServer(EditText serverIpInput) {
		String serverIp = serverIpInput.getText().toString();
		gameController.setAddress(serverIp);
		try {
			showLobby();
			lobbyScene.setMode(1);
			lobbyScene.setAddress(serverIp);
			String clientIp = WifiUtils
					.getWifiIPv4Address(getApplicationContext());
			gameController.connectAsClient(clientIp);
		} catch (UnknownHostException e) {
			showToast(e.getLocalizedMessage());
		}
	}

	/**
	 * Leaves the session according to role: the host stops the server, online play leaves the game
	 * or disconnects, and a joined client stops its client.
	 */
	private void quitGame() {
		if (gameController.getMode() == 1) {
			gameController.stopServer();
		} else if (gameController.getMode() == 3) {
			if (currentScene == leaderboardScene) {
				onlineClient.disconnect();
			} else {
				onlineClient.leaveGame();
				getEngine().unregisterUpdateHandler(onlineTimer);
				showPlayerInfoScene();
			}
		} else {
			gameController.stopClient();
		}

		// Online play returns to the account screen above instead of taking the session-ended
		// path.
		if (gameController.getMode() != 3) {
			uiHandler.sendEmptyMessage(2);
		}
	}

	private void onPlayRequested() {
		if (isFriendGame) {
			showDialog(3);
		} else {
			showDialog(6);
		}

	}

	/**
	 * NEW_TASK lets this start from a non-activity context.
	 */
	public static void openMarketPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		// Opens the store page for this app's package name.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private GameplayScene createGameScene() {
		GameplayScene scene = new GameplayScene(getEngine().getCamera(), this,
				resources, gameSettings, this);
		return scene;
	}

	private CountdownScene createCountdownScene() {
		CountdownScene scene = new CountdownScene(this, screenWidth, screenHeight, resources) {

			@Override
			public void onCountdownFinished() {
				onlineClient.sendReady();
			}
		};

		return scene;
	}

	/**
	 * The menu gets the ad entry unless adFree is already set. The hasGame argument is not read.
	 */
	private MainMenuScene createMenuScene(boolean hasGame) {
		MainMenuScene scene = new MainMenuScene(camera, this, resources, this,
				!adFree);
		return scene;
	}

	/**
	 * The root scene holds the background and shows exactly one child scene at a time.
	 */
	private Scene createRootScene() {
		final Scene scene = new Scene();
		menuScene = createMenuScene(false);
		scene.setBackground(background);
		scene.setChildScene(menuScene, false, true, true);
		return scene;
	}

	/**
	 * Only acts when not ad-free; the banner exists whenever adFree was false at layout time.
	 */
	private void showBanner() {
		if (!adFree) {
			bannerAd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Skipped when the banner was never created.
	 */
	private void hideBanner() {
		if (bannerAd != null && !adFree) {
			bannerAd.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Built once and reused. Its listener opens the privacy policy page in a browser.
	 */
	private void showAboutScene() {
		if (aboutScene == null) {
			aboutScene = new AboutScene(mEngine.getCamera(),
					getApplicationContext(), resources, gameSettings, new AboutScene.PrivacyListener() {
				@Override
				public void onPrivacyPolicy() {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/privacy-policy.html")));
				}
			}) {
			};
		}

		rootScene.setChildScene(aboutScene, false, true, true);
		currentScene = aboutScene;
	}

	/**
	 * Built once and reused.
	 */
	private void showHelpScene() {
		if (helpScene == null) {
			helpScene = new HelpScene(screenWidth, screenHeight, this, resources, gameSettings) {

			};
		}

		rootScene.setChildScene(helpScene, false, true, true);
		currentScene = helpScene;

	}

	/**
	 * Returns to the menu only when another scene is open, and starts queuing board messages.
	 */
	private void showMainMenu() {
		hideBanner();
		// At the menu there is no child scene to leave, so nothing changes.
		if (rootScene.hasChildScene()) {
			currentScene = null;
			menuScene.closeSubMenu();
			rootScene.setChildScene(menuScene, false, true, true);
			// Board messages arriving while the menu shows are held for resumeGame.
			pauseMessages();
		}
	}

	/**
	 * Touches on scenes using this listener are never consumed here.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}

	/**
	 * Back or Menu closes the current scene: settings apply and save, online screens ask to quit
	 * while connected, a local multiplayer game asks to quit, and a single-player game returns to
	 * the menu after a possible interstitial. At the top menu, Back first closes an open submenu.
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {

		if (((pKeyCode == KeyEvent.KEYCODE_MENU) || (pKeyCode == KeyEvent.KEYCODE_BACK))
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {

			if (currentScene != null) {
				// Settings are saved and applied as they are left, including the theme and rules.
				if (currentScene == generalSettingsScene) {
					if (currentScene == generalSettingsScene) {
						gameSettings.save();
						applySettings();
						reloadTheme();
						applyRules();

						// Changed rules no longer match the saved board, so the saved game is
						// dropped.
						if (generalSettingsScene.hasUnsavedChanges()) {
							deleteSavedGame();
							hasGame = false;
							shouldSaveGame = false;
						}

					}

					closeCurrentScene();
				} else if (currentScene == leaderboardScene
						|| currentScene == accountScene
						|| (currentScene == gameScene || currentScene == scoreResultScene)
						&& gameController.getMode() == 3) {
					// The quit confirmation appears only while connected; otherwise the menu is
					// shown directly.
					if (onlineClient.isConnected()) {
						showDialog(2);
					} else {
						showMainMenu();
					}

					return true;
				} else if (currentScene != friendsScene && currentScene != null
						&& currentScene != null) {
					// The confirmation also appears whenever isReady() reports true.
					if ((currentScene == gameScene && gameController.getMode() != 0)
							|| gameController.isReady()) {
						showDialog(2);
					} else {
						// Leaving a single-player game may show an interstitial, subject to its
						// 180-second spacing.
						if (currentScene == gameScene
								&& gameController.getMode() == 0) {
							showInterstitialAd();
						}
						showMainMenu();
					}
				} else {
					// The friends list returns to the account screen.
					showPlayerInfoScene();
				}

				return true;
			}
		}

		// Reached only when no scene is open, which means the main menu.
		if ((pKeyCode == KeyEvent.KEYCODE_BACK)
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN
				&& currentScene == null) {
			if (menuScene.closeSubMenu()) {
				return true;
			}
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	/**
	 * Toasts a string resource, always with the long duration.
	 */
	private void showToast(int stringAsId) {
		Context context = getApplicationContext();
		String message = context.getString(stringAsId);
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Writes the controller's board bytes to the private file, replacing it. Null bytes leave any
	 * old file in place.
	 */
	private void saveGameState() {
		byte[] data = gameController.getBoardBytes();
		// Null from getBoardBytes means nothing is written.
		if (data != null) {
			FileOutputStream outputStream = null;
			try {
				outputStream = openFileOutput("gamestate.txt",
						Context.MODE_PRIVATE);
				outputStream.write(data);
			} catch (IOException e) {
				Log.e("Big2", e.getMessage());
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					Log.e("Big2", e.getMessage());
				}
			}
		}
	}

	/**
	 * Checks for the file by exact name among this app's private files.
	 */
	public static boolean fileExists(Context context, String fileName) {
		String[] fileList = context.fileList();
		for (String item : fileList) {
			if (item.equals(fileName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The country from the current locale is passed to the login call.
	 */
	private String getCountryCode() {
		return getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * Reads the whole saved file. A game is considered resumable only if the play history,
	 * starting hands and current hands were all restored.
	 */
	public void loadSavedGame() {
		if (fileExists(getApplicationContext(), "gamestate.txt")) {

			FileInputStream inputStream = null;
			try {
				inputStream = getApplicationContext().openFileInput(
						"gamestate.txt");
				// available() gives the full size for a local private file, so one read fills the
				// array.
				byte[] byteData = new byte[inputStream.available()];
				if (inputStream.read(byteData) > 0) {
					savedState = BotPlayer.deserialize(byteData);
					// Checking if the it's a game in-transit
					if (savedState != null && savedState.playHistory != null
							&& savedState.initialHands != null
							&& savedState.hands != null) {
						// The game is marked resumable only when all three arrays came back.
						hasGame = true;
						gameScene = null;
					}
				}
			} catch (IOException e) {
				Log.e("Big2", e.getMessage());
			} finally {
				try {

					if (inputStream != null) {
						inputStream.close();
					}

				} catch (IOException e) {
					// A failure to close the file deletes the saved game.
					deleteSavedGame();
					Log.e("Big2", e.getMessage());
				}
			}
		}
	}

	/**
	 * Deletes the file only if it exists.
	 */
	public void deleteSavedGame() {
		if (fileExists(getApplicationContext(), "gamestate.txt")) {
			getApplicationContext().deleteFile("gamestate.txt");
		}
	}

	/**
	 * Field initializers run before onCreate, so this starts with the default 0.5 seconds;
	 * scheduleNextRound sets the real delay each time. Firing posts the bot's move to the engine
	 * thread.
	 */
	TimerHandler delayTimer = new TimerHandler(timerSeconds,
			new ITimerCallback() {

				public void onTimePassed(TimerHandler timerHandler) {
					engineHandler.post(nextRoundRunnable);
				}
			});

	/**
	 * Maps mode to the results scene state: single player 0, online 4, local multiplayer 1. The
	 * server-stopped path uses 2.
	 */
	private void scheduleScoreResult(float diff) {
		int timerState;
		if (gameController.getMode() == 0) {
			timerState = 0;
		} else if (gameController.getMode() == 3) {
			timerState = 4;
		} else {
			timerState = 1;
		}
		startScoreTimer(diff, timerState);
	}

	/**
	 * When the local seat's delay runs out, the buttons are set with turnPassed and any selected
	 * cards are sent again as the local selection.
	 */
	TimerHandler passTimer = new TimerHandler(timerSeconds,
			new ITimerCallback() {

				public void onTimePassed(TimerHandler timerHandler) {
					// turnPassed was stored by notifyTurnStatus for this turn.
					gameScene.setButtonsEnabled(false, turnPassed);
					int[] usedCards = gameScene.getBoardState();
					// An empty or null selection sends nothing.
					if (usedCards != null && usedCards.length > 0) {
						gameController.notifySelection(
								0, usedCards);
					}
				}
			});

	/**
	 * Shows the results after its delay and applies the state stored by startScoreTimer.
	 */
	TimerHandler turnTimer = new TimerHandler(
			2.0F, new ITimerCallback() {

				public void onTimePassed(TimerHandler timerHandler) {
					showScoreResult();
					// The state is applied after showScoreResult has built and shown the scene.
					scoreResultScene.setState(pendingTimerState);
				}
			});

	/**
	 * After a deal, this continues the game after 2 seconds.
	 */
	private TimerHandler continueTimer = new TimerHandler(
			2.0F, new ITimerCallback() {

				public void onTimePassed(TimerHandler timerHandler) {
					gameController.continueGame();
				}
			});

	/**
	 * Auto-play for the local seat through the same advanceTurn that a pass uses.
	 */
	TimerHandler stepTimer = new TimerHandler(
			timerSeconds, new ITimerCallback() {

				public void onTimePassed(TimerHandler timerHandler) {
					autoPlayTurn();
				}
			});

	/**
	 * Posted to the engine thread by delayTimer so the bot's move runs off the UI thread.
	 */
	private Runnable nextRoundRunnable = new Runnable() {
		@Override
		public void run() {
			gameController.processAutoMove();
		}
	};

	/**
	 * Builds a fresh BoardState with the same rule fields that applyRules copies, and starts the
	 * round on the engine thread.
	 */
	private Runnable restoreRunnable = new Runnable() {
		@Override
		public void run() {
			BoardState map = new BoardState();
			map.fiveCardRanking = gameSettings.fiveCardOption;
			map.winnerLeads = gameSettings.winnerPlayFirst;
			map.flushComparison = gameSettings.flushRankingOption;
			map.straightVariant = gameSettings.straightRankingOption;
			map.swapFirstSuits = gameSettings.clubSmallestSuit;
			map.triplesAllowed = gameSettings.allowTriplets;
			map.flushAllowed = gameSettings.allowFlushes;
			map.twoPairAllowed = gameSettings.allowTwoPairs;
			map.forceHighestBeforeLastCard = gameSettings.mustPlayBiggestWhenNextPlayerLastCard;
			gameController.startRound(
					map);
		}
	};

	TimerHandler unusedTimer = null;

	/**
	 * The state is stored before the timer restarts, so turnTimer's callback reads the state from
	 * this call.
	 */
	private void startScoreTimer(float diff, final int timerState) {
		pendingTimerState = timerState;
		// Unregistering and resetting before registering restarts the countdown if one is already
		// running.
		getEngine().unregisterUpdateHandler(turnTimer);
		turnTimer.reset();
		turnTimer.setTimerSeconds(diff);
		getEngine().registerUpdateHandler(turnTimer);
	}

	/**
	 * Builds the results scene once, fills it with the scores for this mode and shows it over the
	 * game scene. Online play then starts the 5-second return timer.
	 */
	private void showScoreResult() {
		if (gameController.getMode() == 0) {
			hasGame = true;
		}

		// The scene is created on first use, and its callbacks read the controller mode each time
		// they run.
		if (scoreResultScene == null) {
			scoreResultScene = new ScoreResultScene(resources,
					getApplicationContext()) {

				@Override
				public void onPlayAgain() {
					analytics.trackEvent("ScoreBoard", "New Game", "", 0);

					// The results scene steps back and the game scene returns before the next
					// deal.
					scoreResultScene.back();
					rootScene.setChildScene(gameScene, false, true, true);
					// Enabled music reloads its track and starts again for the new game.
					if (gameSettings.music) {
						resources.music.stop();
						resources.loadBackgroundMusic(Big2GameActivity.this);
						resources.music.play();
					}

					gameScene.setVisible(false);
					// Only the host deals the next game; a joined player waits for it.
					if (gameController.getMode() == 0) {
						uiHandler.sendEmptyMessage(0);

					} else if (gameController.getMode() == 1) {
						gameController.startGame();

					}
				}

				@Override
				public void onResetScores() {
					AlertDialog alert;
					DialogInterface.OnClickListener listener;
					alert = new AlertDialog.Builder(
							Big2GameActivity.this).create();
					alert.setTitle(getString(R.string.confirmation));
					if (gameSettings.gameDifficulty == 0) {
						alert.setMessage(getString(R.string.confirmation_easy));
					} else if (gameSettings.gameDifficulty == 1) {
						alert.setMessage(getString(R.string.confirmation_medium));
					} else {
						alert.setMessage(getString(R.string.confirmation_hard));
					}

					listener = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Only the current difficulty's totals and win counts are zeroed; the
							// round scores stay and are shown again.
							PlayerScores cleared = scoreBoard.levels[gameSettings.gameDifficulty];
							Arrays.fill(cleared.totalScores, 0);
							Arrays.fill(cleared.gamesWon, 0);
							scoreBoard.saveScores();
							showScores(0, cleared, scoreBoard.winner, null, true, scoreBoard.winner == 0);
						}
					};

					// Both buttons use the old two-button AlertDialog API; Cancel does nothing.
					alert.setButton(getString(R.string.ok), listener);
					listener = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					};
					alert.setButton2(getString(R.string.cancel), listener);

					currentDialog = alert;
					alert.show();
				}

				@Override
				public void onLeave() {
					// The scene's own mode 3 returns to the menu as Back does, so a resume shows the
					// results again. Online play returns to the table for friend games and to the
					// account screen otherwise. Local multiplayer rejoins the lobby in its previous
					// role.
					if (getMode() == 3) {
						showMainMenu();
					} else if (gameController.getMode() == 3) {
						getEngine().unregisterUpdateHandler(onlineTimer);
						if (isFriendGame) {
							showTableScene();
						} else {
							showPlayerInfoScene();
						}
					} else {
						scoreResultScene.back();
						showLobby();
						// A joined client drops its connection and shows the lobby as a client.
						if (gameController.getMode() == 2) {
							lobbyScene.setMode(1);
							gameController.closeTransport();
						} else {
							// The host stays in the lobby as the host and marks itself ready.
							lobbyScene.setMode(0);
							gameController.setLocalReady();
						}
					}
				}
			};

			// Touches on the results scene go to onSceneTouchEvent, which never consumes them.
			scoreResultScene.setOnSceneTouchListener(this);

		}

		// The sound setting is applied each time the results are shown.
		scoreResultScene.setSoundEnabled(gameSettings.sound);

		// The default for single player; local multiplayer recomputes it from the local seat.
		boolean youWon = scoreBoard.winner == 0;
		PlayerScores boardScores;
		List<String> playerNames;
		boolean showMessage;

		// Multiplayer shows the shared slot 3. Online play uses the stored friend names, and a
		// local session names seats Player 1 to Player 4, tagging the local one.
		if (gameController.getMode() != 0) {
			boardScores = scoreBoard.levels[3];
			playerNames = new ArrayList<String>();
			// Online results show no message.
			if (gameController.getMode() == 3) {
				showMessage = false;
				playerNames = friendNames;
			} else {
				playerNames.add(getPlayerName(players.get(0)
						.getId()));
				playerNames.add(getPlayerName(players.get(1)
						.getId()));
				playerNames.add(getPlayerName(players.get(2)
						.getId()));
				playerNames.add(getPlayerName(players.get(3)
						.getId()));

				// The local seat matches by name and readiness. For example, a local player at
				// seat 2 when the winner is seat 2 gets youWon = true and the tag on name 2.
				for (PlayerInfo info : players) {
					if (gameController.getMode() != 3
							&& info.getName().compareTo(gameController.getLocalId()) == 0
							&& info.isReady() && info.isReady()) {
						int index = info.getId();
						// For a local session, the local seat decides youWon, not seat 0.
						youWon = index == scoreBoard.winner;

						playerNames.set(
								index,
								playerNames.get(index) + " ("
										+ getApplicationContext().getString(R.string.you)
										+ ") ");
						break;
					}
				}
				showMessage = true;
			}
		} else {
			boardScores = scoreBoard.levels[gameSettings.gameDifficulty];
			playerNames = null;
			showMessage = true;
		}

		// Online play also gives the results scene the list of product ids.
		if (gameController.getMode() == 3) {
			scoreResultScene.setPlayerNames(onlineClient.getProductIds());
		}

		// The scene receives the mode, so its onLeave can tell online, local and single-player
		// results apart.
		scoreResultScene.showScores(gameController.getMode(),
				boardScores, scoreBoard.winner, playerNames, showMessage,
				youWon);
		currentScene = scoreResultScene;
		gameScene.setChildScene(scoreResultScene, false, true, true);

		// Online results return to the table or account screen after 5 seconds, except after a
		// server stop (state 2).
		if (gameController.getMode() == 3
				&& pendingTimerState != 2) {
			getEngine().unregisterUpdateHandler(onlineTimer);
			onlineTimer.reset();
			getEngine().registerUpdateHandler(onlineTimer);
		}
	}

	/**
	 * Maps seat ids 0 to 3 to Player 1 to Player 4; any other id gives an empty name.
	 */
	private String getPlayerName(int index) {
		String player = "";
		switch (index) {
		case 0:
			player = getApplicationContext().getString(R.string.player_1);
			break;

		case 1:
			player = getApplicationContext().getString(R.string.player_2);
			break;

		case 2:
			player = getApplicationContext().getString(R.string.player_3);
			break;

		case 3:
			player = getApplicationContext().getString(R.string.player_4);
			break;
		}

		return player;
	}

	/**
	 * Five seconds after online results: a friend game still marked in-game leaves and goes to the
	 * account screen, a friend game otherwise goes back to the table, and a quick match goes to
	 * the account screen.
	 */
	private TimerHandler onlineTimer = new TimerHandler(
			5.0F, new ITimerCallback() {

				public void onTimePassed(TimerHandler timerHandler) {
					// isFriendGame is set from the rank in onAccount.
					if (isFriendGame) {
						if (inOnlineGame) {
							onlineClient.leaveGame();
							showPlayerInfoScene();
						} else {
							showTableScene();
						}
					} else {
						showPlayerInfoScene();
					}
				}
			});
	/**
	 * The results state chosen by the last startScoreTimer, read by turnTimer and showScoreResult.
	 */
	private int pendingTimerState = 0;
	/**
	 * The board read from the saved file, replayed by onBoardRestored.
	 */
	private GameState savedState = null;
	/**
	 * Copied from notifyTurnStatus for passTimer.
	 */
	private boolean turnPassed = false;
	/**
	 * Seat names for online results, filled in onMatchStart.
	 */
	private ArrayList<String> friendNames = new ArrayList<String>();
	/**
	 * Set when an online hand starts and cleared when the local player plays or passes.
	 */
	private boolean inOnlineGame = false;

	/**
	 * Switches to the table, hides and fades the game scene, then starts the countdown if a join
	 * is armed or shows the waiting state.
	 */
	private void showTableScene() {
		Scene scene = currentScene;
		// Already on the table, so the fade and countdown are not repeated.
		if (scene == accountScene) {
			return;
		}

		rootScene.setChildScene(accountScene, false, true, true);
		currentScene = accountScene;
		gameScene.setVisible(false);
		// The fade runs on the engine's update thread.
		getEngine().runOnUpdateThread(new Runnable() {

			public void run() {
				gameScene
					.fadeOut(new GameplayScene.CompletionCallback() {

						public void onComplete() {
							// waitingForAd is set by onTable for a joinable table and cleared by
							// resetTable.
							if (waitingForAd) {
								accountScene.startCountdown(gameSettings.sound);
							} else {
								accountScene.showWaiting();
							}
						}
					});
			}
		});
	}

	/**
	 * Built once and reused.
	 */
	private void showFriendsScene() {
		if (friendsScene == null) {
			friendsScene = new PlayerListScene(this, screenWidth, screenHeight, resources);
		}

		rootScene.setChildScene(friendsScene, false, true, true);
		currentScene = friendsScene;
	}

	private void showSettingsScene() {
		// Built on each opening, so it shows the current settings and compares against them.
		generalSettingsScene = new SettingsScene(getEngine().getCamera(),
				resources, gameSettings, getApplicationContext()) {

		};

		// Leaving this scene through Back is where the settings are applied.
		rootScene.setChildScene(generalSettingsScene, false, true, true);
		currentScene = generalSettingsScene;
	}

	/**
	 * Restarts the local seat's timer with the current speed.
	 */
	private void schedulePass() {
		getEngine().unregisterUpdateHandler(passTimer);
		passTimer.reset();
		passTimer.setTimerSeconds(timerSeconds);
		getEngine().registerUpdateHandler(passTimer);
	}

	/**
	 * Toasts already-resolved text, always with the long duration.
	 */
	private void showToast(String desc) {
		Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_LONG).show();
	}

	/**
	 * Like returnToMainMenu but keeps the banner as it is. The current scene steps back first, and
	 * board messages start queuing.
	 */
	private void closeCurrentScene() {
		if (rootScene.hasChildScene()) {
			currentScene.back();
			currentScene = null;
			rootScene.setChildScene(menuScene, false, true, true);
			pauseMessages();
		}
	}

	/**
	 * Hides the banner, closes the open scene and shows the menu, holding board messages until
	 * resume.
	 */
	private void returnToMainMenu() {
		hideBanner();
		if (rootScene.hasChildScene()) {
			currentScene.back();
			currentScene = null;
			rootScene.setChildScene(menuScene, false, true, true);
			pauseMessages();
		}
	}

	/**
	 * Built once. Its host button asks to quit, and its start button starts the game.
	 */
	private void showLobby() {
		hideBanner();
		if (lobbyScene == null) {
			lobbyScene = new LobbyScene(resources, getApplicationContext(),
					gameSettings) {

				// The host button opens the quit confirmation.
				@Override
				public void onHostPressed() {
					showDialog(2);
				}

				@Override
				public void onStartPressed() {
					gameController.startGame();
				}
			};
		}

		rootScene.setChildScene(lobbyScene, false, true, true);
		currentScene = lobbyScene;
	}

	/**
	 * Assumes the account scene exists, which it does after the first onAccount.
	 */
	private void showPlayerInfoScene() {
		rootScene.setChildScene(leaderboardScene, false, true, true);
		currentScene = leaderboardScene;
	}

	/**
	 * Posted after message 1 in onMatchStart, so it runs after the scene switch.
	 */
	private Runnable showGameRunnable = new Runnable() {
		@Override
		public void run() {
			resetTable();
		}
	};

	/**
	 * Disarms the join countdown and stops it on the table scene.
	 */
	private void resetTable() {
		waitingForAd = false;
		accountScene.stopCountdown();
	}

	/**
	 * Once set, gameHandler holds every board message until a scene change or flush clears the
	 * flag.
	 */
	private void pauseMessages() {
		queueMessages = true;
	}

	/**
	 * Both pass and auto-play go through this call.
	 */
	private void autoPlayTurn() {
		gameController.advanceTurn();
	}

	/**
	 * Buying stays disabled until a receipt, cancel or error re-enables it.
	 */
	private void buyCoins(int index) {
		leaderboardScene.setPurchaseEnabled(false);
		String productId = onlineClient.getProductId(index);
		billing.purchase(productId);
	}

	/**
	 * Called from billing with the ad-free result. A failure only shows a toast and leaves the
	 * current ad state unchanged.
	 */
	private void onAdFreeResult(boolean isSupported) {
		if (isSupported) {
			adFree = true;
			if (menuScene != null) {
				menuScene.setAdsVisible(false);
			}
		} else {
			showToast(R.string.adfree_purchase_error);
		}
	}

	/**
	 * Shows the ad entry again when the ad-free check fails.
	 */
	private void disableAdFree() {
		adFree = false;
		if (menuScene != null) {
			menuScene.setAdsVisible(true);
		}
	}

	/**
	 * Applies the deck chosen in settings to the loaded resources.
	 */
	private void reloadTheme() {
		resources.applyTheme(getApplicationContext(), gameSettings.cardDeckOption);

	}

	/**
	 * Copies the rule options into the controller's shared GameState; restoreRunnable copies the
	 * same fields into each new round's BoardState.
	 */
	private void applyRules() {

		GameState gameState = gameController.getGameState();
		gameState.fiveCardRanking = gameSettings.fiveCardOption;
		gameState.winnerLeads = gameSettings.winnerPlayFirst;
		gameState.flushComparison = gameSettings.flushRankingOption;
		gameState.straightVariant = gameSettings.straightRankingOption;
		gameState.swapFirstSuits = gameSettings.clubSmallestSuit;
		gameState.triplesAllowed = gameSettings.allowTriplets;
		gameState.flushAllowed = gameSettings.allowFlushes;
		gameState.twoPairAllowed = gameSettings.allowTwoPairs;
		gameState.forceHighestBeforeLastCard = gameSettings.mustPlayBiggestWhenNextPlayerLastCard;

	}

	/**
	 * Region 1 or 2 is chosen from the dialog's button. Dialog 3 queues for an online match and
	 * shows the table, dialog 4 only records the choice, and dialog 8 sets the variant rules and
	 * starts a new single-player game.
	 */
	private void onRegionSelected(int id, boolean isHk) {

		String country;
		int kind;
		if (isHk) {
			country = "Hong Kong";
			kind = 1;
		} else {
			country = "Taiwan";
			kind = 2;
		}

		// The table is reset before queuing, so an old countdown does not carry over.
		if (id == 3) {
			analytics.trackEvent("Account Scene", country, "", 0);
			resetTable();
			onlineClient.sendQueue(kind);
			showTableScene();
		} else if (id == 4) {
			analytics.trackEvent("Friends Scene", country, "", 0);
		} else if (id == 8) {
			// Each region sets its own suit order, straight ranking and five-card ranking before
			// the rules are saved and applied.
			if (isHk) {
				gameSettings.variant = 1;
				gameSettings.clubSmallestSuit = false;
				gameSettings.straightRankingOption = GameVariant.TWO_HIGH_STRAIGHTS;
				gameSettings.fiveCardOption = FiveCardRanking.STANDARD;
			} else {
				gameSettings.variant = 2;
				gameSettings.clubSmallestSuit = true;
				gameSettings.straightRankingOption = GameVariant.WHEEL_LOW_STRAIGHTS;
				gameSettings.fiveCardOption = FiveCardRanking.BOMBS;
			}
			gameSettings.save();
			applyRules();
			startNewGame();
		}
	}

	/**
	 * Shows a loaded interstitial at most once every 180000 ms (3 minutes) and never when ad-free.
	 * Without a loaded ad nothing happens and the clock is unchanged.
	 */
	private void showInterstitialAd() {
		// The timestamp moves only when an ad is actually shown.
		if (!adFree && SystemClock.elapsedRealtime() - lastAdShownTime >= 180000L) {
			if (interstitialAd != null) {
				interstitialAd.show(this);
				lastAdShownTime = SystemClock.elapsedRealtime();
			}
		}
	}

	/**
	 * Ends both local roles, whichever one is active.
	 */
	private void stopMultiplayer() {

		gameController.stopServer();
		gameController.stopClient();
	}

	/**
	 * Loads one interstitial. Dismissing it loads the next, while a failure to load or show leaves
	 * the field null until another load.
	 */
	private void loadInterstitialAd() {
		InterstitialAd.load(
				this,
				"YOUR_INTERSTITIAL_AD_UNIT_ID",
				new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						Log.i("Big2", "onAdLoaded");
						ad.setFullScreenContentCallback(new FullScreenContentCallback() {
									@Override
									public void onAdDismissedFullScreenContent() {
										// The field is cleared before reloading, so a dismissed ad
										// is never shown again.
										interstitialAd = null;
										Log.d("TAG", "The ad was dismissed.");
										loadInterstitialAd();
									}

									@Override
									public void onAdFailedToShowFullScreenContent(
											AdError adError) {
										// No reload after a failed show, so interstitials stop
										// until the next setupAds.
										interstitialAd = null;
										Log.d("TAG",
												"The ad failed to show.");
									}

									@Override
									public void onAdShowedFullScreenContent() {
										Log.d("TAG", "The ad was shown.");
									}
								});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						Log.i("Big2", loadAdError.getMessage());
						// With the field null, showInterstitialAd does nothing.
						interstitialAd = null;
					}
				});
	}

	/**
	 * Initializes mobile ads, builds the top banner and loads the first interstitial; it is called
	 * only from onSetContentView when not ad-free.
	 */
	private void setupAds() {
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// The banner is built here and added to the layout by onSetContentView.
		bannerAd = new AdView(this);
		bannerAd.setBackgroundColor(Color.BLACK);
		bannerAd.setAdSize(AdSize.BANNER);
		bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);

		loadInterstitialAd();
	}

	private Runnable showLoginRunnable = new Runnable() {
		@Override
		public void run() {
			hideBanner();
		}
	};

	/**
	 * Shows a cancelable progress dialog and logs in through the helper. On success the dialog
	 * text changes and connectOnline runs in the background; a false result shows the connection
	 * error.
	 */
	private void loginFacebook() {
		currentDialog = loginDialog = ProgressDialog
				.show(this,
						"",
					getApplicationContext().getText(
							R.string.msg_logging_in_facebook), true, true);

		// The helper is created once and reused for later logins.
		if (facebookLogin == null) {
			facebookLogin = new FacebookLoginHelper() {
				@Override
				public void onLoginFailure() {
					loginDialog.cancel();
					showToast(R.string.msg_error_logging_in_facebook);
				}

				@Override
				public void onLoginCancel() {
					loginDialog.cancel();
				}

				@Override
				public void onLoginSuccess() {
					loginDialog
							.setMessage(getApplicationContext()
								.getText(R.string.msg_connecting_big2_server));
					// The connection runs off the UI thread, and onPostExecute runs back on it.
					new AsyncTask<Void, Void, Boolean>() {
						protected Boolean doInBackground(Void... params) {
							return connectOnline();
						}

						protected void onPostExecute(Boolean result) {
							if (!result) {
								showConnectionError();
							}
						}
					}.execute();
				}
			};
		}

		// Login is started with the locale's country code.
		loggingIn = true;
		facebookLogin.login(this, getCountryCode());
	}

	/**
	 * Runs on the AsyncTask's background thread. It sets online mode, creates the client once with
	 * the server address from remote config, and returns the connect result.
	 */
	private boolean connectOnline() {
		gameController.setMode(3);

		// The client is created once and handed to the controller; later logins reuse it.
		if (onlineClient == null) {
			onlineClient = new Big2OnlineClient(
					remoteConfig.l("online_server_ip"), this);
			gameController.setGame(onlineClient);
		}

		boolean status = onlineClient.connect(facebookLogin.getUserId(), facebookLogin.getUserName(),
				facebookLogin.getLoginSource(), facebookLogin.getProfilePicture());
		return status;
	}

	/**
	 * Closes the login wait and toasts the connection error.
	 */
	public void showConnectionError() {
		loginDialog.dismiss();
		showToast(R.string.msg_error_connecting_big2_server);
	}

	/**
	 * Loads the background image into a 1024x512 atlas and wraps it as the root scene's
	 * background.
	 */
	private void loadBackground() {
		backgroundAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// When the camera is narrower than 854, only the top-left screenWidth x screenHeight of
		// the 1024x512 atlas is used.
		if (screenWidth >= 854) {
			backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromResource(backgroundAtlas,
					this, R.drawable.bg, 0, 0);
		} else {
			backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromResource(backgroundAtlas,
					this, R.drawable.bg, 0, 0);
			backgroundRegion = TextureRegionFactory.extractFromTexture(backgroundAtlas,
					0, 0, screenWidth, screenHeight, false);
		}
		// The sprite sits at the origin and uses whichever region was chosen above.
		backgroundSprite = new Sprite(0, 0, backgroundRegion);
		background = new SpriteBackground(backgroundSprite);
		// Loading the atlas sends the texture to the GPU through the engine's texture manager.
		mEngine.getTextureManager().loadTextures(backgroundAtlas);
	}

	private TextureRegion backgroundRegion;
	private BitmapTextureAtlas[] backgroundAtlases = new BitmapTextureAtlas[4];
	private Sprite backgroundSprite;
	SpriteBackground background;
	/**
	 * Set by onTable when the countdown should start once the table appears.
	 */
	private boolean waitingForAd = false;
	private Camera camera;
	private MainMenuScene menuScene;
	/**
	 * The scene currently shown under rootScene, or null at the main menu; Back handling and many
	 * callbacks branch on it.
	 */
	private Scene currentScene;
	private BitmapTextureAtlas backgroundAtlas;
	/**
	 * True when the account rank is above 0, as set in onAccount.
	 */
	private boolean isFriendGame = false;

	/**
	 * Returns the largest depth-buffer size among all EGL configs on the default display, or 0 if
	 * there are none.
	 */
	public int getMaxDepthSize() {
		EGL10 egl10 = (EGL10) EGLContext.getEGL();
		EGLDisplay eGLDisplay = egl10
				.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl10.eglInitialize(eGLDisplay, version);
		int[] attrs = new int[1];
		// The first call only counts configs, so the array can be sized before the second call
		// fills it.
		egl10.eglGetConfigs(eGLDisplay, null, 0, attrs);
		int configureSize = attrs[0];
		EGLConfig[] eGLConfigs = new EGLConfig[configureSize];
		egl10.eglGetConfigs(eGLDisplay, eGLConfigs, configureSize, attrs);
		int depth = 0;
		// Keeps the highest EGL_DEPTH_SIZE seen across all configs.
		for (int index = 0; index < configureSize; index++) {
			int tempDepth[] = new int[1];
			egl10.eglGetConfigAttrib(eGLDisplay, eGLConfigs[index],
					EGL10.EGL_DEPTH_SIZE, tempDepth);
			if (tempDepth[0] > depth) {
				depth = tempDepth[0];
			}
		}

		return depth;
	}

	private Runnable showLobbyRunnable = new Runnable() {
		@Override
		public void run() {
			showBanner();
		}
	};

}
