package app.cards;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

// A model and controller for a deck of cards. The deck manager assigns each card an id (1..52)
// and keeps a pile of face down cards to draw from
public class DeckManager {
	// ===========================================
	// Fields
	// ===========================================
	private ArrayList<Card> allCards;
	/**
	 * Face cards keyed by id 1 to 52; the face-down cards in allCards belong to no id.
	 */
	private HashMap<Integer, SelectableCard> cardsById = new HashMap<Integer, SelectableCard>();
	private ArrayList<Card> drawPile;
	
	// ===========================================
	// Constructors
	// ===========================================
	public DeckManager(TextureRegion cardBack, TextureRegion shadowRegion, HashMap<Integer, TextureRegion> cardRegions) {
		// initialize all members
		for (int i = 1; i <= 52; i++) {
			TextureRegion region = cardRegions.get(i);
			cardsById.put(i, new SelectableCard(0, 0, region, shadowRegion));
		}
		
		allCards = new ArrayList<Card>();
		for (int i = 0; i < 52; i++) {
			// The back cards all share one texture and are only what the draw pile hands out.
			allCards.add(new Card(0, 0, cardBack));
		}
		
		// create a pile as well
		drawPile = new ArrayList<Card>();
		drawPile.addAll(allCards);
	}
	
	// ===========================================
	// Methods
	// ===========================================
	public void resetDeck() {
		// reset each face card
		for (SelectableCard c : cardsById.values()) {
			c.detachSelf();
			// Each card is detached, deselected and stripped of modifiers so it can be used again
			// in a new deal.
			c.setSelected(false);
			c.hideShadow();
			c.reset();
			c.clearEntityModifiers();
		}
		
		// get all the back cards
		for (Card c : allCards) {
			c.detachSelf();
			c.setSelected(false);
			c.setVisible(true);
			c.reset();
			c.clearEntityModifiers();
		}
		
		// reset the draw pile
		drawPile.clear();
		drawPile.addAll(allCards);
	}
	
	public Card drawCard() {
		// Takes from the end of the pile; an empty pile throws, so more than 52 draws before
		// resetDeck fail.
		return drawPile.remove(drawPile.size()-1);
	}
	
	public SelectableCard getCardById(int cardId) {
		return cardsById.get(cardId);
	}
}
