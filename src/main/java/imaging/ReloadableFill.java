package imaging;

/**
 * Marks a fill that depends on state changing while a shape is drawn, so the shape resolves its
 * fill again each time instead of keeping it.
 */
public interface ReloadableFill {
}
