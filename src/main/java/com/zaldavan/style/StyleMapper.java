/*
 * Base for mappers that turn HTML presentational attributes into CSS declarations added to a
 * RuleSet. The three-argument apply runs in a fixed order: dir first, then the subclass apply,
 * then applyExtra unless bit 0 of flags is set, then the hidden check if enabled. Declarations
 * come from the SelectorFactory, which must be set through setFactory before any apply. The align,
 * valign and dir helpers share one keyword index.
 */
package com.zaldavan.style;

/**
 * Base Html tag mapping class. Each class converts Html tags to styles.
 */
abstract class StyleMapper
{
  /**
   * The switch cases below depend on these positions, 0 to 10. A value not in the list matches no
   * case, so nothing is added.
   */
  private static final imaging.AttributeIndex VALUE_KEYWORDS =
    new imaging.AttributeIndex("middle", "center", "absmiddle", "left", "right", "justify", "top", "bottom", "baseline",
      "ltr", "rtl");

  /**
   * declaration calls into this field, so an unset factory makes any mapping throw
   * NullPointerException.
   */
  private SelectorFactory factory;

  void setFactory(SelectorFactory factory)
  {
    this.factory = factory;
  }

  void apply(Attributes attributes, RuleSet rules, int flags)
  {
    applyDirection(attributes, rules);
    apply(attributes, rules);
    // A set bit 0 suppresses applyExtra. The base applyExtra adds nothing.
    if ((flags & 1) == 0)
    {
      applyExtra(attributes, rules);
    }
    if (isHiddenCheckEnabled())
    {
      applyHidden(attributes, rules);
    }
  }

  /**
   * Subclasses return false here to ignore the hidden attribute.
   */
  protected boolean isHiddenCheckEnabled()
  {
    return true;
  }

  protected abstract void apply(Attributes attributes, RuleSet rules);

  protected void applyExtra(Attributes attributes, RuleSet rules)
  {
  }

  protected Declaration2 declaration(String selectorName, PropertyMatcher selectorValue)
  {
    return factory.create(selectorName, selectorValue);
  }

  protected Declaration2 declaration(String name, CssValue value)
  {
    return factory.create(name, value);
  }

  protected void applyAlign(Attributes attributes, RuleSet rules, boolean middle)
  {
    String property = "text-align";
    // A missing align becomes "" and matches nothing. Lowercasing makes "CENTER" hit index 1 and
    // yield text-align center.
    switch (VALUE_KEYWORDS.indexOf(attributes.getAttributeOrDefault("align", "").toLowerCase()))
    {
      case 0: //middle
      case 1: //center
        rules.add(declaration(property, CssValue.CENTER));
        break;
      case 2: //absmiddle
        // absmiddle adds text-align only when the caller asks for middle. DisplayNoneAlignMapper
        // passes false, so it adds nothing.
        if (middle)
        {
          rules.add(declaration(property, CssValue.MIDDLE));
        }
        break;
      case 3: //left
        rules.add(declaration(property, CssValue.LEFT));
        break;
      case 4: //right
        rules.add(declaration(property, CssValue.RIGHT));
        break;
      case 5: //justify
        // justify removes any text-align already in the rules instead of adding one.
        rules.remove(property);
        break;
    }
  }

  protected void applyHeight(Attributes attributes, RuleSet rules)
  {
    // An unparsable or missing height leaves the rules unchanged.
    CssValue length = ColorParser.parseNumeric(attributes.getAttribute("height"));
    if (length != null)
    {
      rules.add(declaration("height", length));
    }
  }

  protected void applyWidth(Attributes attributes, RuleSet rules)
  {
    CssValue length = ColorParser.parseNumeric(attributes.getAttribute("width"));
    if (length != null)
    {
      rules.add(declaration("width", length));
    }
  }

  protected void applySize(Attributes attributes, RuleSet rules)
  {
    applyWidth(attributes, rules);
    applyHeight(attributes, rules);
  }

  /**
   * The border attribute sets the width of all four sides; a nonzero one also makes them solid.
   */
  protected void applyBorder(Attributes attributes, RuleSet rules)
  {
    String border = attributes.getAttribute("border");
    CssValue width = ColorParser.parseNumeric(border);
    if (width == null)
    {
      return;
    }
    // The width is added even for "0", but only a nonzero value adds solid styles. "2" yields four
    // widths plus four solid styles.
    boolean solid = imaging.NumberFormat2.parseLegacyInt(border) != 0;
    for (String side : new String[] { "top", "right", "bottom", "left" })
    {
      rules.add(declaration("border-" + side + "-width", width));
      if (solid)
      {
        rules.add(declaration("border-" + side + "-style", CssValue.SOLID));
      }
    }
  }

  protected void applyBackground(Attributes attributes, RuleSet rules)
  {
    CssValue color = ColorParser.parseColor(attributes.getAttribute("bgcolor"));
    if (color != null)
    {
      rules.add(declaration("background-color", color));
    }
  }

  protected void applyVerticalAlign(Attributes attributes, RuleSet rules)
  {
    // Only middle, top, bottom and baseline are mapped, so valign="center" adds nothing.
    switch (VALUE_KEYWORDS.indexOf(attributes.getAttributeOrDefault("valign", "").toLowerCase()))
    {
      case 0: //middle
        rules.add(declaration("vertical-align", CssValue.MIDDLE));
        break;
      case 6: //top
        rules.add(declaration("vertical-align", CssValue.TOP));
        break;
      case 7: //bottom
        rules.add(declaration("vertical-align", CssValue.BOTTOM));
        break;
      case 8: //baseline
        rules.add(declaration("vertical-align", CssValue.BASELINE));
        break;
    }
  }

  private void applyDirection(Attributes attributes, RuleSet rules)
  {
    // Either direction also adds unicode-bidi embed, and any other dir value adds nothing.
    switch (VALUE_KEYWORDS.indexOf(attributes.getAttributeOrDefault("dir", "").toLowerCase()))
    {
      case 9: //ltr
        rules.add(declaration("direction", CssValue.LTR));
        rules.add(declaration("unicode-bidi", CssValue.EMBED));
        break;
      case 10: //rtl
        rules.add(declaration("direction", CssValue.RTL));
        rules.add(declaration("unicode-bidi", CssValue.EMBED));
        break;
    }
  }

  private void applyHidden(Attributes attributes, RuleSet rules)
  {
    // Presence alone counts, so hidden="" also hides the element.
    if (attributes.getAttribute("hidden") != null)
    {
      rules.add(declaration("display", CssValue.NONE));
    }
  }
}
