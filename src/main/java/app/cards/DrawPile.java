/*
 * Shows a pile of face-down card backs drawn from a DeckManager and places shared face cards,
 * looked up by id, into the hand view it extends. createCards takes cardCount backs off the
 * manager's draw pile, while setCardsByIds and dealCardsByIds hand face cards to the inherited
 * dealCards and transitionCards.
 */
package app.cards;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

// A pile of cards taken from the deck manager
public class DrawPile extends CardHandView {
	// ===========================================
	// Fields
	// ===========================================
	private int cardCount;
	private DeckManager deckManager;
	private TextureRegion backRegion, emptyRegion;
	private HashMap<Integer, TextureRegion> cardRegions;
	
	// ===========================================
	// Constructors
	// ===========================================
	public DrawPile(int cardCount, int xPos, int yPos, int pileRotationLength, 
			TextureRegion backRegion, TextureRegion emptyRegion, HashMap<Integer, TextureRegion> cardRegions, 
			TextureRegion cardFrame, TextureRegion selectionFrame, Font font, String text, DeckManager deckManager) {
		// The back region's width and height set the card size given to the parent view.
		super(xPos, yPos, pileRotationLength, backRegion.getWidth(), backRegion.getHeight(), cardFrame, selectionFrame, text, font);
		this.cardCount = cardCount;
		this.backRegion = backRegion;
		this.emptyRegion = emptyRegion;
		this.cardRegions = cardRegions;
		this.deckManager = deckManager;
	}
	
	// ===========================================
	// Methods
	// ===========================================	
	@Override
	protected ArrayList<Card> createCards() {
		// create the card list
		ArrayList<Card> cardList = new ArrayList<Card>();
		for (int i = 0; i < cardCount; i++) {
			// drawCard removes the last card of the manager's pile, so asking for more cards than
			// remain throws an IndexOutOfBoundsException.
			Card newCard = deckManager.drawCard();
			cardList.add(newCard);
		}
		return cardList;
	}
	
	public void setCardsByIds(int[] cardIds) {
		ArrayList<SelectableCard> cards = new ArrayList<SelectableCard>();
		for (int cardId : cardIds) {
			// An id with no card in the manager, such as anything outside 1 to 52, adds a null
			// entry to the list.
			cards.add(deckManager.getCardById(cardId));
		}
		
		dealCards(cards);
	}
	
	public void setCardCount(int count) {
		this.cardCount = count;
		initCards();
	}
	
	public void dealCardsByIds(int[] cardIds) {
		// construct list of actual cards
		ArrayList<Card> cardsToMove = new ArrayList<Card>();
		for (int cardId : cardIds) {
			// An id of 0 marks an empty slot and is skipped, so fewer cards than ids may be moved.
			if (cardId != 0) {
				cardsToMove.add(deckManager.getCardById(cardId));
			}
		}
		
		transitionCards(cardsToMove, true);
	}
	
}
