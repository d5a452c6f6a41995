/*
 * A client that sends /server/connect from its socket to port 8000 then receives, byte for byte,
 * OSC sent by any other socket; after /server/disconnect it receives nothing within the 2-second
 * timeout.
 */
package com.lantalin.devicehub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.Test;

import support.Osc;

/**
 * The hub relays OSC from anywhere to the clients that connected, on their port 12000.
 */
public class OscHubTest {
  @Test
  public void connectedClientsGetEveryOtherMessage() throws Exception {
    // The result is not kept; building the hub is what starts its listener on port 8000.
    new DeviceHub();
    // Port 12000 on loopback, where the hub relays to connected clients.
    DatagramSocket client = new DatagramSocket(12000, InetAddress.getLoopbackAddress());
    DatagramSocket surface = new DatagramSocket();
    client.setSoTimeout(2000);
    DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);

    Osc.send(client, 8000, "/server/connect");
    Osc.send(surface, 8000, "/1/fader1", 0.5f);
    client.receive(packet);
    byte[] expected = Osc.message("/1/fader1", 0.5f);
    // Compared as text so that a failure shows both byte lists.
    assertEquals(Arrays.toString(expected),
        Arrays.toString(Arrays.copyOf(packet.getData(), packet.getLength())));

    Osc.send(client, 8000, "/server/disconnect");
    // Gives the hub time to handle the disconnect before the next message is sent.
    Thread.sleep(200);
    Osc.send(surface, 8000, "/1/fader1", 0.25f);
    try {
      client.receive(packet);
      // Reaching this line means a packet was relayed; the timeout below is the passing path.
      assertTrue("relayed after disconnect", false);
    }
    catch (SocketTimeoutException e) {
    }
  }
}
