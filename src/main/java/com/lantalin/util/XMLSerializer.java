/*
 * Saves and loads through one Serializable.serialize method: the loading flag decides whether each
 * serialize call writes a child element or reads one back. current is the element being filled or
 * read; serializeIn points it at a nested element for an inner object and restores it afterwards.
 * List items are rebuilt on load by cloning the prototype registered under the element's name, so
 * registerType must be called before load for each type that lists hold.
 */
package com.lantalin.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import processing.core.PApplet;
import processing.data.XML;

/**
 * Saves and loads Serializable objects as XML: an object is an element named by its type, each
 * serialize call a child element named by its key, a list one element per item.
 */
public class XMLSerializer implements Serializer {
  private PApplet parent;
  /**
   * Keyed by getType(); a second registration of the same type replaces the first.
   */
  private Map<String, Serializable> prototypes = new HashMap<String, Serializable>();
  private XML current = null;
  private boolean loading = false;

  public XMLSerializer(PApplet parent) {
    this.parent = parent;
  }

  public void registerType(Serializable serializableObject) {
    prototypes.put(serializableObject.getType(), serializableObject);
  }

  public void save(String path, Serializable root) {
    // Set here as well as at the end of load, so these calls write even if an earlier load stopped
    // before resetting the flag.
    loading = false;
    current = new XML(root.getType());
    root.serialize(this);
    parent.saveXML(current, path);
  }

  public void load(String path, Serializable root) {
    // The sketch resolves the path as loadXML would; the file is opened once and closed.
    XML xml = null;
    // A missing file, a read error or unparsable XML all end with xml null, one printed line, and
    // root left untouched.
    try {
      InputStream input = parent.createInput(path);
      if (input != null) {
        try {
          xml = new XML(input);
        }
        finally {
          input.close();
        }
      }
    }
    catch (Exception e) {
      xml = null;
    }
    if (xml == null) {
      System.out.println("XMLSerializer: can't read " + path);
      return;
    }
    // Loading is true only while root reads itself, so calls made after load returns write again.
    loading = true;
    current = xml;
    root.serialize(this);
    loading = false;
  }

  public boolean isLoading() {
    return loading;
  }

  /**
   * The value goes through its text form. On load a missing key returns the given value unchanged,
   * for example 2.5 stays 2.5, while content that does not parse throws NumberFormatException.
   */
  public float serialize(String key, float value) {
    String text = serialize(key, String.valueOf(value));
    return Float.parseFloat(text);
  }

  public int serialize(String key, int value) {
    String text = serialize(key, String.valueOf(value));
    return Integer.parseInt(text);
  }

  public boolean serialize(String key, boolean value) {
    String text = serialize(key, String.valueOf(value));
    return Boolean.parseBoolean(text);
  }

  /**
   * On save each call adds a new child, so the same key used twice writes two elements; on load
   * the first child with the key is read, trimmed, and empty content gives "".
   */
  public String serialize(String key, String value) {
    if (!loading) {
      current.addChild(key).setContent(value);
      return value;
    }
    XML child = current.getChild(key);
    if (child == null)
      return value;
    String content = child.getContent();
    return content == null ? "" : content.trim();
  }

  /**
   * Nests the object as <key><Type>...</Type></key>. On load, a missing key or an element not
   * named by value's own type leaves value as it was.
   */
  public void serialize(String key, Serializable value) {
    XML child = loading ? current.getChild(key) : current.addChild(key);
    if (child == null)
      return;
    XML element = loading ? child.getChild(value.getType()) : child.addChild(value.getType());
    if (element != null)
      serializeIn(element, value);
  }

  /**
   * On load the list is cleared only when the key element exists; children whose names have no
   * registered prototype are skipped, and each other child starts as prototype.clone() before it
   * is filled and appended.
   */
  @SuppressWarnings("unchecked")
  public <T extends SerializableBase> void serialize(String key, List<T> serializableObjects) {
    if (!loading) {
      XML child = current.addChild(key);
      for (T item : serializableObjects)
        serializeIn(child.addChild(item.getType()), item);
      return;
    }
    XML child = current.getChild(key);
    if (child == null)
      return;
    serializableObjects.clear();
    for (XML element : child.getChildren()) {
      Serializable prototype = prototypes.get(element.getName());
      if (prototype == null)
        continue;
      T item = (T) prototype.clone();
      serializeIn(element, item);
      serializableObjects.add(item);
    }
  }

  /**
   * Restoring current lets the caller's next keys land in its own element after the nested object
   * is done.
   */
  private void serializeIn(XML element, Serializable value) {
    XML outer = current;
    current = element;
    value.serialize(this);
    current = outer;
  }
}
