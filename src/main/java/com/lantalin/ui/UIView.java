/*
 * Holds UI elements inside a view that can pan, zoom and rotate, and routes update, draw and input
 * to them. Position and zoom keep a current value in slot 0 and a target in slot 1; smooth setters
 * change only the target and update eases the current value 10% toward it per call. Elements
 * nearer index 0 are in front: draw walks the list backwards so they paint last, and input walks
 * it forwards so they see events first. Point conversions chain through parentTransform, with
 * ancestors applied before this view going to world space and after it going back.
 */
package com.lantalin.ui;

import com.lantalin.math.Vector2;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.core.PConstants;

public class UIView implements UITransform, UIContainer {

  protected float rotation = 0;
  /**
   * Index 0 is the applied position, index 1 the target that update eases toward; zoom uses the
   * same layout.
   */
  protected Vector2[] pos = new Vector2[2];
  protected Vector2 size = new Vector2();
  protected float[] zoom = new float[2];

  protected boolean moving = false;
  protected boolean draggingWorld = false;

  protected Vector2 preworldMouse = null;
  protected boolean hideChildren = false;  // only means regular children
  // meaning system elements are drawn.
  protected UITransform parentTransform = null;
  protected UIManager parent = null;

  private boolean draggableWorld = false;
  private boolean zoomableWorld = false;

  private List<UIElement> children = new ArrayList<UIElement>();
  /**
   * Reused result holders: the world mouse getters return these same objects, so a later call
   * overwrites what an earlier caller received.
   */
  private Vector2 mouseWorld = new Vector2();
  private Vector2 mouseWorldLast = new Vector2();
  private Vector2 mouseWorldMove = new Vector2();

  public void enableZoom() {
    enableZoom(true);
  }

  public void disableZoom() {
    enableZoom(false);
  }

  public void enableZoom(boolean zoomableWorld) {
    this.zoomableWorld = zoomableWorld;
  }

  public void enableDrag() {
    enableDrag(true);
  }

  public void disableDrag() {
    enableDrag(false);
  }

  public void enableDrag(boolean draggableWorld) {
    this.draggableWorld = draggableWorld;
  }

  public void hideChildren() {
    hideChildren = true;
  }

  public void showChildren() {
    hideChildren = false;
  }

  public UIView getView() {
    return this;
  }

  private PApplet getApp() {
    return parent.getApp();
  }

  public UIView(UIManager parent, Vector2 viewSize) {
    this(parent, viewSize.x, viewSize.y);
  }

  public UIView(UIManager parent, float viewW, float viewH) {
    this.parent = parent;
    setSize(viewW, viewH);

    pos[0] = new Vector2();
    pos[1] = new Vector2();
    zoom[1] = zoom[0] = 1;

  }

  public float getWidth() {
    return size.x;
  }

  public float getHeight() {
    return size.y;
  }

  public void setSize(Vector2 sz) {
    setSize(sz.x, sz.y);
  }

  public void setSize(float w, float h) {
    size.set(w, h);
  }

  public void setPos(Vector2 pos) {
    setPos(pos.x, pos.y);
  }

  public void setPos(float x, float y) {
    // Setting both slots places the view at once, without easing; moveTo and move set only the
    // target.
    pos[1].x = pos[0].x = x;
    pos[1].y = pos[0].y = y;

  }

  public Vector2 getPos() {
    return pos[0];
  }

  public Vector2 getSize() {
    return size;
  }

  public void setRotation(float rotation) {
    this.rotation = rotation;
  }

  public float getRotation() {
    return this.rotation;
  }

  public float getZoom() {
    return zoom[0];
  }

  public void setZoom(float zoomLevel) {
    zoom[0] = zoom[1] = zoomLevel;
  }

  public void incZoom(float delta) {
    zoom[1] += delta;
    // Only the target is clamped, to 0.00001..1000, which keeps the divisions by zoom in move and
    // clientToWorldImpl away from zero.
    zoom[1] = PApplet.constrain(zoom[1], 0.00001f, 1000.0f);
  }

