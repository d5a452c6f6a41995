/*
 * Holds the state of one output device on a wireless address and turns it into commands. attach
 * sends the add command for the device's type along with its pin numbers. send sends the device's
 * current value. Both go through ArduinoControl after setting the destination address. Values are
 * kept as 0..255 integers scaled from 0..1 floats, or, for switch arrays, as 32 switch bits in
 * four chars. deviceIndex is not serialized; DeviceConfig.initDevices fills it in.
 */
import com.lantalin.util.SerializableBase;
import com.lantalin.util.Serializer;

import java.util.ArrayList;
import java.util.List;

public class Device extends SerializableBase {

  public Device() {
  }

  public Device(String type, int addr, int[] pinNumbers) {
    deviceType = type;
    xbeeAddress = addr;

    if (pins != null)
    {
      for (int pinNumber : pinNumbers)
      {
        pins.add(new Pin(pinNumber));
      }
    }
  }

  public String getType() {
    return "Device";
  }

  public Device clone() {
    return new Device();
  }

  public void serialize(Serializer serializer) {
    // Each serialize call writes the current value and returns the loaded one, so these
    // assignments keep the fields when saving and fill them when loading; the pins list is filled
    // in place.
    name = serializer.serialize("name", name);
    deviceType = serializer.serialize("deviceType", deviceType);
    xbeeAddress = serializer.serialize("xbeeAddress", xbeeAddress);

    serializer.serialize("pins", pins);
  }

  public void attach(ArduinoControl control)
  {
    System.out.println("Attaching " + deviceType + " " + name + " on " + xbeeAddress + "." + deviceIndex);
    control.SetDestAddress(xbeeAddress);

    // Types are compared with String.matches, so the type must match the whole pattern. xyServo,
    // pwm3 and switchArray read pins 0, 1 and 2 and fail with an index error on fewer pins. For
    // servos the order is bank, x pin, y pin.
    if (deviceType.matches("xyServo")) 
    {
      control.AddXYServo(pins.get(0).pin, pins.get(1).pin, pins.get(2).pin);
    } 
    else if (deviceType.matches("pwm3")) 
    {
      control.AddPWM3(pins.get(0).pin, pins.get(1).pin, pins.get(2).pin);
    } 
    else if (deviceType.matches("switchArray")) 
    {
      control.AddSwitchArray(pins.get(0).pin, pins.get(1).pin, pins.get(2).pin);
    } 
    else if (deviceType.matches("screen")) 
    {
      control.AddScreen();
    } 
    else if (deviceType.matches("cmdBuffer")) 
    {
      control.AddCmdBuffer(1);
    } 
    else {
      System.out.println("Device::attach() Invalid device type " + deviceType);
    }
  }

  public void setX(float value) {
    // Scales 0..1 to 0..255 with truncation, e.g. 0.5 becomes 127, and getX then gives 127/255,
    // about 0.498.
    x = (int)(value * 255);
  }

  public void setY(float value) {
    y = (int)(value * 255);
  }

  public void setZ(float value) {
    z = (int)(value * 255);
  }

  public float getX() {
    return x / 255.0f;
  }

  public float getY() {
    return y / 255.0f;
  }

  public float getZ() {
    return z / 255.0f;
  }

  public void setXY( float nx, float ny ) {
    x = (int)(nx * 255);
    y = (int)(ny * 255);
  }

  public void setXYZ( float nx, float ny, float nz ) {
    x = (int)(nx * 255);
    y = (int)(ny * 255);
    z = (int)(nz * 255);
  }

  public void setSwitch( int bitIx, boolean value ) {
    // Bit 0 is the top bit of bytes[0]: bitIx 10 gives byteIx 1 and mask 1 << 5, i.e. 0x20.
    // Indexes of 32 and above are ignored.
    if ( bitIx >= 8 * bytes.length ) return;

    int byteIx = bitIx / 8;
    int bitIx2 = bitIx % 8;

    char old = bytes[ byteIx ];
    char bitMask = (char)(1 << (7 - bitIx2));

    if ( value )
      bytes[ byteIx ] |= bitMask;
    else
      bytes[ byteIx ] &= ~bitMask;

    // Only an actual change of the byte marks the device dirty.
    updateDirty( old, bytes[ byteIx ] );
  }
  
  public void setSwitchMask( int mask ) {
    bytes[0]=(char)( mask>>24 );
    bytes[1]=(char)( mask>>16 );
    bytes[2]=(char)( mask>>8 );
    bytes[3]=(char)( mask>>0 );
  }
  
  public void setSwitchArray( boolean value )
  {
    // True sets every bit that getSwitch can read and false clears them all; isDirty is not
    // touched here.
    byte mask = (byte)(value?255:0);
    
    for( int i=0; i<bytes.length; i++ )
    {
      bytes[i] = (char)mask;
    }
  }

  public boolean getSwitch( int bitIx ) {  
    if ( bitIx >= 8 * bytes.length ) return false;

    int byteIx = bitIx / 8;
    int bitIx2 = bitIx % 8;    

    char bitMask = (char)(1 << (7 - bitIx2));

    if ( (bytes[ byteIx ] & bitMask) != 0 )
    {
      return true;
    }

    return false;
  }

  public void setColorHACK( String msg, int nr, int ng, int nb )
  {
    // Stores the components directly, without the 0..1 scaling used by the setters.
    x = nr;
    y = ng;
    z = nb;
  }
  
  public int getIndex() {
    return deviceIndex;
  }
  
  public void setIndex( int nIndex ) {
    deviceIndex = nIndex;
  } 
  
  public String getName() {
    return name;
  }
  
  public int getXbeeAddress() {
    return xbeeAddress;
  }

  /**
   * Only xyServo, pwm3 and switchArray have a value to send; for any other type nothing goes out,
   * yet isDirty is still cleared.
   */
  public void send(ArduinoControl control) {
    control.SetDestAddress(xbeeAddress);

    if (deviceType.matches("xyServo")) 
    {
      control.SendPosition(x, y, deviceIndex );
    } 
    else if (deviceType.matches("pwm3")) 
    {
      control.SendPosition(x, y, z, deviceIndex );
    } 
    else if (deviceType.matches("switchArray")) 
    {
      control.SendSwitchArray(bytes, deviceIndex );
    }

    isDirty = false;
  }

  private void updateDirty( char a, char b )
  {
    if ( a != b ) isDirty = true;
  }

  public int x = 0;
  public int y = 0;
  public int z = 0;
  public char[] bytes = new char[4];
  /**
   * Starts true, is set again when setSwitch changes a byte, and is cleared by send.
   */
  boolean isDirty = true;

  String deviceType = ""; // ex. "xyServo", "pwm3", etc.
  String name = "";
  int xbeeAddress = 0;
  int deviceIndex = 0;
  List<Pin> pins = new ArrayList<Pin>();
};
