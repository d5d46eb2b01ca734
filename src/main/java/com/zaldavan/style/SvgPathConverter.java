/*
 * Turns a path element read from XML into a Block that is appended to a given parent node. convert
 * creates a fresh AttributeReader, then reads the element's attributes. The "d" data is split into
 * tokens by tokenizePath, and buildPathCommands walks those tokens into point and command arrays.
 * Child elements are imported next, and only then are the collected attributes copied onto the
 * block. The tokens list and token buffer are shared by the tokenizer and the builder, and the
 * helpers pass the builder's running state back through one-element arrays.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.PackedPoint;
import imaging.NumberFormat2;

import java.util.ArrayList;

class SvgPathConverter {
  private OdfImportContext context;
  /**
   * Holds the properties gathered for the block being built; it is replaced at each convert call
   * and copied onto the block once all child elements are read.
   */
  private AttributeReader attributes;
  /**
   * Mixed list of Character command tokens and String number tokens, filled by tokenizePath and
   * read by index during buildPathCommands.
   */
  private ArrayList tokens;
  private StringBuilder token;

  SvgPathConverter(OdfImportContext context) {
    this.context = context;
    this.token = new StringBuilder();
    this.tokens = new ArrayList();
  }

  void convert(BookmarkSource v, BorderProperties borderProperties) throws Exception {
    context.setInSpan(true);
    context.setZoom(1.0);
    String elementName = context.getXmlReader().getName();
    Block block = new Block(context.getDocument());
    if (borderProperties != null) {
      borderProperties.apply(block.getBorderProperties());
    }
    // Must exist before readPathAttributes, which stores the point and command arrays and the
    // style properties into it.
    attributes = new AttributeReader();
    attributes.setValue(4155, 0);
    readPathAttributes();
    FrameExporter2.applyGraphicStyle(context, block.getAttributes());
    processTokens(elementName, block);
    attributes.copyTo(block.getAttributes());
    FrameExporter2.applyFrameGeometry(block, (GraphicStyle)context.getStyles().findStyle(context.getElementName(), "graphic", context.isInTable(), true));
    v.appendChild(block);
    context.setInSpan(false);
  }

  private void processTokens(String elementName, Block block) throws Exception {
    SvgPathReader cursor = context.getXmlReader();
    // Walks the element's children until its end; a child is reported only when text import and
    // description import both decline it and isPreservedAttribute accepts its name.
    while (cursor.seekElement(elementName)) {
      if (!OdfImportContext.importTextContent(context, block) && !context.importDescription(attributes) && OdfImportContext.isPreservedAttribute(cursor.getName())) {
        context.reportUnsupportedToken(1, true, elementName);
      }
    }
  }

  private void readPathAttributes() {
    context.setElementName((String)null);
    SvgPathReader cursor = context.getXmlReader();
    while (cursor.hasAttributesExcludingXmlns()) {
      // Style properties take priority; only attributes that importStyleProperty declines are
      // checked for path data or a viewBox.
      if (!context.importStyleProperty(context, attributes, "path")) {
        if ("d".equals(cursor.getName())) {
          tokenizePath(cursor.getValue());
          buildPathCommands();
        } else if ("viewBox".equals(cursor.getName())) {
          context.importImageSize(cursor.getValue(), false, false, attributes);
        }
      }
    }
  }

  private Coordinate parseLength(String value) {
    int convert = StyleIdentifiers.applyZoom(parseNumber(value), context.getZoom());
    // A number that cannot be parsed arrives as Integer.MIN_VALUE and yields a default Coordinate
    // instead of a value.
    return convert != Integer.MIN_VALUE ? new Coordinate(convert, false) : new Coordinate();
  }

  static int parseNumber(String value) {
    try {
      // Rounds to the nearest whole unit, so "2.5" gives 3 and "-2.5" gives -2.
      return (int)Math.round(Double.parseDouble(value));
    } catch (NumberFormatException e) {
      return Integer.MIN_VALUE;
    }
  }

  /**
   * Splits path data into Character command tokens and String number tokens. Separators such as
   * spaces and commas end a number; a '.' stays in the number, so "1.5" yields "1.5". A '-' or a
   * second '.' starts a new number, so "10-5" yields "10" and "-5".
   */
  private void tokenizePath(String data) {
    for (int i = 0; i < data.length(); i++) {
      char c = data.charAt(i);
      // Any character with a command code ends the pending number and becomes its own Character
      // token; letters without such a code stay inside the number token.
      if (FormatMappings.familyCodeIgnoreCase(c) != -1) {
        flushToken();
        ListUtils.addAndGetIndex(tokens, Character.valueOf(c));
      } else if (!Character.isDigit(c) && c != '-' && c != '.' && !Character.isLetter(c)) {
        flushToken();
      } else {
        if (c == '-' || (c == '.' && token.indexOf(".") >= 0)) {
          flushToken();
        }
        token.append(c);
      }
    }
    flushToken();
  }

  private void flushToken() {
    // Empty buffers are dropped, so runs of separators such as ", " add no tokens.
    if (token.toString().length() > 0) {
      ListUtils.addAndGetIndex(tokens, token.toString());
    }
    token.setLength(0);
  }

  private void buildPathCommands() {
    ArrayList pointList = new ArrayList();
    ArrayList commandList = new ArrayList();
    int commandId = -1;
    PathCommand currentCommand = new PathCommand();
    Point2 lastPoint = new Point2();
    Point2 subpathStart = new Point2();
    // Starting at 'M' and id -1 means numbers that appear before any command are skipped one token
    // at a time by processCommand.
    char command = 'M';
    Point2 lastCurveControl = new Point2();
    Point2 quadCurveControl = new Point2();
    int i = 0;
    while (i < tokens.size()) {
      // single-element arrays let the helpers update these locals
      if (isPathCommand(tokens.get(i))) {
        char[] cmdBuffer = {command};
        int[] cmdIdBuffer = {commandId};
        int[] cursor = {i};
        PathCommand[] cmdBufferOut = {currentCommand};
        readCommand(commandList, cmdBuffer, cmdIdBuffer, cursor, cmdBufferOut);
        command = cmdBuffer[0];
        commandId = cmdIdBuffer[0];
        i = cursor[0];
        currentCommand = cmdBufferOut[0];
        // a closepath takes the current point back to the start of its subpath
        if (commandId == 3) {
          lastPoint = subpathStart;
        }
      } else {
        char[] cmdBuffer = {command};
        Point2[] lastPointBuffer = {lastPoint};
        Point2[] lastCurveControlBuffer = {lastCurveControl};
        Point2[] quadCurveControlBuffer = {quadCurveControl};
        int[] cursor = {i};
        int[] cmdIdBuffer = {commandId};
        PathCommand[] cmdBufferOut = {currentCommand};
        processCommand(commandList, pointList, cmdBuffer, lastPointBuffer, lastCurveControlBuffer, quadCurveControlBuffer, cursor, cmdIdBuffer, cmdBufferOut);
        command = cmdBuffer[0];
        lastPoint = lastPointBuffer[0];
        lastCurveControl = lastCurveControlBuffer[0];
        quadCurveControl = quadCurveControlBuffer[0];
        i = cursor[0];
        commandId = cmdIdBuffer[0];
        currentCommand = cmdBufferOut[0];
        // Once a command with id 2 has consumed its points, its end point becomes the subpath
        // start that id 3 returns to.
        if (commandId == 2) {
          subpathStart = lastPoint;
        }
      }
    }
    // When the last command read does not have path type 3, a PathCommand(170, 1) is put at the
    // front of the list.
    if (currentCommand.getPathType() != 3) {
      commandList.add(0, new PathCommand(170, 1));
    }
    Point2[] pointsArr = new Point2[pointList.size()];
    for (int idx = 0; idx < pointList.size(); idx++) {
      pointsArr[idx] = (Point2)pointList.get(idx);
    }
    PathCommand[] cmdsArr = new PathCommand[commandList.size()];
    for (int idx = 0; idx < commandList.size(); idx++) {
      cmdsArr[idx] = (PathCommand)commandList.get(idx);
    }
    attributes.setValue(325, pointsArr);
    attributes.setValue(326, cmdsArr);
  }

  private void readCommand(ArrayList commandList, char[] command, int[] commandId, int[] cursor, PathCommand[] currentCommand) {
    command[0] = ((Character)tokens.get(cursor[0])).charValue();
    commandId[0] = FormatMappings.familyCodeIgnoreCase(command[0]);
    if (commandId[0] != 163) {
      // Id 169 gets 2 in place of 1; id 163 creates no command, so the previous one stays current
      // while its numbers are skipped.
      currentCommand[0] = new PathCommand(commandId[0], commandId[0] == 169 ? 2 : 1);
      // Commands that take no coordinates are recorded here, since processCommand only runs when a
      // number token follows.
      if (currentCommand[0].totalPoints() == 0) {
        ListUtils.addAndGetIndex(commandList, currentCommand[0]);
      }
    }
    cursor[0]++;
  }

  private void processCommand(ArrayList commandList, ArrayList pointList, char[] command, Point2[] lastPoint, Point2[] lastCurveControl, Point2[] quadCurveControl, int[] cursor, int[] commandId, PathCommand[] currentCommand) {
    if (commandId[0] != -1 && commandId[0] != 163) {
      // The same command object is added again for each further group of numbers, so "L 1 2 3 4"
      // records the line command twice with four points.
      ListUtils.addAndGetIndex(commandList, currentCommand[0]);
      int pointsNeeded = currentCommand[0].totalPoints();
      for (int pntIdx = 0; pntIdx < pointsNeeded; pntIdx++) {
        convertSegment(pntIdx, pointsNeeded, pointList, command, lastPoint, lastCurveControl, quadCurveControl, cursor, commandId);
      }
    } else {
      cursor[0]++;
    }
  }

  private void convertSegment(int pntIdx, int pointsNeeded, ArrayList pointList, char[] command, Point2[] lastPoint, Point2[] lastCurveControl, Point2[] quadCurveControl, int[] cursor, int[] commandId) {
    Point2 segment = new Point2();
    char upperCommand = Character.toUpperCase(command[0]);
    // The first control point of S and T consumes no tokens; it is the previous control point
    // mirrored about the current point.
    if (upperCommand == 'S' && pntIdx == 0) {
      segment = midpoint(lastPoint[0], lastCurveControl[0]);
    } else if (upperCommand == 'T' && pntIdx == 0) {
      segment = midpoint(lastPoint[0], quadCurveControl[0]);
    } else {
      Point2 ax;
      if (upperCommand == 'V') {
        ax = new Point2(lastPoint[0].getHorizontal(), segment.getVertical());
      } else {
        // Relative coordinates are offset from lastPoint, which changes only at a command's final
        // point, so every point of a relative curve shares one origin. With last point (10,20), "l
        // 5 -3" gives (15,17), assuming the zoom leaves the values unchanged.
        ax = new Point2(parseLength((String)tokens.get(cursor[0]++)), segment.getVertical());
        if (Character.isLowerCase(command[0])) {
          ax = new Point2(ax.getHorizontal().getValue() + lastPoint[0].getHorizontal().getValue(), ax.getVertical().getValue());
        }
      }
      if (upperCommand == 'H') {
        // H keeps the previous y and V keeps the previous x, so each of them consumes a single
        // number.
        segment = new Point2(ax.getHorizontal(), lastPoint[0].getVertical());
      } else {
        segment = new Point2(ax.getHorizontal(), parseLength((String)tokens.get(cursor[0]++)));
        if (Character.isLowerCase(command[0])) {
          segment = new Point2(segment.getHorizontal().getValue(), segment.getVertical().getValue() + lastPoint[0].getVertical().getValue());
        }
      }
    }
    updateReflection(pntIdx, pointsNeeded, commandId[0], segment, lastPoint, lastCurveControl, quadCurveControl);
    ListUtils.addAndGetIndex(pointList, segment);
  }

  private void updateReflection(int pntIdx, int pointsNeeded, int commandId, Point2 segment, Point2[] lastPoint, Point2[] lastCurveControl, Point2[] quadCurveControl) {
    if (pntIdx == pointsNeeded - 1) {
      lastPoint[0] = segment;
    }
    // Only id 1 keeps its second point as the control to mirror. Any other command resets the
    // control to the current point, and mirroring a point about itself returns that point, so a
    // following S starts at the current point.
    if (commandId == 1) {
      if (pntIdx == 1) {
        lastCurveControl[0] = segment;
      }
    } else {
      lastCurveControl[0] = lastPoint[0];
    }
    if (commandId == 169) {
      if (pntIdx == 0) {
        quadCurveControl[0] = segment;
      }
    } else {
      quadCurveControl[0] = lastPoint[0];
    }
  }

  // mirrors p2 about p1
  private static Point2 midpoint(Point2 p1, Point2 p2) {
    // With p1 (10,10) and p2 (6,4), reflect gives 2*10-6 and 2*10-4, which is (14,16).
    return new Point2(PackedPoint.pack(reflect(p1.getHorizontal().getValue(), p2.getHorizontal().getValue()), reflect(p1.getVertical().getValue(), p2.getVertical().getValue())));
  }

  private static int reflect(int p1, int p2) {
    return 2 * p1 - p2;
  }

  private static boolean isPathCommand(Object object) {
    // Only these letters send a Character token to readCommand; every other token goes through
    // processCommand.
    return object instanceof Character && "MmZzLlHhVvCcSsQqTtAa".indexOf(((Character)object).charValue()) != -1;
  }
}
