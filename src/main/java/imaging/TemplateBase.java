package imaging;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builds the tag tree of a template while a subclass reads its tags: foreach blocks, if/elseif/else
 * chains, expression and image tags and chart loops. Positions are the objects the printer returns
 * for each tag; expressions are read through the expression factory straight from the cursor.
 */
abstract class TemplateBase implements Parser
{
    private ExpressionFactory factory;
    private Printer printer;
    private CursorSource source;
    private EmptyWriter root;
    private ParentTerm current;
    private ChartSeriesBuilder chart;
    /** Tag start positions removed with their tag, mapped to what took their place. */
    private Map moved = new IdentityHashMap();

    private CharacterInfo reader = new CharacterInfo()
    {
        @Override
        public boolean isBreakable()
        {
            // Advances the shared cursor, so the expression factory consumes the expression's
            // characters from the template itself.
            return source.moveNext();
        }

        @Override
        public char getCharacter()
        {
            return source.current();
        }
    };

    @Override
    public WritableNode parse(ExpressionFactory factory, Options options, Printer printer) throws Exception
    {
        this.factory = factory;
        this.printer = printer;
        this.source = options.getSource();
        root = new EmptyWriter();
        current = root;
        parse();
        // A chart loop may stay open to the end of input. It is closed here, and this fails if an
        // if inside it is still open.
        if (isChartForEachActive())
        {
            completeBlock();
            endChartForEach();
        }
        // Anything else still open is an unclosed block; the message names foreach for a loop and
        // if otherwise.
        if (current != root)
            throw new TemplateException(StringUtils2.format("Tag '{0}' is not closed.", new Object[]{current instanceof MapModifier ? "foreach" : "if"}));
        // Runs last, once every removed start has its replacement recorded.
        root.relink(moved);
        return root;
    }

    protected abstract void parse() throws Exception;

    /** The character that ends an expression inside a tag. */
    protected abstract char expressionEnd();

    /** Turns an expression error message into the message of the template error. */
    protected abstract String parse(String message);

    protected CursorSource source()
    {
        return source;
    }

    protected Printer evaluator()
    {
        return printer;
    }

    protected Aggregator parseExpression()
    {
        try
        {
            return factory.createOperator(reader, expressionEnd());
        }
        catch (IllegalStateException e)
        {
            // Expression errors surface as template errors, with the message reworded by the
            // subclass.
            throw new TemplateException(parse(e.getMessage()));
        }
    }

    /** Reads the "item in items" form of a loop; its item variable stays in scope until the loop ends. */
    protected Pair2 expressionOrNull()
    {
        try
        {
            return factory.createOperatorPair(reader, expressionEnd());
        }
        catch (IllegalStateException e)
        {
            throw new TemplateException(parse(e.getMessage()));
        }
    }

    /** What the printer left in place of a removed tag start now stands for it. */
    protected void setResult(Object start, Object result)
    {
        moved.put(start, result);
    }

    protected void addExpression(Object key, Object value, Aggregator expression, String format, boolean overwrite)
    {
        current.add(new ReferenceWriter(key, value, expression, format, overwrite));
    }

    protected void addImage(Object key, Object value, Aggregator expression)
    {
        current.add(new ImageDataWriter2(key, value, expression));
    }

    protected void beginForEach(Object start, Pair2 loop)
    {
        open(new MapModifier(current, loop), start);
    }

    protected void endForEach(Object end)
    {
        if (!(current instanceof MapModifier))
            throw unexpectedClosing("foreach");
        close(end);
        // Drops the loop variable from the factory's scope once its block is closed.
        factory.reset();
    }

    /** Fails while an if started inside the block being closed is still open. */
    protected void completeBlock()
    {
        if (current instanceof Conditional || current instanceof Branch)
            throw new TemplateException(StringUtils2.format("Tag '{0}' is not closed.", new Object[]{"if"}));
    }

    protected void openConditional(Object start)
    {
        open(new Conditional(current), start);
    }

    protected void addBranch(Object start, Aggregator condition)
    {
        // Allowed only directly inside an open chain that has no else yet. A previous branch must
        // therefore be closed first, and nothing may follow else.
        if (!(current instanceof Conditional) || ((Conditional) current).hasElse())
            throw new TemplateException(StringUtils2.format("Tag '{0}' is unexpected here.", new Object[]{condition != null ? "elseif" : "else"}));
        open(new Branch(current, condition), start);
    }

