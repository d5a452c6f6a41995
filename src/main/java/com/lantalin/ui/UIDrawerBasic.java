/*
 * Draws every widget shape, text and icon for the UI onto one Processing graphics surface. Callers
 * first pick a style with boxType or textType, then call box or text, which read that stored
 * style. Each shape method wraps its work in pushStyle/popStyle, and some also push and pop the
 * matrix, so fill, stroke and transforms never leak into later drawing. The close, minimise and
 * pinned icons are drawn once in the constructor into small offscreen buffers and are then handed
 * out by the getters.
 */
package com.lantalin.ui;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;

public class UIDrawerBasic implements UIDrawer {

	/**
	 * Every drawing call goes to this surface; the constructor points it at the applet's main
	 * canvas, not at an offscreen buffer.
	 */
	private PGraphics graphics;
	private PFont font;

	private PImage closeButton = null;
	/**
	 * Two prebuilt images each: index 0 has the longer stroke and index 1 a shorter one starting
	 * further in.
	 */
	private PImage[] minButton = new PImage[2];
	private PImage[] pinnedButton = new PImage[2];

	// drawing settings
	private int boxType = 0;
	/**
	 * Only text() reads this, to pick black or white.
	 */
	private int textType = 0;
	private int arrowSize = 5;

	// standard settings
	private final int inset = 2;
	private final int smallInset = 6;
	private final int center = 8;
	private final int shadowOffset = 10;
	/**
	 * Button buffers are buttonSize + inset on each side, so every icon image is 16 by 16 pixels.
	 */
	private final int buttonSize = 14;

	public UIDrawerBasic(PApplet app) {
		// default to the main applet (processing.org).
		graphics = app.g;
		font = app.createFont("Arial", 14);
		graphics.textFont(font);
		buildCloseButton(app);
		buildMinButton(app);
		buildPinnedButton(app);
	}

	public PGraphics graphics() {
		return graphics;
	}

	public PImage getCloseButton() {
		return closeButton;
	}

	public PImage[] getMinButton() {
		return minButton;
	}

	public PImage[] getPinnedButton() {
		return pinnedButton;
	}

	public void translate(float x, float y) {
		graphics.translate(x, y);
	}

	public void rotate(float rot) {
		graphics.rotate(rot);
	}

	public void scale(float s) {
		graphics.scale(s);
	}

	public void pushMatrix() {
		graphics.pushMatrix();
	}

	public void popMatrix() {
		graphics.popMatrix();
	}

	public float textWidth(String string) {
		return graphics.textWidth(string);
	}

	public void boxType(int type) {
		boxType = type;
	}

	/**
	 * The style set by boxType decides which branch runs; any value not matched here draws a white
	 * outline with no fill.
	 */
	public void box(float x, float y, float w, float h) {
		graphics.pushStyle();
		if (boxType == BOX || boxType == BUTTON) {
			graphics.fill(200);
			graphics.noStroke();
			graphics.rect(x, y, w, h);
			graphics.stroke(255);
			// The edge lines use w and h as end coordinates, so for x, y other than 0 they stop at
			// w and h rather than at x + w and y + h.
			graphics.line(x, y, x, h);
			graphics.line(x, y, w, y);
			graphics.stroke(0);
			graphics.line(x + 1, h, w, h);
			graphics.line(w, y + 1, w, h);
		} else if (boxType == SLIDEAREA) {
			graphics.fill(230);
			graphics.noStroke();
			graphics.rect(x, y, w, h);
		} else if (boxType == HIGHLIGHT) {
			graphics.noStroke();
			graphics.fill(200, 200, 0);
			graphics.rect(x, y, w, h);
		} else if (boxType == SHADOW) {
			graphics.noStroke();
			graphics.fill(64);
			graphics.rect(x + shadowOffset, y + shadowOffset, w, h);
		} else if (boxType == EDITBOX) {
			graphics.stroke(0);
			graphics.fill(255);
			graphics.rect(x, y, w, h);
		} else if (boxType == TITLEBAR) {
			graphics.noStroke();
			graphics.fill(200, 100, 100);
			// TITLEBAR ignores x and y: two quarter arcs of diameter h round the top corners, one
			// rect fills between them, and the lower rect runs center pixels past h.
			graphics.arc(h / 2, h / 2, h, h, PApplet.PI, PApplet.HALF_PI * 3);
			graphics.arc(w - h / 2, h / 2, h, h, PApplet.HALF_PI * -1, 0);
			graphics.rect(h / 2, 0, w - h, h * 0.5f);
			graphics.rect(0, h / 2, w, h * .5f + center);
		} else {
			graphics.noFill();
			graphics.stroke(255);
			graphics.rect(x, y, w, h);
		}
		graphics.popStyle();
	}

