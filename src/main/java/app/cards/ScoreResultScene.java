/*
 * Builds, once in its constructor, a dimmed full-screen overlay with a centred scoreboard holding
 * win and lose banners, three column labels, a 4x4 grid of text cells, a trophy and three buttons.
 * showScores fills the grid and places the trophy and banners. setState picks which buttons are
 * visible and touchable, and getMode turns that state into the mode the caller acts on. Subclasses
 * supply what the buttons do through onPlayAgain, onResetScores and onLeave.
 */
package app.cards;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import android.content.Context;

import com.zalveto.games.bigbigbig2.Big2GameActivity;
import com.zalveto.games.bigbigbig2.R;

/**
 * The results of a round: each seat's round score, total and wins, the winner's trophy, and the
 * buttons the state allows. States: 0 single player, 1 local multiplayer, 2 after a disconnect,
 * 4 online.
 */
public abstract class ScoreResultScene extends Scene {

	/**
	 * Fallback names by seat, used when neither the given names nor playerNames cover that seat.
	 */
	private static final int[] DEFAULT_NAMES = { R.string.player_1, R.string.player_2, R.string.player_3,
			R.string.player_4 };

	private final GameResources resources;
	private final Context context;
	private final Sprite board;
	private final Sprite youWin;
	private final Sprite youLose;
	private final Sprite trophy;
	/**
	 * Indexed [seat][column]: column 0 is the name, then come round score, total and games won.
	 */
	private final ChangeableText[][] cells = new ChangeableText[4][4];
	private final TouchButtonSprite playAgainButton;
	private final TouchButtonSprite resetButton;
	private final TouchButtonSprite okButton;
	private ArrayList<String> playerNames;
	private boolean soundEnabled;
	private int state;

