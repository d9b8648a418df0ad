/*
 * Builds a three-tab settings screen that edits a GameSettings object in place: the first tab
 * holds player options, the second a card deck picker and the third the game rules. Each option is
 * a widget whose touch handler plays a click on press when sound is on. On release it calls a
 * setter that writes the setting and refreshes the widget's label. Switching tabs hides one group
 * and shows another while swapping the registered touch areas, so only the visible tab's options
 * and the other tabs' buttons respond. A clone taken at construction lets hasUnsavedChanges
 * compare rule fields against their starting values.
 */
package app.cards;

import android.content.Context;

import com.zalveto.games.bigbigbig2.Big2GameActivity;
import com.zalveto.games.bigbigbig2.R;

import app.game.ComparisonMode;
import app.game.FiveCardRanking;
import app.game.GameVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Settings are edited directly: each setter writes into settings at once, and this class has no
 * separate apply step.
 */
public class SettingsScene extends CameraScene{
	
	private ChangeableText soundToggle;
	private ChangeableText musicToggle;
	private ChangeableText difficultyButton;
	private ChangeableText speedButton;
	private ChangeableText autoPassToggle;
	private ChangeableText swapButtonsToggle;
	
	private ChangeableText variantButton;
	private ChangeableText smallThreeToggle;
	private ChangeableText allowTripletToggle;
	private ChangeableText allowFlushToggle;
	private ChangeableText rankModeButton;
	private ChangeableText straightVariantButton;
	private ChangeableText allowTwoPairsToggle;
	private ChangeableText playBiggestToggle;
	private TouchOptionSelector cardDeckSelector;//selector for the card deck
	GameResources resources;//the resources
	private Context appContext;//holds a reference to the context
	private Sprite backgroundSprite;//background sprite
	
	private Sprite tab1Button;//sprite for tab 1 button
	private Sprite tab2Button;//sprite for tab 2 button
	private Sprite tab3Button;//sprite for tab 3 button

	private Sprite cardDeckPanelSprite;//sprite to contain the card deck selector
	private Sprite optionsPanelSprite;
	
	
	private String settingsTitleLabel;
	private String difficultyLabel;
	private String speedLabel;
	private String soundLabel;
	private String musicLabel;
	private String slowLabel;
	private String mediumSpeedLabel;
	private String fastLabel;
	private String easyLabel;
	private String mediumDifficultyLabel;
	private String hardLabel;
	private String onLabel;
	private String offLabel;
	private String autoPassLabel;
	private String swapButtonsLabel;
	private String gameStarterLabel;
	private String yesLabel;
	private String noLabel;
	private String variantLabel;
	private String variantHkLabel;
	private String variantTwLabel;
	private String allowTripletLabel;
	private String allowFlushLabel;
	private String allowTwoPairsLabel;
	private String smallThreeLabel;
	private String previousWinnerLabel;
	private String yesAltLabel;
	private String noAltLabel;
	private String flushSettingLabel;
	private String rankBySuitLabel;
	private String rankByHighestCardLabel;
	private String straightSettingLabel;
	private String straightHkVariantLabel;
	private String straightTwVariantLabel;
	private String playBiggestLabel;

	/**
	 * The same object passed to the constructor, not a copy, so every change is made to it
	 * directly.
	 */
	GameSettings settings;
	/**
	 * Clone taken at construction; hasUnsavedChanges compares the live settings against it.
	 */
	private GameSettings savedSettings;
	
	
	private Entity tab1Group;//entity that contains the general tab's elements
	private Entity tab2Group;//entity that contains the graphics tab's elements
	private Entity tab3Group;//entity that contains the game rules tab's elements
	
	private ArrayList<ITouchArea> tab1Areas;//the areas in tab1 that should be touchable
	final int panelWidth;
	final int padding;
	final int labelX;
	final int valueX;

	final int columnWidth;
	final int rowOneY;
	final int rowTwoY;
	final int rowThreeY;
	final int rowFourY;
	final int rowFiveY;
	final int rowSixY;
	/**
	 * Touch areas that are registered only while tab 2 or tab 3 is showing.
	 */
	private ArrayList<ITouchArea> tab2Areas;
	private ArrayList<ITouchArea> tab3Areas;
	
	private int initialDeckIndex;//the deck value used to initialize the card deck selector
	
	private int currentTab;//used to track the current visible tab
	
