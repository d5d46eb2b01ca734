/*
 * Reads connector rules from a shapelayout element into a map keyed by each rule's idref
 * attribute, with a RuleProxy holding the start and end shape references and connection locations
 * as its value. Each method loops with seekElement on its parent's tag, passes the children it
 * knows to the next level down, and skips the rest.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import java.util.HashMap;

class ExtensionParser {
  /**
   * Positions matter: 0 and 1 are child elements of shapelayout, and 2 to 5 are attributes of a
   * proxy element.
   */
  private static final AttributeIndex RULE_TAGS = new AttributeIndex("rules", "idmap", "start", "end", "idref", "connectloc");

  static void readShapeLayout(XmlReader reader, HashMap map) {
    String tag = reader.getName();
    while (reader.seekElement(tag)) {
      if ("shapelayout".equals(reader.getName())) {
        readRules(reader, map);
        continue;
      }
      reader.skipElement();
    }
  }

  private static void readRules(XmlReader reader, HashMap map) {
    while (reader.seekElement("shapelayout")) {
      switch (RULE_TAGS.indexOf(reader.getName())) {
        case 0:
          readRuleEntries(reader, map);
          continue;
        case 1:
          continue;
      }
      reader.skipElement();
    }
  }

  private static void readRuleEntries(XmlReader reader, HashMap map) {
    while (reader.seekElement("rules")) {
      if ("r".equals(reader.getName())) {
        readRuleEntry(reader, map);
        continue;
      }
      reader.skipElement();
    }
  }

  private static void readRuleEntry(XmlReader reader, HashMap map) {
    String idref = "";
    RuleProxy proxy = new RuleProxy();
    while (reader.hasAttributesExcludingXmlns()) {
      if ("idref".equals(reader.getName()))
        idref = reader.getValue();
    }
    while (reader.seekElement("r")) {
      if ("proxy".equals(reader.getName())) {
        readRuleProxy(reader, proxy);
        continue;
      }
      reader.skipElement();
    }
    // Only complete rules are kept; the first rule for a shape wins.
    if (Checks.hasText(proxy.startRef) && Checks.hasText(proxy.endRef) && map.get(idref) == null)
      map.put(idref, proxy);
  }

  private static void readRuleProxy(XmlReader reader, RuleProxy proxy) {
    // A proxy's start or end attribute selects which side the later idref and connectloc
    // attributes fill, so attribute order matters, and with neither present the values go to the
    // end side; for example start, idref="s1", connectloc="3" sets startRef to s1 and startLoc to
    // 3.
    boolean startSide = false;
    while (reader.hasAttributesExcludingXmlns()) {
      switch (RULE_TAGS.indexOf(reader.getName())) {
        case 2:
          startSide = true;
          continue;
        case 3:
          startSide = false;
          continue;
        case 4:
          if (startSide) {
            proxy.startRef = reader.getValue();
            continue;
          }
          proxy.endRef = reader.getValue();
          continue;
        case 5:
          if (startSide) {
            proxy.startLoc = reader.getValueAsInt();
            continue;
          }
          proxy.endLoc = reader.getValueAsInt();
      }
    }
  }
}
