package com.lantalin.ui;

import com.lantalin.math.LineSeg2;
import com.lantalin.math.Vector2;

/**
 * Base ui class for all controls/items that draw as boxes, provides transform matrices.
 */
public class UIBox extends UIElement implements UITransform {
  // Resize states (used by resize drag point logic).
  private static final int DRAG_NONE 					= 0;
  private static final int DRAG_TOPLEFT 			= 1;
  private static final int DRAG_TOPRIGHT 			= 2;
  private static final int DRAG_BOTTOMLEFT		= 3;
  private static final int DRAG_BOTTOMRIGHT		= 4;
  private static final int DRAG_TOP 					= 5;
  private static final int DRAG_RIGHT					= 6;
  private static final int DRAG_BOTTOM				= 7;
  private static final int DRAG_LEFT					= 8;
  
	// Client space position, size, etc.
  protected Vector2 size 			 = new Vector2();
  protected Vector2 minSize 	 = new Vector2();
  protected Vector2 maxSize 	 = new Vector2();
  protected Vector2 velocity 	 = new Vector2();
  
	protected float rotation = 0;
  protected float scale    = 1;
  
  protected float momentumDecay = 0.85f;

  private boolean hitTop    = false;
  private boolean hitBottom = false;
  private boolean hitLeft   = false;
  private boolean hitRight  = false;

  private Vector2 closestTop;
  private Vector2 closestRight;
  private Vector2 closestBottom;
  private Vector2 closestLeft;
  
  // Settable properties
  protected UIBoxProperties props = new UIBoxProperties();
  
  // Supports conversion of client space points<->world space points.
  protected UITransform parentTransform = null;
  
  protected UIBox(UIManager manager, UIContainer container) {
    super(manager, container);
    
    // The parent transform must be set before onResize, which subclasses may override and use.
    setParentTransform(container.getView());		
    this.onResize();
  }
  
  /**
   * Set if box can be dragged.
   * @param enable
   */
  public void enableDrag(boolean enable) {
    this.props.draggable = enable;   
  }
  
  /**
   * Set if box has a shadow.
   * @param enable
   */  
  public void enableShadow(boolean enable) {
    this.props.shadow = enable;
  }
  
  /**
   * Set if box can be rotated.
   * @param enable
   */
  public void enableRotation(boolean enable) {
    this.props.rotation = enable;
  }  
  
  /**
   * Set if box can be resized.
   * @param enable
   */
  public void enableResize(boolean enable) {
    this.props.resize = enable;
  }
  
  /**
   * Set if box can be scaled.
   * @param enable
   */
  public void enableScale(boolean enable) {
    this.props.scale = enable;
  }   
  
  /**
   * Set the box pos.
   * @param x
   * @param y
   * @return this box
   */
  @Override
  public UIBox setPos(float x, float y) {
    return (UIBox) super.setPos(x, y);
  }
  
  /**
   * Set the box pos.
   * @param pos
   * @return this box
   */
  @Override
  public UIBox setPos(Vector2 pos) {
    return (UIBox) super.setPos(pos);
  }
  
  /**
   * Set box height.
   * @param y
   * @return this box
   */
  public UIBox setHeight(float y) {
    this.size.y = y;
    this.validateSize();
    this.onResize();
    return this;
  } 
  
  /**
   * Set box width.
   * @param x
   * @return this box
   */
  public UIBox setWidth(float x) {
    this.size.x = x;
    this.validateSize();
    this.onResize();
    return this;
  }
  
  /**
   * Set box size.
   * @param x
   * @param y
   * @return this box
   */
  public UIBox setSize(float x, float y) {
    this.size.set(x, y);
    this.validateSize();
    this.onResize();
    return this;
  }
  
  /**
   * Set box size.
   * @param size
   * @return this box
   */
  public UIBox setSize(Vector2 size) {
    this.size.set(size);
    this.validateSize();
    this.onResize();
    return this;
  }  
  
