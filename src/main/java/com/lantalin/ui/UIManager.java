/*
 * Central hub that connects the UI to a Processing applet. It owns the root view, the factory that
 * adds widgets to it, the drawer and the single focused element. The constructor registers pre,
 * mouseEvent and keyEvent with the applet, so the applet calls them. pre updates the view before
 * each frame, and the sketch must call draw itself to render. Input arrives as Processing events,
 * is unwrapped to AWT events, and is passed to the view as an event id.
 */
package com.lantalin.ui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import processing.core.PApplet;

// UI Manager class.

public class UIManager {

	// defines
	public final String VERSION = "0.3.0";

	// members
	private PApplet parent = null;
	private UIFactory factory = null;
	private UIView view = null;
	private UIDrawer drawer = null;
	private UIElement focus = null;

	// constructors
	public UIManager(PApplet app) {
		this(app, new UIDrawerBasic(app));
	}

	public UIManager(PApplet app, UIDrawer drawer) {
		parent = app;
		parent.registerPre(this);
		parent.registerMethod("mouseEvent", this);
		parent.registerMethod("keyEvent", this);
		// The root view starts at the applet's size, and dragging and zooming are turned on for
		// it.
		view = new UIView(this, app.width, app.height);
		factory = new UIFactory(this, view);
		this.drawer = drawer;
		view.enableDrag();
		view.enableZoom();

		// Wheel input is also read directly from AWT here, alongside the WHEEL branch in
		// mouseEvent.
		app.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				mouseScrolled(e.getWheelRotation());
			}
		});
	}

	// getters
	public PApplet getApp() {
		return parent;
	}

	public UIFactory getUIFactory() {
		return factory;
	}

	public UIView getView() {
		return view;
	}

	public UIDrawer getDrawer() {
		return drawer;
	}

	// setters
	public void setFocus(UIElement element, boolean focus) {
		// Focusing an element also raises it to the front of the root view.
		if (focus) {
			this.focus = element;
			view.bringToFront(element);
		}
	}

	// info
	public boolean hasFocus() {
		return focus != null;
	}

	public boolean hasFocus(
		UIElement element // passed back for those who don't have a reference
	) {
		return element == focus;
	}

	public UIElement getFocus() {
		return focus;
	}

	public UIElement clearFocus() {
		focus = null;
		return null;
	}

	public String version() {
		return VERSION;
	}

	// commands
	public void draw() {
		view.draw(drawer);
	}

	public void pre() {
		view.update();
	}

	public void keyEvent(processing.event.KeyEvent event) {
		// Only the AWT event id is passed on, so handlers must read key details from the applet
		// itself.
		keyEvent((KeyEvent) event.getNative());
	}

	public void mouseEvent(processing.event.MouseEvent event) {
		// Wheel events go to the scroll path with their count and never reach inputEvent.
		if (event.getAction() == processing.event.MouseEvent.WHEEL)
			mouseScrolled(event.getCount());
		else
			mouseEvent((MouseEvent) event.getNative());
	}

	public void keyEvent(KeyEvent event) {
		view.inputEvent(event.getID());
	}

	public void mouseScrolled(int amount) {
		view.mouseScrolled(amount);
	}

	public void mouseEvent(MouseEvent event) {
		int id = event.getID();
		if (!view.inputEvent(id)) {
			// A press that no element claims removes focus, so clicking empty space unfocuses the
			// current element.
			if (id == MouseEvent.MOUSE_PRESSED)
				clearFocus();
		}
	}
};
