package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteCodec;

/**
 * A file of an output package (an EPUB manifest item): its MIME type, its path inside the
 * package, the text encoding of its content, and the content itself.
 */
abstract class ManifestItem
{
  private ByteCodec codePage;
  private String mimeType;
  private String path;

  /**
   * Every resource maker passes the MIME type before the path.
   */
  ManifestItem(ByteCodec codePage, String mimeType, String path)
  {
    this.codePage = codePage;
    this.mimeType = mimeType;
    this.path = path;
  }

  String getMimeType()
  {
    return mimeType;
  }

  String getPath()
  {
    return path;
  }

  abstract ByteBuffer2 openStream() throws Exception;
}
