package com.lantalin.ui;

import com.lantalin.math.Vector2;

import processing.core.PGraphics;
import processing.core.PImage;

/**
 * Draws a texture tiled endlessly across the visible area of the root view.
 */
public class UIInfinitePlane extends UIElement {

	protected PImage planeTex = null;
	protected Vector2 vTexSize = null;

	// constructor
	public UIInfinitePlane(UIManager mgr, UIContainer parent) {
		super(mgr, parent);
	}

	// wrapping setters
	public UIInfinitePlane setPos(float x, float y) {
		return (UIInfinitePlane) super.setPos(x, y);
	}

	public UIInfinitePlane setPos(Vector2 p) {
		return (UIInfinitePlane) super.setPos(p);
	}

	public UIInfinitePlane show() {
		return (UIInfinitePlane) super.show();
	}

	public UIInfinitePlane hide() {
		return (UIInfinitePlane) super.hide();
	}

	public UIInfinitePlane setFocus() {
		return (UIInfinitePlane) super.setFocus();
	}

	public UIInfinitePlane setFocus(boolean focus) {
		return (UIInfinitePlane) super.setFocus(focus);
	}

	public UIInfinitePlane bringToFront() {
		return (UIInfinitePlane) super.bringToFront();
	}

	public UIInfinitePlane sendToBack() {
		return (UIInfinitePlane) super.sendToBack();
	}

	// setters
	public UIInfinitePlane Load(String image) {
		planeTex = getApp().loadImage(image);
		// draw uses this size as the tiling period; a missing image leaves planeTex null and draw
		// does nothing.
		if (planeTex != null)
			vTexSize = new Vector2(planeTex.width, planeTex.height);
		return this;
	}

	@Override
	public void draw(UIDrawer drawer) {
		if (planeTex == null)
			return;

		// get top-left corner in world coordinates.
		Vector2 vTL = parent.getView().clientToWorld(new Vector2(), new Vector2());
		Vector2 vBR = parent.getView().clientToWorld(new Vector2(),
				new Vector2(getApp().width, getApp().height));
		Vector2 vWorldSize = vBR.sub(vTL);

		// compute UV points.
		Vector2 uv = vTL.mod(vTexSize).diveq(vTexSize);
		// A world span twice the texture width gives a UV width of 2, which repeats the texture
		// twice.
		Vector2 uvSize = vWorldSize.div(vTexSize);

		// draw vertices.
		PGraphics g = drawer.graphics();
		// NORMAL (normalized) is needed because the UVs are fractions of the texture, not pixels.
		g.textureMode(NORMAL);
		g.beginShape();
		g.texture(planeTex);
		// top-left
		g.vertex(vTL.x, vTL.y, uv.x, uv.y);
		// bot-left
		g.vertex(vTL.x, vBR.y, uv.x, uv.y + uvSize.y);
		// bot-right
		g.vertex(vBR.x, vBR.y, uv.x + uvSize.x, uv.y + uvSize.y);
		// top-right
		g.vertex(vBR.x, vTL.y, uv.x + uvSize.x, uv.y);
		g.endShape();
	}
}
