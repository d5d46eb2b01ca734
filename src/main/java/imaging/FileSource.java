/*
 * Wraps one file path as an indexed collection whose entry list holds a single FileEntry, built
 * anew on each call.
 */
package imaging;

import java.util.ArrayList;

public class FileSource extends IndexedCollection {
	private String path;


	public String getPath()
	{
		return this.path;
	}

	public FileSource( String path, int permissions)
	{
		super(permissions);
		this.path = path;
	}

	@Override
	ArrayList getEntries()
	{
		ArrayList list = new ArrayList(1);
		ListUtils.addAndGetIndex(list,new FileEntry(this.path));
		return list;
	}
}
