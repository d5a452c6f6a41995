/*
 * Parent of UI elements that exposes its view and adds, removes and reorders children.
 */
package com.lantalin.ui;

public interface UIContainer {
  public UIView getView();
  public UIElement addChild(UIElement child);
  public boolean removeChild(UIElement child);
  public UIElement bringToFront(UIElement child);
  public UIElement sendToBack(UIElement child);
}
