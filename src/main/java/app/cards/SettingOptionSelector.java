/*
 * Adapts the settings scene's option selector for the card deck: a press plays the click sound
 * when sound is on, and each newly selected value is stored as cardDeckOption.
 */
package app.cards;

class SettingOptionSelector extends SettingsScene.TouchOptionSelector {
	final SettingsScene settingsScene;

	SettingOptionSelector(SettingsScene settingsScene, int selectAtStart, GameResources resources) {
		settingsScene.super(selectAtStart, resources);
		this.settingsScene=settingsScene;
	}

	@Override
	public void onPressed() {
		if(settingsScene.settings.sound){
			settingsScene.resources.buttonClickSound.play();
		}
	}

	@Override
	public void onValueSelected(int value) {
		settingsScene.settings.cardDeckOption = value;
	}

}
