package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class ChartSeriesBuilderTest {

    /** The loop variable of the chart's foreach. */
    private final Object[] item = new Object[1];

    private Aggregator expression(Class type, Function<Object, Object> of) {
        return new Aggregator() {
            public Object evaluate() { return of.apply(item[0]); }
            public Object getValue() { return null; }
            public Object getRawValue() { return null; }
            public Class getType() { return type; }
        };
    }

    private ChartSeriesBuilder chart(Object items, int seriesCount) {
        Rule variable = new Rule() {
            public String getName() { return "p"; }
            public void setValue(Object value) { item[0] = value; }
            public void clearValue() { item[0] = null; }
        };
        Aggregator source = expression(Iterable.class, v -> items);
        return new ChartSeriesBuilder("k", "k", new Pair2() {
            public Rule getFirst() { return variable; }
            public Aggregator getSecond() { return source; }
        }, "Sales", seriesCount);
    }

    private static class Log implements Printer {
        final List<String> calls = new ArrayList<>();

        public void begin(Object series, Object point, int[] flags) { calls.add("begin " + Arrays.toString(flags)); }
        public void writePoint(int seriesIndex, Object x, Object y, Object size) {
            calls.add(seriesIndex + ":" + x + "," + y + "," + size);
        }
        public void end() { calls.add("end"); }
        public void endEmpty() { calls.add("endEmpty"); }
        public boolean canProcess(Object first, Object last) { return false; }
        public String getRangeError(Object first, Object last) { return null; }
        public void cloneRange(Object first, Object last, Map table) { }
        public Object applyOperation(Object first, Object last, int operation) { return first; }
        public void finish() { }
        public void writeEntry(Object target, Object member, String value, boolean overwrite) { }
        public void writeImageBytes(Object target, Object member, byte[] data) { }
        public void writeImageStream(Object target, Object member, ByteSink data) { }
        public void writeBufferedImage(Object target, Object member, BufferedImage image) { }
        public void writeImageString(Object target, Object member, String data) { }
    }

    private static List<String> write(ChartSeriesBuilder chart) throws Exception {
        chart.validate();
        Log log = new Log();
        chart.apply(log, null);
        return log.calls;
    }

    @Test
    void sharedNumericXGivesEverySeriesOnePointPerItem() throws Exception {
        ChartSeriesBuilder chart = chart(List.of(1, 2), 3);
        chart.setSharedXExpression(expression(Integer.class, v -> (Integer) v * 10));
        chart.setYExpression(0, expression(Integer.class, v -> (Integer) v + 1));
        chart.setBubbleSizeExpression(0, expression(Double.class, v -> 0.5));
        chart.setBubble(0, true);
        chart.setYExpression(2, expression(Integer.class, v -> -(Integer) v));
        // Slot 1 holds no series: flags 0 and no points. Shared (0x4) numeric (0x2) x gives 0x6.
        assertEquals(List.of("begin [6, 0, 6]", "0:10,2,0.5", "2:10,-1,null", "0:20,3,0.5", "2:20,-2,null", "end"),
                write(chart));

        ChartSeriesBuilder empty = chart(List.of(), 1);
        empty.setXExpression(0, expression(String.class, v -> "q" + v));
        empty.setYExpression(0, expression(Integer.class, v -> 1));
        // A per-series string x is flagged 0x1; a source without items ends empty.
        assertEquals(List.of("begin [1]", "endEmpty"), write(empty));
    }

    @Test
    void inconsistentSeriesExpressionsAreRejected() {
        Aggregator number = expression(Integer.class, v -> 1);
        Aggregator text = expression(String.class, v -> "a");
        String prefix = "A template for chart 'Sales' is not well-formed. ";

        ChartSeriesBuilder none = chart(List.of(), 2);
        assertEquals(prefix + "Found no series with values calculated from expressions.",
                assertThrows(TemplateException.class, none::validate).getMessage());

        ChartSeriesBuilder shared = chart(List.of(), 1);
        shared.setSharedXExpression(number);
        shared.setXExpression(0, number);
        shared.setYExpression(0, number);
        assertEquals(prefix + "An x-value expression defined for the whole chart can not be redefined for an individual series.",
                assertThrows(TemplateException.class, shared::validate).getMessage());
        assertEquals(prefix + "A shared x-value expression can not be defined multiple times for a single chart.",
                assertThrows(TemplateException.class, () -> shared.setSharedXExpression(number)).getMessage());
        assertEquals(prefix + "An y-value expression can not be defined multiple times for a single series.",
                assertThrows(TemplateException.class, () -> shared.setYExpression(0, number)).getMessage());

        ChartSeriesBuilder noX = chart(List.of(), 1);
        noX.setYExpression(0, number);
        assertEquals(prefix + "An x-value expression is not defined for a series.",
                assertThrows(TemplateException.class, noX::validate).getMessage());

        ChartSeriesBuilder noY = chart(List.of(), 1);
        noY.setXExpression(0, number);
        assertEquals(prefix + "An y-value expression is not defined for a series.",
                assertThrows(TemplateException.class, noY::validate).getMessage());
        assertEquals(prefix + "An y-value expression must return a numeric value.",
                assertThrows(TemplateException.class, () -> noY.setYExpression(0, text)).getMessage());

        ChartSeriesBuilder bubble = chart(List.of(), 1);
        bubble.setXExpression(0, number);
        bubble.setYExpression(0, number);
        bubble.setBubble(0, true);
        assertEquals(prefix + "A bubble-size expression is not defined for a bubble series.",
                assertThrows(TemplateException.class, bubble::validate).getMessage());
        bubble.setBubble(0, false);
        bubble.setBubbleSizeExpression(0, number);
        assertEquals(prefix + "A bubble-size expression can not be defined for a non-bubble series.",
                assertThrows(TemplateException.class, bubble::validate).getMessage());

        ChartSeriesBuilder scatter = chart(List.of(), 1);
        scatter.setSharedXExpression(text);
        scatter.setYExpression(0, number);
        scatter.setScatter(0, true);
        assertEquals(prefix + "An x-value expression for a scatter series must return a numeric value.",
                assertThrows(TemplateException.class, scatter::validate).getMessage());
    }
}
