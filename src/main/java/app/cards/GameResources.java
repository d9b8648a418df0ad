/*
 * Builds and holds the textures, fonts, sounds and music a card game draws and plays, all loaded
 * in the constructor and exposed as public fields that other code reads directly. Each image gets
 * its own BitmapTextureAtlas sized by the caller, is filled from an Android drawable at origin
 * 0,0, and is queued on the TextureManager; fonts take the same path and are also handed to the
 * FontManager. Sounds and music are read from the "mfx/" asset folder, and the card deck comes
 * from a CardTextureAtlas whose deck can be swapped later through applyTheme. The texture, font
 * and music managers are kept so that loadBackgroundMusic and loadTexture can load more resources
 * after construction.
 */
package app.cards;

import android.content.Context;

import java.io.IOException;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;

import com.zalveto.games.bigbigbig2.R;

public class GameResources {
	
	/**
	 * All four fonts use the same typeface in opaque white and differ only in point size (20, 25,
	 * 30 and 44) and atlas size; fontTiny alone gets a 1024x1024 atlas.
	 */
	public Font fontTiny, fontMedium, fontLarge, fontSmall;
	
	/**
	 * Tiled regions split one drawable into cols x rows frames; every button here uses one column
	 * and two or three rows, so a three-row image yields three frames stacked top to bottom.
	 */
	public TiledTextureRegion quickMatchButton, friendMatchButton;
	public TiledTextureRegion createButton, leaderboardButton;
	public TiledTextureRegion buyCoinsButton;
	public TiledTextureRegion leftButton, rightButton;
	public TiledTextureRegion acceptButton, inviteButton;
	public TiledTextureRegion settingsIcon, aboutIcon, helpIcon, moreGamesIcon;
	public TiledTextureRegion localGameButton, onlineGameButton, removeAdsButton;
	public TiledTextureRegion singlePlayerButton, multiplayerWifiButton;
	public TiledTextureRegion playButton, passButton;
	public TiledTextureRegion startButton, cancelButton;
	public TiledTextureRegion newGameButton, resetButton;
	public TiledTextureRegion okButton;
	
	/**
	 * Single-frame regions, each backed by its own atlas sized to hold the drawable at 0,0.
	 */
	public TextureRegion star;
	public TextureRegion defaultPic;
	public TextureRegion gameLogo;
	public TextureRegion generalTab, graphicsTab, gameRulesTab;
	public TextureRegion line;
	public TextureRegion lineScoreboard;
	public TextureRegion tabGeneral, tabGraphics, tabGameRules;
	public TextureRegion scoreboard;
	public TextureRegion youWin, youLose;
	public TextureRegion passLabelLeft, passLabelRight, passLabelTop, passLabelBottom;
	public TextureRegion lastCardLabel;
	public TextureRegion fourOfAKindLabel;
	public TextureRegion straightFlushLabel;
	public TextureRegion straightLabel;
	public TextureRegion flushLabel;
	public TextureRegion fullHouseLabel;
	public TextureRegion twoPairsLabel;
	public TextureRegion spotlight;
	public TextureRegion frame;
	public TextureRegion serverLabel;
	public TextureRegion clientLabel;
	public TextureRegion frameSquare;
	public TextureRegion headlessFrame;
	public TextureRegion frameFull;
	public TextureRegion rulesLabel;
	public TextureRegion waitingLabel;
	public TextureRegion frameMini;
	public TextureRegion nameLabel;
	public TextureRegion leaderboard;
	public TextureRegion leaderboardItem;
	public TextureRegion invitations;
	public TextureRegion headlessFrameSmall;
	public TextureRegion parisSample, classicSample, royalSample, dondorfSample, modernSample;
	public TextureRegion scoreLabel;
	public TextureRegion totalLabel;
	public TextureRegion winLabel;
	public TextureRegion coins;
	public TextureRegion trophy;
	
	/**
	 * Replaced on each loadBackgroundMusic call and stays null if no track has loaded yet.
	 */
	public Music music;
	
	/**
	 * Holds the card faces; its atlas is registered with the TextureManager once, in the
	 * constructor.
	 */
	public CardTextureAtlas theme;
	
	/**
	 * All six sounds load inside one try block, so they stay null from the first file that fails
	 * onward.
	 */
	public Sound sortSound, alertSound;
	public Sound placeCardSound, placeCardAltSound;
	public Sound drawCardSound;
	public Sound buttonClickSound;
	
