/*
 * Drawing surface for UI elements. Callers choose a box or text style with the int constants
 * below, then issue transforms, boxes, images and text.
 */
package com.lantalin.ui;

import processing.core.PGraphics;
import processing.core.PImage;

/**
 * Abstracts high-level drawing functions away from low-level rendering.
 *
 */
public interface UIDrawer {  
  /**
   * Box styles passed to boxType; UIBox and UIButton set the style before calling box.
   */
  public final static int BOX          = 0;
  public final static int HIGHLIGHT    = 1;
  public final static int EDITBOX      = 2;
  public final static int TITLEBAR     = 3;
  public final static int SHADOW       = 4;
  public final static int BUTTON       = 5;
  public final static int SLIDEAREA    = 6;
  
  // Textfield type
  public final static int LABEL        = 7;
  /**
   * Text styles passed to textType; UIButton selects LABEL before drawing its caption with text.
   */
  public final static int TITLE        = 8;
  public final static int CODE         = 9;

  public PGraphics graphics();
  public PImage getCloseButton();
  public PImage[] getMinButton();
  public PImage[] getPinnedButton();

  /*
   * Matrix operations.
   */  
  public void translate(float x, float y);
  public void rotate(float angle);
  public void scale(float factor);
  /**
   * pushMatrix and popMatrix are paired to save and restore the transform, as UIButton does around
   * its rotated box.
   */
  public void pushMatrix();
  public void popMatrix();

  public float textWidth(String string);
  
  /*
   * Drawing functions.
   */  
  public void boxType(int type);
  /**
   * Takes a position and size in the current transformed space; the style comes from the prior
   * boxType call.
   */
  public void box(float x, float y, float width, float height);
  public void image(PImage image, float x, float y, float width, float height);
  public void image(PImage image);

  public void knob(float x, float y, float size);
  public void notch(float startX, float startY, float size);
  public void arrow(float startX, float startY, int direction);
  
  public void beginBorder(float width, float height, int direction);
  public void corner(float startX, float startY, float thickness);
  public void endBorder(boolean transformMatrix);
  
  public void textType(int type);
  public void text(String string, float x, float y);
}
