/*
 * Starts a Processing sketch at 30 frames per second; the DeviceHub is built on the first draw
 * call, and each frame then clears the screen to black and updates it.
 */
package com.lantalin.test;

import com.lantalin.devicehub.DeviceHub;

import processing.core.PApplet;

public class TestDeviceHub extends PApplet {
	private DeviceHub deviceHub = null;
	
  public static void main(String args[]) {
    PApplet.main(new String[] {
        "com.lantalin.test.TestDeviceHub"
    });
  }
  
  public void registerDispose(Object object) {
  }
  
  public void setup() {
    frameRate(30);
  }

  public void draw() {
  	if (deviceHub == null) {
  		deviceHub = new DeviceHub(this);
  	}
  	
    background(0);
    
    deviceHub.update();
   
  }
}
