/*
 * Interns author names in an ordered list, so each distinct name keeps one index from its first
 * lookup on; indexes past the end read back as Unknown.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

class AuthorList2 {
  private ArrayList authors = new ArrayList();

  AuthorList2(boolean addDefault) {
    if (addDefault) {
      // Gives Unknown an index before any real author is added.
      indexOfAuthor("Unknown");
    }
  }

  int indexOfAuthor(String author) {
    if (author == null) {
      throw new IllegalArgumentException("author");
    }

    int indexOf = authors.indexOf(author);

    if (indexOf == -1) {
      return ListUtils.addAndGetIndex(authors, author);
    }

    return indexOf;
  }

  String authorAt(int index) {
    if (index >= authorCount()) {
      return "Unknown";
    }

    return (String)authors.get(index);
  }

  int authorCount() {
    return authors.size();
  }
}
