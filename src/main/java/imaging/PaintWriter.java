package imaging;

/// <summary>
/// Writes colors, gradients and image-based patterns to the current output, including the image
/// bytes used by the patterns.
/// </summary>
class PaintWriter
{
    private FontResources fontResources;
    
    /// <summary>
    /// Create writer fot the specified document.
    /// </summary>
    PaintWriter(FontResources fontResources)
    {
        this.fontResources = fontResources;
    }

    /// <summary>
    /// Writes the specified shading object to the output.
    /// </summary>
    /// <param name="shading">Kind Image, VectorPattern, Shading, Color.</param>
    void writePaint(Drawable3 shading)
    throws Exception
    {
        // Kinds outside 0 to 4 write nothing.
        switch(shading.getKind())
        {
            case 3 /* Shading */:
                writeShading((RectangleShape)shading);
                break;
            case 2 /* Image */:
                writeTiledPattern((ImageObject)shading);
                break;
            case 0 /* Color */:
                writeColor((ColorBrush)shading);
                break;
            case 1 /* VectorPattern */:
                writeVectorPattern((ColorGradientStop)shading);
                break;
            case 4 /* ImagePattern */:
                writeImagePattern((TextureBrushObject)shading);
                break;
        }
    }
    
    /// <summary>
    /// Write the specified gradient as an axial shading pattern using a sampled function.
    /// </summary>
    private void writeShading(RectangleShape shading)
    throws Exception
    {
        // One id names both the sample stream and the pattern, so they always match.
        int id = fontResources.nextId();
        // Name pattern and shader with same id.
        String shaderName = StringUtils2.format("Gradient{0}", id);
        String patternName = StringUtils2.format("Pattern{0}", id);
        // Build the sampled function from the gradient.
        TransferFunction function = TransferFunction.fromFunction(shading);
        // Store the sample data as a named stream.
        getPdf().writeStreamData(toBytes(function), null, shaderName);

        // Write the pattern definition that holds the shade part.
        getPdf().beginDict();
        getPdf().writeEntry("/PatternType", 2);
        getPdf().writeNewline();
    
        // Write the shading object.
        getPdf().writeTokenSpaced("/Shading");
        getPdf().beginDict();
        // General information.
        getPdf().writeEntry("/ShadingType", 2); // axial
        // Axial coordinates.
        long[] line = PsUtil.getGradientLine(shading);
        getPdf().writeEntry("/Coords", new float[] {
            PackedPointF.getX(line[0]), PackedPointF.getY(line[0]), 
            PackedPointF.getX(line[1]), PackedPointF.getY(line[1])});
        getPdf().writeEntry("/Extend", new boolean[] {true, true});
        getPdf().writeEntry("/AntiAlias", false);
        
        // Color space and the sampled function.
        getPdf().writeNameValue("/ColorSpace", "/DeviceRGB");
        getPdf().writeTokenLine("/Function");

        // Write the function reference.
        getPdf().beginDict();
        getPdf().writeEntry("/FunctionType", 0 /* sampled */);
        getPdf().writeEntry("/Domain", function.getDomainBounds());
        getPdf().writeEntry("/Range", function.getRangeBounds());
        getPdf().writeEntry("/Size", new int[] {function.getOutputCount()});
        getPdf().writeEntry("/BitsPerSample", function.getBitDepth());
        // The samples come from the stream written above.
        getPdf().writeNameValue("/DataSource", shaderName);
        getPdf().endDict();

        // Close shading object and pattern.
        getPdf().endDict();
        getPdf().endDict();
        
        // Write the pattern matrix.
        getPdf().writeRaw("[");
        // A missing transform is written as a default matrix.
        getPdf().writeMatrix(shading.getTransform() == null ? new Matrix() : shading.getTransform());
        getPdf().writeTokenSpaced("]");
    
        // Define the pattern and select it as the current color.
        getPdf().writeTokenLine("makepattern");
        getPdf().writeFormattedLine("/{0} exch def", patternName);
        getPdf().writeTokenLine("/Pattern setcolorspace");
        getPdf().writeFormattedLine("{0} setcolor", patternName);
    }

