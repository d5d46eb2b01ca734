/*
 * Describes one list definition: an id, a level, per-level formatting in a ListLevelCollection2,
 * and an optional link to a list style through a style index. findParent resolves the link on
 * demand, and getRoot, isRoot and isChild compare this entry with the entry the linked style
 * resolves to. copyFor clones the entry into another document under a given id, with copied level
 * formatting.
 */
package com.zaldavan.style;

import imaging.KeyedObjectSet;

class ListEntry
  implements Cloneable, Comparable
{
  private Document2 document;
  private int listId;
  private int level = 1;
  private int indent;
  private String text;
  private ListLevelCollection2 properties;
  /**
   * 12 is the value setStyleLink uses for no linked style; findParent treats both 12 and 4095 as
   * no link.
   */
  private int styleIndex = 12;
  private boolean flagged;
  /** What the entry applies its value to when a record table holds it (ElementProcessor); null until set. */
  private RecordTarget target;
  private Object value;

  ListEntry(Document2 document) {
    this.document = document;
    this.properties = new ListLevelCollection2();
  }

  ListEntry(Document2 document, int listId, int level, int indent) {
    this.document = document;
    this.listId = listId;
    this.level = level;
    this.indent = indent;
    this.properties = new ListLevelCollection2(document, level);
  }

  /**
   * Orders entries by list id only, so two entries with equal ids compare as equal.
   */
  @Override
  public int compareTo(Object other)
  {
    return Integer.compare(this.listId, ((ListEntry)other).getListId());
  }

  /**
   * Object.clone copies fields shallowly, so text, target and value stay shared with the original
   * while document, id and properties are replaced.
   */
  ListEntry copyFor(Document2 document, int listId) throws Exception {
    ListEntry copy = (ListEntry)cloneEntry();
    copy.document = document;
    copy.listId = listId;
    copy.properties = this.properties.copyWithContext(document);
    return copy;
  }

  /**
   * True when both entries have the same level and level count and every pair of levels at the
   * same index passes isEquivalentTo with the given keys; list ids are not compared.
   */
  boolean equalsLevel(ListEntry other, KeyedObjectSet keys)
  {
    if (other == null) {
      return false;
    }

    if (getLevel() != other.getLevel())
    {
      return false;
    }
    if (getProperties().getLevelCount() != other.getProperties().getLevelCount())
    {
      return false;
    }

    for (int i = 0; i < getProperties().getLevelCount(); i++) {
      ListLevelStyle ownEntry = getProperties().getLevelAt(i);
      ListLevelStyle otherEntry = other.getProperties().getLevelAt(i);

      if (!ownEntry.isEquivalentTo(otherEntry, keys))
        return false;
    }
    return true;
  }

  void setListId(int listId)
  {
    this.listId = listId;
  }

  void setLevel(int level) {
    this.level = level;
  }

  void setIndent(int indent) {
    this.indent = indent;
  }

  /**
   * Without a linked list style the entry is its own root; otherwise the root is the entry that
   * the style's table properties resolve to.
   */
  ListEntry getRoot() {
    ListNode2 parent = findParent();

    if (parent == null) {
      return this;
    }
    return parent.getTableProperties().resolveProperties();
  }

  int getListId()
  {
    return this.listId;
  }

  int getLevel() {
    return this.level;
  }

  int getIndent() {
    return this.indent;
  }

  String getText() {
    return this.text;
  }

  void setText(String text) {
    this.text = text;
  }

  boolean isFlagged() {
    return this.flagged;
  }

  void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  RecordTarget getTarget() {
    return this.target;
  }

  void setTarget(RecordTarget target) {
    this.target = target;
  }

  Object getValue() {
    return this.value;
  }

  void setValue(Object value) {
    this.value = value;
  }

  ListLevelCollection2 getProperties() {
    return this.properties;
  }

  boolean isRoot() {
    ListNode2 parent = findParent();

    return (parent != null) && (parent.getTableProperties().resolveProperties() == this);
  }

  boolean isChild()
  {
    ListNode2 parent = findParent();

    return (parent != null) && (parent.getTableProperties().resolveProperties() != this);
  }

  int getStyleIndex() {
    return this.styleIndex;
  }

  void setStyleIndex(int styleIndex) {
    this.styleIndex = styleIndex;
    // 4095 is folded into 12, so both values read back the same.
    if (this.styleIndex == 4095)
      this.styleIndex = 12;
  }

  /** Links the list style that w:numStyleLink names; null links none (12). */
  void setStyleLink(ListNode2 style) {
    setStyleIndex(style == null ? 12 : style.getIndexValue());
  }

  /** The name of the list style the entry links to (w:styleLink/numStyleLink), or null. */
  String getStyleName()
  {
    ListNode2 style = findParent();
    return style == null ? null : style.getName();
  }

  /**
   * Returns null for the no-link values 4095 and 12, for an index the styles table does not
   * resolve, and for a style that is not a list style.
   */
  ListNode2 findParent()
  {
    if ((this.styleIndex != 4095) && (this.styleIndex != 12)) {
      ListNode2 style = this.document.getStyles().getStyle(this.styleIndex, true);
      // only list styles qualify
      if ((style != null) && (style.getType() == 4)) {
        return style;
      }
      return null;
    }
    return null;
  }

  Document2 getDocument()
  {
    return this.document;
  }

  /**
   * The class implements Cloneable, so clone does not throw here; the checked exception is
   * rewrapped as unchecked.
   */
  protected Object cloneEntry() {
    try {
      return clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
