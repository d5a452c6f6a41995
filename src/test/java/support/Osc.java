package support;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * A few lines of OSC 1.0: messages with float arguments, sent over UDP.
 */
public class Osc {
  public static byte[] message(String address, float... values) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The type tag string is a comma and one 'f' per value; with no values it is just ",".
    String tags = ",";
    for (int i = 0; i < values.length; i++)
      tags += "f";
    pad(out, address);
    pad(out, tags);
    for (float value : values)
      out.write(ByteBuffer.allocate(4).putFloat(value).array(), 0, 4);
    return out.toByteArray();
  }

  public static void send(DatagramSocket socket, int port, String address, float... values)
      throws Exception {
    byte[] data = message(address, values);
    socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
  }

  /**
   * Sends to port 8000 of this machine, 100 ms after the last message, as a hand on a fader would.
   */
  public static void send(String address, float... values) throws Exception {
    // The 100 ms pause comes before each send, so messages sent in a row are spaced by it.
    Thread.sleep(100);
    DatagramSocket socket = new DatagramSocket();
    send(socket, 8000, address, values);
    socket.close();
  }

  private static void pad(ByteArrayOutputStream out, String text) {
    byte[] bytes = text.getBytes();
    out.write(bytes, 0, bytes.length);
    // Pads with one to four NULs up to the next multiple of 4, so a terminator is always written:
    // "/a" gets 2 and "/abc" gets 4.
    for (int i = bytes.length; i < (bytes.length / 4 + 1) * 4; i++)
      out.write(0);
  }
}
