// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DurationEntityModifier {
	private final float mFromX, mToX, mFromY, mToY;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY,
			final float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY,
			final float pToY, final IEaseFunction pEaseFunction) {
		super(pDuration, null, pEaseFunction);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	@Override
	protected final void onStart(final IEntity pItem) {
		onSetInitialValues(pItem, mFromX, mFromY);
	}

	@Override
	protected final void onProgress(final IEntity pItem, final float pPercentageDone) {
		onSetValues(pItem, pPercentageDone, mFromX + (mToX - mFromX) * pPercentageDone,
				mFromY + (mToY - mFromY) * pPercentageDone);
	}

	protected void onSetInitialValues(final IEntity pItem, final float pX, final float pY) {
		pItem.setPosition(pX, pY);
	}

	protected void onSetValues(final IEntity pItem, final float pPercentageDone, final float pX, final float pY) {
		pItem.setPosition(pX, pY);
	}
}
