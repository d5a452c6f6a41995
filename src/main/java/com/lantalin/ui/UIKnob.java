/*
 * A round dial whose angle follows the mouse while it is held with the left button. A press inside
 * the knob takes focus and sets the grabbed flag. Each later drag while it still has focus sets
 * the angle from the mouse offset to the centre. Release clears the grab. Size is always a square
 * whose side is twice the radius, and drawing rotates an arrow marker by the current angle.
 */
package com.lantalin.ui;

import com.lantalin.math.Vector2;

import processing.core.PApplet;
import processing.core.PConstants;

// simple knob control.

public class UIKnob extends UIBox {

	private float angle = 0;
	/**
	 * Set only by a left press on the knob; dragging turns the knob only while this and focus are
	 * both true.
	 */
	private boolean isGrabbed = false;

	protected UIKnob(UIManager mgr, UIContainer parent) {
		super(mgr, parent);
		setRadius(50);
	}

	// wrapping setters
	public UIKnob setPos(float x, float y) {
		return (UIKnob) super.setPos(x, y);
	}

	public UIKnob setPos(Vector2 p) {
		return (UIKnob) super.setPos(p);
	}

	public UIKnob setHeight(float h) {
		return (UIKnob) super.setHeight(h);
	}

	public UIKnob setWidth(float w) {
		return (UIKnob) super.setWidth(w);
	}

	public UIKnob setSize(float w, float h) {
		return (UIKnob) super.setSize(w, h);
	}

	public UIKnob setSize(Vector2 sz) {
		return (UIKnob) super.setSize(sz);
	}

	public UIKnob setMinSize(Vector2 sz) {
		return (UIKnob) super.setMinSize(sz);
	}

	public UIKnob setMinSize(float w, float h) {
		return (UIKnob) super.setMinSize(w, h);
	}

	public UIKnob setRot(float r) {
		return (UIKnob) super.setRot(r);
	}

	public UIKnob setScale(float s) {
		return (UIKnob) super.setScale(s);
	}

	public UIKnob show() {
		return (UIKnob) super.show();
	}

	public UIKnob hide() {
		return (UIKnob) super.hide();
	}

	public UIKnob setFocus() {
		return (UIKnob) super.setFocus();
	}

	public UIKnob setFocus(boolean focus) {
		return (UIKnob) super.setFocus(focus);
	}

	public UIKnob bringToFront() {
		return (UIKnob) super.bringToFront();
	}

	public UIKnob sendToBack() {
		return (UIKnob) super.sendToBack();
	}

	// setters
	public UIKnob setAngle(float rot) {
		angle = rot;
		return this;
	}

	public UIKnob setRadius(float r) {
		// Makes the box a square of side 2r, so radius 50 gives a 100 by 100 box.
		getSize().set(r * 2);
		return this;
	}

	// getters
	public float getAngle() {
		return angle;
	}

	public float getPercent() {
		// One full turn maps to 1; an angle of PI gives 0.5. The angle is not wrapped, so values
		// can fall outside 0..1.
		return angle / (PApplet.PI * 2);
	}

	public float getRadius() {
		return getSize().x / 2;
	}

	public String getTypeName() {
		return "UIKnob";
	}

	// helpers
	public void drawKnob(UIDrawer drawer, float rot) {
		float radius = getRadius();
		// draw knob
		drawer.pushMatrix();
		// The knob fills the box and turns about its centre, where mouseDragged measures from.
		drawer.knob(0, 0, radius * 2);
		drawer.translate(radius, radius);
		drawer.rotate(rot);
		// The marker sits 4 pixels inside the rim, straight above the centre at rotation zero.
		drawer.arrow(0, -radius + 4, 0);
		drawer.popMatrix();
	}

	// calls
	public void draw(UIDrawer drawer) {
		transform(drawer);
		drawKnob(drawer, angle);
	}

	// events
	protected boolean mousePressed() {
		// A right or middle press, or one outside the knob, is left for other elements.
		if (getApp().mouseButton == PConstants.LEFT
				&& getClientMouseOnly() != null) {
			setFocus();
			isGrabbed = true;
			return true;
		}
		return false;
	}

	protected boolean mouseReleased() {
		isGrabbed = false;
		// Returns false so other elements still receive the release.
		return false;
	}

	protected boolean mouseDragged() {
		if (hasFocus() && isGrabbed) {
			// compute angle and apply.
			Vector2 v = getClientMouse();
			// Moves the mouse point from the box's top-left to its centre.
			v.dec(getSize().mul(0.5f));
			// The quarter-turn offset lines the angle up with drawKnob, whose arrow points
			// straight up at rotation zero.
			angle = v.ang() + PApplet.HALF_PI;
			return true;
		}
		return false;
	}
};
