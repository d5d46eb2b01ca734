/*
 * Runs a template against an object. Each process call builds a new template parser and expression
 * parser, registers the shared settings with the object and name, adds the default functions, then
 * parses and writes the result to the printer.
 */
package imaging;

public class Processor {
    private TypeSet settings;
    /**
     * Static and volatile, so one value is shared by all instances and a change is visible across
     * threads.
     */
    private static volatile boolean enabled = true;

    public Processor() {
        settings = new TypeSet();
    }

    public void process(String s, Object o, Options q, Printer v) throws Exception {
        processWith(s, o, new TemplateParser(), new ExpressionParser(), q, v);
    }

    private void processWith(String s, Object o, Parser y, ExpressionFactory sk1, Options q, Printer v) throws Exception {
        sk1.register(settings, o, s);
        sk1.getContext().getExpressionBuilder().addFunctions(Defaults.ALL);
        y.parse(sk1, q, v).write(v);
    }

    public TypeSet getSettings() {
        return settings;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Processor.enabled = enabled;
    }
}
