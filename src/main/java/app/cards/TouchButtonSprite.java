/*
 * A tiled sprite that works as a push button. onAreaTouched swaps tiles as a touch goes down,
 * moves and ends. It calls onPress on touch-down and onRelease only when the finger lifts inside
 * the sprite.
 */
package app.cards;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Tile 0 is normal, 1 is pressed and 2 is disabled. The pressed tile is only used when the region
 * has at least two tiles, and the disabled tile when it has three.
 */
public abstract class TouchButtonSprite extends TiledSprite {

    /**
     * hasFirstTile gates the pressed tile and hasSecondTile the disabled tile.
     */
    private boolean hasFirstTile;
    private boolean hasSecondTile;
    private boolean enabled = true;

    public TouchButtonSprite(float px, float py, TiledTextureRegion pTextureRegion) {
        super(px, py, pTextureRegion);

        int tileCount = pTextureRegion.getTileCount();
        if(tileCount >= 2) {
            this.hasFirstTile = true;
        }
        if(tileCount >= 3) {
            this.hasSecondTile = true;
        }

        this.setCurrentTileIndex(0);
    }

    public abstract void onPress();

    public abstract void onRelease();

    /**
     * A call with the current value returns early. With fewer than three tiles the flag still
     * changes, but the tile stays as it is.
     */
    public void setButtonEnabled(boolean enabled) {
        if(this.enabled == enabled) {
            return;
        }
        
        this.enabled = enabled;
        
        if(!this.hasSecondTile) {
            return;
        }
        if(enabled) {
            this.setCurrentTileIndex(0);
        } else {
            this.setCurrentTileIndex(2);
        }
    }
    
    @Override
    public boolean onAreaTouched(TouchEvent evt, float localX, float localY) {
        // A disabled button returns false, leaving the touch unhandled.
        if(!this.enabled) {
            return false;
        }
        if(evt.getAction() == TouchEvent.ACTION_DOWN) {
            if(this.hasFirstTile) {
                this.setCurrentTileIndex(1);
            }
            onPress();
        } else if(evt.getAction() == TouchEvent.ACTION_MOVE) {
            // Dragging out only restores the normal tile; moving back in does not show the pressed
            // tile again, and lifting outside calls nothing.
            if(!contains(evt.getX(), evt.getY())) {
                this.setCurrentTileIndex(0);
            }
        } else if(evt.getAction() == TouchEvent.ACTION_UP) {
            if(contains(evt.getX(), evt.getY())) {
            	this.setCurrentTileIndex(0);
                onRelease();
            }
        }

        return true;
    }

}
