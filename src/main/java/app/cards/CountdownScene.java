/*
 * Shows a four-seat lobby with a six-second countdown over it, as an abstract scene that a
 * subclass completes through onCountdownFinished. Each seat is a PlayerSlot entity that shows
 * either a waiting label or, once bound to a PlayerInfo, an avatar frame and a panel of name,
 * score, wins and status text. The scene places the four slots at the bottom, right, top and left
 * of the screen and forwards clearSlot and setSlotInfo to them by index 0 to 3. startCountdown
 * registers a one-second repeating timer whose ticks lower the counter; at zero the timer is
 * removed, the subclass hook runs and the waiting text appears.
 */
package app.cards;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalveto.games.bigbigbig2.R;

import java.util.HashMap;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

abstract public class CountdownScene extends Scene {

	/**
	 * One seat, with all children positioned around the slot's own origin, so the scene only has
	 * to set the slot's position. The avatar frame starts hidden and the waiting label shown; bind
	 * and clear swap between the two states.
	 */
	private static class PlayerSlot extends Entity {

		private String winsFormat;
		/**
		 * Cached from the tiny font; bind stacks four text rows at this spacing.
		 */
		private int lineHeight;

		private int slotIndex;

		private ChangeableText nameText;
		private ChangeableText scoreText;
		private ChangeableText winsText;
		private ChangeableText statusText;

		private Rectangle avatarFrame;
		private BitmapTextureAtlas avatarAtlas;
		private TextureRegion avatarRegion;
		private Sprite avatarSprite;

		private Sprite readyIcon;
		private Sprite emptyIcon;
		private Sprite panel;

		/**
		 * Last bitmap accepted by setAvatar, compared by reference so passing the same bitmap
		 * again does not re-upload the atlas.
		 */
		private Bitmap avatar;
		/**
		 * URL from the latest bind, or null after clear; asynchronous load callbacks compare
		 * against it before applying their bitmap.
		 */
		private String avatarUrl;

