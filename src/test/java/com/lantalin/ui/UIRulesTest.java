package com.lantalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.event.MouseEvent;

import org.junit.Test;

import com.lantalin.math.LineSeg2;
import com.lantalin.math.Vector2;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PGraphics;
import processing.core.PGraphicsJava2D;

/**
 * The vector rules and the box and view transforms the toolkit's input rests on.
 */
public class UIRulesTest {
  /**
   * The applet is never started, so drag sets its mouse fields by hand.
   */
  UIManager manager = new UIManager(new PApplet(), null);
  UIView view = manager.getView();

  static void assertVector(float x, float y, Vector2 v) {
    assertEquals(x, v.x, 0.001f);
    assertEquals(y, v.y, 0.001f);
  }

  @Test
  public void vectorsAndSegmentsAsTheUIUsesThem() {
    Vector2 v = new Vector2(3, 4);
    assertEquals(5, v.len(), 0.001f);
    // rot returns a new vector and leaves v; roteq turns v itself and returns it.
    assertVector(-4, 3, v.rot(PApplet.HALF_PI));
    assertVector(3, 4, v);
    assertSame(v, v.roteq(PApplet.PI));
    assertVector(-3, -4, v);
    assertEquals(PApplet.HALF_PI, new Vector2(0, 1).ang(), 0.001f);
    // the plane's texture offset stays in [0, size) left of and above the origin
    assertVector(3, 1, new Vector2(-5, 9).mod(new Vector2(4, 4)));
    assertVector(1, 2, new Vector2().lerp(new Vector2(), new Vector2(10, 20), 0.1f));

    LineSeg2 top = new LineSeg2(new Vector2(), new Vector2(10, 0));
    // Points beyond an end project onto that end: (-4, 2) gives (0, 0) and (14, 1) gives (10, 0).
    assertVector(5, 0, top.project(new Vector2(5, 3)));
    assertVector(0, 0, top.project(new Vector2(-4, 2)));
    assertVector(10, 0, top.project(new Vector2(14, 1)));
  }

  @Test
  public void clientAndWorldUndoEachOtherThroughBoxAndView() {
    view.setSize(200, 100);
    view.setRotation(PApplet.HALF_PI);
    // a quarter turn about the view's centre, as it is drawn
    assertVector(100, 60, view.worldToClient(new Vector2(), new Vector2(110, 50)));
    assertVector(110, 50, view.clientToWorld(new Vector2(), new Vector2(100, 60)));

    view.setRotation(0.5f);
    view.setZoom(2);
    view.setPos(30, -20);
    UIBox box = manager.getUIFactory().newBox().setPos(40, 10).setRot(0.7f).setScale(1.5f).setSize(80, 40);
    Vector2 screen = box.worldToClient(new Vector2(13, 17));
    // With rotation, zoom, pan, and the box's own turn and scale, clientToWorld must undo
    // worldToClient.
    assertVector(13, 17, box.clientToWorld(screen));
  }

  @Test
  public void resizeHandlesMoveTheirEdges() {
    UIBox box = manager.getUIFactory().newBox().setPos(10, 10).setSize(50, 50);
    box.enableResize(true);
    // Handle 1 moves the top left corner: the bottom right stays at (60, 60), so the size grows to
    // 60 by 60.
    box.moveDragPoint(1, new Vector2(0, 0));
    assertVector(0, 0, box.getPos());
    assertVector(60, 60, box.getSize());
    box.moveDragPoint(4, new Vector2(100, 90));
    assertVector(100, 90, box.getSize());
    // The bottom stays at 90, so moving the top to 30 leaves a height of 60.
    box.moveDragPoint(5, new Vector2(0, 30));
    assertVector(0, 30, box.getPos());
    assertVector(100, 60, box.getSize());
    box.setMinSize(10, 10);
    // Taking the left edge to 200 would give a width of -100; the minimum size clamps it to 10,
    // and the height stays.
    box.moveDragPoint(8, new Vector2(200, 0));
    assertVector(10, 60, box.getSize());

    box.enableResize(false);
    box.enableScale(true);
    box.setPos(0, 0).setSize(60, 80);
    box.moveDragPoint(4, new Vector2(90, 120));
    // Measured from the centre (30, 40), the corner is 50 away and the new point 100, so the scale
    // is 2.
    assertEquals(2, box.getScale(), 0.001f);
  }

  /**
   * The mouse moves to (x, y), presses and drags to (toX, toY), as the manager hands the events on.
   */
  void drag(int x, int y, int toX, int toY) {
    PApplet app = manager.getApp();
    app.mouseButton = PConstants.LEFT;
    app.mouseX = x;
    app.mouseY = y;
    view.inputEvent(MouseEvent.MOUSE_MOVED);
    view.inputEvent(MouseEvent.MOUSE_PRESSED);
    // The previous mouse position is the press point, so the drag moves by (toX - x, toY - y).
    app.pmouseX = x;
    app.pmouseY = y;
    app.mouseX = toX;
    app.mouseY = toY;
    view.inputEvent(MouseEvent.MOUSE_DRAGGED);
  }

  @Test
  public void handlesResizeAndRotateInPlaceAndTheRestOfTheBoxDragsIt() {
    UIBox box = manager.getUIFactory().newBox().setPos(100, 100).setSize(40, 40).setScale(2);
    box.enableResize(true);
    // at scale 2 a handle reaches 2 screen units into the box; 24 units inside drags the box
    drag(120, 96, 120, 106);
    assertVector(100, 110, box.getPos());
    assertVector(40, 40, box.getSize());
    drag(159, 130, 169, 130);
    assertVector(100, 110, box.getPos());
    assertVector(69, 40, box.getSize());

    UIBox turned = manager.getUIFactory().newBox().setPos(300, 100).setSize(40, 40);
    turned.enableRotation(true);
    // the right edge dragged a quarter turn about the centre
    drag(339, 120, 320, 160);
    assertEquals(PApplet.HALF_PI, turned.getRot(), 0.001f);
    assertVector(300, 100, turned.getPos());
  }

  @Test
  public void worldDragFollowsTheMouseAtAnyZoomUntilAPressOnAChild() {
    view.setZoom(2);
    drag(100, 100, 140, 100);
    // 40 screen units at zoom 2 are 20 world units
    assertVector(20, 0, view.pos[1]);

    view.setZoom(1);
    view.setPos(0, 0);
    manager.getUIFactory().newButton().setPos(10, 10);
    // The press lands on the new button, so the view does not pan.
    drag(20, 20, 20, 80);
    assertVector(0, 0, view.pos[1]);
  }

  @Test
  public void windowKeepsItsSizeAndKnobTurnsAboutItsCentre() {
    UIWindow window = manager.getUIFactory().newWindow().setSize(300, 200);
    // update must keep the size set before it.
    window.update();
    assertVector(300, 200, window.getSize());

    // An off-screen Java2D surface set as the applet's g takes the knob's drawing, so a pixel can
    // be read back.
    PGraphics g = new PGraphicsJava2D();
    g.setParent(manager.getApp());
    g.setSize(100, 100);
    manager.getApp().g = g;
    UIKnob knob = manager.getUIFactory().newKnob();
    g.beginDraw();
    g.background(0);
    knob.drawKnob(new UIDrawerBasic(manager.getApp()), 0);
    g.endDraw();
    // the pointer at angle 0 sits at the top centre of the 100 by 100 knob
    assertEquals(64, g.get(50, 7) & 0xff);
  }
}
