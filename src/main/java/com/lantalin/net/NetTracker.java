package com.lantalin.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import processing.core.PApplet;
import processing.net.Client;

public class NetTracker {

	public class Node {
		public String uid = null;
		public String ip;
		public String lan_ip;
		public Integer port;

		public void print() {
			System.out.println(uid + " : " + ip + " : " + lan_ip + " : "
					+ port);
		}
	}

	// //////////
	// Members
	// //////////
	private List<Node> nodes = new ArrayList<Node>();
	private Node self = new Node();
	private String tracker_host;
	private String tracker_subdir = "";
	private Client client;
	private PApplet parent;
	private JSONParser parser = new JSONParser();

	// //////////
	// Constructors
	// //////////

	public NetTracker(PApplet _p, String _tracker_host, String _lan_ip) {
		// Without a port, one is picked at random in [16000, 17000), e.g. random() returning 412.7
		// gives port 16412.
		this(_p, _tracker_host, _lan_ip, 16000 + (int) _p.random(0, 999));
	}

	public NetTracker(PApplet _p, String tracker_host_subdir, String _lan_ip,
			int _port) {
		parent = _p;
		self.port = _port;
		self.lan_ip = _lan_ip;
		// "host/dir" is split at the first slash. "tracker.example/api" gives host
		// "tracker.example" and subdir "/api". A leading slash (index 0) or no slash keeps the
		// whole string as the host.
		int i = tracker_host_subdir.indexOf('/');
		if (i > 0) {
			tracker_host = tracker_host_subdir.substring(0, i);
			tracker_subdir = tracker_host_subdir.substring(i,
					tracker_host_subdir.length());
		} else {
			tracker_host = tracker_host_subdir;
		}
	}

	// //////////
	// Methods
	// //////////

	public void setUID(String _uid) {
		self.uid = _uid;
	}

	public String getUID() {
		return self.uid;
	}

	public String getIP() {
		return self.ip;
	}

	public String getLanIP() {
		return self.lan_ip;
	}

	public int getPort() {
		return self.port;
	}

	public List<Node> get() {
		return nodes;
	}

	public void beat() {
		// Only one request is in flight at a time. Until update() has read the reply or found the
		// connection failed or closed, further beats are ignored.
		if (client == null) {
			client = new Client(parent, tracker_host, 80);

			JSONObject obj = new JSONObject();
			obj.put("p", self.port);
			obj.put("ip", self.lan_ip);
			if (self.uid != null) {
				obj.put("uid", self.uid);
			}
			// Content-Length below is body.length() in chars, so it matches the byte count only
			// while the body is single-byte text.
			String body = "data=" + obj.toString();

			String userAgent = "Mozilla/5.0 (Windows NT 6.0) AppleWebKit/535.7 (KHTML, like Gecko) Chrome/16.0.912.75 Safari/535.7";
			client.write("POST " + tracker_subdir + "/ HTTP/1.1\r\n");
			client.write("Host: " + tracker_host + "\r\n");
			client.write("Connection: keep-alive\r\n");
			client.write("Cache-Control: max-age=0\r\n");
			client.write("User-Agent: " + userAgent + "\r\n");
			client.write("Accept: text/html\r\n");
			client.write("Accept-Language: en-US,en;q=0.8\r\n");
			client.write("Accept-Charset: ISO-8859-1\r\n");
			client.write("Content-Type: application/x-www-form-urlencoded\r\n");
			client.write("Content-Length: " + body.length() + "\r\n");
			client.write("\r\n");
			client.write(body);
		}
	}

	public void update() {
		// A connection that failed or closed without a reply is dropped, so the next beat() can
		// open a new one.
		if (client != null && !client.active() && client.available() == 0) {
			client = null;
		}
		// When we get back from the HTTP response, update the nodes
		if (client != null && client.available() > 0) {
			String data = client.readString();
			// The response is read in one chunk, and only the text from the first "[{" to the
			// first "}]" is parsed. A "}]" inside a node's values would cut the array short.
			int arrayStart = data.indexOf("[{");
			int arrayEnd = data.indexOf("}]");
			// A match at index 0 is rejected, since a real reply always starts with the HTTP
			// status line.
			if (arrayStart > 0 && arrayEnd > 0) {
				// The list is cleared before parsing, so a parse failure leaves it empty rather
				// than stale.
				nodes.clear();
				try {
					JSONArray array = (JSONArray) parser.parse(data.substring(
							arrayStart, arrayEnd + 2));
					Iterator<JSONObject> it = array.iterator();
					while (it.hasNext()) {
						JSONObject obj = it.next();
						Node n = new Node();
						n.uid = (String) obj.get("uid");
						n.ip = (String) obj.get("ip");
						n.lan_ip = (String) obj.get("lan_ip");
						// The server sends the port as a JSON string. A numeric port fails this
						// cast and the whole list parse aborts into the catch below.
						n.port = Integer.parseInt((String) obj.get("port"));

						// Store our own local IP and UID
						// if the port and LAN IP match our own
						// And if our UID isn't set yet
						if (self.lan_ip.equals(n.lan_ip)
								&& self.port.equals(n.port)) {
							if (self.uid == null || self.uid.length() == 0) {
								self.uid = n.uid;
							}
							self.ip = n.ip;
						}
						nodes.add(n);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The connection is closed after any received data, even data without a node array, so
			// the next beat() can open a new one.
			client.stop();
			client = null;
		}
	}

	public void print() {
		for (Node n : nodes)
			n.print();
	}

}