		public PlayerSlot(Context context, int corner, GameResources res) {

			this.slotIndex = corner;

			lineHeight = res.fontTiny.getLineHeight();
			panel = new Sprite(0.0f, 0.0f, res.frameMini);
			attachChild(panel);

			// The last argument is the character capacity each ChangeableText reserves.
			nameText = new ChangeableText(0, 0, res.fontTiny, "", 100);
			nameText.setColor(1.0f, 1.0f, 0.0f);
			scoreText = new ChangeableText(0, 0, res.fontTiny, "", 100);
			winsText = new ChangeableText(0, 0, res.fontTiny, "", 100);
			statusText = new ChangeableText(0, 0, res.fontTiny, "", 100);

			avatarFrame = new Rectangle(0, 0, 70, 70);
			avatarFrame.setColor(1.0f, 1.0f, 1.0f);

			// The placeholder is attached before avatarSprite, so a visible avatar draws over it.
			Sprite placeholder = new Sprite(3, 3, res.defaultPic.clone());
			avatarFrame.attachChild(placeholder);

			// Position.

			float avatarPosX = 0.0f;
			float avatarPosY = 0.0f;
			float itemsPosX = 0.0f;
			float itemsPosY = 0.0f;

			if (corner == 0) {
				// Avatar and panel side by side, centred on the slot.

				avatarPosX = ((float) avatarFrame.getWidth() + panel.getWidth()) * (-0.5f);
				// With a 70-wide frame and, say, a 130-wide panel, the pair spans 200: the frame
				// starts at -100 and the panel at -30, each centred vertically on its own height.
				avatarPosY = (float) avatarFrame.getHeight() * (-0.5f);

				itemsPosX = avatarPosX + avatarFrame.getWidth();
				itemsPosY = (float) panel.getHeight() * (-0.5f);

			} else {
				// Avatar above the panel, centred on the slot.

				avatarPosX = ((float) avatarFrame.getWidth()) * (-0.5f);
				// With a 70-high frame and, say, a 50-high panel, the stack spans 120: the frame
				// top is at -60 and the panel top at 10.
				avatarPosY = ((float) avatarFrame.getHeight() + panel.getHeight()) * (-0.5f);

				itemsPosX = (float) panel.getWidth() * (-0.5f);
				itemsPosY = avatarPosY + avatarFrame.getHeight();

			}

			avatarFrame.setPosition(avatarPosX, avatarPosY);
			panel.setPosition(itemsPosX, itemsPosY);

			// Bitmap

			avatarAtlas = new BitmapTextureAtlas(64, 64);
			// The region starts at the full 64x64 atlas and is resized per bitmap in setAvatar;
			// the sprite sits at 3,3, so a 64-pixel avatar leaves a 3-pixel border inside the
			// 70-pixel frame.
			avatarRegion = new TextureRegion(avatarAtlas, 0, 0, 64, 64);
			avatarSprite = new Sprite(3, 3, avatarRegion);
			// Stays hidden until setAvatar accepts a bitmap, so the placeholder shows meanwhile.
			avatarSprite.setVisible(false);

			readyIcon = new Sprite(0, 0, res.star);
			readyIcon.setVisible(false);
			avatarFrame.attachChild(avatarSprite);
			avatarFrame.setVisible(false);

			emptyIcon = new Sprite(0, 0, res.waitingLabel);
			// Centres the waiting label on the slot origin.
			emptyIcon.setPosition(
					(float) emptyIcon.getWidth() * (-0.5f),
					(float) emptyIcon.getHeight() * (-0.5f));

			// bind fills this format with wins, then games.
			winsFormat = context.getString(R.string.wins_games_format);

			// Attach.

			attachChild(avatarFrame);
			panel.attachChild(nameText);
			panel.attachChild(scoreText);
			panel.attachChild(winsText);
			panel.attachChild(statusText);
			panel.attachChild(readyIcon);
			attachChild(emptyIcon);

		}

		public void clear() {
			nameText.setText("");
			scoreText.setText("");
			winsText.setText("");
			statusText.setText("");

			// Nulling the URL first makes any pending load callback fail its url.equals check, so
			// a late bitmap cannot reappear on an empty seat.
			avatarUrl = null;
			setAvatar(null);
			avatarFrame.setVisible(false);

			readyIcon.setVisible(false);
			panel.setVisible(false);
			emptyIcon.setVisible(true);
		}

		// ////////////////////////////////////////////
		// Binding.
		// ////////////////////////////////////////////

		public void setAvatar(Bitmap bmp) {

			// The reference check runs before size validation, so only an exact repeat of the
			// current bitmap is skipped.
			if (this.avatar == bmp) {
				return;
			}

			// Bitmaps wider or taller than the 64x64 atlas are treated as null and hide the
			// avatar; for example, an 80x60 bitmap is rejected.
			if (bmp != null
					&& (bmp.getWidth() > 64 || bmp.getHeight() > 64)) {
				bmp = null;
			}

			this.avatar = bmp;

			if (bmp == null) {
				avatarSprite.setVisible(false);
				return;
			}

			// Removes the previous source before adding the new one at 0,0, so the atlas holds
			// only the current bitmap.
			avatarAtlas.clearTextureAtlasSources();
			BitmapTextureAtlasTextureRegionFactory.createFromSource(
					avatarAtlas, new BitmapTextureSource(bmp), 0, 0);
			// Shrinks the region so it covers only the uploaded bitmap's pixels rather than the
			// whole 64x64 atlas.
			avatarRegion.setWidth(bmp.getWidth());
			avatarRegion.setHeight(bmp.getHeight());
			avatarSprite.setVisible(true);
		}

