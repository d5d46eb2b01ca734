package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.StreamUtils;
import java.io.OutputStream;

// writes a part either directly or through a buffer into an output stream
class Writer2
{
    /**
     * Exactly one of part and stream is set, depending on which constructor ran.
     */
    private ByteSink part;
    private OutputStream stream;
    // when false, the target is closed after writing
    private boolean closeStream;

    Writer2(ByteSink part, boolean closeStream)
	{
		this.part = part;
		this.closeStream = closeStream;
	}

    Writer2(OutputStream stream, boolean closeStream)
	{
		this.stream = stream;
		this.closeStream = closeStream;
	}

	// return part that should be written
    ByteSink getPart()
	{
		// Each call with a stream target replaces the buffer, so content written to an earlier
		// part is not flushed.
		if (stream != null) part = new ByteBuffer2();
		return part;
	}

	// flush output stream (should be called after part construction)
    void flush() throws Exception
	{
		if (stream != null)
		{
			// The buffer is rewound so that the copy starts at its first byte.
			part.setPosition(0L);
			StreamUtils.copyFromSource(part, stream);
			if (!closeStream)
				stream.close();
		}
		else
		if (!closeStream)
			part.close();
	}
}
