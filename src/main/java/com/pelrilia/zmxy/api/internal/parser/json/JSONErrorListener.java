/*
 * Receives a start message, then each error with an index, then end.
 */
package com.pelrilia.zmxy.api.internal.parser.json;

public interface JSONErrorListener {
  
  void start(String message);
  
  void error(String message, int index);
  
  void end();
  
}
