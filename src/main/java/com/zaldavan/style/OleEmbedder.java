package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.ByteSource;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.DateTimeValue;
import imaging.Document2;
import imaging.ConnectorFactory;
import imaging.FileUtils2;
import imaging.FontCache;
import imaging.ImageHolder;
import imaging.OleStorage;
import imaging.ZipPackage;
import imaging.OsFontConfig;
import imaging.Part;
import imaging.StringDecoder;
import imaging.StringUtils2;
import imaging.StructContext;
import imaging.StreamTextReader;
import java.awt.image.BufferedImage;

/**
 * Creates OLE embedding handlers from different sources.
 *
 */
class OleEmbedder 
{
	 /**
     * When set, OLE headers get the fixed date below instead of the current time.
     */
    private static boolean initialized;
    
    /**
     * Fixed date used for OLE headers when the flag above is set.
     */
    private static DateTimeValue creationDate;
    
    /**
     * Holds the map (icon family : icon image data) embedded icons.
     */
    private static volatile FontCache iconCache;
    
    /**
     * Object used for synchronized access.
     */
    private static Object iconLock;

    /**
     * Names of the icons loaded from resources.
     */
    private static String[] iconNames;

    /**
     * Embeds an object from an array of raw bytes.
     */
    static OleStorage embedFromBytes(String fileName, byte[] data) throws Exception 
    {
        String clsid = FileType.getClsid(fileName);
        return createRawEmbedding(new ByteBuffer2(data), clsid);
    }

    /**
     * Embeds an ActiveX control part.
     */
    static OleStorage embedPackage(String fileName, ActiveXXmlPart activexPart, boolean showAsIcon) throws Exception 
    {
        return  buildEmbedding(fileName, activexPart.getStream(), "Package", showAsIcon);
    }

    /**
     * Embeds an ODF object.
     */
    static OleStorage embedOdf(String fileName, ByteSink oleStream, boolean showAsIcon) throws Exception 
    {
        oleStream.setPosition(0L);
        return buildEmbedding(fileName, oleStream, "EmbeddedOdf", showAsIcon);
    }

    private static OleStorage buildEmbedding(String fileName, ByteSink oleStream, String entryName, boolean showAsIcon) throws Exception 
    {
        String clsid = FileType.getClsid(fileName);
        OleStorage oleStorage = createFromStorageStream(oleStream, entryName, clsid);
        applyOptions(oleStorage, showAsIcon);
        writeFileInfo(oleStorage, clsid, fileName, "");
        return oleStorage;
    }

    /**
     * Reads a string in the OLE format.
     */
    static String readString(BinaryReader reader) throws Exception 
    {
        int length = reader.readInt();
        return readStringAt(reader, length);
    }

    /**
     * Reads a string in the OLE format with specified length.
     */
    static String readStringAt(BinaryReader reader, int length) throws Exception 
    {
        String result = "";
        
        if (length > 0) 
        {
            byte[] bytes = reader.readBytes(length - 1);
            reader.readUnsignedByte();  
            int codePage = 1251;  
            result = ByteCodec.fromCodePage(codePage).decode(bytes);
        }
        
        return result;
    }

    /**
     * Writes a string in the OLE format.
     */
    static void writeString(BinaryWriter writer, String str) throws Exception 
    {
        str = str == null ? "" : str;
        writer.writeInt(str.length() + 1);  
        int codePage = 1251;  
        writer.write(ByteCodec.fromCodePage(codePage).encode(str));
        writer.writeByte((byte)0);
    }

    /**
     * Optionally writes a string in the OLE format.
     */
    static void writeOptionalString(BinaryWriter writer, String str) throws Exception 
    {
        if (Checks.hasText(str)) 
            writeString(writer, str);
        else 
            writer.writeInt(0);
    }

    /**
     * Removes the hidden visibility attribute from the main part of a package
     * and writes the package to the output stream.
     */
    static void rewriteVisibility(ByteSink oleStream, ByteSink outputStream) throws Exception 
    {
        if (null == oleStream) 
            return;
        
        oleStream.setPosition(0L);
        
        ZipPackage opcPackage = new ZipPackage(oleStream);
        Part binPart = opcPackage.findPart(null, PartNames.get(0, false));
        
        if (null == binPart) 
            binPart = opcPackage.findPart(null, PartNames.get(0, true));
        
        StreamTextReader reader = new StreamTextReader(binPart.getStream());
        String xml = reader.readAll().replace("visibility=\"hidden\"", "");
        binPart.setStream(new ByteBuffer2());
        
        StructContext writer = new StructContext(binPart.getStream(), reader.getCharset());
        writer.write(xml);
        writer.flush();
        opcPackage.write(outputStream);
    }

