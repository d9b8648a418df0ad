/*
 * Keeps per-difficulty score totals and win counts for four players. The first three difficulty
 * slots are saved to the private SharedPreferences file "Big2", which GameSettings also uses.
 * levels holds four PlayerScores: indexes 0 to 2 match the Easy, Medium and Hard keys, and the
 * last slot has no keys and is the one resetGuest clears. loadScores and saveScores read and write
 * the same 24 keys, and resetScores clears all slots and saves at once. After release, every other
 * method fails on the null array or Context.
 */
package app.cards;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoreStore {
    /**
     * Size of levels; the loops in the constructor, release and resetScores all use it.
     */
    private static int levelCount = 4;
    /**
     * Index cleared by resetGuest; with levelCount 4 this is the last slot, the one without
     * stored keys.
     */
    private static int resetLevel = 3;
    private Context context;

    /**
     * The code here indexes 0 to 3 in totalScores and gamesWon, so each PlayerScores needs at
     * least four entries in both arrays.
     */
    public PlayerScores[] levels;
    public int winner;

    public ScoreStore(Context context) {
        levels = new PlayerScores[levelCount];
        this.context = context;
        for (int i = 0; i < levelCount; ++i)
            levels[i] = new PlayerScores();
    }

    public void release() {
        for (int i = 0; i < levelCount; ++i)
            levels[i] = null;
        // The slots are nulled before the array, and then the Context is dropped.
        levels = null;
        context = null;
    }

    public void loadScores() {
        SharedPreferences prefs = context.getSharedPreferences("Big2", Context.MODE_PRIVATE);

        // Missing keys read as 0, so a first run starts with zero totals and wins. Player numbers
        // in the key names are one higher than the array index: Player1 is index 0.
        levels[0].totalScores[0] = prefs.getInt("EasyPlayer1TotalScore", 0);
        levels[0].totalScores[1] = prefs.getInt("EasyPlayer2TotalScore", 0);
        levels[0].totalScores[2] = prefs.getInt("EasyPlayer3TotalScore", 0);
        levels[0].totalScores[3] = prefs.getInt("EasyPlayer4TotalScore", 0);

        levels[0].gamesWon[0] = prefs.getInt("EasyPlayer1GamesWon", 0);
        levels[0].gamesWon[1] = prefs.getInt("EasyPlayer2GamesWon", 0);
        levels[0].gamesWon[2] = prefs.getInt("EasyPlayer3GamesWon", 0);
        levels[0].gamesWon[3] = prefs.getInt("EasyPlayer4GamesWon", 0);

        levels[1].totalScores[0] = prefs.getInt("MediumPlayer1TotalScore", 0);
        levels[1].totalScores[1] = prefs.getInt("MediumPlayer2TotalScore", 0);
        levels[1].totalScores[2] = prefs.getInt("MediumPlayer3TotalScore", 0);
        levels[1].totalScores[3] = prefs.getInt("MediumPlayer4TotalScore", 0);

        levels[1].gamesWon[0] = prefs.getInt("MediumPlayer1GamesWon", 0);
        levels[1].gamesWon[1] = prefs.getInt("MediumPlayer2GamesWon", 0);
        levels[1].gamesWon[2] = prefs.getInt("MediumPlayer3GamesWon", 0);
        levels[1].gamesWon[3] = prefs.getInt("MediumPlayer4GamesWon", 0);

        levels[2].totalScores[0] = prefs.getInt("HardPlayer1TotalScore", 0);
        levels[2].totalScores[1] = prefs.getInt("HardPlayer2TotalScore", 0);
        levels[2].totalScores[2] = prefs.getInt("HardPlayer3TotalScore", 0);
        levels[2].totalScores[3] = prefs.getInt("HardPlayer4TotalScore", 0);

        levels[2].gamesWon[0] = prefs.getInt("HardPlayer1GamesWon", 0);
        levels[2].gamesWon[1] = prefs.getInt("HardPlayer2GamesWon", 0);
        levels[2].gamesWon[2] = prefs.getInt("HardPlayer3GamesWon", 0);
        levels[2].gamesWon[3] = prefs.getInt("HardPlayer4GamesWon", 0);
    }

    public void resetScores() {
        // Covers all four slots, including the unsaved one that resetGuest also clears. The save
        // that follows writes zeros only for slots 0 to 2, since the last slot has no keys.
        for (int i = 0; i < levelCount; ++i) {
            PlayerScores levelScores = levels[i];

            levelScores.totalScores[0] = 0;
            levelScores.totalScores[1] = 0;
            levelScores.totalScores[2] = 0;
            levelScores.totalScores[3] = 0;

            levelScores.gamesWon[0] = 0;
            levelScores.gamesWon[1] = 0;
            levelScores.gamesWon[2] = 0;
            levelScores.gamesWon[3] = 0;
        }

        // write reset scores to SharedPreferences
        saveScores();
    }

    public void resetGuest() {
        // Changes memory only. Nothing is saved here, and saveScores has no keys for this slot, so
        // the cleared values exist only in this object.
        PlayerScores levelScores = levels[resetLevel];

        levelScores.totalScores[0] = 0;
        levelScores.totalScores[1] = 0;
        levelScores.totalScores[2] = 0;
        levelScores.totalScores[3] = 0;

        levelScores.gamesWon[0] = 0;
        levelScores.gamesWon[1] = 0;
        levelScores.gamesWon[2] = 0;
        levelScores.gamesWon[3] = 0;
    }

    public void saveScores() {
        // Throws NullPointerException after release, because context is then null.
        SharedPreferences prefs = context.getSharedPreferences("Big2", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // Key names must match those in loadScores exactly, or saved values read back as 0.
        editor.putInt("EasyPlayer1TotalScore", levels[0].totalScores[0]);
        editor.putInt("EasyPlayer2TotalScore", levels[0].totalScores[1]);
        editor.putInt("EasyPlayer3TotalScore", levels[0].totalScores[2]);
        editor.putInt("EasyPlayer4TotalScore", levels[0].totalScores[3]);

        editor.putInt("EasyPlayer1GamesWon", levels[0].gamesWon[0]);
        editor.putInt("EasyPlayer2GamesWon", levels[0].gamesWon[1]);
        editor.putInt("EasyPlayer3GamesWon", levels[0].gamesWon[2]);
        editor.putInt("EasyPlayer4GamesWon", levels[0].gamesWon[3]);

        editor.putInt("MediumPlayer1TotalScore", levels[1].totalScores[0]);
        editor.putInt("MediumPlayer2TotalScore", levels[1].totalScores[1]);
        editor.putInt("MediumPlayer3TotalScore", levels[1].totalScores[2]);
        editor.putInt("MediumPlayer4TotalScore", levels[1].totalScores[3]);

        editor.putInt("MediumPlayer1GamesWon", levels[1].gamesWon[0]);
        editor.putInt("MediumPlayer2GamesWon", levels[1].gamesWon[1]);
        editor.putInt("MediumPlayer3GamesWon", levels[1].gamesWon[2]);
        editor.putInt("MediumPlayer4GamesWon", levels[1].gamesWon[3]);

        editor.putInt("HardPlayer1TotalScore", levels[2].totalScores[0]);
        editor.putInt("HardPlayer2TotalScore", levels[2].totalScores[1]);
        editor.putInt("HardPlayer3TotalScore", levels[2].totalScores[2]);
        editor.putInt("HardPlayer4TotalScore", levels[2].totalScores[3]);

        editor.putInt("HardPlayer1GamesWon", levels[2].gamesWon[0]);
        editor.putInt("HardPlayer2GamesWon", levels[2].gamesWon[1]);
        editor.putInt("HardPlayer3GamesWon", levels[2].gamesWon[2]);
        editor.putInt("HardPlayer4GamesWon", levels[2].gamesWon[3]);

        // commit blocks until the write completes. Only the keys put here change, so the settings
        // keys in the same file are left as they were.
        editor.commit();
    }
}
