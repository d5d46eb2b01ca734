/*
 * Writes an image into the output as a named data stream plus a form dictionary whose PaintProc
 * draws it. write encodes the image and compresses it when the image supplies a filter, then
 * writes the bytes under ImageData plus an id. It then defines ImageForm plus the same id, with a
 * bounding box of the image size and a procedure from buildPaintProc. The returned form name is
 * what callers use to draw the image.
 */
package imaging;

class ImageFormWriter
{
    private FontResources resources;

    ImageFormWriter(FontResources resources)
    {
        this.resources = resources;
    }

    String write(ImageStream image) throws Exception
    {
        // One id names both objects; id 7, for example, gives ImageData7 and ImageForm7, so the
        // procedure can find its data.
        int id = this.resources.nextId();

        String name = StringUtils2.format("ImageData{0}", id);
        String formName = StringUtils2.format("ImageForm{0}", id);

        ByteBuffer2 buffer = new ByteBuffer2();
        try
        {
            try
            {
                image.writeTo(buffer);
            }
            catch (Exception e)
            {
                // If encoding throws, an image built from an empty byte array takes its place, so
                // a form is still written; the size, filter and palette used below then come from
                // that replacement.
                image = ImageStream.createFromObject(this.resources, Checks.emptyBytes(), null);
                image.writeTo(buffer);
            }

            StreamFilter filter = image.createFilter();

            byte[] bytes;

            if (filter != null)
            {
                ByteBuffer2 buffer2 = new ByteBuffer2();
                try
                {
                    // The filter sink writes into buffer2, so buffer2 ends up holding the
                    // compressed bytes that are read back.
                    ByteSink s = filter.createFilter(buffer2);

                    s.write(buffer.toArray(), 0, buffer.size());
                    bytes = Checks.readAllBytes(buffer2);
                }
                finally
                {
                    if (buffer2 != null)
                    {
                        buffer2.close();
                    }
                }
            }
            else
            {
                bytes = Checks.readAllBytes(buffer);
            }

            writer().writeStreamData(bytes, filter, name);
        }
        finally
        {
            if (buffer != null)
            {
                buffer.close();
            }
        }

        // The form is defined as its name, its dictionary and def, which binds the name for later
        // drawing.
        writer().writeFormattedLine("/{0}", formName);

        writer().beginDict();
        writer().writeNameInt("/FormType", 1);
        // The BBox spans the image in samples; a 640 by 480 image, for example, gives 0 0 640 480,
        // with an identity matrix.
        writer().writeEntry("/BBox", new Rect(0, 0, image.getDescriptor().getWidth(), image.getDescriptor().getHeight()));
        writer().writeNameMatrix("/Matrix", new Matrix());
        writer().writeNameValue("/PaintProc", buildPaintProc(image, name));
        writer().endDict();

        writer().writeTokenLine("def");

        return formName;
    }

    private String buildPaintProc(ImageStream image, String name)
    {
        StringBuilder builder = new StringBuilder();

        TextBuilders.appendLine(builder, "{");
        // The procedure drops the form dictionary it receives, then rewinds the data source to its
        // start so the image can be painted more than once.
        TextBuilders.appendLine(builder, "pop");

        TextBuilders.appendFormat(builder, "{0} 0 setfileposition", name);
        TextBuilders.appendNewLine(builder);
        TextBuilders.appendLine(builder, "save");
        // The unit square is scaled to the image size, matching the ImageMatrix below so that one
        // sample maps to one unit.
        TextBuilders.appendFormat(builder, "{0} {1} scale", NumberFormat2.formatFloatLocal((float)image.getDescriptor().getWidth()), NumberFormat2.formatFloatLocal((float)image.getDescriptor().getHeight()));
        TextBuilders.appendNewLine(builder);

        if (image.getFilterType() == ImageFilterType.getIndexed())
        {
            // The indexed color space gets the highest palette index, for example 15 for a
            // 16-entry palette. Each entry follows as two-digit hex values in red, green, blue
            // order.
            TextBuilders.appendFormat(builder, "[ /Indexed /DeviceRGB {0} ", image.getPalette().length - 1);
            TextBuilders.appendIfNotNull(builder, "<");
            for (int i = 0; i < image.getPalette().length; i++)
            {
                TextBuilders.appendFormat(builder, "{0:X2}", image.getPalette()[i].red());
                TextBuilders.appendFormat(builder, "{0:X2}", image.getPalette()[i].green());
                TextBuilders.appendFormat(builder, "{0:X2}", image.getPalette()[i].blue());
                TextBuilders.appendIfNotNull(builder, " ");
            }
            TextBuilders.appendIfNotNull(builder, ">");
            TextBuilders.appendLine(builder, "] setcolorspace");
        }
        else
        {
            TextBuilders.appendFormat(builder, "{0} ", image.getFilterType().getPdfName());
            TextBuilders.appendLine(builder, "setcolorspace");
        }

        TextBuilders.appendIfNotNull(builder, "<<");
        TextBuilders.appendLine(builder, "/ImageType 1");
        TextBuilders.appendFormat(builder, "/Width {0}", image.getDescriptor().getWidth());
        TextBuilders.appendFormat(builder, "/Height {0}", image.getDescriptor().getHeight());
        TextBuilders.appendFormat(builder, "/ImageMatrix [ {0} 0 0 {1} 0 0 ]", image.getDescriptor().getWidth(), image.getDescriptor().getHeight());
        TextBuilders.appendFormat(builder, "/DataSource {0}", name);
        TextBuilders.appendFormat(builder, "/BitsPerComponent {0}", image.getBitsPerComponent());

        if (image.getFilterType() == ImageFilterType.getIndexed())
        {
            TextBuilders.appendNewLine(builder);
            // Indexed samples decode over 0 to 2 to the power of the bit depth minus 1, for
            // example 0 to 255 at 8 bits; other images use three 0 to 1 pairs, one for each RGB
            // component.
            TextBuilders.appendFormat(builder, "/Decode [0 {0}]", Math.pow(2, image.getBitsPerComponent()) - 1);
        }
        else
        {
            TextBuilders.appendLine(builder, "/Decode [0 1 0 1 0 1]");
        }

        TextBuilders.appendLine(builder, ">>");
        TextBuilders.appendLine(builder, "image");
        TextBuilders.appendLine(builder, "restore");
        TextBuilders.appendLine(builder, "} bind");

        return builder.toString();
    }


    private PdfWriter writer()
    {
        return resources.getPdf();
    }
}
