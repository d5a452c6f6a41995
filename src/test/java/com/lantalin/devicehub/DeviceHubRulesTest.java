/*
 * Tests the sequencer over two switch arrays at address 1, where high holds lights 0 to 15 and low
 * holds lights 16 to 31, and checks how devices are numbered and how switch bits are laid out.
 * JUnit builds a new instance for each test, so the fields start clean every time.
 */
package com.lantalin.devicehub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The sequencer and the device rules the hub rests on.
 */
public class DeviceHubRulesTest {
  Device high = new Device("switchArray", 1, new int[] { 2, 3, 4 });
  Device low = new Device("switchArray", 1, new int[] { 5, 6, 7 });
  Sequencer sequencer = new Sequencer();

  @Test
  public void sweepLightsTheRightSwitchesOfTheRightArrayAndWraps() {
    // With (3, 2) the lit lights are 30 and 3, entries 3 and 0 of the list: 0x10 is switch 3 of
    // high, and 0x02 in byte 1 of low is switch 14, light 30.
    sequencer.reset(new int[] { 3, 17, 5, 30 }, high, low);
    sequencer.updateSweep(3, 2);
    assertEquals(0x10, high.bytes[0]);
    assertEquals(0x02, low.bytes[1]);
    assertTrue(sequencer.needsUpdate);

    sequencer.needsUpdate = false;
    sequencer.updateSweep(3, 2);
    assertFalse(sequencer.needsUpdate);

    // With (1, 2) entries 1 and 2 light 17 and 5, and light 30 from the earlier step is cleared
    // from low.
    sequencer.updateSweep(1, 2);
    assertEquals(0x04, high.bytes[0]);
    assertEquals(0x40, low.bytes[0]);
    assertEquals(0, low.bytes[1]);

    // one step of the plain sweep lights index 0 and is sent too
    sequencer.needsUpdate = false;
    sequencer.updateSweep();
    assertEquals(0x14, high.bytes[0]);
    assertTrue(sequencer.needsUpdate);
  }

  @Test
  public void bakedMaskSplitsOverBothArrays() {
    sequencer.reset(new int[] { 0 }, high, low);
    sequencer.needsUpdate = false;
    // A mask of 0 over arrays that are already dark changes nothing, so needsUpdate stays false.
    sequencer.updateBakedSequence(0);
    assertFalse(sequencer.needsUpdate);

    // The top 16 bits go to bytes 0 and 1 of high and the bottom 16 to bytes 0 and 1 of low; bytes
    // 2 and 3 of both stay 0.
    sequencer.updateBakedSequence(0x12345678);
    assertTrue(sequencer.needsUpdate);
    assertEquals(0x12, high.bytes[0] & 0xff);
    assertEquals(0x34, high.bytes[1] & 0xff);
    assertEquals(0x56, low.bytes[0] & 0xff);
    assertEquals(0x78, low.bytes[1] & 0xff);
    assertEquals(0, (high.bytes[2] | high.bytes[3] | low.bytes[2] | low.bytes[3]) & 0xff);
  }

  @Test
  public void initDevicesNumbersDevicesPerAddress() {
    DeviceConfig config = new DeviceConfig();
    Device other = new Device("xyServo", 2, new int[] { 9, 10, 11 });
    config.addDevice(high);
    config.addDevice(other);
    config.addDevice(low);
    // Indices count devices per address in the order they were added: the two arrays at address 1
    // get 0 and 1, and the servo at address 2 gets 0.
    config.initDevices();
    assertEquals(0, high.getIndex());
    assertEquals(0, other.getIndex());
    assertEquals(1, low.getIndex());
  }

  @Test
  public void switchZeroIsTheHighestBitOfTheFirstByte() {
    high.setSwitch(0, true);
    high.setSwitch(10, true);
    assertEquals(0x80, high.bytes[0]);
    assertEquals(0x20, high.bytes[1]);
    assertTrue(high.getSwitch(10));
    assertFalse(high.getSwitch(9));
    high.setSwitch(0, false);
    high.setSwitch(32, true);
    assertEquals(0, high.bytes[0]);
    assertFalse(high.getSwitch(32));
  }
}
