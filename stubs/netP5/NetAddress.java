/*
 * Stand-in for the netP5 part of the Processing OSC library (oscP5), which no registry serves:
 * only the members the project calls.
 */
package netP5;

/**
 * An IP address and a UDP port.
 */
public class NetAddress {
  private String address;
  private int port;

  public NetAddress(String address, int port) {
    this.address = address;
    this.port = port;
  }

  public String address() {
    return address;
  }

  public int port() {
    return port;
  }
}
