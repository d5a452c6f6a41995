/*
 * Default do-nothing implementation: null type, null clone, empty serialize.
 */
package com.lantalin.util;

public class SerializableBase implements Serializable {
  public String getType() { return null; }
  public void serialize( Serializer serializer ) {}
  public Serializable clone() { return null; }
}
