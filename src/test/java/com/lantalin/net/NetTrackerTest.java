package com.lantalin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.lantalin.util.DummyPApplet;

import tracker.TrackerStandIn;

/**
 * Two nodes on this machine beat to the tracker stand-in on port 80 and read the node list back.
 */
public class NetTrackerTest {
  /**
   * Beats once per tracker, then polls update every 20 ms until the list holds the given count of
   * nodes, for at most 250 polls, about 5 seconds per tracker.
   */
  static void beatAndUpdate(int nodes, NetTracker... trackers) throws Exception {
    for (NetTracker tracker : trackers) {
      tracker.beat();
      for (int i = 0; i < 250 && tracker.get().size() < nodes; i++) {
        Thread.sleep(20);
        tracker.update();
      }
    }
  }

  @Test
  public void nodesFindEachOtherAndThemselves() throws Exception {
    TrackerStandIn standIn = new TrackerStandIn(80);
    try {
      DummyPApplet applet = new DummyPApplet();
      NetTracker first = new NetTracker(applet, "localhost", "127.0.0.1", 16001);
      // "host/dir": the host, then the path posted to
      NetTracker second = new NetTracker(applet, "localhost/nodes", "127.0.0.1", 16002);
      // The first round only needs each tracker to list one node; after the second, both have
      // beaten, so each must list both.
      beatAndUpdate(1, first, second);
      beatAndUpdate(2, first, second);

      for (NetTracker tracker : new NetTracker[] { first, second }) {
        assertEquals(2, tracker.get().size());
        assertEquals("127.0.0.1", tracker.getIP());
        for (NetTracker.Node node : tracker.get()) {
          // A node's port tells which tracker posted it, and its uid must match that tracker's
          // own.
          NetTracker owner = node.port == 16001 ? first : second;
          assertEquals(owner.getUID(), node.uid);
        }
      }
      assertNotEquals(first.getUID(), second.getUID());
    }
    finally {
      standIn.close();
    }
  }

  @Test
  public void replyWithoutNodesOrNoReplyLeavesTheListAndTheNextBeatConnects() throws Exception {
    ServerSocket server = new ServerSocket(80);
    server.setSoTimeout(3000);
    NetTracker tracker = new NetTracker(new DummyPApplet(), "localhost", "127.0.0.1", 16003);
    // The node in the first reply uses this tracker's port 16003, and afterwards the tracker's own
    // uid reads "a".
    String[] replies = { "HTTP/1.1 200 OK\r\n\r\n[{\"uid\":\"a\",\"ip\":\"127.0.0.1\",\"lan_ip\":\"127.0.0.1\",\"port\":\"16003\"}]",
        "", "HTTP/1.1 200 OK\r\n\r\nbusy" };
    try {
      for (String reply : replies) {
        tracker.beat();
        Socket socket = server.accept();
        socket.setSoTimeout(3000);
        socket.getOutputStream().write(reply.getBytes());
        // Shutting down output ends the reply, so the tracker can read it to the end.
        socket.shutdownOutput();
        Thread.sleep(300);
        tracker.update();
        InputStream in = socket.getInputStream();
        // Drains the request, so the tracker's write is complete before the socket closes.
        while (in.read() >= 0) {
        }
        socket.close();
        // Checked after all three replies, so an empty reply or a non-JSON one leaves the list and
        // uid from the first.
        assertEquals(1, tracker.get().size());
        assertEquals("a", tracker.getUID());
      }
    }
    finally {
      server.close();
    }
  }
}