  public void transform(UIDrawer drawer) {
    transform(drawer, false);
  }

  public void transform(UIDrawer drawer, boolean ignorePos) {
    // Rotation and zoom act about the view centre: move to the centre, rotate, scale, move back,
    // then apply the pan inside the scaled space.
    drawer.translate(size.x * 0.5f, size.y * 0.5f);
    drawer.rotate(rotation);
    drawer.scale(zoom[0]);
    drawer.translate(-size.x * 0.5f, -size.y * 0.5f);

    if(!ignorePos)
      drawer.translate(pos[0].x, pos[0].y);
  }

  public void transformInv(UIDrawer drawer) {
    transformInv(drawer, false);
  }

  public void transformInv(UIDrawer drawer, boolean ignorePos) {
    // Undoes transform by applying its inverse steps in reverse order.
    if(!ignorePos)
      drawer.translate(-pos[0].x, -pos[0].y);

    drawer.translate(size.x * 0.5f, size.y * 0.5f);
    drawer.scale(1.0f / zoom[0]);
    drawer.rotate(-rotation);
    drawer.translate(-size.x * 0.5f, -size.y * 0.5f);
  }

  public Vector2 clientToWorld(Vector2 out, Vector2 client) {
    return clientToWorld(out, client, 9999, UITRANS_ALL);
  }

  public Vector2 clientToWorld(Vector2 out, Vector2 client, int depth) {
    return clientToWorld(out, client, depth, UITRANS_ALL);
  }

  public Vector2 clientToWorld(Vector2 out, Vector2 client, byte transformFlags) {
    return clientToWorld(out, client, 9999, transformFlags);
  }

  public Vector2 clientToWorld(Vector2 out, Vector2 client, int depth, byte transformFlags) {
    // A negative depth ends the chain and returns the input point itself, not out.
    if(depth < 0) return client;

    if(parentTransform == null)
      clientToWorldImpl(out, client, transformFlags);
    else {
      // Ancestors are mapped first, then this view's own inverse transform is applied to their
      // result.
      parentTransform.clientToWorld(out, client, depth - 1, transformFlags);

      // use out as client...
      clientToWorldImpl(out, out.get(), transformFlags);
    }

    return out;
  }

  public Vector2 worldToClient(Vector2 out, Vector2 world) {
    return worldToClient(out, world, 9999, UITRANS_ALL);
  }

  public Vector2 worldToClient(Vector2 out, Vector2 world, int depth) {
    return worldToClient(out, world, depth, UITRANS_ALL);
  }

  public Vector2 worldToClient(Vector2 out, Vector2 world, byte transformFlags) {
    return worldToClient(out, world, 9999, transformFlags);
  }

  public Vector2 worldToClient(Vector2 out, Vector2 world, int depth, byte transformFlags) {
    if(depth < 0) return world;

    if(parentTransform == null)
      worldToClientImpl(out, world, transformFlags);
    else {
      // Reverse order of clientToWorld: this view first, then each ancestor.
      worldToClientImpl(out, world, transformFlags);

      // use out as client...
      parentTransform.worldToClient(out, out.get(), depth - 1, transformFlags);
    }

    return out;
  }

  public void setParentTransform(UITransform transform) {
    parentTransform = transform;
  }

  public UITransform getParentTransform() {
    return parentTransform;
  }

  public void moveTo(float x, float y) {
    pos[1].x = x;
    pos[1].y = y;
  }

  public void move(float x, float y) {
    // Dividing by zoom turns a screen delta into a world delta: at zoom 2, an offset of 10 moves
    // the target by 5.
    pos[1].x = pos[0].x + x / zoom[0];
    pos[1].y = pos[0].y + y / zoom[0];
  }

