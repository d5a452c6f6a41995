package com.lantalin.devicehub;

import processing.core.PApplet;
import processing.serial.Serial;

import xbee.XBeeDataFrame;
import xbee.XBeeReader;

/**
 * Drives one controller over a serial port, either directly or through an XBee reader when the
 * attached dongle answers the probe with 'O'.
 */
class ArduinoControl {

PApplet              parent;
private int          destAddress = 0xFFFF;

private Serial       serial;
private XBeeReader   xbee;

private int          lastReadMs = 0;  // used for debug printed delta time of rx'd packets 

public void Setup(PApplet parent)
{
  Connect(parent);
  this.parent = parent;
}

public void Connect(PApplet parent) {
  // try all visible serial ports and connect to the first one that responds
  // with 'O' (xbee dongle) or 'K' (arduino)
  
  serial = null;

  String[] serialList = Serial.list();

  for (String serialStr : serialList)    
  {
    // Ports whose name contains "cu.usbserial" are never probed.
    if (serialStr.contains("cu.usbserial"))
      continue;

    if (serial == null) {
      try {
        System.out.print("Pinging " + serialStr + "\n");
        serial = new Serial(parent, serialStr, 57600);
        // Each probed port costs about 7.1 seconds in total (6000 ms settle plus 1100 ms reply
        // wait), so startup time grows with the number of ports.
        Thread.sleep(6000); // give the device time to become ready after the port is opened
        serial.clear(); // dump anything that may have come in
        serial.write(0); // send a byte 
        Thread.sleep(1100);
        // A reply shorter than two bytes counts as no answer and the port is dropped.
        if (serial.available() >= 2) {
          String rx = serial.readString();
          System.out.print("Received \"" + rx + "\"\n");
          // look for response string
          if (rx.charAt(0) == 'O') {
            // Sent before the XBee reader starts; the reader then takes over all traffic on this
            // port.
            serial.write("ATCN\n");
            xbee = new XBeeReader(parent, serial);
            xbee.startXBee();
            
            break; // success
          }
          else if(rx.charAt(0) == 'K') {
              break; // success
          }
        }
        // Reached only when the reply matched neither marker, so the port is closed and the next
        // one is probed.
        serial.stop();
        serial = null; // try again...
      }
      catch (Exception e) {
        System.out.print("Failed to connect to " + serialStr + "\n");
        if (serial != null)
          serial.stop();
        serial = null; // try again...
      }
    } // if (serial == null)
  } // for(serialStr : serialList
}

public void Read() 
{
  if (xbee != null)
  {          
    XBeeDataFrame xFrame = xbee.getXBeeReading();
    
    if (null != xFrame)
    {
      int apiId = xFrame.getApiID();
  
      if (apiId == 129) // rx packet with 16-bit source address
      {          
        int xbeeAddress = xFrame.getAddress16();
        int[] data = xFrame.getBytes();
        System.out.print((parent.millis() - lastReadMs) + "ms [" + xbeeAddress + "]:");
        System.out.println(DataToString(data));
        lastReadMs = parent.millis();
      }
      // Clearing the frame keeps the same packet from being printed again on the next Read.
      xbee.dataFrame = null;
    }
  }
  else if ((serial != null) && (serial.available() > 0))
  {
    String input = serial.readString();
    System.out.print((parent.millis() - lastReadMs) + "ms:");
    System.out.println(input);
    lastReadMs = parent.millis();
  }
}

void SetDestAddress(int addr)
{
  // an address of 0 is sent as 0xFFFF
  if(addr == 0)
    destAddress = 0xFFFF;
  else
    destAddress = addr;
}

void ClearDevices()
{
  sendData(new int[] {0});
}

void sendData(int[] bytes)
{
  if(xbee != null) {
    xbee.sendDataString16(destAddress, bytes);
  }
  else if(serial != null)
  {
    // Direct serial framing is a length byte followed by the payload, each value cut to its low 8
    // bits; over XBee no length byte is added.
    serial.write((byte)bytes.length);
    for(int i = 0; i < bytes.length; i++)
      serial.write((byte)bytes[i]);
  }
}

/**
 * Only delays when XBee is in use; direct serial sends run back to back.
 */
void xbeeDelay() // pause between commands when sending over XBee
{
  if(xbee != null) {
    parent.delay(66);
  }
}

void AddXYServo(int bank, int xServoPin, int yServoPin)
{
  sendData(new int[] {1, bank, xServoPin, yServoPin});
  xbeeDelay();
}

void AddPWM3(int rPin, int gPin, int bPin)
{
  sendData(new int[] {2, rPin, gPin, bPin});
  xbeeDelay();
}

void AddSwitchArray(int pin1, int pin2, int pin3)
{
  sendData(new int[] {3, pin1, pin2, pin3});
  xbeeDelay();
}

void AddScreen()
{
  sendData(new int[] {4});
  xbeeDelay();
}

void AddCmdBuffer(int count)
{
  sendData(new int[] {5, count});
  xbeeDelay();
}

void SaveCmdBuffer()
{
  sendData(new int[] {53});
  xbeeDelay();
}

void LoadCmdBuffer()
{
  sendData(new int[] {54});
  xbeeDelay();
}

void ExecuteCmdBuffer()
{
  sendData(new int[] {55});
  xbeeDelay();
}

void ClearCmdBuffer() {
  sendData(new int[] {56});
  xbeeDelay();
}

// send x, y position to the device at index
void SendPosition(int x, int y, int index)
{
  sendData(new int[] {50, index, x, y});
}

// send position to the device at index
void SendPosition(int x, int y, int z, int index)
{
  sendData(new int[] {51, index, x, y, z});
}

// local device switch state
void SendSwitchArray(char[] sw, int index)
{
  // Arrays with fewer than four switch bytes are ignored without sending anything.
  if(sw.length < 4)
    return;

  sendData(new int[] {52, index, sw[0], sw[1], sw[2], sw[3]});
}

void EchoDevices()
{
  sendData(new int[] {100});
}

private String DataToString(int[] data) {
  String str = new String();
  
  for (int i = 0; i < data.length; i++) {
    // Zero bytes are dropped, so padding does not show up in the printed packet.
    if (data[i] != 0)
      str += (char)data[i];
  }
  
  return str;
}

} // class ArduinoControl
