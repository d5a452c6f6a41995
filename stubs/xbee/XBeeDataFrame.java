/*
 * Stand-in for the Processing xbee library (XBee API mode), which no registry serves: only the
 * members the project calls.
 */
package xbee;

/**
 * One received API frame. For an RX Packet 16-bit frame (API id 0x81) the address is the source
 * address and the bytes are the RF data.
 */
public class XBeeDataFrame {
  private int apiID;
  private int address16 = 0;
  private int[] bytes;

  XBeeDataFrame(int[] frameData) {
    apiID = frameData[0];
    int start = 1;
    if (apiID == 0x81 && frameData.length >= 5) {
      address16 = (frameData[1] << 8) | frameData[2];
      start = 5;
    }
    bytes = new int[frameData.length - start];
    System.arraycopy(frameData, start, bytes, 0, bytes.length);
  }

  public int getApiID() {
    return apiID;
  }

  public int getAddress16() {
    return address16;
  }

  public int[] getBytes() {
    return bytes;
  }
}
