/*
 * Converts an ODF custom-shape or polyline element into a Block whose attributes hold path
 * vertices and segments, handles, text areas, glue points and extrusion settings. convert reads
 * the element's attributes, then walks its children. An enhanced-geometry child runs
 * processGeometry: it tokenizes the enhanced path, reads equations and handles, evaluates every
 * equation by turning its infix formula into postfix and running it on a stack, and then turns
 * tokens, text areas and glue points into coordinates. Results collect in shapeProperties, which
 * is copied onto the block at the end. The instance fields carry shared state between these steps,
 * so the call order matters.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;
import imaging.ListUtils;
import imaging.MathUtil;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.NumberFormat2;
import imaging.Units;
import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Holds per-conversion state in fields, so one instance converts one shape at a time, and calls
 * must go through convert.
 */
class CustomShapeReader {

	/**
	 * Switch statements in this class match on positions in this list. For example, index 4 is
	 * "[-]", 17 is "pi", 22 is "handle-position", 43 is "enhanced-path" and 74 is
	 * "extrusion-light-face". Inserting or reordering an entry shifts every later case label.
	 */
	private static final AttributeIndex keywords = new AttributeIndex(
			"viewBox", "points",
			"data",
			"engine",
			// operations
			"[-]", "+", "-", "*", "/", "sin", "cos", "if", "abs", "sqrt",
			"min", "max", "atan2",
			// constants
			"pi",
			// variables
			"left", "top", "right", "bottom",
			// handle
			"handle-position", "handle-mirror-horizontal",
			"handle-mirror-vertical", "handle-switched",
			"handle-range-x-minimum", "handle-range-x-maximum",
			"handle-range-y-minimum", "handle-range-y-maximum",
			"handle-polar", "handle-radius-range-maximum",
			"handle-radius-range-minimum",
			// properties
			"concentric-gradient-fill-allowed", "extrusion-allowed",
			"extrusion-color", "extrusion-number-of-line-segments",
			"text-path-allowed", "text-path-mode",
			"text-path-same-letter-heights", "text-path-scale",
			"text-rotate-angle",
			// geometry attributes
			"type", "enhanced-path", "modifiers", "text-path", "text-areas",
			"mirror-horizontal", "mirror-vertical", "path-stretchpoint-x",
			"path-stretchpoint-y", "shade-mode", "projection",
			"glue-point-type", "glue-points",
			"glue-point-leaving-directions",
			// extrusion properties
			"extrusion", "extrusion-brightness", "extrusion-shininess",
			"extrusion-specularity", "extrusion-diffusion", "extrusion-metal",
			"extrusion-rotation-angle", "extrusion-origin",
			"extrusion-first-light-direction",
			"extrusion-second-light-direction", "extrusion-rotation-center",
			"extrusion-skew", "extrusion-depth", "extrusion-viewpoint",
			"extrusion-first-light-level", "extrusion-second-light-level",
			"extrusion-first-light-harsh", "extrusion-second-light-harsh",
			"extrusion-light-face");

	/**
	 * The token buffer, token list and equation list start empty here; convert does not reset
	 * them.
	 */
	CustomShapeReader(OdfImportContext reader) {
		this.reader = reader;
		token = new StringBuilder();
		tokens = new ArrayList();
		equations = new ArrayList();
		polyline = false;
	}

	/**
	 * Runs the whole import for one element: the element's attributes, the graphic style, child
	 * elements, then copying collected properties and frame geometry onto a new Block that is
	 * appended to bookmarkSource. borderProperties may be null.
	 */
	void convert(BookmarkSource bookmarkSource, BorderProperties borderProperties,
			String nodeName) throws Exception {
		// The in-span flag is set for the whole import and cleared after the block is appended.
		reader.setInSpan(true);
		polyline = "polyline".equals(nodeName);
		reader.setZoom(1.0);
		path = new Block(reader.getDocument());
		// The element name is captured before the attribute loop, because during attribute
		// iteration getName returns attribute names; readShapeBody needs the element name to know
		// where its children end.
		String endTag = reader.getXmlReader().getName();
		if (borderProperties != null) {
			borderProperties.copyTo((PropertyCollection) path.getBorderProperties());
		}
		shapeProperties = new AttributeReader();
		// Property 4155 starts at 0; readTextPathFlag later raises it to 136 when text-path is
		// true.
		shapeProperties.setValue(4155, 0);
		// Attributes are read before the graphic style and children, so viewBox and text-rectangle
		// values exist before any enhanced-geometry child uses them.
		readGeometry(nodeName);
		FrameExporter2.applyGraphicStyle(reader, path.getAttributes());
		readShapeBody(endTag);
		// Only now are the collected properties copied, so values set while reading children are
		// included.
		shapeProperties.copyTo(path.getAttributes());
		FrameExporter2
				.applyFrameGeometry(path, (GraphicStyle) reader.getStyles().findStyle(reader.getElementName(), "graphic", reader.isInTable(), true));
		bookmarkSource.appendChild(path);
		reader.setInSpan(false);
	}

	/**
	 * Loops over child elements until nodeName closes. Text content, description and
	 * enhanced-geometry are handled. Afterwards the text is moved into a property when text-path
	 * is on, and handles are attached.
	 */
	private void readShapeBody(String nodeName) throws Exception {
		SvgPathReader svgReader = reader.getXmlReader();
		while (svgReader.seekElement(nodeName)) {
			// Text import comes first; a handled text child skips the remaining checks.
			if (OdfImportContext.importTextContent(reader, path)) {
				continue;
			}
			if (reader.importDescription(shapeProperties))
				continue;

			// This is not an else branch, so the preserved-attribute check below still runs for an
			// enhanced-geometry child.
			if ("enhanced-geometry".equals(svgReader.getName())) {
				processGeometry();
			}
			if (OdfImportContext.isPreservedAttribute(svgReader.getName())) {
				reader.reportUnsupportedToken(1,
						true, nodeName);
			}
		}
		// For a text-path shape the gathered text goes into property 192 and the block's children
		// are removed, so the text lives only as an attribute.
		if (textPath) {
			shapeProperties.setValue(192, path.getTextContent());
			path.getChildNodes().clear();
		}
		// Attribute 341 is set only when readGeometryItems found at least one handle element.
		if (handles != null && handles.length > 0) {
			path.getAttributes().setValue(341, handles);
		}
	}

	/**
	 * Reads the shape element's own attributes. Style properties take priority, then viewBox,
	 * points, and the unsupported data and engine keys.
	 */
	private void readGeometry(String nodeName) {
		// Clears the element name before the attribute loop.
		reader.setElementName(null);
		SvgPathReader svgReader = reader.getXmlReader();
		while (svgReader.hasAttributesExcludingXmlns()) {
			// When importStyleProperty consumes an attribute, the keyword switch is skipped for
			// it.
			if (reader.importStyleProperty(reader, shapeProperties, nodeName)) {
				continue;
			}
			// Case 0 is viewBox, 1 is points, 2 and 3 are data and engine.
			switch (keywords.indexOf(svgReader.getName())) {
			case 0:
				reader.importImageSize(svgReader.getValue(), false, false, shapeProperties);
				readTextRect();
				break;
			case 1:
				buildPolyline(svgReader.getValue());
				break;
			case 2:
			case 3:
				reader.reportUnsupportedToken(256, false,
						nodeName);
				break;
			default:
				reader.reportUnexpectedTag(nodeName, reader.getXmlReader()
						.getName());
			}
		}
	}

	/**
	 * Builds an enhanced-path string from a points list. For example "0,0 10,5" becomes "M 0 0 L
	 * 10 5", then "F M 0 0 L 10 5 N" for a polyline, or "M 0 0 L 10 5 Z N" otherwise. That string
	 * is tokenized and written as segments.
	 */
	private void buildPolyline(String points) {
		String data = null;
		for (String point : StringUtils2.splitOnChar(points, ' ')) {
			// The first point gets "M"; each later point appends " L".
			data = (data == null) ? "M" : StringUtils2.format("{0} L", data);
			String[] coordinates = StringUtils2.splitOnChar(point, ',');
			// A point without exactly two comma parts still adds its command letter but no
			// coordinates.
			if (coordinates.length == 2) {
				data = StringUtils2.format("{0} {1} {2}", data, coordinates[0],
						coordinates[1]);
			}
		}
		if (data != null) {
			data = polyline ? StringUtils2.format("F {0} N", data)
					: StringUtils2.format("{0} Z N", data);
		}
		// Tokens are appended to the shared tokens list, which writePathSegments reads from the
		// start.
		readPathTokens(data);
		writePathSegments();
	}

