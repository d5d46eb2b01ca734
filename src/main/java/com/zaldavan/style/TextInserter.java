/*
 * Turns a string into text runs, either in a Section or in detached collections. Without run
 * support in the features, text goes straight to the section, with each en space appended alone,
 * or becomes one run. Otherwise TextSegment parses the text in a reading order, with the singleton
 * as its Processor2. Each non-empty labelled value becomes a TextElement2 for one of three sinks:
 * append to a section, collect in a list, or chain as sibling runs forming a range.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.Conversions;
import imaging.FixedOrder;
import imaging.IndexLookup;
import imaging.ListUtils;
import imaging.Processor2;
import imaging.SegmentOp;
import imaging.TextSegment;
import imaging.ValueFlags;
import java.util.ArrayList;
import java.util.Collection;

class TextInserter implements Processor2
{
    /**
     * One shared instance serves as the Processor2 for every parse and as the outer object of the
     * sink classes.
     */
    private static TextInserter INSTANCE = new TextInserter();

    private TextInserter()
    {
    }

    // Process the input string
    static void insertText(FieldBase ctx, Section sect, String text) throws Exception
    {
        insertTextImpl(ctx, sect, text, false);
    }

    static void insertTextAt(Section sect, String text, boolean rtl) throws Exception
    {
        insertTextImpl(null, sect, text, rtl);
    }

    private static void insertTextImpl(FieldBase ctx, Section sect, String text, boolean rtl) throws Exception
    {
        FeatureSet features = sect.getEnvironment().getFeatures();
        if (!features.supportsRuns())
        {
            appendTextRuns(sect, text);
            return;
        }

        // A field supplies its own reading order; without one, a fixed order is built from rtl.
        IndexLookup order = ctx != null ? ctx.getOrder() : FixedOrder.of(rtl);
        Iterable<TextSegment> iter = TextSegment.parse(text, order, INSTANCE);
        SinkAt sink = INSTANCE.newSinkAt(sect);
        for (TextSegment seg : iter)
        {
            // The sink is both the run receiver and the attribute source, so each run takes the
            // section's current attributes.
            emitHyperlinks(seg, sect.getEnvironment(), sink, sink);
            // Only segments with non-empty text flush the section.
            if (Checks.hasText(seg.getText()))
                sect.flush();
        }
    }

    static ArrayList collectRuns(String text, Context doc, AttributeSource attrs, boolean rtl) throws Exception
    {
        ListCollector sink = INSTANCE.newListCollector();
        emitText(text, doc, sink, attrs, rtl);
        return sink.getItems();
    }

    static ListItemSource collectRange(String text, Context doc, AttributeSource attrs, boolean rtl) throws Exception
    {
        SingleRunCollector sink = INSTANCE.newRangeCollector();
        emitText(text, doc, sink, attrs, rtl);
        return sink.getRange();
    }

    // Append the text, putting each en space into a run of its own
    private static void appendTextRuns(Section sect, String text) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c != '\u2002')
            {
                sb.append(text.charAt(i));
            }
            else // end of run
            {
                // Pending text is appended before the en space so order is kept, e.g. "a", en
                // space, "b" gives three appends in that order.
                if (sb.length() > 0)
                {
                    sect.appendText(sb.toString());
                    sb = new StringBuilder();
                }
                sect.appendText(Character.toString(text.charAt(i)));
            }
        }

        // Append remaining text
        if (sb.length() > 0)
            sect.appendText(sb.toString());
    }

    private static void emitText(String text, Context ar, RunSink sink, AttributeSource attrs, boolean rtl) throws Exception
    {
        // Only single-line text is accepted; multi-line input throws IllegalArgumentException
        // before any run is emitted.
        if (TextSegment.isMultiLine(text))
            throw new IllegalArgumentException("A single-line text was expected.\r\nParameter name: text");

        FeatureSet features = ar.getFeatures();
        // Without run support the whole text becomes one run carrying the source's attributes.
        if (features.supportsRuns())
            emitHyperlinks(new TextSegment(text, Conversions.toInt(rtl), INSTANCE), ar, sink, attrs);
        else
            sink.add(new TextElement2(ar, text, attrs.getAttributes()));
    }

    private static void emitHyperlinks(TextSegment text, Context ar, RunSink sink, AttributeSource attrs) throws Exception
    {
        for (ValueFlags val : (Collection<ValueFlags>)text.getValues())
        {
            // Insert the text
            if (!Checks.hasText(val.getLabel()))
                continue;

            // Attributes are fetched from the source for each value; odd values get the
            // FontSupport.TRUE flag, others have key 265 removed, so every run gets its own
            // setting.
            BorderProperties attr = attrs.getAttributes();
            if (val.isOddValue())
                attr.setFlag(FontSupport.TRUE);
            else
                attr.removeKey(265);
            sink.add(new TextElement2(ar, val.getLabel(), attr));
        }
    }

    @Override
    public void process(TextSegment seg, SegmentOp[] ops)
    {
        // The byte is masked to 0 to 255; ops 8 and 11 are applied with the current value, and any
        // other op replaces it with its operand, e.g. codes 3 then 8 apply op 8 to op 3's operand.
        int b0 = seg.getByteValue() & 0xFF;
        for (SegmentOp op : ops)
        {
            switch (op.getOpCode())
            {
            case 8:
            case 11:
                op.apply(b0);
                break;
            default:
                b0 = op.getOperand();
                break;
            }
        }
    }

    private ListCollector newListCollector()
    {
        return new ListCollector();
    }

    private SingleRunCollector newRangeCollector()
    {
        return new SingleRunCollector();
    }

    private SinkAt newSinkAt(Section sect)
    {
        return new SinkAt(sect);
    }

    private interface RunSink
    {
        void add(TextElement2 run) throws Exception;
    }

    private class SingleRunCollector implements RunSink
    {
        private TextElement2 first;
        private TextElement2 last;

        SingleRunCollector()
        {
        }

        ListItemSource getRange()
        {
            // Null until at least one run has been added.
            return first != null && last != null ? new ListItemSource(first, last) : null;
        }

        @Override
        public void add(TextElement2 run)
        {
            if (first == null)
                first = run;
            if (last == null)
            {
                last = run;
            }
            else
            {
                // Each later run is inserted after the current last run in its parent; a last run
                // with no parent first gets a new Document3 parent, so all runs become siblings
                // spanned by the range.
                BookmarkSource v = last.getParent();
                if (v == null)
                {
                    v = new Document3(last.getDocument());
                    v.insertAfter(last, null);
                }
                v.insertAfter(run, last);
                last = run;
            }
        }
    }

    private class ListCollector implements RunSink
    {
        private ArrayList items = new ArrayList();

        ArrayList getItems()
        {
            return items;
        }

        @Override
        public void add(TextElement2 run)
        {
            // Runs are kept in the order they were emitted.
            ListUtils.addAndGetIndex(items, run);
        }
    }

    private class SinkAt implements AttributeSource, RunSink
    {
        private Section section;

        SinkAt(Section section)
        {
            this.section = section;
        }

        @Override
        public void add(TextElement2 run) throws Exception
        {
            // Each run is appended at the section's current end.
            section.appendRun(run);
        }

        @Override
        public BorderProperties getAttributes() throws Exception
        {
            return section.getAttributes();
        }
    }
}
