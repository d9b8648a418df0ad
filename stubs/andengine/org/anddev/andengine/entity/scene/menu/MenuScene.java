// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.entity.scene.menu;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Every registered touch area is a menu item: a press selects it, a release on it clicks it and
 * unselects it, and a touch that misses every item unselects the selected one.
 */
public class MenuScene extends CameraScene implements Scene.IOnAreaTouchListener {
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuAnimator mMenuAnimator;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera) {
		super(pCamera);
		setOnAreaTouchListener(this);
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pListener) {
		mOnMenuItemClickListener = pListener;
	}

	/**
	 * The animator is only kept in this stub, while AndEngine's MenuScene uses it to lay out and
	 * animate its items.
	 */
	public void setMenuAnimator(final IMenuAnimator pMenuAnimator) {
		mMenuAnimator = pMenuAnimator;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (!(pTouchArea instanceof IMenuItem)) {
			return false;
		}
		final IMenuItem item = (IMenuItem) pTouchArea;
		if (pSceneTouchEvent.isActionUp()) {
			boolean handled = false;
			if (mOnMenuItemClickListener != null) {
				handled = mOnMenuItemClickListener.onMenuItemClicked(this, item, pTouchAreaLocalX, pTouchAreaLocalY);
			}
			item.onUnselected();
			mSelectedMenuItem = null;
			return handled;
		}
		if (mSelectedMenuItem != item) {
			if (mSelectedMenuItem != null) {
				mSelectedMenuItem.onUnselected();
			}
			mSelectedMenuItem = item;
			item.onSelected();
		}
		return true;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		if (!handled && mSelectedMenuItem != null) {
			mSelectedMenuItem.onUnselected();
			mSelectedMenuItem = null;
		}
		return handled;
	}

	@Override
	public void back() {
		super.back();
		reset();
	}

	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX,
				float pMenuItemLocalY);
	}
}