	/**
	 * The order is required. The path must be tokenized and the text rectangle read before handles
	 * parse. Equations must be evaluated before segments, text areas and glue points resolve
	 * '?name' references through resolveEquationValue.
	 */
	private void processGeometry() {
		readPathAttributes();
		readGeometryItems();
		// After this call each equation's text holds its formatted result and its kind holds the
		// rounded integer.
		evaluateEquations();
		writePathSegments();
		writeTextAreas();
		writeGluePoints();
	}

	/**
	 * Evaluates the equations in document order. An equation already evaluated as a reference is
	 * computed again here from its stored kind.
	 */
	private void evaluateEquations() {
		for (ElementInfo equation : (Iterable<ElementInfo>)equations) {
			evaluateEquation(equation);
		}
	}

	/**
	 * Marks the equation as in progress for the duration of the computation, so a chain of
	 * references that loops back to it is not followed again. The finally block clears the mark
	 * even if evaluation throws.
	 */
	private void evaluateEquation(ElementInfo equation) {
		pendingEquations.put(equation, Boolean.TRUE);
		try {
			computeEquation(equation);
		} finally {
			pendingEquations.remove(equation);
		}
	}

	/**
	 * Converts the formula to postfix tokens, replaces '?name' references with the referenced
	 * equation's result, then evaluates the tokens on a stack.
	 */
	private void computeEquation(ElementInfo equation) {
		// The kind field holds the formula text here; at the end of this method it is overwritten
		// with the rounded result.
		equation.values = tokenizeFormula(equation.kind);
		for (int index = 0; index < equation.values.length; index++) {
			String value = equation.values[index];
			// A reference such as "?f1" is looked up by name. The first equation with that name
			// wins.
			if (value.startsWith("?")) {
				boolean found = false;
				for (int i = 0; i < equations.size() && !found; i++) {
					ElementInfo otherEquation = (ElementInfo) equations.get(i);
					found = StringUtils2.equals(otherEquation.name,
							value.substring(1));
					if (found) {
						// Evaluates the referenced equation first when it has no result yet and is
						// not already in progress.
						if (otherEquation.text == null
								&& !pendingEquations.containsKey(otherEquation)) {
							evaluateEquation(otherEquation);
						}
						// A reference to an equation that is still in progress, or whose text is
						// null, becomes "0".
						equation.values[index] = otherEquation.text != null ? otherEquation.text
								: "0";
					}
				}
			}

		}

		// Postfix evaluation. Operands are pushed; each operator or function pops its arguments
		// and pushes a formatted result. For example "1 2 +" leaves "3".
		ReversedStack stack = new ReversedStack();
		for (String value : equation.values) {
			if (isOperand(value)) {
				// it is operand
				stack.push(value);
			} else if (isOperatorToken(value)
					|| functionLength(value) > 0) {
				applyOperator(stack, value);
			}
		}
		// The result is kept as formatted text in text and, if parseable, as a rounded integer
		// string in kind; a NaN result gives kind "0".
		equation.text = NumberFormat2.formatDouble(parseValue((String) stack.pop()));
		double textValue = NumberFormat2.parseLocalDouble(equation.text);
		equation.kind = Double.isNaN(textValue) ? "0"
				: NumberFormat2.intToString(MathUtil.roundToInt(textValue));
	}

	/**
	 * Applies one postfix operator to the stack, chosen by its keywords position. Results are
	 * pushed back as formatted text, so each step goes through formatDouble and parseValue.
	 */
	private void applyOperator(ReversedStack stack, String value) {
		switch (keywords.indexOf(value)) {
		case 4:
			stack.push(NumberFormat2.formatDouble(-parseValue((String) stack.pop())));
			break;
		// Binary operators pop the right operand first because it was pushed last. For example "10
		// 4 -" pops 4, then 10, and pushes 6.
		case 5:
			String right = (String) stack.pop();
			String left = (String) stack.pop();
			stack.push(NumberFormat2.formatDouble(parseValue(left)
					+ parseValue(right)));
			break;
		case 6:
			right = (String) stack.pop();
			left = (String) stack.pop();
			stack.push(NumberFormat2.formatDouble(parseValue(left) - parseValue(right)));
			break;
		case 7:
			right = (String) stack.pop();
			left = (String) stack.pop();
			stack.push(NumberFormat2.formatDouble(parseValue(left) * parseValue(right)));
			break;
		case 8:
			right = (String) stack.pop();
			left = (String) stack.pop();
			stack.push(NumberFormat2.formatDouble(parseValue(left) / parseValue(right)));
			break;
		case 9:
			stack.push(NumberFormat2.formatDouble(Math.sin(parseValue((String) stack
					.pop()))));
			break;
		case 10:
			stack.push(NumberFormat2.formatDouble(Math.cos(parseValue((String) stack
					.pop()))));
			break;
		// if takes three arguments and chooses by the first: "if(0,5,7)" gives 7 because 0 is not
		// greater than 0.
		case 11:
			String option3 = (String) stack.pop();
			String option2 = (String) stack.pop();
			String option1 = (String) stack.pop();
			stack.push(NumberFormat2.formatDouble(parseValue(parseValue(option1) > 0.0 ? option2
					: option3)));
			break;
		case 12:
			stack.push(NumberFormat2.formatDouble(Math.abs(parseValue((String) stack
					.pop()))));
			break;
		case 13:
			stack.push(NumberFormat2.formatDouble(Math.sqrt(parseValue((String) stack
					.pop()))));
			break;
		case 14:
			double option2Value = parseValue((String) stack.pop());
			double option1Value = parseValue((String) stack.pop());
			stack.push(NumberFormat2.formatDouble(option1Value < option2Value ? option1Value
					: option2Value));
			break;
		case 15:
			option2Value = parseValue((String) stack.pop());
			option1Value = parseValue((String) stack.pop());
			stack.push(NumberFormat2.formatDouble(option1Value > option2Value ? option1Value
					: option2Value));
			break;
		// The top of the stack is the second argument of atan2, so the result is Math.atan2(first,
		// second) in formula order.
		case 16:
			double argument = parseValue((String) stack.pop());
			double y = parseValue((String) stack.pop());
			stack.push(NumberFormat2.formatDouble(Math.atan2(y, argument)));
			break;
		// A token that matches no case is silently dropped, with nothing pushed, when
		// containsUnsupportedFunction accepts it (those were already reported by readEquation).
		// Any other token throws.
		default:
			if (!containsUnsupportedFunction(value)) {
				throw new IllegalStateException(
						StringUtils2
								.format("Unknown operation function of custom shape formula: '{0}'",
										value));
			}
		}
	}

	/**
	 * Turns one operand into a number. Empty text is 0. Names are matched case-insensitively: pi,
	 * left, top, right and bottom. Then "$n" modifiers are tried, then plain numbers, and anything
	 * unparseable is 0.
	 */
	private double parseValue(String value) {
		if (!Checks.hasText(value)) {
			return 0.0;
		}
		// variable
		switch (keywords.indexOf(value.toLowerCase())) {
		// Cases 18 and 19 return the cached text-rectangle left and top.
		case 17:
			return Math.PI;
		case 18:
			return textLeft;
		case 19:
			return textTop;
		// right reads the reader's row count, multiplied by its ratio when isShrunk is true.
		// bottom reads the row index, divided by the ratio when isEnlarged is true.
		case 20:
			boolean hasShrunk = reader.isShrunk();
			int currentRepeat = reader.getRowCount();
			double ratio = reader.getRatio();
			return hasShrunk ? currentRepeat * ratio : currentRepeat;
		case 21:
			boolean hasEnlarged = reader.isEnlarged();
			int totalRepeat = reader.getRowIndex();
			ratio = reader.getRatio();
			return hasEnlarged ? (totalRepeat / ratio) : totalRepeat;
		}
		// "$2" reads the raw, unscaled third modifier string. An index outside the modifier array,
		// or no modifiers at all, gives 0.
		if (value.charAt(0) == '$') {
			// modifier
			int index = NumberFormat2.tryParseInt(value.substring(1));
			if (modifiers == null || index < 0 || index > modifiers.length - 1) {
				return 0.0;
			}
			double argument = NumberFormat2.parseLocalDouble(modifiers[index]);
			if (!Double.isNaN(argument)) {
				return argument;
			}
		}
		// number
		double argument = NumberFormat2.parseLocalDouble(value);
		// A NaN parse becomes 0, so bad numbers never propagate into the stack.
		return !Double.isNaN(argument) ? argument : 0.0;
	}

