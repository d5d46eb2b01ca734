/*
 * Keeps attributes keyed by name together with a count of changes, and turns the accepted ones
 * into a name="value" string for output. Equality compares contents by looking each name up in the
 * other map, so the order of entries does not matter there. format writes only the names the given
 * NodeVisitor accepts.
 */
package com.zaldavan.style;

import java.util.Iterator;
import imaging.ObjectUtils;
import imaging.PdfDict;
import imaging.TextBuilders;
import imaging.NumberFormat2;

class AttributeMap2 implements Iterable
{
    private PdfDict entries = new PdfDict();
    /**
     * Counts only real changes: a rejected duplicate add, or a rename of a name that is missing,
     * leaves it unchanged.
     */
    private long modCount;

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.isSameReference(o, null))
        {
            return false;
        }

        if (ObjectUtils.isSameReference(o, this))
        {
            return true;
        }

        if (o.getClass() != AttributeMap2.class)
        {
            return false;
        }

        return contentEquals((AttributeMap2)o);
    }

    @Override
    public int hashCode()
    {
        int i = 0;

        // Folds in each attribute's hash as i * 397 ^ h, in the order entries.values() yields
        // them; with a single attribute whose hash is h, the result is h.
        for (Iterator iterator = entries.values().iterator(); iterator.hasNext();)
        {
            Object aObj = iterator.next();
            i = i * 397 ^ ((Attribute3)aObj).hashCode();
        }

        return i;
    }

    void addAttribute(Attribute3 attribute)
    {
        // The first attribute with a given name wins, and a later one with the same name is
        // ignored rather than replacing it.
        if (!entries.containsKey(attribute.getName()))
        {
            entries.put(attribute.getName(), attribute);
            modCount++;
        }
    }

    void renameAttribute(String sourceName, String targetName)
    {
        Attribute3 sourceObj = (Attribute3)entries.get(sourceName);

        if (sourceObj != null)
        {
            entries.remove(sourceName);
            // Builds a new Attribute3 under targetName because Attribute3 has no setter, and
            // carries the old value over.
            entries.put(targetName, new Attribute3(targetName, sourceObj.getValue()));
            modCount++;
        }
    }

    String getValueOr(String aName, String aDefault)
    {
        Attribute3 result = (Attribute3)entries.get(aName);
        // Returns aDefault only when no attribute has aName; an attribute that is present but
        // holds a null value still returns null.
        return null != result ? result.getValue() : aDefault;
    }


    int getIntValue(String aName, int aDefault)
    {
        Attribute3 obj = getAttribute(aName);

        if (obj == null)
        {
            return aDefault;
        }

        // Integer.MIN_VALUE is the failed-parse sentinel, which the next line turns into aDefault;
        // for example "12" gives 12 and "abc" gives aDefault.
        int outVar = NumberFormat2.tryParseInt(obj.getValue());

        return outVar != Integer.MIN_VALUE ? outVar : aDefault;
    }

    @Override
    public Iterator iterator()
    {
        return entries.values().iterator();
    }

    boolean contentEquals(AttributeMap2 aAttributes)
    {
        if (aAttributes == null)
        {
            return false;
        }

        if (aAttributes == this)
        {
            return true;
        }

        // Equal sizes, together with every name here matching in the other map, mean both maps
        // hold the same pairs, since a map keeps one entry per name.
        if (entries.size() != aAttributes.size())
        {
            return false;
        }

        Attribute3 attribute;

        for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); )
        {
            Object aObj = iterator.next();

            attribute = (Attribute3)aObj;

            Attribute3 aAttribute = aAttributes.getAttribute(attribute.getName());

            if (aAttribute == null || !aAttribute.matches(attribute))
            {
                return false;
            }
        }

        return true;
    }

    // writes the accepted attributes as name="value" pairs, escaping the values
    String format(NodeVisitor aTree)
    {
        StringBuilder result = new StringBuilder();

        boolean firstWritten = false;

        for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); )
        {
            Object aObj = iterator.next();

            Attribute3 obj = (Attribute3)aObj;

            // Attributes the visitor rejects are left out, and the separating space is written
            // only before the second and later accepted ones; two accepted pairs a=1 and b=2 give
            // a="1" b="2".
            if (aTree.isDeclaredPrefix(obj.getName()))
            {
                if (firstWritten)
                {
                    result.append(' ');
                }

                firstWritten = true;
                TextBuilders.appendIfNotNull(result, obj.getName());
                TextBuilders.appendIfNotNull(result, "=\"");

                // Only &, " and no-break space are escaped; < and > pass through. For example,
                // a"b&c becomes a&quot;b&amp;c.
                for (int i = 0; i < obj.getValue().length(); i++)
                {
                    switch (obj.getValue().charAt(i))
                    {
                        case '&' :
                        {
                            TextBuilders.appendIfNotNull(result, "&amp;");
                            break;
                        }

                        case '"' :
                        {
                            TextBuilders.appendIfNotNull(result, "&quot;");
                            break;
                        }

                        case '\u00a0' :
                        {
                            TextBuilders.appendIfNotNull(result, "&#xa0;");
                            break;
                        }

                        default :
                        {
                            result.append(obj.getValue().charAt(i));
                            break;
                        }
                    }
                }

                result.append('"');
            }
        }

        return result.toString();
    }

    int size()
    {
        return entries.size();
    }

    Attribute3 getAttribute(String name)
    {
        return (Attribute3)entries.get(name);
    }

    long getModCount()
    {
        return modCount;
    }

}