    /**
     * Finds the first record of type 61 and rewrites a flag byte in its data.
     */
    static void skipToEquationData(ByteSink decompressedStream) throws Exception 
    {
        if (null == decompressedStream) 
            return;
        
        decompressedStream.setPosition(0L);
        BinaryReader reader = new BinaryReader(decompressedStream);
        
        while (decompressedStream.position() < decompressedStream.length()) 
        {
            short recordType = reader.readShort();
            int recordLength = reader.readShort() & 0xffff;
            
            if (recordType != 61) 
            {
                decompressedStream.setPosition(decompressedStream.position() + recordLength);
                continue;
            }
            
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            int flags = ConnectorFactory.setBits(reader.readUnsignedByte() & 0xff, 1, false);
            decompressedStream.setPosition(decompressedStream.position() - 1L);
            decompressedStream.writeByte((byte)flags);
            break;
        }

    }

    /**
     * Gets a loaded icon image for an OLE object.
     */
    static BufferedImage getIcon(FileType type, boolean excel2003) throws Exception 
    {
        String extension = excel2003 ? type.family : "normal";
        if (!Checks.hasText(extension)) 
            extension = "packager";
        
        return (BufferedImage)getIconMap().get(extension);
    }

    /**
     * Creates a handler object for a OLE stream.
     */
    static OleEmbeddingHandler embedStream(ByteSink symbolStream, String progId, boolean fontExtension) throws Exception 
    {
        return createFromStream(symbolStream, progId, null, fontExtension);
    }

    /**
     * Creates a handler for an embedded OLE object.
     */
    static OleEmbeddingHandler createEmbedding(String fileName, boolean referenced, boolean fontExtension) throws Exception 
    {
        return  referenced ? createOleFromFile(fileName, fontExtension) : createOleFromStorage(fileName, fontExtension);
    }

    private static OleEmbeddingHandler createOleFromFile(String fileName, boolean fontExtension) throws Exception 
    {
        String extension = StringDecoder.getExtension(fileName);
        FileType type = FileType.findByExtension(extension);
        ByteEncoder clsid = new ByteEncoder("00000300-0000-0000-c000-000000000046");
        OleStorage oleStorage = new OleStorage(clsid);
        applyOptions(oleStorage, fontExtension);
        new FontNameRecord("", fileName).write(oleStorage);
        OleObjectHeader header = new OleObjectHeader(2);
        header.setProgId(fileName);
        header.setClassId(new ByteEncoder(type.clsid));
        
        if (initialized) 
        {
            header.setAccessTime(creationDate);
            header.setCreationTime(creationDate);
            header.setModifiedTime(creationDate);
        }
        else 
        {
            header.setAccessTime(DateTimeValue.now());
            header.setCreationTime(DateTimeValue.now());
            header.setModifiedTime(DateTimeValue.now());
        }

        header.write(oleStorage);
        return new OleEmbeddingHandler(oleStorage);
    }

    private static OleEmbeddingHandler createOleFromStorage(String fileName, boolean fontExtension) throws Exception 
    {
        String extension = StringDecoder.getExtension(fileName);
        FileType type = FileType.findByExtension(extension);
        ByteSource oleSource = FileUtils2.open(fileName, 3);
        
        try 
        {
            return createFromStream(oleSource, type.progId, fileName, fontExtension);
        }
        finally 
        {
            if (oleSource != null) 
                oleSource.close();
        }
    }

    private static OleEmbeddingHandler createFromStream(ByteSink oleStream, String progId, String fileName, boolean fontExtension) throws Exception 
    {
        FileType type = FileType.findByProgId(progId);
        OleStorage oleStorage;
        
        switch (type.version) 
        {
            case 0:
             
            	 oleStorage = createOdfEmbedding(oleStream, fileName);
                 break;
            case 1:
             
            	 oleStorage = createRawEmbedding(oleStream, type.clsid);
                 break;
            case 2:
             
            	 oleStorage = createNativeOle(oleStream);
                 break;
            case 3:
             
            	 oleStorage = createFromStorageStream(oleStream, "CONTENTS", type.clsid);
            	 break;
            case 4:
             
            	 oleStorage = createFromStorageStream(oleStream, "Package", type.clsid);
            	 break;
            case 5:
             
                 oleStorage = createFromStorageStream(oleStream, "EmbeddedOdf", type.clsid);
                 break;
            case 6:
             
                 oleStorage = createFromStorageStream(oleStream, "Equation Native", type.clsid);
                 break;
            default:
             
                 throw new IllegalStateException("Unexpected OleEmbeddingType.");
        }

        if (oleStorage.getClsid().equals(ByteEncoder.EMPTY)) 
            oleStorage.setClsid(new ByteEncoder(type.clsid));
        
        applyOptions(oleStorage, fontExtension);
        
        if (!oleStorage.hasKey("\u0001CompObj")) 
            writeFileInfo(oleStorage, type.clsid, progId, type.description);
        
        return new OleEmbeddingHandler(oleStorage);
    }

