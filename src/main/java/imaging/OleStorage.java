/*
 * A tree of named entries kept in a SortedArrayMap ordered by EntryNameComparator, so names sort
 * by length first and then case-insensitively. Streams are stored as ByteBuffer2 and sub-storages
 * as nested OleStorage. The storage also carries a class id that defaults to ByteEncoder.EMPTY.
 * The Required getters throw IllegalStateException where the plain getters give null.
 */
package imaging;

public class OleStorage extends SortedArrayMap
{
	private ByteEncoder clsid = ByteEncoder.EMPTY;
	
	public OleStorage()
	{
		this(ByteEncoder.EMPTY);
	}
	
	public OleStorage(ByteEncoder clsid)
	{
		super(new EntryNameComparator());
		this.clsid = clsid;
	}
	
	public void addStream(String name, ByteBuffer2 stream)
	{
		super.put(name, stream);
	}
	
	public void addStorage(String name, OleStorage stg)
	{
		super.put(name, stg);
	}
		
	public ByteBuffer2 getStream(String name) throws Exception
	{
		ByteBuffer2 ret = Cast.as(this.get(name), ByteBuffer2.class);
		if (ret != null)
		{
			// Rewinds the stream to position 0 on every lookup, so a caller starts reading from
			// the beginning.
			ret.setPosition(0L);
		}
	  	
		return ret;
	}
		
	public ByteBuffer2 getRequiredStream(String name) throws Exception
	{
		ByteBuffer2 ret = this.getStream(name);
		if (ret == null)
		{
			throw new IllegalStateException(StringUtils2.format("Cannot find stream '{0}' in the storage.", new Object[]{name}));
		}

		return ret;
	}
	
	public OleStorage getStorage(String name)
	{
		// A plain cast, so a stream stored under this name makes this throw ClassCastException.
		return (OleStorage)this.get(name);
	}
	
	public OleStorage getRequiredStorage(String name)
	{
		OleStorage ret = this.getStorage(name);
		if (ret == null)
		{
			throw new IllegalStateException(StringUtils2.format("Cannot find storage '{0}'.", new Object[]{name}));
		}

		return ret;
	}
	
	public ByteEncoder getClsid()
	{
	   return this.clsid;
	}
	public void setClsid(ByteEncoder value)
	{
		this.clsid = value;
	}
}
