/*
 * Draws and drives a four-seat card table on a camera-fixed layer. The player's hand is slot 0 and
 * three draw piles are slots 1 to 3, alongside pass and play buttons, rank popups, one flying
 * label per slot and a tappable turn indicator. Touches on the buttons, the indicator and the hand
 * become GameplayListener calls, while the game's controller pushes results back through public
 * methods keyed by slot. The constructor builds the layers, buttons and boards, and dealHands must
 * run before any indicator method because it creates the indicator. fadeOut clears the shared
 * popup, flight and board state and then runs its callback, ready for the next deal.
 */
package com.zalveto.games.bigbigbig2;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.ease.EaseStrongIn;
import org.anddev.andengine.util.modifier.ease.EaseStrongOut;

import app.game.BotPlayer;
import app.cards.CardHand;
import app.cards.DeckManager;
import app.cards.DrawPile;
import app.cards.GameResources;
import app.cards.GameSettings;
import app.cards.IndicatorSprite;
import app.cards.TouchButtonSprite;

public class GameplayScene extends CameraScene {


    private GameResources resources;
    /**
     * The sound and animation flags are checked each time a sound or flight is about to start,
     * while swapButtons is only read when the buttons are laid out during construction.
     */
    private GameSettings options;

    /**
     * Button anchors as camera fractions: with an 800x480 camera the primary point is (616, 192)
     * and the secondary point is (184, 192).
     */
    private float primaryX;
    private float primaryY;
    private float secondaryX;
    private float secondaryY;
    private TouchButtonSprite playButton;
    private TouchButtonSprite passButton;

    /**
     * Rank labels for ranks 1 to 6; any other rank has no entry, so showPopup then only hides the
     * previous label.
     */
    private HashMap<Integer, Sprite> popups;
    private TimerHandler popupTimer;

    /**
     * Null until the first dealHands; showIndicatorAt, setIndicatorState and hideIndicator all
     * dereference it.
     */
    private IndicatorSprite indicator;
    private boolean indicatorEnabled = false;
    /**
     * Per-slot indicator positions, rewritten by every createIndicator call.
     */
    private float[] slotX;
    private float[] slotY;

    /**
     * Label currently or last shown by showPopup, hidden by the repeating timer and by fadeOut;
     * null when the last requested rank had no label.
     */
    private Sprite popupSprite = null;

    /**
     * Created lazily by flyInSprite, one sequence per slot, and reused on later flights of that
     * slot.
     */
    private IEntityModifier[] flightModifiers;
    private Sprite[] flyingSprites;
    private boolean[] launched;

    /**
     * May be null; every callback site checks it before calling.
     */
    private GameplayListener listener;

    /**
     * Attached to the scene in this order, so effects draw over the buttons and the buttons draw
     * over the cards.
     */
    private Entity boardLayer = new Entity();
    private Entity buttonLayer = new Entity();
    private Entity effectLayer = new Entity();

    // INTERFACE //

    public static interface GameplayListener {
        /**
         * Receives the selected card ids when the play button is released with a non-null
         * selection.
         */
        public void onPlaySelected(int[] cards);
        /**
         * Receives the current selection after a card is released on the hand, but only while the
         * play button is visible.
         */
        public void onStateChanged(int[] cards);
        /**
         * Called when the indicator is tapped, after the buttons have been hidden.
         */
        public void onHint();
        /**
         * Called after the pass button is released and both buttons are hidden.
         */
        public void onPass();
        /**
         * Forwarded from the hand's onPlay.
         */
        public void onBoardUpdated();
    }

    // AREA CARDS //

    private DeckManager deckManager;

    /**
     * Slot 0 is the hand and the three piles are slots 1 to 3; all four are built with the same
     * deckManager.
     */
    private CardHand board;
    private DrawPile boardSlot1;
    private DrawPile boardSlot2;
    private DrawPile boardSlot3;

    ///////////
    // SETUP //
    ///////////

