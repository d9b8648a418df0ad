/*
 * Lays out one player's hand of card sprites along the screen edge picked by layout (0 bottom, 1
 * left, 2 top, 3 right) and animates the moves. The constructor fixes the edge geometry and the
 * label, front and back sprites. initCards must run before the other card methods, because it
 * builds the list through the subclass's createCards. dealCards fans selected cards out in front
 * of the hand and re-spaces the rest, setCards re-spaces a new list, and transitionCards flips
 * each card into its replacement.
 */
package app.cards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public abstract class CardHandView extends Entity {

	private ArrayList<Card> cards;
	/**
	 * Cards last dealt; the next deal or showHighlight restores their shadow before replacing or
	 * dropping this list.
	 */
	private ArrayList<SelectableCard> selections = null;
	private int rotation = 0;
	private int areaLength = 0; // in pixels
	private int cardWidth = 0; // in pixels
	private int cardHeight = 0; // in pixels
	private int gap = 2; // pixels
	/**
	 * offsetX/offsetY are where the hand row starts and startX/startY where dealt cards go; for
	 * each pair, the constructor sets one axis and arrangeCards or dealCards sets the other, per
	 * layout.
	 */
	private int offsetX = 0; // in pixels
	private int offsetY = 0; // in pixels
	private int startX = 0; // in pixels
	private int startY = 0; // in pixels
	/**
	 * Used only for the gap between the hand row and the dealt row; it drops to 0.85 at widths up
	 * to 720 and to 0.8 up to 640.
	 */
	private float scale = 0.9f;
	/**
	 * Next z-index for a dealt card; hand cards get zCounter plus their slot, so after a deal they
	 * sort above the cards just dealt.
	 */
	private int zCounter = 0;

	private float frontX = 0f;
	private float frontY = 0f;
	private float backX = 0f;
	private float backY = 0f;
	private float textX = 0f;
	private float textY = 0f;
	private int textRotation = 0;
	
	private boolean animate = true;
	/**
	 * Stays false while initCards does the first layout, so the cards are placed there without a
	 * move animation.
	 */
	private boolean animationReady = false;
	/**
	 * Modifiers are cached per layout * 10 + slot and are re-aimed and reset on reuse: one map for
	 * dealt cards and one for hand re-spacing.
	 */
	private HashMap<Integer, PositionMoveModifier> dealModifiers = new HashMap<Integer, PositionMoveModifier>();
	private HashMap<Integer, PositionMoveModifier> moveModifiers = new HashMap<Integer, PositionMoveModifier>();
		
	private int screenWidth;
	private int screenHeight;
	private int layout;
	private Random random;

	private Text label;
	private Sprite frontSprite;
	private Sprite backSprite;
	
	
	public CardHandView(int layout, int screenWidth, int screenHeight, 
			int cardWidth, int cardHeight, 
			TextureRegion frontTextureRegion, TextureRegion backTextureRegion, 
			String label, Font font) {
		super(0f, 0f);
		
		// A width of 700 gets 0.85; a width of 600 passes both tests and ends at 0.8.
		if(screenWidth <= 720) {
			this.scale = 0.85f;		
		}
		if (screenWidth <= 640) {
			this.scale = 0.8f;
		}
		int frontWidth = frontTextureRegion.getWidth();
		int frontHeight = frontTextureRegion.getHeight();
		
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.layout = layout;
		this.cardWidth = cardWidth;
		this.cardHeight = cardHeight;
		this.random = new Random();
		
		switch(layout) {
		case 0: // bottom
			this.rotation = 0;
			this.textRotation = 0;

			this.areaLength = screenWidth;
			this.offsetY = screenHeight - (this.cardHeight - this.gap);
			// Example: screen height 480, cardHeight 100, scale 0.9 gives offsetY = 480 - 98 = 382
			// and startY = (int)(382 - 98 * 0.9) = 293.
			this.startY = (int)(this.offsetY - (this.cardHeight - this.gap) * this.scale);
			
			this.frontX = (screenWidth-frontWidth)/2;
			this.frontY = screenHeight - (this.cardHeight * 1.2f) - frontHeight;
			this.backX = (screenWidth-backTextureRegion.getWidth())/2;
			this.backY = screenHeight - backTextureRegion.getHeight()/1.5f;
			this.textX = (screenWidth-font.getStringWidth(label))/2;
			this.textY = screenHeight - this.cardHeight*1.05f - font.getLineHeight();
			break;
		case 2: // top
			this.rotation = 180;
			this.textRotation = 0;

			// The top hand gives up one and a half card heights of width, so arrangeCards centres
			// it on the full screen width rather than on this length.
			this.areaLength = (int)(screenWidth - (this.cardHeight * 1.5));
			this.offsetY = -this.gap - (this.cardHeight/4);
			this.startY = (int)(this.offsetY + (this.cardHeight - this.gap) * this.scale);
			
			this.frontX = (screenWidth-frontWidth)/2;
			this.frontY = this.cardHeight*1.2f*3/4;
			this.backX = (screenWidth-backTextureRegion.getWidth())/2;
			this.backY = -backTextureRegion.getHeight()/3;
			this.textX = (screenWidth-font.getStringWidth(label))/2;
			this.textY = this.cardHeight*1.05f*3/4;
			break;
		case 1: // left
			this.rotation = 90;
			this.textRotation = 90;

			this.areaLength = screenHeight - (int)(this.cardHeight * 1.2f) - 75;
			this.offsetX = -((int)(this.cardHeight * 2 / 3)) + (this.cardHeight - this.cardWidth) / 2;
			this.startX = (int)(this.offsetX + (this.cardHeight) * this.scale);
			
			this.frontX = this.cardHeight/3;
			this.frontY = (screenHeight - this.cardHeight + frontHeight)/2;
			this.backX = -backTextureRegion.getWidth()/2;
			this.backY = (screenHeight - backTextureRegion.getHeight())/2;
			this.textX = this.cardHeight*1.05f /3;
			this.textY = (screenHeight - font.getLineHeight())/2;
			break;
		case 3: // right
			this.rotation = -90;
			this.textRotation = -90;

			this.areaLength = screenHeight - (int)(this.cardHeight * 1.2f) - 75;
			this.offsetX = (int)(this.cardHeight * 2 / 3) + (screenWidth - (this.cardWidth + this.cardHeight) / 2);
			this.startX = (int)(this.offsetX - (this.cardHeight) * this.scale);
			
			this.frontX = screenWidth - this.cardHeight/3 - frontWidth;
			this.frontY = (screenHeight - this.cardHeight + frontHeight)/2;
			this.backX = screenWidth - backTextureRegion.getWidth()/2;
			this.backY = (screenHeight - backTextureRegion.getHeight())/2;
			this.textX = screenWidth - this.cardHeight/3*1.05f - font.getStringWidth(label);
			this.textY = (screenHeight - font.getLineHeight())/2;
			break;
		}
		
		this.label = new Text(0, 0, font, label);
		this.label.setPosition(this.textX, this.textY);
		
		this.frontSprite = new Sprite(this.frontX, this.frontY, frontTextureRegion);
		// The front sprite draws above cards with a z-index under 50, and the back sprite below
		// all cards; both stay hidden until showHighlight or showBack.
		this.frontSprite.setZIndex(50);
		
		this.backSprite = new Sprite(this.backX, this.backY, backTextureRegion);
		this.backSprite.setZIndex(-1);
		
		this.attachChild(this.label);
		this.attachChild(this.frontSprite);
		this.frontSprite.setVisible(false);
		this.attachChild(this.backSprite);
		this.backSprite.setVisible(false);
		
	}

	private void arrangeCards() {
		
		int count = this.cards.size();
        float totalLength = this.areaLength;
		
		float overlap;

		totalLength = 0.95f * totalLength;
		// overlap is the step between cards as a fraction of card width, capped at 0.8. Example:
		// areaLength 800, cardWidth 60 and 13 cards give (760 / 60 - 1) / 12 = 0.97, so the cap
		// applies and totalLength becomes 60 * (1 + 12 * 0.8) = 636. The bottom row then starts at
		// (800 - 636) / 2 = 82.
		overlap = (((totalLength / this.cardWidth) - 1) / (count - 1));
		if (overlap > 0.8f) {
			totalLength = this.cardWidth * (1 + (count - 1) * 0.8f);
			overlap = 0.8f;
		}
		
        boolean reverse = false;
		switch(this.layout) {
		case 0: // bottom
			this.offsetX = (int)((this.areaLength - totalLength)/2);
			break;
		case 2: // top
			this.offsetX = (int)((this.screenWidth - totalLength)/2);
			break;
		case 1: // left
			reverse = true;
		case 3: // right
			this.offsetY = (int)(((this.areaLength - totalLength) / 2) - ((this.cardHeight - this.cardWidth)/2)) + 75;
			break;
		}
        
		for (int i = 0; i < count; i++) {
			int index = (reverse ? count - 1 - i : i);
			int key = this.layout * 10 + i;
			
			int startX, startY;
			float endX, endY;

			final BaseSprite card = (BaseSprite)this.cards.get(i);
			
			// endX/endY hold the card's current position, where the move animation starts;
			// startX/startY become its target slot.
			endX = card.getX();
			endY = card.getY();
									
			startX = (int)(index * this.cardWidth * overlap);
			startY = (int)(index * this.cardWidth * overlap);

			switch(this.layout) {
			case 0:
			case 2:
		        startX += this.offsetX;
		        startY = this.offsetY;
				break;
			case 1:
			case 3:
			default:
		        startX = this.offsetX;
		        startY += this.offsetY;
				break;
			}

			// animate if needed
			if (this.animationReady && this.animate) {
				PositionMoveModifier pmm;

				if (!this.moveModifiers.containsKey(key)) 
				{
					pmm = new PositionMoveModifier(0.20f,
							endX, startX, 
							endY, startY);
					this.moveModifiers.put(key, pmm);					
				}
				else
				{
					pmm = this.moveModifiers.get(key);
					pmm.setFromPosition(endX, endY);
					pmm.setToPosition(startX, startY);
					pmm.reset();
				}
				card.registerEntityModifier(pmm);					
			}
			
			// final positioning
			card.setPosition((float)startX, (float)startY);
			card.setRotationCenter(this.cardWidth/2, this.cardHeight/2);	
			card.setRotation(this.rotation);
			// Adding zCounter keeps the hand above the cards dealt since the last clear;
			// sortChildren applies the new order.
			card.setZIndex(this.zCounter + i);
		}
		
		this.sortChildren();
	}

	/**
	 * Forgets the hand and the selections without detaching any sprites, and restarts z numbering
	 * at zero.
	 */
	public void clear() {
        if(this.cards != null) {
        	this.cards.clear();
        }
        this.selections = null;
        this.zCounter = 0;
        this.frontSprite.setVisible(false);
        this.backSprite.setVisible(false);
	}

	/**
	 * Pairs old slot i_ with new slot i (mirrored when reverse is set). The new card takes the old
	 * card's position and rotation and the z-index of old slot i, and then the list is replaced.
	 * Lists of different sizes throw IllegalStateException.
	 */
	protected void transitionCards(ArrayList<Card> cards, final boolean reverse)
	{
        if (this.cards.size() != cards.size()) {
        	throw new IllegalStateException(); 
        }
        
		int count = this.cards.size();

		for (int i_ = 0; i_ < count; i_++) 
		{
			int i = (reverse ? count - i_ - 1 : i_);
			
			final Card oldCard = (Card)this.cards.get(i_);
			final Card newCard = (Card)cards.get(i);
			
			newCard.setZIndex((int)this.cards.get(i).getZIndex());
			newCard.setPosition(oldCard.getX(), oldCard.getY());
			newCard.setRotation(oldCard.getRotation());

			if (this.animate)
			{
				// Each slot waits 0.05 s more than the last (slot 4 waits 0.2 s). The old card
				// turns to 90 degrees over 0.25 s and is hidden. The new card is then attached at
				// -90 degrees and turns back to 0 over another 0.25 s.
				oldCard.setFlipping(true);
				
				final RotationModifier rmm2 = new RotationModifier(0.25f, 0f, 90f);
				
				DelayModifier dm = new DelayModifier(0.05f * i_);
				SequenceEntityModifier sem = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
								oldCard.setVisible(false);
								newCard.setFlipping(true);
								newCard.setRotation(-90f);
								final RotationModifier rmm3 = new RotationModifier(0.25f, -90f, 0f, new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {
									}
									@Override
									public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
										newCard.setFlipping(false);
									}									
								});
								newCard.registerEntityModifier(rmm3);
								attachChild(newCard);
								sortChildren();
							}
						}, dm, rmm2);
				oldCard.registerEntityModifier(sem);
			}
			else
			{
				oldCard.setVisible(false);
				this.attachChild(newCard);
			}
		}

		if (!this.animate)
		{
			this.sortChildren();
		}
		
		// The old cards stay attached as hidden children; only the list moves on.
		this.cards = cards;
	}

	public void showHighlight() {
        if(this.selections != null) {
	        for (SelectableCard sel : this.selections) {
	        	sel.showShadow();
	        }
        }
        this.selections = null;
        this.frontSprite.setVisible(true);
        this.hideBack();
	}

	/**
	 * Deals the selected cards into a fan 30% of a card width apart, each tilted 15 degrees more
	 * than the last, then re-spaces the rest of the hand. Selected cards still in the hand slide
	 * from their own spot. Any others replace hidden hand cards taken from a random run of slots.
	 */
	protected void dealCards(ArrayList<SelectableCard> selections)
	{
		this.showBack();
        if(this.selections != null) {
            for (SelectableCard selection : this.selections) {
            		selection.showShadow();
            }
        }
        this.selections = selections;

        this.frontSprite.setVisible(false);

        int count = selections.size();
        boolean reverse = false;
        // Example: cardWidth 60 and 3 cards give a fan 60 * 1.6 = 96 long, so on an 800-wide
        // bottom edge startX = (800 - 96) / 2 = 352.
        float length = this.cardWidth * (1 + (count-1) * 0.3f);
		switch(this.layout) {
		case 0: // bottom
	        this.startX = (int)((this.areaLength - length) / 2);
			break;
		case 2: // top
			reverse = true;
	        this.startX = (int)((this.screenWidth - length) / 2);
			break;
		case 3: // right
			reverse = true;
		case 1: // left
	        this.startY = (int)(this.cardWidth/2 + ((this.areaLength - length) / 2) - ((this.cardHeight - this.cardWidth)/2) + 37f);
			break;
		}

		// The fan's start is jittered by up to 10% of a card width. baseAngle centres the tilt: 3
		// cards give -15, so the angles run -15, 0 and 15.
		int baseX = randomizeOffset(this.startX, this.cardWidth);
		int baseY = randomizeOffset(this.startY, this.cardWidth);
        int baseAngle = -15*(count-1)/2;

		PositionMoveModifier pmm = null;
		// leftOver counts the hand cards not being dealt. When it is positive, moveTo is a random
		// slot below it, so the run from moveTo to moveTo + count - 1 lies inside the hand.
		int leftOver = this.cards.size() - count;
		int moveTo = (leftOver > 0 ? this.random.nextInt(leftOver) : leftOver);

        for (int i = 0; i < count; i++) {
        	int key = this.layout * 10 + i;

        	int endX, endY;
        	final BaseSprite card = (BaseSprite)selections.get(i);

        	float startX, startY;

        	// A selection not in the hand takes the place of slot moveTo + count - 1 - i. Taking
        	// the highest slot first keeps the lower slots of the run from shifting as cards are
        	// removed.
        	if (!this.cards.remove(card)) {
        		final BaseSprite oldCard = (BaseSprite)this.cards.remove(moveTo + (count - i - 1));
        		oldCard.setVisible(false);

        		startX = oldCard.getX();
        		startY = oldCard.getY();
        		card.setPosition(startX, startY);
        		this.attachChild(card);
        	} else {
        		startX = card.getX();
    			startY = card.getY();
        	}
        	        	
        	// spread is half a card height, negated for top and right, so each card comes in from
        	// the side of its own hand.
        	int spread = this.cardHeight/2;
        	int index = (reverse ? count - i - 1 : i) ;
    		switch(this.layout) {
			case 0:
			case 2:
	        	spread *= (reverse ? -1 : 1);
	        	endY = baseY;
	        	endX = baseX + (int)(index * this.cardWidth * 0.3f);
	        	if(this.animate) {
		        	if (!this.dealModifiers.containsKey(key)) {
		        		pmm = new PositionMoveModifier(0.25f, startX, endX, baseY + spread, baseY);
		        		this.dealModifiers.put(key, pmm);
		       		}
		       		else
		       		{
		       			pmm = this.dealModifiers.get(key);
		       			pmm.setFromPosition(startX, baseY + spread);
		       			pmm.setToPosition(endX, baseY);
		       			pmm.reset();
		       		}
	        	}
	        	break;
			case 1:
			case 3:
			default:
	        	spread *= (reverse ? -1 : 1);
	        	endX = baseX;
	        	endY = baseY + (int)(index * this.cardWidth * 0.3f);
	        	if(this.animate) {
		    		if (!this.dealModifiers.containsKey(key)) {
		    			pmm = new PositionMoveModifier(0.25f, baseX - spread, baseX, startY, endY);
		    			this.dealModifiers.put(key, pmm);
		    		}
		    		else
		    		{
		    			pmm = this.dealModifiers.get(key);
		    			pmm.setFromPosition(baseX - spread, startY);
		    			pmm.setToPosition(baseX, endY);
		    			pmm.reset();
		    		}
	        	}
	        	break;
    		}
        	
        	card.setPosition(endX, endY);
			card.setRotationCenter(this.cardWidth/2, this.cardHeight/2);	
        	card.setRotation(randomizeOffset(this.rotation + baseAngle + i * 15, 30));
        	if(this.animate) {
        		card.registerEntityModifier(pmm);
        	}
        	// Dealt cards get rising z-indexes, and the zCounter they leave behind puts the
        	// re-spaced hand above them.
        	card.setZIndex(this.zCounter++);
        }
		
        arrangeCards();		
		hideBack();
	}

	protected void setCards(ArrayList<Card> cards) {
		this.cards = cards;
		this.arrangeCards();
	}

	/**
	 * Lays the new hand out without animation, attaches every card, and only then enables animated
	 * re-spacing.
	 */
	protected void initCards() {
		this.cards = (ArrayList<Card>)createCards();
		this.animationReady = false;
		this.arrangeCards();
		for(BaseSprite card : this.cards) {
			this.attachChild(card);
		}
		this.animationReady = true;
	}

	public void showBack() {
		this.backSprite.setVisible(true);
		this.frontSprite.setVisible(false);
	}

	/**
	 * nextInt(200) - 100 spans -100 to 99, so the shift runs from -10% to just under +10% of
	 * range. Range 60 gives -6 to 5.94 before the int cast truncates the sum.
	 */
	private int randomizeOffset(int position, int range) {
		 return (int)((position + ((this.random.nextInt(200)-100)/100f)*0.1f*range));
	}

	protected abstract ArrayList<Card> createCards();

	public void hideBack() {
		this.backSprite.setVisible(false);
	}

	public void setAnimate(boolean animate) {
		this.animate = animate;
	}

}
