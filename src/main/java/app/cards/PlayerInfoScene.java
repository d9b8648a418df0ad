/*
 * Shows the local player's profile card with name, avatar, points, wins over games, rank, coins
 * and a minutes-and-seconds clock, plus three buttons whose releases go to abstract handlers. The
 * constructor builds and lays out everything once; afterwards setPlayerInfo, setAvatar and
 * loadAvatar only change the texts and the avatar texture. A one-second repeating timer redraws
 * the clock, which shows the time left until the start of the next hour when the last
 * setPlayerInfo call enabled it, and a dash otherwise.
 */
package app.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Time;

import com.zalveto.games.bigbigbig2.R;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public abstract class PlayerInfoScene extends Scene {

	/**
	 * Kept as a field because setPlayerInfo places the name relative to it.
	 */
	private Rectangle iconFrame;

	private ChangeableText pointsText;
	private ChangeableText winsText;
	private ChangeableText nameText;
	private ChangeableText rankText;
	private ChangeableText coinsText;
	private ChangeableText clockText;

	private BitmapTextureAtlas avatarAtlas;
	private TextureRegion avatarRegion;

	private TimerHandler clockTimer;

	/**
	 * Holds the coins value from the previous setPlayerInfo call, and 0 before the first call; a
	 * non-positive value suppresses the change marker on the next call.
	 */
	private int previousRank = 0;
	/**
	 * Set by each setPlayerInfo call and read by every clock tick.
	 */
	private boolean showClock = false;

	private float sceneWidth;
	private float sceneHeight;

	private TouchButtonSprite cancelButton;
	private TouchButtonSprite toggleButton;

	public PlayerInfoScene(Context context, int width, int height,
			GameResources res) {
		setBackgroundEnabled(false);
		setTouchAreaBindingEnabled(true);

		this.sceneWidth = width;
		this.sceneHeight = height;

		Sprite card = new Sprite(0.0f, 0.0f, res.frameSquare);
		float aspect = (float) width / (float) height; // 16/9 = 1.7777
		// Screens narrower than 5:3 shrink the card to 55% of the width; for example, 1280x800
		// gives 1.6, so the card becomes 704 wide. Wider screens keep the texture's own width.
		if (aspect < 1.6666666f) {
			card.setWidth((float) width * 0.55f);
		}
		// Places the card 2.5% in from the left edge, with its top at 40% of the spare vertical
		// space.
		card.setPosition((float) width * 0.025f, (float) (height - card.getHeight()) * 0.4f);

		attachChild(card);

		// Five rows, each infoStep apart and starting at a third of the card height; a 280-high
		// card gives a step of 30 and rows at 92.4, 122.4, 152.4, 182.4 and 212.4.
		float infoStep = card.getHeight() * 0.75f / 7.0f;
		float labelLeft = card.getWidth() * 0.1f;
		// Values start at 55% of the card width, and labels at 10%.
		float valueLeft = card.getWidth() * 0.55f;
		float infoTop = card.getHeight() * 0.33f;
		float pointsPos = infoTop + infoStep;
		float winsPos = pointsPos + infoStep;
		float rankPos = winsPos + infoStep;
		float coinsPos = rankPos + infoStep;

		Text pointsLabel = new Text(labelLeft, infoTop, res.fontSmall,
				context.getString(R.string.points));
		Text winsLabel = new Text(labelLeft, pointsPos, res.fontSmall, context.getString(R.string.wins_games));
		Text rankLabel = new Text(labelLeft, winsPos, res.fontSmall,
				context.getString(R.string.rank));
		Text coinsLabel = new Text(labelLeft, rankPos, res.fontSmall, context.getString(R.string.coins));
		Text clockLabel = new Text(labelLeft, coinsPos, res.fontSmall, context.getString(R.string.next_topup));

		iconFrame = new Rectangle(0, 0, 70, 70);
		iconFrame.setColor(1.0f, 1.0f, 1.0f);

		Sprite placeholder = new Sprite(3, 3, res.defaultPic.clone());
		iconFrame.attachChild(placeholder);

		pointsText = new ChangeableText(0, 0, res.fontSmall, "", 100);
		pointsText.setColor(1.0f, 1.0f, 0.0f);
		winsText = new ChangeableText(0, 0, res.fontSmall, "", 100);
		winsText.setColor(1.0f, 1.0f, 0.0f);
		nameText = new ChangeableText(0, 0, res.fontMedium, "", 100);
		nameText.setColor(1.0f, 1.0f, 0.0f);
		rankText = new ChangeableText(0, 0, res.fontSmall, "0", 100);
		rankText.setColor(1.0f, 1.0f, 0.0f);

		// A capacity of 25 holds the coin count plus the bracketed change marker.
		coinsText = new ChangeableText(0, 0, res.fontSmall, "-", 25);
		coinsText.setColor(1.0f, 1.0f, 0.0f);

		// The ten-character text reserves room for the five-character "MM:SS"; it is replaced by
		// "-" at the end of the constructor.
		clockText = new ChangeableText(0, 0, res.fontSmall, "0123456789", 10);
		clockText.setColor(1.0f, 1.0f, 0.0f);

		// Avatar.

		avatarAtlas = new BitmapTextureAtlas(64, 64);
		avatarRegion = new TextureRegion(avatarAtlas, 0, 0, 64, 64);
		Sprite avatarSprite = new Sprite(0, 0, avatarRegion);

		// Layout.

		iconFrame.setPosition(card.getWidth() * 0.15f, card.getHeight() * 0.1f);
		// Centres the 64-pixel sprite in the 70-pixel frame, leaving a 3-pixel offset on each
		// side.
		avatarSprite.setPosition(
				(iconFrame.getWidth() - avatarSprite.getWidth()) * 0.5f,
				(iconFrame.getHeight() - avatarSprite.getHeight()) * 0.5f);
		iconFrame.attachChild(avatarSprite);

		pointsText.setPosition(valueLeft, infoTop);
		winsText.setPosition(valueLeft, pointsPos);
		coinsText.setPosition(valueLeft, rankPos);
		rankText.setPosition(valueLeft, winsPos);
		clockText.setPosition(valueLeft, coinsPos);

		// Children of the card are positioned relative to the card, not to the scene.
		card.attachChild(iconFrame);
		card.attachChild(pointsLabel);
		card.attachChild(winsLabel);
		card.attachChild(coinsLabel);
		card.attachChild(rankLabel);
		card.attachChild(clockLabel);

		card.attachChild(pointsText);
		card.attachChild(winsText);
		card.attachChild(nameText);
		card.attachChild(rankText);
		card.attachChild(coinsText);
		card.attachChild(clockText);

		// //// Command Buttons ////
		cancelButton = new TouchButtonSprite(0, 0, res.quickMatchButton) {

			@Override
			public void onRelease() {
				onCancelClicked();
			}

			@Override
			public void onPress() {
			}

		};
		// Right-aligned 2.5% in from the right edge, at 30% of the height.
		cancelButton.setPosition((float) width * 0.975f - cancelButton.getWidth(), (float) height * 0.3f);
		attachChild(cancelButton);
		registerTouchArea(cancelButton);

		TouchButtonSprite infoButton = new TouchButtonSprite(0, 0,
				res.leaderboardButton.clone()) {

			@Override
			public void onRelease() {
				onInfoClicked();
			}

			@Override
			public void onPress() {
			}

		};
		// Stacked 25 pixels below the cancel button.
		infoButton.setPosition((float) width * 0.975f - infoButton.getWidth(),
				cancelButton.getY() + cancelButton.getHeight() + 25.0f);
		attachChild(infoButton);
		registerTouchArea(infoButton);

		toggleButton = new TouchButtonSprite(0, 0, res.buyCoinsButton.clone()) {

			@Override
			public void onRelease() {
				onSendClicked();
			}

			@Override
			public void onPress() {
			}

		};
		// Centred horizontally on the card and straddling its bottom edge, with 60% of the
		// button's height above that edge.
		toggleButton.setPosition(
				card.getX() + 0.5f * card.getWidth() - 0.5f * toggleButton.getWidth(),
				card.getY() + card.getHeight() - 0.6f * toggleButton.getHeight());
		attachChild(toggleButton);
		registerTouchArea(toggleButton);
		// Starts disabled until a subclass calls setPurchaseEnabled(true).
		setPurchaseEnabled(false);

		// The atlas is loaded once here; later setAvatar calls only add sources to it.
		res.loadTexture(avatarAtlas);
		clockText.setText("-");
		// Registered for the scene's whole life; the first tick comes after one second, so "-"
		// shows until then.
		clockTimer = createClockTimer();
		registerUpdateHandler(clockTimer);

	}

	// ////////////////////////////////////////////////////////////
	// Clock.
	// ////////////////////////////////////////////////////////////

	private TimerHandler createClockTimer() {
		return new TimerHandler(1.0f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				updateClock();
			}

		});
	}

	private String formatTimeLeft() {
		Time now = new Time();
		now.setToNow();

		Time top = new Time();
		// Builds the start of the current hour; Time.set takes its arguments in the order second,
		// minute, hour, day, month, year.
		top.set(0, 0, now.hour, now.monthDay, now.month, now.year);

		// One hour after that start is the next full hour. At 14:37:20 the remaining time is
		// 1,360,000 ms, which gives 22 minutes and 40 seconds, shown as "22:40".
		long topTime = top.toMillis(true) + (60 * 60 * 1000);
		long nowTime = now.toMillis(true);

		long remaining = topTime - nowTime;

		long minutes = remaining / 60000;
		long seconds = (remaining % 60000) / 1000;

		return String.format("%02d:%02d", minutes, seconds);
	}

	private void updateClock() {
		if (showClock) {
			clockText.setText(formatTimeLeft());
		} else {
			clockText.setText("-");
		}
	}

	// ////////////////////////////////////////////////////////////
	// Logic.
	// ////////////////////////////////////////////////////////////

	public void setPlayerInfo(String name, int points, int games, int wins,
			int rank, int coins, boolean showClock) {
		
		this.showClock = showClock;

		// Names longer than 10 characters become their first 6 characters plus "...", so a
		// 12-character name is shown as 9 characters; a 10-character name is kept whole.
		if (name.length() > 10) {
			name = name.substring(0, 6) + "...";
		}

		nameText.setText(name);
		pointsText.setText(String.format("%d", points));
		winsText.setText(String.format("%d/%d", wins, games));

		rankText.setText(String.format("%d", rank));
		// Zero or negative coins show as a dash.
		String coinsStr = coins > 0 ? ("" + coins) : "-";

		// A marker appears only when both the current and previous values are positive: one glyph
		// with the amount for a rise, the other for a fall, and none if the value is unchanged.
		// For example, going from 100 to 120 gives "120 (" plus the first glyph and "20)".
		if (coins > 0 && previousRank > 0) {
			int diff = coins - previousRank;
			if (diff > 0)
				coinsStr = coinsStr + " (\u25BC" + diff + ")";
			else if (diff < 0)
				coinsStr = coinsStr + " (\u25B2" + (diff * -1) + ")";
		}

		coinsText.setText(coinsStr);
		// Stored for the next call whatever its sign.
		previousRank = coins;

		// Puts the name 20 pixels to the right of the avatar frame, aligned with its top.
		nameText.setPosition(iconFrame.getX() + iconFrame.getWidth() + 20.0f,
				iconFrame.getY());
	}

	public void setAvatar(Bitmap avatar) {
		// A null or oversized bitmap returns without any change, so the avatar already shown
		// stays.
		if (avatar != null
				&& (avatar.getWidth() > 64 || avatar.getHeight() > 64)) {
			avatar = null;
		}

		if (avatar == null) {
			return;
		}

		BitmapTextureAtlasTextureRegionFactory.createFromSource(avatarAtlas,
				new BitmapTextureSource(avatar), 0, 0);
		// Shrinks the region to the bitmap's size so only its pixels are sampled.
		avatarRegion.setWidth(avatar.getWidth());
		avatarRegion.setHeight(avatar.getHeight());
	}

	public void loadAvatar(String httpUrl) {

		// An empty URL leaves the current avatar untouched; httpUrl must be non-null because
		// equals is called on it.
		if (httpUrl.equals(""))
			return;

		Bitmap bitmap = ImageLoader.INSTANCE.getBitmap(httpUrl);
		if (bitmap != null) {
			setAvatar(bitmap);
		} else {
			ImageLoader.INSTANCE.loadBitmap(httpUrl,
					new ImageLoader.BitmapCallback() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap) {
							// The loaded bitmap goes straight to setAvatar, which ignores a null
							// or oversized result.
							setAvatar(bitmap);
						}
					});
		}

	}

	/**
	 * The constructor calls this with false, so the button stays disabled until it is enabled
	 * here.
	 */
	public void setPurchaseEnabled(boolean toggled) {
		toggleButton.setButtonEnabled(toggled);
	}

	public abstract void onSendClicked();

	public abstract void onInfoClicked();

	public abstract void onCancelClicked();

}
