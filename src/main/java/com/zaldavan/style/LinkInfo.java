/*
 * Takes a snapshot of a sequence field's result range, format, level and page-number flag at
 * construction.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

class LinkInfo {
  private ListItemSource target;
  private String label;
  private int level;
  private boolean flag;
  private String extra;

  LinkInfo(SequenceField2 field) throws Exception {
    this.target = field.getResult();
    this.label = field.getFormat();
    this.level = field.getTocLevel();
    this.flag = field.omitsPageNumber();
    // Arguments after the first are joined, each preceded by a space: arguments A, B, C give " B
    // C". With one argument or none, extra is null rather than empty.
    if (field.getFieldCode().getArguments().size() > 1) {
      StringBuilder extra = new StringBuilder();
      for (int i = 1; i < field.getFieldCode().getArguments().size(); i++) {
        extra.append(' ');
        TextBuilders.appendIfNotNull(extra, field.getFieldCode().getArgumentText(i));
      }
      this.extra = extra.toString();
    } else
      this.extra = null;
  }

  ListItemSource getTarget() {
    return target;
  }

  String getLabel() {
    return label;
  }

  int getLevel() {
    return level;
  }

  boolean isFlagged() {
    return flag;
  }

  String getExtra() {
    return extra;
  }
}
