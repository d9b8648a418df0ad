package app.cards;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;

public class MenuLayoutScene extends MenuScene {
	// ===========================================================
	// Fields
	// ===========================================================
	private float titleBottom;
	private float verticalOffset;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	public MenuLayoutScene(Camera pCamera, GameResources resources) {
		super(pCamera);
		setBackgroundEnabled(false);
		
		// add the game logo
		float x = 0.5f * (pCamera.getWidth() - resources.gameLogo.getWidth());
		RectangularShape logo = new Sprite(x, 10, resources.gameLogo);
		attachChild(logo);
		
		// save the position of the bottom of the logo, with a margin
		titleBottom = logo.getHeight() + 20;
		
		// save the vertical offset of items
		verticalOffset = 0;
	}

	/**
	 * Left empty so a menu reset does not change item positions.
	 */
	@Override
	public void reset() { }
	
	public void layoutItems(ArrayList<IMenuItem> menuItems) {
		final int itemCount = menuItems.size();

		// calculate the total height of all game items
		float totalHeight = 0;
		for (int i = itemCount - 1; i >= 0; i--) {
			totalHeight += menuItems.get(i).getHeight();
		}
		
		// add the spacing
		totalHeight += (itemCount - 1) * 1;
		// Centres the stack between the title bottom and the screen bottom; title 120, screen 480,
		// items 200 gives (600 - 200) / 2 = 200.
		float curHeight = (0.5f * ((titleBottom + mCamera.getHeight()) - totalHeight - verticalOffset));
		
		// set the height of each item
		for (IMenuItem item : menuItems) {
			// center horizontal on the screen
			float itemX = 0.5f * (mCamera.getWidth() - item.getWidthScaled());
			float itemY = curHeight;
			
			item.setPosition(itemX, itemY);
			// Steps by unscaled height while centring uses scaled width.
			curHeight += item.getHeight() + 1;
		}
	}
}