    public GameplayScene(Camera physicsCamera, Context context, GameResources gameResources, GameSettings gameOptions, GameplayListener gameplayListener) {

        super(physicsCamera);
        resources = gameResources;
        options = gameOptions;
        listener = gameplayListener;

        setBackgroundEnabled(false);
        setOnAreaTouchTraversalFrontToBack();
        // With binding on, the area that received a touch-down also gets that touch's later
        // events, so a button still sees its release.
        setTouchAreaBindingEnabled(true);

        primaryX = physicsCamera.getWidth() * 0.77f;
        primaryY = physicsCamera.getHeight() * 0.4f;
        secondaryX = physicsCamera.getWidth() * 0.23f;
        secondaryY = physicsCamera.getHeight() * 0.4f;

        // The buttons are created after the anchors because their layout methods read primaryX
        // through secondaryY.
        playButton = createPlayButton();
        passButton = createPassButton();
        createPopups();
        createFlyingSprites();
        // The indicator returned here is discarded; only the slot position arrays are kept, and
        // the first dealHands builds the indicator that is actually used.
        createIndicator();

        attachChild(boardLayer);
        attachChild(buttonLayer);
        attachChild(effectLayer);

        deckManager = new DeckManager(
                gameResources.theme.getCardFaces(),
                gameResources.theme.getCardBack(),
                gameResources.theme.getCardOverlay());

        // deckManager must exist before this call because every board is handed the same
        // instance.
        createBoards(context);

    }

    /**
     * Right-aligns the button to the primary point, so with primaryX 616 and a 150-wide button it
     * sits at x 466; with swapButtons set it starts at the secondary point instead. The scaled
     * width is used, so the 0.9 scale applied before layout counts.
     */
    private void layoutPrimaryButton(final TouchButtonSprite button) {
        float targetX = primaryX - button.getWidthScaled();
        float targetY = primaryY;
        if (options.swapButtons) {
            targetX = secondaryX;
            targetY = secondaryY;
        }
        button.setPosition(targetX, targetY);
    }

    /**
     * Mirror of layoutPrimaryButton: left edge at the secondary point, or right-aligned to the
     * primary point when swapped.
     */
    private void layoutSecondaryButton(final TouchButtonSprite button) {
        float targetX = secondaryX;
        float targetY = secondaryY;
        if (options.swapButtons) {
            targetX = primaryX - button.getWidthScaled();
            targetY = primaryY;
        }
        button.setPosition(targetX, targetY);
    }

