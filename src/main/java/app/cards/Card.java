package app.cards;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A card sprite; the hand views mark it selected or flipping while they move it.
 */
public class Card extends Sprite {

	/**
	 * Set by the hand views while they move the card.
	 */
	private boolean selected;
	private boolean flipping;

	/**
	 * The position is the sprite's top-left corner in its parent's coordinates.
	 */
	public Card(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setFlipping(boolean flipping) {
		this.flipping = flipping;
	}
}
