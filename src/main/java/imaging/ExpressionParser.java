package imaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

class ExpressionParser extends ExpressionParserBase{

    ExpressionParser() {
    }

    private static final int EOI = 1;
    private static final int NAME = 2;
    private static final int STRING = 3;
    private static final int NUMBER_REAL_D = 4;
    private static final int BANG = 5;
    private static final int PERCENT = 6;
    private static final int AND = 7;
    private static final int OPEN_PARENTHESIS = 8;
    private static final int CLOSE_PARENTHESIS = 9;
    private static final int STAR = 10;
    private static final int PLUS = 11;
    private static final int COMMA = 12;
    private static final int MINUS = 13;
    private static final int DOT = 14;
    private static final int SLASH = 15;
    private static final int COLON = 16;
    private static final int LESS_THAN = 17;
    private static final int EQUALS = 18;
    private static final int GREATER_THAN = 19;
    private static final int QUESTION = 20;
    private static final int OPEN_BRACKET = 21;
    private static final int CLOSE_BRACKET = 22;
    private static final int LINE = 23;
    private static final int NOT_EQUAL = 24;
    private static final int AND2 = 25;
    private static final int LESS_OR_EQUAL = 26;
    private static final int EQUAL = 27;
    private static final int GREATER_OR_EQUAL = 28;
    private static final int OR2 = 29;
    private static final int LAMBDA = 30;
    private static final int OPEN_BRACE = 31;
    private static final int CLOSE_BRACE = 32;
    private static final int SINGLE_QUOTE = 33;
    private static final int NUMBER_REAL = 34;
    private static final int SPECIAL = 35;
    private static final int CARET = 36;
    private static final int TILDE = 37;
    private static final int SHIFT_LEFT = 38;
    private static final int SHIFT_RIGHT = 39;
    private static final int NULL_COALESCE = 40;

    private static final int NUMBER = 0x00010000;
    private static final int HEX = 0x00020000;
    private static final int LONG = 0x00040000;
    private static final int UNSIGNED = 0x00080000;

    // node kinds reported by ValueExpression.getArity()
    private static final int MEMBER_ACCESS_NODE = 19;
    private static final int PARAMETER_NODE = 29;

    private int tokenType;
    private String tokenText;
    private LinkedList pushedBack;

    private static ValueExpression trueConstant = ConstantNode.of(Boolean.valueOf(true));
    private static ValueExpression falseConstant = ConstantNode.of(Boolean.valueOf(false));
    private static ValueExpression nullConstant = ConstantNode.NULL;

    @Override
    protected Aggregator parseExpression() {
        checkNotEmpty();

        ValueExpression result = parseTernary();
        checkEndOfInput();
        return result;
    }

    private void checkNotEmpty() {
        skipWhitespace();

        if(peekChar() == getLastChar())
            throw new ExpressionException("An expression can not be empty.");

        advance();
    }

    private void checkEndOfInput() {
        if(tokenType == EOI) return;

        if(tokenText.length() == 1 && tokenText.charAt(0) == getLastChar()) return;

        throw new ExpressionException("Unexpected end of expression.");
    }

    private ValueExpression parseTernary() {
        ValueExpression expr = parseNullCoalesce();
        if(tokenType == QUESTION) {
            advance();
            ValueExpression whenTrue = parseTernary();
            expect(COLON, "Colon is expected.");

            advance();
            expr = TernaryOperation.create(expr, whenTrue, parseTernary(), getContext());
        }
        return expr;
    }

    private ValueExpression parseNullCoalesce() {
        ValueExpression expr = parseOr();
        if(tokenType == NULL_COALESCE) {
            advance();
            expr = BinaryExpression.cast(expr, parseNullCoalesce(), getContext());
        }
        return expr;
    }

    private ValueExpression parseOr() {
        ValueExpression expr = parseAnd();
        while(tokenType == OR2) {
            advance();
            expr = BinaryExpression.conditionalOr(expr, parseAnd(), getContext());
        }
        return expr;
    }

    private ValueExpression parseAnd() {
        ValueExpression expr = parseBitwiseOr();
        while(tokenType == AND2) {
            advance();
            expr = BinaryExpression.conditionalAnd(expr, parseBitwiseOr(), getContext());
        }
        return expr;
    }

    private ValueExpression parseBitwiseOr() {
        ValueExpression expr = parseBitwiseXor();
        while(tokenType == LINE) {
            advance();
            expr = BinaryExpression.bitwiseOr(expr, parseBitwiseXor(), getContext());
        }
        return expr;
    }

