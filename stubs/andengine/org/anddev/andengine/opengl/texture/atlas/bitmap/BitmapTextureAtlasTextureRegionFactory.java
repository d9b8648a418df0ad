// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.source.BaseTextureAtlasSource;

/** Regions take the real size of their image, read from the resource or the source. */
public class BitmapTextureAtlasTextureRegionFactory {
	public static TextureRegion createFromResource(final BitmapTextureAtlas pAtlas, final Context pContext,
			final int pDrawableResourceID, final int pX, final int pY) {
		final ResourceSource source = new ResourceSource(pContext, pDrawableResourceID);
		pAtlas.addTextureAtlasSource(source, source.mName, pX, pY);
		return new TextureRegion(pAtlas, pX, pY, source.mWidth, source.mHeight);
	}

	public static TiledTextureRegion createTiledFromResource(final BitmapTextureAtlas pAtlas, final Context pContext,
			final int pDrawableResourceID, final int pX, final int pY, final int pTileColumns, final int pTileRows) {
		final ResourceSource source = new ResourceSource(pContext, pDrawableResourceID);
		pAtlas.addTextureAtlasSource(source, source.mName, pX, pY);
		return new TiledTextureRegion(pAtlas, pX, pY, source.mWidth, source.mHeight, pTileColumns, pTileRows);
	}

	public static TextureRegion createFromSource(final BitmapTextureAtlas pAtlas,
			final IBitmapTextureAtlasSource pSource, final int pX, final int pY) {
		pAtlas.addTextureAtlasSource(pSource, pSource.getClass().getSimpleName(), pX, pY);
		return new TextureRegion(pAtlas, pX, pY, pSource.getWidth(), pSource.getHeight());
	}

	/** A drawable resource, measured without decoding its pixels. */
	private static class ResourceSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
		private final Context mContext;
		private final int mResourceID;
		private final String mName;
		private final int mWidth;
		private final int mHeight;

		ResourceSource(final Context pContext, final int pResourceID) {
			super(0, 0);
			mContext = pContext;
			mResourceID = pResourceID;
			mName = pContext.getResources().getResourceEntryName(pResourceID);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(pContext.getResources(), pResourceID, options);
			mWidth = options.outWidth;
			mHeight = options.outHeight;
		}

		public int getWidth() {
			return mWidth;
		}

		public int getHeight() {
			return mHeight;
		}

		@Override
		public ResourceSource clone() {
			return new ResourceSource(mContext, mResourceID);
		}

		/**
		 * pBitmapConfig is ignored here, so the bitmap is decoded in the decoder's default config,
		 * while AndEngine's resource source passes it to the decoder as the preferred config.
		 */
		public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
			return BitmapFactory.decodeResource(mContext.getResources(), mResourceID);
		}
	}
}
