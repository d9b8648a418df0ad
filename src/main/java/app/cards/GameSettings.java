/*
 * Holds the game's user options as public fields and moves them to and from the private
 * SharedPreferences file "Big2", the same file ScoreStore uses for scores. load overwrites all
 * twenty fields from stored keys, and save writes all twenty back and commits. clone copies every
 * option into a new object that shares the same Context. load and save both need that Context, so
 * neither works after releaseContext.
 */
package app.cards;

import android.content.Context;
import android.content.SharedPreferences;

import app.game.ComparisonMode;
import app.game.FiveCardRanking;
import app.game.GameVariant;

public class GameSettings {
    /**
     * These initial values stand only until load runs, and several of them differ from the
     * fallbacks load uses when a key is missing.
     */
    public int gameSpeed = 1;
    public int gameDifficulty = 1;
    public boolean sound = true;
    public boolean music = true;
    public boolean autoPass = false;
    public boolean animation = true;
    public boolean showInstructions = true;
    public boolean winnerPlayFirst = false;
    public int variant = 1;
    public boolean clubSmallestSuit = false;
    public int flushRankingOption = ComparisonMode.DEFAULT;
    public int straightRankingOption = GameVariant.DEFAULT;
    public int fiveCardOption = FiveCardRanking.DEFAULT;
    /**
     * Starts false here, but load falls back to true for AllowFlushes and AllowTriplets. A device
     * with no saved settings therefore allows both once load has run.
     */
    public boolean allowFlushes = false;
    public boolean allowTriplets = false;
    public boolean allowTwoPairs = false;
    public boolean mustPlayBiggestWhenNextPlayerLastCard = false;
    /**
     * Starts at 1 here, but load falls back to 0 when the key is absent.
     */
    public int cardDeckOption = 1;
    public int backgroundOption = 0;
    public boolean swapButtons = false;

    /**
     * Used only to reach SharedPreferences; releaseContext drops it.
     */
    private Context context;

    public GameSettings(Context context) {
        this.context = context;
    }

    public void load() {
        // Each getter returns its second argument when the key has never been saved. If a key was
        // stored with a different type, the getter throws ClassCastException.
        SharedPreferences prefs = context.getSharedPreferences("Big2", Context.MODE_PRIVATE);
        gameSpeed = prefs.getInt("GameSpeed", 1);
        gameDifficulty = prefs.getInt("GameDifficulty", 1);
        sound = prefs.getBoolean("Sound", true);
        music = prefs.getBoolean("Music", true);
        showInstructions = prefs.getBoolean("ShowGameInstructions", true);
        autoPass = prefs.getBoolean("AutoPass", false);
        animation = prefs.getBoolean("Animation", true);
        winnerPlayFirst = prefs.getBoolean("WinnerPlayFirst", false);
        variant = prefs.getInt("Variant", 1);
        clubSmallestSuit = prefs.getBoolean("IsClubSmallestSuit", false);
        flushRankingOption = prefs.getInt("FlushRankingOption", ComparisonMode.DEFAULT);
        straightRankingOption = prefs.getInt("StraightRankingOption", GameVariant.DEFAULT);
        fiveCardOption = prefs.getInt("FiveCardOption", FiveCardRanking.DEFAULT);
        allowFlushes = prefs.getBoolean("AllowFlushes", true);
        allowTriplets = prefs.getBoolean("AllowTriplets", true);
        allowTwoPairs = prefs.getBoolean("AllowTwoPairs", false);
        mustPlayBiggestWhenNextPlayerLastCard = prefs.getBoolean("MustPlayBiggestWhenNextPlayerLastCard", false);
        cardDeckOption = prefs.getInt("CardDeckOption", 0);
        backgroundOption = prefs.getInt("BackgroundOption", 0);
        swapButtons = prefs.getBoolean("SwapButtons", false);
    }

    public void save() {
        SharedPreferences prefs = context.getSharedPreferences("Big2", Context.MODE_PRIVATE);
        // All puts go into one editor, so the single commit at the end writes them together.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("GameSpeed", gameSpeed);
        editor.putInt("GameDifficulty", gameDifficulty);
        editor.putBoolean("Sound", sound);
        editor.putBoolean("Music", music);
        editor.putBoolean("ShowGameInstructions", showInstructions);
        editor.putBoolean("AutoPass", autoPass);
        editor.putBoolean("Animation", animation);
        editor.putBoolean("WinnerPlayFirst", winnerPlayFirst);
        editor.putInt("Variant", variant);
        editor.putBoolean("IsClubSmallestSuit", clubSmallestSuit);
        editor.putInt("FlushRankingOption", flushRankingOption);
        editor.putInt("StraightRankingOption", straightRankingOption);
        editor.putInt("FiveCardOption", fiveCardOption);
        editor.putBoolean("AllowFlushes", allowFlushes);
        editor.putBoolean("AllowTriplets", allowTriplets);
        editor.putBoolean("AllowTwoPairs", allowTwoPairs);
        editor.putBoolean("MustPlayBiggestWhenNextPlayerLastCard", mustPlayBiggestWhenNextPlayerLastCard);
        editor.putInt("CardDeckOption", cardDeckOption);
        editor.putInt("BackgroundOption", backgroundOption);
        editor.putBoolean("SwapButtons", swapButtons);
        // commit writes to storage before returning and blocks the calling thread while it does.
        editor.commit();
    }

    @Override
    public GameSettings clone() {
        GameSettings copy = new GameSettings(context);
        copy.allowFlushes = this.allowFlushes;
        copy.allowTriplets = this.allowTriplets;
        copy.allowTwoPairs = this.allowTwoPairs;
        copy.mustPlayBiggestWhenNextPlayerLastCard = this.mustPlayBiggestWhenNextPlayerLastCard;
        copy.animation = this.animation;
        copy.autoPass = this.autoPass;
        copy.fiveCardOption = this.fiveCardOption;
        copy.flushRankingOption = this.flushRankingOption;
        copy.gameDifficulty = this.gameDifficulty;
        copy.gameSpeed = this.gameSpeed;
        copy.clubSmallestSuit = this.clubSmallestSuit;
        copy.music = this.music;
        copy.showInstructions = this.showInstructions;
        copy.sound = this.sound;
        copy.straightRankingOption = this.straightRankingOption;
        copy.variant = this.variant;
        copy.winnerPlayFirst = this.winnerPlayFirst;
        copy.cardDeckOption = this.cardDeckOption;
        copy.backgroundOption = this.backgroundOption;
        copy.swapButtons = this.swapButtons;
        return copy;
    }

    /**
     * After this, load and save throw NullPointerException. clone still works and passes the null
     * Context to the copy.
     */
    public void releaseContext() {
        context = null;
    }
}
