/*
 * Stand-in for the Processing OSC library (oscP5), which no registry serves: only the members the
 * project calls, with OSC 1.0 message encoding (int32 'i', float32 'f', string 's').
 */
package oscP5;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import netP5.NetAddress;

/**
 * One OSC message: address pattern, type tag and arguments, and the address it came from.
 */
public class OscMessage {
  private String addrPattern;
  private String typetag;
  private Object[] arguments;
  private NetAddress netAddress;

  OscMessage(String addrPattern, String typetag, Object[] arguments, NetAddress netAddress) {
    this.addrPattern = addrPattern;
    this.typetag = typetag;
    this.arguments = arguments;
    this.netAddress = netAddress;
  }

  public String addrPattern() {
    return addrPattern;
  }

  public String typetag() {
    return typetag;
  }

  public NetAddress netAddress() {
    return netAddress;
  }

  Object[] arguments() {
    return arguments;
  }

  /**
   * Decodes one OSC message; throws IllegalArgumentException on anything else.
   */
  static OscMessage decode(byte[] data, int length, NetAddress from) {
    try {
      ByteBuffer buffer = ByteBuffer.wrap(data, 0, length);
      String address = readString(buffer);
      String tags = readString(buffer);
      // Data that starts with "#bundle" fails this check, so the stub drops OSC bundles, unlike
      // oscP5, which unpacks a bundle into its messages.
      if (!address.startsWith("/") || !tags.startsWith(","))
        throw new IllegalArgumentException("no OSC message");
      tags = tags.substring(1);
      Object[] arguments = new Object[tags.length()];
      for (int i = 0; i < tags.length(); i++) {
        char tag = tags.charAt(i);
        // Only the tags i, f and s are read, and any other tag throws. oscP5 also reads further
        // OSC types, such as doubles, longs and blobs.
        if (tag == 'i')
          arguments[i] = buffer.getInt();
        else if (tag == 'f')
          arguments[i] = buffer.getFloat();
        else if (tag == 's')
          arguments[i] = readString(buffer);
        else
          throw new IllegalArgumentException("unknown type tag " + tag);
      }
      return new OscMessage(address, tags, arguments, from);
    }
    catch (RuntimeException e) {
      throw new IllegalArgumentException("no OSC message", e);
    }
  }

  byte[] encode() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeString(out, addrPattern);
    writeString(out, "," + typetag);
    for (Object argument : arguments) {
      if (argument instanceof String)
        writeString(out, (String)argument);
      else if (argument instanceof Float)
        out.write(ByteBuffer.allocate(4).putFloat((Float)argument).array(), 0, 4);
      else
        out.write(ByteBuffer.allocate(4).putInt((Integer)argument).array(), 0, 4);
    }
    return out.toByteArray();
  }

  private static String readString(ByteBuffer buffer) {
    int start = buffer.position();
    int end = start;
    while (buffer.get(end) != 0)
      end++;
    String text = new String(buffer.array(), start, end - start, StandardCharsets.UTF_8);
    buffer.position((end / 4 + 1) * 4);
    return text;
  }

  private static void writeString(ByteArrayOutputStream out, String text) {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    out.write(bytes, 0, bytes.length);
    for (int i = bytes.length; i < (bytes.length / 4 + 1) * 4; i++)
      out.write(0);
  }
}
