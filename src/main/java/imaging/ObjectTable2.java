package imaging;

/**
 * Maps object ids to decoded objects; a put with an id already used replaces the earlier value.
 */
class ObjectTable2
{

    /**
     * Initializes a new table.
     *
     * @param recordContext The shared record context.
     */
    public ObjectTable2(RecordContext recordContext)
    {
        this.context = recordContext;
    }

    public Object get(int id)
    {
        return this.objects.get(id);
    }

    public void put(int id, Object value)
    {
        this.objects.put(id, value);
    }

    private DictStore objects = new DictStore();
    private RecordContext context;
}