    private static OleStorage createRawEmbedding(ByteSink inputStream, String clsid) throws Exception 
    {
        OleStorage oleStorage = new OleStorage(new ByteEncoder(clsid));
        (new OleObjectHeader(1)).write(oleStorage);
        Ole10NativeData oleNative = new Ole10NativeData();
        int length = (int)inputStream.length();
        byte[] bytes = new byte[length];
        inputStream.read(bytes, 0, length);
        oleNative.setData(bytes);
        oleNative.write(oleStorage);
        return oleStorage;
    }

    private static OleStorage createFromStorageStream(ByteSink oleStream, String entryName, String clsid) throws Exception 
    {
        OleStorage oleStorage = new OleStorage(new ByteEncoder(clsid));
        (new OleObjectHeader(1)).write(oleStorage);
        ByteBuffer2 ms = new ByteBuffer2();
        Checks.copyStream(oleStream, ms);
        oleStorage.addStream(entryName, ms);
        return oleStorage;
    }

    private static OleStorage createNativeOle(ByteSink oleStream) throws Exception 
    {
        return (new Document2(oleStream)).getRoot();
    }

    private static OleStorage createOdfEmbedding(ByteSink inputStream, String fileName) throws Exception 
    {
        ByteEncoder clsid = new ByteEncoder(FileType.getDefault().clsid);
        OleStorage oleStorage = new OleStorage(clsid);
        String packageName = Checks.hasText(fileName) ? fileName : "Unknown";
        OlePackageData oleData = new OlePackageData();
        oleData.name = StringDecoder.getBaseName(packageName);
        oleData.label = packageName;
        oleData.fileName = packageName;
        oleData.data = Checks.readAllBytes(inputStream);
        ByteBuffer2 dataStream = new ByteBuffer2();
        oleData.writeTo(new BinaryWriter(dataStream));
        Ole10NativeData oleNative = new Ole10NativeData();
        oleNative.setData(dataStream.toArray());
        oleNative.write(oleStorage);
        return oleStorage;
    }

    private static void applyOptions(OleStorage oleStorage, boolean fontExtension) throws Exception 
    {
        ObjInfoRecord.createWithFlag(fontExtension).write(oleStorage);
    }

    private static void writeFileInfo(OleStorage oleStorage, String clsid, String fileName, String description) throws Exception 
    {
        ObjectInfo compObj = new ObjectInfo();
        compObj.setProgId(fileName);
        compObj.setClassId(new ByteEncoder(clsid));
        compObj.setDescription(description);
        compObj.write(oleStorage);
    }

    private static FontCache getIconMap() throws Exception 
    {
        if (iconCache == null) 
        {
            synchronized(iconLock) 
            {
                if (iconCache == null) 
                {
                    FontCache cache = new FontCache();

                    for (String name : iconNames) 
                    {
                        String iconResource = StringUtils2.format("Aspose.Words.Resources.OleIcons.{0}.emf", name);
                        cache.put(name, ImageHolder.read(OsFontConfig.loadResource(iconResource)));
                    }

                    cache.put("normal", ImageHolder.read(OsFontConfig.loadResource("Aspose.Words.Resources.OleIcons.normal.png")));
                    iconCache = cache;
                }
            }
        }

        return iconCache;
    }

    static {
         
        initialized = false;
        creationDate = new DateTimeValue(2013, 5, 3, 12, 23, 0);
        iconLock = new Object();
        iconNames = new String[]{"bmp", "doc", "docm", "docx", "odp", "ods", "odt", "packager", "pdf", "xls", "xlsb", "xlsm", "xlsx", "vsd", "mpp", "ppt", "pptx", "pptm"};
    }
}
