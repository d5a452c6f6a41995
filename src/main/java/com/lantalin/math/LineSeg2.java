package com.lantalin.math;

/**
 * A line segment from a to b.
 */
public class LineSeg2 {
	public Vector2 a;
	public Vector2 b;

	public LineSeg2(Vector2 a, Vector2 b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * The point of the segment closest to p.
	 */
	public Vector2 project(Vector2 p) {
		Vector2 ab = b.sub(a);
		float lenlen = ab.lenlen();
		// A zero-length segment has no direction, so the result is a copy of a.
		if (lenlen == 0)
			return a.get();
		float t = ((p.x - a.x) * ab.x + (p.y - a.y) * ab.y) / lenlen;
		// With a=(0,0), b=(10,0) and p=(15,3), t is 1.5 and is clamped to 1, which gives (10,0).
		t = Math.max(0, Math.min(1, t));
		return a.add(ab.mul(t));
	}
}
