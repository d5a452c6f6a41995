/*
 * Stand-in for the controller hardware: an Arduino node on a plain serial port, or an XBee dongle
 * with nodes behind it. It reads the serial bytes on its standard input and answers on its standard
 * output; socat puts it behind a pseudo-terminal:
 *
 *   socat PTY,link=/dev/ttyUSB0,raw,echo=0 EXEC:'java -cp target/classes controller.ControllerStandIn log.txt [--xbee]'
 *
 * It writes one line per command it gets to the log file, keeps the devices added per node address
 * and answers the echo command (100) with one line listing them.
 */
package controller;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import xbee.XBeeReader;

public class ControllerStandIn {
  static final int BROADCAST = 0xFFFF;

  private InputStream in = System.in;
  private OutputStream out = System.out;
  private PrintWriter log;
  private boolean xbeeMode;
  private Map<Integer, List<String>> devices = new TreeMap<Integer, List<String>>();

  ControllerStandIn(String logPath, boolean xbeeMode) throws IOException {
    log = new PrintWriter(new FileWriter(logPath, true), true);
    this.xbeeMode = xbeeMode;
  }

  public static void main(String[] args) throws IOException {
    boolean xbee = args.length > 1 && args[1].equals("--xbee");
    ControllerStandIn controller = new ControllerStandIn(args[0], xbee);
    if (xbee)
      controller.runXBee();
    else
      controller.runPlain();
  }

  /**
   * A frame is a length byte and that many bytes; an empty frame is the probe.
   */
  void runPlain() throws IOException {
    while (true) {
      int length = read();
      if (length == 0) {
        answer("K\n".getBytes());
        continue;
      }
      int[] data = new int[length];
      for (int i = 0; i < length; i++)
        data[i] = read();
      command(0, data);
    }
  }

  /**
   * Between API frames: a zero byte is the probe, other bytes make AT command lines.
   */
  void runXBee() throws IOException {
    StringBuilder line = new StringBuilder();
    while (true) {
      int b = read();
      if (b == 0x7E) {
        frame();
      }
      else if (b == 0) {
        answer("OK\r".getBytes());
      }
      else if (b == '\n' || b == '\r') {
        if (line.length() > 0)
          log.println(line);
        line.setLength(0);
      }
      else {
        line.append((char)b);
      }
    }
  }

  private void frame() throws IOException {
    int length = (read() << 8) | read();
    int[] frameData = new int[length];
    for (int i = 0; i < length; i++)
      frameData[i] = read();
    if (read() != XBeeReader.checksum(frameData)) {
      log.println("bad checksum");
      return;
    }
    // TX Request 16-bit: API id, frame id, destination high and low byte, options, RF data
    if (frameData[0] != 0x01 || length < 6)
      return;
    int[] data = new int[length - 5];
    System.arraycopy(frameData, 5, data, 0, data.length);
    command((frameData[2] << 8) | frameData[3], data);
  }

  private void command(int address, int[] data) throws IOException {
    StringBuilder values = new StringBuilder();
    for (int i = 1; i < data.length; i++)
      values.append(' ').append(data[i]);
    String name = name(data[0]);
    log.println((xbeeMode ? "[" + address + "] " : "") + name + values);

    List<Integer> nodes = new ArrayList<Integer>();
    if (address == BROADCAST)
      nodes.addAll(devices.keySet());
    else
      nodes.add(address);

    for (int node : nodes) {
      if (!devices.containsKey(node))
        devices.put(node, new ArrayList<String>());
      List<String> list = devices.get(node);
      if (data[0] == 0)
        list.clear();
      else if (data[0] >= 1 && data[0] <= 5)
        list.add(name + values);
      else if (data[0] == 100)
        echo(node, list);
    }
  }

  private void echo(int node, List<String> list) throws IOException {
    String text = "devices:";
    for (String device : list)
      text += " " + device + ";";
    if (!xbeeMode) {
      answer((text + "\n").getBytes());
      return;
    }
    // RX Packet 16-bit: API id 0x81, source high and low byte, RSSI, options, RF data
    byte[] rf = text.getBytes();
    int[] frameData = new int[5 + rf.length];
    frameData[0] = 0x81;
    frameData[1] = (node >> 8) & 0xFF;
    frameData[2] = node & 0xFF;
    frameData[3] = 40;
    for (int i = 0; i < rf.length; i++)
      frameData[5 + i] = rf[i];
    answer(XBeeReader.frame(frameData));
  }

  static String name(int command) {
    switch (command) {
      case 0: return "clear";
      case 1: return "xyServo";
      case 2: return "pwm3";
      case 3: return "switchArray";
      case 4: return "screen";
      case 5: return "cmdBuffer";
      case 50: return "position";
      case 51: return "color";
      case 52: return "switches";
      case 53: return "saveCmdBuffer";
      case 54: return "loadCmdBuffer";
      case 55: return "executeCmdBuffer";
      case 56: return "clearCmdBuffer";
      case 100: return "echo";
      default: return "unknown" + command;
    }
  }

  private int read() throws IOException {
    int b = in.read();
    if (b < 0)
      System.exit(0);
    return b;
  }

  private void answer(byte[] bytes) throws IOException {
    out.write(bytes);
    out.flush();
  }
}
