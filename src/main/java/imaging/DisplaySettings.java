/*
 * Holds a flag (default true), a limit that must stay positive (default 220) and an offset that
 * must stay non-negative (default 0), with setters that reject out-of-range values.
 */
package imaging;

public class DisplaySettings {
  private boolean enabled = true;

  private int limit = 220;

  private int offset = 0;

  public boolean getEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean value) {
    this.enabled = value;
  }

  public int getLimit() {
    return this.limit;
  }

  public void setLimit(int value) {
    if (value <= 0)
      throw new IllegalArgumentException("Parameter name: value");
    this.limit = value;
  }

  public int getOffset() {
    return this.offset;
  }

  public void setOffset(int value) {
    if (value < 0)
      throw new IllegalArgumentException("Parameter name: value");
    this.offset = value;
  }
}
