/*
 * A singleton namespace context that binds no prefixes: every lookup returns null, both iterators
 * are empty, and both writeTo overloads emit nothing. Callers share the one instance from
 * getInstance.
 */
package imaging;

import java.io.Writer;
import java.util.Iterator;

import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Namespace;

/**
 * A namespace context that is empty, and can output nothing.
 *
 */
public final class EmptyNamespaceContext extends NamespaceContextBase
{
    static final EmptyNamespaceContext instance = new EmptyNamespaceContext();

    private EmptyNamespaceContext() {}

    public static EmptyNamespaceContext getInstance()
    {
        return instance;
    }

    @Override
    public Iterator<Namespace> getNamespaces()
    {
        return java.util.Collections.emptyIterator();
    }

    @Override
    public void writeTo(Writer w)
    {
    }

    @Override
    public void writeTo(XMLStreamWriter w)
    {
    }

    @Override
    public String getNamespaceURI(String prefix)
    {
        // No prefix is bound here, so every prefix, including null, resolves to null rather than
        // throwing.
        return null;
    }

    @Override
    public String getPrefix(String nsUri)
    {
        return null;
    }

    @Override
    public Iterator<String> getPrefixes(String nsUri)
    {
        return java.util.Collections.emptyIterator();
    }
}
