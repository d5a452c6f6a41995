/*
 * Connects a device, found by name, to an OSC address. An incoming message on oscPath then calls
 * the Device method named setFuncName. plug must run after the devices are loaded, because it
 * looks the device up through DeviceConfig.findDevice.
 */
package com.lantalin.devicehub;

import com.lantalin.util.SerializableBase;
import com.lantalin.util.Serializer;

import oscP5.OscP5;

class OscMap extends SerializableBase {

  public String deviceName = "";
  public String oscPath = "";
  public String setFuncName = ""; // name of the Device method called for oscPath, e.g. "setXY"
  
  public OscMap(String deviceName, String oscPath, String setFuncName) {
    this.deviceName = deviceName;
    this.oscPath = oscPath;
    this.setFuncName = setFuncName;
  }

  public OscMap() {
  }

  public String getType()
  {
    return "OscMap";
  }
  
  public OscMap clone()
  {
    return new OscMap();
  }

  public void serialize(Serializer s)
  {
    deviceName = s.serialize("deviceName", deviceName);
    oscPath = s.serialize("oscPath", oscPath);
    setFuncName = s.serialize("setFuncName", setFuncName);
  }

  public void plug(OscP5 oscP5, DeviceConfig deviceConfig) {
    Device device = deviceConfig.findDevice(deviceName);
    
    // An unknown device name is skipped, so no method is bound for that path.
    if (device != null) {
      System.out.println("plugging " + deviceName + " to " + oscPath);
      
      oscP5.plug(device, setFuncName, oscPath);
    }
  }  
}
