/*
 * Holds the ResourceSaver shared by render classes; getLayout casts its context to XmlTextWriter,
 * which throws ClassCastException for any other type.
 */
package imaging;

public abstract class ContextHolder {

    private ResourceSaver saver;

    protected ContextHolder(ResourceSaver saver) {
        this.saver = saver;
    }

    public ResourceSaver getContext() {
        return saver;
    }

    public XmlTextWriter getLayout() {
        return (XmlTextWriter) saver.getContext();
    }
}
