/*
 * Inherits start and error from BufferErrorListener and overrides end() to do nothing.
 */
package com.pelrilia.zmxy.api.internal.parser.json;

public class StdoutStreamErrorListener extends BufferErrorListener {
  
  @Override
  public void end() {
  }
  
}
