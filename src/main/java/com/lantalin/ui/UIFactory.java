/*
 * Creates widgets already attached to one container. Each method builds the widget with the
 * manager and container, adds it to that container and brings it to the front. It then casts the
 * returned element back to the concrete type for chaining. The infinite plane is the one exception
 * and is sent to the back instead.
 */
package com.lantalin.ui;

// UIElement builder class for managed containers.

public class UIFactory {

	private UIManager parent;
	private UIContainer container;

	public UIFactory(UIManager mgr, UIContainer c) {
		parent = mgr;
		container = c;
	}

	public UIBox newBox() {
		return (UIBox) container.bringToFront(container
				.addChild(new UIBox(parent, container)));
	}

	public UIFrame newFrame() {
		return (UIFrame) container.bringToFront(container
				.addChild(new UIFrame(parent, container)));
	}

	public UIWindow newWindow() {
		return (UIWindow) container.bringToFront(container
				.addChild(new UIWindow(parent, container)));
	}

	public UIButton newButton() {
		return (UIButton) container.bringToFront(container
				.addChild(new UIButton(parent, container)));
	}

	public UISlider newSlider() {
		return (UISlider) container.bringToFront(container
				.addChild(new UISlider(parent, container)));
	}

	public UIKnob newKnob() {
		return (UIKnob) container.bringToFront(container
				.addChild(new UIKnob(parent, container)));
	}

	public UIInfinitePlane newInfinitePlane() {
		// Placed at the back rather than the front, unlike every other widget made here.
		return (UIInfinitePlane) container.sendToBack(container
				.addChild(new UIInfinitePlane(parent, container)));
	}
}