  /**
   * Sets the minimum allowed box size.
   * @param x
   * @param y
   * @return this box
   */
  public UIBox setMinSize(float x, float y) {
    this.minSize.set(x, y);
    this.validateSize();
    this.onResize();    
    return this; 
  }

  /**
   * Sets the minimum allowed box size.
   * @param size
   * @return this box
   */  
  public UIBox setMinSize(Vector2 size) {
    return this.setMinSize(size.x, size.y);
  }
    
  /**
   * Set box rotation.
   * @param rotation
   * @return this box
   */
  public UIBox setRot(float rotation) {
    this.rotation = rotation;
    return this;
  }
  
  /**
   * Set box scale.
   * @param scale
   * @return this box
   */
  public UIBox setScale(float scale) {
    this.scale = scale;
    return this;
  }
  
  /**
   * Show box.
   * @return this box
   */
  @Override
  public UIBox show() {
    return (UIBox) super.show();
  }
  
  /**
   * Hide box.
   * @return this box
   */
  @Override
  public UIBox hide() {
    return (UIBox) super.hide();
  }
  
  /**
   * Set focus to this box.
   * @return this box
   */
  @Override
  public UIBox setFocus() {
    return (UIBox) super.setFocus();
  }
  
  /**
   * Set focus to the box, optionally bring box to front.
   * @param bring
   * @return this box
   */
  @Override
  public UIBox setFocus(boolean bring) {
    return (UIBox) super.setFocus(bring);
  }  
  
  /**
   * Bring this box to front.
   * @return this box
   */
  @Override
  public UIBox bringToFront() {
    return (UIBox) super.bringToFront();
  } 
  
  /**
   * Send this box to the back.
   * @return this box
   */
  @Override
  public UIBox sendToBack() {
    return (UIBox) super.sendToBack();
  }  
  
  /**
   * Get box height
   * @return float height
   */
  public float getHeight() {
    return this.size.y;
  }
  
  /**
   * Get box width
   * @return float width
   */  
  public float getWidth() {
    return this.size.x;
  }
  
  /**
   * Get box size
   * @return Vector2 size
   */
  public Vector2 getSize() {
    return this.size;
  }
  
  /**
   * Get min box size
   * @return Vector2 min size
   */
  public Vector2 getMinSize() {
    return this.minSize;
  }
  
  /**
   * Get box rotation
   * @return float rotation
   */
  public float getRot() {
    return this.rotation;
  }
  
  /**
   * Get current box scale
   * @return float scale
   */
  public float getScale() {
    return this.scale;
  }

  /**
   * Called after box scale changes (allow subclasses to implement).
   */
  @Override
  public void onScale() {
    
  }
  
  /**
   * Called after box rotation changes (allow subclasses to implement).
   */
  @Override
  public void onRotate() {
    
  }
  
  /**
   * Called when box dimensions change (allow subclasses to implement).
   */
  @Override
  public void onResize() {
    
  }
  
  /**
   * Update box before drawing (allow subclasses to implement).
   */
  @Override
  public void update() {
    this.updateMomentum();
  }
  
  /**
   * Returns the mouse position in client space (space of this box).
   * @return Vector2 mouse in client space
   */
  public Vector2 getClientMouse() {
    return this.clientToWorld(
        new Vector2(this.getApp().mouseX, this.getApp().mouseY));
  }
  
  /**
   * Returns the mouse position in client space (space of this box), only if inside box area.
   * @return Vector2 mouse in client space
   */
  public Vector2 getClientMouseOnly() {
    Vector2 clientMouse = this.getClientMouse();
    // The bounds are strict, so points exactly on an edge return null.
    if (clientMouse.x > 0 && clientMouse.x < this.size.x &&
        clientMouse.y > 0 && clientMouse.y < this.size.y)
      return clientMouse;
    return null;
  }    
 
