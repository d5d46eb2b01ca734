/*
 * Sorts a BorderProperties set by key into three lists of IndexedValue2 entries in one pass of the
 * constructor, and pulls a few keys out into fields. Keys 265 and 268 become header and footer
 * type 2 or 1 according to their boolean value. Keys 230, 235, 240 and 270 are resolved to names
 * through the FontScheme, 400 gives the column count, and 440 both joins the main list and sets
 * titlePage. Keys missing from the switch are dropped.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

class SectionProperties2 {

  /**
   * Stays 0 when the key is absent; otherwise 2 for a true value and 1 for false.
   */
  private int headerType = 0;
  private int footerType = 0;
  private String header;
  private String footer;
  private String firstHeader;
  private String firstFooter;
  private int columnCount;
  private boolean titlePage;

  private ArrayList mainItems = new ArrayList(29);
  /**
   * Capacity 6 matches the keys routed here: 230 plus 60, 70, 190, 380 and 390.
   */
  private ArrayList sectionItems = new ArrayList(6);
  /**
   * Capacity 5 matches the keys routed here: 270 plus 250, 260, 340 and 350.
   */
  private ArrayList columnItems = new ArrayList(5);

  SectionProperties2(BorderProperties props, FontScheme headerFooterRef) {
    for (int i = 0; i < props.size(); i++) {
      int kind = props.keyAt(i);
      Object value = props.valueAt(i);
      switch (kind) {
        case 10:
        case 12:
        case 13:
        case 14:
        case 15:
        case 20:
        case 30:
        case 40:
        case 45:
        case 50:
        case 80:
        case 90:
        case 100:
        case 110:
        case 120:
        case 130:
        case 132:
        case 140:
        case 150:
        case 160:
        case 170:
        case 180:
        case 200:
        case 210:
        case 220:
        case 290:
        case 300:
        case 310:
        case 360:
        case 370:
        case 450:
        case 770:
        case 780:
        case 880: {
          IndexedValue2 obj = new IndexedValue2(kind, value);
          ListUtils.addAndGetIndex(mainItems, obj);
          break;
        }
        case 265:
          headerType = ((FontSupport)value).toBoolean() ? 2 : 1;
          break;
        case 268:
          footerType = ((FontSupport)value).toBoolean() ? 2 : 1;
          break;
        case 230: {
          ListUtils.addAndGetIndex(sectionItems, new IndexedValue2(kind, value));
          // Key 230 is kept as a raw entry and also resolved to a name; 270 does the same into
          // columnItems, while 235 and 240 are only resolved.
          header = FontRef.resolveName(value, headerFooterRef);
          break;
        }
        case 270: {
          ListUtils.addAndGetIndex(columnItems, new IndexedValue2(kind, value));
          footer = FontRef.resolveName(value, headerFooterRef);
          break;
        }
        case 235:
          firstHeader = FontRef.resolveName(value, headerFooterRef);
          break;
        case 240:
          firstFooter = FontRef.resolveName(value, headerFooterRef);
          break;
        case 250:
        case 260:
        case 340:
        case 350:
          ListUtils.addAndGetIndex(columnItems, new IndexedValue2(kind, value));
          break;
        case 440:
          ListUtils.addAndGetIndex(mainItems, new IndexedValue2(kind, value));
          titlePage = true;
          break;
        case 60:
        case 70:
        case 190:
        case 380:
        case 390:
          ListUtils.addAndGetIndex(sectionItems, new IndexedValue2(kind, value));
          break;
        case 400:
          // The value is unboxed as Integer, so a null or differently typed value throws.
          columnCount = (Integer)value;
          break;
      }
    }
  }

  /**
   * Any key outside 0..3 returns null.
   */
  String lookupText(int headerFooterKey) {
    // The key is RunCharsetWriter's state: 0 hich, 1 dbch, 2 complex script, 3 loch.
    switch (headerFooterKey) {
      case 0: return firstFooter;
      case 1: return firstHeader;
      case 2: return footer;
      case 3: return header;
      default: return null;
    }
  }

  String getHeader() {
    return header;
  }

  String getFirstHeader() {
    return firstHeader;
  }

  String getFirstFooter() {
    return firstFooter;
  }

  int getColumnCount() {
    return columnCount;
  }

  boolean isTitlePage() {
    return titlePage;
  }

  int getHeaderType() {
    return headerType;
  }

  int getFooterType() {
    return footerType;
  }

  ArrayList getMainItems() {
    return mainItems;
  }

  ArrayList getSectionItems() {
    return sectionItems;
  }

  ArrayList getColumnItems() {
    return columnItems;
  }

  /**
   * True when key 265 or key 268 held a true value.
   */
  boolean usesSpecialHeaderFooter() {
    return headerType == 2 || footerType == 2;
  }
}