		public void bind(PlayerInfo player) {

			// An empty URL clears the avatar. A cache miss loads it asynchronously, and the
			// callback is dropped when the slot has been rebound or cleared meanwhile.
			final String url = player.avatarUrl;
			avatarUrl = url;
			// player.avatarUrl must be non-null here, because equals is called on it directly.
			if (!player.avatarUrl.equals("")) {
				Bitmap bmp = ImageLoader.INSTANCE.getBitmap(player.avatarUrl);
				if (bmp != null) {
					setAvatar(bmp);
				} else {
					ImageLoader.INSTANCE.loadBitmap(player.avatarUrl,
							new ImageLoader.BitmapCallback() {
								@Override
								public void onBitmapLoaded(Bitmap bmp) {
									// Applies the bitmap only if this slot is still bound to the
									// URL that was requested.
									if (url.equals(avatarUrl)) {
										setAvatar(bmp);
									}
								}
							});
				}
			} else {
				setAvatar(null);
			}

			// Each text is reset only when its content differs from what is already shown.
			if (!nameText.getText().equals(player.name)) {
				nameText.setText(player.name);
			}

			String str = String.format("%d", player.score);
			if (!scoreText.getText().equals(str)) {
				scoreText.setText(str);
			}

			str = String.format(winsFormat, player.wins, player.games);
			if (!winsText.getText().equals(str)) {
				winsText.setText(str);
			}

			if (!statusText.getText().equals(player.status)) {
				statusText.setText(player.status);
			}

			// Centres a four-line block vertically; with a 100-high panel and 20-pixel lines, the
			// name sits at 10, score at 30, wins at 50 and status at 70.
			nameText.setPosition(
					((float) panel.getWidth() - nameText.getWidth()) * 0.5f,
					(panel.getHeight() - (float) lineHeight * 4.0f) * 0.5f);

			// The score is shifted 12 to the right so the ready icon, placed 24 to the left of it
			// on the same row, fits beside it.
			scoreText.setPosition(
					((float) panel.getWidth() - scoreText.getWidth()) * 0.5f + 12.0f,
					nameText.getY() + lineHeight);

			readyIcon.setPosition(scoreText.getX() - 24.0f, scoreText.getY());

			winsText.setPosition(
					((float) panel.getWidth() - winsText.getWidth()) * 0.5f,
					scoreText.getY() + lineHeight);

			statusText.setPosition(
					((float) panel.getWidth() - statusText.getWidth()) * 0.5f,
					winsText.getY() + lineHeight);

			avatarFrame.setVisible(true);
			readyIcon.setVisible(true);
			panel.setVisible(true);
			emptyIcon.setVisible(false);
		}

		// ////////////////////////////////////////////
		// Textures.
		// ////////////////////////////////////////////

		public ITexture getTexture() {
			// Exposes the avatar atlas so the scene can load it through res.loadTexture.
			return avatarAtlas;
		}

	}// ... end of PlayerSlot ...

	private PlayerSlot[] slots;
	/**
	 * Slot centres as fractions of the screen: slot 0 at bottom centre, 1 on the right, 2 at top
	 * centre, 3 on the left.
	 */
	private float[] slotX;
	private float[] slotY;

	private ChangeableText countdownText;
	private Text waitingText;

	private Sound tickSound;
	private TimerHandler countdownTimer;
	/**
	 * Seconds remaining; set to 6 by startCountdown and lowered by one per timer tick.
	 */
	private int countdown;

