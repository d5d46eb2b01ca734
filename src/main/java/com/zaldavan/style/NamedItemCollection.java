package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.ListUtils;
import imaging.ObjectToObjectMap;
import java.util.ArrayList;
import java.util.Iterator;

/**
 Represents a collection of {@link Signature}.
*/
public class NamedItemCollection implements Iterable<Signature>
{
    /**
     * items keeps every signature in insertion order for get() and iteration. index holds only the
     * named ones, keyed by getNameKey().
     */
    private ArrayList items = new ArrayList();
    private ObjectToObjectMap index = new ObjectToObjectMap();

    /**
     True if all signatures are valid
    */
    public boolean allEnabled()
    {
        // An empty collection counts as all valid and returns true.
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            Signature item = (Signature) iterator.next();

            if (!item.isValid())
                return false;
        }

        return true;
    }

    /**
     Gets the number of signatures in the collection.
    */
    public int size()
    {
        return items.size();
    }

    /**
     Gets a signature by index.
    
     @param index The zero-based index of the signature.
     @return The signature found at the specified index.
    */
    public Signature get(int index)
    {
        return (Signature) items.get(index);
    }

    void add(Signature signature)
    {
        // Every signature is appended whether or not it has a name. Only named ones become
        // reachable through findByName.
        ListUtils.addAndGetIndex(items, signature);

        if (signature.hasName())
        {
            index.add(signature.getEncoder(), signature);
        }
    }

    Signature findByName(String name)
    {
        return (Signature) index.get(new ByteEncoder(name));
    }

    /**
     Returns an iterator over the signatures.
    */
    @Override
    public Iterator<Signature> iterator()
    {
        return items.iterator();
    }
}
