/*
 * Builds a modal overlay: a translucent full-screen dimmer, a centred frame holding two
 * instruction texts, and an OK button straddling the frame's bottom edge. The constructor reads
 * the strings and stores resources before buildLayout, which needs both. Pressing the button plays
 * a click when sound is enabled in settings, and releasing it calls dismiss.
 */
package app.cards;

import android.content.Context;

import com.zalveto.games.bigbigbig2.Big2GameActivity;
import com.zalveto.games.bigbigbig2.R;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class InstructionsScene extends Scene {
	// ===========================================================
	// Fields
	// ===========================================================
    private TiledSprite closeButton;

    private String titleText;
    private String instructionText1, instructionText2;
    
	private GameResources resources;
	private GameSettings settings;
    
	// ===========================================================
	// Constructors
	// ===========================================================
	public InstructionsScene(GameResources res, Context context, GameSettings settings) {
        titleText = context.getString(R.string.game_instructions);
        instructionText1 = context.getString(R.string.instruction_1);
        instructionText2 = context.getString(R.string.instruction_2);
		
		this.resources = res;
		this.settings = settings;
		
		// With no background drawn, the scene underneath stays visible through the dimmer.
		setBackgroundEnabled(false);
		buildLayout();
		
        // Touch areas are checked from the front, and binding keeps the move and up events going
        // to the area that took the down event.
        setOnAreaTouchTraversalFrontToBack();
        setTouchAreaBindingEnabled(true);		
	}

	private TiledSprite createCloseButton(float buttonX, float buttonY) {
		// create the button
        TiledSprite button = new TouchButtonSprite(buttonX, buttonY, resources.okButton) {
        	@Override
        	public void onPress() {
                if (settings.sound) resources.buttonClickSound.play();
        	}
        	
        	@Override
        	public void onRelease() {
        		dismiss();
        	}
        };
        
        // register for touches
        registerTouchArea(button);
        return button;
	}
	
	private void buildLayout() {
		// create the dimmer
		Rectangle dimmer = new Rectangle(0, 0, Big2GameActivity.screenWidth, Big2GameActivity.screenHeight);
		dimmer.setColor(0f, 0f, 0f, 0.65f);
		attachChild(dimmer);
		
    	// figure out the height of all elements
		int rowHeight = 0;
    	// Each row is a quarter of half the screen height; for a 480-pixel screen that is 240 / 4
    	// = 60.
    	rowHeight += (int)(Big2GameActivity.screenHeight*.50) / 4;
        
        // create the frame for the rules
        TextureRegion frameTexRegion = resources.headlessFrameSmall;
        
        // create the background for the text
        final Sprite textBgSprite = new Sprite(0, 0, frameTexRegion);
        
        // position the frame
        textBgSprite.setPosition((Big2GameActivity.screenWidth - textBgSprite.getWidth()) * 0.5f, (Big2GameActivity.screenHeight - textBgSprite.getHeight()) * 0.5f);
        
        // create the text for each instruction
        float textX = textBgSprite.getWidth() * 0.05f;
        // The texts are attached to the frame, so these coordinates are relative to it; with
        // rowHeight 60 and a 300-pixel frame the first text sits at y 90 and the second at 150.
        float textY = rowHeight + textBgSprite.getHeight() * 0.1f;
        Text instruction1Text = new Text(0, 0, resources.fontSmall, instructionText1);
        instruction1Text.setPosition(textX, textY);
        
        Text instruction2Text = new Text(0, 0, resources.fontSmall, instructionText2);
        instruction2Text.setPosition(textX, textY + rowHeight);
        
        // create the close button
        closeButton = createCloseButton(0, 0);
        // The button is centred on the frame horizontally, and its top sits 60% of its own height
        // above the frame's bottom, so 40% of it hangs below.
        closeButton.setPosition(textBgSprite.getX() + (textBgSprite.getWidth() - closeButton.getWidth()) * 0.5f, textBgSprite.getY() + textBgSprite.getHeight() - closeButton.getHeight() * 0.6f);
        
        // add everything together
        this.attachChild(textBgSprite);
        textBgSprite.attachChild(instruction1Text);
        textBgSprite.attachChild(instruction2Text);
        this.attachChild(closeButton);
	}
	
	public void dismiss() {
        throw null;
	}
}