    private static byte[] toBytes(TransferFunction function)
    throws Exception
    {
        ByteBuffer2 buffer = new ByteBuffer2();
        try
        {
            function.writeSamples(new PdfWriter(buffer));
            return buffer.toArray();
        }
        finally
        {
            if( buffer != null )
            {
                buffer.close();
            }
        }
    }
    
    /// <summary>
    /// Write image object that has clipping and transform relative to the lower left corner (bounds).
    /// </summary>
    private void writeImagePattern(TextureBrushObject imagePattern)
    throws Exception
    {
        ImageObject atom = PaintFactory.rasterizeShape(imagePattern);
        writeTiledPattern(atom);
    }

    /// <summary>
    /// Write hatch brush as an image encoding.
    /// </summary>
    private void writeVectorPattern(ColorGradientStop pattern)
    throws Exception
    {
        // Hatch masks have no clipping and no transform.
        writeTilingPattern(HatchMaskCache.getMask(pattern), Bounds.EMPTY, null);
    }
    
    /// <summary>
    /// Write image object that has clipping and transform relative to the lower left corner (bounds).
    /// </summary>
    private void writeTiledPattern(ImageObject v)
    throws Exception
    {
        writeTilingPattern(v.getData(), v.getBounds(), v.getTransform());
    }

    /// <summary>
    /// Write a tiling pattern to the current PDF setup.
    /// </summary>
    private void writeTilingPattern(byte[] data, Bounds clipping, Matrix matrix)
    throws Exception
    {
        String patternName = StringUtils2.format("Pattern{0}", fontResources.nextId());
        // Identical image data is encoded only once per document through the cache.
        String encodedPattern = fontResources.getOrEncode(data, null);
        // Read the image size, used for the steps and for an empty clipping.
        ImageFrame size = ImageFormats.readInfo(data);
        // Write the pattern definition that holds the shade part.
        getPdf().beginDict();
        getPdf().writeEntry("/PatternType", 1 /* tiling */);
        getPdf().writeEntry("/PaintType", 1 /* colored */);
        getPdf().writeEntry("/TilingType", 1 /* constant spacing and undistorted */);
        // An empty clipping becomes the image size in the (0,0) corner.
        if( clipping.isEmpty() )
        {
            clipping = new Bounds(0, 0, size.getWidth(), size.getHeight());
        }
        getPdf().writeEntry("/BBox", clipping);
        // Both X & Y spacing equal to the size of the image.
        getPdf().writeEntry("/XStep", size.getWidth());
        getPdf().writeEntry("/YStep", size.getHeight());
        getPdf().writeNameValue("/PaintProc", "{ " + encodedPattern + " execform } bind");
        getPdf().endDict();
    
        // Write the pattern matrix.
        getPdf().writeRaw("[");
        getPdf().writeMatrix(matrix == null ? new Matrix() : matrix);
        getPdf().writeTokenSpaced("]");
    
        // Define the pattern and select it as the current color.
        getPdf().writeTokenLine("makepattern");
        getPdf().writeTokenLine(StringUtils2.format("/{0} exch def", patternName));
        getPdf().writeTokenLine("/Pattern setcolorspace");
        getPdf().writeTokenLine(StringUtils2.format("{0} setcolor", patternName));
    }
    
    /// <summary>
    /// Write the color that needs to be used for painting the specified path.
    /// </summary>
    private void writeColor(ColorBrush brush)
    throws Exception
    {
        getPdf().writeTokenSpaced(PdfWriter.toRgbString(brush.getColor()));
        getPdf().writeTokenLine("setrgbcolor");
    }

    /// <summary>
    /// Get the current PDF document being written.
    /// </summary>
    private PdfWriter getPdf()
    {
        return fontResources.getPdf();
    }
    
}
