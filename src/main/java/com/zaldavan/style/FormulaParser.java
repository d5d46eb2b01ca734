/*
 * Turns formula text into an RPN TokenQueue. tokenize splits the text into operator and operand
 * tokens, and the resolver normalizes that list. toRpn reorders it with an operator stack, and the
 * resolver post-processes the result. A function name followed by parentheses has its arguments
 * read from the text during tokenizing. Each argument becomes a child of the function, as a
 * resolved reference or as a separately compiled formula. A null result at any stage means the
 * text cannot be parsed. Lexer and RPN state live in fields, so parse creates a fresh instance for
 * each call.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.ArrayDeque;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.CharClass;
import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class FormulaParser {
	private StringCursor lexer;

	private ParentRef context;
	private Normalizer resolver;

	/**
	 * output is the final RPN queue. operators holds tokens deferred while afterOperand is set,
	 * and flushOperators moves them to output before the next direct enqueue.
	 */
	private TokenQueue output;
	private TokenQueue operators;
	private ArrayDeque<ParseOperator> operatorStack;
	/**
	 * Set by a grouping operator when none is pending. While it is set, pushOutput defers tokens
	 * into operators, and toRpn rejects the formula if it is still set at the end.
	 */
	private boolean afterOperand;

	private FormulaParser(ParentRef context, Normalizer resolver) {
		this.context = context;
		this.resolver = resolver;
	}

	static TokenQueue parse(ParentRef context, String sourceText,
			Normalizer resolver) throws Exception {
		return new FormulaParser(context, resolver).parseFormula(sourceText);
	}

	private TokenQueue parseFormula(String sourceText) throws Exception {
		ArrayList tokens = tokenize(sourceText);
		if(tokens == null) {
			return null;
		}

		TokenQueue output = toRpn(resolver.normalize(tokens, context));
		if(output == null) {
			return null;
		}

		return resolver.passThrough(output, context);
	}

	private ArrayList tokenize(String sourceText) throws Exception {
		lexer = new StringCursor(sourceText);

		final ArrayList rc = new ArrayList();
		boolean expectingOperand = true;

		while(!lexer.atEnd()) {
			// A leading '=' is skipped only at position 0, and text made up of just "=" is
			// rejected with null.
			if(lexer.getPosition() == 0 && lexer.current() == '=') {
				lexer.advance();
				if(lexer.atEnd())
					return null;
			}

			lexer.skipWhitespace();
			// A backslash ends tokenizing, and everything after it is ignored.
			if(lexer.atEnd() || lexer.current() == '\\') {
				return rc;
			}

			final ParseOperator token = readOperator(expectingOperand);
			if(token != null) {
				ListUtils.addAndGetIndex(rc, token);
				// After a postfix operator, a following '-' is read as binary; after any other
				// operator, it is read as unary.
				expectingOperand = !token.isPostfix();
				continue;
			}

			final Evaluable token2 = readToken();
			if(token2 != null) {
				ListUtils.addAndGetIndex(rc, token2);
				expectingOperand = false;
			}
		}

		return rc;
	}

	private TokenQueue toRpn(ArrayList tokens) {
		output = new TokenQueue();
		operators = new TokenQueue();
		operatorStack = new ArrayDeque<>();
		afterOperand = false;

		if(tokens.size() > 0) {
			final ParseOperator firstOp = Cast.cast(tokens.get(0), ParseOperator.class);
			// Rejects a formula whose first token is an Evaluable operator that is not a prefix
			// operator.
			if(firstOp != null && tokens.get(0) instanceof Evaluable && !firstOp.isPrefix()) {
				return null;
			}
		}

		for(final Object token : tokens) {
			final ParseOperator operator = Cast.cast(token, ParseOperator.class);
			if(operator != null) {
				handleOperator(operator);
			}
			else {
				final Evaluable operand = Cast.cast(token, Evaluable.class);
				if(operand != null) {
					addOperand(operand);
				}
			}
		}

		if(afterOperand) {
			return null;
		}

		// Remaining operators drain to output in stack order, and a leftover operator that is not
		// Evaluable makes the whole parse fail.
		while(operatorStack.size() > 0) {
			final ParseOperator operator = operatorStack.pop();
			if(operator instanceof Evaluable) {
				pushOutput((Evaluable) operator);
			}
			else {
				return null;
			}
		}

		return output;
	}
	
	private ParseOperator readOperator(boolean expectingOperand) {
		if(lexer.matchAndSkip("+")) {
			return new ValueCombiner();
		}

		if(lexer.matchAndSkip("-")) {
			// if the last operator token was also binary, our minus is unary
			if(expectingOperand) {
				return new ShiftDownTransform();
			}

			return new OperandLayout();
		}

		if(lexer.matchAndSkip("%")) {
			return new ShiftUpTransform();
		}

		if(lexer.matchAndSkip("*")) {
			return new MultiplyOperation();
		}

		if(lexer.matchAndSkip("/")) {
			return new DivideOperator();
		}

		if(lexer.matchAndSkip("^")) {
			return new PowerOperator();
		}

		if(lexer.matchAndSkip("=")) {
			return new EqualityOperator();
		}

		// Two-character operators are tried before their one-character prefixes: ">=" before ">",
		// and "<=" and "<>" before "<". Otherwise "<=" would lex as "<" followed by "=".
		if(lexer.matchAndSkip(">=")) {
			return new GreaterEqualFilter();
		}

		if(lexer.matchAndSkip(">")) {
			return new GreaterThanFilter();
		}

		if(lexer.matchAndSkip("<=")) {
			return new LessEqualOperator();
		}

		if(lexer.matchAndSkip("<>")) {
			return new InequalityPredicate();
		}

		if(lexer.matchAndSkip("<")) {
			return new LessOperator();
		}

		if(lexer.matchAndSkip("(")) {
			return new OpenParen();
		}

		if(lexer.matchAndSkip(")")) {
			return new SizedKind();
		}

		return null;
	}

	private void handleOperator(ParseOperator operator) {
		// A second grouping token arriving while one is pending flushes the deferred operators
		// into output first.
		if(operator.isGrouping()) {
			if(afterOperand) {
				flushOperators();
			}
			else {
				afterOperand = true;
			}
		}

		// The first operator and every grouping operator are pushed without popping anything.
		if(operatorStack.size() == 0 || operator.isGrouping()) {
			operatorStack.push(operator);
			return;
		}

		// A postfix operator pops operators to output down to the nearest grouping token. If that
		// group was pending, it clears the flag and emits an extra ShiftDownTransform.
		if(operator.isPostfix()) {
			while(operatorStack.size() > 0) {
				final ParseOperator top = operatorStack.pop();
				if(!top.isGrouping()) {
					pushOutput((Evaluable) top);
				}
				else if(afterOperand) {
					afterOperand = false;
					pushOutput(new ShiftDownTransform());
					return;
				} else {
					return;
				}
			}

			return;
		}

		//dequeue all operators of equal or higher precedence onto output
		if(afterOperand && (!operator.isPrefix() || operator.isRightAssociative())) {
			afterOperand = false;
		}
		
		// Pops while the new precedence value is at least the top's, so equal values associate
		// left. For example, a new value of 3 pops a stacked 2, and a stacked 4 stays.
		while(operatorStack.size() > 0 && 
				operator.getPrecedence() >= operatorStack.peek().getPrecedence()) {
			pushOutput((Evaluable) operatorStack.pop());
		}

		operatorStack.push(operator);
	}

	private Evaluable readToken() throws Exception {
		final String refText = readWord();

		// Function names match case-insensitively, and an argument list is read only when '('
		// follows after optional whitespace.
		final Evaluable rc = functionFor(refText);
		if(rc != null) {
			lexer.skipWhitespace();
			if(!lexer.atEnd() && lexer.current() == '(') {
				readArguments((NumericFunction) rc);
			}

			return rc;
		}

		// A word that is neither a function nor a number literal becomes a TextVariant holding the
		// raw text.
		Evaluable rc2 = literalFor(refText);
		if(rc2 != null) {
			return rc2;
		}
		
		return new TextVariant(refText);
	}
	
	private void addOperand(Evaluable operand) {
		// A Signum operand leaves the pending flag set; any other operand clears it before being
		// pushed.
		if(afterOperand && !(operand instanceof Signum)) {			
				afterOperand = false;
		}

		pushOutput(operand);
	}

	private void pushOutput(Evaluable operand) {
		if(afterOperand) {
			operators.enqueue(operand);
		}
		else {
			flushOperators();
			output.enqueue(operand);
		}
	}
	
	private void flushOperators() {
		while(operators.size() != 0) {
			output.enqueue(operators.dequeue());
		}
	}
	
	private Evaluable functionFor(String refText) {
		// The case labels are positions in FUNCTION_NAMES. For example, "if" uppercases to IF at
		// index 6 and builds a ConditionalSelector.
		switch(FUNCTION_NAMES.indexOf(refText.toUpperCase())) {
			case 0:
				return new DrawingReader2();
			case 1:
				return new PairFormatRule();
			case 2:
				return new MinimumWidthLayout();
			case 3:
				return new FixedBox();
			case 4:
				return new SingleCharRule();
			case 5:
				return new ListStrategy();
			case 6:
				return new ConditionalSelector();
			case 7:
				return new IndexOperator();
			case 8:
				return new SizeTracker();
			case 9:
				return new SizeClamp();
			case 10:
				return new MinFunction();
			case 11:
				return new CodeRule();
			case 12:
				return new OrFunction();
			case 13:
				return new NumberOperations();
			case 14:
				return new ScaledRootFunction();
			case 15:
				return new SignumOperator();
			case 16:
				return new OffsetTransformer();
			
			case 17:
				return new ResultRenderer();
			default:
				return null;
		}
	}

	/**
	 * Expects the cursor on the opening '('. Arguments split on level-0 separator characters,
	 * nested parentheses raise the level, and a quote switches the stop set to '"' alone so
	 * separators inside quotes are skipped.
	 */
	private void readArguments(NumericFunction operator) throws Exception {
		boolean inQuote = true;
		char[] specialChars;
		char[] quoteChars;

		// grouping level
		int level = 0;

		// used to detect thousands separators while reading arguments
		final char groupsep = NumberFormat2.groupingSeparator();

		String argBuffer = "";
		int startIndex;
		boolean hasGroupSep = false;

		final char[] specials = Checks.defaultSeparators();
		quoteChars = new char[]{'"'};
		specialChars = new char[specials.length + 3];

		specialChars[0] = '"';
		specialChars[1] = '(';
		specialChars[2] = ')';

		for(int i = 0; i < specials.length; i++) {
			specialChars[i + 3] = specials[i];
			// When the locale's grouping separator is also an argument separator, pieces go
			// through handleArgToken, which can join pieces instead of adding each one as its own
			// argument.
			if(specials[i] == groupsep) {
				hasGroupSep = true;
			}
		}

		// Steps past '(' so the first argument starts just after it.
		lexer.advance();
		startIndex = lexer.getPosition();

		char[] stopChars = specialChars;

		// seekAny jumps straight to the next stop character. When none remains, the cursor moves
		// to the end and the loop exits, and the code after the loop adds the last argument.
		while(!lexer.atEnd() && lexer.seekAny(stopChars)) {
			switch(lexer.current()) {
				case '"':
					stopChars = inQuote ? quoteChars : specialChars;
					inQuote = !inQuote;

					break;

				case '(':
					level++;
					break;

				case ')':
					// A level-0 ')' closes the call: the final argument is added and the method
					// returns with the cursor past the parenthesis.
					if(level == 0) {
						if(hasGroupSep) {
							argBuffer = handleArgToken(
									operator, startIndex, argBuffer);
						}
						else {
							addSubstring(operator, startIndex);
						}

						// advance so we don't see this parenthesis again
						lexer.advance();

						if(Checks.hasText(argBuffer)) {
							addReference(operator, argBuffer);
						}

						return;
					}
					else {
						level--;
					}

					break;

				default:
					if(level == 0) {
						if(hasGroupSep) {
							argBuffer = handleArgToken(
									operator, startIndex, argBuffer);
						}
						else {
							addSubstring(operator, startIndex);
						}

						// leave a space for startIndex to account for comma
						startIndex = lexer.getPosition() + 1;
					}
					break;
			}

			lexer.advance();
		}

		// Reached only when the list has no closing parenthesis; the pending buffer and the
		// remaining text are each added as arguments.
		if(Checks.hasText(argBuffer)) {
			addReference(operator, argBuffer);
		}
		addSubstring(operator, startIndex);
	}

	/**
	 * Takes the text from startIndex to the cursor. An invalid piece flushes the buffer and adds
	 * itself, then returns empty. A blank, literal, numeric or shorter-than-3 piece flushes the
	 * buffer and starts a new one. A longer piece is appended. Open, close and separator pieces
	 * flush the result.
	 */
	private String handleArgToken(NumericFunction operator, int startIndex, String argBuffer)
			throws Exception {
		final String substring = lexer.getText().substring(startIndex,
				startIndex + (lexer.getPosition() - startIndex));

		ArgSegment token = new ArgSegment(substring);

		if(!token.isValid()) {
			/* something is wrong with our substring */
			if(Checks.hasText(argBuffer)) {
				addReference(operator, argBuffer);
			}

			addReference(operator, token.getValue());

			return "";
		}
		else if(token.isBlank() || token.isLiteral() || token.isNumber() ||
						token.length() < 3) {
			if(Checks.hasText(argBuffer)) {
				addReference(operator, argBuffer);
			}

			/* insert the token from this iteration */
			argBuffer = token.getValue();
		}
		else {
			argBuffer = StringUtils2.concat(new String[]{argBuffer, token.getValue()});
		}

		if(token.isOpen() || token.isClose() || token.isSeparator()) {
			addReference(operator, argBuffer);
			argBuffer = "";
		}

		return argBuffer;
	}

	private void addSubstring(NumericFunction operator, int startIndex) throws Exception {
		final String subString = lexer.getText().substring(startIndex,
				startIndex + (lexer.getPosition() - startIndex));

		addReference(operator, StringUtils2.trim(subString));
	}

	private void addReference(NumericFunction operator, String refText) throws Exception {
		// Required operators first try to resolve the text as a reference; when that gives null,
		// or the operator is not required, the text is compiled as its own formula.
		if(operator.isRequired()) {
			Evaluable rc =
					ReferenceResolver.resolve(context, refText, true);

			if(rc != null) {
				operator.getChildren().addItem(rc);
				return;
			}
		}

		FormatBase rc2 = FormulaCompiler.compile(context, refText);
		operator.getChildren().addItem(rc2);
	}
	
	private static Evaluable literalFor(String refText) {
		return Signum.parse(refText);
	}

	/**
	 * Reads one word, stopping before an operator character or before a word character that
	 * follows whitespace after the word. For example, "ab c" returns "ab" with the cursor left on
	 * 'c'. Currency-symbol characters are appended without starting a word.
	 */
	private String readWord() {
		StringBuilder rc = new StringBuilder();
		boolean sawWord = false;
		boolean sawEnd = false;

		while(lexer.getPosition() < lexer.getText().length()) {
			char nextChar = lexer.current();
			
			switch(classifyChar(nextChar)) {
				case 1:
					if(sawWord) {
						// whitespace after a word ends it at the next word character
						sawEnd = true;
					}
					break;
				case 2:
					// operators end the buffer
					return StringUtils2.trim(rc.toString());
				case 0:
					if(sawEnd) {
						// we aren't allowing spaces after the word,
						// so do not advance
						return StringUtils2.trim(rc.toString());
					}
					
					sawWord = true;					
					rc.append(nextChar);
					break;
					
				case 3:
					rc.append(nextChar);
					break;
				default:
					throw new IllegalArgumentException();
				}
			
			lexer.advance();
		}

		return StringUtils2.trim(rc.toString());
	}
	
	private static int classifyChar(char c) {
		if(CharClass.isWhitespace(c)) {
			return 1;
		}
		else if(isOperatorChar(c)) {
			return 2;
		}
		else {			
			final String currencySymbol = NumberFormat2.currencySymbol();
			
			// Only a single-character currency symbol is classified; a longer symbol leaves its
			// characters as ordinary word characters.
			if(currencySymbol.length() == 1 &&
					c == currencySymbol.charAt(0)) {
				return 3;
			}
			
			return 0;
		}
	}

	// These characters should be treated as their own token by readWord
	private static boolean isOperatorChar(char op) {
		switch(op) {
			case '-':
			case '+':
			case '%':
			case '/':
			case '*':
			case '^':
			case '(':
			case ')':
			case '\\':
			case '<':
			case '>':
			case '=':
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Positions in this list are the case labels of functionFor, so reordering or inserting names
	 * changes which evaluator each name builds.
	 */
	private static final AttributeIndex FUNCTION_NAMES =
		new AttributeIndex(
			"ABS", "AND", "AVERAGE", "COUNT", "DEFINED", "FALSE",
			"IF", "INT", "MAX", "MIN", "MOD", "NOT", "OR", "PRODUCT",
			"ROUND", "SIGN", "SUM", "TRUE");
}
