/*
 * Reads the top-level RTF destination. Values, group starts and group ends are routed by the
 * current keyword's code, while control words are matched by their position in CHARSET_KEYWORDS.
 * Code-page and default-font words set state on the writer's font table. createChild hands each
 * recognised group to its own destination object, or returns this for groups whose text is read
 * here, and anything unmatched goes to RtfMainDestination. For code 27 a keyword/value pair lives
 * across calls: beginControl resets it, handleValue fills it, and endControl adds it to the
 * properties' font list.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.DictStore;

class DocumentHandler extends RtfMainDestination {

  /**
   * One store shared by the destinations for codes 61 and 67, which both receive this same
   * instance.
   */
  private DictStore settings = new DictStore();
  /**
   * Collected across handleValue calls for code 27 and reset to null each time such a group
   * begins.
   */
  private String keyword;
  private String value;

  /**
   * Order matters: handleControl's case numbers are positions in this list, e.g. \pca is index 3
   * and selects code page 850.
   */
  private static final AttributeIndex CHARSET_KEYWORDS = new AttributeIndex(
      "\\ansi",
      "\\mac",
      "\\pc",
      "\\pca",
      "\\ansicpg",
      "\\deff",
      "\\stshfloch",
      "\\stshfdbch",
      "\\stshfhich",
      "\\stshfbi"
  );

  DocumentHandler(RtfReaderContext context) {
    super(context);
  }

  @Override
  void beginControl(RtfToken token) throws Exception {
    switch (currentKeyword().getCode()) {
      case 27:
        keyword = null;
        value = null;
        break;
      default:
        super.beginControl(token);
    }
  }

  @Override
  void endControl() throws Exception {
    switch (currentKeyword().getCode()) {
      case 27:
        getProperties().getFonts().add(keyword, value);
        break;
      default:
        super.endControl();
    }
  }

  @Override
  void handleValue(RtfToken token) throws Exception {
    switch (currentKeyword().getCode()) {
      case 0:
        super.handleValue(token);
        break;
      case 25:
        getProperties().getPageSetup().headerText = token.getRaw();
        break;
      case 26:
        getProperties().getPageSetup().saveThroughXslt = token.getRaw();
        break;
      case 27:
        // The first raw value fills keyword and every later one replaces value, so with three
        // values only the third is kept as the value.
        if (keyword == null) {
          keyword = token.getRaw();
        } else {
          value = token.getRaw();
        }
        break;
      case 86:
        writer.getShapeWriter().indexOfAuthor(token.getTextWithoutSemicolon());
        break;
      case 110:
        BorderDataReader.parseBorderRecord(token.getRaw(), getProperties().getPageSetup().passwordProtection.getSecurityData());
        break;
      case 111:
        // The raw text is read as hex, and its first short becomes the font-settings flags.
        HexReader hexReader = new HexReader(token.getRaw());
        getProperties().getPageSetup().fontSettings.setFlags(hexReader.readShort());
        break;
      default:
        super.handleValue(token);
    }
  }

  @Override
  void handleControl(RtfToken token) throws Exception {
    switch (CHARSET_KEYWORDS.indexOf(token.readText())) {
      case 0:
        writer.getFontTable().setCodePage(1252);
        break;
      case 1:
        writer.getFontTable().setCodePage(10000);
        break;
      case 2:
        writer.getFontTable().setCodePage(437);
        break;
      case 3:
        writer.getFontTable().setCodePage(850);
        break;
      case 4:
        // \ansicpg takes its code page from the numeric parameter; values outside 0..65535, such
        // as -1 or 70000, fall back to 1252.
        int codePage = token.parseNumber();
        if (codePage >= 0 && codePage <= 65535) {
          writer.getFontTable().setCodePage(codePage);
        } else {
          writer.getFontTable().setCodePage(1252);
        }
        break;
      case 5:
        writer.getFontTable().setDefaultCharset(token.parseNumber());
        break;
      case 6:
        // The four \stsh words store their number in the font-table defaults under keys 230, 235,
        // 240 and 270; only the 235 case also marks the charset as applied.
        writer.getFontTable().getDefaults().put(230, token.parseNumber());
        break;
      case 7:
        writer.getFontTable().getDefaults().put(235, token.parseNumber());
        getProperties().setCharsetApplied(true);
        break;
      case 8:
        writer.getFontTable().getDefaults().put(240, token.parseNumber());
        break;
      case 9:
        writer.getFontTable().getDefaults().put(270, token.parseNumber());
        break;
      default:
        super.handleControl(token);
    }
  }

  @Override
  RtfDestination createChild(RtfKeyword childKeyword) throws Exception {
    switch (childKeyword.getCode()) {
      case 1:
        return new RtfColorTableReader(writer);
      case 2:
        return new FontTableHandler(writer);
      case 6:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 108:
      case 109:
        return new DocInfoHandler(writer);
      case 7:
        return new AppNameHandler(writer);
      case 21:
        return new PropertyDestination(writer);
      case 25:
      case 26:
      case 27:
      case 86:
      case 101:
      case 110:
      case 111:
        // Returning this keeps these groups in the current handler, so their values, starts and
        // ends come back to the overrides in this class.
        return this;
      case 28:
        return new StyleDefinitionHandler(writer);

      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
        return new HeaderFooterHandler2(writer);
      case 61:
        return new SettingsDestination(writer, settings);
      case 67:
        return new SettingsListDestination(writer, settings);
      case 79:
      case 80:
      case 81:
      case 82:
      case 83:
      case 84:
        return new NumericCodeHandler(writer);
      case 112:
        return new GenericDestination(writer);
      case 117:
        return new GenericDestination(writer);
      case 131:
        return new FileEntryHandler(writer);
      case 261:
        return new PgpTableHandler(writer);
    }
    // Codes not listed here are resolved by RtfMainDestination.
    return super.createChild(childKeyword);
  }
}