  /**
   * Put size within valid range.
   */
  private void validateSize() {
    // There is no upper clamp here; maxSize is never read in this class.
    if (this.size.x < this.minSize.x)
      this.size.x = this.minSize.x;
    if (this.size.y < this.minSize.y)
      this.size.y = this.minSize.y;
  }
  
  /*
   * Matrices
   */  
  
  /**
   * Transform graphics matrix to client space.
   * @param drawer UIDrawer interface
   */
  public void transform(UIDrawer drawer) {
    this.transform(drawer, false);
  }
  
  /**
   * Transform graphics matrix to client space, optionally excluding translation.
   * @param drawer
   * @param position
   */
  public void transform(UIDrawer drawer, boolean position) {
    if (!position)
      drawer.translate(this.getPos().x, this.getPos().y);
    drawer.translate(this.getSize().x * 0.5f, this.getSize().y * 0.5f);
    drawer.rotate(this.rotation);
    drawer.scale(this.scale);
    drawer.translate(this.getSize().x * -0.5f, this.getSize().y * -0.5f);
  }
  
  /**
   * Undo graphics matrix transform.
   * @param drawer UIDrawer interface
   */
  public void transformInv(UIDrawer drawer) {
    this.transformInv(drawer, false);
  }

  /**
   * Undo graphics matrix transform, optionally excluding translation.
   * @param drawer
   * @param position
   */
  public void transformInv(UIDrawer drawer, boolean position) {
    drawer.translate(this.getSize().x * 0.5f, this.getSize().y * 0.5f);
    // The inverse applies scale and rotation in reverse order. A scale of 0 divides by zero.
    drawer.scale(1 / this.scale);
    drawer.rotate(-this.rotation);
    drawer.translate(this.getSize().x * -0.5f, this.getSize().y * -0.5f);
    if (!position)
      drawer.translate(-this.getPos().x, -this.getPos().y);
  }  
 
  /**
   * Convert point from client to parent space.
   * Flag bits: 1 = position, 2 = rotation, 4 = scale.
   * @param out
   * @param in
   * @param flags
   */
  private void worldToClientImpl(Vector2 out, Vector2 in, byte flags) {
  	// Order is scale, then rotate about the box center, then translate. For a 100x50 box the point
  	// (50,25) stays fixed under scale and rotation.
  	out.set(in.x, in.y);
    out.dec(this.getSize().x * 0.5f, this.getSize().y * 0.5f);
    if ((flags & UITRANS_SCALE) > 0) out.muleq(this.getScale());
    if ((flags & UITRANS_ROTATE) > 0) out.roteq(this.getRot());
    out.inc(this.getSize().x * 0.5f, this.getSize().y * 0.5f);    
    if ((flags & UITRANS_TRANSLATE) > 0) out.inc(this.getPos().x, this.getPos().y);    	
  }
  
  /**
   * Convert point from parent space to client space.
   * Flag bits: 1 = position, 2 = rotation, 4 = scale.
   * @param out
   * @param in
   * @param flags
   */
	private void clientToWorldImpl(Vector2 out, Vector2 in, byte flags) {
		out.set(in.x, in.y);
    // This runs the steps of worldToClientImpl in reverse order with inverted values, so each
    // undoes the other. A scale of 0 makes 1 / scale infinite.
    if ((flags & UITRANS_TRANSLATE) > 0) out.dec(this.getPos().x, this.getPos().y);
    out.dec(this.getSize().x * 0.5f, this.getSize().y * 0.5f);
    if ((flags & UITRANS_ROTATE) > 0) out.roteq(-this.getRot());
    if ((flags & UITRANS_SCALE) > 0) out.muleq(1 / this.getScale());
    out.inc(this.getSize().x * 0.5f, this.getSize().y * 0.5f);    
	}
  
	/** @see #clientToWorld(Vector2, Vector2, int, byte) */
	public Vector2 clientToWorld(Vector2 in) {
		return this.clientToWorld(new Vector2(), in);
	}   
	
