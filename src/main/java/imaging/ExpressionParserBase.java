/*
 * Parser base that tracks the names an expression may use: type names (built-ins plus the given
 * classes and their dotted suffixes), a root parameter and a stack of lambda parameters.
 * createOperator and createOperatorPair store the reader and current character, let the subclass
 * parse, and turn an ExpressionException into an IllegalStateException that quotes the text read
 * so far. Each createOperatorPair pushes and registers a lambda parameter, and reset later pops
 * and unregisters it, so these calls must pair up innermost first. currentParameter returns the
 * innermost open parameter or the root.
 */
package imaging;

import java.util.HashMap;

abstract class ExpressionParserBase implements ExpressionFactory
{
    /**
     * Maps a type name to its Class, or to null when the name is ambiguous.
     */
    private HashMap symbols = new HashMap();
    private HashMap parametersByName = new HashMap();

    private ReversedStack stack = new ReversedStack();
    private EvaluationContext scope = new SymbolScope();
    private StringBuilder text = new StringBuilder();
    private IterationVariable rootParameter;
    private CharacterInfo reader;
    private char lastChar;
    private boolean inExpression;

    ExpressionParserBase()
    {
    }

    /**
     * Types go in first so the parameter name is checked against them; a parameter named like a
     * registered type, such as "int", is rejected. Calling this again with the same valid name
     * throws, because the name is then already a parameter.
     */
    @Override
    public void register(Iterable types, Object parameterValue, String parameterName)
    {
        registerTypes(types);
        addParameter(parameterValue, parameterName);
    }

    private void registerTypes(Iterable types)
    {
        registerPrimitiveTypes();

        for (final Object objType : types)
        {
            Class type = (Class) objType;
            String typeName = ArrayAccess.getName(type);
            if (Checks.isValidName(typeName) == false)
                continue;

            // Register the full name and every suffix after a dot.
            int indexOfDot = -1;
            // For "java.lang.String" the passes add "lang.String", then "String", and finally,
            // once no dot is found and the index is -1, the full name. "String" matches the
            // built-in entry for the same class, so it stays unambiguous.
            do
            {
                indexOfDot = typeName.indexOf(46, indexOfDot + 1);
                addType(typeName.substring(indexOfDot + 1), type);
            }
            while (indexOfDot != -1);
        }
    }

    private void registerPrimitiveTypes()
    {
        addType("boolean", Boolean.TYPE);
        addType("byte", Byte.TYPE);
        addType("char", Character.TYPE);
        addType("short", Short.TYPE);
        addType("int", Integer.TYPE);
        addType("float", Float.TYPE);
        addType("long", Long.TYPE);
        addType("double", Double.TYPE);
        addType("Object", Object.class);
        addType("String", String.class);
    }

    // A name registered for two different types is ambiguous and is dropped.
    private void addType(String key, Class type)
    {
        // An ambiguous name is kept with a null type, so later registrations cannot add it back.
        if (symbols.containsKey(key))
        {
            // Classes are compared by identity, so registering the same class again under a name
            // leaves it intact. Because findType returns null for an ambiguous name,
            // isNameAvailable treats that name as free.
            if (symbols.get(key) != type)
                symbols.put(key, null);
        }
        else
            symbols.put(key, type);
    }

    private void addParameter(Object value, String name)
    {
        ContainerTypes.checkDataSource(value);
        Object unwrapped = ContainerTypes.unwrapValue(value);
        Object handle = ContainerTypes.wrapValue(value);
        rootParameter = IterationVariable.fromConstant(handle.getClass(), unwrapped, name);
        rootParameter.setValue(handle);
        registerParameter((NamedParameter) rootParameter);
    }

    private void registerParameter(NamedParameter parameter)
    {
        // A name that fails Checks.isValidName is neither stored nor rejected, so lookups by name
        // never find this parameter.
        if (!Checks.isValidName(parameter.getName()))
            return;

        if (!isNameAvailable(parameter.getName()))
            throw createError(StringUtils2.format("Parameter '{0}' has a name conflict with an existing parameter, type identifier, or keyword.", new Object[]{parameter.getName()}));

        parametersByName.put(parameter.getName(), parameter);
    }

