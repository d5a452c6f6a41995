/*
 * Stand-in for the netP5 part of the Processing OSC library (oscP5), which no registry serves:
 * only the members the project calls.
 */
package netP5;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of addresses, matched by ip and port.
 */
public class NetAddressList {
  private List<NetAddress> addresses = new ArrayList<NetAddress>();

  public void add(NetAddress address) {
    addresses.add(address);
  }

  public boolean contains(String address, int port) {
    return find(address, port) != null;
  }

  public void remove(String address, int port) {
    addresses.remove(find(address, port));
  }

  public List<NetAddress> list() {
    return addresses;
  }

  private NetAddress find(String address, int port) {
    for (NetAddress a : addresses) {
      if (a.address().equals(address) && a.port() == port)
        return a;
    }
    return null;
  }
}
