/*
 * Namespace-qualified name written in binary form: the int 2, a flags int, then each part that has
 * text.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.Checks;

class QualifiedName
{
  // Uri, name and prefix components of the element
  private String uri;
  private String name;
  private String prefix;

  private QualifiedName()
  {
  }

  QualifiedName(String uri, String name, String prefix)
  {
    this.uri = uri;
    this.name = name;
    this.prefix = prefix;
  }

  void write(BinaryWriter w) throws Exception
  {
    w.writeInt(2);

    // Write flags
    int flags = 0;
    // 0x80 marks a prefix, 0x03 a uri and 0x08 a name; a part without text gets neither a flag nor
    // a field. Example: a prefix and a name with no uri give 0x88.
    flags |= (Checks.hasText(getPrefix()) ? 0x80 : 0)
        | (Checks.hasText(getUri()) ? 0x03 : 0)
        | (Checks.hasText(getName()) ? 0x08 : 0);

    w.writeInt(flags);

    // End flags

    // Write qname fields

    if (Checks.hasText(prefix))
    {
      // Fields follow the order prefix, uri, name, so a reader must use the flags in that order.
      PayloadIo.writeLengthPrefixedUnicode(prefix, w);
    }

    if (Checks.hasText(uri))
    {
      // The uri is written as its payload's GUID bytes followed by the payload itself.
      StringPayload p = new StringPayload(uri);
      byte[] buf = p.getGuid().toByteArray();
      w.write(buf);
      p.writeTo(w);
    }

    if (Checks.hasText(name))
    {
      PayloadIo.writeLengthPrefixedUnicode(name, w);
    }

    // End qname fields
  }

  String getUri()
  {
    return uri;
  }

  String getName()
  {
    return name;
  }

  String getPrefix()
  {
    return prefix;
  }
}
