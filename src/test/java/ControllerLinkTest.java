import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import processing.core.PApplet;
import support.ControllerPty;

/**
 * The hub finds the controller stand-in on a pseudo-terminal, in each of its two modes, and talks
 * to it as the sketch does: attach the devices, send them, echo.
 */
public class ControllerLinkTest {
  String linkToController(boolean xbee, String... commands) throws Exception {
    ControllerPty controller = new ControllerPty(xbee);
    try {
      PApplet applet = new PApplet();
      // The sketch path makes the relative "deviceConfig.xml" in connect resolve inside that
      // folder.
      applet.sketchPath = new File("sketches/holidayLights2011").getAbsolutePath();
      DeviceHub hub = new DeviceHub(applet);
      hub.connect("deviceConfig.xml");
      hub.deviceConfig.sendDevices(hub.arduinoControl);
      hub.deviceConfig.sendAll(hub.arduinoControl);
      hub.arduinoControl.EchoDevices();
      for (String command : commands)
        controller.expect(command);
      Thread.sleep(500);

      PrintStream out = System.out;
      ByteArrayOutputStream read = new ByteArrayOutputStream();
      // Read prints what it receives, so stdout is swapped for a buffer and restored in finally,
      // even if Read throws.
      System.setOut(new PrintStream(read, true));
      try {
        hub.arduinoControl.Read();
      }
      finally {
        System.setOut(out);
      }
      return read.toString();
    }
    finally {
      controller.stop();
    }
  }

  @Test
  public void plainSerial() throws Exception {
    String read = linkToController(false, "switchArray 2 3 4", "switchArray 5 6 7",
        "xyServo 9 10 11", "switches 0 0 0 0 0", "switches 1 0 0 0 0", "position 0 0 0", "echo");
    assertTrue(read, read.contains("ms:devices: switchArray 2 3 4; switchArray 5 6 7; xyServo 9 10 11;"));
  }

  @Test
  public void xbeeFrames() throws Exception {
    // In XBee mode the link opens with ATCN, and each command carries its address in brackets: the
    // switch arrays at [1] and the servo at [2].
    String read = linkToController(true, "ATCN", "[1] switchArray 2 3 4", "[1] switchArray 5 6 7",
        "[2] xyServo 9 10 11", "[1] switches 0 0 0 0 0", "[1] switches 1 0 0 0 0",
        "[2] position 0 0 0", "[2] echo");
    assertTrue(read, read.contains("ms [2]:devices: xyServo 9 10 11;"));
  }
}
