import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;
import support.ControllerPty;
import support.Osc;

/**
 * The sketch as Processing runs it, with the controller stand-in on a pseudo-terminal in plain
 * serial mode and OSC sent to UDP port 8000.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HolidayLights2011Test {
  static ControllerPty controller;
  static holidayLights2011 sketch;

  @BeforeClass
  public static void start() throws Exception {
    controller = new ControllerPty(false);
    sketch = new holidayLights2011();
    // The sketch path makes the sketch's relative file names resolve in its folder.
    PApplet.runSketch(new String[] { "--sketch-path="
        + new File("sketches/holidayLights2011").getAbsolutePath(), "holidayLights2011" }, sketch);
    // Waits up to 90 seconds for three frames; if they never come, a_ fails on frameCount rather
    // than here.
    long end = System.currentTimeMillis() + 90000;
    while (sketch.frameCount < 3 && System.currentTimeMillis() < end)
      Thread.sleep(100);
  }

  @AfterClass
  public static void stop() throws Exception {
    controller.stop();
  }

  @Test
  public void a_setupAndFirstFrameConnectAndLoad() {
    assertTrue(sketch.frameCount >= 3);
    assertNotNull(sketch.deviceHub.arduinoControl);
    // Indices are counted per address, so switches2 is the second switch array and laser1 the
    // first device at its own address.
    assertEquals(1, sketch.deviceHub.findDevice("switches2").getIndex());
    assertEquals(0, sketch.deviceHub.findDevice("laser1").getIndex());
    assertEquals(4, sketch.sequences.size());
    // 16 notes twice, 12 ticks each
    assertEquals(32 * 12 + 1, sketch.bakedSequence.length);
  }

  @Test
  public void b_oscDrivesTheSwitchArrays() throws Exception {
    // sequence 0 is {9, 18, 16, 27, 2, 21, 24}; switches2 takes 0..15, switches1 16..31
    Osc.send("/1/fader2", 0f);
    controller.expect("switches 1 0 64 0 0");
    Osc.send("/1/push11", 1f);
    controller.expect("switches 0 32 0 0 0");
    Osc.send("/1/fader2", 1f);
    controller.expect("switches 0 164 144 0 0");
    controller.expect("switches 1 32 0 0 0");
    Osc.send("/1/push12", 1f);
    controller.expect("switches 1 32 64 0 0");
    // sequence 1 is {7, 25, 0, 10, 14, 9, 15}
    Osc.send("/1/push2", 1f);
    controller.expect("switches 0 0 64 0 0");
    controller.expect("switches 1 129 98 0 0");
    Osc.send("/1/fader1", 0.5f);
    controller.expect("switches 1 1 99 0 0");
    Osc.send("/1/push10", 1f);
    controller.expect("switches 1 129 98 0 0");
  }

  @Test
  public void c_patternOneStepsAndPatternTwoPlaysTheSong() throws Exception {
    Osc.send("/1/push1", 1f);
    Thread.sleep(1500);
    // More than six distinct lines within 1.5 seconds shows the pattern is stepping rather than
    // repeating one state.
    Set<String> steps = new HashSet<String>(Arrays.asList(controller.since().split("\n")));
    assertTrue(steps.size() > 6);

    Osc.send("/1/push1", 1f);
    Thread.sleep(500);
    // The lines sent while the pattern changes are dropped here, so the lines checked below all
    // come after the pause.
    controller.since();
    Thread.sleep(1500);
    // the high half of each mask of the song goes to bytes 0 and 1 of switches2
    Set<String> halves = new HashSet<String>();
    // Builds the line that switches2 would get for each baked mask: mask 0x80010002 gives
    // "switches 1 128 1 0 0", since bytes 2 and 3 stay 0.
    for (int mask : sketch.bakedSequence)
      halves.add("switches 1 " + (mask >>> 24) + " " + (mask >>> 16 & 0xff) + " 0 0");
    int lit = 0;
    for (String line : controller.since().split("\n")) {
      if (line.startsWith("switches 1")) {
        assertTrue(line, halves.contains(line));
        // Only lines with a light on are counted, so a song that only ever sends dark masks fails.
        if (!line.equals("switches 1 0 0 0 0"))
          lit++;
      }
    }
    assertTrue(lit > 0);
    // push10 sets the pattern back to 0, which the next assertion checks.
    Osc.send("/1/push10", 1f);
    Thread.sleep(500);
    assertEquals(0, sketch.patternIdx);
  }

  @Test
  public void d_keysSendTheirCommands() throws Exception {
    // the pattern test's reset may fall within the update throttle, leaving the song's last mask: space
    // turns switches1 off if its switch 0 is lit
    String all = sketch.deviceHub.findDevice("switches1").getSwitch(0) ? "0 0 0 0" : "255 255 255 255";
    // Keys and expected commands pair by position; the last entry depends on the state read just
    // above.
    String[] expected = { "clearCmdBuffer", "xyServo 9 10 11", "saveCmdBuffer", "loadCmdBuffer",
        "executeCmdBuffer", "echo", "switches 0 " + all };
    char[] keys = { 'c', 'i', 's', 'l', 'x', 'e', ' ' };
    for (int i = 0; i < keys.length; i++) {
      sketch.key = keys[i];
      sketch.keyPressed();
      controller.expect(expected[i]);
    }
  }

  @Test
  public void e_oscMapMovesTheLaser() throws Exception {
    // The two fields 0.5 and 0.25 show up as 127 and 63 in the position line that the key z sends.
    Osc.send("/multi/1", 0.5f, 0.25f);
    Thread.sleep(500);
    sketch.key = 'z';
    sketch.keyPressed();
    controller.expect("position 0 127 63");
  }

  /**
   * A fresh temporary folder keeps the written file away from the sketch folder; sendDevices to an
   * unconnected ArduinoControl must return without throwing.
   */
  @Test
  public void f_defaultConfigIsSavedUnderItsNameAndAttaches() throws Exception {
    PApplet applet = new PApplet();
    applet.sketchPath = Files.createTempDirectory("config").toString();
    DeviceHub hub = new DeviceHub(applet);
    hub.createDefaultConfig("saved.xml");
    assertTrue(new File(applet.sketchPath, "saved.xml").exists());
    hub.deviceConfig.sendDevices(new ArduinoControl());
  }

  @Test
  public void midiBakesEveryTrackFromTickZeroAndNoFileLeavesASilentSong() throws Exception {
    File root = Files.createTempDirectory("midi").toFile();
    File sketchFolder = new File(root, "sketches/holidayLights2011");
    sketchFolder.mkdirs();
    holidayLights2011 other = new holidayLights2011();
    other.sketchPath = sketchFolder.getPath();
    // No MIDI file exists yet, so setupMidi bakes a song whose first mask is 0.
    other.setupMidi();
    assertEquals(0, other.bakedSequence[0]);

    // three tracks playing the same rhythm on lights 0 to 2; their end-of-track events light nothing
    Sequence song = new Sequence(Sequence.PPQ, 12);
    for (int note = 60; note <= 62; note++) {
      Track track = song.createTrack();
      track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, note, 100), 2));
      track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, note, 0), 6));
    }
    // Written two folders above the sketch path, where setupMidi reads it.
    File midi = new File(root, "blinkinLightsPrototype/xmas_mix4.mid");
    midi.getParentFile().mkdirs();
    MidiSystem.write(song, 1, midi);
    other.setupMidi();
    // Bit 31 must equal bit 30 (lights 0 and 1 play together), and shifting out the top three bits
    // must leave 0, so no light past 2 is lit.
    for (int mask : other.bakedSequence) {
      assertEquals(mask >>> 31, mask >>> 30 & 1);
      assertEquals(0, mask << 3);
    }
  }

  /**
   * Light n toggles bit 31 - n: light 0 sets 0x80000000, light 31 clears bit 0 of 0x10000001, and
   * light 32 leaves the mask as it was.
   */
  @Test
  public void updateLightFlagsTogglesLightsFromTheHighestBit() {
    assertEquals(0x80000000, sketch.updateLightFlags(0, 0));
    assertEquals(0x00000001, sketch.updateLightFlags(0, 31));
    assertEquals(0x10000000, sketch.updateLightFlags(0x10000000 | 1, 31));
    assertEquals(5, sketch.updateLightFlags(5, 32));
  }

  /**
   * The asserts decode the bytes: 0x14 is switches 3 and 5 of the high array, and 0x40 in the low
   * array is switch 1, light 17.
   */
  @Test
  public void sequencerSweepWrapsAndMaskSplitsOverBothArrays() {
    Device high = new Device("switchArray", 1, new int[] { 1, 2, 3 });
    Device low = new Device("switchArray", 1, new int[] { 1, 2, 3 });
    Sequencer sequencer = new Sequencer();
    sequencer.reset(new int[] { 3, 17, 5 }, high, low);
    sequencer.updateSweep(2, 2);
    assertEquals(0x14, high.bytes[0]);
    assertEquals(0, low.bytes[0]);
    // With needsUpdate cleared, repeating the same sweep leaves it false, so an unchanged state is
    // not sent again.
    sequencer.needsUpdate = false;
    sequencer.updateSweep(2, 2);
    assertTrue(!sequencer.needsUpdate);
    sequencer.updateSweep(1, 1);
    assertEquals(0x40, low.bytes[0]);

    sequencer.updateBakedSequence(0x80010002);
    // Bytes are signed, so 0x80 reads as -128 until masked with 0xff.
    assertEquals(0x80, high.bytes[0] & 0xff);
    assertEquals(0x01, high.bytes[1] & 0xff);
    assertEquals(0x02, low.bytes[1] & 0xff);
    assertEquals(0, (high.bytes[2] | high.bytes[3] | low.bytes[2] | low.bytes[3]) & 0xff);
  }
}
