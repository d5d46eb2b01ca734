/*
 * Holds the shared state of an OpenDocument text import, along with handlers that read the XML
 * reader's current element or attribute. Each handler returns true when it claims that node and
 * writes the parsed values into formatting objects under numeric keys. The constructor builds
 * fresh registries over the package and loads any signature entry. runPostProcessors then passes
 * this same context to the manifest, meta, settings, styles and content readers in that fixed
 * order, so whatever one stores here is visible to the next. The XML reader must be installed with
 * setXmlReader before any handler runs, because every handler reads through it. Flags, counters
 * and maps on the context carry nesting and sizing state between calls, and unsupported input
 * becomes a warning for the change listener.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;
import imaging.ByteSourceReader;
import imaging.Cast;
import imaging.Checks;
import imaging.ListUtils;
import imaging.MathUtil;
import imaging.ObjectToObjectMap;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;
import imaging.DictStore;

import java.util.ArrayList;
import java.util.HashMap;

class OdfImportContext {
   private PackageWriter zipPackage;
   private Context document;
   private SvgPathReader xmlReader;
   /**
    * Buffers of Document3 that collect blocks when there is no direct parent to receive them;
    * appendContent and resolveParent always work on the last entry.
    */
   private ArrayList elements;
   private StyleRegistry2 styles;
   private MasterPageList fonts;
   private DrawingState drawingState;
   private IndexSettings currentList;
   private String elementName;
   private boolean inTable;
   private boolean inFrame;
   private boolean inGroup;
   private boolean inHeader;
   private boolean inFooter;
   private boolean inNote;
   private int columnIndex;
   /**
    * Holds the last width parsed by importSize and starts as NaN; while it is NaN, every ratio
    * comparison in importImageSize is false, so no adjustment happens.
    */
   private double pageWidth;
   private double pageHeight;
   private String styleName;
   private ReversedStack attributes = new ReversedStack();
   private ObjectToObjectMap settings = new ObjectToObjectMap();
   private HashMap bookmarks = new HashMap();
   private boolean inSection;
   private boolean keepLayout;
   private String anchorId;
   private String stylePrefix;
   private BulletFlags currentCell;
   private boolean inSpan;
   private ChangeListener errorHandler;
   /**
    * Split characters for importTransform: the two parentheses, plus the '|' that the unit
    * replacement inserts after each length.
    */
   private static char[] operatorChars = new char[]{'(', ')', '|'};
   private int depth;
   private boolean atStart = true;
   private boolean inDrawing;
   private ArrayList columns;
   /**
    * getActiveStyles returns this map while inGroup is set and secondaryStyles otherwise.
    */
   private HashMap primaryStyles = new HashMap();
   private HashMap secondaryStyles = new HashMap();
   private DictStore colorTable = new DictStore();
   /**
    * Starts at 1 and is passed back into AttributeUtil.computeScale by importImageSize, so each
    * image's scale starts from the previous one.
    */
   private double zoom = 1.0D;
   private boolean inCaption;
   private String pendingText = "";
   /**
    * Both flags are cleared at the start of every importImageSize call and describe only the most
    * recent image.
    */
   private boolean shrunk;
   private boolean enlarged;
   /**
    * rowCount and rowIndex receive rect[2] and rect[3] from importImageSize.
    */
   private int rowCount;
   private int rowIndex;
   private double ratio = 1.0D;
   // The index of each keyword selects the matching case in the switches below.
   private static final AttributeIndex keywordTable = new AttributeIndex("border", "border-top", "border-bottom", "border-left", "border-right", "padding", "padding-top", "padding-bottom", "padding-left", "padding-right", "translate", "rotate", "matrix", "scale", "skewX", "skewY", "as-char", "page", "z-index", "transform", "caption-id", "class-names", "layer", "name", "style-name", "text-style-name", "height", "width", "x", "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "id", "glue-point", "event-listeners", "title", "list", "p", "g", "a", "frame", "control", "line", "connector", "rect", "circle", "ellipse", "custom-shape", "polyline", "polygon", "path", "caption", "regular-polygon", "page-thumbnail", "measure", "scene", "href", "target-frame-name", "server-map", "actuate", "show", "type", "application/vnd.oasis.opendocument.text", "application/vnd.oasis.opendocument.text-template");

   /**
    * initialize must run first, because the signature lookup goes through zipPackage and
    * initialize is what creates it. Signatures are read only when the entry exists; they go into
    * the document's own collection, and reader warnings go to the same listener.
    */
   OdfImportContext(ByteSink pkg, Context document, ChangeListener listener) throws Exception {
      this.initialize(pkg, document, listener);
      PackageEntry signaturesEntry = this.zipPackage.getEntry("/META-INF/documentsignatures.xml");
      if(signaturesEntry != null) {
         SignatureReader2.readSignatures(signaturesEntry.getContent(), new StyleResolverAdapter(this.zipPackage), this.document.getDigitalSignatures(), listener);
      }

   }

   /**
    * Sets document defaults (default tab stop 1134, auto-format off) and resets the document state
    * before any part is read, so later readers can override these values. columnIndex starts at
    * -1, and both page dimensions start as NaN through 0/0.
    */
   private void initialize(ByteSink pkg, Context document, ChangeListener listener) throws Exception {
      this.elements = new ArrayList();
      this.styles = new StyleRegistry2();
      this.fonts = new MasterPageList();
      this.drawingState = new DrawingState();
      this.zipPackage = new PackageWriter(pkg);
      this.errorHandler = listener;
      this.depth = 0;
      this.columnIndex = -1;
      this.pageWidth = 0.0D / 0.0;
      this.pageHeight = 0.0D / 0.0;
      this.document = document;
      this.document.getSettings().defaultTabStop = 1134;
      this.document.getSettings().autoFormatEnabled = false;
      this.document.getState().reset();
      this.styles.clear();
      this.fonts.clear();
   }

   /**
    * The five readers all receive this context, so the styles registry, settings map and document
    * state filled by earlier readers are already present when later ones run.
    */
   void runPostProcessors() throws Exception {
      ManifestReader.readManifest(this);
      MetaReader.readMeta(this);
      SettingsReader3.importSettings(this);
      StylesParser.parse(this);
      ContentReader.read(this);
   }

   /**
    * Formats the value, element and attribute names into one message and sends it through
    * reportError with the caller's severity.
    */
   void reportUnsupportedValue(int severity, String element, String name, String value) {
      String message = StringUtils2.format("Import of \'{0}\' value for \'{1}\' -> \'{2}\' attribute is not supported for this format by Aspose.Words", new Object[]{value, element, name});
      this.reportError(severity, message);
   }

   /**
    * The isAttr flag picks the noun in the message: true yields "element" and false yields
    * "attribute".
    */
   void reportUnsupportedAttribute(int severity, boolean isAttr, String element, String name) {
      String message = StringUtils2.format("Import of \'{0}\'->\'{1}\' {2} is not supported for this format by Aspose.Words", new Object[]{element, name, isAttr?"element":"attribute"});
      this.reportError(severity, message);
   }

   /**
    * Names the reader's current node as prefix:name; for example, getAttributeName() "draw" and
    * getName() "glue-point" give "draw:glue-point". Call it before the reader moves on.
    */
   void reportUnsupportedToken(int severity, boolean isAttr, String element) {
      this.reportUnsupportedAttribute(severity, isAttr, element, StringUtils2.format("{0}:{1}", new Object[]{this.xmlReader.getAttributeName(), this.xmlReader.getName()}));
   }

   /**
    * Each warning is wrapped with category 16. With no listener the warning is dropped and the
    * import continues.
    */
   void reportError(int severity, String message) {
      if(this.errorHandler != null) {
         this.errorHandler.onChange(new WarningInfo(severity, 16, message));
      }

   }

   /**
    * Always reports with severity 16777216, whatever the caller is doing.
    */
   void reportUnexpectedTag(String element, String token) {
      String message = StringUtils2.format("Tag or attribute with name \'{0}\' is unexpected for \'{1}\' element.", new Object[]{token, element});
      this.reportError(16777216, message);
   }

   /**
    * For break-before, "page" sets key 1060 and page-break-before to true, "auto" sets both to
    * false, and other values leave them untouched. column-break-before becomes true only for
    * "column", so "page" and "auto" also clear it. break-after sets both of its flags straight
    * from the value. Either key is claimed whatever its value; any other key returns false so the
    * caller can try another handler.
    */
   static boolean importBreakProperty(SvgPathReader xmlReader, ParagraphStyle paraStyle, CharacterRun charFmt) {
      String key = xmlReader.getName();
      String value = xmlReader.getValue();
      if("break-before".equals(key)) {
         if("page".equals(value)) {
            charFmt.setValue(1060, true);
            paraStyle.setPageBreakBefore(true);
         }

         if("auto".equals(value)) {
            charFmt.setValue(1060, false);
            paraStyle.setPageBreakBefore(false);
         }

         paraStyle.setColumnBreakBefore("column".equals(value));
         return true;
      } else if("break-after".equals(key)) {
         paraStyle.setPageBreakAfter("page".equals(value));
         paraStyle.setColumnBreakAfter("column".equals(value));
         return true;
      } else {
         return false;
      }
   }

   /**
    * "border" applies the same value to all four sides. For each side, the side's current line is
    * passed to BorderLine.parseBorder together with the value, and the result replaces that side.
    */
   static boolean importBorderValue(SvgPathReader xmlReader, ParagraphBorder border) {
      String value = xmlReader.getValue();
      switch(keywordTable.indexOf(xmlReader.getName())) {
      case 0:
         border.setTop(BorderLine.parseBorder(border.getTop(), value));
         border.setBottom(BorderLine.parseBorder(border.getBottom(), value));
         border.setLeft(BorderLine.parseBorder(border.getLeft(), value));
         border.setRight(BorderLine.parseBorder(border.getRight(), value));
         return true;
      case 1:
         border.setTop(BorderLine.parseBorder(border.getTop(), value));
         return true;
      case 2:
         border.setBottom(BorderLine.parseBorder(border.getBottom(), value));
         return true;
      case 3:
         border.setLeft(BorderLine.parseBorder(border.getLeft(), value));
         return true;
      case 4:
         border.setRight(BorderLine.parseBorder(border.getRight(), value));
         return true;
      default:
         return false;
      }
   }

   /**
    * Same dispatch as importBorderValue, but each side takes a fresh AttributeUtil.parseMeasure
    * result and ignores any earlier value.
    */
   static boolean importPaddingValue(SvgPathReader xmlReader, TabStopList padding) {
      String value = xmlReader.getValue();
      switch(keywordTable.indexOf(xmlReader.getName())) {
      case 5:
         padding.setTop(AttributeUtil.parseMeasure(value));
         padding.setBottom(AttributeUtil.parseMeasure(value));
         padding.setLeft(AttributeUtil.parseMeasure(value));
         padding.setRight(AttributeUtil.parseMeasure(value));
         return true;
      case 6:
         padding.setTop(AttributeUtil.parseMeasure(value));
         return true;
      case 7:
         padding.setBottom(AttributeUtil.parseMeasure(value));
         return true;
      case 8:
         padding.setLeft(AttributeUtil.parseMeasure(value));
         return true;
      case 9:
         padding.setRight(AttributeUtil.parseMeasure(value));
         return true;
      default:
         return false;
      }
   }

   private boolean importPositionOrSize(SvgPathReader xmlReader, AttributeReader fmt) {
      // Size is tried first, and the || short-circuits, so position is checked only for names that
      // are neither width nor height.
      return this.importSize(xmlReader, fmt) || importPosition(xmlReader, fmt);
   }

   private static boolean importPosition(SvgPathReader xmlReader, AttributeReader fmt) {
      if("x".equals(xmlReader.getName())) {
         // x goes to key 4129 and y to key 4130; these are the same keys importTransform reads as
         // its starting offsets.
         fmt.setValue(4129, AttributeUtil.parseCoordinate(xmlReader.getValue()));
         return true;
      } else if("y".equals(xmlReader.getName())) {
         fmt.setValue(4130, AttributeUtil.parseCoordinate(xmlReader.getValue()));
         return true;
      } else {
         return false;
      }
   }

   /**
    * For example, "rotate (0.5) translate (1cm 2cm)" loses its spaces, becomes
    * "rotate(0.5)translate(1cm|2cm|)", and splits into rotate, 0.5, translate, 1cm, 2cm plus empty
    * pieces. The tokens are then applied left to right to the current offsets and rotation.
    */
   private void importTransform(AttributeReader fmt, String value, String context) {
      if(!Checks.hasText(value)) {
         return;
      }

      value = value.replace(" ", "");
      // Without the inserted '|', the two lengths "1cm2cm" would stay one token, because spaces
      // have already been removed.
      value = value.replace("cm", "cm|");
      value = value.replace("mm", "mm|");
      value = value.replace("in", "in|");
      value = value.replace("pt", "pt|");
      value = value.replace("pc", "pc|");
      value = value.replace("px", "px|");
      String[] tokens = StringUtils2.splitOnChars(value, operatorChars);
      // Translations add to any x and y already stored, and missing keys count as 0. Rotation is
      // read from key 4 and converted with Units.fromFixed.
      Object left = fmt.getObject(4129);
      Object top = fmt.getObject(4130);
      Object rotation = fmt.getObject(4);
      double offsetX = left == null?0.0D:((Double)left).doubleValue();
      double offsetY = top == null?0.0D:((Double)top).doubleValue();
      double rot = rotation == null?0.0D:Units.fromFixed(((Integer)rotation).intValue());
      int index = 0;

      while(index < tokens.length) {
         // The one-element arrays act as out-parameters, so applyTransformToken can advance the
         // index past the arguments it consumes and update the running totals. The ++index below
         // then steps past the last consumed token.
         int[] posRef = new int[]{index};
         double[] sizeRef = new double[]{offsetX};
         double[] offsetYRef = new double[]{offsetY};
         double[] rotRef = new double[]{rot};
         this.applyTransformToken(context, tokens, posRef, sizeRef, offsetYRef, rotRef);
         index = posRef[0];
         offsetX = sizeRef[0];
         offsetY = offsetYRef[0];
         rot = rotRef[0];
         ++index;
      }

      // All three keys are written even when no token matched, so a missing x, y or rotation
      // becomes 0.
      fmt.setValue(4129, offsetX);
      fmt.setValue(4130, offsetY);
      fmt.setValue(4, Units.toFixed(rot));
   }

   /**
    * Empty tokens left between adjacent separators are skipped. translate consumes the next two
    * tokens and rotate consumes one. matrix, scale and skew only warn, with severity 256, and
    * consume nothing, so their numbers come up later as tokens that match no case. Names not in
    * the table are ignored.
    */
   private void applyTransformToken(String context, String[] tokens, int[] index, double[] posRef, double[] offsetYRef, double[] rotRef) {
      String tokenName = tokens[index[0]];
      if(!Checks.hasText(tokenName)) {
         return;
      }

      switch(keywordTable.indexOf(tokenName)) {
      case 10:
         posRef[0] += AttributeUtil.parseCoordinate(tokens[++index[0]]);
         offsetYRef[0] += AttributeUtil.parseCoordinate(tokens[++index[0]]);
         break;
      case 11:
         // The angle is given in radians; it is added as negated degrees.
         double value = NumberFormat2.parseDoubleOrZero(tokens[++index[0]]);
         // For example, rotate(0.5) adds -(180 × 0.5)/π ≈ -28.65 to the total.
         rotRef[0] += -(180.0D * value) / Math.PI;
         break;
      case 12:
      case 13:
      case 14:
      case 15:
         String message = StringUtils2.format("Import of \'{0}\' transformation for \'{1}\' -> \'draw:transform\' attribute is not supported for this format by Aspose.Words", new Object[]{tokenName, context});
         this.reportError(256, message);
      }

   }

   /**
    * Besides writing keys 4131 and 4132, the parsed width and height are kept in pageWidth and
    * pageHeight; importImageSize later compares against those two values.
    */
   private boolean importSize(SvgPathReader xmlReader, AttributeReader fmt) {
      if("width".equals(xmlReader.getName())) {
         this.pageWidth = AttributeUtil.parseCoordinate(xmlReader.getValue());
         fmt.setValue(4131, this.pageWidth);
         return true;
      } else if("height".equals(xmlReader.getName())) {
         this.pageHeight = AttributeUtil.parseCoordinate(xmlReader.getValue());
         fmt.setValue(4132, this.pageHeight);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Claims only "anchor-type". "as-char" sets key 4097 to 0, and "page" sets keys 912 and 914 to
    * 1. Any other value is still claimed, after a severity-256 warning through
    * reportUnsupportedValue.
    */
   boolean importAnchorType(OdfImportContext importContext, AttributeReader fmt, String context) {
      SvgPathReader xmlReader = importContext.getXmlReader();
      if(!"anchor-page-number".equals(xmlReader.getName()) && "anchor-type".equals(xmlReader.getName())) {
         switch(keywordTable.indexOf(xmlReader.getValue())) {
         case 16:
            fmt.setValue(4097, 0);
            break;
         case 17:
            fmt.setValue(912, 1);
            fmt.setValue(914, 1);
            break;
         default:
            this.reportUnsupportedValue(256, context, "text:anchor-type", xmlReader.getValue());
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Handlers are tried in a fixed order and the first claim wins: non-presentation style-name,
    * then size or position, then anchor type, then the switch. So width, height, x and y are
    * claimed before the switch, while a presentation-prefixed style-name falls through to it and
    * is only warned about. z-index is stored as an int under key 4154.
    */
   boolean importStyleProperty(OdfImportContext importContext, AttributeReader fmt, String context) {
      boolean handled = false;
      SvgPathReader xmlReader = importContext.getXmlReader();
      if(importContext.importCommonAttribute(xmlReader)) {
         handled = true;
      } else if(importContext.importPositionOrSize(xmlReader, fmt)) {
         handled = true;
      } else if(this.importAnchorType(importContext, fmt, context)) {
         handled = true;
      } else {
         switch(keywordTable.indexOf(xmlReader.getName())) {
         case 18:
            fmt.setValue(4154, xmlReader.getValueAsInt());
            handled = true;
            break;
         case 19:
            this.importTransform(fmt, xmlReader.getValue(), context);
            handled = true;
            break;
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
            importContext.reportUnsupportedToken(256, false, context);
            handled = true;
         }
      }

      return handled;
   }

   /**
    * Visits every child of the element named by context. A "desc" child is stored through
    * importDescription. glue-point, event-listeners, title, list and p are reported with severity
    * 1 as elements, and any other child is skipped whole.
    */
   void importChildren(OdfImportContext importContext, String context, AttributeReader fmt) {
      SvgPathReader xmlReader = importContext.getXmlReader();

      while(xmlReader.seekElement(context)) {
         boolean handled = false;
         if(importDescription(fmt)) {
            handled = true;
         }

         if(!handled) {
            switch(keywordTable.indexOf(xmlReader.getName())) {
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
               importContext.reportUnsupportedToken(1, true, context);
               break;
            default:
               importContext.getXmlReader().skipElement();
            }
         }
      }

   }

   /**
    * The name is decoded through AttributeUtil.decodeStyleName, while display-name is stored
    * verbatim.
    */
   static boolean importNameAttributes(imaging.XmlStreamReader xmlReader, StyleBase style) {
      if("name".equals(xmlReader.getName())) {
         style.setName(AttributeUtil.decodeStyleName(xmlReader.getValue()));
         return true;
      } else if("display-name".equals(xmlReader.getName())) {
         style.setDisplayName(xmlReader.getValue());
         return true;
      } else {
         return false;
      }
   }

   /**
    * The context argument is not used. A style-name with the "presentation" prefix is refused so
    * that other handlers can see it; otherwise the decoded name becomes the current element name.
    */
   boolean importStyleNameRef(SvgPathReader reader, String context) {
      if("style-name".equals(reader.getName()) && !"presentation".equals(reader.getAttributeName())) {
         this.setElementName(AttributeUtil.decodeStyleName(reader.getValue()));
         return true;
      } else {
         return false;
      }
   }

   boolean importCommonAttribute(SvgPathReader reader) {
      return this.importStyleNameRef(reader, (String)null);
   }

   /**
    * Tries the vertical and then the horizontal single-side names first. The shorthand "margin"
    * then writes one parsed value to all four sides and sets both set flags and both mirrored
    * flags.
    */
   static boolean importMarginAttribute(SvgPathReader xmlReader, StylesContainer styles) {
      DefaultStyleRegistry styleApplier = styles.getVerticalMargins();
      SizeInfo style = styles.getHorizontalMargins();
      if(!importVerticalMargin(xmlReader, styleApplier) && !importHorizontalMargin(xmlReader, style)) {
         if("margin".equals(xmlReader.getName())) {
            double margin = AttributeUtil.parseMeasure(xmlReader.getValue());
            styleApplier.setMarginTop(margin);
            styleApplier.setMarginBottom(margin);
            style.setXOffset(margin);
            style.setYOffset(margin);
            style.setXMirrored(true);
            style.setYMirrored(true);
            styleApplier.setMarginTopSet(true);
            styleApplier.setMarginBottomSet(true);
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Resolves the target parent first, then dispatches on the local name. It returns false for
    * unlisted names, for "a" outside the draw prefix, and for custom-shape, polyline and polygon
    * while inSpan is set, leaving those nodes to the caller. regular-polygon, page-thumbnail,
    * measure and scene are claimed but only warned about.
    */
   static boolean importElement(OdfImportContext importContext, BookmarkSource parent, BorderProperties fontFmt, ListNode2 lastListItem, String context) throws Exception {
      SvgPathReader xmlReader = importContext.getXmlReader();
      String name = xmlReader.getName();
      BookmarkSource parentNode = resolveParent(importContext, parent, parent);
      boolean handled = false;
      switch(keywordTable.indexOf(name)) {
      case 41:
         GroupShapeWriter.write(importContext, parentNode, fontFmt);
         handled = true;
         break;
      case 42:
         handled = importDrawContainer(importContext, parentNode);
         break;
      case 43:
         FrameExporter2.readFrame(importContext, parentNode, fontFmt);
         handled = true;
         break;
      case 44:
         TrackedChangesHandler.process(importContext, parentNode, fontFmt, lastListItem);
         handled = true;
         break;
      case 45:
         LineShapeBuilder.writeLineShape(importContext, parentNode, fontFmt, name);
         handled = true;
         break;
      case 46:
         ConnectorReader.writeConnector(importContext, parentNode, fontFmt);
         handled = true;
         break;
      case 47:
         RectExporter.exportRect(importContext, parentNode, fontFmt);
         handled = true;
         break;
      case 48:
      case 49:
         ShapeReader.readShape(importContext, parentNode, fontFmt, name);
         handled = true;
         break;
      case 50:
      case 51:
      case 52:
         if(importContext.isInSpan()) {
            return false;
         }

         CustomShapeReader tableWriter = new CustomShapeReader(importContext);
         tableWriter.convert(parentNode, fontFmt, name);
         handled = true;
         break;
      case 53:
         SvgPathConverter pathConverter = new SvgPathConverter(importContext);
         pathConverter.convert(parentNode, fontFmt);
         handled = true;
         break;
      case 54:
         CaptionWriter.writeCaption(importContext, parentNode, fontFmt);
         handled = true;
         break;
      case 55:
      case 56:
      case 57:
      case 58:
         importContext.reportUnsupportedToken(1, true, context);
         handled = true;
      }

      return handled;
   }

   /**
    * Redirects only when the parent is a RangeHolder and the node is a drawing element. With no
    * buffers yet, the range holder's container is created on first need, recorded as the first
    * buffer, and used as the parent. Once buffers exist, the newest one is used. In every other
    * case the third argument comes back unchanged.
    */
   private static BookmarkSource resolveParent(OdfImportContext importContext, BookmarkSource parent, BookmarkSource parentNode) {
      SvgPathReader xmlReader = importContext.getXmlReader();
      if(parent instanceof RangeHolder && isDrawingElement(xmlReader)) {
         ArrayList elements = importContext.getElements();
         if(elements.size() == 0) {
            RangeHolder rangeNode = (RangeHolder)parent;
            if(rangeNode.getContainer() == null) {
               rangeNode.setContainer(new Document3(importContext.getDocument()));
               ListUtils.addAndGetIndex(elements, rangeNode.getContainer());
            }

            parentNode = rangeNode.getContainer();
         } else {
            parentNode = (Document3)elements.get(elements.size() - 1);
         }
      }

      return parentNode;
   }

   private static boolean isDrawingElement(SvgPathReader xmlReader) {
      String name = xmlReader.getName();
      // Java precedence joins the "draw" prefix test by && to the "a" comparison alone, so every
      // other name here matches under any prefix.
      return "draw".equals(xmlReader.getAttributeName()) && "a".equals(name) || "g".equals(name) || "line".equals(name) || "connector".equals(name) || "rect".equals(name) || "circle".equals(name) || "ellipse".equals(name) || "polyline".equals(name) || "polygon".equals(name) || "regular-polygon".equals(name) || "path".equals(name) || "page-thumbnail".equals(name) || "measure".equals(name) || "caption".equals(name) || "scene".equals(name) || "custom-shape".equals(name);
   }

   boolean importDescription(AttributeReader fmt) {
      SvgPathReader xmlReader = this.getXmlReader();
      boolean handled = false;
      if("desc".equals(xmlReader.getName())) {
         handled = true;
         // readElementText consumes the whole desc element, and its text is stored under key 897.
         fmt.setValue(897, xmlReader.readElementText());
      }

      return handled;
   }

   /**
    * Only the draw-prefixed "a" is handled here. Once its children are read, anchorId and
    * stylePrefix are reset to null so they do not carry over to later content.
    */
   private static boolean importDrawContainer(OdfImportContext importContext, BookmarkSource parent) throws Exception {
      if(!"draw".equals(importContext.getXmlReader().getAttributeName())) {
         return false;
      } else {
         readDrawAttributes(importContext);
         importDrawChildren(importContext, parent);
         importContext.setAnchorId((String)null);
         importContext.setStylePrefix((String)null);
         return true;
      }
   }

   /**
    * Inside draw:a only frames are imported, into the given parent and with no inherited
    * formatting. The other drawing kinds are claimed with a severity-1 warning, and everything
    * else is skipped.
    */
   private static void importDrawChildren(OdfImportContext importContext, BookmarkSource parent) throws Exception {
      SvgPathReader xmlReader = importContext.getXmlReader();

      while(xmlReader.seekElement("a")) {
         switch(keywordTable.indexOf(xmlReader.getName())) {
         case 41:
         case 44:
         case 45:
         case 46:
         case 47:
         case 48:
         case 49:
         case 50:
         case 51:
         case 52:
         case 53:
         case 54:
         case 55:
         case 56:
         case 57:
         case 58:
            importContext.reportUnsupportedToken(1, true, "draw:a");
            break;
         case 43:
            FrameExporter2.readFrame(importContext, parent, (BorderProperties)null);
            break;
         default:
            xmlReader.skipElement();
         }
      }

   }

   /**
    * Both values default to "", so a draw:a without href or target-frame-name sets an empty
    * string, not null, while its children are read. href goes through AttributeUtil.parseHref, and
    * target-frame-name is stored as stylePrefix unchanged. name, id, title, server-map, actuate,
    * show and type are only warned about.
    */
   private static void readDrawAttributes(OdfImportContext importContext) {
      SvgPathReader xmlReader = importContext.getXmlReader();
      String drawId = "";
      String stylePrefix = "";

      while(xmlReader.hasAttributesExcludingXmlns()) {
         switch(keywordTable.indexOf(xmlReader.getName())) {
         case 23:
         case 35:
         case 38:
         case 61:
         case 62:
         case 63:
         case 64:
            importContext.reportUnsupportedToken(256, false, "draw:a");
            break;
         case 59:
            drawId = AttributeUtil.parseHref(xmlReader.getValue());
            break;
         case 60:
            stylePrefix = xmlReader.getValue();
            break;
         default:
            break;
         }
      }

      importContext.setAnchorId(drawId);
      importContext.setStylePrefix(stylePrefix);
   }

   void importImageSize(String uriText, boolean constrain, boolean preserveAspect, AttributeReader fmt) {
      // These are reset before any early return, so an empty or unparsable value still clears the
      // state left by the previous image.
      this.shrunk = false;
      this.enlarged = false;
      this.setRatio(1.0D);
      if(!Checks.hasText(uriText)) {
         return;
      }

      int[] rect = parseRect(uriText);
      if(rect == null) {
         return;
      }

      // For "0 0 400 200" this gives width 400 and height 200, an aspect ratio of 2.
      int width = rect[2] - rect[0];
      int height = rect[3] - rect[1];
      this.setRowCount(rect[2]);
      this.setRowIndex(rect[3]);
      if(height > 0) {
         double aspectRatio = (double)width / (double)height;
         // With pageWidth 300 and pageHeight 200 the target is 1.5. 2 < 1.5 is false, so only
         // preserveAspect applies: height becomes (int)(200 / 1.5) = 133, ratio 1.5 and enlarged
         // true. While either page value is NaN, both tests fail.
         double targetRatio = this.getPageWidth() / this.getPageHeight();
         if(constrain && aspectRatio < targetRatio) {
            width = (int)((double)width * targetRatio);
            this.setRatio(targetRatio);
            this.shrunk = true;
         }

         if(preserveAspect && aspectRatio > targetRatio) {
            height = (int)((double)height / targetRatio);
            this.setRatio(targetRatio);
            this.enlarged = true;
         }
      }

      // The zoom is updated first, and the adjusted width and height are then scaled by it. The
      // first two rectangle values are stored unscaled under keys 4125 and 4126.
      this.zoom = AttributeUtil.computeScale(width, height, this.zoom);
      int bottoms = AttributeUtil.scaleByZoom(width, this.zoom);
      int heights = AttributeUtil.scaleByZoom(height, this.zoom);
      fmt.setValue(4125, rect[0]);
      fmt.setValue(4126, rect[1]);
      fmt.setValue(4127, bottoms);
      fmt.setValue(4128, heights);
   }

   /**
    * Reads up to four space-separated integers. Extra components are ignored and missing ones stay
    * 0, so "10 20 30" yields {10, 20, 30, 0}. Any component for which tryParseInt returns
    * Integer.MIN_VALUE makes the whole result null.
    */
   private static int[] parseRect(String uriText) {
      String trimmed = StringUtils2.trim(uriText);
      String[] components = StringUtils2.splitOnChar(trimmed, ' ');
      int[] values = new int[4];
      int idx = 0;

      for(int length = Math.min(components.length, 4); idx < length; ++idx) {
         int parsed = NumberFormat2.tryParseInt(components[idx]);
         if(parsed == Integer.MIN_VALUE) {
            return null;
         }

         values[idx] = parsed;
      }

      return values;
   }

   /**
    * Only "p" and "list" are claimed; a list is read with no list item passed in.
    */
   static boolean importTextContent(OdfImportContext importContext, Block block) throws Exception {
      SvgPathReader xmlReader = importContext.getXmlReader();
      boolean handled = false;
      String name = xmlReader.getName();
      if("p".equals(name)) {
         handled = true;
         ListItemReader.importParagraph(importContext, name, block);
      } else if("list".equals(name)) {
         handled = true;
         ListReader.readList(importContext, block, null);
      }

      return handled;
   }

   private static boolean importHorizontalMargin(SvgPathReader xmlReader, SizeInfo style) {
      // margin-left is stored through setXOffset and setXMirrored, and margin-right through
      // setYOffset and setYMirrored.
      if("margin-left".equals(xmlReader.getName())) {
         style.setXOffset(AttributeUtil.parseMeasure(xmlReader.getValue()));
         style.setXMirrored(true);
         return true;
      } else if("margin-right".equals(xmlReader.getName())) {
         style.setYOffset(AttributeUtil.parseMeasure(xmlReader.getValue()));
         style.setYMirrored(true);
         return true;
      } else {
         return false;
      }
   }

   private static boolean importVerticalMargin(SvgPathReader xmlReader, DefaultStyleRegistry styleApplier) {
      // Each vertical margin also sets its matching set flag, which the horizontal path has no
      // equivalent of.
      if("margin-top".equals(xmlReader.getName())) {
         styleApplier.setMarginTop(AttributeUtil.parseMeasure(xmlReader.getValue()));
         styleApplier.setMarginTopSet(true);
         return true;
      } else if("margin-bottom".equals(xmlReader.getName())) {
         styleApplier.setMarginBottom(AttributeUtil.parseMeasure(xmlReader.getValue()));
         styleApplier.setMarginBottomSet(true);
         return true;
      } else {
         return false;
      }
   }

   /**
    * For each selected style with a positive scale, a parent state and no own key 190, the
    * inherited width is scaled. For example, an inherited width of 1000 at scale 50 becomes 500,
    * rounded and stored as key 190. The column count is re-read on every pass.
    */
   void applyPercentWidths(boolean isTableStyle, boolean includePadding) {
      for(int i = 0; i < this.countColumns(isTableStyle, includePadding); ++i) {
         StyleBase styleBase = this.getColumn(isTableStyle, includePadding, i);
         if(styleBase instanceof StyleState) {
            StyleState style = Cast.cast(styleBase, StyleState.class);
            BorderProperties fmt = style.getParentState();
            if(!(style.getScale() <= 0.0D) && fmt != null && !fmt.containsKey(190)) {
               int width = this.resolveColumnWidth(style);
               double newWidth = (double)width * style.getScale() / 100.0D;
               fmt.setValue(190, Integer.valueOf(MathUtil.roundToInt(newWidth)));
            }
         }
      }

   }

   private int countColumns(boolean isTableStyle, boolean includePadding) {
      // Not a table style selects content styles; a table style with includePadding selects
      // automatic styles; a table style alone selects all styles. getColumn follows the same
      // mapping.
      int result = this.styles.getStyleCount();
      if(!isTableStyle) {
         result = this.styles.getContentStyleCount();
      } else if(includePadding) {
         result = this.styles.getAutomaticStyleCount();
      }

      return result;
   }

   private StyleBase getColumn(boolean isTableStyle, boolean includePadding, int i) {
      StyleBase styleBase;
      if(!isTableStyle) {
         styleBase = this.styles.getContentStyle(i);
      } else if(includePadding) {
         styleBase = this.styles.getAutomaticStyle(i);
      } else {
         styleBase = this.styles.getStyle(i);
      }

      return styleBase;
   }

   // Walks up the parent styles until one sets property 190; falls back to 20.
   private int resolveColumnWidth(StyleState style) {
      int width = -1;
      String parentName = style.getParentName();

      StyleState parentStyle;
      do {
         // Styles are looked up in the same family as the starting style.
         parentStyle = (StyleState)this.styles.findStyle(parentName, style.getFamily());
         if(parentStyle == null) {
            return width == -1?20:width;
         }

         BorderProperties parentFmt = parentStyle.getParentState();
         if(parentFmt != null && parentFmt.containsKey(190)) {
            width = parentFmt.getSize();
            // Once a width is found, clearing parentName together with the loop condition stops
            // the walk.
            parentName = null;
         } else {
            // "Standard" ends the walk even when it lacks key 190. For example, style → A (no key)
            // → Standard (no key) returns 20.
            parentName = "Standard".equals(parentName)?null:parentStyle.getParentName();
         }
      } while(Checks.hasText(parentStyle.getParentName()) && width == -1);

      return width == -1?20:width;
   }

   static void applyContent(BaseLayoutEntity layoutEntry, ListNode2 items) throws Exception {
      // A null list leaves the cursor's character style as it was.
      if(items != null) {
         layoutEntry.getCursor().setCharacterStyle(items);
      }

   }

   /**
    * Opens its own reader over the stream, so the context's reader is not touched. It checks each
    * direct child of document-signatures and returns true at the first "Signature", skipping the
    * others.
    */
   static boolean hasDocumentSignatures(ByteSink pkg) throws Exception {
      SvgPathReader xmlReader = new SvgPathReader(pkg);

      while(xmlReader.seekElement("document-signatures")) {
         if("Signature".equals(xmlReader.getName())) {
            return true;
         }

         xmlReader.skipElement();
      }

      return false;
   }

   /**
    * Looks inside each file-entry of the manifest for an encryption-data child and returns true at
    * the first one found.
    */
   static boolean hasEncryptionData(ByteSink pkg) throws Exception {
      SvgPathReader xmlReader = new SvgPathReader(pkg);

      while(xmlReader.seekElement("manifest")) {
         if("file-entry".equals(xmlReader.getName())) {
            while(xmlReader.seekElement("file-entry")) {
               if("encryption-data".equals(xmlReader.getName())) {
                  return true;
               }

               xmlReader.skipElement();
            }
         } else {
            xmlReader.skipElement();
         }
      }

      return false;
   }

   /**
    * Collects full-path and media-type from each file-entry. Only the root entry, "/", decides the
    * result, and 255 is returned when there is no root entry.
    */
   static int detectMediaTypeCode(ByteSink pkg) throws Exception {
      SvgPathReader xmlReader = new SvgPathReader(pkg);

      while(xmlReader.seekElement("manifest")) {
         if("file-entry".equals(xmlReader.getName())) {
            String mediaType = "";
            String fullPath = "";

            while(xmlReader.hasAttributesExcludingXmlns()) {
               if("full-path".equals(xmlReader.getName())) {
                  fullPath = xmlReader.getValue();
               }

               if("media-type".equals(xmlReader.getName())) {
                  mediaType = xmlReader.getValue();
               }
            }

            if("/".equals(fullPath)) {
               return mapMediaType(mediaType);
            }
         } else {
            xmlReader.skipElement();
         }
      }

      return 255;
   }

   /**
    * The whole stream is taken as the media-type string and passed to mapMediaType.
    */
   static int detectDocumentType(ByteSink pkg) throws Exception {
      ByteSourceReader streamReader = new ByteSourceReader(pkg);
      String mediaType = streamReader.readAll();
      return mapMediaType(mediaType);
   }

   /**
    * The text media type gives 60 and the text-template type gives 61; anything else gives 255.
    */
   private static int mapMediaType(String mediaType) {
      switch(keywordTable.indexOf(mediaType)) {
      case 65:
         return 60;
      case 66:
         return 61;
      default:
         return 255;
      }
   }

   /**
    * Once buffers exist, blocks go to the newest one unless it is closed. A RangeHolder or null
    * parent gets a new buffer, which is attached to the parent when the parent is not null. Any
    * other parent receives the block directly.
    */
   void appendContent(BookmarkSource parent, Block block) {
      if(this.elements.size() > 0) {
         if(((Document3)this.elements.get(this.elements.size() - 1)).isClosed()) {
            // The fresh buffer made after a closed one is only added to elements; it is not
            // attached to any parent.
            Document3 buffer = new Document3(this.document);
            buffer.appendChild(block);
            ListUtils.addAndGetIndex(this.elements, buffer);
         } else {
            ((Document3)this.elements.get(this.elements.size() - 1)).appendChild(block);
         }
      } else if(parent instanceof RangeHolder || parent == null) {
         Document3 buffer = new Document3(this.document);
         buffer.appendChild(block);
         ListUtils.addAndGetIndex(this.elements, buffer);
         if(parent != null) {
            parent.appendChild((Document3)this.elements.get(this.elements.size() - 1));
         }
      } else {
         parent.appendChild(block);
      }

   }

   /**
    * Returns true only for glue-point, event-listeners and title.
    */
   static boolean isPreservedAttribute(String attributeName) {
      return "glue-point".equals(attributeName) || "event-listeners".equals(attributeName) || "title".equals(attributeName);
   }

   /**
    * Consumes every attribute of the current element. Only version and transformation are
    * reported, with severity 65536; the rest are passed over with no message.
    */
   void rejectVersionAttributes(OdfImportContext importContext, String context) {
      SvgPathReader xmlReader = importContext.getXmlReader();

      while(xmlReader.hasAttributesExcludingXmlns()) {
         if("version".equals(xmlReader.getName()) || "transformation".equals(xmlReader.getName())) {
            importContext.reportUnsupportedToken(65536, false, context);
         }
      }
   }

   /**
    * Only formats the text; the caller decides whether and how to report it.
    */
   String unsupportedMessage(String feature) {
      return StringUtils2.format("Import of {0} is not supported for this format by Aspose.Words", new Object[]{feature});
   }

   Context getDocument() {
      return this.document;
   }

   PackageWriter getZipPackage() {
      return this.zipPackage;
   }

   /**
    * Null until setXmlReader is called; every import method reads through this reader.
    */
   SvgPathReader getXmlReader() {
      return this.xmlReader;
   }

   void setXmlReader(SvgPathReader xmlReader) {
      this.xmlReader = xmlReader;
   }

   StyleRegistry2 getStyles() {
      return this.styles;
   }

   MasterPageList getFonts() {
      return this.fonts;
   }

   DrawingState getDrawingState() {
      return this.drawingState;
   }

   String getElementName() {
      return this.elementName;
   }

   void setElementName(String elementName) {
      this.elementName = elementName;
   }

   boolean isInFrame() {
      return this.inFrame;
   }

   void setInFrame(boolean inFrame) {
      this.inFrame = inFrame;
   }

   boolean isInGroup() {
      return this.inGroup;
   }

   void setInGroup(boolean inGroup) {
      this.inGroup = inGroup;
   }

   int getColumnIndex() {
      return this.columnIndex;
   }

   void setColumnIndex(int columnIndex) {
      this.columnIndex = columnIndex;
   }

   String getStyleName() {
      return this.styleName;
   }

   void setStyleName(String styleName) {
      this.styleName = styleName;
   }

   ObjectToObjectMap getSettings() {
      return this.settings;
   }

   ReversedStack getAttributes() {
      return this.attributes;
   }

   boolean isInHeader() {
      return this.inHeader;
   }

   void setInHeader(boolean inHeader) {
      this.inHeader = inHeader;
   }

   boolean isInFooter() {
      return this.inFooter;
   }

   void setInFooter(boolean inFooter) {
      this.inFooter = inFooter;
   }

   boolean isInNote() {
      return this.inNote;
   }

   void setInNote(boolean inNote) {
      this.inNote = inNote;
   }

   ArrayList getElements() {
      return this.elements;
   }

   IndexSettings getCurrentList() {
      return this.currentList;
   }

   void setCurrentList(IndexSettings settings) {
      this.currentList = settings;
   }

   boolean isInTable() {
      return this.inTable;
   }

   void setInTable(boolean inTable) {
      this.inTable = inTable;
   }

   boolean isInSection() {
      return this.inSection;
   }

   void setInSection(boolean inSection) {
      this.inSection = inSection;
   }

   boolean isKeepLayout() {
      return this.keepLayout;
   }

   void setKeepLayout(boolean keepLayout) {
      this.keepLayout = keepLayout;
   }

   private double getPageHeight() {
      return this.pageHeight;
   }

   private double getPageWidth() {
      return this.pageWidth;
   }

   String getAnchorId() {
      return this.anchorId;
   }

   void setAnchorId(String anchorId) {
      this.anchorId = anchorId;
   }

   String getStylePrefix() {
      return this.stylePrefix;
   }

   void setStylePrefix(String stylePrefix) {
      this.stylePrefix = stylePrefix;
   }

   BulletFlags getCurrentCell() {
      return this.currentCell;
   }

   void setCurrentCell(BulletFlags currentCell) {
      this.currentCell = currentCell;
   }

   HashMap getBookmarks() {
      return this.bookmarks;
   }

   boolean isInSpan() {
      return this.inSpan;
   }

   void setInSpan(boolean inSpan) {
      this.inSpan = inSpan;
   }

   int getDepth() {
      return this.depth;
   }

   void setDepth(int depth) {
      this.depth = depth;
   }

   boolean isAtStart() {
      return this.atStart;
   }

   void setAtStart(boolean atStart) {
      this.atStart = atStart;
   }

   ArrayList getColumns() {
      return this.columns;
   }

   void setColumns(ArrayList columns) {
      this.columns = columns;
   }

   boolean isInDrawing() {
      return this.inDrawing;
   }

   void setInDrawing(boolean inDrawing) {
      this.inDrawing = inDrawing;
   }

   /**
    * Which map is returned depends on inGroup at the moment of the call, so a caller holding the
    * map across a change of that flag keeps the old one.
    */
   HashMap getActiveStyles() {
      return this.inGroup?this.primaryStyles:this.secondaryStyles;
   }

   DictStore getColorTable() {
      return this.colorTable;
   }

   double getZoom() {
      return this.zoom;
   }

   void setZoom(double zoom) {
      this.zoom = zoom;
   }

   boolean isInCaption() {
      return this.inCaption;
   }

   void setInCaption(boolean inCaption) {
      this.inCaption = inCaption;
   }

   String getPendingText() {
      return this.pendingText;
   }

   void setPendingText(String pendingText) {
      this.pendingText = pendingText;
   }

   /**
    * Reflects only the last importImageSize call, as does isEnlarged.
    */
   boolean isShrunk() {
      return this.shrunk;
   }

   boolean isEnlarged() {
      return this.enlarged;
   }

   int getRowCount() {
      return this.rowCount;
   }

   void setRowCount(int rowCount) {
      this.rowCount = rowCount;
   }

   int getRowIndex() {
      return this.rowIndex;
   }

   void setRowIndex(int rowIndex) {
      this.rowIndex = rowIndex;
   }

   /**
    * 1 unless the last importImageSize call changed the width or height by the page ratio, in
    * which case it holds that ratio.
    */
   double getRatio() {
      return this.ratio;
   }

   void setRatio(double ratio) {
      this.ratio = ratio;
   }
}
