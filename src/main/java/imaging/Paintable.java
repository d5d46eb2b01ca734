/*
 * Joins Drawable2 and Renderable into one type and adds no members of its own.
 */
package imaging;

public interface Paintable
extends
        Drawable2,
        Renderable

{

}
