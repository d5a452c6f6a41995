/*
 * Links an OSC address to a setter on a named device, stored in the config by name. plug looks the
 * device up and has oscP5 call the named method, such as setXY, on that device for each message at
 * oscPath. A name with no matching device is skipped without a message.
 */
import com.lantalin.util.SerializableBase;
import com.lantalin.util.Serializer;

import oscP5.OscP5;

class OscMap extends SerializableBase {
  public OscMap() {
  }

  public OscMap(String deviceName_, String oscPath_, String setFuncName_) {
    deviceName = deviceName_;
    oscPath = oscPath_;
    setFuncName = setFuncName_;
  }
  
  public String getType() {
    return "OscMap";
  }

  public OscMap clone() {
    return new OscMap();
  }

  public void serialize(Serializer serializer) {
    deviceName = serializer.serialize("deviceName", deviceName);
    oscPath = serializer.serialize("oscPath", oscPath);
    setFuncName = serializer.serialize("setFuncName", setFuncName);
  }
  
  public void plug(OscP5 oscP5, DeviceConfig deviceConfig) {
    Device device = deviceConfig.findDevice(deviceName);
    if (device != null) {
      System.out.println("plugging " + deviceName + " to " + oscPath);
      oscP5.plug(device, setFuncName, oscPath);
    }
  }
  
  public String deviceName = "";
  public String oscPath = "";
  public String setFuncName = "";
}
