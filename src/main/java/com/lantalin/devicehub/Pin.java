/*
 * Wraps one pin number so that device pin lists can be saved and loaded under the key "pin".
 */
package com.lantalin.devicehub;

import com.lantalin.util.SerializableBase;
import com.lantalin.util.Serializer;

class Pin extends SerializableBase {
 
  int pin = 0;
  
  public Pin() {
  }
  
  public Pin(int pin) {
    this.pin = pin;
  }
  
  public String getType()
  {
    return "Pin";
  }
  
  public Pin clone()
  {
    return new Pin();
  }

  public void serialize(Serializer s)
  {
    pin = s.serialize("pin", pin);
  }
  
  
}
