/*
 * Keeps the configured devices and the OSC mappings that the serializer saves and loads. After
 * loading, initDevices numbers the devices and initOscMaps links OSC paths to device methods.
 * setAll writes one state to every device, sendAll transmits each device's state, and sendDevices
 * sends each device's attach command.
 */
package com.lantalin.devicehub;

import com.lantalin.util.SerializableBase;
import com.lantalin.util.Serializer;

import java.util.ArrayList;
import java.util.List;

import oscP5.OscP5;

class DeviceConfig extends SerializableBase {

  private List<Device> devices = new ArrayList<Device>();
  private List<OscMap> oscMaps = new ArrayList<OscMap>();
  
  public String getType()
  {
    return "DeviceConfig";
  }

  public DeviceConfig clone()
  {
    return new DeviceConfig();
  }
  
  public void serialize(Serializer s)
  {
    s.serialize("devices", devices);
    s.serialize("oscMaps", oscMaps);
  }
  
  public void addDevice(Device device)
  {
    devices.add(device);
  }
  
  // number the devices sharing each xbee address consecutively
  public void initDevices()
  {
    // Supports addresses 0..31 only; a larger address throws ArrayIndexOutOfBoundsException.
    // Addresses 1, 1, 2 get indexes 0, 1, 0.
    int[] indexMap = new int[32];
    
    for (Device device : devices)
    {
      device.setIndex(indexMap[device.getXbeeAddress()]++);
    }
  }
  
  public void sendDevices(ArduinoControl ard)
  {
    for (Device device : devices)
    {
      device.attach(ard);
    }
  }
  
  public Device findDevice(String name)
  {
    for (Device device : devices)
    {
      // The name is used as a regex, and the first match is returned.
      if (device.getName().matches(name))
        return device;
    }  
    
    return null;
  }
  
  public void addOscMap(OscMap oscMap)
  {
    oscMaps.add(oscMap);
  }
  
  public void initOscMaps(OscP5 osc)
  {
    for (OscMap oscMap : oscMaps)
    {
      oscMap.plug(osc, this);
    }
  }  
  
  public void setAll(int x, int y)
  {
    for (Device device : devices)
    {
      // The ints widen to floats before scaling, so 1 gives 255 and 2 gives 510.
      device.setXY(x,y);
    }
  }
  
  public void setAll(float x, float y, float z)
  {
    for (Device device : devices)
    {
      device.setXYZ(x,y,z);
    }
  }  
  
  public void sendAll(ArduinoControl ard)
  {
    for (Device device : devices)
    {
      device.send(ard);
    }   
  }
  
}
