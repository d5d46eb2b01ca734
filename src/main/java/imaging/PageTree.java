/*
 * Keeps page object references as strings and writes them as a /Pages dictionary whose /Kids array
 * lists them directly.
 */
package imaging;

public class PageTree extends PdfDictionary {

    private ObjectList2 kids = new ObjectList2();

    PageTree(Document3 doc)
    {
        super(doc);
    }

    void addKid(String obj)
    {
        ListUtils.addAndGetIndex(kids, obj);
    }

    String getFirstKid()
    {
        // An empty page tree yields an empty string rather than null.
        return kids.size() == 0 ? "" : (String)kids.get(0);
    }

    @Override
    public void write(PdfSerializer s) throws Exception
    {
        s.registerObject(this);
        s.beginDict();
        s.writeNameValue("/Type","/Pages");
        // /Count is the number of direct kids, since every page reference sits directly in /Kids.
        s.writeNameInt("/Count",kids.size());
        s.writeRaw("/Kids");
        kids.writeArray(s);
        s.endDict();
        s.endObject();
    }

    public int getKidCount()
    {
        return kids.size();
    }
}
