/*
 * Ties the pieces together: an OSC server on port 8000 that relays messages to joined clients on
 * port 12000, an XML serializer for the device config, and the ArduinoControl link. update is the
 * per-frame entry point. It connects once, loading the config and plugging OSC maps into devices,
 * then reads incoming data and pushes every device's state. Clients join or leave the relay by
 * sending to the connect or disconnect address.
 */
import com.lantalin.util.XMLSerializer;

import netP5.NetAddress;
import netP5.NetAddressList;

import oscP5.OscMessage;
import oscP5.OscP5;

import processing.core.PApplet;

import xbee.XBeeReader;

public class DeviceHub { 
  public DeviceHub(PApplet parent_) {
    parent = parent_;
    oscP5 = new OscP5(this, oscListenPort);
    xmlSerializer = new XMLSerializer(parent);
    // Registers each config type with the serializer before any load or save runs.
    xmlSerializer.registerType( new Pin() );
    xmlSerializer.registerType( new Device() );
    xmlSerializer.registerType( new OscMap() );
    xmlSerializer.registerType( new DeviceConfig() );
  }

  int oscListenPort = 8000;
  int oscSendPort = 12000;
  String oscConnectPattern = "/server/connect";
  String oscDisconnectPattern = "/server/disconnect";
  ArduinoControl arduinoControl;
  DeviceConfig deviceConfig = new DeviceConfig();
  OscP5 oscP5;
  NetAddressList netAddressList = new NetAddressList();
  XMLSerializer xmlSerializer;
  PApplet parent; 

  /**
   * Clients are keyed by address plus the fixed send port, so a repeated connect from the same
   * address is only reported.
   */
  void oscConnect(String theIPaddress) {
    if (!netAddressList.contains(theIPaddress, oscSendPort)) {
      netAddressList.add(new NetAddress(theIPaddress, oscSendPort));
      System.out.print("### adding "+theIPaddress+" to the list.");
    } else {
      System.out.print("### "+theIPaddress+" is already connected.");
    }
    System.out.print("### currently there are "+netAddressList.list().size()+" remote locations connected.");
  }

  void oscDisconnect(String theIPaddress) {
    if (netAddressList.contains(theIPaddress, oscSendPort)) {
      netAddressList.remove(theIPaddress, oscSendPort);
      System.out.print("### removing "+theIPaddress+" from the list.");
    } else {
      System.out.print("### "+theIPaddress+" is not connected.");
    }
    System.out.print("### currently there are "+netAddressList.list().size());
  }

  /**
   * oscP5 calls this for each incoming message because this object was passed to it; anything
   * other than connect or disconnect is forwarded to every joined client.
   */
  void oscEvent(OscMessage theOscMessage) {
    if(theOscMessage.addrPattern().equals(oscConnectPattern)) {
      oscConnect(theOscMessage.netAddress().address());
    } else if(theOscMessage.addrPattern().equals(oscDisconnectPattern)) {
      oscDisconnect(theOscMessage.netAddress().address());
    } else {
      oscP5.send(theOscMessage, netAddressList);
    }

    System.out.println("received osc msg: " + theOscMessage.addrPattern() + " " + theOscMessage.typetag());
  }
  
  /**
   * Builds and saves a sample config: two servo pairs on address 1 in banks 0 and 1, one on
   * address 2, and two OSC maps that call setXY.
   */
  public void createDefaultConfig(String configPath) {
    // xyServo pins are the bank, then the x and y servo pins.
    deviceConfig.addDevice(new Device("xyServo", 1, new int[] { 0, 9, 10 } ));
    deviceConfig.addDevice(new Device("xyServo", 1, new int[] { 1, 11, 12 } ));
    deviceConfig.addDevice(new Device("xyServo", 2, new int[] { 0, 9, 10 } ));
    deviceConfig.addOscMap(new OscMap("laser1", "/multi/1", "setXY"));
    deviceConfig.addOscMap(new OscMap("laser2", "/multi/2", "setXY"));
    
    xmlSerializer.save(configPath, deviceConfig);
  }
  
  public Device findDevice(String name) {
    if (deviceConfig != null) {
      return deviceConfig.findDevice(name);
    }
    else {
      return null;
    }
  }

  // Callback functions
  void xBeeEvent(XBeeReader reader) {
    if (arduinoControl != null)
    {
      arduinoControl.Read();
    }
  }

  /**
   * Does its work only while arduinoControl is null, so it runs once. Setup probes serial ports
   * and can block for seconds per port before the config is loaded, indexed and plugged. No attach
   * commands are sent here.
   */
  public void connect(String configPath) {
    if (arduinoControl == null) {
      arduinoControl = new ArduinoControl();
      if (arduinoControl != null) {
        arduinoControl.Setup(parent);
      }

      xmlSerializer.load(configPath, deviceConfig);
      deviceConfig.initDevices();
      deviceConfig.initOscMaps(oscP5);
    }
  }

  public void update() {
    // Uses deviceConfig.xml in the sketch folder; on the first call this blocks while connecting.
    connect(parent.sketchPath("deviceConfig.xml"));
    arduinoControl.Read();
    deviceConfig.sendAll(arduinoControl);
  }
}
