/*
 * Writes HTML anchors and optional marker spans for named bookmarks and comments. Outside
 * collection, each start opens an a element that stays open until its matching end, the next start
 * or closeOpenAnchor. During collection, starts are queued and, with navigation export on, written
 * as empty styled spans; endCollect then replays every queued name.
 */
package com.zaldavan.style;

import imaging.Checks;

import java.util.ArrayList;
import imaging.FontCache;
import imaging.ListUtils;
import imaging.StringUtils2;

class StyleScope extends TextSink
{
    private HtmlWriter writer;
    private FontCache nameMap;
    private DocumentExportSource options;
    /**
     * The name of the a element that is currently open, or "" when none is.
     */
    private String lastName;

    /**
     * Names written so far; emitEnd writes an end span only for a name in this list.
     */
    private ArrayList emitted;
    // while collecting, names are queued and written by endCollect
    private boolean collecting;
    private ArrayList pending;

    StyleScope(FontCache nameMap, DocumentExportSource options, HtmlWriter writer)
    {
        this.nameMap = nameMap;
        this.options = options;
        this.writer = writer;

        lastName = "";
        collecting = false;
        pending = new ArrayList();
        emitted = new ArrayList();
    }


    // bookmark start by default
    @Override
    void emitStart(String name)
    {
        emitStart(name, 9);
    }

    // bookmark end by default
    @Override
    void emitEnd(String name)
    {
        emitEnd(name, 10);
    }


    void emitStart(String name, int startKind)
    {
        // A name equal to _goback in any case, or one starting with _Hlt, produces no output at
        // all.
        if (isSkipped(name)) return;
        name = resolveName(name);

        if (collecting)
        {
            ListUtils.addAndGetIndex(pending, name);
            if (options.isExportNavigation())
            {
                String startString;
                // Kind 31 writes a comment start span and kind 9 a bookmark start span, for
                // example style="-aw-bookmark-start:Intro"; any other kind writes no span, but the
                // name is still recorded as emitted.
                switch (startKind)
                {
                    case 31:
                        startString = "-aw-comment-start";
                        break;
                    case 9:
                        startString = "-aw-bookmark-start";
                        break;
                    default:
                        startString = "";
                        break;
                }
                if (Checks.hasText(startString))
                {
                    writer.getOutput().startElement("span");
                    writer.getOutput().attribute("style", StringUtils2.format("{0}:{1}", new Object[] {startString, name}));
                    writer.getOutput().endEmptyElement();
                }
                ListUtils.addAndGetIndex(emitted, name);
            }
            return;
        }
        // close an open anchor
        if (!StringUtils2.equals(lastName, ""))
        {
            writer.getOutput().endElement("a");
        }

        lastName = name;
        ListUtils.addAndGetIndex(emitted, name);

        writer.getOutput().startElement("a");
        writer.getOutput().attribute(options.useIdAttribute() ? "id" : "name", name);
    }


    void emitEnd(String name, int endKind)
    {
        if (isSkipped(name)) return;
        name = resolveName(name);

        // An end whose name matches the open anchor closes that anchor; otherwise, with navigation
        // export on and the name already emitted, kinds 10 and 32 write the matching end span.
        if (StringUtils2.equals(lastName, name))
        {
            writer.getOutput().endElement("a");
            lastName = "";
        }
        else if (options.isExportNavigation() && emitted.contains(name))
        {
            String endString;
            switch (endKind)
            {
                case 10:
                    endString = "-aw-bookmark-end";
                    break;
                case 32:
                    endString = "-aw-comment-end";
                    break;
                default:
                    endString = "";
                    break;
            }
            if (Checks.hasText(endString))
            {
                writer.getOutput().startElement("span");
                writer.getOutput().attribute("style", StringUtils2.format("{0}:{1}", new Object[] {endString, name}));
                writer.getOutput().endEmptyElement();
            }
        }
    }

    void emitBoth(String name, int kind)
    {
        // Both calls get the same kind; during collection, kind 9 writes only a start span,
        // because the end switch maps 9 to no string.
        emitStart(name, kind);
        emitEnd(name, kind);
    }

    // begin the collection of bookmarks and comments
    void beginCollect()
    {
        collecting = true;
        // Any open anchor is closed so that the spans written during collection do not land inside
        // it.
        closeOpenAnchor();
    }

    // end the collection of bookmarks and comments
    void endCollect() throws Exception
    {
        collecting = false;
        for (Object o : pending)
        {
            String name = (String)o;
            // The flag is cleared first, so each queued name becomes an a element that emitEnd
            // closes at once, because lastName then equals that name.
            emitStart(name);
            emitEnd(name);
        }
        pending.clear();
    }

    void closeOpenAnchor()
    {
        if (!StringUtils2.equals(lastName, ""))
        {
            writer.getOutput().endElement("a");
            lastName = "";
        }
    }


    private static boolean isSkipped(String s)
    {
        return Checks.equalsIgnoreCase(s, "_goback") || s.startsWith("_Hlt");
    }

    private String resolveName(String name)
    {
        if (nameMap != null)
        {
            Object resolved = nameMap.get(name);
            if (resolved != null)
                return (String)resolved;
        }
        return name;
    }

}
