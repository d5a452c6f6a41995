/*
 * Sends device commands to microcontroller hardware over an XBee radio or a plain serial link,
 * whichever Connect finds first. Each command method packs an opcode and its arguments into an int
 * array and hands it to sendData. sendData routes the array through the XBee reader, or writes it
 * length-prefixed to the serial port. Read prints whatever comes back, with the time since the
 * previous read. Setup must run before Read, because Read uses the stored parent for its timing.
 */
import processing.core.PApplet;
import processing.serial.Serial;

import xbee.XBeeDataFrame;
import xbee.XBeeReader;

class ArduinoControl
{
  PApplet parent;

  public void Setup( PApplet _parent ) {
    Connect( _parent );

    parent = _parent;
  }

  /**
   * Probes every serial port in turn and keeps the first that answers a zero byte with 'O' (the
   * XBee dongle, which then gets a reader) or 'K' (an Arduino on plain serial).
   */
  public void Connect( PApplet _parent ) {
    serial = null;

    for ( String port : Serial.list() ) {
      if ( port.contains( "cu.usbserial" ) )
        continue;

      try {
        System.out.println( "Pinging " + port );
        serial = new Serial( _parent, port, 57600 );
        // Waits six seconds after opening, then discards whatever arrived meanwhile, so the reply
        // read below can only be the answer to the zero byte.
        Thread.sleep( 6000 );
        serial.clear();
        serial.write( 0 );
        Thread.sleep( 1100 );

        // Fewer than two bytes within 1.1 s counts as no answer, so the port is closed and the
        // loop moves on; a failing open or sleep lands in the catch and is handled the same way.
        if ( serial.available() >= 2 ) {
          String rx = serial.readString();
          System.out.println( "Received \"" + rx + "\"" );

          if ( rx.charAt( 0 ) == 'O' ) {
            // ATCN is the XBee AT command that leaves command mode; after it the port is handed to
            // an XBeeReader, and from then on sendData and Read go through the reader.
            serial.write( "ATCN\n" );
            xbee = new XBeeReader( _parent, serial );
            xbee.startXBee();
            return;
          }
          else if ( rx.charAt( 0 ) == 'K' ) {
            // A 'K' keeps the plain serial port open with xbee left null, so all later traffic
            // takes the length-prefixed serial path.
            return;
          }
        }
        serial.stop();
        serial = null;
      }
      catch ( Exception e ) {
        System.out.println( "Failed to connect to " + port );
        if ( serial != null )
          serial.stop();
        serial = null;
      }
    }
  }

  /**
   * The XBee path is used whenever a reader exists; otherwise all bytes the serial port holds are
   * printed as one string. Elapsed time counts from the previous printed read, or from sketch
   * start on the first read.
   */
  public void Read() {
    if (xbee != null) {
      XBeeDataFrame frame = xbee.getXBeeReading();
      
      if( frame == null )
        return;
      
      // 129 = API id of a received packet with 16-bit source address
      if ( frame.getApiID() == 129 ) {
        int src_addr = frame.getAddress16();
        int data[] = frame.getBytes();
        
        System.out.print( String.valueOf( parent.millis() - lastReadMs ) + "ms" + " [" + src_addr + "]:" );
        System.out.println( DataToString( data ) );
        
        lastReadMs = parent.millis();
      }

      // Drops the reader's stored frame after each pass, whether or not it was of type 129.
      xbee.dataFrame = null;
    }
    else if ( serial != null && serial.available() > 0) {
      String msg = serial.readString();
      
      System.out.print( String.valueOf( parent.millis() - lastReadMs ) + "ms:" );
      System.out.println( msg );

      lastReadMs = parent.millis();
    }
  }

  /**
   * Zero maps to 0xffff, the 16-bit XBee broadcast address, which is also the initial value; any
   * other value is used as given.
   */
  void SetDestAddress( int dest ) {
    if ( dest == 0 )
      destAddress = 0xffff;
    else
      destAddress = dest;
  }

  /**
   * Sends a one-value message whose only value is 0, since new int arrays start zeroed.
   */
  void ClearDevices() {
    int buffer[] = new int[1];

    sendData( buffer );
  }

