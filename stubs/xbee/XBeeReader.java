/*
 * Stand-in for the Processing xbee library (XBee API mode), which no registry serves: only the
 * members the project calls. It reads and writes XBee API frames over the serial port it is given.
 */
package xbee;

import processing.core.PApplet;
import processing.serial.Serial;

/**
 * A frame is 0x7E, the length of the frame data (high byte first), the frame data (API id first)
 * and a checksum: 0xFF minus the low byte of the sum of the frame data.
 */
public class XBeeReader {
  public XBeeDataFrame dataFrame = null;
  private PApplet parent;
  private Serial serial;

  public XBeeReader(PApplet parent, Serial serial) {
    this.parent = parent;
    this.serial = serial;
  }

  /**
   * Starts a daemon thread that keeps the newest complete frame in dataFrame.
   */
  public void startXBee() {
    Thread reader = new Thread(new Runnable() {
      public void run() {
        while (true) {
          int[] frameData = readFrame();
          if (frameData != null && frameData.length > 0)
            dataFrame = new XBeeDataFrame(frameData);
        }
      }
    }, "XBeeReader");
    reader.setDaemon(true);
    reader.start();
  }

  public XBeeDataFrame getXBeeReading() {
    return dataFrame;
  }

  /**
   * Writes one TX Request 16-bit frame (API id 0x01) with frame id 0 and options 0; each value is
   * cut to 8 bits.
   */
  public void sendDataString16(int destAddress, int[] data) {
    int[] frameData = new int[5 + data.length];
    frameData[0] = 0x01;
    frameData[1] = 0;
    frameData[2] = (destAddress >> 8) & 0xFF;
    frameData[3] = destAddress & 0xFF;
    frameData[4] = 0;
    for (int i = 0; i < data.length; i++)
      frameData[5 + i] = data[i] & 0xFF;
    serial.write(frame(frameData));
  }

  /**
   * The frame that carries the given frame data, as it goes over the wire.
   */
  public static byte[] frame(int[] frameData) {
    byte[] frame = new byte[frameData.length + 4];
    frame[0] = 0x7E;
    frame[1] = (byte)(frameData.length >> 8);
    frame[2] = (byte)frameData.length;
    for (int i = 0; i < frameData.length; i++)
      frame[3 + i] = (byte)frameData[i];
    frame[frame.length - 1] = (byte)checksum(frameData);
    return frame;
  }

  /**
   * 0xFF minus the low byte of the sum of the frame data.
   */
  public static int checksum(int[] frameData) {
    int sum = 0;
    for (int value : frameData)
      sum += value;
    return 0xFF - (sum & 0xFF);
  }

  /**
   * The frame data of the next frame whose checksum is right, or null for a wrong one.
   */
  private int[] readFrame() {
    while (readByte() != 0x7E) {
    }
    int length = (readByte() << 8) | readByte();
    int[] frameData = new int[length];
    for (int i = 0; i < length; i++)
      frameData[i] = readByte();
    return readByte() == checksum(frameData) ? frameData : null;
  }

  private int readByte() {
    while (serial.available() == 0)
      parent.delay(1);
    return serial.read();
  }
}