    /**
     * Reports the hand's selection only while the play button is shown, which is from
     * setButtonsEnabled until hideButtons; the draw sound plays either way when sound is on.
     */
    private void notifyBoardUpdated() {
        if (playButton.isVisible()) {
            int[] state = board.getSelectedCards();
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
        if (options.sound) {
            resources.drawCardSound.play();
        }
    }

    /////////////
    // LAYOUTS //
    /////////////

    private void createFlyingSprites() {

        // One flag per slot 0-3, so each slot's label flies at most once until fadeOut
        // clears the flags.
        launched = new boolean[4];
        launched[0] = false;
        launched[1] = false;
        launched[2] = false;
        launched[3] = false;

        flyingSprites = new Sprite[4];
        for (int i = 0; i < 4; i++) {
            // Parked off-screen at -300 and hidden until flyInSprite moves them; all four use the
            // last-card label texture.
            flyingSprites[i] = new Sprite(-300, -300, resources.lastCardLabel);
            flyingSprites[i].setVisible(false);
            effectLayer.attachChild(flyingSprites[i]);
        }
    }

    /////////////
    // BUTTONS //
    /////////////

    private TouchButtonSprite createPassButton() {

        // A press only plays the click; the pass action fires on release.
        TouchButtonSprite passButton = new TouchButtonSprite(0, 0, resources.passButton) {

            @Override
            public void onPress() {
                if (options.sound) {
                    resources.buttonClickSound.play();
                }
            }

            @Override
            public void onRelease() {
                onPassPressed();
            }

        };
        // An exact 640-wide camera shrinks the button to 90% before layout, which then uses the
        // scaled width.
        if (getCamera().getWidth() == 640) {
            passButton.setScale(0.9f);
        }

        passButton.setVisible(false);
        passButton.setButtonEnabled(false);
        // Pass takes the primary point unless swapButtons is set.
        layoutPrimaryButton(passButton);

        buttonLayer.attachChild(passButton);
        registerTouchArea(passButton);

        return passButton;

    }

    private TouchButtonSprite createPlayButton() {

        TouchButtonSprite playButton = new TouchButtonSprite(0, 0, resources.playButton) {

            @Override
            public void onPress() {
                if (options.sound) {
                    resources.buttonClickSound.play();
                }
            }

            @Override
            public void onRelease() {
                onPlayPressed();
            }

        };
        if (getCamera().getWidth() == 640) {
            playButton.setScale(0.9f);
        }

        playButton.setVisible(false);
        playButton.setButtonEnabled(false);
        // Play takes the secondary point, opposite pass.
        layoutSecondaryButton(playButton);

        buttonLayer.attachChild(playButton);
        registerTouchArea(playButton);

        return playButton;

    }

    ///////////////////
    // DECOR ELEMENT //
    ///////////////////

    private void createPopups() {

        // Hand rank labels, keyed by rank.
        popups = new HashMap<Integer, Sprite>();
        // Keys are the ranks that updateBoard passes to showPopup; insertion order does not
        // matter.
        popups.put(1, new Sprite(0,0, resources.twoPairsLabel));
        popups.put(3, new Sprite(0,0, resources.flushLabel));
        popups.put(5, new Sprite(0,0, resources.fourOfAKindLabel));
        popups.put(4, new Sprite(0,0, resources.fullHouseLabel));
        popups.put(2, new Sprite(0,0, resources.straightLabel));
        popups.put(6, new Sprite(0,0, resources.straightFlushLabel));

        // Every label starts hidden on the effect layer, so only showPopup makes one visible.
        Iterator<Sprite> i = popups.values().iterator();
        Sprite label;
        while (i.hasNext()) {
            label = i.next();
            label.setVisible(false);
            effectLayer.attachChild(label);
        }

        // A repeating one-second timer that hides the current popup; showPopup resets and
        // registers it, and fadeOut drops it by clearing update handlers.
        popupTimer = new TimerHandler(1.0f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // Each tick hides whichever label is current, so a label that is not shown again
                // disappears within a second.
                if (popupSprite != null) {
                    popupSprite.setVisible(false);
                }
            }
        });

    }

    /**
     * Builds a fresh indicator and rewrites slotX and slotY from the camera size and this
     * indicator's width; the returned sprite is only kept when dealHands makes the call.
     */
    private IndicatorSprite createIndicator() {

        IndicatorSprite indicatorSprite = new IndicatorSprite(12, 0, 0) {
            @Override
            public void onTap() {
                onIndicatorTapped();
            }
        };

        // Slots 0 and 2 are centred horizontally; slot 1 is right-aligned to 90% of the width and
        // slot 3 starts at 10%.
        float overheadWidth = (getCamera().getWidth() - indicatorSprite.getWidth()) * 0.5f;
        float overheadHeight = getCamera().getHeight() * 0.6f;
        float leftWidth = getCamera().getWidth() * 0.9f - indicatorSprite.getWidth();
        float leftHeight = getCamera().getHeight() * 0.5f;
        float rightWidth = getCamera().getWidth() * 0.1f;
        float rightHeight = leftHeight;
        float bottomHeight = getCamera().getHeight() * 0.3f;

        // With an 800x480 camera and a 100-wide indicator: slot 0 at (350, 288), slot 1 at (620,
        // 240), slot 2 at (350, 144) and slot 3 at (80, 240).
        slotX = new float[4];
        slotY = new float[4];
        slotX[0] = overheadWidth;
        slotY[0] = overheadHeight;
        slotX[1] = leftWidth;
        slotY[1] = leftHeight;
        slotX[2] = overheadWidth;
        slotY[2] = bottomHeight;
        slotX[3] = rightWidth;
        slotY[3] = rightHeight;

        return indicatorSprite;

    }

    ////////////
    // EVENTS //
    ////////////

    private void hideButtons() {
        // Does nothing until both buttons exist. The touch areas are unregistered as well as
        // disabled, so hidden buttons cannot react.
        if (passButton == null || playButton == null) {
            return;
        }
        unregisterTouchArea(passButton);
        unregisterTouchArea(playButton);
        passButton.setVisible(false);
        playButton.setVisible(false);
        passButton.setButtonEnabled(false);
        playButton.setButtonEnabled(false);
    }

    /**
     * The buttons are hidden before the listener runs, so a listener that shows them again with
     * setButtonsEnabled is not undone.
     */
    private void onPassPressed() {
        passButton.setButtonEnabled(false);
        hideButtons();
        if (indicatorEnabled) {
            indicator.hide();
        }
        if (listener != null) {
            listener.onPass();
        }
    }

    /**
     * A null selection leaves the buttons shown and the listener unnotified.
     */
    private void onPlayPressed() {
        int[] selectedCards = board.getSelectedCards();
        if (selectedCards == null) {
            return;
        }
        playButton.setButtonEnabled(false);
        hideButtons();
        if (indicatorEnabled) {
            indicator.hide();
        }
        if (listener != null) {
            listener.onPlaySelected(selectedCards);
        }
    }

    /**
     * Unlike pass and play, this leaves the indicator visible.
     */
    private void onIndicatorTapped() {
        hideButtons();
        if (listener != null) {
            listener.onHint();
        }
    }

    ////////////////////
    // PUBLIC METHODS //
    ////////////////////

    public static interface CompletionCallback {
        public void onComplete();
    }

    /**
     * Resets the table for a new deal. clearUpdateHandlers also drops the popup timer and any
     * pending dealHands submit timer, the launched flags are cleared so each slot's label can fly
     * again, and the deck is reset before the boards are emptied. onReset runs synchronously at
     * the end and must not be null.
     */
    public void fadeOut(final CompletionCallback onReset) {

        clearChildScene();
        clearUpdateHandlers();
        hideButtons();

        if (popupSprite != null) {
            popupSprite.setVisible(false);
            popupSprite.clearEntityModifiers();
        }

        for (int i = 0; i < launched.length; i++) {
            launched[i] = false;
        }

        for (Entity flyingSprite : flyingSprites) {
            flyingSprite.setVisible(false);
            // Stops any label mid-flight; the next flyInSprite for that slot resets its stored
            // sequence and registers it again.
            flyingSprite.clearEntityModifiers();
        }

        deckManager.resetDeck();
        if (board != null) board.clearCards(this);
        if (boardSlot1 != null) boardSlot1.clear();
        if (boardSlot2 != null) boardSlot2.clear();
        if (boardSlot3 != null) boardSlot3.clear();

        setVisible(true);
        onReset.onComplete();

    }

    /**
     * Forwards the flag to setAnimate on each board that exists and keeps no locked state of its
     * own.
     */
    public void lockAllBoards(final boolean locked) {
        if (board != null) board.setAnimate(locked);
        if (boardSlot1 != null) boardSlot1.setAnimate(locked);
        if (boardSlot2 != null) boardSlot2.setAnimate(locked);
        if (boardSlot3 != null) boardSlot3.setAnimate(locked);
    }


    /**
     * Shows both buttons and registers their touch areas. Each button's enabled state is set
     * separately, so play can be shown disabled while pass is enabled.
     */
    public void setButtonsEnabled(final boolean confirmEnabled, final boolean clearEnabled) {

        if (passButton == null || playButton == null) {
            return;
        }

        playButton.setButtonEnabled(confirmEnabled);
        playButton.setVisible(true);
        passButton.setButtonEnabled(clearEnabled);
        passButton.setVisible(true);
        registerTouchArea(passButton);
        registerTouchArea(playButton);

    }

    /**
     * Flies the slot's last-card label in from the left, holds it for one second and moves it out
     * past the right edge. Does nothing when animation is off or that slot has already flown since
     * the last fadeOut; slot must be 0 to 3.
     */
    public void flyInSprite(final int slot) {

        if (!options.animation) {
            return;
        }
        if (launched[slot]) {
            return;
        }

        launched[slot] = true;

        if (flightModifiers == null) {
            flightModifiers = new SequenceEntityModifier[4];
        }

        float spriteWidth = resources.lastCardLabel.getWidth();
        float spriteHeight = resources.lastCardLabel.getHeight();
        // Flights start just off the left edge. For slot 1 with an 800x480 camera and a 100x40
        // label, x2 = 680 - 50 = 630, y2 = 192 - 20 = 172, entry takes 0.5 s and exit 0.1 s.
        float x1 = -spriteWidth;
        float x2 = 0, y2 = 0;
        float duration1 = 0;
        float duration2 = 0;


        if (slot == 0) {
            x2 = getCamera().getWidth()/2.0f - spriteWidth/2.0f;
            y2 = getCamera().getHeight() * 0.6f;
            duration1 = 0.5f;
            duration2 = 0.5f;
        }
        else if (slot == 1) {
            x2 = getCamera().getWidth() * 0.85f - spriteWidth/2.0f;
            y2 = getCamera().getHeight() * 0.4f - spriteHeight/2.0f;
            duration1 = 0.5f;
            duration2 = 0.1f;
        }
        else if (slot == 2) {
            x2 = getCamera().getWidth()/2.0f - spriteWidth/2.0f;
            y2 = getCamera().getHeight() * 0.25f;
            duration1 = 0.5f;
            duration2 = 0.5f;
        }
        else if (slot == 3) {
            x2 = getCamera().getWidth() * 0.15f - spriteWidth/2.0f;
            y2 = getCamera().getHeight() * 0.4f - spriteHeight/2.0f;
            duration1 = 0.25f;
            duration2 = 0.75f;
        }

        // The exit ends at the camera width, fully off the right edge.
        float x3 = getCamera().getWidth();

        IEntityModifier modifier = flightModifiers[slot];

        if (modifier == null) {
            modifier = new SequenceEntityModifier(
                    new MoveModifier(duration1, x1, x2, y2, y2, EaseStrongIn.getInstance()),
                    new DelayModifier(1.0f),
                    new MoveModifier(duration2, x2, x3, y2, y2, EaseStrongOut.getInstance()));
            flightModifiers[slot] = (SequenceEntityModifier) modifier;
            // A finished sequence unregisters itself, which is why a later flight can reset it and
            // register it again below.
            flightModifiers[slot].setRemoveWhenFinished(true);
        }
        else {
            // Rewinds the stored sequence; its positions and durations stay the ones built on this
            // slot's first flight.
            modifier.reset();
        }

        flyingSprites[slot].setVisible(true);
        flyingSprites[slot].registerEntityModifier(flightModifiers[slot]);

    }

    /**
     * Shows the label for a rank centred on the camera and restarts the one-second hide timer; the
     * previous label is hidden first either way.
     */
    public void showPopup(final int slot) {
        if (popupSprite != null) {
            popupSprite.setVisible(false);
        }
        // The assignment leaves popupSprite null for a rank without a label, so the timer then
        // hides nothing.
        if ((popupSprite = popups.get(slot)) == null) {
            return;
        }
        float x = getCamera().getWidth()/2.0f - popupSprite.getWidth()/2.0f;
        float y = getCamera().getHeight()/2.0f - popupSprite.getHeight()/2.0f;
        popupSprite.setPosition(x, y);
        popupSprite.setVisible(true);
        // Unregistering before registering keeps the timer from being added twice when popups come
        // back to back, and reset restarts its one-second count.
        unregisterUpdateHandler(popupTimer);
        popupTimer.reset();
        registerUpdateHandler(popupTimer);
    }

    /**
     * Uses the indicator built in dealHands, so this must not be called before dealHands.
     */
    public void showIndicatorAt(final int slot) {
        indicator.setPosition(slotX[slot], slotY[slot]);
        indicator.show();
    }

    /**
     * Calls showBack on the board for slot 0 to 3 and ignores any other value.
     */
    public void clearBoard(final int slot) {
        switch (slot) {
            case 0:
                board.showBack();
                break;
            case 1:
                boardSlot1.showBack();
                break;
            case 2:
                boardSlot2.showBack();
                break;
            case 3:
                boardSlot3.showBack();
                break;
        }
    }

    // CARDS //

    public void createBoards(Context context) {

        // The hand reports plays to onBoardUpdated and card releases to notifyBoardUpdated; each
        // pile below gets its own pass label (right, top, left).
        board = new CardHand(0, (int)getCamera().getWidth(), (int)getCamera().getHeight(),
                resources.theme.getCardFaces(), resources.theme.getCardBack(), resources.theme.getCardOverlay(),
                resources.passLabelBottom, resources.spotlight, resources.fontTiny, "", deckManager) {
            @Override
            public void onPlay() {
                if (listener != null) listener.onBoardUpdated();
            }
            @Override
            public void onCardReleased() {
                notifyBoardUpdated();
            }
        };
        boardLayer.attachChild(board);

        boardSlot1 = new DrawPile(13, 3, (int)getCamera().getWidth(), (int)getCamera().getHeight(),
                resources.theme.getCardFaces(), resources.theme.getCardBack(), resources.theme.getCardOverlay(),
                resources.passLabelRight, resources.spotlight, resources.fontTiny, "", deckManager);
        boardLayer.attachChild(boardSlot1);

        boardSlot2 = new DrawPile(13, 2, (int)getCamera().getWidth(), (int)getCamera().getHeight(),
                resources.theme.getCardFaces(), resources.theme.getCardBack(), resources.theme.getCardOverlay(),
                resources.passLabelTop, resources.spotlight, resources.fontTiny, "", deckManager);
        boardLayer.attachChild(boardSlot2);

        boardSlot3 = new DrawPile(13, 1, (int)getCamera().getWidth(), (int)getCamera().getHeight(),
                resources.theme.getCardFaces(), resources.theme.getCardBack(), resources.theme.getCardOverlay(),
                resources.passLabelLeft, resources.spotlight, resources.fontTiny, "", deckManager);
        boardLayer.attachChild(boardSlot3);

    }

    /**
     * Calls showBack on the given slot only, but always sorts gameLog rows 1 to 3 with
     * BotPlayer.sortBySuit and deals them into piles 1 to 3, whichever slot is given. gameLog
     * needs at least four rows, and row 0 is not read.
     */
    public void applyBoardResult(final int slot, final float delay, int[][] gameLog) {

        // Clear card facings.
        switch (slot) {
            case 0:
                board.showBack();
                break;
            case 1:
                boardSlot1.showBack();
                break;
            case 2:
                boardSlot2.showBack();
                break;
            case 3:
                boardSlot3.showBack();
                break;
        }

        BotPlayer.sortBySuit(gameLog[1]);
        BotPlayer.sortBySuit(gameLog[2]);
        BotPlayer.sortBySuit(gameLog[3]);

        boardSlot1.dealCardsByIds(gameLog[1]);
        boardSlot2.dealCardsByIds(gameLog[2]);
        boardSlot3.dealCardsByIds(gameLog[3]);

    }

    /**
     * Must be called after createBoards. The first call creates and attaches the indicator.
     */
    public void dealHands(final Scene mainScene, int[] initialCards, final boolean allowAnimation) {

        // Loads the hand into the main scene and sets each pile's count to 13.
        board.initCards(mainScene, initialCards);
        boardSlot1.setCardCount(13);
        boardSlot2.setCardCount(13);
        boardSlot3.setCardCount(13);

        board.setAnimate(allowAnimation);
        boardSlot1.setAnimate(allowAnimation);
        boardSlot2.setAnimate(allowAnimation);
        boardSlot3.setAnimate(allowAnimation);

        // Later calls reuse the same indicator but still recentre it at mid-width and 40% of the
        // height.
        if (indicator == null) {
            indicator = createIndicator();
            boardLayer.attachChild(indicator);
            registerTouchArea(indicator);
        }
        indicator.setPosition((getCamera().getWidth() - indicator.getWidth()) * 0.5f, getCamera().getHeight() * 0.4f - indicator.getHeight() * 0.5f);

        // With animation the selection is submitted once after 0.25 s by a one-shot timer, which
        // fadeOut cancels if it runs first; otherwise it is submitted at once.
        if (allowAnimation) {
            registerUpdateHandler(new TimerHandler(0.25f, new ITimerCallback() {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {
                    board.submitSelection();
                }
            }));
        }
        else {
            board.submitSelection();
        }

    }

    /**
     * A null boardCards only highlights the slot's board, with the place sound. Otherwise the
     * alternate sound plays, the cards are removed from the hand for slot 0 or replace the cards
     * of pile 1 to 3, and showPopup receives the rank.
     */
    public void updateBoard(final int slot, int[] boardCards, final int rank, final boolean allowSound) {

        if (boardCards == null) {
            if (options.sound && allowSound) {
                resources.placeCardSound.play();
            }
            switch (slot) {
                case 0:
                    board.showHighlight();
                    break;
                case 1:
                    boardSlot1.showHighlight();
                    break;
                case 2:
                    boardSlot2.showHighlight();
                    break;
                case 3:
                    boardSlot3.showHighlight();
                    break;
            }
        }
        else {
            if (options.sound && allowSound) {
                resources.placeCardAltSound.play();
            }
            switch (slot) {
                case 0:
                    board.removeCards(this, boardCards);
                    break;
                case 1:
                    boardSlot1.setCardsByIds(boardCards);
                    break;
                case 2:
                    boardSlot2.setCardsByIds(boardCards);
                    break;
                case 3:
                    boardSlot3.setCardsByIds(boardCards);
                    break;
            }
            // This runs for every non-null update, so a rank without a label still hides the last
            // popup.
            showPopup(rank);
        }

    }

    /**
     * Play stays disabled after the selection until setPlayEnabled or setButtonsEnabled enables
     * it.
     */
    public void selectCards(int[] cards) {
        board.selectCards(this, cards);
        playButton.setButtonEnabled(false);
        if (options.sound) {
            resources.sortSound.play();
        }
    }

    public void setPlayEnabled(final boolean enabled) {
        playButton.setButtonEnabled(enabled);
    }

    /**
     * This and hideIndicator require dealHands to have run first.
     */
    public void setIndicatorState(final int slot) {
        indicator.setState(slot);

    }

    public void hideIndicator() {
        indicator.hide();
    }

    /**
     * The same selection that onPlayPressed would send, and it may be null.
     */
    public int[] getBoardState() {
        return board.getSelectedCards();
    }

}
