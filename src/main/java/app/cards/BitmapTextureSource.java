/*
 * Wraps an Android Bitmap as an AndEngine bitmap atlas source; its size comes from the bitmap, and
 * clone wraps a copy of it.
 */
package app.cards;

import android.graphics.Bitmap;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.source.BaseTextureAtlasSource;

public class BitmapTextureSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {

    private Bitmap bitmap;
    
    public BitmapTextureSource(Bitmap bitmap) {
        super(0, 0);
        this.bitmap = bitmap;
    }

    @Override
    public BitmapTextureSource clone() {
    	return new BitmapTextureSource(Bitmap.createBitmap(this.bitmap));
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public Bitmap onLoadBitmap(Bitmap.Config config) {
        // The requested config is ignored: the atlas always receives an immutable ARGB_8888 copy,
        // and the held bitmap is left as it is.
        return this.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

}
