/*
 * Stand-in for the tracker server that com.lantalin.net.NetTracker posts to: a small HTTP server
 * that keeps the list of nodes. Start it by hand, as root, with
 *
 *   mvn -q exec:java -Dexec.mainClass=tracker.TrackerStandIn
 *
 * It listens on port 80, the port NetTracker uses, or on the port given as its argument.
 */
package tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Each POST carries data=<json> with the node's port "p", its LAN ip "ip" and, once known, its
 * "uid". The node is recorded (replacing one with the same LAN ip and port) and the answer is the
 * JSON array of every node, with the port as a string.
 */
public class TrackerStandIn {
  private ServerSocket server;
  private List<JSONObject> nodes = new ArrayList<JSONObject>();
  private int lastUid = 0;

  public TrackerStandIn(int port) throws IOException {
    server = new ServerSocket(port);
    Thread thread = new Thread(new Runnable() {
      public void run() {
        while (!server.isClosed()) {
          try {
            Socket socket = server.accept();
            try {
              answer(socket);
            }
            finally {
              socket.close();
            }
          }
          catch (Exception e) {
            if (!server.isClosed())
              System.out.println("tracker: " + e);
          }
        }
      }
    }, "TrackerStandIn");
    thread.setDaemon(true);
    thread.start();
  }

  public static void main(String[] args) throws Exception {
    new TrackerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    Thread.currentThread().join();
  }

  public void close() throws IOException {
    server.close();
  }

  @SuppressWarnings("unchecked")
  private void answer(Socket socket) throws Exception {
    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
    int length = 0;
    for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
      if (line.toLowerCase().startsWith("content-length:"))
        length = Integer.parseInt(line.substring(15).trim());
    }
    char[] body = new char[length];
    for (int read = 0; read < length; ) {
      int n = in.read(body, read, length - read);
      if (n < 0)
        break;
      read += n;
    }
    String data = new String(body);
    JSONObject posted = (JSONObject) new JSONParser().parse(data.substring(data.indexOf('=') + 1));

    JSONObject node = new JSONObject();
    node.put("uid", posted.get("uid") != null ? posted.get("uid") : "node" + (++lastUid));
    node.put("ip", socket.getInetAddress().getHostAddress());
    node.put("lan_ip", posted.get("ip"));
    node.put("port", String.valueOf(posted.get("p")));
    JSONArray list = new JSONArray();
    synchronized (nodes) {
      for (int i = nodes.size() - 1; i >= 0; i--) {
        if (nodes.get(i).get("lan_ip").equals(node.get("lan_ip")) && nodes.get(i).get("port").equals(node.get("port")))
          nodes.remove(i);
      }
      nodes.add(node);
      list.addAll(nodes);
    }

    byte[] json = list.toJSONString().getBytes("UTF-8");
    String head = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + json.length
        + "\r\nConnection: close\r\n\r\n";
    byte[] response = new byte[head.length() + json.length];
    System.arraycopy(head.getBytes("ISO-8859-1"), 0, response, 0, head.length());
    System.arraycopy(json, 0, response, head.length(), json.length);
    OutputStream out = socket.getOutputStream();
    out.write(response);
    out.flush();
  }
}
