/*
 * Turns a state op into a ReferenceNode with its id and a kind code from its bottom element: types
 * 17 and 18 give 0 for markup language 1, otherwise 2; type 33 gives 1; every other type gives 0.
 */
package com.zaldavan.style;

import imaging.ReferenceNode;

class ElementConverter {

  public static ReferenceNode convert(StateOp info) {
    return new ReferenceNode(kindOf(info.getBottom()), info.getId());
  }

  private static int kindOf(BookmarkElement info) {
    switch (info.getNodeType()) {
    case 17:
    case 18: {
      return (((Container) info).getMarkupLanguage() == 1) ? 0 : 2;
    }
    case 33:
      return 1;
    }
    return 0;
  }

}
