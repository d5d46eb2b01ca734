package imaging;

/**
 * Reads a template from the cursor that the options give and builds the tree of its tags, ready to
 * be written to the printer.
 */
interface Parser
{
    WritableNode parse(ExpressionFactory factory, Options options, Printer printer) throws Exception;
}
