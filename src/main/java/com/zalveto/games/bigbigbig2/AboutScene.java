package com.zalveto.games.bigbigbig2;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import android.content.Context;

import app.cards.GameResources;
import app.cards.GameSettings;

/**
 * What the game is, and a link to the privacy policy. Back closes it.
 */
public class AboutScene extends CameraScene {

	public interface PrivacyListener {
		void onPrivacyPolicy();
	}

	public AboutScene(Camera camera, Context context, final GameResources resources, final GameSettings settings,
			final PrivacyListener listener) {
		super(camera);
		setBackgroundEnabled(false);

		Sprite frame = new Sprite((camera.getWidth() - resources.headlessFrame.getWidth()) * 0.5f,
				(camera.getHeight() - resources.headlessFrame.getHeight()) * 0.5f, resources.headlessFrame);
		attachChild(frame);

		Sprite logo = new Sprite((frame.getWidth() - resources.gameLogo.getWidth()) * 0.5f, 20, resources.gameLogo);
		frame.attachChild(logo);

		Text about = new Text(0, 0, resources.fontSmall, context.getString(R.string.about_text));
		// The text is created at the origin first, because its width is needed to centre it.
		about.setPosition((frame.getWidth() - about.getWidth()) * 0.5f, logo.getY() + logo.getHeight() + 20);
		frame.attachChild(about);

		Text privacy = new Text(0, 0, resources.fontMedium, context.getString(R.string.privacy_policy)) {
			@Override
			public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
				// The click sound plays on touch down, and only when sound is on in the settings;
				// the listener fires on touch up.
				if (event.isActionDown() && settings.sound) {
					resources.buttonClickSound.play();
				}
				if (event.isActionUp()) {
					listener.onPrivacyPolicy();
				}
				// Returning true claims every touch on the line, including moves.
				return true;
			}
		};
		privacy.setColor(0.5f, 0.8f, 1f);
		privacy.setPosition((frame.getWidth() - privacy.getWidth()) * 0.5f,
				frame.getHeight() - privacy.getHeight() - 30);
		frame.attachChild(privacy);
		// Without this registration the scene would not route touches to the line.
		registerTouchArea(privacy);
	}

	public void release(BaseGameActivity activity) {
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				AboutScene.this.detachChildren();
			}
		});
	}
}
