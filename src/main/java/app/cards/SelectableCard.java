package app.cards;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.SurfaceGestureDetector;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class SelectableCard extends Card {
	// ===========================================================
	// Constants
	// ===========================================================
	public interface CardListener {
		public void onCardReleased();
		public void onCardSwiped();
	}
	
	// ===========================================================
	// Fields
	// ===========================================================
	private boolean raised = false;
	private boolean locked = false;
	private boolean touching = false;
	private float touchStartY = 0, targetY = 0, lowY = 0, highY = 0;
	private boolean firstTouch = true;
    private Sprite shadow = null;
	private int liftDistance;
	
	private SurfaceGestureDetector gestureDetector;
	private CardListener listener;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public SelectableCard(float pX, float pY, TextureRegion pTextureRegion, TextureRegion pShadowTextureRegion) {
		// The card is created with its region; the shadow is a child drawn at its origin, hidden
		// until asked for.
		super(pX, pY, pTextureRegion);
		
        shadow = new Sprite(0, 0, pShadowTextureRegion);
        hideShadow();
        attachChild(shadow);
        
        // A card rises by one fifth of its texture height; 132 pixels give 26.
        liftDistance = (int)(pTextureRegion.getHeight() * 0.2f);
        
        gestureDetector = new SurfaceGestureDetector() {
        	@Override
        	protected boolean onDoubleTap() {
        		return false;
        	}
        	
        	@Override
        	protected boolean onSingleTap() {
        		return false;
        	}
        	
        	@Override
        	protected boolean onSwipeDown() {
        		return false;
        	}
        	
        	@Override
        	protected boolean onSwipeLeft() {
        		// Left and right swipes both report onCardSwiped; other gestures fall through to
        		// the raise and lower handling.
        		notifyLeftSwipe();
        		return true;
        	}
        	
        	@Override
        	protected boolean onSwipeRight() {
        		notifyRightSwipe();
        		return true;
        	}
        	
        	@Override
        	protected boolean onSwipeUp() {
        		return false;
        	}
        };
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public void setListener(CardListener listener) { this.listener = listener; }
	public boolean isRaised() { return raised; }
	public boolean isLocked() { return locked; }
	
	public void lock() {
		locked = true; 
	}
	
	public void hideShadow() {
		shadow.setVisible(false);
	}
	
	public void showShadow() {
		shadow.setVisible(true);
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void reset() {
		// touching is kept; the low and high bounds are worked out again on the next first touch,
		// from wherever the reused card then lies.
		locked = raised = false;
		firstTouch = true;
		listener = null;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// try to detect a swipe
		if (!isLocked()) {
			// let the gesture detector handle swipes first
			if (gestureDetector.onTouchEvent(pSceneTouchEvent)) {
				// the gesture detector consumed the event
				return true;
			}
			
			switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				touching = true;
				
				// calc low and high when we first touch
				if (firstTouch) {
					// The bounds come from the first press, which assumes the card is lowered at
					// that moment.
					lowY = getY() - liftDistance;
					highY = getY();
					firstTouch = false;
				}
				
				// when you first touch, always move towards the opposite direction 
				targetY = isRaised() ? highY : lowY;
				touchStartY = pSceneTouchEvent.getY();
                return true;
			case TouchEvent.ACTION_MOVE:
				// raise or lower the card depending on the motion
				if (touching) {
					float diff = pSceneTouchEvent.getY() - touchStartY;
					float y = getY() + diff;
					
					// make sure only going in the correct direction
					if ((isRaised() && diff > 0) || (!isRaised() && diff < 0)) {
						// just jump to the target if we're approaching it
						if ((isRaised() && (y > targetY)) || (!isRaised() && (y < targetY))) {
							y = targetY;
						}
						
						// update the position of the card
						setPosition(getX(), y);
						// The reference is reset after each step, so each move adds only the new
						// motion.
						touchStartY = pSceneTouchEvent.getY();
					}
				}
                return true;
			case TouchEvent.ACTION_UP:
				// Release always toggles, whether or not the finger moved.
				if (isRaised()) lowerCard();
                else if (!isRaised())  raiseCard();
                
                // notify the listener of the up event
                if (listener != null) listener.onCardReleased();
                
                return true;
			}
		}
		
		return false;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	public void lowerCard() {
        if(raised) {
        	// targetY of 0 means no drag target, so the lift distance is used; a real target at y
        	// = 0 is also read as unset.
        	if (targetY == 0) {
        		targetY = getY() + liftDistance;
        	}
        	setPosition(getX(), targetY);
        	// Cleared so the next toggle without a drag works out its own target.
        	targetY = 0;
            raised = false;
        }
	}
	
	public void raiseCard() {
        if(!raised) {
        	if (targetY == 0) {
        		targetY = getY() - liftDistance;
        	}
        	setPosition(getX(), targetY);
        	targetY = 0;
            raised = true;
        }
	}
	
	public void notifyLeftSwipe() {
		if (listener != null) listener.onCardSwiped();
	}
	
	public void notifyRightSwipe() {
		if (listener != null) listener.onCardSwiped();
	}
}
