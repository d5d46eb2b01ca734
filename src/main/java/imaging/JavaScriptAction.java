/*
 * Action that runs a script. It writes /S /JavaScript and the script text as a /JS string, and the
 * script stays null until setScript is called.
 */
package imaging;

class JavaScriptAction extends Action
{
    private String script;
    
    @Override
    String getActionType()
    {
        return "JavaScript";
    }
    
    @Override
    void writeAction(ContentWriter writer) throws Exception
    {
        writer.writeNameString("/JS", getScript(), true);
    }
    
    String getScript()
    {
        return script;
    }
    
    void setScript(String script)
    {
        this.script = script;
    }
}