  /**
   * Plain serial ignores destAddress and frames the message as a length byte followed by each
   * value cut to its low 8 bits; e.g. AddPWM3(10, 20, 300) writes 4, 2, 10, 20, 44.
   */
  void sendData( int buffer[] ) {
    if ( xbee != null ) {
      xbee.sendDataString16( destAddress, buffer );
    }
    else if ( serial!= null ) {
      serial.write( ( byte )buffer.length );
      
      for (int i=0; i<buffer.length; i++ ) {
        serial.write( ( byte )buffer[i] );
      }
    }
  }
  
  /**
   * Only the XBee link is paced: each setup command waits 66 ms afterwards, while SendPosition,
   * SendSwitchArray and EchoDevices send back to back.
   */
  void xbeeDelay() {
    if( xbee != null ) {
      parent.delay(66);
    }
  }

  /**
   * Opcodes 1 to 5 register a device on the target, 50 to 52 update one device by its index, 53 to
   * 56 act on the command buffer, and 100 is sent by EchoDevices.
   */
  void AddXYServo( int bank, int xServoPin, int yServoPin ) {
    int buffer[] = new int[4];

    buffer[0] = 1;    
    buffer[1] = bank;
    buffer[2] = xServoPin;    
    buffer[3] = yServoPin;

    sendData( buffer );
    
    xbeeDelay();
  }

  void AddPWM3( int r, int g, int b ) {
    int buffer[] = new int[4];

    buffer[0] = 2;
    buffer[1] = r;    
    buffer[2] = g;       
    buffer[3] = b;

    sendData( buffer );

    xbeeDelay();
  }

  void AddSwitchArray( int addr, int len, int mask) {
    int buffer[] = new int[4];

    buffer[0] = 3;
    buffer[1] = addr; 
    buffer[2] = len;    
    buffer[3] = mask;

    sendData( buffer );

    xbeeDelay();
  }

  void AddScreen() {
    int buffer[] = new int[1];

    buffer[0] = 4;

    sendData( buffer );
    
    xbeeDelay();
  }

  void AddCmdBuffer( int len ) {
    int buffer[] = new int[2];

    buffer[0] = 5;
    buffer[1] = len;

    sendData( buffer );

    xbeeDelay();
  }

  void SaveCmdBuffer() {
    int buffer[] = new int[1];

    buffer[0] = 53;

    sendData( buffer );

    xbeeDelay();
  }

  void LoadCmdBuffer() {
    int buffer[] = new int[1];

    buffer[0] = 54;

    sendData( buffer );

    xbeeDelay();
  }

  void ExecuteCmdBuffer() {
    int buffer[] = new int[1];

    buffer[0] = 55;

    sendData( buffer );

    xbeeDelay();
  }

  void ClearCmdBuffer() {
    int buffer[] = new int[1];

    buffer[0] = 56;

    sendData( buffer );

    xbeeDelay();
  }

  void SendPosition( int x, int y, int dev_ix ) {
    int buffer[] = new int[4];

    buffer[0] = 50;
    buffer[1] = dev_ix; 
    buffer[2] = x;    
    buffer[3] = y;

    sendData( buffer );
  }
  
  /**
   * This overload carries three colour values for a pwm3 device under opcode 51; index is the
   * device's slot on its address.
   */
  void SendPosition( int r, int g, int b, int index ) {
    int buffer[] = new int[5];

    buffer[0] = 51;
    buffer[1] = index; 
    buffer[2] = r;    
    buffer[3] = g;       
    buffer[4] = b;

    sendData( buffer );
  }
  
  /**
   * bytes needs at least four entries, and each is sent as one value after the opcode and index.
   */
  void SendSwitchArray( char bytes[], int index ) {
    int buffer[] = new int[6];

    buffer[0] = 52;
    buffer[1] = index; 
    buffer[2] = bytes[0];    
    buffer[3] = bytes[1];
    buffer[4] = bytes[2];    
    buffer[5] = bytes[3];

    sendData( buffer );
  }
  
  void EchoDevices() {
    int buffer[] = new int[1];

    buffer[0] = 100;

    sendData( buffer );
  }
  
  /**
   * Zero values are skipped and the rest are cast to chars, so padding zeros do not show in the
   * printed text.
   */
  private String DataToString(int[] data) {
    String msg = new String();
    
    for( int v : data ) {
      if( v == 0 )
        continue;
        
      msg += (char)v;
    }
    
    return msg;
  }

  private int destAddress = 0xffff;
  /**
   * Null until Connect finds a port that answers; when the XBee link is chosen, xbee is set as
   * well and takes over all traffic.
   */
  private Serial serial;
  private XBeeReader xbee;
  private int lastReadMs = 0;
};