  public void update() {

    // Each call closes 10% of the gap: from zoom 1 toward target 2 the current value reads 1.1,
    // then 1.19.
    zoom[0] = PApplet.lerp(zoom[0], zoom[1], 0.1f);

    pos[0].lerp(pos[0], pos[1], 0.1f);

    for(UIElement elem : children) {
      if(elem == null || (hideChildren && !elem.systemElement)) continue;
      elem.update();
    }

  }

  public void draw(UIDrawer drawer) {

    // Walking from the back paints elements near index 0 last, so they appear on top.
    for(int i = children.size() - 1; i >= 0; --i) {
      UIElement elem = children.get(i);

      if(elem == null || !elem.isVisible() || (hideChildren && !elem.systemElement)) continue;

      drawer.pushMatrix();

      // System elements skip the view transform and stay fixed on screen while the world pans and
      // zooms.
      if(!elem.systemElement)
        transform(drawer);
      elem.draw(drawer);

      drawer.popMatrix();
    }
  }

  /**
   * The end of the list is the back for drawing and the last stop for input; an element not in the
   * list is returned untouched.
   */
  public UIElement sendToBack(UIElement target) {
    int index = children.indexOf(target);

    if(index >= 0) {
      children.remove(index);
      children.add(target);
    }

    return target;
  }

  public UIElement bringToFront(UIElement target) {
    int index = children.indexOf(target);

    if(index >= 0) {
      children.remove(index);
      children.add(0, target);
    }

    return target;
  }

  public UIElement addChild(UIElement child) {

    // remove it first if it has a parent
    child.getContainer().removeChild(child);

    children.add(child);
    child.setContainer(this);
    child.setParentTransform(this);

    return child;
  }

  public boolean removeChild(UIElement child) {
    int index = children.indexOf(child);

    if(index >= 0) {
      // Clears the parent transform so the element's conversions stop chaining through this view;
      // its container is not reset here.
      child.setParentTransform(null);
      children.remove(index);
      return true;
    }

    return false;
  }

  // --------------------------------------------------------------------------------------
  // Input events
  // --------------------------------------------------------------------------------------
  public Vector2 getScreenMouseLast() {
    return new Vector2(getApp().pmouseX, getApp().pmouseY);
  }

  public Vector2 getScreenMouse() {
    return new Vector2(getApp().mouseX, getApp().mouseY);
  }

  public Vector2 getScreenMouseMoved() {
    return getScreenMouse().sub(getScreenMouseLast());
  }

  public Vector2 getWorldMouseLast() {
    return clientToWorld(mouseWorldLast, getScreenMouseLast());
  }

  public Vector2 getWorldMouse() {
    return clientToWorld(mouseWorld, getScreenMouse());
  }

  public Vector2 getWorldMouseMove() {
    mouseWorldMove.set(getWorldMouse());

    // Both points go through the full world conversion, so the delta reflects pan, zoom and
    // rotation.
    mouseWorldMove.dec(getWorldMouseLast());

    return mouseWorldMove;
  }

  protected void mouseScrolled(int direction) {

    // any component that wants to use this
    // catches it first.

    // then the world
    for(UIElement elem : children) {
      // The first child that reports handling the scroll keeps the world from zooming.
      if(elem != null && elem.mouseScrolled(direction)) return;
    }

    // The step scales with the current zoom, 8% per notch: at zoom 2, direction 1 lowers the
    // target by 0.16 and direction -1 raises it by 0.16.
    if(zoomableWorld)
      incZoom(-0.08f * direction * zoom[0]);
  }

  protected boolean isMainView() {
    return this == parent.getView();
  }

