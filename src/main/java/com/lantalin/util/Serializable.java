/*
 * Contract for config objects: a type name, a fresh instance, and keyed serialization.
 */
package com.lantalin.util;

public interface Serializable {
  String getType();
  Serializable clone();
  void serialize( Serializer serializer );
}