	/**
	 * Kept so that resources loaded after construction go to the same managers.
	 */
	private TextureManager textureManager;
	private FontManager fontManager;
	private MusicManager musicManager;
	
	public GameResources(Context context, TextureManager textureManager, 
			FontManager fontManager, SoundManager soundManager, 
			MusicManager musicManager, int themeId) {
		this.textureManager = textureManager;
		this.fontManager = fontManager;
		this.musicManager = musicManager;
		// The deck atlas is loaded before any font or image, so theme is usable even if a later
		// step throws.
		theme = new CardTextureAtlas(context, themeId);
		textureManager.loadTexture(theme.getTextureAtlas());
		
		// The base path is static state on FontFactory, so it must be set before createFromAsset;
		// "VarelaRound-Regular.otf" then resolves to "font/VarelaRound-Regular.otf".
		FontFactory.setAssetBasePath("font/");
		// The atlas must be large enough to hold every glyph rendered at the given size; each
		// atlas size in this class is a power of two.
		fontTiny = createFont(context, 1024, 1024, "VarelaRound-Regular.otf", 20, 0xFFFFFFFF);
		fontMedium = createFont(context, 512, 512, "VarelaRound-Regular.otf", 30, 0xFFFFFFFF);
		fontLarge = createFont(context, 512, 512, "VarelaRound-Regular.otf", 44, 0xFFFFFFFF);
		fontSmall = createFont(context, 512, 512, "VarelaRound-Regular.otf", 25, 0xFFFFFFFF);
		
		// Each atlas must be at least as large as its drawable because the image is placed at 0,0
		// with no packing.
		quickMatchButton = createTiledRegion(context, 512, 256, 1, 3, R.drawable.quickmatchbutton);
		friendMatchButton = createTiledRegion(context, 512, 256, 1, 3, R.drawable.friendmatchbutton);
		createButton = createTiledRegion(context, 256, 256, 1, 2, R.drawable.createbutton);
		leaderboardButton = createTiledRegion(context, 512, 256, 1, 2, R.drawable.leaderboardbutton);
		buyCoinsButton = createTiledRegion(context, 512, 256, 1, 3, R.drawable.buycoinsbutton);
		leftButton = createTiledRegion(context, 256, 256, 1, 3, R.drawable.leftbutton);
		rightButton = createTiledRegion(context, 256, 256, 1, 3, R.drawable.rightbutton);
		acceptButton = createTiledRegion(context, 256, 256, 1, 2, R.drawable.acceptbutton);
		inviteButton = createTiledRegion(context, 256, 256, 1, 3, R.drawable.invitebutton);
		settingsIcon = createTiledRegion(context, 128, 256, 1, 2, R.drawable.settings_icon);
		aboutIcon = createTiledRegion(context, 128, 256, 1, 2, R.drawable.about_icon);
		helpIcon = createTiledRegion(context, 128, 256, 1, 2, R.drawable.help_icon);
		moreGamesIcon = createTiledRegion(context, 128, 256, 1, 2, R.drawable.more_games_icon);
		localGameButton = createTiledRegion(context, 512, 256, 1, 2, R.drawable.local_game_button);
		onlineGameButton = createTiledRegion(context, 512, 256, 1, 2, R.drawable.online_game_button);
		removeAdsButton = createTiledRegion(context, 512, 256, 1, 2, R.drawable.remove_ads_button);
		singlePlayerButton = createTiledRegion(context, 512, 256, 1, 2, R.drawable.single_player_button);
		multiplayerWifiButton = createTiledRegion(context, 512, 256, 1, 2, R.drawable.multiplayer_wifi_button);
		// These two get a 256x512 atlas, taller than wide, so that a source image holding three
		// stacked frames fits.
		playButton = createTiledRegion(context, 256, 512, 1, 3, R.drawable.playbutton);
		passButton = createTiledRegion(context, 256, 512, 1, 3, R.drawable.passbutton);
		startButton = createTiledRegion(context, 256, 256, 1, 3, R.drawable.startbutton);
		cancelButton = createTiledRegion(context, 256, 256, 1, 2, R.drawable.cancelbutton);
		newGameButton = createTiledRegion(context, 256, 256, 1, 2, R.drawable.newgamebutton);
		resetButton = createTiledRegion(context, 256, 256, 1, 2, R.drawable.resetbutton);
		okButton = createTiledRegion(context, 256, 256, 1, 2, R.drawable.okbutton);
		
		// Sizes run from 32x32 up to 1024x512 and, as above, must cover the drawable's own
		// dimensions.
		star = createRegion(context, 32, 32, R.drawable.star);
		defaultPic = createRegion(context, 64, 64, R.drawable.defaultpic);
		gameLogo = createRegion(context, 512, 256, R.drawable.gamelogo);
		generalTab = createRegion(context, 256, 64, R.drawable.general_tab);
		graphicsTab = createRegion(context, 256, 64, R.drawable.graphics_tab);
		gameRulesTab = createRegion(context, 256, 64, R.drawable.game_rules_tab);
		line = createRegion(context, 8, 4, R.drawable.line);
		lineScoreboard = createRegion(context, 8, 4, R.drawable.line_scoreboard);
		tabGeneral = createRegion(context, 1024, 512, R.drawable.tab_general);
		tabGraphics = createRegion(context, 1024, 512, R.drawable.tab_graphics);
		tabGameRules = createRegion(context, 1024, 512, R.drawable.tab_game_rules);
		scoreboard = createRegion(context, 1024, 512, R.drawable.scoreboard);
		youWin = createRegion(context, 256, 64, R.drawable.you_win);
		youLose = createRegion(context, 256, 64, R.drawable.you_lose);
		passLabelLeft = createRegion(context, 128, 64, R.drawable.pass_label_left);
		passLabelRight = createRegion(context, 128, 64, R.drawable.pass_label_right);
		passLabelTop = createRegion(context, 128, 64, R.drawable.pass_label_top);
		passLabelBottom = createRegion(context, 128, 64, R.drawable.pass_label_bottom);
		lastCardLabel = createRegion(context, 256, 64, R.drawable.last_card_label);
		fourOfAKindLabel = createRegion(context, 256, 128, R.drawable.four_of_a_kind_label);
		straightFlushLabel = createRegion(context, 256, 128, R.drawable.straight_flush_label);
		straightLabel = createRegion(context, 256, 128, R.drawable.straight_label);
		flushLabel = createRegion(context, 256, 128, R.drawable.flush_label);
		fullHouseLabel = createRegion(context, 256, 128, R.drawable.full_house_label);
		twoPairsLabel = createRegion(context, 256, 128, R.drawable.two_pairs_label);
		spotlight = createRegion(context, 512, 512, R.drawable.spotlight);
		frame = createRegion(context, 1024, 512, R.drawable.frame);
		serverLabel = createRegion(context, 128, 64, R.drawable.server);
		clientLabel = createRegion(context, 128, 64, R.drawable.client);
		frameSquare = createRegion(context, 512, 512, R.drawable.frame_square);
		headlessFrame = createRegion(context, 1024, 512, R.drawable.headless_frame);
		frameFull = createRegion(context, 1024, 512, R.drawable.frame_full);
		rulesLabel = createRegion(context, 256, 64, R.drawable.rules);
		waitingLabel = createRegion(context, 256, 64, R.drawable.waiting_label);
		frameMini = createRegion(context, 512, 256, R.drawable.frame_mini);
		nameLabel = createRegion(context, 256, 64, R.drawable.name_label);
		leaderboard = createRegion(context, 256, 128, R.drawable.leaderboard);
		leaderboardItem = createRegion(context, 512, 128, R.drawable.leaderboard_item);
		invitations = createRegion(context, 512, 128, R.drawable.invitations);
		headlessFrameSmall = createRegion(context, 1024, 512, R.drawable.headless_frame_small);
		parisSample = createRegion(context, 256, 256, R.drawable.paris_sample);
		classicSample = createRegion(context, 256, 256, R.drawable.classic_sample);
		royalSample = createRegion(context, 256, 256, R.drawable.royal_sample);
		dondorfSample = createRegion(context, 256, 256, R.drawable.dondorf_sample);
		modernSample = createRegion(context, 256, 256, R.drawable.modern_sample);
		scoreLabel = createRegion(context, 128, 64, R.drawable.score);
		totalLabel = createRegion(context, 128, 64, R.drawable.total);
		winLabel = createRegion(context, 128, 64, R.drawable.win);
		coins = createRegion(context, 128, 64, R.drawable.coins);
		trophy = createRegion(context, 32, 32, R.drawable.trophy);
	
		// Sounds share the "mfx/" folder with the music tracks, so "alert.ogg" is read from
		// "mfx/alert.ogg".
		SoundFactory.setAssetBasePath("mfx/");
		try {
			alertSound = SoundFactory.createSoundFromAsset(soundManager, context, "alert.ogg");
			sortSound = SoundFactory.createSoundFromAsset(soundManager, context, "sort.ogg");
			placeCardSound = SoundFactory.createSoundFromAsset(soundManager, context, "placecard.ogg");
			placeCardAltSound = SoundFactory.createSoundFromAsset(soundManager, context, "placecard.ogg");
			drawCardSound = SoundFactory.createSoundFromAsset(soundManager, context, "drawcard.ogg");
			buttonClickSound = SoundFactory.createSoundFromAsset(soundManager, context, "buttonclick.ogg");
		} catch (IOException e) {
			// The error is only printed, so construction carries on and music still loads even
			// when sounds fail.
			e.printStackTrace();
		}
		
		// Music loads last and goes through the same public method that callers can use later to
		// switch tracks.
		loadBackgroundMusic(context);
	}