	/**
	 * Walks the enhanced-geometry children, appending equation elements to the shared equations
	 * list and collecting handle elements into the handles array.
	 */
	private void readGeometryItems() {
		SvgPathReader svgReader = reader.getXmlReader();
		ArrayList handleList = new ArrayList();
		while (svgReader.seekElement("enhanced-geometry")) {
			if ("equation".equals(svgReader.getName())) {
				ListUtils.addAndGetIndex(equations,
						readEquation(reader));
			} else if ("handle".equals(svgReader.getName())) {
				ListUtils.addAndGetIndex(handleList, readHandle(reader));
			}
		}
		// handles stays as it was when no handle element is present.
		if (handleList.size() > 0) {
			handles = (HandleSpec[]) ListUtils.toTypedArray(
					handleList, HandleSpec.class);
		}
	}

	/**
	 * Builds one handle from its attributes. Position and the four range attributes are parsed;
	 * the mirror and switched flags are true only for the exact text "true"; polar and radius
	 * ranges are reported as unsupported.
	 */
	private HandleSpec readHandle(OdfImportContext reader) {
		SvgPathReader svgReader = reader.getXmlReader();
		HandleSpec handle = createHandle();
		while (svgReader.hasAttributesExcludingXmlns()) {
			String value = svgReader.getValue();
			switch (keywords.indexOf(svgReader.getName())) {
			case 22:
				readHandlePosition(handle);
				break;
			case 23:
				handle.suppressLineNumbers = "true".equals(value);
				break;
			case 24:
				handle.justifyLastLine = "true".equals(value);
				break;
			case 25:
				handle.widowControl = "true".equals(value);
				break;
			// Each of the four range keys also sets keepNext. X ranges (26, 27) parse with
			// showPosition true, Y ranges (28, 29) with false.
			case 26:
				handle.keepNext = true;
				handle.leftBorder = parseCoordinate(value, true);
				break;
			case 27:
				handle.keepNext = true;
				handle.rightBorder = parseCoordinate(value, true);
				break;
			case 28:
				handle.keepNext = true;
				handle.betweenBorder = parseCoordinate(value, false);
				break;
			case 29:
				handle.keepNext = true;
				handle.barBorder = parseCoordinate(value, false);
				break;
			case 30:
			case 31:
			case 32:
				reader.reportUnsupportedToken(
						256, false,
						"draw:handle");
				break;
			default:
				this.reader.reportUnexpectedTag("handle", svgReader.getName());
			}
		}
		return handle;
	}

	/**
	 * Range borders start at Integer.MIN_VALUE or Integer.MAX_VALUE and keep those values unless a
	 * range attribute replaces them.
	 */
	private static HandleSpec createHandle() {
		HandleSpec handle = new HandleSpec();
		handle.leftBorder = new Coordinate(Integer.MIN_VALUE);
		handle.rightBorder = new Coordinate(Integer.MAX_VALUE);
		handle.betweenBorder = new Coordinate(Integer.MIN_VALUE);
		handle.barBorder = new Coordinate(Integer.MAX_VALUE);
		return handle;
	}

	/**
	 * Expects "x y" separated by one space. Any other part count leaves the indents unset. A
	 * geometry variable is reported, but parsing still continues.
	 */
	private void readHandlePosition(HandleSpec handle) {
		String value = reader.getXmlReader().getValue();
		// This is an exact comparison against the whole value, unlike the substring test in
		// containsUnsupportedFunction.
		if (isGeometryVariable(value)) {
			reader.reportUnsupportedValue(
					256, "draw:handle", "draw:handle-position",
					value);
		}
		String[] values = StringUtils2.splitOnChar(value, ' ');
		if (values.length == 2) {
			handle.leftIndent = parseHandleReference(values[0], true);
			handle.rightIndent = parseHandleReference(values[1], false);
		}
	}

	/**
	 * Matches only whole names.
	 */
	private boolean isGeometryVariable(String value) {
		return "hasfill".equals(value) || "hasstroke".equals(value)
				|| "height".equals(value) || "logheight".equals(value)
				|| "logwidth".equals(value) || "width".equals(value)
				|| "xstretch".equals(value) || "ystretch".equals(value);
	}

	/**
	 * Encodes a handle range bound as a Coordinate plus a flag. Keywords map to text-rectangle
	 * values. "?name" maps to the equation index plus 3, so the third equation gives 5. "$n" maps
	 * to n plus 0x100, so "$1" gives 257. A plain integer is scaled by the zoom, and anything else
	 * is 0 with the flag false.
	 */
	private Coordinate parseCoordinate(String value, boolean showPosition) {
		if (!Checks.hasText(value)) {
			return new Coordinate(0, false);
		}
		if ("left".equals(value)) {
			return new Coordinate(showPosition ? 0 : (textLeft + textRight),
					true);
		}
		if ("top".equals(value)) {
			return new Coordinate(showPosition ? textTop : 0, true);
		}
		if ("right".equals(value)) {
			return new Coordinate(showPosition ? 1 : textLeft + textRight, true);
		}
		if ("bottom".equals(value)) {
			return new Coordinate(showPosition ? (textTop + textBottom) : 1,
					true);
		}
		// The equation's position in the list is used here, not its value.
		if (value.charAt(0) == '?') {
			for (int index = 0; index < equations.size(); index++) {
				if (StringUtils2.equals(
						((ElementInfo) equations.get(index)).name,
						value.substring(1))) {
					return new Coordinate(index + 0x3, true);
				}
			}
		}
		if (value.charAt(0) == '$') {
			int result = NumberFormat2.tryParseInt(value.substring(1));
			if (result != Integer.MIN_VALUE) {
				return new Coordinate(result + 0x100, true);
			}
		}
		// tryParseInt signals failure with Integer.MIN_VALUE, the sentinel checked throughout this
		// class.
		int result = NumberFormat2.tryParseInt(value);
		return result != Integer.MIN_VALUE ? new Coordinate(AttributeUtil.scaleByZoom(
				result, reader.getZoom()), false) : new Coordinate(0, false);
	}

	/**
	 * Encodes one handle position part as an IndexCode kind and value. Keywords give kinds 1, 2 or
	 * 6 depending on axis. "?name" gives kind 6 with the evaluated equation value. A "$n" with an
	 * integer index gives kind 5 and n. Plain integers give kind 6, scaled by the zoom.
	 */
	private IndexCode parseHandleReference(String value, boolean showPosition) {
		if ("left".equals(value)) {
			return new IndexCode(showPosition ? 1 : 6, showPosition ? 0
					: (textLeft + textRight));
		}
		if ("top".equals(value)) {
			return new IndexCode(showPosition ? 6 : 1, showPosition ? textTop
					: 0);
		}
		if ("right".equals(value)) {
			return new IndexCode(showPosition ? 2 : 6, showPosition ? 0
					: (textLeft + textRight));
		}
		if ("bottom".equals(value)) {
			return new IndexCode(showPosition ? 6 : 2, showPosition ? (textTop
					+ textBottom) : 0);
		}

		// Equations are read after the path attributes, so this resolves only to names evaluated
		// before handles are built; an unevaluated or unknown name resolves to 0.
		if (value.charAt(0) == '?') {
			return new IndexCode(6, resolveEquationValue(value.substring(1)));
		}

		if (value.charAt(0) == '$') {
			int index = NumberFormat2.tryParseInt(value.substring(1));
			if (index != Integer.MIN_VALUE) {
				return new IndexCode(5, index);
			}
			if (index != Integer.MIN_VALUE) {
				int number = NumberFormat2.tryParseInt(modifiers[index]);
				if (number != Integer.MIN_VALUE) {
					return new IndexCode(6, AttributeUtil.scaleByZoom(
							number, reader.getZoom()));
				}
			}

			// A '$' token whose suffix is not an integer gives kind 6 with value 0.
			return new IndexCode(6, 0);
		}
		// An unparseable plain value returns the IndexCode default.
		int result = NumberFormat2.tryParseInt(value);
		return result != Integer.MIN_VALUE ? new IndexCode(6, AttributeUtil.scaleByZoom(
				result, reader.getZoom())) : new IndexCode();
	}