	/** @see #clientToWorld(Vector2, Vector2, int, byte) */
	public Vector2 clientToWorld(Vector2 in, int depth) {
		return this.clientToWorld(new Vector2(), in, depth);
	}	    
	
	/** @see #clientToWorld(Vector2, Vector2, int, byte) */
	public Vector2 clientToWorld(Vector2 in, byte flags) {
		return this.clientToWorld(new Vector2(), in, flags);
	}   	
	
	/** @see #clientToWorld(Vector2, Vector2, int, byte) */
	public Vector2 clientToWorld(Vector2 in, int depth, byte flags) {
		return this.clientToWorld(new Vector2(), in, depth, flags);
	}	    	
	
	/** @see #clientToWorld(Vector2, Vector2, int, byte) */
	public Vector2 clientToWorld(Vector2 out, Vector2 in) {
		return this.clientToWorld(out, in, UITRANS_ALL);	
	}  	
	
	/** @see #clientToWorld(Vector2, Vector2, int, byte) */
	public Vector2 clientToWorld(Vector2 out, Vector2 in, int depth) {
		return this.clientToWorld(out, in, depth, UITRANS_ALL);
	}	 	
	
	/** @see #clientToWorld(Vector2, Vector2, int, byte) */
	public Vector2 clientToWorld(Vector2 out, Vector2 in, byte flags) {
		// A depth of 9999 in practice walks the whole parent chain.
		return this.clientToWorld(out, in, 9999, flags);
	}

  /**
   * Converts point from world space into local (client) space of this box.
   * @param out
   * @param in
   * @param depth
   * @param flags
   */  
	public Vector2 clientToWorld(Vector2 out, Vector2 in, int depth, byte flags) {   
	  // Terminate if we went too far up the chain.
	  if (depth < 0)
	  	return in;
	  
	  // If no parent object has been assigned, just transform point using ourself.
	  if (this.parentTransform == null) {
      this.clientToWorldImpl(out, in, flags);

	  // Otherwise transform using ourself and our parent.
	  } else {
	  	// The parent converts first, so the point reaches this box's parent space before this box
	  	// applies its own inverse.
	  	this.parentTransform.clientToWorld(out, in, depth - 1, flags);
	  	// A copy of out is passed as the input, because out is also the output that the step
	  	// overwrites.
	  	this.clientToWorldImpl(out, out.get(), flags);	    
	  }
	  return out; 
	}	
  
	/** @see #worldToClient(Vector2, Vector2, int, byte) */
	public Vector2 worldToClient(Vector2 in) {
		return this.worldToClient(new Vector2(), in);
	}   
	
	/** @see #worldToClient(Vector2, Vector2, int, byte) */
	public Vector2 worldToClient(Vector2 in, int depth) {
		return this.worldToClient(new Vector2(), in, depth);
	}	    
	
	/** @see #worldToClient(Vector2, Vector2, int, byte) */
	public Vector2 worldToClient(Vector2 in, byte flags) {
		return this.worldToClient(new Vector2(), in, flags);
	}   	
	
	/** @see #worldToClient(Vector2, Vector2, int, byte) */
	public Vector2 worldToClient(Vector2 in, int depth, byte flags) {
		return this.worldToClient(new Vector2(), in, depth, flags);
	}	    	
	
	/** @see #worldToClient(Vector2, Vector2, int, byte) */
	public Vector2 worldToClient(Vector2 out, Vector2 in) {
		return this.worldToClient(out, in, UITRANS_ALL);
	}    	
	
	/** @see #worldToClient(Vector2, Vector2, int, byte) */
	public Vector2 worldToClient(Vector2 out, Vector2 in, int depth) {
		return this.worldToClient(out, in, depth, UITRANS_ALL);
	}  	

	/** @see #worldToClient(Vector2, Vector2, int, byte) */
	public Vector2 worldToClient(Vector2 out, Vector2 in, byte flags) {
	  return this.worldToClient(out, in, 9999, flags);
	}  
	