    private ValueExpression parseBitwiseXor() {
        ValueExpression expr = parseBitwiseAnd();
        while(tokenType == CARET) {
            advance();
            expr = BinaryExpression.bitwiseXor(expr, parseBitwiseAnd(), getContext());
        }
        return expr;
    }

    private ValueExpression parseBitwiseAnd() {
        ValueExpression expr = parseEquality();
        while(tokenType == AND) {
            advance();
            expr = BinaryExpression.bitwiseAnd(expr, parseEquality(), getContext());
        }
        return expr;
    }

    private ValueExpression parseEquality() {
        ValueExpression expr = parseRelational();
        for(; ;) {
            int op;

            switch(tokenType) {
                case EQUAL:
                    op = EQUAL;
                    break;
                case NOT_EQUAL:
                    op = NOT_EQUAL;
                    break;
                default:
                    return expr;
            }

            advance();
            ValueExpression right = parseRelational();
            switch(op) {
                case NOT_EQUAL:
                    expr = BinaryExpression.notEqual(expr, right, getContext());
                    break;
                case EQUAL:
                    expr = BinaryExpression.equal(expr, right, getContext());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    private ValueExpression parseRelational() {
        ValueExpression expr = parseShift();
        for(; ;) {
            int op;

            switch(tokenType) {
                case LESS_THAN:
                    op = LESS_THAN;
                    break;
                case GREATER_THAN:
                    op = GREATER_THAN;
                    break;
                case LESS_OR_EQUAL:
                    op = LESS_OR_EQUAL;
                    break;
                case GREATER_OR_EQUAL:
                    op = GREATER_OR_EQUAL;
                    break;
                default:
                    return expr;
            }

            advance();
            ValueExpression right = parseShift();
            switch(op) {
                case LESS_THAN:
                    expr = BinaryExpression.lessThan(expr, right, getContext());
                    break;
                case GREATER_THAN:
                    expr = BinaryExpression.greaterThan(expr, right, getContext());
                    break;
                case LESS_OR_EQUAL:
                    expr = BinaryExpression.lessOrEqual(expr, right, getContext());
                    break;
                case GREATER_OR_EQUAL:
                    expr = BinaryExpression.greaterOrEqual(expr, right, getContext());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    private ValueExpression parseShift() {
        ValueExpression expr = parseAdditive();
        for(; ;) {
            int op;

            switch(tokenType) {
                case SHIFT_LEFT:
                    op = SHIFT_LEFT;
                    break;
                case SHIFT_RIGHT:
                    op = SHIFT_RIGHT;
                    break;
                default:
                    return expr;
            }

            advance();
            ValueExpression right = parseAdditive();
            switch(op) {
                case SHIFT_LEFT:
                    expr = BinaryExpression.shiftLeft(expr, right, getContext());
                    break;
                case SHIFT_RIGHT:
                    expr = BinaryExpression.shiftRight(expr, right, getContext());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    private ValueExpression parseAdditive() {
        ValueExpression expr = parseMultiplicative();
        for(; ;) {
            int op;

            switch(tokenType) {
                case PLUS:
                    op = PLUS;
                    break;
                case MINUS:
                    op = MINUS;
                    break;
                default:
                    return expr;
            }

            advance();
            ValueExpression right = parseMultiplicative();
            switch(op) {
                case PLUS:
                    expr = BinaryExpression.add(expr, right, getContext());
                    break;
                case MINUS:
                    expr = BinaryExpression.subtract(expr, right, getContext());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    private ValueExpression parseMultiplicative() {
        ValueExpression expr = parseUnary();
        for(; ;) {
            int op;

            switch(tokenType) {
                case STAR:
                    op = STAR;
                    break;
                case SLASH:
                    op = SLASH;
                    break;
                case PERCENT:
                    op = PERCENT;
                    break;
                default:
                    return expr;
            }

            advance();
            ValueExpression right = parseUnary();
            switch(op) {
                case STAR:
                    expr = BinaryExpression.multiply(expr, right, getContext());
                    break;
                case SLASH:
                    expr = BinaryExpression.divide(expr, right, getContext());
                    break;
                case PERCENT:
                    expr = BinaryExpression.remainder(expr, right, getContext());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    private ValueExpression parseUnary() {
        ValueExpression expr;
        switch(tokenType) {
            case MINUS:
            case BANG:
            case TILDE:
                break;
            default:
                return parseMemberChain();
        }

        int op = tokenType;
        advance();
        ValueExpression operand = parseUnary();

        switch(op) {
            case MINUS:
                expr = UnaryExpression.createNegate(operand, getContext());
                break;
            case BANG:
                expr = UnaryExpression.createNot(operand, getContext());
                break;
            case TILDE:
                expr = UnaryExpression.createOnesComplement(operand, getContext());
                break;
            default:
                throw new IllegalStateException();
        }

        return expr;
    }

    private ValueExpression parseMemberChain() {
        ValueExpression expr = parsePrimary();
        for(; ;) {
            if(tokenType == DOT) {
                advance();
                expr = parseMemberAccess(null, expr);
            } else if(tokenType == OPEN_BRACKET) {
                expr = parseIndexer(expr);
            } else {
                return expr;
            }
        }
    }

    private ValueExpression parsePrimary() {
        ValueExpression expr;
        switch(tokenType) {
            case NAME:
                expr = parseIdentifier();
                break;
            case STRING:
                expr = parseStringLiteral();
                break;
            case SINGLE_QUOTE:
                expr = parseCharLiteral();
                break;
            case OPEN_PARENTHESIS:
                expr = parseParenthesized();
                break;
            case NUMBER_REAL:
                expr = parseFloatLiteral();
                break;
            case NUMBER_REAL_D:
                expr = parseDoubleLiteral();
                break;
            default:
                if((tokenType & NUMBER) != 0) {
                    expr = parseIntegerLiteral();
                } else {
                    throw new ExpressionException("An expression is expected.");
                }
        }
        return expr;
    }

    private ValueExpression parseStringLiteral() {
        return constantOf(tokenText);
    }

    private ValueExpression parseCharLiteral() {
        return constantOf(Character.valueOf(tokenText.charAt(0)));
    }

    private ValueExpression parseFloatLiteral() {
        float value = NumberFormat2.parseLocalFloat(tokenText);
        if(Float.isNaN(value)) throwInvalidLiteral(float.class);
        return constantOf(Float.valueOf(value));
    }

    private ValueExpression parseDoubleLiteral() {
        double value = NumberFormat2.parseLocalDouble(tokenText);
        if(Double.isNaN(value)) throwInvalidLiteral(double.class);
        return constantOf(Double.valueOf(value));
    }

    private ValueExpression parseIntegerLiteral() {
        return parseNumber((tokenType & HEX) != 0, (tokenType & LONG) != 0);
    }

    private ValueExpression parseNumber(boolean hex, boolean forceLong) {
        long value = 0L;
        try {
            value = hex ? NumberFormat2.parseHexLong(tokenText) : NumberFormat2.parseTrimmedLong(tokenText);
        } catch(Exception ex) {
            throwInvalidLiteral(long.class);
        }

        if(!forceLong && value <= Integer.MAX_VALUE) {
            return constantOf(Integer.valueOf((int)value));
        } else {
            return constantOf(Long.valueOf(value));
        }
    }

    private ValueExpression constantOf(Object constant) {
        return consumeAndReturn(ConstantNode.of(constant));
    }

    private void throwInvalidLiteral(Class type) {
        throw new ExpressionException(StringUtils2.format("Literal '{0}' does not represent a valid {1} value.", new Object[] { tokenText, type }));
    }

    private ValueExpression parseParenthesized() {
        advance();

        if(tokenType == NAME) {
            Class type = findType(tokenText);
            if(type != null) {
                LinkedList list = newTokenList();
                type = consumeType(type, list);

                if(tokenType == CLOSE_PARENTHESIS) {
                    advance();
                    return UnaryExpression.createConversion(parseUnary(), type, getContext());
                } else {
                    pushBack(list);
                }
            }
        }

        ValueExpression expr = parseTernary();
        expect(CLOSE_PARENTHESIS, "Closing parenthesis or operator is expected.");
        return consumeAndReturn(expr);
    }

    private LinkedList newTokenList() {
        LinkedList list = new LinkedList();
        addToken(list);
        return list;
    }

    private void addToken(LinkedList list) {
        list.addLast(new ExpressionToken(tokenType, tokenText));
    }

    private void pushBack(LinkedList list) {
        if(pushedBack != null) {
            while(pushedBack.size() != 0) {
                list.addLast(pushedBack.removeFirst());
            }
        }

        pushedBack = list;
        advance();
    }

    private ValueExpression parseIdentifier() {
        IterationVariable iterVar = findParameter(tokenText);
        if(iterVar != null) {
            return consumeAndReturn(iterVar);
        }

        Class type = findType(tokenText);
        if(type != null) {
            return parseStaticMember(type);
        }

        switch(KEYWORDS.indexOf(tokenText)) {
            case 0:
                return consumeAndReturn(trueConstant);
            case 1:
                return consumeAndReturn(falseConstant);
            case 2:
                return consumeAndReturn(nullConstant);
            case 3:
                return parseNewExpression();
            default:
                if(isKeyword(tokenText)) {
                    throw new ExpressionException(StringUtils2.format("Illegal usage of keyword '{0}'.", new Object[] { tokenText }));
                } else {
                    return parseMemberAccess(null, currentParameter());
                }
        }
    }

    private ValueExpression consumeAndReturn(ValueExpression expr) {
        advance();
        return expr;
    }

    private ValueExpression parseNewExpression() {
        ConstructorInvocation ctor = null;
        Class type = null;

        advance();

        if(tokenType == NAME) {
            type = parseTypeName();

            if(tokenType == OPEN_PARENTHESIS) {
                ctor = ConstructorInvocation.create(type, parseArguments(null), getContext());
            }
        }

        if(ctor == null) {
            if(tokenType != OPEN_BRACE) {
                throw new ExpressionException(type != null ? "An argument list or object initializer is expected." : "An anonymous object initializer is expected.");
            }

            if(type == null) {
                type = ObjectArrayKey.class;
            }

            ctor = ConstructorInvocation.create(type, ValueExpression.EMPTY, getContext());
        }

        if(tokenType == OPEN_BRACE) {
            return ValidatedExpression.create(ctor, parseObjectInitializer(ctor));
        } else {
            return ctor;
        }
    }

    private Class parseTypeName() {
        Class type = null;

        if(tokenType == NAME) {
            type = findType(tokenText);
        }

        if(type == null) {
            throw new ExpressionException("A type identifier is expected.");
        }

        return consumeType(type, null);
    }

    private MemberAssignment[] parseObjectInitializer(ValueExpression owner) {
        advance();
        MemberAssignment[] initializers = tokenType != CLOSE_BRACE ? parseMemberInitializers(owner) : MemberAssignment.EMPTY;
        expect(CLOSE_BRACE, "Closing brace or comma is expected.");
        advance();
        return initializers;
    }

    private MemberAssignment[] parseMemberInitializers(ValueExpression owner) {
        ArrayList list = new ArrayList();
        for(; ;) {
            String name = null;
            ValueExpression value = null;

            if(tokenType == NAME) {
                name = tokenText;

                LinkedList list1 = newTokenList();
                consumeToken(list1);

                if(tokenType == EQUALS) {
                    advance();
                    value = parseTernary();
                } else {
                    pushBack(list1);
                }
            }

            if(value == null) {
                if(owner.getType() != ObjectArrayKey.class) {
                    throw new ExpressionException("A member initializer is expected.");
                }

                value = parseTernary();
                name = memberNameOf(value);
            }

            ListUtils.addAndGetIndex(list, MemberAssignment.create(owner, name, getContext(), value));

            if(tokenType == COMMA) {
                advance();
            } else {
                break;
            }
        }

        return (MemberAssignment[])ListUtils.toTypedArray(list, MemberAssignment.class);
    }

    private static String memberNameOf(ValueExpression expr) {
        if(expr.getArity() == MEMBER_ACCESS_NODE) {
            return ((MemberAccessExpression)expr).getMemberName();
        } else if(expr.getArity() == PARAMETER_NODE) {
            return ((IterationVariable)expr).getName();
        } else {
            throw new ExpressionException("An anonymous type member declarator is expected.");
        }
    }

    private ValueExpression parseStaticMember(Class type) {
        type = consumeType(type, null);
        expect(DOT, "Dot is expected.");

        advance();
        return parseMemberAccess(type, null);
    }

    private Class consumeType(Class type, LinkedList list) {
        consumeToken(list);
        return type;
    }

    private ValueExpression parseMemberAccess(Class type, ValueExpression owner) {
        if(owner != null) {
            type = owner.getType();
        }

        String name = tokenText;

        advance();

        if(tokenType == OPEN_PARENTHESIS) {
            ValueExpression params[] = parseArguments(owner);
            return owner != null ? MethodCallExpression.resolve(owner, name, params, getContext()) : MethodCallExpression.resolveStatic(type, name, params, getContext());
        } else {
            return owner != null ? MemberAccessExpression.create(owner, name, getContext()) : MemberAccessExpression.createStatic(type, name, getContext());
        }
    }

    private ValueExpression[] parseArguments(ValueExpression owner) {
        advance();
        ValueExpression params[] = tokenType != CLOSE_PARENTHESIS ? parseArgumentList(owner) : ValueExpression.EMPTY;
        expect(CLOSE_PARENTHESIS, "Closing parenthesis or comma is expected.");
        advance();
        return params;
    }

    private ValueExpression[] parseArgumentList(ValueExpression owner) {
        ArrayList list = new ArrayList();
        for(; ;) {
            ValueExpression expr = null;

            if(owner != null) {
                expr = tryParseLambda(owner);
            }

            if(expr == null) {
                expr = parseTernary();
            }

            ListUtils.addAndGetIndex(list, expr);

            if(tokenType == COMMA) {
                advance();
            } else {
                break;
            }
        }

        return (ValueExpression[])ListUtils.toTypedArray(list, ValueExpression.class);
    }

    private ValueExpression tryParseLambda(ValueExpression owner) {
        if(tokenType == OPEN_PARENTHESIS) {
            LinkedList list = newTokenList();
            consumeToken(list);

            if(tokenType == NAME) {
                Class type = findType(tokenText);
                if(type != null) {
                    type = consumeType(type, list);

                    if(isLambdaAhead()) {
                        return parseLambdaParams(owner, type);
                    }

                } else if(isLambdaAhead()) {
                    consumeToken(list);

                    boolean lambdaDeclAhead = tokenType == COMMA;
                    if(tokenType == CLOSE_PARENTHESIS) {
                        consumeToken(list);
                        lambdaDeclAhead = tokenType == LAMBDA;
                    }

                    if(lambdaDeclAhead) {
                        pushBack(list);
                        advance();
                        return parseLambdaParams(owner, null);
                    }
                }
            }

            pushBack(list);
        } else if(isLambdaAhead()) {
            String name = tokenText;
            LinkedList list = newTokenList();
            consumeToken(list);

            if(tokenType == LAMBDA) {
                return parseSingleLambda(owner, name);
            }

            pushBack(list);
        }

        return null;
    }

    private boolean isLambdaAhead() {
        return tokenType == NAME && isIdentifier(tokenText);
    }

    private ValueExpression parseLambdaParams(ValueExpression owner, Class type) {
        ArrayList list = new ArrayList();
        addLambdaParam(owner, type, list);
        advance();

        boolean typed = type != null;
        while(tokenType == COMMA) {
            advance();

            type = null;
            if(typed) {
                type = parseTypeName();
            }

            expect(NAME, "A parameter name is expected.");
            addLambdaParam(owner, type, list);
            advance();
        }

        expect(CLOSE_PARENTHESIS, "Closing parenthesis or comma is expected.");
        advance();

        expect(LAMBDA, "Lambda operator is expected.");
        advance();

        ValueExpression body = parseTernary();

        for(Iterator iterator = list.iterator(); iterator.hasNext(); removeParameter((IterationVariable)iterator.next())) { }

        return ConstantNode.of(new AggregateSpec(body, (IterationVariable[])ListUtils.toTypedArray(list, IterationVariable.class)));
    }

    private ValueExpression parseSingleLambda(ValueExpression owner, String name) {
        IterationVariable iterVar = createLambdaParam(owner, null, name);

        advance();
        ValueExpression body = parseTernary();

        removeParameter(iterVar);
        return ConstantNode.of(new AggregateSpec(body, new IterationVariable[] { iterVar}));
    }

    private void addLambdaParam(ValueExpression owner, Class type, ArrayList list) {
        ListUtils.addAndGetIndex(list, createLambdaParam(owner, type, tokenText));
    }

    private IterationVariable createLambdaParam(ValueExpression owner, Class type, String name) {
        IterationVariable iterVar = IterationVariable.fromExpression(owner, type, name, getContext());
        registerParameter(iterVar);
        return iterVar;
    }

    private ValueExpression parseIndexer(ValueExpression expr) {
        advance();
        ValueExpression arguments[] = parseArgumentList(null);
        expect(CLOSE_BRACKET, "Closing bracket or comma is expected.");

        advance();

        if(expr.getType().isArray()) {
            if(arguments.length != 1) {
                throw new ExpressionException("Indexing of multi-dimensional arrays is not supported.");
            } else {
                return BinaryExpression.arrayAccess(expr, arguments[0], getContext());
            }
        } else {
            return IndexerExpression.create(expr, arguments, getContext());
        }
    }

    @Override
    protected Pair2 parseLambda() {
        checkNotEmpty();

        Class type = null;
        if(tokenType == NAME) {
            type = findType(tokenText);
            if(type != null) {
                advance();
            }
        }

        String name = null;
        if(isLambdaAhead()) {
            name = tokenText;
            advance();
        }

        if(tokenType == NAME && StringUtils2.equals(tokenText, "in")) {
            advance();
            ValueExpression source = parseTernary();

            checkEndOfInput();
            return ObjectBinding.create(source, type, name, getContext());
        } else {
            throw new ExpressionException(StringUtils2.format("Keyword '{0}' is expected.", new Object[] { "in" }));
        }
    }

    private void consumeToken(LinkedList list) {
        advance();
        if(list != null) {
            addToken(list);
        }
    }

    private void advance() {
        if(pushedBack != null) {
            // replay tokens saved during lookahead before reading new input
            ExpressionToken token = (ExpressionToken)pushedBack.removeFirst();
            if(pushedBack.size() == 0) {
                pushedBack = null;
            }

            setFromToken(token);
        } else {
            skipWhitespace();

            if(matchSingle('%', PERCENT)) return;
            if(matchSingle('(', OPEN_PARENTHESIS)) return;
            if(matchSingle(')', CLOSE_PARENTHESIS)) return;
            if(matchSingle('*', STAR)) return;
            if(matchSingle('+', PLUS)) return;
            if(matchSingle(',', COMMA)) return;
            if(matchSingle('-', MINUS)) return;
            if(matchSingle('/', SLASH)) return;
            if(matchSingle(':', COLON)) return;
            if(matchSingle('[', OPEN_BRACKET)) return;
            if(matchSingle(']', CLOSE_BRACKET)) return;
            if(matchSingle('{', OPEN_BRACE)) return;
            if(matchSingle('}', CLOSE_BRACE)) return;
            if(matchSingle('^', CARET)) return;
            if(matchSingle('~', TILDE)) return;
            
            if(matchDouble('?', '?', NULL_COALESCE, QUESTION)) return;
            if(matchDouble('&', '&', AND2, AND)) return;
            if(matchDouble('|', '|', OR2, LINE)) return;
            if(matchDouble('!', '=', NOT_EQUAL, BANG)) return;
            if(matchTriple('<', '=', '<', LESS_OR_EQUAL, SHIFT_LEFT, LESS_THAN)) return;
            if(matchTriple('>', '=', '>', GREATER_OR_EQUAL, SHIFT_RIGHT, GREATER_THAN)) return;
            if(matchTriple('=', '=', '>', EQUAL, LAMBDA, EQUALS)) return;
            if(parseDot()) return;
            if(parseNumberStart()) return;
            if(parseQuotedLiteral()) return;
            if(readVerbatimString()) return;

            if(parseName()) return;
            if(parseEndOfInput()) return;

            throw new ExpressionException(StringUtils2.format("Character '{0}' was unexpected at this position.", new Object[] { Character.valueOf(peekChar()) }));
        }
    }

    private void skipWhitespace() {
        for(; CharClass.isWhitespace(peekChar()); appendNextChar()) { }
    }

    private void setFromToken(ExpressionToken token) {
        setToken(token.getType(), token.getText());
    }

    private void setToken(int type, String text) {
        tokenType = type;
        tokenText = text;
    }

    private void setCharToken(int type, char ch) {
        setToken(type, Character.toString(ch));
    }

    private void setDoubleCharToken(int type, char ch1, char ch2) {
        setToken(type, new String(new char[] { ch1, ch2 }));
    }

    private boolean matchSingle(char ch, int type) {
        if(peekChar() == ch) {
            appendNextChar();
            setCharToken(type, ch);
            return true;
        } else {
            return false;
        }
    }

    private boolean matchDouble(char ch1, char ch2, int onSuccess, int onFailure) {
        if(peekChar() == ch1) {
            appendNextChar();
            if(peekChar() == ch2) {
                appendNextChar();
                setDoubleCharToken(onSuccess, ch1, ch2);
            } else {
                setCharToken(onFailure, ch1);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean matchTriple(char ch1, char ch2, char ch3, int onSuccess2, int onSuccess3, int onFailure) {
        if(peekChar() == ch1) {
            appendNextChar();
            if(peekChar() == ch2) {
                appendNextChar();
                setDoubleCharToken(onSuccess2, ch1, ch2);
            } else if(peekChar() == ch3) {
                appendNextChar();
                setDoubleCharToken(onSuccess3, ch1, ch3);
            } else {
                setCharToken(onFailure, ch1);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean parseDot() {
        if(peekChar() == '.') {
            appendNextChar();

            if(Checks.isDigit(peekChar()))
                setFromToken(readNumber(true));
            else
                setToken(DOT, ".");

            return true;
        } else {
            return false;
        }
    }

    private boolean parseNumberStart() {
        if(Checks.isDigit(peekChar())) {
            setFromToken(readNumber(false));
            return true;
        } else {
            return false;
        }
    }

    private ExpressionToken readNumber(boolean startsWithDot) {
        int flags = 0;
        StringBuilder builder = new StringBuilder();

        boolean isFloat = startsWithDot;
        if(startsWithDot) {
            builder.append('.');
            readDigits(builder, false);
        } else {
            if(peekChar() == '0') {
                appendAndAdvance(builder);

                if(peekChar() == 'x' || peekChar() == 'X') {
                    appendNextChar();
                    requireDigit(true);
                    builder.setLength(0);
                    readDigits(builder, true);

                    int hexType = HEX | readNumberSuffix();
                    return new ExpressionToken(hexType, builder);
                }
            }

            readDigits(builder, false);

            int type = readNumberSuffix();
            if(type != NUMBER) return new ExpressionToken(type, builder);

            if(peekChar() == '.') {
                appendAndAdvance(builder);
                requireDigit(false);
                isFloat = true;
                readDigits(builder, false);
            }
        }

        if(peekChar() == 'e' || peekChar() == 'E') {
            isFloat = true;
            appendAndAdvance(builder);

            if(peekChar() == '+' || peekChar() == '-') {
                appendAndAdvance(builder);
            }

            requireDigit(false);
            readDigits(builder, false);
        }

        if(peekChar() == 'f' || peekChar() == 'F') {
            return makeToken(NUMBER_REAL, builder);
        }

        if(peekChar() == 'd' || peekChar() == 'D') {
            return makeToken(NUMBER_REAL_D, builder);
        }

        if(isExponentMarker(peekChar())) {
            return makeToken(SPECIAL, builder);
        } else {
            int type = isFloat ? NUMBER_REAL_D : NUMBER;
            return new ExpressionToken(type, builder);
        }
    }

    private void readDigits(StringBuilder builder, boolean hex) {
        while(isDigit(hex))
            appendAndAdvance(builder);
    }

    private void requireDigit(boolean hex) {
        if(!isDigit(hex))
            throw new ExpressionException(hex ? "A hexadecimal digit is expected." : "A digit is expected.");
        else
            return;
    }

    private boolean isDigit(boolean hex) {
        return hex ? Checks.isHexDigit(peekChar()) : Checks.isDigit(peekChar());
    }

    private int readNumberSuffix() {
        int flags = NUMBER;

        while(true) {
            if(peekChar() == 'l' || peekChar() == 'L') {
                if((flags & LONG) == 0) {
                    flags |= LONG;
                    appendNextChar();
                    continue;
                } else {
                    break;
                }
            }

            if(isSuffixChar(peekChar()) && (flags & UNSIGNED) == 0) {
                flags |= UNSIGNED;
                appendNextChar();
                continue;
            }

            break;
        }

        return flags;
    }

    private static boolean isSuffixChar(char ch) {
        return false;
    }

    private static boolean isExponentMarker(char ch) {
        return false;
    }

    private ExpressionToken makeToken(int type, StringBuilder builder) {
        ExpressionToken token = new ExpressionToken(type, builder);
        appendNextChar();
        return token;
    }

    private boolean parseQuotedLiteral() {
        int type;
        switch(peekChar()) {
            case '"':
                type = STRING;
                break;
            case '\'':
                type = SINGLE_QUOTE;
                break;
            default:
                return false;
        }

        setToken(type, readQuotedString());
        return true;
    }

    private String readQuotedString() {
        char quote = peekChar();
        appendNextChar();

        StringBuilder builder = new StringBuilder();
        for(; ;) {
            if(peekChar() == '\\') {
                readEscape(builder);
                continue;
            }

            if(peekChar() == quote) break;
            if(isNewline(peekChar())) {
                throw new ExpressionException("Illegal usage of a new line character in a string or char literal.");
            } else {
                appendAndAdvance(builder);
            }
        }

        appendNextChar();
        if(quote == '\'' && builder.length() != 1) {
            throw new ExpressionException(builder.length() == 0 ? "A char literal can not be empty." : "A char literal can not contain more than one character.");
        } else {
            return builder.toString();
        }
    }

    private void readEscape(StringBuilder builder) {
        appendNextChar();
        char ch = peekChar();
        appendNextChar();

        switch(ch) {
            case '\\':
            case '"':
            case '\'':
                builder.append(ch);
                break;
            case '0':
                builder.append('\0');
                break;
            case 'a':
                builder.append('\007');
                break;
            case 'b':
                builder.append('\b');
                break;
            case 'f':
                builder.append('\f');
                break;
            case 'n':
                builder.append('\n');
                break;
            case 'r':
                builder.append('\r');
                break;
            case 't':
                builder.append('\t');
                break;
            case 'v':
                builder.append('\u000B');
                break;
            case 'u':
                readUnicodeEscape(builder, true);
                break;
            case 'U':
                readLongUnicodeEscape(builder);
                break;
            case 'x':
                readUnicodeEscape(builder, false);
                break;
            default:
                throw new ExpressionException(StringUtils2.format("Escape character sequence '\\{0}' is not valid.", new Object[] { Character.valueOf(ch) }));
        }
    }

    private void readUnicodeEscape(StringBuilder builder, boolean strict) {
        char ch = (char)(int)readHexDigits(4, strict);
        builder.append(ch);
    }

    private void readLongUnicodeEscape(StringBuilder builder) {
        long value = readHexDigits(8, true);

        if(value > 0x10ffffL) {
            throw new ExpressionException(StringUtils2.format("'U+{0}' is not a valid UTF-32 code point.", new Object[] { NumberFormat2.formatLongPad8(value) }));
        } else {
            TextBuilders.appendIfNotNull(builder, CodePointUtil.fromCodePoint((int)value));
            return;
        }
    }

    private long readHexDigits(int count, boolean strict) {
        long value = 0L;

        int i;
        for(i = 0; i < count && Checks.isHexDigit(peekChar()); i++) {
            value = (value << 4) + (long)Checks.hexValue(peekChar());
            appendNextChar();
        }

        if((strict || i == 0) && i < count) {
            throw new ExpressionException(StringUtils2.format("'{0}' is not a valid hexadecimal digit.", new Object[] { Character.valueOf(peekChar()) }));
        } else {
            return value;
        }
    }

    private static boolean isNewline(char ch) {
        switch(ch) {
            case '\n':
            case '\r':
            case '\205':
            case '\u2028':
            case '\u2029':
                return true;
            default:
                return false;
        }
    }

    private boolean readVerbatimString() {
        if(peekChar() == '@') {
            appendNextChar();
            if(peekChar() == '"') {
                setToken(STRING, parseVerbatim());
                return true;
            } else {
                throw new ExpressionException("Double quotes are expected.");
            }
        } else {
            return false;
        }
    }

    private String parseVerbatim() {
        appendNextChar();
        StringBuilder builder = new StringBuilder();
        do {
            if(peekChar() == '"') {
                appendNextChar();
                if(peekChar() != '"')
                    break;
            }

            appendAndAdvance(builder);
        } while(true);

        return builder.toString();
    }

    private boolean parseName() {
        if(Checks.isLetter((int)peekChar()) || peekChar() == '_') {
            StringBuilder builder = new StringBuilder();

            do
                appendAndAdvance(builder);
            while(isNamePart());

            setToken(NAME, builder.toString());
            return true;
        } else {
            return false;
        }
    }

    private boolean isNamePart() {
        switch(peekChar()) {
            case '$':
            case '@':
            case '_':
            case '#':
                return true;
        }
        return Checks.isLetterOrDigit((int)peekChar());
    }
    
    private boolean parseEndOfInput() {
        if(peekChar() != getLastChar()) return false;
        
        setToken(EOI, String.valueOf(getLastChar()));
        return true;
    }

    private void appendAndAdvance(StringBuilder builder) {
        builder.append(peekChar());
        appendNextChar();
    }

    private void expect(int type, String message) {
        if(tokenType != type) {
            throw new ExpressionException(message);
        } else {
            return;
        }
    }

    // a token kept for replay after lookahead
    private class ExpressionToken {

        ExpressionToken(int type, StringBuilder builder) {
            this(type, builder.toString());
        }

        ExpressionToken(int type, String text) {
            this.type = type;
            this.text = text;
        }

        int getType() {
            return type;
        }

        String getText() {
            return text;
        }

        private int type;
        private String text;
    }

    @Override
    protected boolean isKeyword(String s) {
        switch(KEYWORDS.indexOf(s)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    private static final AttributeIndex KEYWORDS = new AttributeIndex("true", "false", "null", "new", "in");
}
