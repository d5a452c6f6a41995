/*
 * Draws a framed window with a title bar and caption above a body box, and keeps its inner view
 * shortened by the title bar. drawTitle measures the bar height in world units and stores it in
 * worldTitleHeight, which drawWindow and updateView use to offset the body and shrink the view.
 * Because drawWindow calls updateView before drawTitle, the view gets the value from the previous
 * draw, 0 on the first one. Captions too wide for the bar are cut by a halving search over text
 * width.
 */
package com.lantalin.ui;

import com.lantalin.math.Vector2;

public class UIWindow extends UIFrame {
  private String caption = "";
  private float titleHeight = 18.0f;
  private float worldTitleHeight = 0.0f;
  private int titleColor = 0xFF_40_40_40;
  private int titleCaptionColor = 0xFF_FF_FF_FF;
  private Vector2 regularSize = new Vector2();

  @Override
  public UIWindow setPos(float x, float y) { return (UIWindow)super.setPos(x, y); }
  @Override
  public UIWindow setPos(Vector2 pos) { return (UIWindow)super.setPos(pos); }
  @Override
  public UIWindow setHeight(float height) { return (UIWindow)super.setHeight(height); }
  @Override
  public UIWindow setWidth(float width) { return (UIWindow)super.setWidth(width); }
  @Override
  public UIWindow setSize(float width, float height) { return (UIWindow)super.setSize(width, height); }
  @Override
  public UIWindow setSize(Vector2 size) { return (UIWindow)super.setSize(size); }
  @Override
  public UIWindow setMinSize(Vector2 minSize) { return (UIWindow)super.setMinSize(minSize); }
  @Override
  public UIWindow setMinSize(float minWidth, float minHeight) { return (UIWindow)super.setMinSize(minWidth, minHeight); }
  @Override
  public UIWindow setRot(float rotation) { return (UIWindow)super.setRot(rotation); }
  @Override
  public UIWindow setScale(float scale) { return (UIWindow)super.setScale(scale); }
  @Override
  public UIWindow show() { return (UIWindow)super.show(); }
  @Override
  public UIWindow hide() { return (UIWindow)super.hide(); }
  @Override
  public UIWindow setFocus() { return (UIWindow)super.setFocus(); }
  @Override
  public UIWindow setFocus(boolean focus) { return (UIWindow)super.setFocus(focus); }
  @Override
  public UIWindow bringToFront() { return (UIWindow)super.bringToFront(); }
  @Override
  public UIWindow sendToBack() { return (UIWindow)super.sendToBack(); }
  @Override
  public UIWindow setBorderSize(float borderSize) { return (UIWindow)super.setBorderSize(borderSize); }

  public UIWindow setCaption(String caption) {
    this.caption = caption;
    return this;
  }

  public String getCaption() {
    return caption;
  }

  protected UIWindow(UIManager parent, UIContainer container) {
    super(parent, container);

    setSize(640, 480);

  }

  @Override
  public void move(Vector2 moveVector) {
    super.move(moveVector);
  }

  public int searchMaxCharLength(String text, float maxLength) {
    return searchMaxCharLength(text, 0, maxLength);
  }

  /**
   * Halving search: if the first half is at least as wide as the limit it searches that half, else
   * it counts that half and searches the rest with the width left. With 10-unit characters, "abcd"
   * and limit 25 counts "ab" (20), then "c" (10) does not fit in 5, giving 2. Limits are truncated
   * to int at each step.
   */
  public int searchMaxCharLength(String text, int base, float maxLength) {
    int length = text.length();

    if(length < 2)
      return base;
    else {
      int half = length / 2;

      String subtext = text.substring(0, half);
      float width = getApp().textWidth(subtext);

      if(maxLength <= width)
        return searchMaxCharLength(subtext, base, (int)maxLength);
      else
        return searchMaxCharLength(text.substring(half), base + subtext.length(), (int)(maxLength - width));
    }
  }

  protected void updateView() {
    if(getView() != null) {
      super.updateView();

      Vector2 currentViewSize = getView().getSize();
      // Subtracts the title height so the view covers only the body below the bar.
      currentViewSize.y -= worldTitleHeight;
      getView().setSize(currentViewSize);
    }
  }

  public void drawWindow(UIDrawer drawer) {
    updateView();

    transform(drawer);

    drawShadow(drawer);

    drawTitle(drawer);

    drawer.pushMatrix();
    {
      drawer.translate(0, worldTitleHeight);

      /* draw the box that the title box touches */
      size.y -= worldTitleHeight;
      // The height is lowered only for this call and restored right after, so the box fills the
      // area under the title while size keeps the full window height.
      drawBox(drawer);
      size.y += worldTitleHeight;
    }
    drawer.popMatrix();
  }

  public void draw(UIDrawer drawer) {
    drawWindow(drawer);
    // The view draws after the frame, so the window contents paint over the body box.
    getView().draw(drawer);
  }

  protected void drawTitle(UIDrawer drawer) {
    float actualTitleHeight = titleHeight - 4;
    // x becomes the caption baseline, 4 units above the bar bottom, and y the bar height, both
    // through the scale conversion only.
    Vector2 titleSize = clientToWorld(new Vector2(actualTitleHeight, titleHeight), UITransform.UITRANS_SCALE);
    worldTitleHeight = titleSize.y;

    drawer.pushMatrix();
    {
      drawer.boxType(UIDrawer.TITLEBAR);
      drawer.box(0, 0, size.x, titleSize.y);

      if(caption != null && !caption.equals("")) {
        String actualCaption = caption;

        // Room for the caption is the window width after the scale conversion, less the 10-unit
        // left margin.
        float maxCaption = worldToClient(size, UITRANS_SCALE).x - 10;

        if(drawer.textWidth(caption) > maxCaption) {
          int searchLength = searchMaxCharLength(caption, maxCaption);
          actualCaption = caption.substring(0, searchLength);
        }

        drawer.translate(10, titleSize.x);
        // Scaling by the bar's ratio makes the caption grow and shrink with the window.
        drawer.scale(worldTitleHeight / titleHeight);
        drawer.textType(UIDrawer.TITLE);
        drawer.text(actualCaption, 0, 0);
      }
    }
    drawer.popMatrix();
  }

  public void update() {
    super.update();

    //TODO compute client size
    // The title and its caption set the least size; the size given by setSize stays above it.
    Vector2 titleSize = new Vector2(120, 50);

    if(caption != null && caption.length() > 0) {
      titleSize.x += getDrawer().textWidth(caption);
    }

    // A 120 by 50 base, widened by the caption, passes through the scale conversion on every
    // update.
    setMinSize(clientToWorld(titleSize, UITransform.UITRANS_SCALE));
    //TODO do margin setting
  }

  public String getTypeName() {
    return "UIWindow";
  }

}
