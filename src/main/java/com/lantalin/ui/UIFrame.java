/*
 * A box that holds child widgets in its own view, inset by a border. Container calls such as
 * addChild and bringToFront go to that inner view. Drawing and input pass through the frame to its
 * children. The setter overrides only narrow the return type so chained calls stay typed as
 * UIFrame.
 */
package com.lantalin.ui;

import com.lantalin.math.Vector2;

// window frame; supports sub elements.

public class UIFrame extends UIBox implements UIContainer {

	/**
	 * Holds the children; its size is kept at the frame size minus the border on every side.
	 */
	protected UIView childView = null;
	protected float borderSize = 4;

	// constructor
	protected UIFrame(UIManager mgr, UIContainer parent) {
		super(mgr, parent);
		// Created at the box's current size, then shrunk at once by updateView.
		childView = new UIView(mgr, getWidth(), getHeight());
		childView.setParentTransform(this);
		updateView();
	}

	public UIFrame setPos(float x, float y) {
		return (UIFrame) super.setPos(x, y);
	}

	public UIFrame setPos(Vector2 p) {
		return (UIFrame) super.setPos(p);
	}

	public UIFrame setHeight(float h) {
		return (UIFrame) super.setHeight(h);
	}

	public UIFrame setWidth(float w) {
		return (UIFrame) super.setWidth(w);
	}

	public UIFrame setSize(float w, float h) {
		return (UIFrame) super.setSize(w, h);
	}

	public UIFrame setSize(Vector2 sz) {
		return (UIFrame) super.setSize(sz);
	}

	public UIFrame setMinSize(Vector2 sz) {
		return (UIFrame) super.setMinSize(sz);
	}

	public UIFrame setMinSize(float w, float h) {
		return (UIFrame) super.setMinSize(w, h);
	}

	public UIFrame setRot(float r) {
		return (UIFrame) super.setRot(r);
	}

	public UIFrame setScale(float s) {
		return (UIFrame) super.setScale(s);
	}

	public UIFrame show() {
		return (UIFrame) super.show();
	}

	public UIFrame hide() {
		return (UIFrame) super.hide();
	}

	public UIFrame setFocus() {
		return (UIFrame) super.setFocus();
	}

	public UIFrame setFocus(boolean focus) {
		return (UIFrame) super.setFocus(focus);
	}

	public UIFrame bringToFront() {
		return (UIFrame) super.bringToFront();
	}

	public UIFrame sendToBack() {
		return (UIFrame) super.sendToBack();
	}

	// setters
	public UIFrame setBorderSize(float b) {
		// The child view picks up the new border size only at the next updateView, which draw
		// calls.
		borderSize = b;
		return this;
	}

	// getters
	public float getBorderSize() {
		return borderSize;
	}

	public float getClientWidth() {
		return childView.getWidth();
	}

	public float getClientHeight() {
		return childView.getHeight();
	}

	public Vector2 getClientSize() {
		return childView.getSize();
	}

	public UIView getView() {
		return childView;
	}

	public String getTypeName() {
		return "UIFrame";
	}

	// calls
	public void update() {
		super.update();
		childView.update();
	}

	public void onResize() {
		super.onResize();
	}

	public UIElement bringToFront(UIElement c) {
		return childView.bringToFront(c);
	}

	public UIElement sendToBack(UIElement c) {
		return childView.sendToBack(c);
	}

	public UIElement addChild(UIElement c) {
		return childView.addChild(c);
	}

	public boolean removeChild(UIElement c) {
		return childView.removeChild(c);
	}

	public void draw(UIDrawer drawer) {
		// Resizing runs on every draw, so changes made with setSize or setBorderSize reach the
		// children without a separate call.
		updateView();
		transform(drawer);
		drawFrame(drawer);
		childView.draw(drawer);
	}

	// helpers
	protected void updateView() {
		if (childView == null)
			return;
		// For a 200 by 100 frame with border 4 the client area is 192 by 92.
		childView.setSize(size.sub(borderSize * 2, borderSize * 2));
	}

	protected boolean inputEvent(int id) {
		// Children get the event first; the frame's own handlers run only if no child claimed it.
		if (childView.inputEvent(id))
			return true;
		return super.inputEvent(id);
	}

	protected void drawFrame(UIDrawer drawer) {
		drawShadow(drawer);
		drawBox(drawer);
	}
}
