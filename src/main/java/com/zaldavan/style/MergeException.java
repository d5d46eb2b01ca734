package com.zaldavan.style;

public class MergeException extends java.lang.Exception 
  {
  /**
   * Package-private, so only code in com.zaldavan.style creates it.
   */
  MergeException(String msg) 
    {
    super(msg);
    }
  }
