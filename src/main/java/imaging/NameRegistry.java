package imaging;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class to maintain mapping of entities to identifiers.  Identifiers are created in order entities are requested.
 */
class NameRegistry implements Iterable
{
    NameRegistry(SvgExporter exporter, String prefix)
    {
        this.exporter = exporter;
        this.prefix = prefix;
    }

    /**
     * Returns the existing name for a known entity. Otherwise a new name is made from the prefix
     * pattern and the exporter's next index, so numbering is shared with other registries on the
     * same exporter.
     */
    String nameFor(Object entity)
    {
        String name = (String) names.get(entity);
        if (name != null)
        {
            return name;
        }

        name = StringUtils2.format(prefix, new Object[]{Integer.valueOf(exporter.nextId())});
        names.put(entity, name);
        // Both maps are updated together so lookup by entity and iteration by name stay
        // consistent.
        entries.put(name, entity);
        return name;
    }

    /**
     * Iterates over name-entity pairs.
     *
     * @return Iterator
     */
    @Override
    public Iterator iterator()
    {
        return entries.iterator();
    }

    /**
     * Returns number of entries in registry.
     *
     * @return Number of entries
     */
    public int size()
    {
        return entries.size();
    }

    private SortedArrayMap entries = new SortedArrayMap();
    private HashMap names = new HashMap();
    private SvgExporter exporter;
    private String prefix;
}
