/*
 * Builds a leaderboard scene: a centred background and ten rows laid out in two columns, each row
 * showing rank and name, score, wins over games, status, a star and an avatar. updatePlayers binds
 * list entries to rows in order. Rows past the list length keep what they last showed, and rows
 * that are never bound keep the frame and the star hidden. Avatars come from the ImageLoader cache
 * or from an asynchronous load, and each one is copied into that row's own small texture atlas.
 */
package app.cards;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalveto.games.bigbigbig2.R;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class PlayerListScene extends Scene {

	private static class PlayerRow extends Entity {

		/**
		 * One-based rank printed before the name.
		 */
		private int index;

		private ChangeableText titleText;
		private ChangeableText scoreText;
		private ChangeableText statusText;
		private ChangeableText extraText;

		private Sprite crownSprite;
		private Sprite avatarSprite;

		private String winsFormat;

		private Rectangle frame;

		private TextureRegion region;
		private BitmapTextureAtlas atlas;
		private Bitmap avatar;
		private String avatarUrl;

		private float rowWidth;
		private float rowHeight;

		public PlayerRow(final int index, final float x, final float y, final float width, final float height, Context context, GameResources resources) {

			super(x, y);

			this.index = index;
			this.rowWidth = width;
			this.rowHeight = height;

			// The background is only shrunk to the row width, never stretched.
			Sprite bg = new Sprite(0, 0, resources.leaderboardItem);

			if (bg.getWidth() > width) {
				bg.setWidth(width);
			}

			attachChild(bg);

			// Each text starts empty with room for 100 characters.
			titleText = new ChangeableText(0, 0, resources.fontTiny, "", 100);
			titleText.setPosition(80, bg.getHeight() * 0.20f);

			scoreText = new ChangeableText(0, 0, resources.fontTiny, "", 100);
			extraText = new ChangeableText(0, 0, resources.fontTiny, "", 100);
			statusText = new ChangeableText(0, 0, resources.fontTiny, "", 100);

			// A 70x70 frame is centred vertically. The default picture and the avatar both sit at
			// 3,3 inside it, and the avatar, attached later, covers the default picture when
			// visible.
			frame = new Rectangle(5, 0, 70, 70);
			frame.setPosition(5, (bg.getHeight() - frame.getHeight()) * 0.5f);
			frame.setColor(1, 1, 1);
			frame.attachChild(new Sprite(3, 3, resources.defaultPic.clone()));

			// Each row has a private 64x64 atlas, so setAvatar can swap its content without
			// touching the other rows.
			atlas = new BitmapTextureAtlas(64, 64);
			region = new TextureRegion(atlas, 0, 0, 64, 64);

			avatarSprite = new Sprite(3, 3, region);
			avatarSprite.setVisible(false);
			crownSprite = new Sprite(0, 0, resources.star);
			crownSprite.setVisible(false);

			frame.attachChild(avatarSprite);
			frame.setVisible(false);

			winsFormat = context.getString(R.string.wins_games_format);

			bg.attachChild(frame);
			bg.attachChild(titleText);
			bg.attachChild(scoreText);
			bg.attachChild(extraText);
			bg.attachChild(statusText);
			bg.attachChild(crownSprite);

			resources.loadTexture(atlas);
		}

		/**
		 * Texts are replaced only when they differ, to avoid rebuilding unchanged text. The score
		 * is placed from the right and bottom edges at 95% of the row size, and the star sits 24px
		 * to its left; wins/games end at the same right edge on the title's line. An empty avatar
		 * URL clears the avatar; an uncached one loads it asynchronously.
		 */
		public void bindPlayer(PlayerInfo entry) {
			if (!titleText.getText().equals(index + ". " + entry.name)) {
				titleText.setText(index + ". " + entry.name);
			}
			String str = String.format("%d", entry.score);
			if (!scoreText.getText().equals(str)) {
				scoreText.setText(str);
			}
			str = String.format(winsFormat, entry.wins, entry.games);
			if (!extraText.getText().equals(str)) {
				extraText.setText(str);
			}

			if (!statusText.getText().equals(entry.status)) {
				statusText.setText(entry.status);
			}

			// Example: rowWidth 400 and a score 40 wide give x = 380 - 40 = 340, and the star is
			// drawn at 316.
			scoreText.setPosition(rowWidth * 0.95f - scoreText.getWidth(), rowHeight * 0.95f - scoreText.getHeight());
			crownSprite.setPosition(scoreText.getX() - 24, scoreText.getY());
			extraText.setPosition(rowWidth * 0.95f - extraText.getWidth(), titleText.getY());
			statusText.setPosition(80, titleText.getY() + 28);

			frame.setVisible(true);
			crownSprite.setVisible(true);

			final String url = entry.avatarUrl;
			// The field is set before any load starts, so a callback from an earlier bind compares
			// its URL against the newest one.
			avatarUrl = url;
			if (!entry.avatarUrl.equals("")) {

				Bitmap image = ImageLoader.INSTANCE.getBitmap(entry.avatarUrl);

				if (image != null) {
					this.setAvatar(image);
				} else {
					ImageLoader.INSTANCE.loadBitmap(entry.avatarUrl, new ImageLoader.BitmapCallback() {

						@Override
						public void onBitmapLoaded(Bitmap image) {
							// Dropped when the row shows another entry by now.
							if (url.equals(avatarUrl)) {
								PlayerRow.this.setAvatar(image);
							}
						}
					});
				}
			} else {
				this.setAvatar(null);
			}
		}

		public void setAvatar(Bitmap image) {

			// The same bitmap object as before needs no new upload.
			if (avatar == image) {
				return;
			}

			// only avatars that fit the 64x64 atlas are shown
			if (image != null && (image.getWidth() > 64 || image.getHeight() > 64)) {
				image = null;
			}

			avatar = image;

			if (avatar == null) {
				avatarSprite.setVisible(false);
			} else {
				// Old sources are cleared before the new bitmap is placed at the origin, and the
				// region is resized to the bitmap so that a smaller image fills only part of the
				// 64x64 atlas.
				atlas.clearTextureAtlasSources();
				BitmapTextureAtlasTextureRegionFactory.createFromSource(atlas, new BitmapTextureSource(avatar), 0, 0);
				region.setWidth(avatar.getWidth());
				region.setHeight(avatar.getHeight());
				avatarSprite.setVisible(true);
			}
		}
	}

	/**
	 * Ten rows are always built; any entries beyond ten are never shown.
	 */
	private PlayerRow rows[] = new PlayerRow[10];

	public PlayerListScene(Context context, int width, int height, GameResources resources) {

		setBackgroundEnabled(false);
		setTouchAreaBindingEnabled(true);

		Sprite bg = new Sprite(0, 0, resources.leaderboard);
		bg.setPosition((width - bg.getWidth()) * 0.5f, 0);

		this.attachChild(bg);

		float x, y, w, h;
		float[] xx, yy;

		xx = new float[rows.length];
		yy = new float[rows.length];

		w = resources.leaderboardItem.getWidth();

		// On screens narrower than 5:3, each row is 98% of half the screen width instead of the
		// texture's width.
		if ((float) width / (float) height < 1.66666666f) {
			w = (float) width * 0.5f * 0.98f;
		}

		// Five pairs of rows fill 80% of the height, starting at 19%. Example with height 480: h =
		// 76.8 and y = 91.2, so rows 9 and 10 start at 91.2 + 4 * 76.8 = 398.4.
		h = 0.8f * height / 5f;
		y = height * 0.19f;

		for (int i = 0; i < rows.length; i++) {
			// Even indexes go in the left half and odd ones in the right, each centred. Example
			// with width 800 and w = 392: x = 4 for the left column and 404 for the right.
			xx[i] = i % 2 * width * 0.5f + (width * 0.5f - w) * 0.5f;
			yy[i] = y + i / 2 * h;
			rows[i] = new PlayerRow(i + 1, xx[i], yy[i], w, h, context, resources);
			this.attachChild(rows[i]);
		}
	}

	public void updatePlayers(ArrayList<PlayerInfo> list) {
		// Rows at or beyond the list length are left unchanged.
		for (int i = 0; i < list.size() && i < rows.length; i++) {
			rows[i].bindPlayer(list.get(i));
		}
	}

}
