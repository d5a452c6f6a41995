/*
 * Ordered collection of script entries, appended and read by position.
 */
package com.lantalin.doc;

public interface ScriptDoc<T> 
{
   void clear();
   void add(T t);
   int size();
   T get(int i);
}
