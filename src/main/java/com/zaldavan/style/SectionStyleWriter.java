/*
 * Writes a section's properties as a style:section-properties element with a nested style:columns
 * element. readAttributes rebuilds the shared props cache from a property container, and every
 * write method reads that cache. When the container has an extra style, readAttributes runs again
 * on it. That second run starts from a fresh cache, so the values written come from the extra
 * style alone. writeColumns emits the count, the gap and a separator, and writeColumn turns each
 * column's spacing into a relative width plus indents.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class SectionStyleWriter
{
    private SectionProperties props;
    private ExportContext context;

    SectionStyleWriter(ExportContext context)
    {
        this.context = context;
    }

    void writeSection(ElementWrapper section)
    {
        XmlWriter2 xw = context.getXmlWriter();
        readAttributes(section.getProperties());
        if (props.extraStyle != null)
        {
            readAttributes(props.extraStyle.getRevisionProps());
        }
        if (props.attributeCount <= 0)
            return;
        xw.startElement("style:section-properties");
        xw.writeOptionalAttribute("text:dont-balance-text-columns", props.dontBalanceText);
        writeColumns();
        xw.endElement("style:section-properties");
    }

    void writeColumns()
    {
        XmlWriter2 xw = context.getXmlWriter();
        SpanList columnList = props.columnList;
        xw.startElement("style:columns");
        xw.writeOptionalAttribute("fo:column-count", Integer.toString(props.columnCount));
        // The gap attribute is written only when no per-column list exists or the columns are
        // equal width. Otherwise the spacing is carried by each column's width and indents.
        if (columnList == null || columnList.size() == 0 || props.equalWidth)
            xw.writeOptionalAttribute("fo:column-gap", props.columnGap);
        if (props.columnSeparator)
            xw.writeEmptyElement("style:column-sep");
        if (columnList != null)
        {
            for (int i = 0; i < props.columnList.size(); i++)
            {
                writeColumn(props.columnList.get(i), i);
            }
        }
        xw.endElement("style:columns");
    }

    private void writeColumn(Spacing2 column, int index)
    {
        int spaceLeft = 0;
        int spaceRight = 0;
        // Each gap after a column is split evenly between its two neighbours, with integer
        // halving, so an odd gap of 401 gives 200 to each side. The first column has no left share
        // and the last has no right share.
        if (index > 0)
            spaceLeft = props.columnList.get(index - 1).getRawAfter() / 2;
        if (index < props.columnList.size() - 1)
            spaceRight = column.getRawAfter() / 2;
        XmlWriter2 xw = context.getXmlWriter();
        // Example with before values 1000 and 1000 and after values 400 and 0. Column 0 gets
        // 1000+0+200, written "1200*", with end indent 200. Column 1 gets 1000+200+0, also
        // "1200*", with start indent 200.
        xw.writeElement("style:column", "style:rel-width",
                StringUtils2.format("{0}*", column.getRawBefore() + spaceLeft + spaceRight),
                "fo:start-indent", formatIndent(spaceLeft),
                "fo:end-indent", formatIndent(spaceRight));
    }

    private static String formatIndent(int indent)
    {
        // A zero indent becomes null, so no value is produced for that side.
        return indent != 0 ? AttributeUtil.format(indent) : null;
    }

    SectionProperties readAttributes(ElementContainer source)
    {
        // Each call replaces the cache entirely, so nothing from a previous container carries
        // over.
        props = new SectionProperties();
        props.equalWidth = false;
        for (int i = 0; i < source.size(); i++)
        {
            int attId = source.keyAt(i);
            Object attValue = source.valueAt(i);
            if (attValue == null)
                continue;
            // Non-null values are counted up front, and the default branch takes the count back.
            // Only the ids listed in the switch, including those that only raise warnings,
            // contribute to the count.
            props.attributeCount++;
            // update property cache
            switch (attId)
            {
                case 2020:
                case 2070:
                case 2080:
                case 2090:
                case 2100:
                case 2170:
                case 2190:
                case 2220:
                case 2230:
                case 2312:
                case 2340:
                case 2410:
                case 2420:
                case 2430:
                case 2600:
                case 2610:
                case 2620:
                case 2630:
                    context.addFormattingWarning(attId, "section", true, false);
                    break;

                case 2060:
                    // The casts assume each id's value type: Boolean, Integer, SpanList or
                    // RevisionProperties. A value of another type throws ClassCastException.
                    props.columnSeparator = (Boolean)attValue;
                    break;
                
                case 2250:
                    context.addFormattingWarning(attId, "section",false, true);
                    break;
                
                case 2350:
                    props.columnCount = (Integer)attValue;
                    break;
                case 2360:
                    props.equalWidth = (Boolean)attValue;
                    break;
                case 2370:
                    props.columnGap = AttributeUtil.format(attValue);
                    break;
                case 2380:
                    props.columnList = (SpanList)attValue;
                    break;

                case 10010:
                    props.extraStyle = (RevisionProperties) attValue;
                    break;

                default:
                    props.attributeCount--; // don't include in count
                    break;
            }
        }
        if (props.columnGap == null)
        {
            // fall back to the default column gap
            props.columnGap = AttributeUtil.format(DataStyle.getSprmValue(2370));
            props.attributeCount++;
        }
        // the section properties are always written
        props.dontBalanceText = context.getDocument().getSettings().compatSettings.getNoColumnBalance() ? "true" : "false";
        // The balance flag is always set from the compatibility setting and counted, whatever the
        // container held.
        props.attributeCount++;
        return props;
    }
}