	public CountdownScene(Context context, int width, int height,
			GameResources res) {
		setBackgroundEnabled(false);
		setTouchAreaBindingEnabled(true);

		tickSound = res.alertSound;
		// A single timer is created once and re-registered by each startCountdown call.
		countdownTimer = createCountdownTimer();

		waitingText = new Text(0.0f, 0.0f, res.fontLarge, "...");
		waitingText.setColor(1.0f, 1.0f, 0.0f);
		// Centred horizontally and placed slightly below the middle, at 0.55 of the spare height.
		waitingText.setPosition(
				((float) width - waitingText.getWidth()) * 0.5f,
				((float) height - waitingText.getHeight()) * 0.55f);
		waitingText.setVisible(false);

		// The text "6..." sizes the initial layout; a capacity of 4 fits "%d..." for the single
		// digits the counter ever shows.
		countdownText = new ChangeableText(0, 0, res.fontLarge, "6...", 4);
		countdownText.setColor(1.0f, 1.0f, 0.0f);
		countdownText.setPosition(
				((float) width - countdownText.getWidth()) * 0.5f,
				((float) height - countdownText.getHeight()) * 0.55f);
		countdownText.setVisible(false);

		// Slots positions.

		slotX = new float[4];
		slotX[0] = (float) width * 0.5f;
		slotX[1] = (float) width * 0.78f;
		slotX[2] = (float) width * 0.5f;
		slotX[3] = (float) width * 0.22f;

		slotY = new float[4];
		slotY[0] = (float) height * 0.85f;
		slotY[1] = (float) height * 0.5f;
		slotY[2] = (float) height * 0.15f;
		slotY[3] = (float) height * 0.5f;

		// Slots.

		slots = new PlayerSlot[4];
		for (int i = 0; i < 4; i += 1) {
			// Bottom and top slots (corner 0) lay out horizontally,
			// side slots (corner 1) vertically.
			int corner = i % 2 == 0 ? 0 : 1;
			slots[i] = new PlayerSlot(context, corner, res);
			slots[i].setPosition(slotX[i], slotY[i]);
			// Each slot's avatar atlas must be loaded before its avatar can draw.
			res.loadTexture(slots[i].getTexture());
			attachChild(slots[i]);
		}

		// Attached after the slots so these texts draw over them.
		attachChild(waitingText);
		attachChild(countdownText);
	}

	// ////////////////////////////////////////////////////////////
	// Countdown.
	// ////////////////////////////////////////////////////////////

	private TimerHandler createCountdownTimer() {
		return new TimerHandler(1.0f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				onCountdownTick();
			}

		});
	}

	private void onCountdownTick() {
		// Trace from 6: ticks one to five show 5 down to 1; the sixth tick reaches 0, stops the
		// timer, runs the hook and shows the waiting text. Because the timer is removed at zero,
		// the counter never goes negative.
		countdown -= 1;

		if (countdown > 0) {
			String msg = String.format("%d...", countdown);
			countdownText.setText(msg);
		} else if (countdown == 0) {
			stopCountdown();
			onCountdownFinished();
			waitingText.setVisible(true);
		}
	}

	public void startCountdown(boolean sound) {
		countdown = 6;

		String msg = String.format("%d...", countdown);
		countdownText.setText(msg);
		// Clearing first keeps a restart during a running countdown from registering the timer
		// twice; it also drops every other update handler on this scene.
		clearUpdateHandlers();
		registerUpdateHandler(countdownTimer);

		countdownText.setVisible(true);
		if (sound) {
			// The sound plays once at the start, not on every tick.
			tickSound.play();
		}
	}

	public void stopCountdown() {
		// Also hides the digits but leaves waitingText's visibility unchanged.
		clearUpdateHandlers();
		countdownText.setVisible(false);
	}

	/**
	 * Runs from the timer tick after the timer has been removed and before the waiting text is
	 * shown.
	 */
	public abstract void onCountdownFinished();

	// ////////////////////////////////////////////////////////////
	// Players slots.
	// ////////////////////////////////////////////////////////////

	public void clearSeats() {
		for (int i = 0; i < 4; i += 1) {
			clearSlot(i);
		}
	}

	public void showWaiting() {
		waitingText.setVisible(false);
	}

	/**
	 * slot must be 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public void clearSlot(int slot) {
		slots[slot].clear();
	}

	public void setSlotInfo(int slot, PlayerInfo player) {
		slots[slot].bind(player);
	}

	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
}