	public ScoreResultScene(GameResources res, Context context) {
		this.resources = res;
		this.context = context;
		setBackgroundEnabled(false);
		setTouchAreaBindingEnabled(true);

		Rectangle dimmer = new Rectangle(0, 0, Big2GameActivity.screenWidth, Big2GameActivity.screenHeight);
		dimmer.setColor(0f, 0f, 0f, 0.65f);
		attachChild(dimmer);

		board = new Sprite((Big2GameActivity.screenWidth - res.scoreboard.getWidth()) * 0.5f,
				(Big2GameActivity.screenHeight - res.scoreboard.getHeight()) * 0.5f, res.scoreboard);
		attachChild(board);
		float width = board.getWidth();

		youWin = new Sprite((width - res.youWin.getWidth()) * 0.5f, 10, res.youWin);
		youLose = new Sprite((width - res.youLose.getWidth()) * 0.5f, 10, res.youLose);
		board.attachChild(youWin);
		board.attachChild(youLose);

		// Columns: name, then round score, total and wins under their labels.
		float[] columnX = { width * 0.1f, width * 0.42f, width * 0.6f, width * 0.78f };
		float headerY = 80;
		board.attachChild(new Sprite(columnX[1], headerY, res.scoreLabel));
		board.attachChild(new Sprite(columnX[2], headerY, res.totalLabel));
		board.attachChild(new Sprite(columnX[3], headerY, res.winLabel));
		// The divider sits 4 pixels under the labels; e.g. headerY 80 and a 20-pixel label put it
		// at y 104, with the first row at 116.
		float lineY = headerY + res.scoreLabel.getHeight() + 4;
		board.attachChild(new Sprite(columnX[0], lineY, width * 0.84f, res.lineScoreboard.getHeight(),
				res.lineScoreboard));

		// Rows are 12 pixels taller than a line of fontSmall, and each cell holds up to 40
		// characters.
		float rowHeight = res.fontSmall.getLineHeight() + 12;
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				cells[row][column] = new ChangeableText(columnX[column], lineY + 12 + row * rowHeight,
						res.fontSmall, "", 40);
				board.attachChild(cells[row][column]);
			}
		}
		// Only x is fixed here; showScores moves the trophy to the winner's row.
		trophy = new Sprite(columnX[0] - res.trophy.getWidth() - 6, 0, res.trophy);
		board.attachChild(trophy);

		// Spacing uses the OK button's tile width for all three buttons and splits the leftover
		// width into four equal gaps; e.g. a width of 400 and tiles 100 wide give a gap of 25 and
		// buttons at x 25, 150 and 275.
		float buttonY = board.getHeight() - res.okButton.getTileHeight() - 16;
		float gap = (width - 3 * res.okButton.getTileWidth()) / 4;
		playAgainButton = createButton(gap, buttonY, res.newGameButton, 0);
		resetButton = createButton(gap * 2 + res.okButton.getTileWidth(), buttonY, res.resetButton, 1);
		okButton = createButton(gap * 3 + res.okButton.getTileWidth() * 2, buttonY, res.okButton, 2);
	}

	/**
	 * Action 0 plays again, 1 resets scores and any other value leaves; the click sound plays on
	 * press, and only while sound is enabled.
	 */
	private TouchButtonSprite createButton(float x, float y, org.anddev.andengine.opengl.texture.region.TiledTextureRegion region,
			final int action) {
		TouchButtonSprite button = new TouchButtonSprite(x, y, region) {
			@Override
			public void onPress() {
				if (soundEnabled) {
					resources.buttonClickSound.play();
				}
			}

			@Override
			public void onRelease() {
				if (action == 0) {
					onPlayAgain();
				} else if (action == 1) {
					onResetScores();
				} else {
					onLeave();
				}
			}
		};
		board.attachChild(button);
		return button;
	}

	private void showButton(TouchButtonSprite button, boolean visible) {
		button.setVisible(visible);
		// Unregistering first keeps a button from being registered twice when it is shown again,
		// and leaves hidden buttons untouchable.
		unregisterTouchArea(button);
		if (visible) {
			registerTouchArea(button);
		}
	}

	public abstract void onPlayAgain();

	public abstract void onResetScores();

	public abstract void onLeave();

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	/** Names used when showScores is given none. */
	public void setPlayerNames(ArrayList<String> playerNames) {
		this.playerNames = playerNames;
	}

	public void showScores(int mode, PlayerScores scores, int winnerSeat, List<String> names, boolean showMessage,
			boolean youWon) {
		for (int seat = 0; seat < 4; seat++) {
			String name;
			// A name list shorter than four falls through, seat by seat, to playerNames and then
			// to the string resources.
			if (names != null && seat < names.size()) {
				name = names.get(seat);
			} else if (playerNames != null && seat < playerNames.size()) {
				name = playerNames.get(seat);
			} else {
				name = context.getString(DEFAULT_NAMES[seat]);
			}
			cells[seat][0].setText(name);
			cells[seat][1].setText(String.valueOf(scores.roundScores[seat]));
			cells[seat][2].setText(String.valueOf(scores.totalScores[seat]));
			cells[seat][3].setText(String.valueOf(scores.gamesWon[seat]));
		}
		// A winnerSeat outside 0 to 3, such as -1, hides the trophy; the visibility check below
		// also keeps the row lookup in range.
		trophy.setVisible(winnerSeat >= 0 && winnerSeat < 4);
		if (trophy.isVisible()) {
			trophy.setPosition(trophy.getX(), cells[winnerSeat][0].getY());
		}
		// When showMessage is false, neither banner shows.
		youWin.setVisible(showMessage && youWon);
		youLose.setVisible(showMessage && !youWon);
	}

	public void setState(int state) {
		this.state = state;
		// State 0 shows all three buttons, state 1 shows play again and OK, and states 2 and 4
		// show only OK.
		showButton(playAgainButton, state == 0 || state == 1);
		showButton(resetButton, state == 0);
		showButton(okButton, true);
	}

	/** Mode 3, for single play and after a lost connection, leaves to the menu. */
	public int getMode() {
		// Every other state passes through unchanged; e.g. 1 stays 1 and 4 stays 4.
		return state == 0 || state == 2 ? 3 : state;
	}

	public void release(BaseGameActivity activity) {
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Detaching runs on the engine's update thread, so the scene graph is not changed
				// from the calling thread mid-frame.
				ScoreResultScene.this.detachChildren();
			}
		});
	}
}
