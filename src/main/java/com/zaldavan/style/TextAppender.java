/*
 * For the given id, looks up the author name and adds a NamedCommand for it to the converter's OLE
 * writer.
 */
package com.zaldavan.style;

class TextAppender extends LoopVisitor {

  @Override
  protected void processItem(DocumentConverter converter, int id) {
    String name = converter.getAuthorList().authorAt(id);

    converter.getOleWriter().add(new NamedCommand(converter.getDocument(), name));
  }
}
