/*
 * Binds a hand of card sprites to a scene. initCards(scene, ids) records the dealt ids, fetches
 * each sprite from the DeckManager, makes this object its listener and registers it for touch,
 * filling an id-to-sprite map that the selection, removal and submit calls all read. A raised
 * sprite marks a card as selected. removeCards and submitSelection pass sprites to the superclass
 * animations, and clearCards unregisters every sprite and unlocks the hand.
 */
package app.cards;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class CardHand extends CardHandView implements SelectableCard.CardListener {
    private TextureRegion frontRegion;
    private TextureRegion backRegion;
    private HashMap<Integer, TextureRegion> cardRegions;

    private DeckManager cardFactory;
    /**
     * Ids from the last initCards call. clearCards does not reset them, so createCards and
     * submitSelection keep using this list until the next initCards.
     */
    private int[] cardIds;
    /**
     * Sprites by card id for cards still on screen. removeCards deletes entries, so the map can
     * hold fewer ids than cardIds.
     */
    private HashMap<Integer, SelectableCard> cardSprites;
    /**
     * Set by submitSelection so a hand is submitted once; only clearCards resets it.
     */
    private boolean locked;

    public CardHand(int x, int y, int scoreHeight, TextureRegion cardFront, TextureRegion cardBack,
            HashMap<Integer, TextureRegion> cardRegions,
            TextureRegion highlightIcon, TextureRegion scrollBall,
            Font statusFont, String statusText, DeckManager cardFactory) {
        super(x, y, scoreHeight, cardFront.getWidth(), cardFront.getHeight(), highlightIcon, scrollBall, statusText, statusFont);

        locked = false;
        cardSprites = new HashMap<Integer, SelectableCard>();

        this.frontRegion = cardFront;
        this.backRegion = cardBack;
        this.cardRegions = cardRegions;
        this.cardFactory = cardFactory;
    }

    private void registerCards(Scene scene) {
        for (int id : cardIds) {
            SelectableCard card = cardFactory.getCardById(id);

            card.setListener(this);
            cardSprites.put(id, card);
            scene.registerTouchArea(card);
        }
    }

    @Override
    protected ArrayList<Card> createCards() {
        ArrayList<Card> cards = new ArrayList<Card>();

        for (int i = 0; i < cardIds.length; ++i) {
            Card card = cardFactory.drawCard();
            cards.add(card);
        }

        return cards;
    }

    @Override
    public void showHighlight() {
        super.showHighlight();

        // Runs after the superclass highlight and lowers every raised sprite, so showing the
        // highlight also empties what getSelectedCards reports.
        Collection<SelectableCard> cards = cardSprites.values();
        for (SelectableCard card : cards) {
            if (card.isRaised())
                card.lowerCard();
        }
    }

    public void clearCards(Scene scene) {
        super.clear();

        // Every sprite still in the map loses its touch area before the map is emptied; sprites
        // taken out by removeCards were already unregistered there.
        for (SelectableCard card : cardSprites.values()) {
            scene.unregisterTouchArea(card);
        }

        cardSprites.clear();
        locked = false;
    }

    public int[] getSelectedCards() {
        ArrayList<Integer> cards = new ArrayList<Integer>();

        Set<Map.Entry<Integer, SelectableCard>> entries = cardSprites.entrySet();

        // The result follows HashMap iteration order over ids, not the order of the hand. With no
        // raised card it is an empty array; with cards 7 and 12 raised it holds 7 and 12 in map
        // order.
        for (Map.Entry<Integer, SelectableCard> entry : entries) {
            int id = entry.getKey();
            SelectableCard cardSprite = entry.getValue();
            if (cardSprite.isRaised())
                cards.add(id);
        }

        int[] ids = new int[cards.size()];
        for (int i = 0; i < ids.length; ++i)
            ids[i] = cards.get(i);

        return ids;
    }

    public void removeCards(Scene scene, int[] ids) {
        ArrayList<SelectableCard> cards = new ArrayList<SelectableCard>();
        for (int id : ids) {
            // An id that is not in the map, including one repeated in ids, throws
            // IllegalStateException; entries handled before it stay removed, locked and
            // unregistered.
            SelectableCard card = cardSprites.remove(id);

            if (card == null)
                throw new IllegalStateException();

            cards.add(card);

            card.lock();
            scene.unregisterTouchArea(card);
        }

        // The removed sprites go to the superclass in the order given by ids.
        dealCards(cards);
    }

    public void selectCards(Scene scene, int[] ids) {
        ArrayList<Card> cards = new ArrayList<Card>();
        for (int id : ids) {
            // Id 0 is skipped rather than looked up, so an array padded with zeros is accepted.
            if (id == 0)
                continue;

            SelectableCard card = cardSprites.get(id);

            if (card == null)
                throw new IllegalStateException();

            if (card.isRaised())
                card.lowerCard();

            cards.add(card);
            // Unregistering and then registering again moves the card's touch area to the end of
            // the scene's list.
            scene.unregisterTouchArea(card);
            scene.registerTouchArea(card);
        }

        // The lowered cards go to the superclass in ids order, then the release callback runs as
        // if a card had been let go.
        setCards(cards);
        onCardReleased();
    }

    public void initCards(Scene scene, int[] ids) {
        cardIds = ids;
        registerCards(scene);
        initCards();
    }

    public void submitSelection() {
        // Repeat calls do nothing until clearCards unlocks the hand.
        if (locked)
            return;

        ArrayList<Card> cards = new ArrayList<Card>();
        // Every id in cardIds must still have a sprite, so a call made after removeCards has taken
        // any of them throws IllegalStateException.
        for (int id : cardIds) {
            SelectableCard card = cardSprites.get(id);
            if (card == null)
                throw new IllegalStateException();

            cards.add(card);
        }

        transitionCards(cards, false);
        // Locking comes after the transition, so if a lookup throws, the hand stays unlocked.
        locked = true;
    }

    @Override
    public void onCardSwiped() {
        // A swipe on any registered card is handled as a play request.
        onPlay();
    }

    @Override
    public void onCardReleased() {
        throw null;
    }

    public void onPlay() {
        throw null;
    }
}
