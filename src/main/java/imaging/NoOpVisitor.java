/*
 * ResourceVisitor that does nothing on each visit, used through its single INSTANCE.
 */
package imaging;

class NoOpVisitor
    implements ResourceVisitor
{

    private NoOpVisitor()
    {
    }

    @Override
    public void visit(ResourceFile file)
    {
    }

    public static NoOpVisitor INSTANCE = new NoOpVisitor();

}
