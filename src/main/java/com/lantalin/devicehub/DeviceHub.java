package com.lantalin.devicehub;

import com.lantalin.util.DummyPApplet;
import com.lantalin.util.XMLSerializer;

import netP5.NetAddress;
import netP5.NetAddressList;

import oscP5.OscMessage;
import oscP5.OscP5;

import processing.core.PApplet;

import xbee.XBeeReader;

/**
 * Bridges OSC clients and the device controller: it relays OSC traffic and pushes device state
 * each update.
 */
public class DeviceHub {
 
  int oscListenPort = 8000; // default OSC port
  int oscSendPort =12000;   // default OSC port
  String oscConnectPattern = "/server/connect"; // used to initiate osc communication with this sketch
  String oscDisconnectPattern = "/server/disconnect"; // used to terminate osc communication with this sketch
  
  ArduinoControl arduinoControl;

  DeviceConfig deviceConfig = new DeviceConfig();
  OscP5 oscP5;
  NetAddressList netAddressList = new NetAddressList();
 
  XMLSerializer xmlSerializer;
  
  PApplet parent;
  
  public DeviceHub()
  {
    this(new DummyPApplet());
  }
  
  public DeviceHub(PApplet inParent) {
      
      parent = inParent;
      // start oscP5, listening for incoming messages at oscListenPort
      oscP5 = new OscP5(this, oscListenPort);
      
      xmlSerializer = new XMLSerializer(parent);
      
      xmlSerializer.registerType(new Pin());
      xmlSerializer.registerType(new Device());
      xmlSerializer.registerType(new OscMap());
      xmlSerializer.registerType(new DeviceConfig());
  }
  
  // register a client; we don't have an actual keepalive, so we leave clients connected until they disconnect
  void oscConnect(String address)
  {
      // Clients are keyed by address and the fixed oscSendPort, so one host counts as only one
      // client.
      if(netAddressList.contains(address, oscSendPort)==false) {
        netAddressList.add(new NetAddress(address, oscSendPort));
        System.out.print("### adding "+address+" to the list.");
      } else {
       System.out.print("### "+address+" is already connected.");
      }
      System.out.print("### currently there are "+netAddressList.list().size()+" remote locations connected.");
  }
  
  void oscDisconnect(String address)
  {
      if(netAddressList.contains(address, oscSendPort)==true) {
        netAddressList.remove(address, oscSendPort);
        System.out.print("### removing "+address+" from the list.");
      } else {
       System.out.print("### "+address+" is not connected.");
      }
      System.out.print("### currently there are "+netAddressList.list().size());
  }
 
  // handle osc connect messages
  // forward all other osc messages to all currently registered clients
  void oscEvent(OscMessage theOscMessage) {
    
    if (theOscMessage.addrPattern().equals(oscConnectPattern) == true) {
        
      oscConnect(theOscMessage.netAddress().address());
      
    }  else if (theOscMessage.addrPattern().equals(oscDisconnectPattern) == true) {
      
      oscDisconnect(theOscMessage.netAddress().address());
      
    } else {

      // Connect and disconnect messages are not forwarded; every other message goes to every
      // registered client.
      oscP5.send(theOscMessage, netAddressList); // forward to all connected clients
    }

    System.out.println("received osc msg: " + theOscMessage.addrPattern() + " " + theOscMessage.typetag());
  }
  
  
  // builds a sample configuration and saves it to fileName
  public void createDefaultConfig(String fileName)
  {
      // xyServo pins are the bank, then the x and y servo pins, as attach() reads them.
      deviceConfig.addDevice(new Device("xyServo", 1, new int[] { 0, 9, 10 }) );
      deviceConfig.addDevice(new Device("xyServo", 1, new int[] { 1, 11, 12 }) );
      deviceConfig.addDevice(new Device("xyServo", 2, new int[] { 0, 9, 10 }) );
      
      deviceConfig.addOscMap(new OscMap("laser1", "/multi/1", "setXY") );
      deviceConfig.addOscMap(new OscMap("laser2", "/multi/2", "setXY") );
      
      xmlSerializer.save(fileName, deviceConfig);      
  }

  public Device findDevice(String name)
  {
      if(deviceConfig != null) {
          return deviceConfig.findDevice(name);
      }
      return null;
  }


  // callback from XBeeReader
  void xBeeEvent(XBeeReader reader)
  {
    if(arduinoControl != null)
    {
      arduinoControl.Read();
    }
  }

  public void connect(String configPath)
  {
    if(arduinoControl == null) {
        arduinoControl = new ArduinoControl();
        arduinoControl.Setup(parent);
        
        // Load must come before initDevices and initOscMaps, which both work on the loaded device
        // list.
        xmlSerializer.load(configPath, deviceConfig);
        deviceConfig.initDevices();
        deviceConfig.initOscMaps(oscP5);
    }
  }
  
  public void update()
  {
    // connect() does nothing once a connection has been set up
    connect("deviceConfig.xml");

    // The first call connects and loads the config, which blocks for several seconds per serial
    // port probed.
    arduinoControl.Read();
    deviceConfig.sendAll(arduinoControl);      
  }  



}
