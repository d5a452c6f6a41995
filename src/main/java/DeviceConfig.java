/*
 * Keeps the device list and the OSC mappings read from the config. It gives each device its slot
 * number and runs attach, set and send calls over all devices in list order. initDevices should
 * run before sendDevices or sendAll, since the slot number goes out with every command.
 */
import com.lantalin.util.SerializableBase;
import com.lantalin.util.Serializer;

import java.util.ArrayList;
import java.util.List;

import oscP5.OscP5;

class DeviceConfig extends SerializableBase {
  public String getType() {
    return "DeviceConfig";
  }

  public DeviceConfig clone() {
    return new DeviceConfig();
  }

  public void serialize(Serializer serializer) {
    serializer.serialize("devices", devices);
    serializer.serialize("oscMaps", oscMaps);
  }

  public void addDevice(Device device)
  {
    devices.add(device);
  }

  public void initDevices()
  {
    // Numbers devices per address in list order, so xbeeAddress must be 0..31; with two devices on
    // address 1 and one on address 2, the indexes are 0, 1 and 0.
    int[] deviceIndexes = new int[32];
    
    for( Device d : devices )
    {
      d.setIndex( deviceIndexes[d.getXbeeAddress()]++ );
    }
  }

  public void sendDevices(ArduinoControl arduinoControl) {
    for ( Device device : devices) {
      device.attach(arduinoControl);
    }
  }

  public Device findDevice(String name) {
    for (Device device : devices)
    {
      // The given name is used as a regular expression that must match the whole device name; the
      // first match is returned, or null if none matches.
      if (device.getName().matches(name))
      {
        return device;
      }
    }

    return null;
  }

  public void addOscMap(OscMap oscMap)
  {
    oscMaps.add(oscMap);
  }

  public void initOscMaps(OscP5 oscP5)
  {
    for (OscMap oscMap : oscMaps)
    {
      oscMap.plug(oscP5, this);
    }
  }

  public void setAll(int x, int y)
  {
    for (Device device : devices)
    {
      // The ints are widened to floats and scaled by 255, so 1 becomes 255.
      device.setXY(x, y);
    }
  }
  
  public void setAll(float x, float y, float z)
  {
    for (Device device : devices)
    {
      device.setXYZ(x,y,z);
    }
  }

  public void sendAll(ArduinoControl arduinoControl)
  {
    for (Device device : devices)
    {
      device.send(arduinoControl);
    }
  }
  
  private List<Device> devices = new ArrayList<Device>();
  private List<OscMap> oscMaps = new ArrayList<OscMap>();
};
