package app.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.game.BotPlayer;
import app.game.Suit;

import com.zalveto.games.bigbigbig2.R;

import java.util.HashMap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * Builds one 1024x1024 texture holding a whole deck of 94x132 card slots, ten slots per row, plus
 * a joker and a blank.
 */
public class CardTextureAtlas {
	
	// ===========================================
	// Constants
	// ===========================================
	
	public final static HashMap<Integer, Integer> deckNameToIndex = new HashMap<Integer, Integer>();
	static {
		// Maps a deck name string resource to the deck index used by deckIndexToDrawable.
		deckNameToIndex.put(R.string.card_deck_paris, 0);
		deckNameToIndex.put(R.string.card_deck_dondorf, 1);
		deckNameToIndex.put(R.string.card_deck_modern, 2);
		deckNameToIndex.put(R.string.card_deck_classic, 3);
		deckNameToIndex.put(R.string.card_deck_royal, 4);
	}
	
	private static final HashMap<Integer, Integer> deckIndexToDrawable = new HashMap<Integer, Integer>();
	static {
		deckIndexToDrawable.put(0, R.drawable.paris);
		deckIndexToDrawable.put(1, R.drawable.dondorf);
		deckIndexToDrawable.put(2, R.drawable.modern);
		deckIndexToDrawable.put(3, R.drawable.classic);
		deckIndexToDrawable.put(4, R.drawable.royal);
	}
	
	// ===========================================
	// Fields
	// ===========================================
	private BitmapTextureAtlas textureAtlas = null;
	private int deckIndex = 0;
	private CardDeckImageSource atlasSource;
	private HashMap<Integer, TextureRegion> cardRegions;
	private TextureRegion jokerRegion;
	private TextureRegion blankRegion;
	
	// ===========================================
	// Constructors
	// ===========================================
	public CardTextureAtlas(Context context, int deckIndex) {
		textureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		cardRegions = new HashMap<Integer, TextureRegion>(54);
		
		// check to make sure the deck index is valid
		if (deckIndexToDrawable.containsKey(deckIndex)) {
			// An unknown index leaves the deck at index 0.
			this.deckIndex = deckIndex;
		}
		
		// load the deck image
		loadDeck(context);
		
		// load textures of cards
		loadRegions();
	}
	
	// ===========================================
	// Getters/Setters
	// ===========================================
	public HashMap<Integer, TextureRegion> getCardOverlay() { return cardRegions; }
	public TextureRegion getCardBack() { return blankRegion; }
	public TextureRegion getCardFaces() { return jokerRegion; }
	
	public BitmapTextureAtlas getTextureAtlas() { return textureAtlas; }
	
	// ===========================================
	// Methods
	// ===========================================
	private void loadRegions() {
		int col = 0, row = 0;
		for (int cardId = 1; cardId <= 52; cardId++) {
			// calculate the row
			int suit = BotPlayer.suitOf(cardId);
			// Suit.firstBlock goes to row 1 and Suit.secondBlock to row 0, so the composed image has a
			// different suit order from the card ids.
			if (suit == Suit.firstBlock) {
				row = 1;
			} else if (suit == Suit.secondBlock) {
				row = 0;
			} else if (suit == 2) {
				row = 2;
			} else if (suit == 3) {
				row = 3;
			}
			
			// calculate the column
			switch(BotPlayer.rankOf(cardId)) {
				case 1:
					col = 2;
					break;
				case 2:
					col = 3;
					break;
				case 3:
					col = 4;
					break;
				case 4:
					col = 5;
					break;
				case 5:
					col = 6;
					break;
				case 6:
					col = 7;
					break;
				case 7:
					col = 8;
					break;
				case 8:
					col = 9;
					break;
				case 9:
					col = 10;
					break;
				case 10:
					col = 11;
					break;
				case 11:
					col = 12;
					break;
				case 12:
					// Ranks 12 and 13 sit in the first two columns, so each image row holds the
					// two highest ranks and then ranks 1 to 11.
					col = 0;
					break;
				case 13:
					col = 1;
					break;
			}
			
			// figure out the single array index
			int idx = row * 13 + col;
			
			// create the texture region and save to the map
			TextureRegion region = TextureRegionFactory.extractFromTexture(textureAtlas, (idx % 10) * 94, (idx / 10) * 132, 94, 132, false);
			cardRegions.put(cardId, region);
		}
		
		// create the joker and blank region
		jokerRegion = TextureRegionFactory.extractFromTexture(textureAtlas, 94*2, 132*5, 94, 132, false);
		blankRegion = TextureRegionFactory.extractFromTexture(textureAtlas, 94*3, 132*5, 94, 132, false);
	}
	
	private void loadDeck(Context context) {
		// create the texture atlas source
		atlasSource = new CardDeckImageSource(context, deckIndexToDrawable.get(deckIndex));
		BitmapTextureAtlasTextureRegionFactory.createFromSource(textureAtlas, atlasSource, 0, 0);	
	}
	
