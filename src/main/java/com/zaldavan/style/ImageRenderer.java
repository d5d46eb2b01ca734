/*
 * Builds a thumbnail image and stores its bytes as the context's built-in thumbnail property.
 * Unless the options force rendering, the first node picked by ImageNodeFilter is tried: when it
 * is of node type 18, its raw image bytes are scaled to the size packed in the options. Otherwise
 * page 0 is drawn onto a blank canvas of that size. The chosen holder is saved into a byte buffer,
 * and each holder, canvas and stream is disposed or closed in finally blocks.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ImageCanvas;
import imaging.ImageHolder;
import imaging.PackedDimension;
import imaging.Rect;

class ImageRenderer
{
	static void updateThumbnail(Context ctx, ThumbnailOptions options) throws Exception
	{
		if (ctx == null)
			throw new IllegalArgumentException("document");
		if (options == null)
			throw new IllegalArgumentException("options");
		byte bytes[] = renderBytes(ctx, options);
		if (bytes != null)
			ctx.getBuiltInProperties().setThumbnail(bytes);
	}

	private static byte[] renderBytes(Context ctx, ThumbnailOptions options) throws Exception
	{
		ImageHolder holder = chooseHolder(ctx, options);
        try {
            if (holder == null)
                return null;
            // This format value goes to save unchanged and decides the encoding of the thumbnail
            // bytes.
            int format = 6;

            ByteBuffer2 stream = new ByteBuffer2();
            try {
                holder.save(stream, format);
                return stream.toArray();
            } finally {
                if (stream != null)
                    stream.close();
            }
        } finally {
            // The holder is disposed once its bytes are copied out, so the caller only ever holds
            // the array.
            if (holder != null)
                holder.dispose();
        }
    }

	private static ImageHolder chooseHolder(Context ctx, ThumbnailOptions options)
			throws Exception
	{
		ImageHolder img = null;
		// alwaysRender skips extraction; a null from extraction also falls through to page
		// rendering.
		if (!options.alwaysRender())
			img = fromBlockImage(ctx, options);
		if (img != null)
			return img;
		else
			return fromCanvas(ctx, options);
	}

	private static ImageHolder fromBlockImage(Context ctx, ThumbnailOptions options)
			throws Exception
	{
		ImageNodeFilter imgNodeFilter = new ImageNodeFilter();
		NodeList4 nodeCollection = new NodeList4<>(ctx, imgNodeFilter,
				true);
		// No matching node gives null, which makes chooseHolder render the page instead.
		if (nodeCollection.getCount() == 0)
			return null;
		byte bytes[] = null;
		// Only the first match is inspected; if it isn't type 18, bytes stays null and fromBytes
		// returns null.
		if (nodeCollection.get(0).getNodeType() == 18)
			bytes = ((Block)nodeCollection
					.get( 0)).getImageData().getRawBytes();
		return fromBytes(bytes, options);
	}

	private static ImageHolder fromBytes(byte bytes[], ThumbnailOptions options)
			throws Exception
	{
		if (bytes == null)
			return null;
		ImageHolder holder = new ImageHolder(bytes);
        try {
            // options.getSize() holds width and height packed together; both are unpacked here for
            // the target holder.
            int i = PackedDimension.getWidth(options.getSize());
            int j = PackedDimension.getHeight(options.getSize());
            ImageHolder holder2 = new ImageHolder(i, j);
            // The whole source rectangle is drawn into the whole i-by-j target rectangle.
            holder.drawTo(new Rect(0, 0, holder.getWidth(), holder.getHeight()),
                    holder2, new Rect(0, 0, i, j));
            return holder2;
        } finally {
            // The decoded source is disposed; only the scaled copy in holder2 leaves this method.
            if (holder != null)
                holder.dispose();
        }
    }

	private static ImageHolder fromCanvas(Context ctx, ThumbnailOptions options)
			throws Exception
	{
		ImageHolder holder = new ImageHolder(PackedDimension.getWidth(options.getSize()),
				PackedDimension.getHeight(options.getSize()));
		ImageCanvas canvas = new ImageCanvas(holder);

        try {
            // The canvas is cleared first, then page 0 is drawn from the origin across the full
            // thumbnail width and height.
            canvas.clear();
            ctx.renderPage(0, canvas.getGraphics(), 0.0F, 0.0F,
                    PackedDimension.getWidth(options.getSize()),
                    PackedDimension.getHeight(options.getSize()));
        } finally {
            // Only the canvas is disposed here; renderBytes disposes the returned holder.
            if (canvas != null)
                canvas.dispose();
        }
        return holder;
	}
}
