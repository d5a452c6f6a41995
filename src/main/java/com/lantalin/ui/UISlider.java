/*
 * Draws a vertical scroll bar with an arrow button at each end, a track between them and a
 * draggable thumb, and turns mouse drags into a fraction. draw applies the element transform and
 * passes the fields to drawSlider. The thumb length comes from viewPercent and its place from
 * percent, which mouseDragged rewrites from the pointer. The width doubles as the side of each
 * square arrow button, so the track length is the height minus twice the width.
 */
package com.lantalin.ui;

import com.lantalin.math.Vector2;

public class UISlider extends UIBox {

  protected float percent;        // 0 <= point <= 1
  protected float viewPercent;    // visible fraction of the content
  protected float shade;

  @Override
  public UISlider setPos(float x, float y) { return (UISlider)super.setPos(x, y); }
  @Override
  public UISlider setPos(Vector2 pos) { return (UISlider)super.setPos(pos); }
  @Override
  public UISlider setHeight(float height) { return (UISlider)super.setHeight(height); }
  @Override
  public UISlider setWidth(float width) { return (UISlider)super.setWidth(width); }
  @Override
  public UISlider setSize(float width, float height) { return (UISlider)super.setSize(width, height); }
  @Override
  public UISlider setSize(Vector2 size) { return (UISlider)super.setSize(size); }
  @Override
  public UISlider setMinSize(Vector2 minSize) { return (UISlider)super.setMinSize(minSize); }
  @Override
  public UISlider setMinSize(float minWidth, float minHeight) { return (UISlider)super.setMinSize(minWidth, minHeight); }
  @Override
  public UISlider setRot(float rotation) { return (UISlider)super.setRot(rotation); }
  @Override
  public UISlider setScale(float scale) { return (UISlider)super.setScale(scale); }
  @Override
  public UISlider show() { return (UISlider)super.show(); }
  @Override
  public UISlider hide() { return (UISlider)super.hide(); }
  @Override
  public UISlider setFocus() { return (UISlider)super.setFocus(); }
  @Override
  public UISlider setFocus(boolean focus) { return (UISlider)super.setFocus(focus); }
  @Override
  public UISlider bringToFront() { return (UISlider)super.bringToFront(); }
  @Override
  public UISlider sendToBack() { return (UISlider)super.sendToBack(); }

  public UISlider setViewPercent(float viewPercent) {
    this.viewPercent = viewPercent;
    return this;
  }

  /**
   * Stores the value as given; only a drag clamps it to 0..1.
   */
  public UISlider setSlider(float percent) {
    this.percent = percent;
    return this;
  }

  public UISlider setShade(float shade) {
    this.shade = shade;
    return this;
  }

  public float getViewPercent() {
    return viewPercent;
  }

  public float getSlider() {
    return percent;
  }

  public float getShade() {
    return shade;
  }

  @Override
  public String getTypeName() {
    return "UISlider";
  }

  protected UISlider(UIManager parent, UIContainer ancestor) {
    super(parent, ancestor);

    // A 20 by 200 size leaves a 160-unit track between two 20-unit buttons.
    setSize(20, 200);
  }

  public void update() {}

  public void drawSlider(UIDrawer drawer, float viewPercent, float percent, float shade) {
    float gap = size.x;
    float mainHeight = size.y - gap * 2;
    float sliderHeight = mainHeight * viewPercent;

    // Thumb length is raised to at least 30, then cut to the track, so on a track shorter than 30
    // the thumb fills the whole track.
    if(sliderHeight < 30)
      sliderHeight = 30;
    if(sliderHeight > mainHeight)
      sliderHeight = mainHeight;

    drawer.pushMatrix();
    {
      // Shifts the origin past the top button so y 0 is the top of the track and the buttons sit
      // at -gap and at mainHeight.
      drawer.translate(0, gap);

      float x = 0.5f * gap;

      // draw background
      drawer.boxType(UIDrawer.SLIDEAREA);
      drawer.box(0, 0, gap, mainHeight);

      // draw arrow buttons
      drawer.boxType(UIDrawer.BUTTON);
      drawer.box(0, -gap, gap, gap);
      drawer.box(0, mainHeight, gap, gap);

      // draw arrows
      drawer.arrow(x, -gap * 0.5f, 0);
      drawer.arrow(x, mainHeight + gap * 0.5f, 1);

      // draw slider
      float slideY = (percent) *
        (mainHeight - sliderHeight);

      // The thumb travels over the track minus its own length: with track 160, thumb 80 and
      // percent 0.5, slideY is 40 and the thumb spans 40..120.
      drawer.box(0, slideY, gap, sliderHeight);

      drawer.notch(3, slideY + sliderHeight / 2 - 3, gap - 6);
      drawer.notch(3, slideY + sliderHeight / 2, gap - 6);
      drawer.notch(3, slideY + sliderHeight / 2 + 3, gap - 6);

    }
    drawer.popMatrix();
  }

  @Override
  public void draw(UIDrawer drawer) {
    transform(drawer);

    drawSlider(drawer, viewPercent, percent, shade);
  }

  @Override
  protected boolean mouseMoved() {
    return false;
  }

  @Override
  protected boolean mouseDragged() {
    Vector2 clientMouse = getClientMouseOnly();

    if(clientMouse != null) {
      float barHeight = size.x;
      float slideHeight = size.y - 2 * barHeight;

      // Maps the pointer over the full track: with width 20, height 200 and mouse y 100, (100 -
      // 20) / 160 gives 0.5; out-of-range values are clamped next.
      percent =
        (clientMouse.y - barHeight) / (slideHeight);

      // clamp
      percent = (percent < 0) ? 0.0f : percent;
      percent = (percent > 1) ? 1.0f : percent;

      // The drag is consumed only while getClientMouseOnly gives a point; on null it is left for
      // other handlers.
      return true;
    }

    return false;
  }

  protected boolean mouseScrolled() {
    return false;
  }

}
