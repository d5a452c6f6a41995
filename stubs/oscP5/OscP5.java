/*
 * Stand-in for the Processing OSC library (oscP5), which no registry serves: only the members the
 * project calls. It listens for OSC 1.0 messages on a UDP port, calls the plugged methods and the
 * parent's oscEvent, and sends messages from the same socket.
 */
package oscP5;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import netP5.NetAddress;
import netP5.NetAddressList;

public class OscP5 {
  private Object parent;
  private DatagramSocket socket;
  private List<Object[]> plugs = new CopyOnWriteArrayList<Object[]>();

  public OscP5(Object parent, int listenPort) {
    this.parent = parent;
    try {
      socket = new DatagramSocket(listenPort);
    }
    catch (SocketException e) {
      System.out.println("OscP5: can't listen on UDP port " + listenPort + ": " + e.getMessage());
      try {
        socket = new DatagramSocket();
      }
      catch (SocketException e2) {
        throw new RuntimeException(e2);
      }
      return;
    }
    Thread listener = new Thread(new Runnable() {
      public void run() {
        listen();
      }
    }, "OscP5 " + listenPort);
    listener.setDaemon(true);
    listener.start();
  }

  /**
   * Calls target's methodName with the arguments of every message to addrPattern whose type tag
   * fits its parameters.
   */
  public void plug(Object target, String methodName, String addrPattern) {
    plugs.add(new Object[] { target, methodName, addrPattern });
  }

  public void send(OscMessage message, NetAddressList list) {
    byte[] data = message.encode();
    for (NetAddress address : list.list()) {
      try {
        socket.send(new DatagramPacket(data, data.length,
            new InetSocketAddress(address.address(), address.port())));
      }
      catch (Exception e) {
        System.out.println("OscP5: can't send to " + address.address() + ": " + e.getMessage());
      }
    }
  }

  private void listen() {
    byte[] buffer = new byte[65536];
    while (true) {
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      OscMessage message;
      try {
        socket.receive(packet);
        NetAddress from = new NetAddress(packet.getAddress().getHostAddress(), packet.getPort());
        message = OscMessage.decode(packet.getData(), packet.getLength(), from);
      }
      catch (IllegalArgumentException e) {
        System.out.println("OscP5: dropped a datagram that is no OSC message");
        continue;
      }
      catch (Exception e) {
        return;
      }
      dispatch(message);
    }
  }

  private void dispatch(OscMessage message) {
    for (Object[] plug : plugs) {
      if (plug[2].equals(message.addrPattern()))
        invoke(plug[0], (String)plug[1], message.typetag(), message.arguments());
    }
    invoke(parent, "oscEvent", null, new Object[] { message });
  }

  /**
   * typetag null matches a single OscMessage parameter.
   */
  private void invoke(Object target, String methodName, String typetag, Object[] arguments) {
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (method.getName().equals(methodName) && fits(method.getParameterTypes(), typetag)) {
          try {
            method.setAccessible(true);
            method.invoke(target, arguments);
          }
          catch (Exception e) {
            System.out.println("OscP5: " + methodName + " failed: " + e);
            e.printStackTrace();
          }
          return;
        }
      }
    }
  }

  private static boolean fits(Class<?>[] types, String typetag) {
    if (typetag == null)
      return types.length == 1 && types[0] == OscMessage.class;
    if (types.length != typetag.length())
      return false;
    for (int i = 0; i < types.length; i++) {
      char tag = typetag.charAt(i);
      Class<?> type = types[i];
      if (!(tag == 'i' && type == int.class || tag == 'f' && type == float.class
          || tag == 's' && type == String.class))
        return false;
    }
    return true;
  }
}
