/*
 * Exposes a file path as an item source that can be opened as a stream and that reports the file's
 * length. A null or missing path counts as not ready.
 */
package imaging;

public class FileEntry extends ItemSource {
	private String path;


	public String getPath()
	{
		return this.path;
	}

	public FileEntry( String path)
	{
		super();
		this.path = path;
	}

	@Override
	public ByteSink openStream() throws Exception
	{
		return FileUtils2.openMode(getPath());
	}

	// File length in bytes, 0 if the file does not exist.
	@Override
	public int count()
	{
		if (!this.isReady())
		{
			return 0;
		}
		return (int)(new FileInfo(getPath()).length());
	}

	@Override
	public boolean isReady()
	{
		if (getPath() == null)
		{
			return false;
		}
		return FileUtils2.exists(getPath());
	}
}