    protected void closeBranch(Object end)
    {
        if (!(current instanceof Branch))
            throw unexpectedClosing("if");
        close(end);
    }

    protected void endConditional(Object end)
    {
        if (!(current instanceof Conditional))
            throw unexpectedClosing("if");
        close(end);
    }

    private void open(ParentTerm term, Object start)
    {
        term.setStart(start);
        current.add(term);
        current = term;
    }

    /** The block content must lie where the printer can copy or remove it. */
    private void close(Object end)
    {
        current.setEnd(end);
        // The printer may have removed the start in the meantime; follow looks up what stands for
        // it now.
        Object start = ParentTerm.follow(moved, current.getStart());
        if (!printer.canProcess(start, end))
        {
            String error = printer.getRangeError(start, end);
            // A range the printer cannot process is still accepted when it gives no error message.
            if (error != null)
                throw new TemplateException(error);
        }
        // Returns to the enclosing block that was passed to the term's constructor.
        current = current.getNext();
    }

    private static TemplateException unexpectedClosing(String tag)
    {
        return new TemplateException(StringUtils2.format("Closing tag '{0}' has no matching opening tag.", new Object[]{tag}));
    }

    protected boolean isChartForEachActive()
    {
        return chart != null;
    }

    protected void beginChartForEach(Object key, Object value, Pair2 loop, String chartName, int seriesCount)
    {
        // The builder joins the current block's children and is also kept here for the set calls
        // until endChartForEach.
        chart = new ChartSeriesBuilder(key, value, loop, chartName, seriesCount);
        current.add(chart);
    }

    protected void endChartForEach()
    {
        // Checked before the builder is dropped and the loop scope is reset.
        chart.validate();
        chart = null;
        factory.reset();
    }

    protected void setTitleX(Aggregator expression)
    {
        chart.setSharedXExpression(expression);
    }

    protected void setSeriesX(int seriesIndex, Aggregator expression)
    {
        chart.setXExpression(seriesIndex, expression);
    }

    protected void setSeriesY(int seriesIndex, Aggregator expression)
    {
        chart.setYExpression(seriesIndex, expression);
    }

    protected void setSeriesSize(int seriesIndex, Aggregator expression)
    {
        chart.setBubbleSizeExpression(seriesIndex, expression);
    }

    protected void addSeries(int seriesIndex, boolean bubble, boolean scatter)
    {
        chart.setBubble(seriesIndex, bubble);
        chart.setScatter(seriesIndex, scatter);
    }

    /** An if/elseif/else chain: the first branch whose condition holds is kept, the others are removed. */
    private static class Conditional extends ParentTerm
    {
        Conditional(ParentTerm next)
        {
            super(next);
        }

        boolean hasElse()
        {
            return !getChildren().isEmpty() && ((Branch) getChildren().get(getChildren().size() - 1)).condition == null;
        }

        @Override
        protected void write(Printer printer, Object start, Object end, Map tempStore) throws Exception
        {
            boolean taken = false;
            for (Object child : getChildren())
            {
                Branch branch = (Branch) child;
                // Only the first branch that holds is applied. Later ones are removed even if
                // their conditions hold, and else always holds.
                if (!taken && branch.holds())
                {
                    taken = true;
                    branch.apply(printer, tempStore);
                }
                else
                    branch.remove(printer, tempStore);
            }
        }
    }

    /** One branch of a chain; a null condition is the else branch. */
    private static class Branch extends ParentTerm
    {
        private Aggregator condition;

        Branch(ParentTerm next, Aggregator condition)
        {
            super(next);
            this.condition = condition;
        }

        boolean holds() throws Exception
        {
            if (condition == null)
                return true;
            Object value = condition.evaluate();
            // Any result that is not a Boolean, null included, is a template error.
            if (!(value instanceof Boolean))
                throw new TemplateException("A conditional expression must return a Boolean value.");
            return ((Boolean) value).booleanValue();
        }

        void remove(Printer printer, Map tempStore) throws Exception
        {
            Object start = locate(getStart(), tempStore);
            Object end = locate(getEnd(), tempStore);
            if (!printer.canProcess(start, end))
                printer.applyOperation(start, end, 0);
        }

        @Override
        protected void write(Printer printer, Object start, Object end, Map tempStore) throws Exception
        {
            evaluateChildren(printer, tempStore);
        }
    }
}
