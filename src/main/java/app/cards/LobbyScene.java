/*
 * Builds a lobby screen: a frame with a host or client label, an address line, four rows pairing a
 * player name with a seat status, and one start (host) or cancel (client) button. setMode picks
 * which label and button are visible and touchable, and stores the role that setAddress and
 * updateSeat read. setSeat and updateSeat rewrite one status text and re-centre it. For the host,
 * updateSeat also switches the start button on or off.
 */
package app.cards;

import android.content.Context;

import com.zalveto.games.bigbigbig2.Big2GameActivity;
import com.zalveto.games.bigbigbig2.R;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class LobbyScene extends Scene {

    private Context context;
    private ChangeableText[] playerStatusTexts;
    private Text[] playerNameTexts;
    private TouchButtonSprite startButton;
    private TouchButtonSprite clientButton;
    private GameResources resources;
    private GameSettings settings;
    private ChangeableText ipText;
    private int role;
    private Sprite hostSprite;
    private Sprite clientSprite;
    
    /**
     * Example for an 800 x 480 screen: panelHeight 360, rowHeight 45, columns at x 240 and 560,
     * topOffset 30, ipY 105, statusY 150 and firstPlayerY 195, so player i's row starts at 195 +
     * 45 * i.
     */
    final int panelHeight = (int) (0.75 * Big2GameActivity.screenHeight);
    final int rowHeight = panelHeight / 8;
    final int leftColumnX = (int) (0.30 * Big2GameActivity.screenWidth);
    final int rightColumnX = (int) (0.70 * Big2GameActivity.screenWidth);
    final int topOffset = (Big2GameActivity.screenHeight - panelHeight) / 4;
    final int ipY = topOffset * 2 + rowHeight;
    final int statusY = ipY + rowHeight;
    final int firstPlayerY = statusY + rowHeight;
    final int spareY1 = firstPlayerY + rowHeight;
    final int spareY2 = spareY1 + rowHeight;
    final int spareY3 = spareY2 + rowHeight;
    private String joinedText = "";
    private String readyText = "";
    private String youText = "";
    private String waitingText = "";
    private String computerText = "";

    
    public LobbyScene(GameResources resources, Context context, GameSettings settings) {

        this.context = context;
        this.resources = resources;
        this.settings = settings;

        setBackgroundEnabled(false);

        // frame
        TextureRegion frameRegion = this.resources.frame;
        Sprite frameSprite = new Sprite(0, 0, frameRegion);
        // The frame is centred across and placed 30% of the way down the spare height. The role
        // labels are its children, so their positions are relative to it.
        frameSprite.setPosition((Big2GameActivity.screenWidth - frameSprite.getWidth()) * 0.5f, (Big2GameActivity.screenHeight - frameSprite.getHeight()) * 0.3f);
        attachChild(frameSprite);

        // server label
        TextureRegion serverLabelRegion = this.resources.serverLabel;
        hostSprite = new Sprite(0, 0, serverLabelRegion);
        hostSprite.setPosition((frameSprite.getWidth() - hostSprite.getWidth()) * 0.5f, 0);
        hostSprite.setVisible(false);
        frameSprite.attachChild(hostSprite);

        // client label
        TextureRegion clientLabelRegion = this.resources.clientLabel;
        clientSprite = new Sprite(0, 0, clientLabelRegion);
        clientSprite.setPosition((frameSprite.getWidth() - clientSprite.getWidth()) * 0.5f, 0);
        clientSprite.setVisible(false);
        frameSprite.attachChild(clientSprite);

        // status strings
        this.joinedText = this.context.getString(R.string.joined);
        this.youText = this.context.getString(R.string.you);
        this.readyText = this.context.getString(R.string.ready);
        this.waitingText = this.context.getString(R.string.waiting);
        this.computerText = this.context.getString(R.string.computer);

        // IP address
        Font fontSmall = this.resources.fontSmall;
        // Created with room for at most 99 characters; setAddress fills it in and centres it.
        this.ipText = new ChangeableText(0, 0, fontSmall, "", 99);
        this.ipText.setColor(1f, 1f, 0f);
        attachChild(this.ipText);

        this.playerStatusTexts = new ChangeableText[4];
        this.playerNameTexts = new Text[4];

        // fill in name and status
        for(int i = 0; i < 4; i++) {
            fontSmall = this.resources.fontSmall;
            // player_number is a format string that receives the one-based seat number.
            String name = String.format(this.context.getString(R.string.player_number), i+1);
            this.playerNameTexts[i] = new Text(0, 0, fontSmall, name);
            this.playerNameTexts[i].setColor(1f, 1f, 0f);
            this.playerNameTexts[i].setPosition((float)leftColumnX - (this.playerNameTexts[i].getWidth()/2.0f),
                    firstPlayerY + rowHeight * i + rowHeight / 2 - this.playerNameTexts[i].getHeight()/2.0f);

            fontSmall = this.resources.fontSmall;
            this.playerStatusTexts[i] = new ChangeableText(0, 0, fontSmall, "", 100);
            // With joined false, setSeat shows the computer text and centres it in the right
            // column.
            setSeat(i, false, false);

            attachChild(this.playerNameTexts[i]);
            attachChild(this.playerStatusTexts[i]);
        }

        // start or connect button
        this.clientButton = createClientButton(0, 0);
        this.clientButton.setPosition(frameSprite.getX() + ((frameSprite.getWidth() - this.clientButton.getWidth()) * 0.5f),
                                    frameSprite.getY() + frameSprite.getHeight() - this.clientButton.getHeight() * 0.6f);
        attachChild(this.clientButton);

        this.startButton = createHostButton(0, 0);
        this.startButton.setPosition(frameSprite.getX() + ((frameSprite.getWidth() - this.startButton.getWidth()) * 0.5f) ,
                frameSprite.getY() + frameSprite.getHeight() - this.startButton.getHeight() * 0.6f);
        attachChild(this.startButton);

        // Front-to-back traversal lets the topmost area take a touch first. Binding keeps sending
        // a pressed button its move and up events after the finger leaves it, which
        // TouchButtonSprite relies on to drop its pressed tile.
        setOnAreaTouchTraversalFrontToBack();
        setTouchAreaBindingEnabled(true);

    }

    /**
     * Uses the cancel texture; a release inside it calls onHostPressed.
     */
    private TouchButtonSprite createClientButton(float x, float y) {
        TiledTextureRegion textureRegion = this.resources.cancelButton;
        return new TouchButtonSprite(x, y, textureRegion) {

            @Override
            public void onPress() {
                if(settings.sound) {
            		resources.buttonClickSound.play();
                }
            }

            @Override
            public void onRelease() {
                onHostPressed();
            }

        };
    }

    private TouchButtonSprite createHostButton(float x, float y) {
        TiledTextureRegion textureRegion = this.resources.startButton;
        return new TouchButtonSprite(x, y, textureRegion) {

            @Override
            public void onPress() {
                if(settings.sound) {
            		resources.buttonClickSound.play();
                }
            }

            @Override
            public void onRelease() {
                // The start button unregisters itself before onStartPressed runs, so later touches
                // reach it only after setMode or setStartEnabled registers it again.
                unregisterTouchArea(this);
                onStartPressed();
            }

        };
    }

    public void setAddress(String ip) {
    	// Role 0 means host and anything else means client. setMode must run first, or role keeps
    	// its default of 0.
    	if(this.role == 0) { // host
        	this.ipText.setText(String.format(this.context.getString(R.string.your_ip_address), ip));
        } else {
        	this.ipText.setText(String.format(this.context.getString(R.string.host_ip_address), ip));
        }
        // Centring reads the width of the new text, so it has to follow setText.
        this.ipText.setPosition(Big2GameActivity.screenWidth / 2 - this.ipText.getWidth() / 2.0f,
                                            ipY + rowHeight / 2 - this.ipText.getHeight()/2.0f);
    }
    
    /**
     * Shows the label, address line and button for the role and registers only that button; the
     * role is stored last.
     */
    public void setMode(int role) {
    	if(role == 0) { // host
    		this.hostSprite.setVisible(true);
    		this.clientSprite.setVisible(false);
    		this.ipText.setVisible(true);
    		this.startButton.setVisible(true);
    		// The host's start button begins disabled. Only setStartEnabled enables it once no row
    		// shows the waiting text.
    		this.startButton.setButtonEnabled(false);
			this.registerTouchArea(startButton);
    		this.clientButton.setVisible(false);
			this.unregisterTouchArea(clientButton);
    	} else {
    		this.hostSprite.setVisible(false);
    		this.clientSprite.setVisible(true);
    		this.ipText.setVisible(true);
    		this.startButton.setVisible(false);
    		this.startButton.setButtonEnabled(false);
			this.unregisterTouchArea(startButton);
			this.clientButton.setVisible(true);
			this.registerTouchArea(clientButton);
    	}
    	this.role = role;
    }


    /**
     * Shows joined, with the you marker for the local player, or the computer text, then
     * re-centres the status in row index; index must be 0 to 3.
     */
    public void setSeat(int index, boolean joined, boolean me) {
        if(joined) {
        	if (me) {
                this.playerStatusTexts[index].setText(this.joinedText + " (" + this.youText + ") ");
        	} else {
                this.playerStatusTexts[index].setText(this.joinedText);        		
        	}
            
        } else {
            this.playerStatusTexts[index].setText(this.computerText);
        }
        int textY = firstPlayerY + rowHeight * index;  
        this.playerStatusTexts[index].setPosition((float)rightColumnX - this.playerStatusTexts[index].getWidth()/2.0f, 
                textY + rowHeight / 2 - this.playerStatusTexts[index].getHeight()/2.0f);
    }

    /**
     * Joined and ready gives the ready text, and joined but not ready gives the waiting text. Not
     * joined gives the computer text, whatever ready is.
     */
    public void updateSeat(int index, boolean joined, boolean ready, boolean me) {
        if(ready && joined) {
        	if (me) {
                this.playerStatusTexts[index].setText(this.readyText + " (" + this.youText + ") ");
        	} else {
                this.playerStatusTexts[index].setText(this.readyText);        		
        	}
        }
        else if (!ready && joined) {
            this.playerStatusTexts[index].setText(this.waitingText);
        } else {
    		this.playerStatusTexts[index].setText(this.computerText);
        }

        // change the y coordinate
        int textY = firstPlayerY + rowHeight * index;
        this.playerStatusTexts[index].setPosition(
                (float)rightColumnX - this.playerStatusTexts[index].getWidth()/2.0f, 
                textY + rowHeight / 2 - this.playerStatusTexts[index].getHeight()/2.0f);
        
        // Any row whose text contains the waiting text keeps start disabled. Example: seats
        // joined-ready, joined-waiting, computer and computer keep it off until the second seat
        // turns ready.
        if (getRole() == 0) { // host
            // check if all have said ready
            boolean waiting = false;
            for(ChangeableText player : this.playerStatusTexts) {
            	if (player.getText().indexOf(this.waitingText) > -1) {
            		waiting = true;
            	}
            }
            
            if (waiting) {
            	setStartEnabled(false);
            } else {
            	setStartEnabled(true);
            }            
        }
    }

    /**
     * Disabling also unregisters the button, so it receives no touches at all; enabling registers
     * it again.
     */
    public void setStartEnabled(boolean enabled) {
        startButton.setButtonEnabled(enabled);
        if (enabled) {
        	this.registerTouchArea(this.startButton);
        }
        else {
        	this.unregisterTouchArea(this.startButton);
        }
    }

    public int getRole() {
    	return this.role;
    }
    
    public void onHostPressed() {
    	throw null;
    }
    
    public void onStartPressed() {
    	throw null;
    }

}
