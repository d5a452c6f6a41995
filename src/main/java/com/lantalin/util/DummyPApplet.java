package com.lantalin.util;

import processing.core.PApplet;

/**
 * The PApplet handed on when no sketch owns a hub; it is never shown.
 */
public class DummyPApplet extends PApplet {
}
