/*
 * Wraps one pin number so a device's pin list can be saved and loaded through the serializer.
 */
import com.lantalin.util.SerializableBase;
import com.lantalin.util.Serializer;

class Pin extends SerializableBase {
  public Pin() {
  }

  public Pin(int pin_)
  {
    pin = pin_;
  }
  
  public String getType() {
    return "Pin";
  }

  public Pin clone() {
    return new Pin();
  }

  public void serialize(Serializer serializer) {
    pin = serializer.serialize("pin", pin);
  }
  
  int pin = 0;
}