	public SettingsScene(Camera camera, GameResources res, GameSettings gs, Context context){
		super(camera);
		// Layout metrics come from the screen size; e.g. a 480-pixel-high screen gives panelWidth
		// 360, padding 45, columnWidth (480-360)/4 = 30, rowOneY 45+60 = 105, then each row 45
		// lower (150, 195, ...).
		panelWidth = (int)(Big2GameActivity.screenHeight * 0.75);
		padding = panelWidth/8;
		labelX = (int)(Big2GameActivity.screenWidth * 0.3);
		valueX = (int)(Big2GameActivity.screenWidth * 0.7);
		
		
		columnWidth = (Big2GameActivity.screenHeight-panelWidth)/4;
		
		rowOneY = padding+2*columnWidth;
		rowTwoY = rowOneY+padding;
		rowThreeY = rowTwoY+padding;
		rowFourY = rowThreeY+padding;
		rowFiveY = rowFourY+padding;
		rowSixY = rowFiveY+padding;
		tab1Group = new Entity();//create the general tab entity
		tab2Group = new Entity();
		tab3Group = new Entity();
		tab1Areas = new ArrayList<ITouchArea>();//general tab touch areas list
		tab2Areas = new ArrayList<ITouchArea>();
		tab3Areas = new ArrayList<ITouchArea>();
		initialDeckIndex = 0;
		// Zero matches no case in hideTab, so the first switchTab only shows a tab.
		currentTab = 0;
		resources = res;//assign resources
		appContext = context;

		// No scene background is drawn, so whatever lies behind this camera scene stays visible
		// around the panels.
		this.setBackgroundEnabled(false);
		
		//create the background sprite
		backgroundSprite = new Sprite(0, 0, resources.tabGeneral);
		// Scaling happens only when the background is at least as wide as the camera, and it
		// shrinks widths to 95% of the camera width; e.g. a 1000-wide sprite on an 800-wide camera
		// gets scale 0.76 and width 760. Only widths change, and heights keep their texture size.
		boolean needScale = backgroundSprite.getWidth()>=camera.getWidth();
		float scale = camera.getWidth()*0.95f/backgroundSprite.getWidth();
		if(needScale)
			backgroundSprite.setWidth(backgroundSprite.getWidth()*scale);
		// Centres the panel on screen using its possibly scaled width.
		backgroundSprite.setPosition((Big2GameActivity.screenWidth - backgroundSprite.getWidth())*0.5f, (Big2GameActivity.screenHeight- backgroundSprite.getHeight())*0.5f);
		tab1Group.attachChild(backgroundSprite);
		// The scale computed from the background is reused for the other panels and the tab
		// buttons so they line up with it.
		cardDeckPanelSprite = new Sprite(0, 0, res.tabGraphics);
		if(needScale)
			cardDeckPanelSprite.setWidth(cardDeckPanelSprite.getWidth()*scale);
		cardDeckPanelSprite.setPosition((Big2GameActivity.screenWidth - cardDeckPanelSprite.getWidth())*0.5f, (Big2GameActivity.screenHeight- cardDeckPanelSprite.getHeight())*0.5f);
		tab2Group.attachChild(cardDeckPanelSprite);
		optionsPanelSprite = new Sprite(0, 0, res.tabGameRules);
		if(needScale)
			optionsPanelSprite.setWidth(optionsPanelSprite.getWidth()*scale);
		optionsPanelSprite.setPosition((Big2GameActivity.screenWidth - optionsPanelSprite.getWidth())*0.5f, (Big2GameActivity.screenHeight- optionsPanelSprite.getHeight())*0.5f);
		tab3Group.attachChild(optionsPanelSprite);
		
		
		// Groups are attached before the tab buttons, so the buttons are drawn over the panels.
		this.attachChild(tab1Group);
		this.attachChild(tab2Group);
		this.attachChild(tab3Group);

		// Click on press when sound is on, switch tab on release; returning true consumes the
		// event.
		tab1Button = new Sprite(0, 0, res.generalTab){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && settings.sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					switchTab(1);
				}
				return true;
			}
		};
		if(needScale)
			tab1Button.setWidth(tab1Button.getWidth()*scale);
		// Tab buttons form a row from the background's top-left corner, each placed at the
		// previous button's right edge.
		tab1Button.setPosition(backgroundSprite.getX(), backgroundSprite.getY());
		this.attachChild(tab1Button);
		// Registered here; showTab unregisters the button of whichever tab is shown.
		this.registerTouchArea(tab1Button);
		
		tab2Button = new Sprite(0, 0, res.graphicsTab){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && settings.sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					switchTab(2);
				}
				return true;
			}
		};
		if(needScale)
			tab2Button.setWidth(tab2Button.getWidth()*scale);
		tab2Button.setPosition(tab1Button.getX()+tab1Button.getWidth() , tab1Button.getY());
		this.attachChild(tab2Button);
		this.registerTouchArea(tab2Button);
		
		tab3Button = new Sprite(0, 0, res.gameRulesTab){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && settings.sound ){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					switchTab(3);
				}
				return true;
			}
		};
		
		if(needScale)
			tab3Button.setWidth(tab3Button.getWidth()*scale);
		tab3Button.setPosition(tab2Button.getX()+tab2Button.getWidth() , tab2Button.getY());
		this.attachChild(tab3Button);
		this.registerTouchArea(tab3Button);
		
		// All groups start hidden; switchTab(1) at the end of the constructor shows the first.
		tab1Group.setVisible(false);
		tab2Group.setVisible(false);
		tab3Group.setVisible(false);
	
		settingsTitleLabel = context.getString(R.string.settings);
		difficultyLabel = context.getString(R.string.difficulty);
		speedLabel = context.getString(R.string.speed);
		soundLabel = context.getString(R.string.sound);
		musicLabel = context.getString(R.string.music);
		slowLabel = context.getString(R.string.slow);
		// mediumSpeedLabel and mediumDifficultyLabel come from the same string resource.
		mediumSpeedLabel = context.getString(R.string.medium);
		fastLabel = context.getString(R.string.fast);
		easyLabel = context.getString(R.string.easy);
		mediumDifficultyLabel = context.getString(R.string.medium);
		hardLabel = context.getString(R.string.hard);
		onLabel = context.getString(R.string.on);
		offLabel = context.getString(R.string.off);
		autoPassLabel = context.getString(R.string.auto_pass);
		swapButtonsLabel = context.getString(R.string.swap_buttons);
		yesLabel = context.getString(R.string.yes_2);
		noLabel = context.getString(R.string.no_2);
		gameStarterLabel = context.getString(R.string.game_starter);
		variantLabel = context.getString(R.string.variant);
		allowTripletLabel = context.getString(R.string.allow_triplet);
		allowFlushLabel = context.getString(R.string.allow_flush);
		allowTwoPairsLabel = context.getString(R.string.allow_twopairs);
		smallThreeLabel = context.getString(R.string.small_three);
		previousWinnerLabel = context.getString(R.string.previous_winner);
		variantHkLabel = context.getString(R.string.variant_hk);
		variantTwLabel = context.getString(R.string.variant_tw);
		// These reassign yesLabel and noLabel, so the values loaded here are what the yes/no
		// toggles display; yes_2 and no_2 remain only in the Alt labels.
		yesLabel = context.getString(R.string.yes);
		noLabel = context.getString(R.string.no);
		yesAltLabel = context.getString(R.string.yes_2);
		noAltLabel = context.getString(R.string.no_2);
		flushSettingLabel = context.getString(R.string.flush_setting);
		rankBySuitLabel = context.getString(R.string.rank_by_suit);
		rankByHighestCardLabel=context.getString(R.string.rank_by_highestcard);
		straightSettingLabel=context.getString(R.string.straight_setting);
		straightHkVariantLabel = context.getString(R.string.straight_hk_variant);
		straightTwVariantLabel = context.getString(R.string.straight_tw_variant);
		playBiggestLabel=context.getString(R.string.play_biggest);
		
		// Widgets must exist before the apply methods below call setText on them, and settings
		// must be assigned before those setters write into it.
		initRulesOptions();
		initCardDeckRow();
		initGeneralOptions();
		// Front-to-back traversal gives a touch to the topmost area first; binding keeps sending
		// the rest of a gesture to the area that got the down event.
		this.setOnAreaTouchTraversalFrontToBack();
		this.setTouchAreaBindingEnabled(true);
		this.settings = gs;
		// The snapshot is taken before the apply calls, which only write the same values back, so
		// it matches the starting state.
		savedSettings = gs.clone();
		applyPlayerSettings(this.settings);
		// setVariant runs with fromSettings true here, so the stored club and straight options are
		// not replaced by variant defaults.
		applySettingsToUi(this.settings);
		applyCardDeckSetting(this.settings);
		// currentTab is still 0, so hideTab does nothing and only tab 1 becomes visible and
		// touchable.
		switchTab(1);
	}
	
	/**
	 * Toggle for auto-pass. Like every option, it takes touches only while its tab is showing.
	 */
	private ChangeableText createAutoPassToggle(float x,  float y, Font f){
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + offLabel + " ]"){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && settings.sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(settings.autoPass){
						setAutoPass(false);
					}else{
						setAutoPass(true);
					}
				}
				return true;
			}
		};
		return res;
	}
	/**
	 * Flips the flush ranking between the two ComparisonMode values; any stored value other than
	 * RANK_BY_HIGHEST_CARD becomes RANK_BY_HIGHEST_CARD on release.
	 */
	private ChangeableText createRankModeButton(float x,  float y, Font f){
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + rankByHighestCardLabel+ " ]", 40){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && getSettings().sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(getSettings().flushRankingOption == ComparisonMode.RANK_BY_HIGHEST_CARD){
						setRankMode(ComparisonMode.RANK_BY_SUIT);
					}else{
						setRankMode(ComparisonMode.RANK_BY_HIGHEST_CARD);
					}
				}
				return true;
			}
		};
		return res;
	}
	
	/**
	 * It starts with the yes text, and the capacity of 10 limits how long the label can be.
	 */
	private ChangeableText createSwapButtonsToggle(float x,  float y, Font f){
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + yesLabel + " ]", 10){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && settings.sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(settings.swapButtons){
						setSwapButtons(false);
					}else{
						setSwapButtons(true);
					}
				}
				return true;
			}
		};
		return res;
	}
	
	/**
	 * Adds each widget of one tab to the scene's touch areas; showTab calls it and hideTab undoes
	 * it through unregisterAreas.
	 */
	private void registerAreas(ArrayList<ITouchArea> areas){
		for(ITouchArea area : areas){
			this.registerTouchArea(area);
		}
	}
	/**
	 * Writes the rule first and then picks the label from the stored value, so label and setting
	 * agree; the other rule setters follow the same pattern.
	 */
	private void setAllowFlush(boolean e){
		getSettings().allowFlushes = e;
		if(getSettings().allowFlushes){
			allowFlushToggle.setText(("[ " + yesLabel + " ]"));
		}else{
			allowFlushToggle.setText(("[ " + noLabel + " ]"));
		}
	}

	private void setAllowTriplet(boolean e){
		getSettings().allowTriplets = e;
		if(getSettings().allowTriplets){
			allowTripletToggle.setText(("[ " + yesLabel + " ]"));
		}else{
			allowTripletToggle.setText(("[ " + noLabel + " ]"));
		}
	}
	
	/**
	 * Each branch sets label and flag together, so they cannot drift apart.
	 */
	private void setAutoPass(boolean e){
		if(e){
			autoPassToggle.setText(("[ " + onLabel+ " ]"));
			settings.autoPass = true;
		}else{
			autoPassToggle.setText(("[ " + offLabel + " ]"));
			settings.autoPass = false;
		}
	}
	
	/**
	 * Label mapping is 0 easy, 1 medium and any other value hard; the stored value is kept exactly
	 * as given.
	 */
	private void setDifficulty(int diff){
		settings.gameDifficulty = diff;
		if(diff == 0){
			difficultyButton.setText(("[ " + easyLabel + " ]"));
		}else if(diff == 1){
			difficultyButton.setText(("[ " + mediumDifficultyLabel + " ]"));
		}else{
			difficultyButton.setText(("[ " + hardLabel + " ]"));
		}
	}
	
	private void setRankMode(int rankMode){
		getSettings().flushRankingOption = rankMode;
		if(getSettings().flushRankingOption == ComparisonMode.RANK_BY_HIGHEST_CARD){
			rankModeButton.setText("[ " + rankByHighestCardLabel + " ]");
		}else{
			rankModeButton.setText("[ " + rankBySuitLabel + " ]");
		}
	}
	
	/**
	 * Called with the scene's own settings, so each setter writes back the value it reads and the
	 * net effect is refreshing the tab-3 labels.
	 */
	private void applySettingsToUi(GameSettings settings) {
		setVariant(settings.variant, true);
		setSmallThree(settings.winnerPlayFirst);
		setAllowTriplet(settings.allowTriplets);
		setAllowFlush(settings.allowFlushes);
		setRankMode(settings.flushRankingOption);
		setStraightVariant(settings.straightRankingOption);
		setAllowTwoPairs(settings.allowTwoPairs);
		setPlayBiggest(settings.mustPlayBiggestWhenNextPlayerLastCard);
		
	}
	/**
	 * True means the previous winner starts and shows that label; false shows the small-three
	 * label.
	 */
	private void setSmallThree(boolean e){
		getSettings().winnerPlayFirst = e;
		if(getSettings().winnerPlayFirst){
			smallThreeToggle.setText(("[ " + previousWinnerLabel + " ]"));
		}else{
			smallThreeToggle.setText(("[ " + smallThreeLabel + " ]"));
		}
	}
	
	/**
	 * Passes each player option of this.settings through its setter so the tab-1 labels match the
	 * stored values.
	 */
	private void applyPlayerSettings(GameSettings settings) {
		setSoundEnabled(this.settings.sound);
		setMusicEnabled(this.settings.music);
		setDifficulty(this.settings.gameDifficulty);
		setSpeed(this.settings.gameSpeed);
		setAutoPass(this.settings.autoPass);
		setSwapButtons(this.settings.swapButtons);
	}

	/**
	 * Shows the stored deck's sample; until this runs, the selector built with initialDeckIndex
	 * has every sample hidden.
	 */
	private void applyCardDeckSetting(GameSettings settings) {
		cardDeckSelector.selectValue(settings.cardDeckOption);
	}
	
	/**
	 * Only updates label and flag; the toggle's touch handler starts or pauses the music itself.
	 */
	private void setMusicEnabled(boolean toggle){
		if(toggle){
			musicToggle.setText(("[ " + onLabel + " ]"));
			settings.music = true;
		}else{
			musicToggle.setText(("[ " + offLabel + " ]"));
			settings.music=false;
		}
	}
	
	/**
	 * Uses the yes_2 and no_2 text held in the Alt labels rather than yesLabel and noLabel.
	 */
	private void setPlayBiggest(boolean e){
		getSettings().mustPlayBiggestWhenNextPlayerLastCard = e;
		if(getSettings().mustPlayBiggestWhenNextPlayerLastCard)
			playBiggestToggle.setText(("[ " + yesAltLabel + " ]"));
		else
			playBiggestToggle.setText(("[ " + noAltLabel + " ]"));
		
	}
	
	/**
	 * Click sounds check settings.sound at press time, so a change here takes effect on the next
	 * press.
	 */
	private void setSoundEnabled(boolean soundOn){
		if(soundOn){
			soundToggle.setText(("[ " + onLabel + " ]"));
			settings.sound = true;
		}else{
			soundToggle.setText(("[ " + offLabel + " ]"));
			settings.sound=false;
		}
	}
	
	/**
	 * Same mapping as setDifficulty: 0 slow, 1 medium, anything else fast.
	 */
	private void setSpeed(int speed){
		settings.gameSpeed = speed;
		if(speed == 0){
			speedButton.setText(("[ " + slowLabel + " ]"));
		}else if(speed == 1){
			speedButton.setText(("[ " + mediumSpeedLabel + " ]"));
		}else{
			speedButton.setText(("[ " + fastLabel + " ]"));
		}
	}
	
	/**
	 * Only TWO_HIGH_STRAIGHTS shows the HK label; every other value shows the TW label.
	 */
	private void setStraightVariant(int rankMode){
		getSettings().straightRankingOption = rankMode;
		if(getSettings().straightRankingOption == GameVariant.TWO_HIGH_STRAIGHTS){
			straightVariantButton.setText("[ "+straightHkVariantLabel+" ]");
		}else{
			straightVariantButton.setText("[ "+straightTwVariantLabel+" ]");
		}
	}
	
	private void setSwapButtons(boolean swap) {
		if(swap){
			swapButtonsToggle.setText(("[ " + yesLabel + " ]"));
			settings.swapButtons = true;
		}else{
			swapButtonsToggle.setText(("[ " + noLabel + " ]"));
			settings.swapButtons = false;
		}
	}
	
	private void setAllowTwoPairs(boolean e){
		getSettings().allowTwoPairs = e;
		if(getSettings().allowTwoPairs){
			allowTwoPairsToggle.setText(("[ " + yesLabel + " ]"));
		}else{
			allowTwoPairsToggle.setText(("[ " + noLabel + " ]"));
		}
	}
	
	/**
	 * Variant 1 takes the HK branch and any other value the TW branch. For a touch (fromSettings
	 * false) it also sets the suit order and straight ranking; e.g. touching while variant is 1
	 * calls setVariant(2, false), giving clubSmallestSuit true, WHEEL_LOW_STRAIGHTS and BOMBS. The
	 * five-card option is set in both cases.
	 */
	private void setVariant(int i, boolean fromSettings){
		getSettings().variant = i;
		if(i==1){
			if(!fromSettings){
				getSettings().clubSmallestSuit = false;
				setStraightVariant(GameVariant.TWO_HIGH_STRAIGHTS);
			}
			getSettings().fiveCardOption = FiveCardRanking.STANDARD;
			variantButton.setText(("[ " + variantHkLabel + " ]"));
		}else{
			if(!fromSettings){
				getSettings().clubSmallestSuit = true;
				setStraightVariant(GameVariant.WHEEL_LOW_STRAIGHTS);
			}
			getSettings().fiveCardOption = FiveCardRanking.BOMBS;
			variantButton.setText(("[ " + variantTwLabel+ " ]"));
		}
	}

	/**
	 * Hides before showing so the old tab's areas are unregistered first; the shown tab's button
	 * is unregistered, so a touch cannot select the current tab again.
	 */
	private void switchTab(int tab){
		this.hideTab(this.currentTab);
		this.showTab(tab);
		this.currentTab = tab;
	}
	
	private void unregisterAreas(ArrayList<ITouchArea> areas){
		for(ITouchArea area : areas){
			this.unregisterTouchArea(area);
		}
	}
	/**
	 * Reverses showTab: re-registers the tab's button so it can be pressed again, drops the tab's
	 * option areas and hides its group. Zero or an unknown number matches no case.
	 */
	private void hideTab(int tab) {
		switch(tab){
		case 1:
			this.registerTouchArea(this.tab1Button);
			unregisterAreas(this.tab1Areas);
			this.tab1Group.setVisible(false);
			
			break;
		case 2:
			this.registerTouchArea(tab2Button);
			unregisterAreas(this.tab2Areas);
			this.tab2Group.setVisible(false);
			
			break;
		case 3:
			this.registerTouchArea(tab3Button);
			unregisterAreas(this.tab3Areas);
			
			this.tab3Group.setVisible(false);
			break;
		}
		
	}

	
	/**
	 * Places the selector at 60% of the panel width and 0.75*0.25 = 18.75% of its height, the
	 * first-row Y that layoutOptionRows uses; the label at 20% width is centred vertically against
	 * the selector's height.
	 */
	private void initCardDeckRow(){
		cardDeckSelector = createCardDeckSelector(0,0,resources.fontSmall);
		cardDeckSelector.setPosition(cardDeckPanelSprite.getWidth()*0.6f, cardDeckPanelSprite.getHeight()*0.75f*0.25f);
		cardDeckPanelSprite.attachChild(cardDeckSelector);
		Text cardDeckLabel = new Text(0,0, resources.fontSmall, appContext.getString(R.string.card_deck));
		cardDeckLabel.setPosition(cardDeckPanelSprite.getWidth()*0.2f, cardDeckSelector.getY()+(cardDeckSelector.getHeight()-cardDeckLabel.getHeight())*0.5f);
	            
		cardDeckPanelSprite.attachChild(cardDeckLabel);
		
		// Only the selector is touchable on tab 2; the label is plain text.
		this.tab2Areas.add(cardDeckSelector);
	}
	/**
	 * Creates the six player-option widgets, colours them yellow, lists them as tab-1 touch areas
	 * and lays them out on the background panel.
	 */
	private void initGeneralOptions(){
		difficultyButton = createDifficultyButton(0, 0, resources.fontSmall);
		musicToggle = createMusicToggle(0, 0, resources.fontSmall);
		soundToggle = createSoundToggle(0, 0, resources.fontSmall);
		speedButton = createSpeedButton(0, 0, resources.fontSmall);
		autoPassToggle = createAutoPassToggle(0, 0, resources.fontSmall);
		swapButtonsToggle = createSwapButtonsToggle(0,0,resources.fontSmall);

		difficultyButton.setColor(1.0f, 1.0f, 0.0f);
		musicToggle.setColor(1.0f,1.0f,0.0f);
		soundToggle.setColor(1.0f, 1.0f, 0.0f);
		speedButton.setColor(1.0f, 1.0f, 0.0f);
		autoPassToggle.setColor(1.0f, 1.0f, 0.0f);
		swapButtonsToggle.setColor(1.0f, 1.0f, 0.0f);
		
		tab1Areas.add(difficultyButton);
		tab1Areas.add(musicToggle);
		tab1Areas.add(soundToggle);
		tab1Areas.add(speedButton);
		tab1Areas.add(autoPassToggle);
		tab1Areas.add(swapButtonsToggle);
		
		// LinkedHashMap keeps put order, which becomes the row order from top to bottom; a
		// repeated label string would replace the earlier widget, which would then not be laid
		// out.
		HashMap<String, Entity> settings = new LinkedHashMap<String, Entity>();
		

		settings.put(difficultyLabel, difficultyButton);
		settings.put(musicLabel, musicToggle);
		settings.put(soundLabel, soundToggle);
		
		
		settings.put(speedLabel, speedButton);

		settings.put(autoPassLabel, autoPassToggle);

		settings.put(swapButtonsLabel, swapButtonsToggle);
		layoutOptionRows(backgroundSprite, backgroundSprite.getWidth()*0.2f, backgroundSprite.getWidth()*0.6f, backgroundSprite.getWidth()*0.65f, settings);
	}
	
	/**
	 * Same pattern as initGeneralOptions for the eight rule widgets on tab 3; it runs first in the
	 * constructor, before any setting is applied.
	 */
	private void initRulesOptions(){
		
		smallThreeToggle = createSmallThreeToggle(0,0,resources.fontSmall);
		tab3Areas.add(smallThreeToggle);//game starter toggle
		
		variantButton = createVariantButton(0,0,resources.fontSmall);
		tab3Areas.add(variantButton);
		
		allowTripletToggle = createAllowTripletToggle(0,0,resources.fontSmall);
		tab3Areas.add(allowTripletToggle);
		
		allowFlushToggle = createAllowFlushToggle(0,0,resources.fontSmall);
		tab3Areas.add(allowFlushToggle);
		
		rankModeButton = createRankModeButton(0,0,resources.fontSmall);
		tab3Areas.add(rankModeButton);
		
		straightVariantButton = createStraightVariantButton(0,0,resources.fontSmall);
		tab3Areas.add(straightVariantButton);
		
		allowTwoPairsToggle = createAllowTwoPairsToggle(0,0,resources.fontSmall);
		tab3Areas.add(allowTwoPairsToggle);
		
		playBiggestToggle = createPlayBiggestToggle(0,0,resources.fontSmall);
		tab3Areas.add(playBiggestToggle);
				
		smallThreeToggle.setColor(1.0f, 1.0f, 0.0f);
		variantButton.setColor(1.0f, 1.0f, 0.0f);
		allowTripletToggle.setColor(1.0f, 1.0f, 0.0f);
		allowFlushToggle.setColor(1.0f, 1.0f, 0.0f);
		rankModeButton.setColor(1.0f, 1.0f, 0.0f);
		straightVariantButton.setColor(1.0f, 1.0f, 0.0f);
		allowTwoPairsToggle.setColor(1.0f, 1.0f, 0.0f);
		playBiggestToggle.setColor(1.0f, 1.0f, 0.0f);
		
		HashMap<String, Entity> settings = new LinkedHashMap<String, Entity>();
		

		settings.put(gameStarterLabel, smallThreeToggle);
		settings.put(variantLabel, variantButton);
		settings.put(allowTripletLabel, allowTripletToggle);
		settings.put(allowFlushLabel, allowFlushToggle);
		
		
		settings.put(flushSettingLabel, rankModeButton);

		settings.put(straightSettingLabel, straightVariantButton);

		settings.put(allowTwoPairsLabel, allowTwoPairsToggle);
		settings.put(playBiggestLabel, playBiggestToggle);
		
		layoutOptionRows(this.optionsPanelSprite, this.optionsPanelSprite.getWidth()*0.075f, this.optionsPanelSprite.getWidth()*0.475f, this.optionsPanelSprite.getWidth()*0.9f,  settings);
	}
	
	/**
	 * Rows share 75% of the panel height, split among at least 8 rows, starting a quarter of that
	 * band down. E.g. panel height 400 with 6 options: count raised to 8, rowHeight 37.5, rows at
	 * y 75, 112.5, 150 and so on. Coordinates are local to panelSprite because every text, value
	 * and line is attached to it.
	 */
	private void layoutOptionRows(Sprite panelSprite,float labelX, float optionX, float lineWidth, HashMap<String, Entity> options) {
		int settingsCount = options.size();
		// With fewer than 8 options, the spacing stays that of 8 rows instead of spreading the
		// rows apart.
		if(settingsCount < 8) settingsCount = 8;
		
		float rowHeightPercentage = 0.75f;
		float rowHeight = panelSprite.getHeight() * rowHeightPercentage/settingsCount;
		float currentY = panelSprite.getHeight()*rowHeightPercentage*0.25f;
		
		int index = 0;
		boolean hasLine ;
		for(Map.Entry<String, Entity> entry : options.entrySet()){
			String label = entry.getKey();
			Entity value = entry.getValue();
			Text labelText = new Text(0,0, resources.fontSmall, label);
			
			labelText.setPosition(labelX, currentY);
			panelSprite.attachChild(labelText);
			
			value.setPosition(optionX, currentY);
			panelSprite.attachChild(value);
			//every row but the first gets a divider line above it
			hasLine = index++!=0;
			if(hasLine){
				// The line is centred horizontally and sits 15% of a row above its row, e.g. 5.625
				// above with rowHeight 37.5.
				float lineX = (panelSprite.getWidth() - lineWidth) * 0.5f;
				float lineY = currentY - rowHeight * 0.15f;
				// Stretched to lineWidth while keeping the line texture's own height.
				Sprite lineSprite = new Sprite(lineX, lineY, lineWidth, resources.line.getHeight(), resources.line);
				panelSprite.attachChild(lineSprite);
			}
			currentY+=rowHeight;
		}
	}
	
	/**
	 * Registers only the tab's own areas.
	 */
	private void showTab(int tab) {
		// Unregisters the tab's own button so it ignores touches while shown, then registers the
		// options and shows the group.
		switch(tab){
		case 1:
			this.unregisterTouchArea(tab1Button);
			this.registerAreas(tab1Areas);
			this.tab1Group.setVisible(true);
			
			break;
		case 2:
			this.unregisterTouchArea(tab2Button);
			this.registerAreas(tab2Areas);
			this.tab2Group.setVisible(true);
			
			break;
		case 3:
			this.unregisterTouchArea(tab3Button);
			this.registerAreas(tab3Areas);
			this.tab3Group.setVisible(true);
			break;
		}
	}

	/**
	 * Compares only the six rule fields checked here and returns at the first difference; player
	 * options, the game starter, play-biggest and the card deck are not counted.
	 */
	public boolean hasUnsavedChanges() {
		if(settings.variant !=savedSettings.variant) {
			return true;
		}
		if(settings.allowTriplets !=savedSettings.allowTriplets) {
			return true;
		}
		if(settings.allowFlushes !=savedSettings.allowFlushes) {
			return true;
		}
		if(settings.flushRankingOption !=savedSettings.flushRankingOption) {
			return true;
		}
		if(settings.straightRankingOption !=savedSettings.straightRankingOption) {
			return true;
		}
		if(settings.allowTwoPairs !=savedSettings.allowTwoPairs) {
			return true;
		}
		return false;
	}
	/**
	 * Flips allowTriplets on release; the capacity of 20 bounds how long the label can be.
	 */
	private ChangeableText createAllowTripletToggle(float x, float y,
		Font f) {
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + yesLabel + " ]", 20){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && getSettings().sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					setAllowTriplet(!getSettings().allowTriplets);
				}
				return true;
			}
		};
		return res;
	}
	/**
	 * The returned selector plays the click and stores cardDeckOption through
	 * SettingOptionSelector; initCardDeckRow positions it.
	 */
	private TouchOptionSelector createCardDeckSelector(float x,  float y, Font f){
		
		TouchOptionSelector res ;
		// Built with initialDeckIndex 0; applyCardDeckSetting later shows the stored deck.
		res = new SettingOptionSelector(this,initialDeckIndex, resources);
		
		return res;
	}
	
	/**
	 * Cycles difficulty 0 → 1 → 2 → 0 on release; a value outside 0 to 2 matches no branch and
	 * stays as it is.
	 */
	private ChangeableText createDifficultyButton(float x, float y,Font f) {
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + mediumDifficultyLabel+ " ]"){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
				if(pSceneTouchEvent.isActionDown() && settings.sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(settings.gameDifficulty == 0){
						setDifficulty(1);
					}else if(settings.gameDifficulty == 1){
						setDifficulty(2);
					}else if(settings.gameDifficulty == 2){
						setDifficulty(0);
					}
				}
				return true;
			}
		};
		return res;
	}
	/**
	 * Flips who starts the game on release.
	 */
	private ChangeableText createSmallThreeToggle(float x, float y,
			Font f) {
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + smallThreeLabel + " ]", 40){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && getSettings().sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					setSmallThree(!getSettings().winnerPlayFirst);
				}
				return true;
			}
		};
		return res;
	}
	
	/**
	 * Besides flipping the flag, starts or pauses the music track so the change is heard at once.
	 */
	private ChangeableText createMusicToggle(float x,  float y, Font f){
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + offLabel + " ]"){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && settings.sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(settings.music){
						setMusicEnabled(false);
						resources.music.pause();
					}else{
						setMusicEnabled(true);
						resources.music.play();
					}
				}
				return true;
			}
		};
		return res;
	}
	
	private ChangeableText createAllowTwoPairsToggle(float x, float y,
			Font f) {
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + yesLabel + " ]", 40){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && getSettings().sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					setAllowTwoPairs(!getSettings().allowTwoPairs);
				}
				return true;
			}
		};
		return res;
	}
	
	private ChangeableText createPlayBiggestToggle(float x, float y, Font f){
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + yesAltLabel + " ]", 40){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && getSettings().sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					setPlayBiggest(!getSettings().mustPlayBiggestWhenNextPlayerLastCard);
				}
				return true;
			}
		};
		return res;
	}
	
	/**
	 * The press click plays only while sound is off, so turning sound on is heard and turning it
	 * off is silent; the flag changes on release.
	 */
	private ChangeableText createSoundToggle(float x, float y,Font f){
		
		ChangeableText res = new ChangeableText(x,y,f, "[ " + offLabel + " ]"){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && !settings.sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(settings.sound){
						setSoundEnabled(false);
					}else{
						setSoundEnabled(true);
					}
				}
				return true;
			}
		};
		return res;
	}
	
	/**
	 * Same 0 → 1 → 2 → 0 cycle as the difficulty button.
	 */
	private ChangeableText createSpeedButton(float x, float y,Font f) {
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + mediumSpeedLabel + " ]"){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
				if(pSceneTouchEvent.isActionDown() && settings.sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(settings.gameSpeed == 0){
						setSpeed(1);
					}else if(settings.gameSpeed == 1){
						setSpeed(2);
					}else if(settings.gameSpeed == 2){
						setSpeed(0);
					}
				}
				return true;
			}
		};
		return res;
	}
	/**
	 * Toggles between the two straight rankings; any value other than TWO_HIGH_STRAIGHTS becomes
	 * TWO_HIGH_STRAIGHTS.
	 */
	private ChangeableText createStraightVariantButton(float x,  float y, Font f){
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + straightTwVariantLabel + " ]", 40){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && getSettings().sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(getSettings().straightRankingOption == GameVariant.TWO_HIGH_STRAIGHTS){
						setStraightVariant(GameVariant.WHEEL_LOW_STRAIGHTS);
					}else{
						setStraightVariant(GameVariant.TWO_HIGH_STRAIGHTS);
					}
				}
				return true;
			}
		};
		
		return res;
	}
	
	private ChangeableText createAllowFlushToggle(float x, float y,
			Font f) {
		ChangeableText res = new ChangeableText(x,  y, f, "[ " + yesLabel + " ]", 20){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && getSettings().sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					setAllowFlush(!getSettings().allowFlushes);
				}
				return true;
			}
		};
		return res;
	}

	/**
	 * Swaps between variant 1 and 2, and any value other than 1 becomes 1; fromSettings is false,
	 * so suit order and straight ranking follow the variant.
	 */
	private ChangeableText createVariantButton(float x,  float y, Font f){
		ChangeableText res = new ChangeableText(x, y, f, "[ "+variantHkLabel+" ]", 15){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && getSettings().sound){
					resources.buttonClickSound.play();
				}
				if(pSceneTouchEvent.isActionUp()){
					if(getSettings().variant == 1){
						setVariant(2, false);
					}else{
						setVariant(1, false);
					}
				
				}
				return true;
			} 
		};
		return res;
	}

	/**
	 * An inner class, so a subclass outside this file needs a SettingsScene instance, as
	 * SettingOptionSelector uses with settingsScene.super. It shows one deck sample at a time
	 * between bracket texts, and values holds the setting value for the sample at the same index.
	 */
	class TouchOptionSelector extends Entity implements ITouchArea {
		private ArrayList<Integer> values;
		private ArrayList<Sprite> labelSprites;
		private int selectedIndex;

		public TouchOptionSelector(int selectAtStart, GameResources resources) {
			this.values = new ArrayList<Integer>();
			labelSprites = new ArrayList<Sprite>();
			Text leftBracket = new Text(0.0f, 0.0f, resources.fontSmall, "[ ");
			leftBracket.setColor(1.0f, 1.0f, 0.0f);
			Text rightBracket = new Text(0.0f, 0.0f, resources.fontSmall, " ]");
			rightBracket.setColor(1.0f, 1.0f, 0.0f);

			this.attachChild(leftBracket);
			this.attachChild(rightBracket);
			
			// Every sample shares this x and overlaps the others, three bracket-widths from the
			// left edge, and visibility decides which one is seen.
			float startX = leftBracket.getWidth() * 3.0f;
			// List order drives cycling, not value order: stored values go 0 → 3 → 1 → 2 → 4 → 0.
			values.add(0);
			labelSprites.add(new Sprite(startX, 0, resources.parisSample));
			values.add(3);
			labelSprites.add(new Sprite(startX, 0, resources.classicSample));
			values.add(1);
			labelSprites.add(new Sprite(startX, 0, resources.dondorfSample));
			values.add(2);
			labelSprites.add(new Sprite(startX, 0, resources.modernSample));
			values.add(4);
			labelSprites.add(new Sprite(startX, 0, resources.royalSample));
			selectedIndex = 0;
			// Every sample starts hidden; selectAtStart only sets the index, and if it matches no
			// value the index stays 0.
			for (int i = 0; i < this.values.size(); i++) {
				labelSprites.get(i).setVisible(false);
				this.attachChild(labelSprites.get(i));
				if (this.values.get(i) == selectAtStart) {
					selectedIndex = i;
				}
			}
			// Brackets are centred vertically against the first sample, and the right one sits
			// just past that sample's width.
			leftBracket.setPosition(0.0f,(labelSprites.get(0).getHeight() - leftBracket.getHeight()) * 0.5f);
			rightBracket.setPosition(startX + labelSprites.get(0).getWidth(),(labelSprites.get(0).getHeight() - rightBracket.getHeight()) * 0.5f);
		}

		/**
		 * Hides the current sample, moves one place with wrap-around (index 4 of 5 goes to 0) and
		 * shows the next.
		 */
		public void advance() {
			labelSprites.get(selectedIndex).setVisible(false);
			selectedIndex = ((selectedIndex + 1) % values.size());
			labelSprites.get(selectedIndex).setVisible(true);
		}

		/**
		 * Shows the sample with the matching value and makes it current; no other sample is hidden
		 * here, and a value not in the list changes nothing.
		 */
		public void selectValue(int value) {
			for(int i=0; i< this.values.size(); i++) {
				if(this.values.get(i) == value) {
					this.selectedIndex = i;
					labelSprites.get(i).setVisible(true);
					break;
				}
			}
		}
		/**
		 * A press calls onPressed; a release advances and reports the new value, so each tap moves
		 * one step.
		 */
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.isActionDown()) {
				onPressed();
			}
			if (pSceneTouchEvent.isActionUp()) {
				advance();
				onValueSelected(this.values.get(selectedIndex));
			}
			return true;
		}

		// must be overridden by subclasses
		public void onPressed() {
			throw new NullPointerException();

		}

		/**
		 * Hit-tests only the visible sample, so touches on the brackets are not taken.
		 */
		public boolean contains(float pX, float pY) {
			return labelSprites.get(selectedIndex).contains(pX, pY);
		}

		// must be overridden by subclasses
		public void onValueSelected(int value) {
			throw new NullPointerException();

		}

		/**
		 * Height of the first sample, which initCardDeckRow uses to centre its label.
		 */
		public float getHeight() {
			return this.labelSprites.get(0).getHeight();
		}
	}
	public GameSettings getSettings() {
		return settings;
	}
	/**
	 * Queues detachChildren on the engine's update thread and returns at once, so the children are
	 * removed on a later update rather than during this call.
	 */
	public void detachAllChildrenOnUpdate(BaseGameActivity activity) {
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				SettingsScene.this.detachChildren();
			}
		});
	
	}
	


	
}
