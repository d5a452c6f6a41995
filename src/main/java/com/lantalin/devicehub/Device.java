/*
 * Holds one device's type, name, radio address, pin list and current output state: x, y and z on a
 * 0..255 scale, or 32 switch bits packed four per byte, most significant bit first. The serializer
 * saves and loads only the name, type, address and pins, so the state and deviceIndex start at
 * zero after a load. attach() tells the board to add the device, choosing the command by type.
 * send() transmits the current state for that type and index.
 */
package com.lantalin.devicehub;

import com.lantalin.util.SerializableBase;
import com.lantalin.util.Serializer;

import java.util.ArrayList;
import java.util.List;

public class Device extends SerializableBase {

  public int x = 0;
  public int y = 0;
  public int z = 0;
  public char[] bytes = new char[4];

  String deviceType = "";
  String name = "";
  int   xbeeAddress = 0;
  int deviceIndex = 0;

  List<Pin> pins = new ArrayList<Pin>();
  
  public Device() {
  }

  public Device(String type, int address, int[] devicePins) {
    deviceType = type;
    xbeeAddress = address;
    
    if (pins != null) {
      // Pins keep the given order, and attach() reads the first three by position.
      for (int pin : devicePins) {
        pins.add(new Pin(pin));
      }
    }
  }
  
  public String getType()
  {
    return "Device";
  }
  
  public Device clone()
  {
    return new Device();
  }
  
  public void serialize(Serializer s)
  {
    name = s.serialize("name", name);
    deviceType = s.serialize("deviceType", deviceType);
    xbeeAddress = s.serialize("xbeeAddress", xbeeAddress);
    s.serialize("pins", pins);
    
  }
  
  public void attach(ArduinoControl ard)
  {
    System.out.println("Attaching " + deviceType + " " + name + " on " + xbeeAddress + "." + deviceIndex);
    ard.SetDestAddress(xbeeAddress);
    
    // These patterns have no regex symbols, so each matches only the exact type name.
    if (deviceType.matches("xyServo"))
    {
      // xyServo, pwm3 and switchArray need at least three pins, or get() throws
      // IndexOutOfBoundsException.
      ard.AddXYServo(pins.get(0).pin, pins.get(1).pin, pins.get(2).pin);
    }
    else if (deviceType.matches("pwm3"))
    {
      ard.AddPWM3(pins.get(0).pin, pins.get(1).pin, pins.get(2).pin);
    }
    else if (deviceType.matches("switchArray"))
    {
      ard.AddSwitchArray(pins.get(0).pin, pins.get(1).pin, pins.get(2).pin);
    }
    else if (deviceType.matches("screen"))
    {
      ard.AddScreen();
    }
    else if (deviceType.matches("cmdBuffer"))
    {
      ard.AddCmdBuffer(1);
    }
    else
    {
      System.out.println("Device::attach() Invalid device type " + deviceType);
    }
  }
  
  
  public void setX(float x) {
    // Scales 0..1 to 0..255 and truncates, so 0.5 gives 127; values outside 0..1 are not clamped.
    this.x = (int)(x * 255);
  }
  
  public void setY(float y) {
    this.y = (int)(y * 255);
  }

  public void setZ(float z) {
    this.z = (int)(z * 255);
  }
  
  public float getX() {
    // Reverses the scaling, so a stored 127 reads back as about 0.498 rather than 0.5.
    return this.x/255.f;
  }
  
  public float getY() {
    return this.y/255.f;
  }

  public float getZ() {
    return this.z/255.f;
  }

  // x,y scaled from 0..1 to 0..255
  public void setXY(float x, float y)
  {     
    this.x = (int)(x * 255);
    this.y = (int)(y * 255);
  }

  // x,y,z scaled from 0..1 to 0..255
  public void setXYZ(float x, float y, float z)
  {    
    this.x = (int)(x * 255);
    this.y = (int)(y * 255);
    this.z = (int)(z * 255);
  }

  // toggle the switch addressed by xi, yi; only zi == 0 is handled
  public void setSwitchiii(int xi, int yi, int zi)
  {    
    if (zi != 0)
      return;

    // With xi = 2 and yi = 3, val is 8, which is bit 0 of bytes[1].
    int val = (xi * yi) + xi;

    setSwitch(val, !getSwitch(val)); // toggle current state
  }

  public void setSwitch(int val, boolean on)
  {
    // Only switches 0..31 exist; any other value is ignored.
    if (val < 0 || val >= 8*bytes.length)
      return;

    int index = val / 8;  // current byte
    int shift = val % 8;  // bit within current byte
    // Switch 0 maps to mask 0x80 of bytes[0]; switch 10 maps to byte 1, shift 2, mask 0x20.
    char mask = (char)(1 << (7-shift));

    if (on)
      bytes[index] |= mask;
    else
      bytes[index] &= ~mask; // binary NOT

      System.out.println("setSwitch(" + val + ", " + on + "); byte " + index + ", bit " + shift + ", mask " + (int)mask);

    System.out.println("  bytes " + (int)bytes[0] + " " + (int)bytes[1] + " " + (int)bytes[2] + " " + (int)bytes[3]);
  }

  public void setSwitchMask(int val)
  {
    // Splits val big-endian, so switch 0 is bit 31 of val; getSwitch only ever tests the low eight
    // bits of each char.
    bytes[0] = (char)(val >> 24);
    bytes[1] = (char)(val >> 16);
    bytes[2] = (char)(val >> 8);
    bytes[3] = (char)(val >> 0);

    System.out.println("  bytes " + (int)bytes[0] + " " + (int)bytes[1] + " " + (int)bytes[2] + " " + (int)bytes[3]);
  }

  // turn all switches on or off
  public void setSwitchArray(boolean on)
  {
    // (byte)0xFF is -1, so each char becomes 0xFFFF, and every switch then reads as on.
    byte state = (byte)(on ? 0xFF : 0x00);
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (char) state;
  }

  public boolean getSwitch(int val)
  {
    if (val < 0 || val >= 8*bytes.length)
      return false;

    int index = val / 8;  // current byte
    int shift = val % 8;  // bit within current byte
    char mask = (char)(1 << (7-shift));

    return (bytes[index] & mask) != 0;
  }

  public void setColorHACK(String param, int r, int g, int b) {
    // Stores r, g and b unscaled, so for pwm3 the values go out as given.
    this.x = r;
    this.y = g;
    this.z = b; // note, color param is being ignored; r=x, g=y, b=z;
  }
  
  public int getIndex()
  {
    return deviceIndex;
  }
  
  public void setIndex(int index)
  {
    deviceIndex = index;
  }

  public String getName() {
    return name;
  }
  
  public int getXbeeAddress()
  {
    return xbeeAddress;
  }
  
  public void send(ArduinoControl ard)
  {
    ard.SetDestAddress(xbeeAddress);
    
    // screen, cmdBuffer and unknown types fall through and send nothing.
    if (deviceType.matches("xyServo"))
    {
      ard.SendPosition(this.x,this.y,deviceIndex);
    }
    else if (deviceType.matches("pwm3"))
    {
      ard.SendPosition(this.x,this.y,this.z, deviceIndex);
    }
    else if (deviceType.matches("switchArray"))
    {
      ard.SendSwitchArray(this.bytes, deviceIndex);
    }
  }

}
