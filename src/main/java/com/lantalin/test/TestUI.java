/*
 * Processing sketch that shows the UI toolkit. setup builds every element through the manager's
 * factory, and draw clears the screen, lets the manager draw all of its elements, then prints the
 * slider and knob values on top. The button's factory is made with the frame, unlike the others
 * that come from the manager's own factory.
 */
package com.lantalin.test;

import com.lantalin.ui.UIButton;
import com.lantalin.ui.UIFactory;
import com.lantalin.ui.UIFrame;
import com.lantalin.ui.UIKnob;
import com.lantalin.ui.UIManager;
import com.lantalin.ui.UISlider;
import com.lantalin.ui.UIWindow;

import processing.core.PApplet;

/**
 * The UI toolkit's example: a window, a frame holding a button, a slider, a knob and an infinite
 * plane, all made through UIFactory.
 */
public class TestUI extends PApplet {
	/**
	 * Kept as fields so draw and the toolkit test can read the elements after setup.
	 */
	UIManager manager = null;
	UIWindow window = null;
	UIFrame frame = null;
	UISlider slider = null;
	UIKnob knob = null;

  public static void main(String args[]) {
    PApplet.main(new String[] {
        "com.lantalin.test.TestUI"
    });
  }

  public void setup() {
    size(800, 600);
    frameRate(30);

    manager = new UIManager(this);
    UIFactory factory = manager.getUIFactory();
    factory.newInfinitePlane().Load("plane.png");
    window = factory.newWindow().setCaption("TestUI").setSize(200, 100).setPos(40, 40);
    frame = factory.newFrame().setSize(240, 140).setPos(320, 60);
    UIButton button = new UIFactory(manager, frame).newButton();
    button.setPos(20, 20);
    button.setCaption("Button");
    slider = factory.newSlider().setPos(80, 200);
    knob = factory.newKnob().setPos(320, 300);
  }

  public void draw() {
    background(0);
    // The manager draws after the background is cleared and before the text, so the values stay
    // over the elements.
    manager.draw();

    fill(255);
    // nf(v, 1, 2) prints at least one integer digit and two decimals, so 0.5 shows as 0.50.
    text("slider " + nf(slider.getSlider(), 1, 2) + "   knob " + nf(knob.getPercent(), 1, 2), 10, height - 10);
  }
}