	/**
	 * Reads the name and formula attributes into a new ElementInfo. The formula goes into kind,
	 * and a warning is reported immediately when it mentions an unsupported function.
	 */
	private ElementInfo readEquation(OdfImportContext reader) {
		SvgPathReader svgReader = reader.getXmlReader();
		ElementInfo equation = new ElementInfo();
		while (svgReader.hasAttributesExcludingXmlns()) {
			if ("name".equals(svgReader.getName())) {
				equation.name = svgReader.getValue();
			} else if ("formula".equals(svgReader.getName())) {
				equation.kind = svgReader.getValue();
				warnUnsupportedFormula(equation.kind);
			}
		}
		return equation;
	}

	/**
	 * The formula is lowercased first, so "TAN" is also reported.
	 */
	private void warnUnsupportedFormula(String formula) {
		if (containsUnsupportedFunction(formula.toLowerCase())) {
			reader.reportError(
					256,
					"Import of hasfill, hasstroke, height, logheight, logwidth, width, xstretch, ystretch, tan(n) and atan(n) values for 'draw:equation' -> 'draw:formula' attribute are not supported for this format by Contoso.Docs");
		}
	}

	/**
	 * This is a substring test, so any formula text containing these letters matches, including
	 * inside a longer name. "atan" is already covered by "tan".
	 */
	private static boolean containsUnsupportedFunction(String formula) {
		return formula.contains("hasfill") || formula.contains("hasstroke")
				|| formula.contains("height") || formula.contains("logheight")
				|| formula.contains("logwidth") || formula.contains("width")
				|| formula.contains("xstretch") || formula.contains("ystretch")
				|| formula.contains("tan") || formula.contains("atan");
	}

	/**
	 * Reads the enhanced-geometry attributes. Each attribute is tried as an extrusion property,
	 * then a glue property, then a path attribute, and otherwise it is reported. viewBox, the two
	 * stretchpoint flags and mirroring are gathered and applied after the loop.
	 */
	private void readPathAttributes() {
		SvgPathReader svgReader = reader.getXmlReader();
		int extrusionMode = 0;
		// This default viewBox is used when the element has no viewBox attribute.
		String coordinates = "0 0 21600 21600";
		boolean stroked = false;
		boolean fill = false;
		String value;
		while (svgReader.hasAttributesExcludingXmlns()) {
			String key = svgReader.getName();
			value = svgReader.getValue();

			// Single-element arrays let readPathAttribute update these locals. Both branches copy
			// them back, so an update survives whichever branch runs.
			String[] coordinatesW = { coordinates };
			int[] extrusionModeW = { extrusionMode };
			boolean[] strokedW = { stroked };
			boolean[] fillW = { fill };
			// && short-circuits, so only the first handler that recognizes the key runs.
			if (!readShapeProperty(key, value)
					&& !readGlueProperty(key, value)
					&& !readPathAttribute(reader, value,
							coordinatesW, extrusionModeW, strokedW, fillW)) {
				coordinates = coordinatesW[0];
				extrusionMode = extrusionModeW[0];
				stroked = strokedW[0];
				fill = fillW[0];
				switch (keywords.indexOf(svgReader.getName())) {
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
					reader.reportUnsupportedToken(
							256, false,
							"draw:enhanced-geometry");
					break;
				default:
					reader.reportUnexpectedTag(
							"draw:enhanced-geometry", svgReader.getName());
				}
			} else {
				coordinates = coordinatesW[0];
				extrusionMode = extrusionModeW[0];
				stroked = strokedW[0];
				fill = fillW[0];
			}
		}
		// importImageSize runs once, after all attributes, and readTextRect then refreshes the
		// text-rectangle fields that handles and parseValue use.
		reader.importImageSize(coordinates, stroked, fill, shapeProperties);
		readTextRect();
		shapeProperties.setValue(4096, extrusionMode);
	}

