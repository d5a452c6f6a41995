/*
 * Button that draws either an up/down image pair or a box with a centered caption. Mouse handlers
 * set the pressed and hover flags. update eases two amounts toward those flags each frame, and
 * draw passes the amounts to drawButton, which offsets the button while pressed and picks the
 * image. In toggle mode each left press flips the pressed state; otherwise a release clears it.
 */
package com.lantalin.ui;

import com.lantalin.math.Vector2;

import processing.core.PApplet;
import processing.core.PImage;

public class UIButton extends UIBox {
  private String caption = "";
  private boolean isHover = false;
  private boolean isPressed = false;
  private boolean isToggle = false;
  private boolean wasJustClicked = false;
  private float hover = 0;
  private float pressed = 0;
  
  private PImage up = null;
  private PImage down = null;

  protected UIButton(UIManager manager, UIContainer container) {
    super(manager, container);
    this.setSize(100, 30);
  }
  
  public void setToggle(boolean toggle) {
    this.isToggle = toggle;
  }
  
  public void setImageUp(PImage image) {
    this.up = image;
  }
  
  public void setImageDown(PImage image) {
    this.down = image;
  }
  
  @Override
  public void update() {
    // Pressed moves 75% of the remaining gap per call (0, 0.75, 0.9375, ...), while hover moves
    // only 20%, so hover fades in slowly.
    this.pressed = PApplet.lerp(this.pressed, this.isPressed ? 1 : 0, 0.75f);
    this.hover   = PApplet.lerp(this.hover,   this.isHover ? 1 : 0,   0.2f);
  }
  
  protected void drawNoImage(UIDrawer drawer, float width, float height) {
    drawer.pushMatrix();
      // Box drawn a quarter turn rotated with width and height swapped; translating by -width
      // after rotating maps it back onto the same width x height area.
      drawer.rotate(PApplet.HALF_PI);
      drawer.translate(0, -width);    
      drawer.boxType(UIDrawer.BUTTON);
      drawer.box(0, 0, height, width);	
    drawer.popMatrix();  
  }
  
  protected void drawImage(UIDrawer drawer, float width, float height, PImage image) {
    drawer.image(image, 0, 0, width, height);
  }

  public void drawButton(UIDrawer drawer, float hoverAmt, float pressAmt) {
    final float padding = 10;
    float buttonWidth = this.size.x;
    float buttonHeight = this.size.y;

    float w = drawer.textWidth(this.caption);
    if (this.up == null) {
      // Without an up image the button grows to fit the caption plus padding and is at least 20
      // tall; a caption 120 wide on a 100-wide button gives 130.
      buttonWidth = PApplet.max(w + padding, this.size.x);
      buttonHeight = PApplet.max(padding * 2, this.size.y);
    }
    
    // Draw button going down
    drawer.pushMatrix();
      // Fully pressed (pressAmt 1) shifts the button 3 right and 4 down.
      drawer.translate(3 * pressAmt, 4 * pressAmt);
      if (this.up != null) {
        // The down image replaces up only once pressAmt reaches 0.5; with no down image, up shows
        // in both states.
        if (this.down == null)
          this.drawImage(drawer, buttonWidth, buttonHeight, this.up);      
        else
          this.drawImage(drawer, buttonWidth, buttonHeight, pressAmt < 0.5f ? this.up : this.down);
      } else {
        this.drawNoImage(drawer, buttonWidth, buttonHeight);
  
        // Centers the caption horizontally; the baseline sits 5 below the middle, so height 30
        // gives 20.
        float start = (buttonWidth * 0.5f) - (w * 0.5f);
        float vstart = (buttonHeight * 0.5f) + padding * 0.5f;
        drawer.textType(UIDrawer.LABEL);
        drawer.text(this.caption, start, vstart);
      }
    drawer.popMatrix();
  }
  
  @Override
  public void draw(UIDrawer drawer) {
    // Only the button is drawn after the transform, with no UIBox shadow or box.
    this.transform(drawer);
    this.drawButton(drawer, this.hover, this.pressed);
  }
  
  public void setCaption(String caption) {
    this.caption = caption;
  }
  
  public String getCaption() {
    return this.caption;
  }
  
  @Override
  public String getTypeName() {
    return "UIButton";
  }
  
  @Override
  protected boolean mousePressed() {
    // Only left presses inside the box count.
    if (this.getClientMouseOnly() != null && this.getApp().mouseButton == LEFT) {
      if (this.isToggle)
        this.isPressed = !this.isPressed;
      else
        this.isPressed = true;
      // Marks this press so the following release reports the event as handled.
      this.wasJustClicked = true;
      return true;
    }
    return false;
  }
  
  @Override
  protected boolean mouseReleased() {
    boolean returnVal = false;
    if (this.wasJustClicked)
      returnVal = true;
    // A release clears a normal button wherever the mouse is; a toggle keeps its state.
    if (!this.isToggle)
      this.isPressed = false;
    this.wasJustClicked = false;
    return returnVal;
  }
  
  @Override 
  protected boolean mouseMoved() {
    Vector2 hover = this.getClientMouseOnly();
    // Cleared on every move so leaving the box ends the hover.
    this.isHover = false;
    if (hover != null) {
      this.isHover = true;
      return true;
    }
    return false;
  }
}
