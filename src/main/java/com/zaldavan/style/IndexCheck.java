package com.zaldavan.style;

/**
 * The outcome of checking an INDEX field before it is built: the error text, or the parsed
 * options and the bookmark that limits the entries.
 */
class IndexCheck {
  private final String error;
  private final ListFormat2 options;
  private final BookmarkRange bookmark;

  IndexCheck(String error, ListFormat2 options, BookmarkRange bookmark) {
    this.error = error;
    this.options = options;
    this.bookmark = bookmark;
  }

  boolean hasError() {
    // A null error means the check passed; options and bookmark are not checked for null here.
    return error != null;
  }

  String getError() {
    return error;
  }

  ListFormat2 getOptions() {
    return options;
  }

  BookmarkRange getBookmark() {
    return bookmark;
  }
}