	/**
	 * Handles the path-shaped keys: viewBox, enhanced-path, modifiers, text-path, text-areas,
	 * mirroring, stretchpoints, shade mode and projection. It returns false for any other key so
	 * the caller can report it.
	 */
	private boolean readPathAttribute(OdfImportContext reader, String value, String[] coordinates, int[] extrusionMode, boolean[] stroked, boolean[] fill) {
		SvgPathReader svgReader = reader.getXmlReader();
		switch (keywords.indexOf(svgReader.getName())) {
		case 0:
			coordinates[0] = value;
			break;
		case 43:
			readPathTokens(value);
			break;
		case 44:
			readModifiers(value);
			break;
		case 45:
			readTextPathFlag(value);
			break;
		case 46:
			textAreas = StringUtils2
					.splitOnChar(StringUtils2.trim(value), ' ');
			break;
		// The mirror values combine. Horizontal then vertical gives 1 then 3, and vertical then
		// horizontal gives 2 then 3.
		case 47:
			if ("true".equals(value)) {
				extrusionMode[0] = mapHorizontalMirror(extrusionMode[0]);
			}
			break;
		case 48:
			if ("true".equals(value)) {
				extrusionMode[0] = mapVerticalMirror(extrusionMode[0]);
			}
			break;
		// The stretchpoint keys only switch the flags passed later to importImageSize; their
		// values are ignored.
		case 49:
			stroked[0] = true;
			break;
		case 50:
			fill[0] = true;
			break;
		case 51:
			readShadeMode(value);
			break;
		case 52:
			if ("perspective".equals(value)) {
				shapeProperties.setValue(765, false);
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Returns 2, or 3 when horizontal mirroring (1) is already set.
	 */
	private static int mapVerticalMirror(int extrusionMode) {
		return extrusionMode == 1 ? 0x3 : 0x2;
	}

	/**
	 * Returns 1, or 3 when vertical mirroring (2) is already set.
	 */
	private static int mapHorizontalMirror(int extrusionMode) {
		return extrusionMode == 2 ? 0x3 : 0x1;
	}

	/**
	 * Handles the three glue keys. Glue points are only stored as strings here; writeGluePoints
	 * converts them after equations are evaluated.
	 */
	private boolean readGlueProperty(String key, String value) {
		switch (keywords.indexOf(key)) {
		case 53:
			shapeProperties.setValue(344, FormatMappings.shapeModeCode(value));
			break;
		case 54:
			gluePoints = StringUtils2
					.splitOnChar(StringUtils2.trim(value), ' ');
			break;
		case 55:
			readLeavingDirections(value);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Maps the extrusion keys (positions 56 to 74) to numbered shape properties. Some keys write
	 * only for one boolean value, for example 72 only for "false" and 73 only for "true". It
	 * returns false for any key it does not handle.
	 */
	private boolean readShapeProperty(String key, String value) {
		switch (keywords.indexOf(key)) {
		case 56:
			if ("true".equals(value)) {
				shapeProperties.setValue(700, true);
			}
			break;
		case 57:
			shapeProperties.setValue(722, AttributeUtil.parsePercent(value));
			break;
		case 58:
			readFillTransparency(value);
			break;
		case 59:
			shapeProperties.setValue(640, AttributeUtil.parsePercent(value));
			break;
		case 60:
			shapeProperties.setValue(641, AttributeUtil.parsePercent(value));
			break;
		case 61:
			if ("true".equals(value)) {
				shapeProperties.setValue(701, true);
			}
			break;
		case 62:
			// A blue index of -1 makes putThreeValues skip the third part.
			putThreeValues(shapeProperties, 705, 704, -1, value);
			break;
		case 63:
			putThreeValues(shapeProperties, 718, 719, -1, value);
			break;
		case 64:
			putThreeValues(shapeProperties, 723, 724, 725, value);
			break;
		case 65:
			putThreeValues(shapeProperties, 727, 728, 729, value);
			break;
		case 66:
			putThreeValues(shapeProperties, 710, 711, 712, value);
			break;
		case 67:
			readLightDirection(value);
			break;
		case 68:
			readExtrusionSkew(value);
			break;
		case 69:
			readRotationCenter(value);
			break;
		case 70:
			shapeProperties.setValue(726, AttributeUtil.parsePercent(value));
			break;
		case 71:
			shapeProperties.setValue(730, AttributeUtil.parsePercent(value));
			break;
		case 72:
			if ("false".equals(value)) {
				shapeProperties.setValue(766, false);
			}
			break;
		case 73:
			if ("true".equals(value)) {
				shapeProperties.setValue(767, true);
			}
			break;
		case 74:
			if ("false".equals(value)) {
				shapeProperties.setValue(703, false);
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Only "draft" is supported and maps to 1. Any other value stores 0 and reports the value.
	 */
	private void readShadeMode(String value) {
		if ("draft".equals(value)) {
			shapeProperties.setValue(713, 1);
		} else {
			shapeProperties.setValue(713, 0);
			reader.reportUnsupportedValue(
					256, "draw:custom-shape",
					"dr3d:shade-mode", value);
		}
	}

	/**
	 * Removes '%' and integer-divides by 10, so "75%" stores 7. An unparseable value stores
	 * nothing.
	 */
	private void readFillTransparency(String value) {
		int parsed = NumberFormat2.tryParseInt(value.replace("%", ""));
		if (parsed != Integer.MIN_VALUE) {
			shapeProperties.setValue(642, parsed / 10);
		}
	}

	/**
	 * Needs exactly two space-separated parts. The first is stored only when it is an integer,
	 * while the second is always stored as an angle.
	 */
	private void readLightDirection(String value) {
		String[] parts = StringUtils2.splitOnChar(value, ' ');
		if (parts.length == 2) {
			int parsed = NumberFormat2.tryParseInt(parts[0]);
			if (parsed != Integer.MIN_VALUE) {
				shapeProperties.setValue(721, parsed);
			}
			shapeProperties.setValue(720, AttributeUtil.parseAngle(parts[1]));
		}
	}

	/**
	 * Needs exactly two parts. The first is a measure converted with Units.pointsToEmu, and the
	 * second is a number converted to fixed point.
	 */
	private void readExtrusionSkew(String value) {
		String[] parts = StringUtils2.splitOnChar(value, ' ');
		if (parts.length != 2) {
			return;
		}
		shapeProperties.setValue(645, Units.pointsToEmu(AttributeUtil.parseMeasure(parts[0])));
		shapeProperties.setValue(644, Units.toFixedPoint(NumberFormat2
				.parseDoubleOrZero(parts[1])));
	}

	/**
	 * "(1cm 2cm 0cm)" has its parentheses stripped and must then split into exactly three
	 * measures, or nothing is stored.
	 */
	private void readRotationCenter(String value) {
		String[] parts = StringUtils2.splitOnChar(value.replace("(", "").replace(
				")", ""), ' ');
		if (parts.length == 3) {
			shapeProperties.setValue(715, Units.pointsToEmu(AttributeUtil.parseMeasure(parts[0])));
			shapeProperties.setValue(716, Units.pointsToEmu(AttributeUtil.parseMeasure(parts[1])));
			shapeProperties.setValue(717, Units.pointsToEmu(AttributeUtil.parseMeasure(parts[2])));
		}
	}

	/**
	 * Comma-separated angles become an int array, one per part, with surrounding spaces trimmed.
	 */
	private void readLeavingDirections(String value) {
		String[] parts = StringUtils2.splitOnChar(value, ',');
		int[] leavingDirections = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			leavingDirections[i] = AttributeUtil.parseAngle(StringUtils2.trimChar(
					parts[i], ' '));
		}
		shapeProperties.setValue(338, leavingDirections);
	}

	/**
	 * textPath is also read by readShapeBody to move text into a property. 4155 changes only when
	 * the flag is true.
	 */
	private void readTextPathFlag(String value) {
		textPath = "true".equals(value);
		shapeProperties.setValue(241, textPath);
		if (textPath) {
			shapeProperties.setValue(4155, 136);
		}
	}

	/**
	 * Strips parentheses and writes up to three space-separated parts into the given properties. A
	 * property index of -1 skips that part. "(1 2)" with three indices writes only the first two.
	 */
	private static void putThreeValues(PropertyCollection properties,
			int redI, int greenI, int blueI, String value) {
		String[] subValues = StringUtils2.splitOnChar(value.replace("(", "")
				.replace(")", ""), ' ');

		// The first part is read whenever redI is set, which assumes the split yields at least one
		// element.
		if (redI != -1)
			putValue(properties, redI, subValues[0]);
		if (subValues.length > 1 && greenI != -1)
			putValue(properties, greenI, subValues[1]);
		if (subValues.length > 2 && blueI != -1)
			putValue(properties, blueI, subValues[2]);
	}

	/**
	 * Empty or whitespace-only parts are skipped, so a missing component keeps any earlier value.
	 */
	private static void putValue(PropertyCollection properties, int property,
			String value) {
		if (Checks.hasText(value)) {
			properties.setValue(property, AttributeUtil.parseFixedValue(value));
		}
	}

	/**
	 * Resolves one path or area token to a Coordinate. "$n" reads the scaled modifier property,
	 * "?name" reads the evaluated equation, and numbers go through the row-based adjustment. When
	 * getViaAttr is false the number is scaled by the zoom; when true it is kept raw.
	 */
	private Coordinate parseCoordinateValue(String valueS, boolean getViaAttr,
			boolean isXo) {
		if (valueS.startsWith("$")) {
			int valueNumber = NumberFormat2.tryParseInt(valueS.substring(1));
			// Only "$0" to "$9" are looked up, and a failed parse (Integer.MIN_VALUE) also falls
			// here. readModifiers stores at most eight of them, so "$8" and "$9" end in an empty
			// Coordinate.
			if (valueNumber < 0 || valueNumber >= 10) {
				return new Coordinate();
			}
			Object result = shapeProperties
					.getObject(0x147 + valueNumber);
			if (result != null) {
				Integer value = (Integer) result;
				return new Coordinate(value.intValue(), false);
			}
		} else if (valueS.startsWith("?")) {
			return new Coordinate(resolveEquationValue(valueS.substring(1)),
					false);
		} else {
			// The x/y flag (isXo) selects which reader adjustment applies, and each applies only
			// when the value equals that reader count exactly.
			int result = SvgPathConverter.parseNumber(valueS);

			boolean hasShrunk = reader.isShrunk();
			boolean hasEnlarged = reader.isEnlarged();
			int totalRows = reader.getRowCount();
			int totalRepeat = reader.getRowIndex();
			double angle = reader.getRatio();
			if (hasShrunk && isXo && result == totalRows) {
				result = (int) (result * angle);
			}
			if (hasEnlarged && !isXo && result == totalRepeat) {
				result = (int) (result / angle);
			}

			// An unparseable number falls through to an empty Coordinate.
			if (result != Integer.MIN_VALUE) {
				return new Coordinate(getViaAttr ? result : AttributeUtil
						.scaleByZoom(result, reader.getZoom()));
			}

		}
		return new Coordinate();
	}

	/**
	 * Caches properties 4125 to 4128 into textLeft, textTop, textRight and textBottom. A missing
	 * property keeps the previous field value, which starts at 0.
	 */
	private void readTextRect() {
		Object l = shapeProperties.getObject(4125);
		Object t = shapeProperties.getObject(4126);
		Object r = shapeProperties.getObject(4127);
		Object b = shapeProperties.getObject(4128);
		if (l != null)
			textLeft = ((Integer) l).intValue();
		if (t != null)
			textTop = ((Integer) t).intValue();
		if (r != null)
			textRight = ((Integer) r).intValue();
		if (b != null)
			textBottom = ((Integer) b).intValue();
	}

	/**
	 * Keeps all modifier strings for parseValue, but stores only the first eight as zoom-scaled,
	 * rounded integers in properties 0x147 onward, skipping unparseable ones.
	 */
	private void readModifiers(String value) {
		modifiers = StringUtils2.splitOnChar(StringUtils2.trim(value), ' ');
		for (int i = 0; i < modifiers.length && i < 8; i++) {
			double modifier = NumberFormat2.parseLocalDouble(modifiers[i]);
			if (Double.isNaN(modifier)) {
				continue;
			}
			shapeProperties
					.setValue(
							0x147 + i,
							AttributeUtil.scaleByZoom(
									MathUtil.roundToInt(modifier),
									reader.getZoom()));
		}
	}

	/**
	 * Command letters become Character tokens. '$' and '?' begin a new token. Digits, letters, '-'
	 * and a '.' extend the current token (a second '.' begins a new one), and any other character
	 * ends it.
	 */
	private void readPathTokens(String data) {
		// Tokens are appended to the shared list, so a second call adds after the first call's
		// tokens.
		for (int i = 0; i < data.length(); i++) {
			char ch = data.charAt(i);
			// The command-letter test comes before the letter test, so a character accepted here
			// always becomes its own token even in the middle of a word.
			if (FormatMappings.familyCodeFromChar(ch) != -1) {
				flushToken();
				ListUtils.addAndGetIndex(tokens, Character.valueOf(ch));
			} else if (ch == '$' || ch == '?') {
				flushToken();
				token.append(ch);
			} else if (Character.isDigit(ch) || ch == '-' || ch == '.'
					|| Character.isLetter(ch)) {
				// A second '.' starts a new number, so "0.5.25" yields "0.5" and ".25".
				if (ch == '.' && token.indexOf(".") >= 0) {
					flushToken();
				}
				token.append(ch);
			} else {
				flushToken();
			}
		}
		// Flushes the last token, which is otherwise lost when the data ends without a separator.
		flushToken();
	}

	/**
	 * Adds the buffered token only if it is non-empty and always empties the buffer, so
	 * consecutive separators add nothing.
	 */
	private void flushToken() {
		String result = token.toString();
		if (result.length() > 0) {
			ListUtils.addAndGetIndex(tokens, result);
		}
		token.setLength(0);
	}

	/**
	 * Converts text-areas into Bounds of four tokens read as x, y, x, y. Ten tokens give two
	 * bounds, and the last two are ignored. Fewer than four tokens store nothing.
	 */
	private void writeTextAreas() {
		if (textAreas == null || textAreas.length < 4) {
			return;
		}
		Bounds[] bounds = new Bounds[textAreas.length / 4];
		for (int i = 0; i + 3 < textAreas.length; i += 4) {
			Bounds bound = new Bounds();
			bound.start = parseCoordinateValue(textAreas[i], false, true);
			bound.end = parseCoordinateValue(textAreas[i + 1], false, false);
			bound.control1 = parseCoordinateValue(textAreas[i + 2], false, true);
			bound.control2 = parseCoordinateValue(textAreas[i + 3], false, false);
			bounds[i / 4] = bound;
		}
		shapeProperties.setValue(343, bounds);
	}

	/**
	 * Converts the stored glue-point tokens into x/y pairs. An odd final token is ignored because
	 * the length is halved with integer division.
	 */
	private void writeGluePoints() {
		if (gluePoints == null) {
			return;
		}
		Point2[] points = new Point2[gluePoints.length / 2];
		for (int i = 0; i < points.length; i++) {
			Coordinate x = parseCoordinateValue(gluePoints[i * 2], false, true);
			Coordinate y = parseCoordinateValue(gluePoints[i * 2 + 1], false,
					false);
			points[i] = new Point2(x, y);
		}
		shapeProperties.setValue(337, points);
	}

	/**
	 * Walks the token list once. Command characters start a new segment description, and the
	 * operand tokens that follow are consumed in groups by readSegmentGroup. Vertices and segments
	 * are stored in properties 325 and 326.
	 */
	private void writePathSegments() {
		ArrayList vertices = new ArrayList();
		ArrayList segments = new ArrayList();
		int command = -1;
		int oldCommand = -1;
		int tokenIndex = 0;
		PathCommand segmentInfo = new PathCommand();
		boolean firstVertex = true;
		while (tokenIndex < tokens.size()) {
			// Only Character tokens in "ABCFLMNQSTUVWXYZ" count as commands; every other token is
			// treated as the start of a coordinate group.
			if (isVariableChar(tokens.get(tokenIndex))) {
				firstVertex = true;
				int commandHolder[] = { command };
				PathCommand segmentInfoHolder[] = { segmentInfo };
				readSegmentCommand(tokenIndex, segments, oldCommand, commandHolder,
						segmentInfoHolder);
				command = commandHolder[0];
				segmentInfo = segmentInfoHolder[0];
				tokenIndex++;
			} else {
				PathCommand segmentInfoHolder[] = { segmentInfo };
				// readSegmentGroup advances tokenIndex through the holder by two tokens per point
				// it reads.
				int tokenIndexHolder[] = { tokenIndex };
				// consumes the coordinate tokens of the current command
				command = readSegmentGroup(firstVertex, segments, vertices,
						oldCommand, command, segmentInfoHolder, tokenIndexHolder);
				segmentInfo = segmentInfoHolder[0];
				tokenIndex = tokenIndexHolder[0];
				firstVertex = false;
			}
			// oldCommand lets the next command or group detect a repeat of the 167/168 pair.
			oldCommand = command;
		}
		writeVertices(vertices);
		writeSegmentInfos(segments);
	}

	/**
	 * Copies the segment list into a typed array for property 326.
	 */
	private void writeSegmentInfos(ArrayList segments) {
		PathCommand[] array = new PathCommand[segments.size()];
		for (int i = 0; i < segments.size(); i++) {
			array[i] = (PathCommand) segments.get(i);
		}
		shapeProperties.setValue(326, array);
	}

	/**
	 * Copies the vertex list into a typed array for property 325.
	 */
	private void writeVertices(ArrayList vertices) {
		Point2[] array = new Point2[vertices.size()];
		for (int vertexIndex = 0; vertexIndex < vertices.size(); vertexIndex++) {
			array[vertexIndex] = (Point2) vertices.get(vertexIndex);
		}
		shapeProperties.setValue(325, array);
	}

	/**
	 * Adds a segment entry for one coordinate group, then reads that group's points. Repeated
	 * groups after one command letter each add their own segment entry.
	 */
	private int readSegmentGroup(boolean firstVertex, ArrayList segments,
			ArrayList vertices, int oldCommand, int newCommand,
			PathCommand[] segmentInfoHolder, int[] vertexIndexHolder) {
		// No command has been seen yet, so nothing is recorded and the index is left unchanged.
		if (newCommand == -1) {
			return newCommand;
		}

		int[] commandHolder = { newCommand };
		addSegmentPair(firstVertex, segments, oldCommand, commandHolder,
				segmentInfoHolder);
		newCommand = commandHolder[0];
		addCoordinates(vertices, segmentInfoHolder[0], vertexIndexHolder);
		return newCommand;
	}

	/**
	 * Reads totalPoints() x/y token pairs starting at the holder index and advances it by two per
	 * point.
	 */
	private void addCoordinates(ArrayList vertices, PathCommand segmentInfo,
			int[] vertexIndexHolder) {
		for (int ptIndex = 0; ptIndex < segmentInfo.totalPoints(); ptIndex++) {
			// The third point of a 161 or 162 command is read without zoom scaling and then
			// multiplied by 0x10000, so "90" becomes 5898240.
			boolean param = ptIndex == 2
					&& (segmentInfo.getPathType() == 162 || segmentInfo
							.getPathType() == 161);
			Coordinate fixedX = parseCoordinateValue(
					(String) tokens.get(vertexIndexHolder[0]++), param, true);
			Coordinate fixedY = parseCoordinateValue(
					(String) tokens.get(vertexIndexHolder[0]++), param, false);
			if (param) {
				fixedX = new Coordinate(fixedX.getValue() * 0x10000);
				fixedY = new Coordinate(fixedY.getValue() * 0x10000);
			}
			ListUtils.addAndGetIndex(vertices,
					new Point2(fixedX, fixedY));
		}
	}

	/**
	 * For a repeated 167 or 168 group (not the first after its letter), the code toggles to the
	 * other one and makes a new PathCommand with the same count. Three groups in a row after one
	 * 167 letter therefore give 167, 168, 167.
	 */
	private static void addSegmentPair(boolean firstVertex, ArrayList segments,
			int oldCommand, int[] commandHolder,
			PathCommand[] segmentInfoHolder) {
		if (!firstVertex && commandHolder[0] == oldCommand
				&& isCurveStart(oldCommand, commandHolder[0])) {
			commandHolder[0] = (commandHolder[0] == 167) ? 168 : 167;
			segmentInfoHolder[0] = new PathCommand(commandHolder[0],
					segmentInfoHolder[0].getCount());
		}
		ListUtils.addAndGetIndex(segments,
				segmentInfoHolder[0]);
	}

	/**
	 * True only when both codes are equal and are 167 or 168.
	 */
	private static boolean isCurveStart(int oldCommand, int newCommand) {
		return (newCommand == 167 || newCommand == 168)
				&& newCommand == oldCommand;
	}

	/**
	 * Maps the command character to its code and toggles 167/168 when it repeats the previous
	 * command. Commands that take no points are added to segments at once, because no coordinate
	 * group will follow to add them.
	 */
	private int readSegmentCommand(int i, ArrayList segments, int oldCommand,
			int[] commandHolder, PathCommand[] segmentInfoHolder) {
		commandHolder[0] = FormatMappings
				.familyCodeFromChar(((Character) tokens.get(i))
						.charValue());
		if (isCurveStart(oldCommand, commandHolder[0])) {
			commandHolder[0] = (commandHolder[0] == 167) ? 168
					: 167;
		}
		segmentInfoHolder[0] = new PathCommand(commandHolder[0],
				segmentArgCount(commandHolder[0]));
		if (segmentInfoHolder[0].totalPoints() == 0) {
			ListUtils.addAndGetIndex(segments, segmentInfoHolder[0]);
		}
		return commandHolder[0];
	}

	/**
	 * Returns the number of point groups each command takes: 0, 4, 3, 2 for Q, or 1 for all other codes.
	 */
	private int segmentArgCount(int newCommand) {
		if (newCommand == 3 || newCommand == 4 || newCommand == 2) {
			return 0;
		}
		if (newCommand == 165 || newCommand == 163
				|| newCommand == 164 || newCommand == 166) {
			return 4;
		}
		if (newCommand == 162 || newCommand == 161) {
			return 3;
		}
		return newCommand == 169 ? 2 : 1;
	}

	/**
	 * Returns the named equation's evaluated text truncated to int and scaled by the zoom. An
	 * unknown name or non-numeric text gives 0. With duplicate names, the first one with a numeric
	 * text wins.
	 */
	private int resolveEquationValue(String value) {
		for (int i = 0; i < equations.size(); i++) {
			ElementInfo equation = (ElementInfo) equations.get(i);
			if (StringUtils2.equals(equation.name, value)) {
				double result = NumberFormat2.parseLocalDouble(equation.text);
				if (!Double.isNaN(result)) {
					return AttributeUtil.scaleByZoom((int) result, reader
							.getZoom());
				}
			}
		}
		return 0;
	}

	/**
	 * Converts an infix formula to space-separated postfix tokens with an operator stack. Operands
	 * go straight to the output, operators wait on the stack until a lower-precedence operator, a
	 * closing parenthesis or the end. "1+2" becomes ["1","2","+"], and "-5+1" becomes
	 * ["5","[-]","1","+"].
	 */
	private static String[] tokenizeFormula(String route) {
		ReversedStack stack = new ReversedStack();
		StringBuilder builder = new StringBuilder();
		boolean functionFirstParam = false;
		boolean leadingSpaceAllowed = true;
		boolean addedSign = false;
		// Signs are rewritten to bracketed function tokens first, so "-5" is processed as "[-] 5".
		route = normalizeSigns(route);
		for (int i = 0; i < route.length(); i++) {
			char current = route.charAt(i);
			int functionLength = functionLength(route.substring(i));
			// A character that ends a number emits a pending "[-]" right after its operand, so
			// "[-] 5" outputs "5 [-]".
			if (isOperatorOrSeparator(current)) {
				if (hasPendingSign(stack, addedSign)) {
					TextBuilders.appendFormat(builder, " {0}", stack
							.pop());
				}
				addedSign = false;
			}
			if (isNumberChar(current, functionFirstParam)) {
				builder.append(current);
				addedSign = true;
			}
			// Inside a '?' reference, name letters must not be taken as function or variable
			// names.
			if (!functionFirstParam) {
				i = appendToken(route, i, builder, functionLength, stack);
			}
			functionFirstParam = handleFormulaChar(current, i, stack,
					builder, leadingSpaceAllowed, functionFirstParam);

			// Records whether an operand may start next: after '(', an operator, a function name,
			// or spaces following one of those.
			leadingSpaceAllowed = (current == '(') || isOperatorChar(current)
					|| functionLength != 0
					|| (current == ' ' && leadingSpaceAllowed);
		}
		// Anything left on the stack is emitted in stack order; function names left without a
		// closing parenthesis are gathered by popOperand.
		flushOperators(builder, stack);
		return StringUtils2.splitOnChar(builder.toString(), ' ');
	}

	/**
	 * Outside a reference only digits and '.' are copied; inside one, letters and digits are, so
	 * "?f12" is copied whole.
	 */
	private static boolean isNumberChar(char value, boolean numberInParam) {
		return ((Character.isDigit(value) || value == '.') && !numberInParam)
				|| (Character.isLetterOrDigit(value) && numberInParam);
	}

	/**
	 * Lists the characters after which a pending "[-]" may be emitted.
	 */
	private static boolean isOperatorOrSeparator(char current) {
		return current == ' ' || current == '?' || current == ','
				|| current == ')' || Character.isLetter(current)
				|| isOperatorChar(current);
	}

	/**
	 * A unary minus is emitted only once its operand has started, that is when a number character
	 * was appended since the last separator.
	 */
	private static boolean hasPendingSign(ReversedStack stack, boolean addedSign) {
		return stack.getCount() > 0
				&& stack.peek() instanceof String
				&& "[-]".equals((String) stack.peek()) && addedSign;
	}

	/**
	 * Variable names (pi, left, width and the like) are copied into the output as operands,
	 * without moving the index. Function names are pushed, and the index jumps to the name's last
	 * character.
	 */
	private static int appendToken(String route, int i,
			StringBuilder builder, int functionLength, ReversedStack stack) {
		int argumentPrefixLength = textFunctionLength(route.substring(i));
		if (argumentPrefixLength != 0) {
			TextBuilders.appendIfNotNull(builder, route.substring(i, i
					+ argumentPrefixLength));
		}

		if (functionLength != 0) {
			stack.push(route.substring(i, i + functionLength));
			i += functionLength - 1;
		}
		return i;
	}

	/**
	 * Handles one structural character and returns the new reference flag: '?' starts a reference
	 * and a space ends it. For ')' or ',' the function's pending operators are emitted, and for
	 * ')' the function itself follows when it is on top.
	 */
	private static boolean handleFormulaChar(char current, int i,
			ReversedStack stack, StringBuilder builder,
			boolean leadingSpaceAllowed, boolean functionFirstParam) {
		switch (current) {
		case '?':
			builder.append(current);
			functionFirstParam = true;
			break;
		case ' ':
			functionFirstParam = false;
			break;
		case '(':
			stack.push(Character.valueOf(current));
			break;
		// For "max(1,2)", ',' outputs a space and leaves '(' stacked, and ')' removes '(' and
		// outputs "max", giving "1 2 max".
		case ')':
		case ',':
			popUntilParen(stack, builder, current);
			if (isClosingFunction(current, stack)) {
				TextBuilders.appendFormat(builder, " {0}", stack.pop());
			}
			functionFirstParam = false;
			break;
		// '$' is copied so that the digits that follow form "$n".
		case '$':
			builder.append(current);
			functionFirstParam = false;
			break;
		default:
			if (isOperatorChar(current)) {
				pushOperator(current, builder, stack, i == 0,
						leadingSpaceAllowed);
				functionFirstParam = false;
			}
			break;
		}
		return functionFirstParam;
	}

	/**
	 * True only for ')' with a function name now on top of the stack.
	 */
	private static boolean isClosingFunction(char current, ReversedStack stack) {
		return current == ')' && stack.getCount() > 0
				&& functionLength(stack.peek().toString()) > 0;
	}

	/**
	 * Rewrites every sign that starts an operand, at the start or after '(', an operator, or
	 * spaces following them, into "[+] " or "[-] ". "2*-3" becomes "2*[-] 3", while the '-' in
	 * "4-1" is left as is.
	 */
	private static String normalizeSigns(String text) {
		StringBuilder builder = new StringBuilder();
		boolean unary = true;
		for (int i = 0; i < text.length(); i++) {
			char current = text.charAt(i);
			// Setting unary to false here is overridden at once by isUnaryStart, so a sign right
			// after a sign is also rewritten.
			if ((current == '+' || current == '-') && unary) {
				TextBuilders.appendIfNotNull(builder, StringUtils2.format(
						"[{0}] ", Character.valueOf(current)));
				unary = false;
			} else {
				builder.append(current);
			}
			unary = isUnaryStart(current, unary);
		}
		return builder.toString();
	}

	/**
	 * A space keeps the current state instead of resetting it.
	 */
	private static boolean isUnaryStart(char current, boolean unary) {
		return current == '(' || isOperatorChar(current)
				|| (current == ' ' && unary);
	}

	/**
	 * Pops stacked operators of equal or higher precedence to the output before pushing this one,
	 * so "2*3+1" gives "2 3 * 1 +". The loop stops at '(' or any non-operator.
	 */
	private static void pushOperator(char current, StringBuilder builder,
			ReversedStack stack, boolean numberStart,
			boolean leadingSpaceAllowed) {
		// A sign with no left operand gets a "0" in front, so it acts as binary.
		if (needsLeadingZero(current, numberStart, leadingSpaceAllowed)) {
			TextBuilders.appendIfNotNull(builder, "0");
		}
		builder.append(' ');
		boolean topItem = true;
		while (stack.getCount() != 0 && stack.peek() instanceof Character
				&& topItem) {
			char stackChar = (Character) stack.peek();
			topItem = isOperatorChar(stackChar)
					&& operatorPrecedence(current) <= operatorPrecedence(stackChar);
			if (topItem) {
				TextBuilders.appendFormat(builder, "{0} ", stack.pop());
			}
		}
		stack.push(Character.valueOf(current));
	}

	/**
	 * True only for '+' or '-' at the very start or where an operand may begin.
	 */
	private static boolean needsLeadingZero(char current, boolean numberStart,
			boolean leadingSpaceAllowed) {
		return (current == '+' || current == '-')
				&& (numberStart || leadingSpaceAllowed);
	}

	/**
	 * Empties the stack. Operators are output directly, and runs of other entries are reduced to
	 * their function names.
	 */
	private static void flushOperators(StringBuilder builder,
			ReversedStack stack) {
		while (stack.getCount() != 0) {
			TextBuilders.appendFormat(builder, " {0}", !isOperator(stack.peek()) ? popOperand(stack)
					: stack.pop());
		}
	}

	/**
	 * Discards parentheses and non-function entries down to the next operator and joins the
	 * function names found. If none is found the formula is rejected by an exception.
	 */
	private static StringBuilder popOperand(ReversedStack stack) {
		StringBuilder builder = new StringBuilder();
		while (stack.getCount() != 0 && !isOperator(stack.peek())) {
			if (!(stack.peek() instanceof String)
					|| functionLength(stack.peek().toString()) == 0) {
				stack.pop();
			} else {
				TextBuilders.appendObject(builder, stack.pop());
			}
		}
		if (functionLength(builder.toString()) == 0) {
			throw new IllegalStateException("ODT formula is wrong");
		}
		return builder;
	}

	/**
	 * Anything that is not a function name or a single-character operator is an operand, including
	 * names and "$n" and "?name" references.
	 */
	private static boolean isOperand(String value) {
		return functionLength(value) == 0 && !isOperatorToken(value);
	}

	/**
	 * Only the four arithmetic characters count as operators.
	 */
	private static boolean isOperatorChar(char current) {
		return current == '+' || current == '-' || current == '*'
				|| current == '/';
	}

	/**
	 * A String operator is exactly one of the four arithmetic characters.
	 */
	private static boolean isOperatorToken(String value) {
		return value.length() == 1
				&& isOperatorChar(value.charAt(0));
	}

	/**
	 * Accepts operators stored either as Character (on the stack) or as one-character String.
	 */
	private static boolean isOperator(Object object) {
		if (object instanceof Character) {
			return isOperatorChar(((Character) object)
					.charValue());
		}
		String operator = Cast.as(object, String.class);
		return operator != null && isOperatorToken(operator);
	}

	/**
	 * Emits operators down to the matching '('. For ')', the '(' is removed too. For ',', the '('
	 * stays and a space separates the next argument. If the stack empties before '(' is found, it
	 * throws.
	 */
	private static void popUntilParen(ReversedStack stack, StringBuilder builder,
			char terminator) {
		if (!(stack.peek() instanceof Character)) {
			return;
		}
		// In comma mode, peeking before popping leaves '(' on the stack when the loop stops.
		boolean peek = terminator == ',';
		char current = ((Character) (!peek ? stack.pop() : stack
				.peek())).charValue();
		while (current != '(') {
			if (peek) {
				stack.pop();
			}
			TextBuilders.appendFormat(builder, " {0}", Character.valueOf(current));
			if (stack.getCount() == 0) {
				throw new IllegalStateException("ODT formula is wrong");
			}
			current = ((Character) (!peek ? stack.pop() : stack
					.peek())).charValue();
		}
		if (peek) {
			builder.append(' ');
		}
	}

	/**
	 * '*' and '/' bind tighter than '+' and '-'; everything else, including '(', has 0.
	 */
	private static int operatorPrecedence(char current) {
		if (current == '+' || current == '-') {
			return 1;
		}
		return current == '*' || current == '/' ? 2 : 0;
	}

	/**
	 * Returns the length of a variable name at the start of the text, case-insensitively, or 0.
	 * These names are copied as operands instead of being pushed as functions.
	 */
	private static int textFunctionLength(String route) {
		route = route.toLowerCase();
		if (route.startsWith("pi")) {
			return 2;
		}
		if (route.startsWith("top")) {
			return 3;
		}
		if (route.startsWith("left")) {
			return 4;
		}
		if (route.startsWith("right") || route.startsWith("width")) {
			return 5;
		}
		if (route.startsWith("bottom") || route.startsWith("height")) {
			return 6;
		}
		if (route.startsWith("hasfill")) {
			return 7;
		}
		if (route.startsWith("xstretch") || route.startsWith("ystretch")
				|| route.startsWith("logwidth")) {
			return 8;
		}
		if (route.startsWith("hasstroke") || route.startsWith("logheight")) {
			return 9;
		}
		return 0;
	}

	/**
	 * Returns the length of a function or bracketed sign name at the start of the text,
	 * case-insensitively, or 0. A non-zero result makes a token an operator for the tokenizer and
	 * for the postfix evaluator.
	 */
	private static int functionLength(String route) {
		route = route.toLowerCase();
		if (route.startsWith("[-]")) {
			return 3;
		}
		if (route.startsWith("[+]")) {
			return 3;
		}
		if (route.startsWith("if")) {
			return 2;
		}
		if (route.startsWith("abs") || route.startsWith("sin")
				|| route.startsWith("cos") || route.startsWith("tan")
				|| route.startsWith("min") || route.startsWith("max")) {
			return 3;
		}
		// Both "atan2" and "atan" start with "atan", so the five-letter check must stay ahead of
		// the four-letter one.
		if (route.startsWith("atan2")) {
			return 5;
		}
		if (route.startsWith("sqrt") || route.startsWith("atan")) {
			return 4;
		}
		return 0;
	}

	/**
	 * Only Character tokens are command letters; a String token with the same letter is an
	 * operand.
	 */
	private static boolean isVariableChar(Object object) {
		return object instanceof Character
				&& "ABCFLMNQSTUVWXYZ".indexOf(((Character) object).charValue()) != -1;
	}

	/**
	 * Built by readGeometryItems and attached as attribute 341 by readShapeBody.
	 */
	private HandleSpec[] handles;

	/**
	 * Characters of the path token currently being built; readPathTokens and flushToken share it.
	 */
	private StringBuilder token;

	/**
	 * Mixed list of Character command letters and String operands, consumed in order by
	 * writePathSegments.
	 */
	private ArrayList tokens;

	/**
	 * Raw text-areas tokens, resolved by writeTextAreas after equations are evaluated.
	 */
	private String[] textAreas;

	/**
	 * Raw glue-point tokens, resolved in pairs by writeGluePoints.
	 */
	private String[] gluePoints;

	/**
	 * Unscaled modifier strings used by parseValue and parseHandleReference.
	 */
	private String[] modifiers;

	/**
	 * Left of the text rectangle from property 4125. It is read by parseValue, by handle parsing,
	 * and with textRight for the keyword mappings.
	 */
	private int textLeft;

	private int textTop;

	private int textRight;

	private int textBottom;

	/**
	 * When true, buildPolyline writes the "F ... N" form without the closing Z.
	 */
	private boolean polyline;

	/**
	 * Set from the text-path attribute; it makes readShapeBody move text into property 192.
	 */
	private boolean textPath;

	/**
	 * The block being built by the current convert call.
	 */
	private Block path;

	private OdfImportContext reader;

	/**
	 * Collects all shape properties during one conversion, and convert copies them onto the
	 * block's attributes.
	 */
	private AttributeReader shapeProperties;

	/**
	 * ElementInfo entries in document order. Name and list position both matter, because
	 * parseCoordinate encodes the index.
	 */
	private ArrayList equations;

	/**
	 * Identity keys mark equations currently being evaluated, which stops reference cycles.
	 */
	private final IdentityHashMap pendingEquations = new IdentityHashMap();
}
