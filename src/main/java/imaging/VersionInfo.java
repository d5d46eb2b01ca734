/*
 * Loads three embedded resources once per process and caches them in volatile static fields.
 * Double-checked locking with a separate lock per resource means concurrent first calls read each
 * resource only once. The viewer resource is inflated after its header and trimmed, while the two
 * ABC resources are returned as read.
 */
package imaging;

class VersionInfo {
	
	private static volatile byte[] viewerSwfBytes;
	private static Object viewerSwfLock = new Object();
	
	public static byte[] loadViewerSwf() throws Exception {
		// The unsynchronized first check lets calls after loading skip the lock.
		if (viewerSwfBytes == null) {
			synchronized (viewerSwfLock) {
				if (viewerSwfBytes == null) {
					ByteSink resource = OsFontConfig.loadResource("Aspose.Resources.Viewer.swf");
					try {
						ByteBuffer2 output = new ByteBuffer2();
						try {
							BinaryWriter writer = new BinaryWriter(output);
							try {
								final int headerSize = 8;
								byte[] header = new byte[headerSize];
								resource.read(header, 0, headerSize);
								writer.write(header); // write uncompressed header

								// inflate content
								writer.write(DeflateUtil.inflate(Checks.readBytes(resource, (int) (resource.length() - headerSize)), 0, 1));
								
								// Seeking 38 bytes into the rebuilt buffer and reading its length
								// minus 42 bytes drops the first 38 bytes and the last 4, so only
								// the middle is cached.
								final int skipLength = 38;
								writer.getStream().seek(skipLength, 0);
								
								// The cached array is assigned only after it is fully built, so
								// other threads never see a partial result through the volatile
								// field.
								viewerSwfBytes = Checks.readBytes(output, (int)(output.length() - (skipLength + 4)));
							} finally {
								if (writer != null)
									writer.flush();
							}
						} finally {
							if (output != null)
								output.close();
						}
					} finally {
						if (resource != null)
							resource.close();
					}
				}
			}
		}
		return viewerSwfBytes; 
	}
	
	// uncompressed page ABC section
	private static volatile byte[] pageAbcBytes;
	private static Object pageAbcLock = new Object();
	
	public static byte[] loadPageAbcData() throws Exception {
		if (pageAbcBytes == null) {
			synchronized (pageAbcLock) {
				if (pageAbcBytes == null) {
					ByteSink resource = OsFontConfig.loadResource("Aspose.Resources.PageAbcData.bin");
					try {
						pageAbcBytes = Checks.readAllBytes(resource);
					} finally {
						if (resource != null)
							resource.close();
					}
				}
			}
		}
		return pageAbcBytes;
	}
	
	// DocumentDescriptor ABC section
	private static volatile byte[] documentDescriptorBytes;
	private static Object documentDescriptorLock = new Object();
	
	public static byte[] loadDocumentDescriptorAbcData() throws Exception{
		if (documentDescriptorBytes == null) {
			synchronized (documentDescriptorLock) {
				if (documentDescriptorBytes == null) {
					ByteSink resource = OsFontConfig.loadResource("Aspose.Resources.DocumentDescriptorAbcData.bin");
					try {
						documentDescriptorBytes = Checks.readAllBytes(resource);
					} finally {
						if (resource != null)
							resource.close();
					}
				}
			}
		}
		return documentDescriptorBytes;
	}
	
}