  /**
   * Converts point from local (client) space of this box to world space.
   * @param out
   * @param in
   * @param depth
   * @param flags
   */
  public Vector2 worldToClient(Vector2 out, Vector2 in, int depth, byte flags) {
    // Terminate if we went too far up the chain.
    if (depth < 0) 
    	return in;
    
    // If no parent object has been assigned, just transform point using ourself.
    if (this.parentTransform == null) {
    	this.worldToClientImpl(out, in, flags);
    	  
    // Otherwise transform using ourself and our parent.
    } else {
    	// This is the reverse of clientToWorld: this box transforms first, then hands the result
    	// up the parent chain.
    	this.worldToClientImpl(out, in, flags);
      this.parentTransform.worldToClient(out, out.get(), depth - 1, flags);      
    }
    return out; 
  }
  
  @Override
  public void setParentTransform(UITransform parent) {
    this.parentTransform = parent;
  }
  
  public UITransform getParentTransform() {
    return this.parentTransform;
  }
  
	/*
	 * Drawing functions
	 */
  
  /**
   * Draw the shadow for this box.
   * @param drawer UIDrawer interface
   */
  protected void drawShadow(UIDrawer drawer) {    
    drawer.boxType(UIDrawer.SHADOW);
    // The shadow box type is set even when the shadow is disabled.
    if (this.props.shadow)
      drawer.box(0, 0, this.size.x, this.size.y); 
  }

  /**
   * Draw this box.
   * @param drawer UIDrawer interface
   */
  protected void drawBox(UIDrawer drawer) {  
    drawer.boxType(UIDrawer.BOX);
    drawer.box(0, 0, this.size.x, this.size.y);
  }
  
  /**
   * Update momentum for when dragging the object.
   */
  protected void updateMomentum() {
    if (!this.props.momentumEnabled)
      return;
    
    if (!this.getApp().mousePressed) {
      // Momentum is applied only after the mouse is released. Each frame the speed shrinks by
      // momentumDecay, so 10 falls to 8.5.
      this.velocity.muleq(this.momentumDecay);
      this.getPos().inc(this.velocity);
    }
  }

  /**
   * Full draw routine called from the draw function.
   */
  @Override
  public void draw(UIDrawer drawer) {
    this.transform(drawer);
    this.drawShadow(drawer);
    this.drawBox(drawer);
  }
  
  /*
   * Event functions
   */
  
  /**
   * Move by an offset amount.
   * @param offset
   */
  public void move(Vector2 offset) {
    this.getPos().inc(offset);
    float velocity = offset.len();
    // Momentum is kept only for moves longer than 10 units, and the speed is capped to length 10.
    // The caller's offset is changed in place.
    if (velocity > 10) {
      offset.diveq(velocity); // Normalize.
      offset.muleq(10.0f);
      this.velocity.set(offset);
    }
  }
  
