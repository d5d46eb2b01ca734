/*
 * Collects link annotations and named destinations. It writes each annotation in the order it was
 * added and passes each one the shared destination map, so names are resolved only at write time.
 */
package imaging;

import java.util.ArrayList;

class AnnotationList
{
    private ArrayList items = new ArrayList();
    private FontCache destinations = new FontCache(false);

    void addLink(AnnotationItem item)
    {
        ListUtils.addAndGetIndex(items, item);
    }

    void addNamedDestination(String name, Destination2 destination)
    {
        destinations.put(name, destination);
    }

    void write(PdfSerializer writer) throws Exception
    {
        for (int i = 0; i < items.size(); i++)
        {
            ((AnnotationItem)items.get(i)).writeWithDestinations(writer, destinations);
        }
    }
}
