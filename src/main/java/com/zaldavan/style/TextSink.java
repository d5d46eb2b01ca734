/*
 * Abstract pair of callbacks taking a start text and an end text; either may throw.
 */
package com.zaldavan.style;

abstract class TextSink {
  abstract void emitStart(String text) throws Exception;

  abstract void emitEnd(String text) throws Exception;
}
