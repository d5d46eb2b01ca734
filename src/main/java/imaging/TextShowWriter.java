/*
 * Writes text runs into a content stream as PDF text objects, keeping state so that redundant
 * operators are skipped. beginText opens one BT block and endText closes it. In between, showText
 * sets font, spacing and colours through the document's text state, positions the run, picks a
 * render mode, and shows the encoded string with Tj or '. lastX and lastY hold the last written
 * origin and lineMatrix holds the last line start; the next run's positioning compares against all
 * three.
 */
package imaging;

class TextShowWriter {

  private Document3 document;
  private ContentStream writer;
  private PdfResources fontResolver;
  private boolean inTextBlock;
  private float lastX;
  private float lastY;
  private Matrix lineMatrix;
  private String showOperator;

  TextShowWriter(Document3 source, ContentStream writer, PdfResources resources) {
    this.document = source;
    this.writer = writer;
    this.fontResolver = resources;
  }

  void showText(GlyphRun request) throws Exception {
    // A BT is written only if no block is open, so consecutive runs share one BT…ET block.
    beginText();

    FontSettings fontSettings = request.getFont();

    BaseFont font = fontResolver.addFont(fontSettings, request.getText());
    document.getTextState().registerFont(font, fontSettings.getSize(), writer);
    document.getTextState().setCharSpacing(request.getSpacing(), writer);

    positionText(font, request);

    boolean renderStroke;

    // Stroking is needed when the outline colour is visible or the font is bold.
    renderStroke = !ArgbColor.sameColor(request.getOutlineColor(), ArgbColor.TRANSPARENT) ||
                   font.isBold();

    // text rendering modes: 0 fill, 1 stroke, 2 fill then stroke
    if (!renderStroke) {
      writeRenderMode(0);
      document.getTextState().setColor(request.getColor(), false, writer, fontResolver);
    }

    else {

      if (!ArgbColor.sameColor(request.getColor(), ArgbColor.TRANSPARENT)) {
        // A visible fill gives mode 2 with the fill colour set; a transparent fill gives mode 1,
        // stroke only.
        writeRenderMode(2);
        document.getTextState().setColor(request.getColor(), false, writer, fontResolver);
      }
      else {
        writeRenderMode(1);
      }

      if (font.isBold()) {
        // bold is simulated by stroking the glyph outlines with a width relative to the font size
        float lineWidth = fontSettings.getSize() / 35.0f;
        writer.writeOperatorPair("{0} w", ContentWriter.formatFloat(lineWidth));
        // The stroke uses the fill colour when it is visible, otherwise the outline colour.
        ArgbColor strokeColor = !ArgbColor.sameColor(request.getColor(), ArgbColor.TRANSPARENT)
                                ? request.getColor()
                                : request.getOutlineColor();
        document.getTextState().setColor(strokeColor, true, writer, fontResolver);
      }
      else {
        float lineWidth = 0.5f;
        writer.writeOperatorPair("{0} w", ContentWriter.formatFloat(lineWidth));
        document.getTextState().setColor(request.getOutlineColor(), true, writer, fontResolver);
      }
    }

    boolean shown = showGlyphs(request, font);

    // When nothing was shown and the spacing is zero, lastX is advanced by hand. A single space
    // uses the font's metric for that text; anything else uses the low float of the packed width.
    boolean addSpacesToPad = (shown ||
                              request.getSpacing() != 0);
    if (!addSpacesToPad) {
      if ("\u0020".equals(request.getText())) {
        lastX += fontSettings.getMetricNamed(request.getText());
      }
      else {
        lastX += FloatPairBits.lowFloat(request.getWidth());
      }
    }
  }

  void beginText() throws Exception {
    // A repeated call does nothing; the state below is reset only when a block is actually opened.
    if (inTextBlock) {
      return;
    }
    writer.writeName("BT");
    inTextBlock = true;
    showOperator = "Tj";
    lineMatrix = new Matrix();
  }

  void endText() throws Exception {
    // Does nothing when no block is open, so it can be called unconditionally.
    if (!inTextBlock) {
      return;
    }
    writer.writeName("ET");
    inTextBlock = false;
  }

  private void positionText(BaseFont font, GlyphRun request) throws Exception {
    float tx, ty;

    Matrix textMatrix = textMatrixFor(font, request);

    // isIdentity means the plain flipped-y form (1, 0, 0, -1) at any offset. Only when both
    // matrices have this form can the move be written relative to the line start.
    if (isIdentity(textMatrix) && isIdentity(lineMatrix)) {
      // If the origin equals the last one written, no positioning operator is emitted.
      if (textMatrix.getOffsetX() == lastX && textMatrix.getOffsetY() == lastY) {
        return;
      }

      tx = textMatrix.getOffsetX() - lineMatrix.getOffsetX();
      ty = textMatrix.getOffsetY() - lineMatrix.getOffsetY();

      // For a purely vertical move, the leading is set to ty when needed, and the ' operator then
      // moves to the next line and shows the text in one step.
      if (tx == 0) {
        if (ty != document.getTextState().getLeadingState().getLeading()) {
          document.getTextState().setLeading(ty, writer);
        }

        showOperator = "'";
      }
      else {
        if (ty == document.getTextState().getLeadingState().getLeading()) {
          // -ty is written because the line matrix flips y: a text-space move of -ty is a move of
          // ty in the stream's coordinates.
          writer.writeOperatorTriple("{0} {1} Td", ContentWriter.formatFloat(tx), ContentWriter.formatFloat(-ty));
        }
        else {
          // In PDF, TD also sets the leading to the negated y operand (here ty), so the state is
          // updated without writing TL.
          writer.writeOperatorTriple("{0} {1} TD", ContentWriter.formatFloat(tx), ContentWriter.formatFloat(-ty));
          document.getTextState().getLeadingState().setLeading(ty);
        }
      }

      updatePosition(textMatrix);
      lineMatrix = textMatrix;
      return;
    }

    // Skewed or other matrices are written in full with Tm.
    writeMatrix(textMatrix);
    updatePosition(textMatrix);
    lineMatrix = textMatrix;
  }

  private void writeMatrix(Matrix matrix) throws Exception {
    writer.writeMatrixAndName(matrix, "Tm");
  }

  private static boolean isIdentity(Matrix matrix) {
    return matrix.getM11() == 1 && matrix.getM12() == 0 && matrix.getM21() == 0 && matrix.getM22() == -1;
  }

  private static Matrix textMatrixFor(BaseFont font, GlyphRun request) {
    // Italic gives a non-zero M21, so isIdentity fails and italic runs always go through Tm.
    float skew = font.isItalic() ? 0.34906584f : 0;

    return new Matrix(1, 0,
                      skew, -1,
                      PackedPointF.getX(request.getPosition()),
                      PackedPointF.getY(request.getPosition()));
  }

  private void updatePosition(Matrix textMatrix) {
    lastX = textMatrix.getOffsetX();
    lastY = textMatrix.getOffsetY();
  }

  private void writeRenderMode(int mode) throws Exception {
    document.getTextState().setRenderMode(mode, writer);
  }

  private boolean showGlyphs(GlyphRun request, BaseFont font) throws Exception {
    // The font writes the encoded string; its result decides whether showText advances lastX
    // afterwards.
    boolean shown = font.registerResource(request.getText(), writer.getWriter());
    writer.writeName(showOperator);
    // Resetting to Tj makes a ' operator apply to one run only.
    showOperator = "Tj";

    return shown;
  }

}