  @Override
  protected boolean mouseMoved() {
    // Drag point logic to test which (if any) handles the mouse is over.
    if (this.props.resize || this.props.scale || this.props.rotation) {
	    Vector2 size = this.getSize();
	    Vector2 topLeft = new Vector2();
	    // add returns a new vector, so topLeft stays at the origin. The corners are in client
	    // space, matching getClientMouse.
	    Vector2 topRight = topLeft.add(size.x, 0);
	    Vector2 bottomRight = topLeft.add(size);
	    Vector2 bottomLeft = topLeft.add(0, size.y);
	
	    // Detect drags hitbox on the top, right, bottom and left sides.
	    LineSeg2 topLine = new LineSeg2(topLeft, topRight);
	    LineSeg2 rightLine = new LineSeg2(topRight, bottomRight);
	    LineSeg2 bottomLine = new LineSeg2(bottomRight, bottomLeft);
	    LineSeg2 leftLine = new LineSeg2(bottomLeft, topLeft);
	
	    Vector2 mouse = this.getClientMouse();
	    this.closestTop = topLine.project(mouse);
	    this.closestRight = rightLine.project(mouse);
	    this.closestBottom = bottomLine.project(mouse);
	    this.closestLeft = leftLine.project(mouse);
	    
	    // Check for drag point hits (threshold of 2 units, scale only, taken as a distance from the
	    // mapped origin)
	    float thres = this.clientToWorld(new Vector2(2.0f, 0), UITRANS_SCALE).sub(this.clientToWorld(new Vector2(), UITRANS_SCALE)).x;
	    // Squared lengths are compared against the squared threshold, which avoids a square root.
	    this.hitTop = this.closestTop.sub(mouse).lenlen() < thres * thres;
	    this.hitBottom = this.closestBottom.sub(mouse).lenlen() < thres * thres;
	    this.hitLeft = this.closestLeft.sub(mouse).lenlen() < thres * thres;
	    this.hitRight = this.closestRight.sub(mouse).lenlen() < thres * thres;
    }
    
    return this.getClientMouseOnly() != null;
  }
  
  @Override
  protected boolean mousePressed() {
    if (this.getClientMouseOnly() != null) {
      this.setFocus(true);
      return true;
    }
    return false;
  }
  
  @Override
  protected boolean mouseDragged() {
    if (this.hasFocus()) {
      Vector2 mouseMove = this.getContainer().getView().getWorldMouseMove();
      Vector2 mouse = this.getContainer().getView().getWorldMouse();

      if (this.props.resize || this.props.scale || this.props.rotation) {
	      // Drag resize handles
	      if (hitTop && hitLeft)
	        this.moveDragPoint(DRAG_TOPLEFT, mouse);
	      else if (hitTop && hitRight)
	        this.moveDragPoint(DRAG_TOPRIGHT, mouse);
	      else if (hitTop)
	        this.moveDragPoint(DRAG_TOP, mouse);
	      else if (hitBottom && hitRight)
	        this.moveDragPoint(DRAG_BOTTOMRIGHT, mouse);
	      else if (hitRight)
	        this.moveDragPoint(DRAG_RIGHT, mouse);
	      else if (hitBottom && hitLeft)
	        this.moveDragPoint(DRAG_BOTTOMLEFT, mouse);
	      else if (hitBottom)
	        this.moveDragPoint(DRAG_BOTTOM, mouse);
	      else if (hitLeft)
	        this.moveDragPoint(DRAG_LEFT, mouse);
      }
      

      // Drag box, unless a handle is being dragged
      if (this.props.draggable && !(hitTop || hitRight || hitBottom || hitLeft))
        this.move(mouseMove);
      return true;
    }
    return false;
  }
  
  /**
   * Return the name of this control type.
   */
  @Override
  public String getTypeName() {
    return "UIBox";
  }
  
