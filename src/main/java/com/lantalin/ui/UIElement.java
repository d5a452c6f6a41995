/*
 * Base of every widget: it holds the position, visibility, owning manager and container. It also
 * turns an input event id into a call to one overridable handler. The manager's view passes event
 * ids to inputEvent, which calls the matching handler, and subclasses override only the handlers
 * they need. A handler returns true to claim the event. Setters return this so calls can be
 * chained, and subclasses override them with narrower return types.
 */
package com.lantalin.ui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import com.lantalin.math.Vector2;

import processing.core.PApplet;
import processing.core.PConstants;

public class UIElement implements PConstants {

	protected UIManager parent = null;
	protected Vector2 pos = new Vector2();
	protected UIContainer container = null;
	protected int createIndex = 0;
	protected boolean visible = true;
	protected boolean systemElement = false;

	/**
	 * The manager supplies the applet and drawer through getApp and getDrawer, so it must not be
	 * null once any of those are used.
	 */
	protected UIElement(UIManager mgr, UIContainer c) {
		pos.set(0, 0);
		parent = mgr;
		container = c;
	}

	protected UIManager getMgr() {
		return parent;
	}

	protected PApplet getApp() {
		return parent.getApp();
	}

	protected UIDrawer getDrawer() {
		return parent.getDrawer();
	}

	protected boolean commands() {
		return false;
	}

	public void onScale() {
	}

	public void onRotate() {

	}

	public void onResize() {

	}

	public UIElement setPos(float x, float y) {
		pos.set(x, y);
		return this;
	}

	public UIElement setPos(Vector2 pos) {
		return setPos(pos.x, pos.y);
	}

	public Vector2 getPos() {
		return pos;
	}

	public UIElement show() {
		visible = true;
		return this;
	}

	public UIElement hide() {
		visible = false;
		return this;
	}

	/**
	 * Reordering always goes through the manager's top-level view.
	 */
	public UIElement bringToFront() {
		parent.getView().bringToFront(this);
		return this;
	}

	public UIElement sendToBack() {
		parent.getView().sendToBack(this);
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean hasFocus() {
		return (getMgr().hasFocus(this));
	}

	public UIElement setFocus() {
		setFocus(true);
		return this;
	}

	/**
	 * Focus is held by the manager, not the element, so hasFocus asks it.
	 */
	public UIElement setFocus(boolean focus) {
		getMgr().setFocus(this, focus);
		return this;
	}

	public String getTypeName() {
		return "UIElement";
	}

	// helpers
	protected void setParentTransform(UITransform parent) {
	}

	protected UIContainer getContainer() {
		return container;
	}

	protected UIElement setContainer(UIContainer c) {
		container = c;
		return this;
	}

	protected void update() {

	}

	protected void draw(UIDrawer drawer) {

	}

	/**
	 * Returns true only when the handler for this id claimed the event; unknown ids and unclaimed
	 * events return false so the caller can try other elements.
	 */
	protected boolean inputEvent(int id) {
		switch (id) {

		case MouseEvent.MOUSE_PRESSED:
			if (mousePressed()) {
				return true;
			}
			break;

		case MouseEvent.MOUSE_RELEASED:
			if (mouseReleased()) {
				return true;
			}
			break;

		case MouseEvent.MOUSE_MOVED:
			if (mouseMoved()) {
				return true;
			}
			break;

		case MouseEvent.MOUSE_DRAGGED:
			if (mouseDragged()) {
				return true;
			}
			break;

		case MouseEvent.MOUSE_CLICKED:
			if (mouseClicked()) {
				return true;
			}
			break;

		case KeyEvent.KEY_PRESSED:
			if (keyPressed()) {
				return true;
			}
			break;

		case KeyEvent.KEY_RELEASED:
			if (keyReleased()) {
				return true;
			}
			break;
		}

		return false;
	}

	protected boolean mousePressed() {
		return false;
	}

	protected boolean mouseReleased() {
		return false;
	}

	protected boolean mouseMoved() {
		return false;
	}

	protected boolean mouseDragged() {
		return false;
	}

	/**
	 * No case in inputEvent reaches this; scrolling arrives by its own path.
	 */
	protected boolean mouseScrolled(int val) {
		return false;
	}

	protected boolean mouseClicked() {
		return false;
	}

	protected boolean keyPressed() {
		return false;
	}

	protected boolean keyReleased() {
		return false;
	}
};
