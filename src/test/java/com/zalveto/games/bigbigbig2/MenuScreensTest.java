/*
 * Drives one game screen through the menus in a Robolectric sandbox. It covers the settings tabs
 * and their saved values, rule and sound changes against a saved single-player game, the help
 * pages, the about page and store links, the ad-free purchase, the banner, and back navigation.
 * Screen state comes from the lines of the drawn frame; flags come from the activity's fields by
 * reflection, or from a GameSettings loaded from the application.
 */
package com.zalveto.games.bigbigbig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;

import app.cards.GameSettings;
import app.game.BotPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private final GameScreens screens = new GameScreens();

	private float x(String text) {
		// Takes the left coordinate from a drawn line of the form "... at X,Y ...", so "at -12,40
		// size 80x40" gives -12.
		return Float.parseFloat(screens.find(text).replaceAll(".* at (-?[0-9]+),.*", "$1"));
	}

	private Intent startedIntent() {
		// Each call takes the next started activity from the shadow's queue, so it reads each
		// start only once.
		return Shadows.shadowOf(screens.host.activity()).getNextStartedActivity();
	}

	@Test
	public void settingsAreSavedAndAppliedOnBackAndSurviveARestart() {
		screens.launch();
		screens.tapOn("settings_icon");
		// first picks the first drawn "[ Medium ]" line, which is the difficulty option;
		// "difficulty" only labels a failure message.
		screens.tapAt(screens.first("[ Medium ]"), "difficulty", 0.5f, 0.5f);
		screens.tapOn("[ No ]");
		// The first bracketed option line now reads Hard, so one tap moved the difficulty on from
		// Medium.
		assertTrue(screens.first("[ ").contains("[ Hard ]"));
		screens.host.back();
		assertNotNull(screens.find("local_game_button"));

		// A fresh GameSettings loaded from the application shows that the values were saved on
		// back, not only held by the activity.
		GameSettings saved = new GameSettings(RuntimeEnvironment.getApplication());
		saved.load();
		assertEquals(2, saved.gameDifficulty);
		assertTrue(saved.swapButtons);

		screens.host.close();
		screens.launch();
		screens.startSinglePlayer();
		screens.waitForTurn();
		assertEquals(BotPlayer.Difficulty.Hard, screens.engine().state.difficulty);
		// With the buttons swapped, Play is drawn to the right of Pass.
		assertTrue(x("playbutton") > x("passbutton"));
	}

	@Test
	public void aRulesChangeDropsTheSavedGame() {
		screens.launch();
		screens.startSinglePlayer();
		screens.waitForTurn();
		// Closing in mid-game leaves a saved game behind for the next launch.
		screens.host.close();

		screens.launch();
		screens.tapOn("settings_icon");
		screens.tapOn("game_rules_tab");
		screens.tapOn("[ Hong Kong ]");
		screens.host.back();
		screens.tapOn("local_game_button");
		screens.tapOn("single_player_button");
		// With the rules changed, starting single player no longer offers Yes to resume the saved
		// game.
		assertFalse(screens.offers("Yes"));
	}

	@Test
	public void aTapOnABlankSpotChangesNoOptionOfAnotherTab() {
		screens.launch();
		screens.tapOn("settings_icon");
		// The whole drawn line is kept, so the comparison below also catches any change in its
		// position or text.
		String autoPass = screens.find("[ Off ]");
		screens.tapOn("graphics_tab");
		// Taps on the graphics tab at the spot where Auto pass sat on the general tab.
		screens.tapAt(autoPass, "where Auto pass sits", 0.5f, 0.5f);
		screens.tapOn("general_tab");
		assertEquals(autoPass, screens.find("[ Off ]"));
		assertFalse(((GameSettings) ReflectionHelpers.getField(screens.host.activity(), "gameSettings")).autoPass);
	}

	@Test
	public void settingsShowTheRulesChosenAtTheFirstGameAndASoundChangeKeepsTheGame() {
		screens.launch();
		screens.tapOn("settings_icon");
		screens.host.back();
		screens.tapOn("local_game_button");
		screens.tapOn("single_player_button");
		// The first game asks for the rules, and Taiwan is chosen here.
		screens.host.press("Taiwan");
		screens.closeInstructions();
		screens.waitForTurn();
		screens.host.back();

		screens.tapOn("settings_icon");
		screens.tapOn("game_rules_tab");
		assertNotNull(screens.find("[ Taiwan ]"));
		screens.tapOn("general_tab");
		screens.tapOn("[ On ]");
		screens.host.back();
		screens.tapOn("local_game_button");
		screens.tapOn("single_player_button");
		// Yes is still offered after the sound change, so the saved game was kept.
		assertTrue(screens.offers("Yes"));
	}

	@Test
	public void aboutOpensAndItsPrivacyLinkOpensTheBrowser() {
		screens.launch();
		screens.tapOn("about_icon");
		assertNotNull(screens.find("headless_frame"));
		screens.tapOn("Privacy policy");
		Intent intent = startedIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the https scheme is checked, not the full address.
		assertTrue(intent.getDataString().startsWith("https://"));
	}

	@Test
	public void helpShowsTheRulesPageByPage() {
		screens.launch();
		screens.tapOn("help_icon");
		String firstPage = screens.find("Text \"Big Two is played");
		assertNotNull(firstPage);
		screens.tapOn("rightbutton");
		assertNull(screens.find("Text \"Big Two is played"));
		screens.tapOn("leftbutton");
		// Comparing the whole line shows that the first page came back with the same text and
		// position.
		assertEquals(firstPage, screens.find("Text \"Big Two is played"));
	}

	@Test
	public void moreGamesOpensTheStoreSearch() {
		screens.launch();
		screens.tapOn("more_games_icon");
		assertTrue(startedIntent().getDataString().startsWith("market://search"));
	}

	@Test
	public void removeAdsGetsTheUnpaidAnswerAndTheAdsStay() {
		screens.launch();
		screens.tapOn("remove_ads_button");
		assertEquals("No ad-free purchase was found.", screens.host.latestToast());
		assertNotNull(screens.find("remove_ads_button"));
		// The activity's adFree flag stays false after the unpaid answer.
		assertFalse((Boolean) ReflectionHelpers.getField(screens.host.activity(), "adFree"));
	}

	@Test
	public void theBannerShowsOnTheGameAndHidesOnTheMenu() {
		screens.launch();
		View banner = ReflectionHelpers.getField(screens.host.activity(), "bannerAd");
		// On the menu the banner keeps its layout space but is not drawn.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		screens.startSinglePlayer();
		screens.waitForTurn();
		assertEquals(View.VISIBLE, banner.getVisibility());
		screens.host.back();
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void backClosesEachScreen() {
		screens.launch();
		screens.tapOn("local_game_button");
		screens.host.back();
		assertNotNull(screens.find("online_game_button"));
		for (String icon : new String[] { "settings_icon", "help_icon", "about_icon" }) {
			screens.tapOn(icon);
			// While an icon's screen is open, the main menu's online button is not drawn.
			assertNull(screens.find("online_game_button"));
			screens.host.back();
			// The icon name serves as the failure message, naming the screen that back did not
			// close.
			assertNotNull(icon, screens.find("online_game_button"));
		}
		screens.startSinglePlayer();
		screens.host.back();
		assertNotNull(screens.find("online_game_button"));
	}
}