  /**
   * Move a drag point during resizing.
   * @param handleId
   * @param newPos (world space)
   */
  public void moveDragPoint(int handleId, Vector2 newPos) {
    if (!this.props.resize && !this.props.scale && !this.props.rotation)
      return;
    
    Vector2 center = this.pos.add(this.size.mul(0.5f));

    boolean sizeChanged = false;
    boolean scaleChanged = false;
    boolean rotateChanged = false;
    if (this.props.scale) {
    	if (handleId == DRAG_TOPLEFT || handleId == DRAG_TOPRIGHT || 
          handleId == DRAG_BOTTOMLEFT || handleId == DRAG_BOTTOMRIGHT)
    		this.scale = 2.0f * newPos.sub(center).len() / this.getSize().len();
      // scaleChanged is set even when an edge handle leaves scale unchanged.
      scaleChanged = true;
    } else if (this.props.resize) {
      if (handleId == DRAG_TOPLEFT) {
        // The opposite corner (pos + size) stays fixed. With pos (10,10), size (50,50) and a new
        // point (0,0), size becomes (60,60).
        this.getSize().set(this.getPos().add(this.getSize()).sub(newPos));
        this.setPos(newPos);
        
      } else if (handleId == DRAG_TOPRIGHT) {
        this.getSize().x = newPos.x - this.getPos().x;
        this.getSize().y = this.getPos().y + this.getSize().y - newPos.y;
        this.getPos().y = newPos.y;
        
      } else if (handleId == DRAG_BOTTOMLEFT) {
        this.getSize().x = this.getPos().x + this.getSize().x - newPos.x;
        this.getSize().y = newPos.sub(this.getPos()).y;
        this.getPos().x = newPos.x;
        
      } else if (handleId == DRAG_BOTTOMRIGHT) {
        this.getSize().set(newPos.sub(this.getPos()));
      
      } else if (handleId == DRAG_TOP) {
        this.getSize().y = this.getPos().y + this.getSize().y - newPos.y;
        this.getPos().y = newPos.y;
      
      } else if (handleId == DRAG_RIGHT) {
        this.getSize().x = newPos.x - this.getPos().x;    
      
      } else if (handleId == DRAG_BOTTOM) {
        this.getSize().y = newPos.y - this.getPos().y;        
      
      } else if (handleId == DRAG_LEFT) {
        this.getSize().x = this.getPos().x + this.getSize().x - newPos.x;
        this.getPos().x = newPos.x;
      }
      sizeChanged = true;
    }
    
    // Rotation 
    if (this.props.rotation) {
      // Rotate to a new angle around the center; the closest edge points are in client space, so
      // their angle is taken about the client space center
      Vector2 c = this.size.mul(0.5f);
      float tilt = 0;
      if (handleId == DRAG_TOP)
        tilt = (float) Math.atan2(this.closestTop.y - c.y, this.closestTop.x - c.x);
      else if (handleId == DRAG_RIGHT)
        tilt = (float) Math.atan2(this.closestRight.y - c.y, this.closestRight.x - c.x);
      else if (handleId == DRAG_BOTTOM)
        tilt = (float) Math.atan2(this.closestBottom.y - c.y, this.closestBottom.x - c.x);
      else if (handleId == DRAG_LEFT)
        tilt = (float) Math.atan2(this.closestLeft.y - c.y, this.closestLeft.x - c.x);

      // Update rotation
      this.rotation = (float) Math.atan2(newPos.y - center.y, newPos.x - center.x);
      if (handleId == DRAG_TOPLEFT)
        this.rotation += (float) Math.atan2(this.getSize().y * 0.5f, -this.getSize().x * 0.5f);
      else if (handleId == DRAG_TOPRIGHT)
        this.rotation += (float) Math.atan2(this.getSize().y * 0.5f, this.getSize().x * 0.5f);
      else if (handleId == DRAG_BOTTOMLEFT)
        this.rotation += (float) Math.atan2(this.getSize().y * -0.5f, -this.getSize().x * 0.5f);        
      else if (handleId == DRAG_BOTTOMRIGHT)
        this.rotation += (float) Math.atan2(this.getSize().y * -0.5f, this.getSize().x * 0.5f);  
      else 
        this.rotation -= tilt;

      rotateChanged = true;
    }
    
    if (scaleChanged)
    	this.onScale();
    if (rotateChanged)
    	this.onRotate();
    if (sizeChanged) {
      // Size edits that go negative here are clamped up to minSize, which is 0 by default.
      this.validateSize();
      this.onResize();
    }
  }  
  
  /**
   * Combination of different enable/visible properties.
   *
   */
  public class UIBoxProperties {
    public boolean momentumEnabled = false;
    public boolean rotation = false;
    public boolean resize = false;
    public boolean scale = false;
    public boolean draggable = true; 
    public boolean visible = true;
    public boolean shadow = true;
    
    public UIBoxProperties() {
      
    }
  }
}
