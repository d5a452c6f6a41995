/*
 * Declares the coordinate contract that views and elements share: matrix transforms for drawing,
 * point conversion between client and world space, and a parent link so conversions chain through
 * ancestors.
 */
package com.lantalin.ui;

import com.lantalin.math.Vector2;

public interface UITransform {
  public static final byte UITRANS_TRANSLATE = 1;
  public static final byte UITRANS_ROTATE = 2;
  public static final byte UITRANS_SCALE = 4;
  /**
   * Flags are separate bits combined by OR, so UITRANS_ALL is 7.
   */
  public static final byte UITRANS_ALL = UITRANS_TRANSLATE | UITRANS_ROTATE | UITRANS_SCALE;

  public void transform(UIDrawer drawer);
  public void transformInv(UIDrawer drawer);

  public Vector2 clientToWorld(Vector2 out, Vector2 client, byte flags);
  public Vector2 clientToWorld(Vector2 out, Vector2 client, int depth, byte flags);

  public Vector2 worldToClient(Vector2 out, Vector2 world, byte flags);
  public Vector2 worldToClient(Vector2 out, Vector2 world, int depth, byte flags);

  public void setParentTransform(UITransform transform);
  public UITransform getParentTransform();
}
