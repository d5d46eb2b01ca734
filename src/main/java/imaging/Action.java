/*
 * Writes a PDF action dictionary. The base writes the /Type and the /S entries, then calls the
 * subclass hook to add its own entries before it closes the dictionary.
 */
package imaging;

abstract class Action
{
    void writeTo(ContentWriter writer) throws Exception
    {
        writer.beginDict();
        writer.writeNameValue("/Type", "/Action");
        writer.writeNameValue("/S", "/" + getActionType());
        
        // Allow derived classes to write their execution information.
        writeAction(writer);
        writer.endDict();
    }
    
    abstract String getActionType();
    abstract void writeAction(ContentWriter writer) throws Exception;
}
