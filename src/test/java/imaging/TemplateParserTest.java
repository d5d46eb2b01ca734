package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TemplateParserTest {

    /** Plain text cursor that, like the document cursor, stays on the last character at the end. */
    private static CursorSource cursor(String text, boolean inImage) {
        return new CursorSource() {
            private int index = -1;

            public Supplier tagStart() { int at = index; return () -> at; }
            public Supplier tagEnd() { int at = index; return () -> at; }
            public boolean moveNext() {
                if (index + 1 >= text.length())
                    return false;
                index++;
                return true;
            }
            public char current() { return text.charAt(index); }
            public boolean isInImageContainer() { return inImage; }
            public boolean isInChartTitle() { return false; }
            public String titleChart() { return null; }
            public boolean isInSeriesName() { return false; }
            public boolean seriesChart() { return false; }
            public boolean seriesRange() { return false; }
            public int seriesIndex() { return -1; }
            public int titleRange() { return -1; }
        };
    }

    /** Expressions are names looked up in the data or loop variables; "x in items" forms a loop. */
    private static ExpressionFactory expressions(Map<String, Object> data) {
        return new ExpressionFactory() {
            private String read(CharacterInfo reader, char end) {
                StringBuilder sb = new StringBuilder();
                for (char c = reader.getCharacter(); c != end; c = reader.getCharacter()) {
                    sb.append(c);
                    reader.isBreakable();
                }
                reader.isBreakable();
                return sb.toString().trim();
            }

            public Aggregator createOperator(CharacterInfo reader, char end) {
                String name = read(reader, end);
                return new Aggregator() {
                    public Object evaluate() { return data.get(name); }
                    public Object getValue() { return null; }
                    public Object getRawValue() { return null; }
                    public Class getType() { return Object.class; }
                };
            }

            public Pair2 createOperatorPair(CharacterInfo reader, char end) {
                String[] parts = read(reader, end).split(" in ");
                Rule variable = new Rule() {
                    public String getName() { return parts[0]; }
                    public void setValue(Object value) { data.put(parts[0], value); }
                    public void clearValue() { data.remove(parts[0]); }
                };
                Aggregator items = new Aggregator() {
                    public Object evaluate() { return data.get(parts[1]); }
                    public Object getValue() { return null; }
                    public Object getRawValue() { return null; }
                    public Class getType() { return Iterable.class; }
                };
                return new Pair2() {
                    public Rule getFirst() { return variable; }
                    public Aggregator getSecond() { return items; }
                };
            }

            public void register(Iterable sources, Object compiled, String resultType) { }
            public Aggregator wrap(Aggregator expr) { return expr; }
            public void reset() { }
            public EvaluationContext getContext() { return null; }
        };
    }

    /** Logs what the written template does: entries, copies of loop bodies and removed ranges. */
    private static class Log implements Printer {
        final List<String> calls = new ArrayList<>();

        public boolean canProcess(Object first, Object last) { return false; }
        public String getRangeError(Object first, Object last) { return null; }
        public void cloneRange(Object first, Object last, Map table) { calls.add("clone"); }
        public Object applyOperation(Object first, Object last, int operation) {
            if (operation == 0)
                calls.add("remove");
            // Branch tags (operation 3) give the end of the previous branch and the start of the next.
            return operation == 3 ? new Pair(first, last) : first;
        }
        public void begin(Object series, Object point, int[] flags) { }
        public void writePoint(int seriesIndex, Object x, Object y, Object size) { }
        public void end() { }
        public void endEmpty() { }
        public void finish() { calls.add("finish"); }
        public void writeEntry(Object target, Object member, String value, boolean overwrite) {
            calls.add(overwrite ? value + " html" : value);
        }
        public void writeImageBytes(Object target, Object member, byte[] data) { }
        public void writeImageStream(Object target, Object member, ByteSink data) { }
        public void writeBufferedImage(Object target, Object member, BufferedImage image) { }
        public void writeImageString(Object target, Object member, String data) { }
    }

    private static List<String> run(String template, Map<String, Object> data) throws Exception {
        Log log = new Log();
        new TemplateParser().parse(expressions(data), new Options(cursor(template, false)), log).write(log);
        return log.calls;
    }

    private static String error(String template) {
        return assertThrows(TemplateException.class, () -> run(template, new HashMap<>())).getMessage();
    }

    @Test
    void expressionTagsWriteValuesWithTitleFormatAndHtmlSwitch() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("n", 7);
        assertEquals(List.of("7", "007 html", "finish"), run("a < b <<[n]>> c<<[ n ]:\"000\" -html>>", data));
        assertEquals(List.of("finish"), run("no tags < here >> at all", data));
    }

    @Test
    void ifChainKeepsFirstHoldingBranchAndRemovesTheOthers() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("a", "A");
        data.put("b", "B");
        data.put("c", "C");
        data.put("f", false);
        data.put("t", true);
        String chain = "<<if [%s]>><<[a]>><<elseif [%s]>><<[b]>><<else>><<[c]>><</if>>";
        assertEquals(List.of("remove", "B", "remove", "finish"), run(String.format(chain, "f", "t"), data));
        assertEquals(List.of("A", "remove", "remove", "finish"), run(String.format(chain, "t", "t"), data));
        assertEquals(List.of("remove", "remove", "C", "finish"), run(String.format(chain, "f", "f"), data));
        data.put("s", "yes");
        assertEquals("A conditional expression must return a Boolean value.",
                assertThrows(TemplateException.class, () -> run("<<if [s]>>x<</if>>", data)).getMessage());
    }

    @Test
    void foreachCopiesItsBodyPerItemThenRemovesTheTemplate() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("items", List.of(1, 2, 3));
        data.put("none", List.of());
        String loop = "<<foreach [x in %s]>>-<<[x]>>-<</foreach>>";
        assertEquals(List.of("clone", "1", "clone", "2", "clone", "3", "remove", "finish"),
                run(String.format(loop, "items"), data));
        assertEquals(List.of("remove", "finish"), run(String.format(loop, "none"), data));
        // A null collection counts as empty.
        assertEquals(List.of("remove", "finish"), run(String.format(loop, "missing"), data));
        // The inner loop starts over for every outer item.
        data.put("outer", List.of("a", "b"));
        data.put("inner", List.of(1, 2));
        assertEquals(List.of("clone", "a", "clone", "1", "clone", "2", "remove",
                "clone", "b", "clone", "1", "clone", "2", "remove", "remove", "finish"),
                run("<<foreach [o in outer]>><<[o]>><<foreach [x in inner]>><<[x]>><</foreach>><</foreach>>", data));
    }

    @Test
    void malformedTagsAreReported() {
        assertEquals("Tag 'foreach' is not closed.", error("<<foreach [x in items]>>"));
        assertEquals("Tag 'if' is not closed.", error("<<if [t]>>"));
        assertEquals("Tag 'if' is not closed.", error("<<foreach [x in items]>><<if [t]>><</foreach>>"));
        assertEquals("Closing tag 'if' has no matching opening tag.", error("<</if>>"));
        assertEquals("Closing tag 'foreach' has no matching opening tag.", error("<</foreach>>"));
        assertEquals("Tag 'else' is unexpected here.", error("<<if [t]>><<else>><<else>><</if>>"));
        assertEquals("Tag 'elseif' is unexpected here.", error("<<if [t]>><<else>><<elseif [t]>><</if>>"));
        assertEquals("Token 'bogus' is unexpected.", error("<<bogus>>"));
        assertEquals("Token 'else' is unexpected.", error("<</else>>"));
        assertEquals("Character '+' is unexpected.", error("<<+>>"));
        assertEquals("Token 'x' is unexpected.", error("<<[n]:x>>"));
        assertEquals("Token 'xml' is unexpected.", error("<<[n] -xml>>"));
        assertEquals("String literal 't' is unexpected.", error("<<[n] -html \"t\">>"));
        assertEquals("Unexpected end of template.", error("<<[n]:\"open"));
        assertEquals("Unexpected end of template.", error("<<if"));
        assertEquals("Tag 'image' must be located within an image container.", error("<<image [p]>>"));
        assertEquals("Tag 'x' must be located within a chart title or chart series name.", error("<<x [p]>>"));
        assertEquals("Tag 'y' must be located within a chart series name.", error("<<y [p]>>"));
    }
}
