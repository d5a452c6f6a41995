/*
 * Saves or loads a tree of Serializable objects at a path. Each serialize overload takes a key and
 * the current value and returns the value to keep, so one method serves both directions; isLoading
 * tells which.
 */
package com.lantalin.util;

import java.util.List;

public interface Serializer {
  void registerType( Serializable serializableObject );
  void save( String path, Serializable root );
  void load( String path, Serializable root );
  boolean isLoading();
  float serialize(String key, float value);
  int serialize(String key, int value);
  boolean serialize(String key, boolean value);
  String serialize(String key, String value);
  void serialize(String key, Serializable value);
  <T extends SerializableBase> void serialize(String key, List<T> serializableObjects);
}
