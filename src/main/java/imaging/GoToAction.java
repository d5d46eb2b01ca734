/*
 * Action that jumps to a destination. It writes /S /GoTo with the destination under /D, and a null
 * destination is rejected at construction.
 */
package imaging;

class GoToAction extends Action
{
    private Destination2 destination;
    
    GoToAction(Destination2 destination)
    {
        if (destination == null)
        {
            throw new IllegalArgumentException("destination");
        }
        
        this.destination = destination;
    }
    
    @Override
    String getActionType()
    {
        return "GoTo";
    }
    
    @Override
    void writeAction(ContentWriter writer) throws Exception
    {
        writer.writeRaw("/D ");
        destination.write(writer);
    }
}