	/**
	 * Regions need no rebuild because every deck uses the same slot layout; only the atlas source
	 * is replaced.
	 */
	public void changeDeck(Context context, int newDeckIndex) {
		// make sure its actually a different deck
		if (deckIndex == newDeckIndex) {
			return;
		}
		
		// update
		deckIndex = newDeckIndex;
				
		// release context
		atlasSource.releaseContext();
		
		// clear the atlas contents
		textureAtlas.clearTextureAtlasSources();
		
		// load the new deck
		loadDeck(context);
	}
	
	// ===========================================
	// Inner Classes
	// ===========================================
	private static class CardDeckImageSource implements IBitmapTextureAtlasSource {
		
		private final int imageWidth;
		private final int imageHeight;
		private final int deckResId;
		
		private Context context;
		
		public CardDeckImageSource(Context context, int deckResId) {
			this.context = context;
			this.deckResId = deckResId;
			
			// calculate the image size: 54 card slots in rows of 10
			imageWidth = 94 * 10;
			// 54 slots in rows of ten need ceil(5.4) = 6 rows, so the height is 6 * 132 = 792.
			imageHeight = (int)Math.ceil(54 / 10.0) * 132;
		}

		/**
		 * Copies 90x128 cards from the source sheet into 94x132 slots with a 2 pixel margin and a
		 * blurred shadow behind each.
		 */
		private Bitmap composeDeck(Bitmap originalDeck) {
			// create a new bitmap for the merged deck
			Bitmap mergedBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
			Canvas compositeCanvas = new Canvas(mergedBitmap);
			
			// clear the bitmap
			compositeCanvas.drawARGB(0, 0, 0, 0);
			
			// paint all card backgrounds
			Paint backingPaint = new Paint();
			backingPaint.setStyle(Paint.Style.FILL);
			backingPaint.setColor(Color.argb(159, 0, 0, 0));
			backingPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
			
			// paint each card to the canvas
			RectF cardRect = new RectF();
			int idx = 0;
			
			// paint the regular cards
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 13; col++) {
					// The rectangle is inset by 2 pixels so the blurred shadow stays inside the
					// slot.
					cardRect.set(((idx % 10)*94) + 2, ((idx/10)*132) + 2, ((idx % 10)*94) + 90 + 2, ((idx/10)*132) + 128 + 2);
					
					// draw the backing
					compositeCanvas.drawRoundRect(cardRect, 5.5f, 5.5f, backingPaint);

					// draw the card
					Bitmap cardPortion = Bitmap.createBitmap(originalDeck, col * 90, row * 128, 90, 128);
					// Drawn one pixel higher than the shadow so the shadow shows more below the
					// card.
					compositeCanvas.drawBitmap(cardPortion, ((idx % 10)*94) + 2, ((idx/10)*132) + 2 - 1, null);
					
					idx++;
					
					// recycle the bitmap
					cardPortion.recycle();
				}
			}
			
			// draw the first extra card
			cardRect.set(((idx % 10)*94) + 2, ((idx/10)*132) + 2, ((idx % 10)*94) + 90 + 2, ((idx/10)*132) + 128 + 2);
			
			// draw the backing
			compositeCanvas.drawRoundRect(cardRect, 5.5f, 5.5f, backingPaint);

			// draw the first extra region
			Bitmap cardPortion = Bitmap.createBitmap(originalDeck, 90*2, 128*4, 90, 128);
			compositeCanvas.drawBitmap(cardPortion, ((idx % 10)*94) + 2, ((idx/10)*132) + 2 - 1, null);
			
			idx++;
			
			// recycle the bitmap
			cardPortion.recycle();

			// draw the second extra card, without a backing
			cardPortion = Bitmap.createBitmap(originalDeck, 90*3, 128*4, 90, 128);
			compositeCanvas.drawBitmap(cardPortion, ((idx % 10)*94) + 2, ((idx/10)*132) + 2 - 1, null);
						
			// recycle the card portion
			cardPortion.recycle();
			
			// return merged bitmap
			return mergedBitmap;
		}
		
		@Override
		public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
			// create an option set
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			// load deck bitmap
			Bitmap originalDeck = BitmapFactory.decodeResource(context.getResources(), deckResId, options);
			
			// compose deck
			Bitmap deck = composeDeck(originalDeck);
			
			// recycle original bitmap
			originalDeck.recycle();
			
			// return the bitmap of the deck
			return deck;
		}

		@Override
		public IBitmapTextureAtlasSource clone() {
			// A clone gets the current context, which is null after releaseContext.
			return new CardDeckImageSource(context, deckResId);
		}
		
		public void releaseContext() {
			context = null;
		}

		@Override
		public int getHeight() {
			return imageHeight;
		}
		@Override
		public int getTexturePositionX() {
			return 0;
		}
		@Override
		public int getTexturePositionY() {
			return 0;
		}
		@Override
		public int getWidth() {
			return imageWidth;
		}
		@Override
		public void setTexturePositionX(int pTexturePositionX) { }
		@Override
		public void setTexturePositionY(int pTexturePositionY) { }
	}
}
