/*
 * createDefaultConfig writes saved.xml, a second hub connects to it, and saving that config again
 * must give an identical file, so a load followed by a save changes nothing. A missing file must
 * print exactly one line and leave the config with no devices.
 */
package com.lantalin.devicehub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import com.lantalin.util.DummyPApplet;

import processing.core.PApplet;

/**
 * createDefaultConfig writes the file it is given into the sketch folder; connect loads it back.
 */
public class SavedConfigTest {
  /**
   * A DummyPApplet with its sketch path set makes relative file names resolve in the temporary
   * folder.
   */
  static PApplet sketchIn(File folder) {
    PApplet applet = new DummyPApplet();
    applet.sketchPath = folder.getAbsolutePath();
    return applet;
  }

  @Test
  public void savedConfigLoadsBackThroughConnect() throws Exception {
    File folder = Files.createTempDirectory("config").toFile();
    new DeviceHub(sketchIn(folder)).createDefaultConfig("saved.xml");
    String saved = new String(Files.readAllBytes(new File(folder, "saved.xml").toPath()));
    assertTrue(saved, saved.contains("<oscPath>/multi/2</oscPath>"));

    DeviceHub hub = new DeviceHub(sketchIn(folder));
    hub.connect("saved.xml");
    hub.xmlSerializer.save("again.xml", hub.deviceConfig);
    // Byte-for-byte equality shows every field and device survives the load unchanged.
    assertEquals(saved, new String(Files.readAllBytes(new File(folder, "again.xml").toPath())));
    hub.deviceConfig.sendDevices(hub.arduinoControl);
  }

  @Test
  public void missingFileLeavesTheConfigEmptyWithOneLine() throws Exception {
    DeviceHub hub = new DeviceHub(sketchIn(Files.createTempDirectory("empty").toFile()));
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    // Standard error is captured too, so a stack trace would also break the one-line count.
    System.setErr(new PrintStream(printed, true));
    try {
      hub.xmlSerializer.load("deviceConfig.xml", hub.deviceConfig);
    }
    finally {
      System.setOut(out);
      System.setErr(err);
    }
    assertEquals(printed.toString(), 1, printed.toString().split("\n").length);
    // findDevice(".*") returns null, so no device was loaded.
    assertNull(hub.findDevice(".*"));
  }
}
