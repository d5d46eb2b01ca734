/*
 * Finds "{{...}}" placeholders in a Document2 and either turns them into MERGEFIELD fields or
 * parses them into a list. Both paths first run DocumentProcessor.replaceWithHandler with a
 * MatchCollector, which appends one FieldMatch per placeholder to the shared matches list.
 * replaceFields then deletes each placeholder's text and inserts a field at that spot through a
 * Section. findFields instead parses each built field code with ImageElement3.parseText. matches
 * only grows, so one instance serves a single pass over the document.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;

class MergeFieldProcessor
{
    private Document2 document;
    private ArrayList matches = new ArrayList();
    // matches "{{...}}" placeholders in the document text
    private static RegexPattern fieldPattern = new RegexPattern("\\{\\{(([^}]|}[^}])*}?)}}");
    // splits a placeholder body into a (possibly quoted) name and optional switches
    private static RegexPattern argPattern = new RegexPattern("(\"[^\"]*\"|[^\"\\\\]*)\\s*(\\\\.*)?");

    MergeFieldProcessor(Document2 document)
    {
        this.document = document;
    }

    static void processDocument(Document2 document) throws Exception
    {
        new MergeFieldProcessor(document).replaceFields();
    }

    static ArrayList collectFields(Document2 document) throws Exception
    {
        return new MergeFieldProcessor(document).findFields();
    }

    void replaceFields() throws Exception
    {
        new DocumentProcessor(document).replaceWithHandler(fieldPattern, new MatchCollector(matches), true);
        writeFields();
    }

    ArrayList findFields() throws Exception
    {
        new DocumentProcessor(document).replaceWithHandler(fieldPattern, new MatchCollector(matches), true);
        return buildFieldList();
    }

    private void writeFields() throws Exception
    {
        Section section = new Section(document);
        // Matches are handled in the order they were collected. The cursor goes to the node
        // returned by extractRange, which has already removed the placeholder text, and the run's
        // attributes are applied so the field takes the placeholder's formatting.
        for (FieldMatch field : (ArrayList<FieldMatch>) matches)
        {
            FieldResult result;
            section.moveTo(extractRange(field));
            section.setRunProperties(field.getRun().getAttributes(), true);
            result = buildFieldText(field);
            section.insertField(result.getFieldCode(), result.getDisplayText());
        }
    }

    private ArrayList buildFieldList() throws Exception
    {
        ArrayList result = new ArrayList();
        for (Iterator iterator = matches.iterator(); iterator.hasNext();)
        {
            FieldMatch match = (FieldMatch)iterator.next();
            ListUtils.addAndGetIndex(result, ImageElement3.parseText(buildFieldText(match).getFieldCode(), ((Context) document).getMailMerge()));
        }
        return result;
    }

    private FieldResult buildFieldText(FieldMatch match)
    {
        // For example, a body of "#foreach Orders" gives the code MERGEFIELD "TableStart:Orders"
        // and the display text «TableStart:Orders». A name of Total with the switches \# 0.00
        // gives MERGEFIELD "Total" \# 0.00.
        String name = StringUtils2.trim(match.getName());
        String format = StringUtils2.trim(match.getFormat());
        // The leading space is added only when switches exist, so the field code never ends in a
        // space.
        if (Checks.hasText(format))
        {
            format = StringUtils2.format(" {0}", new Object[] {
                format
            });
        }
        String mergeName = name;
        if (name.startsWith("#foreach"))
        {
            mergeName = StringUtils2.format("TableStart:{0}", new Object[] {
                StringUtils2.trim(name.substring("#foreach".length()))
            });
        } else
        {
            if (name.startsWith("/foreach"))
            {
                mergeName = StringUtils2.format("TableEnd:{0}", new Object[] {
                    StringUtils2.trim(name.substring("/foreach".length()))
                });
            }
        }
        return new FieldResult(StringUtils2.format("MERGEFIELD \"{0}\"{1}", new Object[] {
            mergeName, format
        }), StringUtils2.format("\u00ab{0}\u00BB", new Object[] {
            mergeName
        }));
    }

    private BookmarkElement extractRange(FieldMatch match) throws Exception
    {
        TextElement2 firstRun = match.getRun();
        int remainMatch = match.getLength();
        // The adjusted start corrects for text that earlier matches have already removed from this
        // run.
        int nextTextRunIndex = match.getAdjustedStart();
        int fieldInsertionIndex = -1;
        // The comparison is strict, so the match ends inside the first run with text left after
        // it. The insertion point is then that start offset, after removal.
        if (firstRun.getLength() - nextTextRunIndex > remainMatch)
        {
            fieldInsertionIndex = nextTextRunIndex;
        }
        TextElement2 currentRun;
        // The update step resets the offset to 0 because every run after the first is cleared from
        // its beginning.
        for (currentRun = firstRun; remainMatch > 0; nextTextRunIndex = 0)
        {
            int clearLen = Math.min(currentRun.getLength() - nextTextRunIndex, remainMatch);
            currentRun.setText(StringUtils2.remove(currentRun.getText(), nextTextRunIndex, clearLen));
            remainMatch -= clearLen;
            // the match may continue in the following run (node type 21)
            BookmarkElement nextRun = currentRun;
            do
            {
                nextRun = nextRun.nextPreOrder(document);
            } while (nextRun != null && nextRun.getNodeType() != 21);
            // Emptied follow-on runs are removed, but the first run is kept because it is the
            // anchor the return value is taken from.
            if (currentRun != firstRun && currentRun.getText().length() == 0)
            {
                currentRun.remove();
            }
            currentRun = (TextElement2)nextRun;
        }

        if (fieldInsertionIndex != -1)
        {
            firstRun.splitAt(fieldInsertionIndex);
            return firstRun;
        }
        // When the placeholder started a run that it fully used up, the field goes at that run.
        // Otherwise it goes at the run's next sibling, or at its parent when there is none.
        if (match.getStart() == 0)
        {
            return firstRun;
        } else
        {
            return firstRun.getNextSibling() == null ? firstRun.getParent() : firstRun.getNextSibling();
        }
    }

    private class FieldMatch
    {
        private TextElement2 run;
        private int originalRunLength;
        private int start;
        private int length;
        private String name;
        private String format;

        FieldMatch(TextElement2 run, int start, int length, String name, String format)
        {
            this.run = run;
            // The original length is captured when the match is recorded, so getAdjustedStart can
            // measure how much the run has since lost.
            originalRunLength = run.getText().length();
            this.start = start;
            this.length = length;
            this.name = name;
            this.format = format;
        }

        public TextElement2 getRun()
        {
            return run;
        }

        public int getAdjustedStart()
        {
            // For example, with a recorded start of 20 in a run of 30 characters that has since
            // shrunk to 22, the adjusted start is 12.
            return start - (originalRunLength - run.getText().length());
        }

        public int getStart()
        {
            return start;
        }

        int getLength()
        {
            return length;
        }

        String getName()
        {
            return name;
        }

        String getFormat()
        {
            return format;
        }
    }

    private class FieldResult
    {
        private String displayText;
        private String fieldCode;

        FieldResult(String fieldCode, String displayText)
        {
            this.fieldCode = fieldCode;
            this.displayText = displayText;
        }

        String getFieldCode()
        {
            return fieldCode;
        }

        String getDisplayText()
        {
            return displayText;
        }
    }

    private class MatchCollector
        implements Measurer
    {
        private ArrayList matches;

        MatchCollector(ArrayList matches)
        {
            this.matches = matches;
        }

        @Override
        public int measure(ReplaceMatch node)
        {
            // argPattern splits the trimmed body into group 1, a quoted or bare name, and group 2,
            // the switches starting with a backslash. For example, "Last Name" \* Upper gives the
            // name Last Name, once the quotes are trimmed, and the format \* Upper.
            RegexMatch argMatch = argPattern.match(StringUtils2.trim(node.getMatch().getGroups().getGroup(1).getText()));
            String fieldName = StringUtils2.trimChar(StringUtils2.trim(argMatch.getGroups().getGroup(1).getText()), '"');
            String fieldFormat = argMatch.getGroups().getGroup(2).getText();
            FieldMatch match = new FieldMatch((TextElement2)node.getRun(), node.getOffset(), node.getMatch().length(), fieldName, fieldFormat);
            ListUtils.addAndGetIndex(matches, match);
            return 1;
        }
    }

}
