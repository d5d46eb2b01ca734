/*
 * Declares visitor callbacks that each receive a CharacterFormat element: start, end, text, tag,
 * comment, attribute, entity and script, a flag with a boolean, and a named node with an event
 * name and an int offset. Every callback may throw.
 */
package com.zaldavan.style;

interface NodeVisitor2 {


  void visitFlag(CharacterFormat element,boolean attr) throws Exception;

  void visitStart(CharacterFormat element) throws Exception;

  void visitEnd(CharacterFormat element) throws Exception;

  void visitText(CharacterFormat element) throws Exception;

  void visitTag(CharacterFormat element) throws Exception;

  void visitComment(CharacterFormat element) throws Exception;

  void visitAttribute(CharacterFormat element) throws Exception;

  void visitEntity(CharacterFormat element) throws Exception;

  void visitScript(CharacterFormat element) throws Exception;

  void visitNamedNode(CharacterFormat element,String eventName, int eventOffset)
        throws Exception;
}
