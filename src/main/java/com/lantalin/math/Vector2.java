/*
 * A mutable 2D float vector for the UI and geometry code. Most methods that return a new vector
 * copy this one with get() and then apply the matching in-place method (inc, dec, muleq, diveq,
 * roteq), so each arithmetic rule is written once and the copy keeps the caller's vector
 * unchanged.
 */
package com.lantalin.math;

/**
 * A 2D vector. Methods named with "eq" and set, inc, dec, lerp change this vector and return it;
 * the others return a new vector.
 */
public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 v) {
		return set(v.x, v.y);
	}

	public Vector2 set(float v) {
		return set(v, v);
	}

	public Vector2 get() {
		return new Vector2(x, y);
	}

	public Vector2 inc(Vector2 v) {
		return inc(v.x, v.y);
	}

	public Vector2 inc(float x, float y) {
		this.x += x;
		this.y += y;
		return this;
	}

	public Vector2 dec(Vector2 v) {
		return dec(v.x, v.y);
	}

	public Vector2 dec(float x, float y) {
		this.x -= x;
		this.y -= y;
		return this;
	}

	public Vector2 muleq(float s) {
		x *= s;
		y *= s;
		return this;
	}

	public Vector2 diveq(float s) {
		x /= s;
		y /= s;
		return this;
	}

	public Vector2 diveq(Vector2 v) {
		x /= v.x;
		y /= v.y;
		return this;
	}

	/**
	 * Both new coordinates are computed from the old x and y before set stores them, so x is not
	 * overwritten before y needs it; a quarter turn takes (3, 4) to (-4, 3).
	 */
	public Vector2 roteq(float radians) {
		float c = (float) Math.cos(radians);
		float s = (float) Math.sin(radians);
		return set(x * c - y * s, x * s + y * c);
	}

	/**
	 * The current x and y are ignored: t = 0 gives a, t = 1 gives b, and (0, 0) to (10, 20) at 0.1
	 * gives (1, 2).
	 */
	public Vector2 lerp(Vector2 a, Vector2 b, float t) {
		return set(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
	}

	public Vector2 add(Vector2 v) {
		return get().inc(v);
	}

	public Vector2 add(float x, float y) {
		return get().inc(x, y);
	}

	public Vector2 sub(Vector2 v) {
		return get().dec(v);
	}

	public Vector2 sub(float x, float y) {
		return get().dec(x, y);
	}

	public Vector2 mul(float s) {
		return get().muleq(s);
	}

	public Vector2 div(Vector2 v) {
		return get().diveq(v);
	}

	public Vector2 mod(Vector2 v) {
		return new Vector2(mod(x, v.x), mod(y, v.y));
	}

	public Vector2 rot(float radians) {
		return get().roteq(radians);
	}

	public float len() {
		return (float) Math.sqrt(lenlen());
	}

	/**
	 * Squared length, without the square root, for comparisons and for the zero-length test in
	 * LineSeg2.project.
	 */
	public float lenlen() {
		return x * x + y * y;
	}

	public float ang() {
		return (float) Math.atan2(y, x);
	}

	/**
	 * Java's % keeps the sign of a, so a negative remainder is moved up by b into [0, b) for
	 * positive b: -5 % 4 is -1, giving 3.
	 */
	private static float mod(float a, float b) {
		float r = a % b;
		return r < 0 ? r + b : r;
	}
}
