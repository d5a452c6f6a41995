package com.lantalin.devicehub;

import java.io.File;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lantalin.test.TestDeviceHub;

import processing.core.PApplet;
import support.ControllerPty;
import support.Osc;

/**
 * The library's hub as TestDeviceHub runs it, and with no sketch at all.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LibraryHubTest {
  @Test
  public void a_testDeviceHubSendsEveryFrame() throws Exception {
    ControllerPty controller = new ControllerPty(true);
    try {
      // The sketch path lets the sketch find its own deviceConfig.xml.
      PApplet.runSketch(new String[] { "--sketch-path=" + new File("sketches/TestDeviceHub").getAbsolutePath(),
          "com.lantalin.test.TestDeviceHub" }, new TestDeviceHub());
      controller.expect("ATCN");
      for (int frame = 0; frame < 3; frame++) {
        controller.expect("[1] switches 0 0 0 0 0");
        controller.expect("[1] switches 1 0 0 0 0");
        controller.expect("[2] position 0 0 0");
      }
      Osc.send("/multi/1", 0.5f, 0.25f);
      controller.expect("[2] position 0 127 63");
    }
    finally {
      controller.stop();
    }
  }

  @Test
  public void b_newDeviceHubSendsWithoutASketch() throws Exception {
    ControllerPty controller = new ControllerPty(false);
    try {
      DeviceHub hub = new DeviceHub();
      // Given as an absolute path, since this hub has no sketch folder to resolve a relative name
      // against.
      hub.connect(new File("sketches/TestDeviceHub/deviceConfig.xml").getAbsolutePath());
      hub.update();
      controller.expect("switches 0 0 0 0 0");
      controller.expect("switches 1 0 0 0 0");
      controller.expect("position 0 0 0");
    }
    finally {
      controller.stop();
    }
  }
}
