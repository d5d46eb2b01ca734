package imaging;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Namespace;

/**
 * A namespace context that can list its bindings and write them out as namespace declarations.
 */
public abstract class NamespaceContextBase implements javax.xml.namespace.NamespaceContext
{
    /**
     * The bindings as StAX Namespace events.
     */
    public abstract Iterator<Namespace> getNamespaces();

    public abstract void writeTo(Writer w) throws IOException;

    /**
     * The same declarations, written through a streaming writer.
     */
    public abstract void writeTo(XMLStreamWriter w) throws XMLStreamException;
}