  // key events first
  // mouse events can propagate down to children.
  protected boolean inputEvent(int type) {

    // a press ends any world drag; viewDragInit starts a new one if the press reaches the view
    if(type == MouseEvent.MOUSE_PRESSED) draggingWorld = false;

    // GUI Events (impossible if not main view)
    if(isMainView()) {

      // a press clears focus before focus routing.
      if(type == MouseEvent.MOUSE_PRESSED)
        parent.clearFocus();

      // only if the main view.
      if(parent.hasFocus()) {
        // send the events to focus

        if(parent.getFocus().inputEvent(type)) return true;
      }
    }

    // For mouse events a UIBox whose getClientMouseOnly returns null is skipped, so only boxes
    // that give a client point see the event.
    for(UIElement elem : children) {
      if(mouseEvent(type)) {
        if(elem instanceof UIBox && ((UIBox)elem).getClientMouseOnly() == null) continue;
      }

      if(elem == null) continue;

      if(elem.inputEvent(type)) return true;
    }

    // exhausted all children, let the view itself handle it.
    if(type == MouseEvent.MOUSE_PRESSED) return viewDragInit();
    if(type == MouseEvent.MOUSE_DRAGGED) return updateViewDrag();

    return false;
  }

  /**
   * Pointer events that need a position test; other types, such as releases, reach every child.
   */
  private boolean mouseEvent(int type) {
    return
      type == MouseEvent.MOUSE_PRESSED ||
        type == MouseEvent.MOUSE_CLICKED ||
        type == MouseEvent.MOUSE_DRAGGED ||
        type == MouseEvent.MOUSE_MOVED;
  }

  private boolean viewDragInit() {
    if(!draggableWorld) return false;

    if(getApp().mouseButton == PConstants.LEFT) {
      // Copied because getWorldMouse returns the shared mouseWorld, while this anchor must last
      // through the drag events that follow.
      preworldMouse = getWorldMouse().get();
      draggingWorld = true;
      return true;
    }
    else return false;
  }

  private boolean updateViewDrag() {
    if(!draggableWorld) return false;

    if(getApp().mouseButton == PConstants.LEFT &&
      draggingWorld) {
      Vector2 nowmouse = getWorldMouse();
      // The anchor is not reset, so the offset is measured from the press point each drag event.
      // The offset is already in world units, so it goes to moveTo rather than move, which
      // divides by the zoom.
      moveTo(
        pos[0].x + (nowmouse.x - preworldMouse.x),
        pos[0].y + (nowmouse.y - preworldMouse.y)
      );

      return true;
    }

    return false;
  }

  // --------------------------------------------------------------------------------------
  // Util methods

  private void worldToClientImpl(Vector2 out, Vector2 world, byte transformFlags) {

    out.set(world.x, world.y);

    // Without TRANSLATE the centre shifts are skipped too, so scale and rotation then act about
    // the origin instead of the view centre.
    if((transformFlags & UITRANS_TRANSLATE) > 0) {
      out.inc(pos[0].x, pos[0].y);

      // center origin
      out.dec(size.x * 0.5f, size.y * 0.5f);
    }

    if((transformFlags & UITRANS_SCALE) > 0)
      out.muleq(zoom[0]);

    if((transformFlags & UITRANS_ROTATE) > 0)
      out.roteq(rotation);

    // translate to origin
    if((transformFlags & UITRANS_TRANSLATE) > 0)
      out.inc(size.x * 0.5f, size.y * 0.5f);

  }

  private void clientToWorldImpl(Vector2 out, Vector2 client, byte transformFlags) {

    // Inverse of worldToClientImpl: with size 200x100, zoom 2, no rotation and pos (10,0), client
    // (150,50) becomes (50,0), (25,0), (125,50), then world (115,50), and worldToClientImpl takes
    // it back.
    out.set(client.x, client.y);

    // translate to origin
    if((transformFlags & UITRANS_TRANSLATE) > 0)
      out.dec(size.x * 0.5f, size.y * 0.5f);

    if((transformFlags & UITRANS_ROTATE) > 0)
      out.roteq(-rotation);

    if((transformFlags & UITRANS_SCALE) > 0)
      out.muleq(1.0f / zoom[0]);

    if((transformFlags & UITRANS_TRANSLATE) > 0) {
      out.inc(size.x * 0.5f, size.y * 0.5f);

      out.dec(pos[0].x, pos[0].y);
    }
  }

}
