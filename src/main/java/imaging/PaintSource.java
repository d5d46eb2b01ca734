package imaging;

/**
 * A renderer that hands out the callback its warnings go to.
 */
public interface PaintSource {
    Paint2 getPaint();
}