    protected boolean isNameAvailable(String name)
    {
        if (findParameter(name) != null)
            return false;

        if (findType(name) != null)
            return false;

        if (isKeyword(name))
            return false;
        return true;
    }

    protected IterationVariable findParameter(String name)
    {
        return (IterationVariable) parametersByName.get(name);
    }

    protected Class findType(String name)
    {
        return (Class) symbols.get(name);
    }

    protected abstract boolean isKeyword(String name);

    /** A name token that is not a keyword can name a lambda parameter. */
    protected boolean isIdentifier(String name)
    {
        return !isKeyword(name);
    }

    private IllegalStateException createError(String innerMessage)
    {
        String message = innerMessage;
        // Only while a parse is under way does the message quote the collected expression text.
        if (inExpression)
            message = StringUtils2.format("An error has been encountered at the end of expression '{0}'. {1}",
                new Object[]{text, message});
        return new IllegalStateException(message);
    }

    @Override
    public Aggregator createOperator(CharacterInfo reader, char c)
    {
        beginParse(reader, c);
        Aggregator result = null;
        try
        {
            result = parseExpression();
        }
        catch (ExpressionException ex)
        {
            // Subclass parse errors arrive as ExpressionException and leave as
            // IllegalStateException.
            throw createError(ex.getMessage());
        }
        // Clears text and reader so the next parse starts from nothing.
        reset2();
        return result;
    }

    protected abstract Aggregator parseExpression();

    @Override
    public Pair2 createOperatorPair(CharacterInfo reader, char c)
    {
        beginParse(reader, c);
        Pair2 parms = null;
        try
        {
            parms = parseLambda();
        }
        catch (ExpressionException ex)
        {
            throw createError(ex.getMessage());
        }

        // Until reset pops it, this pair's first element is what currentParameter returns.
        stack.push(parms);
        registerParameter(parms.getFirst());
        reset2();
        return parms;
    }

    protected abstract Pair2 parseLambda();

    private void beginParse(CharacterInfo reader, char c)
    {
        this.reader = reader;
        this.lastChar = c;
        text.append(this.reader.getCharacter());
        inExpression = true;
    }

    private void reset2()
    {
        inExpression = false;
        text.setLength(0);
        reader = null;
        // (char)-1 is the same value that appendNextChar treats as the end of input.
        lastChar = (char) -1;
    }

    @Override
    public void reset()
    {
        // Undoes the most recent createOperatorPair by popping its pair and dropping its parameter
        // name.
        Pair2 parms = (Pair2) stack.pop();
        removeParameter(parms.getFirst());
    }

    private void removeParameter(NamedParameter parameter)
    {
        if (Checks.isValidName(parameter.getName()))
            parametersByName.remove(parameter.getName());
    }

    protected void registerParameter(IterationVariable parameter)
    {
        registerParameter((NamedParameter) parameter);
    }

    protected void removeParameter(IterationVariable parameter)
    {
        removeParameter((NamedParameter) parameter);
    }

    @Override
    public Aggregator wrap(Aggregator expression)
    {
        return NumericConverter.create((ValueExpression) expression);
    }

    protected void appendNextChar()
    {
        // A reader that cannot advance, or that reports (char)-1, ends the expression early; the
        // calling create method converts this exception.
        if ((!reader.isBreakable()) || (reader.getCharacter() == (char) -1))
            throw new ExpressionException("Unexpected end of expression.");
        text.append(reader.getCharacter());
    }

    protected IterationVariable currentParameter()
    {
        // With no lambda open, names resolve against the root parameter.
        if (stack.getCount() == 0)
            return rootParameter;
        Pair2 eachParameter = (Pair2) stack.peek();
        return (IterationVariable) eachParameter.getFirst();
    }

    @Override
    public EvaluationContext getContext()
    {
        return scope;
    }

    protected char peekChar()
    {
        return reader.getCharacter();
    }

    protected char getLastChar()
    {
        return lastChar;
    }
}
