/*
 * Runs TestUI in its window and feeds it AWT mouse events through its handlers, as the window
 * would. Drags move the frame, set the slider and turn the knob; pressing on the window where it
 * overlaps the frame gives the window focus; one wheel step zooms the view out. Each event is
 * followed by a pause so the sketch thread handles it before the next one.
 */
package com.lantalin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;

import org.junit.Test;

import com.lantalin.math.Vector2;

import processing.core.PApplet;

/**
 * The example sketch with AWT mouse events sent through the applet, as its window would send them.
 */
public class TestUIToolkitTest {
  TestUI sketch = new TestUI();

  void mouse(int id, int x, int y) throws Exception {
    // Drag events carry the BUTTON1_DOWN_MASK modifier, and press and release events carry
    // BUTTON1_MASK.
    int button = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON1_MASK;
    MouseEvent event = new MouseEvent(sketch, id, System.currentTimeMillis(), button, x, y, 1, false,
        MouseEvent.BUTTON1);
    if (id == MouseEvent.MOUSE_PRESSED)
      sketch.mousePressed(event);
    else if (id == MouseEvent.MOUSE_DRAGGED)
      sketch.mouseDragged(event);
    else
      sketch.mouseReleased(event);
    // At 30 frames a second, 150 ms gives the sketch several frames to take the event.
    Thread.sleep(150);
  }

  /**
   * Press, two drag steps through the midpoint, then release at the end point.
   */
  void drag(int x, int y, int toX, int toY) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_DRAGGED, (x + toX) / 2, (y + toY) / 2);
    mouse(MouseEvent.MOUSE_DRAGGED, toX, toY);
    mouse(MouseEvent.MOUSE_RELEASED, toX, toY);
  }

  @Test
  public void mouseEventsReachTheElements() throws Exception {
    PApplet.runSketch(new String[] { "--sketch-path=" + new File("sketches/TestUI").getAbsolutePath(),
        "com.lantalin.test.TestUI" }, sketch);
    for (int i = 0; i < 100 && sketch.frameCount < 5; i++)
      Thread.sleep(100);

    // get() takes a copy so the later position can be compared with this one.
    Vector2 framePos = sketch.frame.getPos().get();
    // (500, 150) lies inside the frame, which spans 320 to 560 by 60 to 200; the drag moves it by
    // (20, 20).
    drag(500, 150, 520, 170);
    assertTrue(sketch.frame.getPos().x > framePos.x && sketch.frame.getPos().y > framePos.y);

    drag(90, 300, 90, 320);
    assertTrue(sketch.slider.getSlider() > 0.3f && sketch.slider.getSlider() < 0.8f);

    drag(370, 350, 420, 350);
    assertEquals(0.25f, sketch.knob.getPercent(), 0.05f);

    // the window comes to the front over the frame it overlaps
    sketch.window.setPos(sketch.frame.getPos().x - 20, sketch.frame.getPos().y - 20);
    Thread.sleep(150);
    Vector2 corner = sketch.frame.getPos();
    // 10 units left of and above the frame's corner, only the window is under the mouse.
    mouse(MouseEvent.MOUSE_PRESSED, (int) corner.x - 10, (int) corner.y - 10);
    assertSame(sketch.window, sketch.manager.getFocus());
    mouse(MouseEvent.MOUSE_RELEASED, (int) corner.x - 10, (int) corner.y - 10);
    // Inside the frame's corner but still under the window, which is drawn in front, so the window
    // keeps focus.
    mouse(MouseEvent.MOUSE_PRESSED, (int) corner.x + 20, (int) corner.y + 10);
    assertSame(sketch.window, sketch.manager.getFocus());
    mouse(MouseEvent.MOUSE_RELEASED, (int) corner.x + 20, (int) corner.y + 10);

    // One wheel unit at (700, 500); the 1-second pause lets the zoom settle near 0.92.
    sketch.mouseWheelMoved(new MouseWheelEvent(sketch, MouseEvent.MOUSE_WHEEL,
        System.currentTimeMillis(), 0, 700, 500, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
    Thread.sleep(1000);
    assertEquals(0.92f, sketch.manager.getView().getZoom(), 0.01f);
  }
}