	/**
	 * Order matters here: the font is created against its atlas, then the atlas goes to the
	 * TextureManager and the font to the FontManager, and without both the glyphs never reach a GL
	 * texture.
	 */
	private Font createFont(Context context, int w, int h, String path, float size, int color) {
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(w, h, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The true argument turns on antialiasing, and color is packed ARGB, so 0xFFFFFFFF is
		// fully opaque white.
		Font font = FontFactory.createFromAsset(textureAtlas, context, path, size, true, color);
		textureManager.loadTexture(textureAtlas);
		fontManager.loadFont(font);
		return font;
	}
	
	/**
	 * Each call makes a separate atlas, and so a separate texture, holding one drawable at 0,0;
	 * the returned region covers that image, not the whole atlas.
	 */
	private TextureRegion createRegion(Context context, int w, int h, int id) {
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(w, h, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromResource(textureAtlas, context, id, 0, 0);
		textureManager.loadTexture(textureAtlas);
		return region;
	}
	
	private TiledTextureRegion createTiledRegion(Context context, int w, int h, int cols, int rows, int id) {
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(w, h, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Passing cols and rows divides the drawable into equal frames; for example, one column
		// and three rows on a 300-pixel-tall image gives three frames 100 pixels tall.
		TiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory.createTiledFromResource(textureAtlas, context, id, 0, 0, cols, rows);
		textureManager.loadTexture(textureAtlas);
		return region;
	}
	
	/**
	 * Public so a new random track can be picked after construction; each call makes a new Music
	 * object and puts it in music without releasing the previous one.
	 */
	public void loadBackgroundMusic(Context context) {
		try {
			MusicFactory.setAssetBasePath("mfx/");
			// nextInt(3) returns 0, 1 or 2, so each call picks one of the first three cases with
			// equal chance.
			int rand = new Random().nextInt(3);
			switch (rand) {
			case 0: music = MusicFactory.createMusicFromAsset(musicManager, context, "music01.ogg");break;
			case 1: music = MusicFactory.createMusicFromAsset(musicManager, context, "music02.ogg");break;
			case 2: music = MusicFactory.createMusicFromAsset(musicManager, context, "music03.ogg");break;
			default: music = MusicFactory.createMusicFromAsset(musicManager, context, "music04.ogg");break;
			}
			// Volume and looping are set only after a track loads; if the asset fails to open, the
			// IOException skips these lines and music keeps its earlier value, which is
			// null on the first call.
			music.setVolume(0.5f);
			music.setLooping(true);
		} catch (IOException e) {
			// A missing track is logged and the game carries on without music, so callers must
			// check music for null before playing it.
			Debug.e(e);
		}
	}
	
	/**
	 * Changes only the deck held by the existing CardTextureAtlas; no new atlas is registered with
	 * the TextureManager here.
	 */
	public void applyTheme(Context context, int id) {
		theme.changeDeck(context, id);
	}

	/**
	 * Lets other classes register their own textures with the same manager this class uses for its
	 * resources.
	 */
	public void loadTexture(ITexture texture) {
		textureManager.loadTexture(texture);
	}
}
