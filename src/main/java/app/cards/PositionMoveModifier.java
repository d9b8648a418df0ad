/*
 * Moves an entity in a straight line from a start point to an end point over the modifier's
 * duration. It uses its own start, end and delta fields rather than the values MoveModifier passes
 * in, so the endpoints can be changed through the setters after construction.
 */
package app.cards;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;

public class PositionMoveModifier extends MoveModifier {
	// ===========================================================
	// Fields
	// ===========================================================

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float deltaX;
	private float deltaY;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PositionMoveModifier(float duration, float fromX, float toX, float fromY, float toY) {
		super(duration, fromX, toX, fromY, toY);
		// Each setter recomputes its delta from the other endpoint's stored value, so the deltas
		// are only correct once both start and end are set; from (10, 20) to (50, 80) gives deltas
		// of 40 and 60.
		setFromPosition(fromX, fromY);
		setToPosition(toX, toY);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setFromPosition(float startX, float startY) {
		setStartX(startX);
		setStartY(startY);
	}

	public void setStartX(float startX) {
		this.startX = startX;
		this.deltaX = this.endX - startX;
	}

	public void setStartY(float startY) {
		this.startY = startY;
		this.deltaY = this.endY - startY;
	}

	public void setToPosition(float endX, float endY) {
		setEndX(endX);
		setEndY(endY);
	}

	public void setEndX(float endX) {
		this.endX = endX;
		this.deltaX = endX - this.startX;
	}

	public void setEndY(float endY) {
		this.endY = endY;
		this.deltaY = endY - this.startY;
	}

	@Override
	protected void onSetInitialValues(IEntity pEntity, float pValueA, float pValueB) {
		pEntity.setPosition(this.startX, this.startY);
	}

	@Override
	protected void onSetValues(IEntity pEntity, float pPercentageDone, float pValueA, float pValueB) {
		// At 50% done the example above puts the entity at (10 + 0.5 × 40, 20 + 0.5 × 60) = (30,
		// 50).
		pEntity.setPosition(this.startX + (pPercentageDone * this.deltaX), this.startY + (pPercentageDone * this.deltaY));
	}
}
