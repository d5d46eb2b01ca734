/*
 * A text run that returns its FontSettings' font for every character index.
 */
package imaging;

public class StyledTextRun extends TextRun {
  private FontSettings source;

  public StyledTextRun(String text, FontSettings settings) {
    super(text);
    this.source = settings;
  }

  @Override
  protected Font2 getFontAt(int index) {
    return source.getFont();
  }
}
