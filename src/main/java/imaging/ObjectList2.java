/*
 * Holds strings and writes them as a bracketed array with a space after each item; for example, 1
 * 0 R and 2 0 R give [1 0 R 2 0 R ].
 */
package imaging;

import java.util.ArrayList;

class ObjectList2 extends ArrayList
{
    void writeArray(ContentWriter writer) throws Exception
    {
        writer.writeRaw("[");
        for (int i = 0; i < super.size(); i++)
        {
            writer.writeRaw((String)this.get(i));
            writer.writeRaw(" ");
        }
        writer.writeRaw("]");
    }
}
