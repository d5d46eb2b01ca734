/*
 * Resource reference backed by an in-memory byte array, which load wraps in a new ByteBuffer2 on
 * each call.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteCodec;

class DataResource extends ResourceRef
{
  private byte[] data;

  DataResource(
      String fileName,
      String mimeType,
      byte[] data)
  {
    // This constructor passes no code page to the base class.
    super(null, fileName, mimeType);
    this.data = data;
  }

  DataResource(
      ByteCodec codePage,
      String fileName,
      String mimeType,
      byte[] data)
  {
    super(codePage, fileName, mimeType);
    this.data = data;
  }

  ByteBuffer2 load() throws Exception
  {
    return new ByteBuffer2(data);
  }
}