	public void beginBorder(float x, float y, int corner) {

	}

	public void endBorder(boolean border) {

	}

	public void corner(float x, float y, float s) {

	}

	/**
	 * Draws the image at the origin at its own pixel size.
	 */
	public void image(PImage src) {
		image(src, 0, 0, src.width, src.height);
	}

	public void image(PImage src, float x, float y, float w, float h) {
		graphics.image(src, x, y, w, h);
	}

	public void knob(float x, float y, float r) {
		graphics.pushStyle();
		graphics.fill(230);
		graphics.stroke(0);
		graphics.pushMatrix();
		// With the default CENTER ellipse mode, shifting by half the diameter makes (x, y) the
		// top-left of the circle's bounding box.
		graphics.translate(r / 2, r / 2);
		graphics.ellipse(x, y, r, r);
		graphics.popMatrix();
		graphics.popStyle();
	}

	/**
	 * A two-pixel groove: darker tone 100 on the top and left edges, light tone 250 on the right
	 * and bottom.
	 */
	public void notch(float x, float y, float w) {
		graphics.pushStyle();

		graphics.strokeWeight(1);
		int tone = 100;
		graphics.stroke(tone);
		graphics.line(x, y, x + w - 1, y);
		graphics.stroke(tone);
		graphics.line(x, y, x, y + 1);
		tone = 250;
		graphics.stroke(tone);
		graphics.line(x + w, y, x + w, y + 1);
		graphics.stroke(tone);
		graphics.line(x + 1, y + 1, x + w, y + 1);

		graphics.popStyle();
	}

	public void arrow(float x, float y, int down) {
		graphics.pushStyle();
		graphics.noStroke();
		graphics.fill(64);
		graphics.pushMatrix();
		graphics.translate(x, y);
		// With the default down of 0, the apex sits at (x, y) and the base lies arrowSize below
		// it, so the arrow points up; 1 flips the y axis so it points down.
		if (down == 1)
			graphics.scale(1, -1);
		graphics.triangle(0, 0, -arrowSize, arrowSize, arrowSize, arrowSize);
		graphics.popMatrix();
		graphics.popStyle();
	}

	public void textType(int type) {
		textType = type;
	}

	public void text(String text, float x, float y) {
		graphics.pushStyle();
		// Edit box and label text draw black, every other type draws white.
		if (textType != EDITBOX && textType != LABEL) {
			graphics.fill(255);
		} else {
			graphics.fill(0);
		}
		graphics.textFont(font);
		// Coordinates are cut to whole pixels, so 10.7 draws at 10.
		graphics.text(text, (int) x, (int) y);
		graphics.popStyle();
	}

	/**
	 * Draws an X from (2,2) to (14,14) inside the 16-pixel buffer.
	 */
	public void buildCloseButton(PApplet app) {
		PGraphics buf = beginBuildButton(app);
		buf.line(inset, inset, buttonSize, buttonSize);
		buf.line(buttonSize, inset, inset, buttonSize);
		buf.endDraw();
		closeButton = buf;
	}

	public void buildMinButton(PApplet app) {
		PGraphics buf = beginBuildButton(app);
		// Horizontal bar at y = 8 from x = 2 to 14 - 4 = 10; the second image starts at 6 instead.
		buf.line(inset, center, buttonSize + inset * -2, center);
		buf.endDraw();
		minButton[0] = buf;

		buf = beginBuildButton(app);
		buf.line(smallInset, center, buttonSize + inset * -2, center);
		buf.endDraw();
		minButton[1] = buf;
	}

	public void buildPinnedButton(PApplet app) {
		PGraphics buf = beginBuildButton(app);
		// Vertical bar at x = 8 from y = 2 to 14; the second image runs from 6 to 10.
		buf.line(center, inset, center, buttonSize);
		buf.endDraw();
		pinnedButton[0] = buf;

		buf = beginBuildButton(app);
		buf.line(center, smallInset, center, buttonSize - 4);
		buf.endDraw();
		pinnedButton[1] = buf;
	}

	/**
	 * The caller must draw its lines and then call endDraw on the returned buffer before using it
	 * as an image.
	 */
	private PGraphics beginBuildButton(PApplet app) {
		PGraphics buf = app.createGraphics(buttonSize + inset,
				buttonSize + inset, PGraphics.JAVA2D);
		buf.beginDraw();
		buf.stroke(255);
		buf.strokeWeight(2);
		return buf;
	}
}
