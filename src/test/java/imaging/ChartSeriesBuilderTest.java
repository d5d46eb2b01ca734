package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class ChartSeriesBuilderTest {

    private Object item;
    private Iterable<?> items;
    private final List<String> log = new ArrayList<>();

    private Aggregator expr(Class type, Function<Object, Object> f) {
        return new Aggregator() {
            public Object evaluate() { return f.apply(item); }
            public Object getValue() { return null; }
            public Object getRawValue() { return null; }
            public Class getType() { return type; }
        };
    }

    private ChartSeriesBuilder chart(int seriesCount) {
        Rule variable = new Rule() {
            public void setValue(Object value) { item = value; }
            public void clearValue() { item = null; }
            public String getName() { return "p"; }
        };
        Pair2 loop = new Pair2() {
            public Rule getFirst() { return variable; }
            public Aggregator getSecond() { return expr(Iterable.class, i -> items); }
        };
        return new ChartSeriesBuilder("s", "s", loop, "Sales", seriesCount);
    }

    private final Printer printer = new Printer() {
        public boolean canProcess(Object first, Object last) { return false; }
        public String getRangeError(Object first, Object last) { return null; }
        public void cloneRange(Object first, Object last, Map table) { }
        public Object applyOperation(Object first, Object last, int operation) { return null; }
        public void begin(Object series, Object point, int[] flags) { log.add("begin " + Arrays.toString(flags)); }
        public void writePoint(int i, Object x, Object y, Object size) { log.add(i + ":" + x + "," + y + "," + size); }
        public void end() { log.add("end"); }
        public void endEmpty() { log.add("endEmpty"); }
        public void finish() { }
        public void writeEntry(Object target, Object member, String value, boolean overwrite) { }
        public void writeImageBytes(Object target, Object member, byte[] data) { }
        public void writeImageStream(Object target, Object member, ByteSink data) { }
        public void writeBufferedImage(Object target, Object member, BufferedImage image) { }
        public void writeImageString(Object target, Object member, String data) { }
    };

    private static void assertRejected(String part, Runnable action) {
        TemplateException e = assertThrows(TemplateException.class, action::run);
        assertTrue(e.getMessage().contains("'Sales'") && e.getMessage().contains(part), e.getMessage());
    }

    @Test
    void inconsistentSeriesDefinitionsAreRejected() {
        assertRejected("no series", () -> chart(2).validate());
        ChartSeriesBuilder both = chart(1);
        both.setSharedXExpression(expr(Integer.class, i -> i));
        both.setXExpression(0, expr(Integer.class, i -> i));
        both.setYExpression(0, expr(Integer.class, i -> i));
        assertRejected("whole chart", both::validate);
        ChartSeriesBuilder noX = chart(1);
        noX.setYExpression(0, expr(Integer.class, i -> i));
        assertRejected("x-value expression is not defined", noX::validate);
        ChartSeriesBuilder bubble = chart(1);
        bubble.setXExpression(0, expr(Integer.class, i -> i));
        bubble.setYExpression(0, expr(Integer.class, i -> i));
        bubble.setBubble(0, true);
        assertRejected("bubble-size expression is not defined", bubble::validate);
        ChartSeriesBuilder scatter = chart(1);
        scatter.setXExpression(0, expr(String.class, i -> "a"));
        scatter.setYExpression(0, expr(Integer.class, i -> i));
        scatter.setScatter(0, true);
        assertRejected("scatter", scatter::validate);
        // Setters refuse a text y value and a second definition.
        assertRejected("must return a numeric", () -> chart(1).setYExpression(0, expr(String.class, i -> "a")));
        assertRejected("multiple times", () -> scatter.setXExpression(0, expr(Integer.class, i -> i)));
    }

    @Test
    void sharedNumericXIsWrittenForEveryDefinedSeriesAndItem() throws Exception {
        ChartSeriesBuilder chart = chart(3);
        chart.setSharedXExpression(expr(Integer.class, i -> i));
        chart.setYExpression(0, expr(Integer.class, i -> (Integer) i * 10));
        chart.setYExpression(2, expr(Double.class, i -> (Integer) i * 0.5));
        chart.setBubble(2, true);
        chart.setBubbleSizeExpression(2, expr(Integer.class, i -> 7));
        chart.validate();
        items = List.of(1, 2);
        chart.write(printer, "s", "p", null);
        // 0x4 shared | 0x2 numeric for slots 0 and 2; slot 1 stays empty; only the bubble series gets a size.
        assertEquals(List.of("begin [6, 0, 6]", "0:1,10,null", "2:1,0.5,7", "0:2,20,null", "2:2,1.0,7", "end"), log);
    }

    @Test
    void ownXExpressionsGiveTextOrNumberFlagsAndNoItemsEndEmpty() throws Exception {
        ChartSeriesBuilder chart = chart(2);
        chart.setXExpression(0, expr(String.class, i -> "q" + i));
        chart.setYExpression(0, expr(Integer.class, i -> 1));
        chart.setXExpression(1, expr(Long.class, i -> 5L));
        chart.setYExpression(1, expr(Integer.class, i -> 2));
        chart.validate();
        items = List.of();
        chart.write(printer, "s", "p", null);
        assertEquals(List.of("begin [1, 2]", "endEmpty"), log);
        log.clear();
        items = List.of(3);
        chart.write(printer, "s", "p", null);
        assertEquals(List.of("begin [1, 2]", "0:q3,1,null", "1:5,2,null", "end"), log);
    }
}
