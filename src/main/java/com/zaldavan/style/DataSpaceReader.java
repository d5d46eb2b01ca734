/*
 * Reads and writes the data space storages that wrap an encrypted package in a document. The
 * constructor validates the Version stream and loads the DataSpaceMap into entries, so
 * isStrongEncryptionSpace and decrypt rely on a successfully constructed reader. decrypt checks
 * the transform, picks a cipher handler from the first int of EncryptionInfo and decrypts
 * EncryptedPackage. createEncryptedDocument goes the other way, writing the fixed data space
 * streams and the output of an Encryptor into a new document. Every string in these streams goes
 * through readString.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Document2;
import imaging.ListUtils;
import imaging.OleStorage;

import java.util.ArrayList;

class DataSpaceReader
{
    private OleStorage root;
    private ArrayList dataSpaceEntries;
    private Document2 document;

    DataSpaceReader(Document2 document) throws Exception
    {
        this.document = document;
        // Every later lookup, including Version, DataSpaceMap, DataSpaceInfo and TransformInfo, is
        // made under this storage.
        root = document.getRoot().getRequiredStorage("");
        // The version check runs first, so a reader with an unexpected feature id or version
        // throws before the map is read.
        validateVersion();
        readDataSpaceMap();
    }

    /** Indicates whether the data space map holds the single StrongEncryptionDataSpace entry referencing EncryptedPackage.
     */
    boolean isStrongEncryptionSpace()
    {
        if (dataSpaceEntries.size() != 1)
            return false;
        DataSpaceMapEntry entry = (DataSpaceMapEntry)dataSpaceEntries.get(0);
        if (!"StrongEncryptionDataSpace".equals(entry.name))
            return false;
        if (entry.referenceNames.size() != 1)
            return false;
        if (!"EncryptedPackage".equals((String)entry.referenceNames.get(0)))
            return false;
        return true;
    }

    /**
     * Uses the same storage and stream names that the constructor, readReferences and
     * validateTransform look up, with contents taken from the static byte arrays below.
     */
    private static void writeDataSpaces(Document2 document) throws Exception
    {
        // Create DataSpaceInfo
        OleStorage dataSpaceInfo = new OleStorage();
        dataSpaceInfo.addStream("StrongEncryptionDataSpace", new ByteBuffer2(dataSpaceBytes));
        // Create TransformInfo
        OleStorage strongTransform = new OleStorage();
        strongTransform.addStream("", new ByteBuffer2(transformBytes));
        OleStorage transformInfo = new OleStorage();
        transformInfo.addStorage("StrongEncryptionTransform", strongTransform);
        // Add root data spaces
        OleStorage rootStorage = new OleStorage();
        rootStorage.addStorage("DataSpaceInfo", dataSpaceInfo);
        rootStorage.addStream("DataSpaceMap", new ByteBuffer2(dataSpaceMapBytes));
        rootStorage.addStream("Version", new ByteBuffer2(versionBytes));
        rootStorage.addStorage("TransformInfo", transformInfo);
        document.getRoot().addStorage("", rootStorage);
    }

    static Document2 createEncryptedDocument(ByteSink stream, String password) throws Exception
    {
        Document2 document = new Document2(ByteEncoder.EMPTY);
        DataSpaceReader.writeDataSpaces(document);
        // Always encrypts with Encryptor, the handler that createEncryptionReader also selects for
        // two of its version values; the result goes into the EncryptionInfo and EncryptedPackage
        // streams that decrypt requires.
        CipherHandler handler = new Encryptor();
        ByteBuffer2 encryptionInfo = new ByteBuffer2();
        ByteBuffer2 encryptedPackage = new ByteBuffer2();
        handler.encrypt(encryptionInfo, stream, encryptedPackage, password);
        document.getRoot().addStream("EncryptionInfo", encryptionInfo);
        document.getRoot().addStream("EncryptedPackage", encryptedPackage);
        return document;
    }

    ByteBuffer2 decrypt(String password) throws Exception
    {
        // The transform is checked before anything is decrypted, so a mismatching transform ends
        // the call with an exception.
        validateTransform();
        ByteBuffer2 encryptionInfo = document.getRoot().getRequiredStream("EncryptionInfo");
        ByteBuffer2 encryptedPackage = document.getRoot().getRequiredStream("EncryptedPackage");
        CipherHandler handler = createEncryptionReader(encryptionInfo);
        ByteBuffer2 decrypted = new ByteBuffer2();
        handler.decrypt(encryptionInfo, encryptedPackage, decrypted, password);
        return decrypted;
    }

    /** Creates proper EncryptionHandler based on EncryptionInfo information.
     */
    private static CipherHandler createEncryptionReader(ByteSink stream) throws Exception
    {
        CipherHandler handler;
        // readInt consumes the version, so the position is reset to 0 before returning, because
        // decrypt passes this same buffer to the handler. For example, 0x40004 selects
        // AgileDecryptor, and an unlisted value throws IllegalStateException.
        int version = new BinaryReader(stream).readInt();
        switch (version)
        {
            case 0x20003:
            case 0x20004:
                handler = new Encryptor(); break;
            case 0x30003:
            case 0x30004:
                throw new UnsupportedEncryptionException("The document is encrypted using the Extensible Encryption and this is not currently supported.");
            case 0x40004:
                handler = new AgileDecryptor(); break;
            default:
                throw new IllegalStateException("Unexpected encryption version.");
        }
        // Reset stream position
        stream.setPosition(0L);
        return handler;
    }

    private void validateTransform() throws Exception
    {
        // Exactly one reference, StrongEncryptionTransform, is accepted; that name also picks the
        // storage opened under TransformInfo.
        String[] references = readReferences("StrongEncryptionDataSpace");
        if ((references.length != 1) || !"StrongEncryptionTransform".equals(references[0]))
            throw new IllegalStateException("Unexpected transform references.");
        OleStorage transform = root.getRequiredStorage("TransformInfo").getRequiredStorage(references[0]);
        BinaryReader reader = new BinaryReader(transform.getRequiredStream(""));
        reader.readInt(); // skip length
        // After the skipped length, the transform type must be 1. An id string and a name string
        // must then equal the expected literals, and the three version ints are checked last.
        if (reader.readInt() != 1)
            throw new IllegalStateException("Unexpected transform type.");
        if (!"".equals(DataSpaceReader.readString(reader)))
            throw new IllegalStateException("Unexpected transform id.");
        if (!"Microsoft.Container.EncryptionTransform".equals(DataSpaceReader.readString(reader)))
        throw new IllegalStateException("Unexpected transform name.");
        DataSpaceReader.validateReaderVersions(reader);
    }

    private String[] readReferences(String name) throws Exception
    {
        OleStorage dataSpaceInfo = root.getRequiredStorage("DataSpaceInfo");
        ByteSink stream = dataSpaceInfo.getRequiredStream(name);
        BinaryReader reader = new BinaryReader(stream);
        if (reader.readInt() != 8)
            throw new IllegalStateException("Unexpected header length.");
        int count = reader.readInt();
        // The count must lie between 0 and length / 4; a 40-byte stream allows at most 10
        // references, so a corrupt count fails here before the array is allocated.
        if ((count < 0) || (count > stream.length() / 4))
            throw new IllegalStateException("Unexpected reference count.");
        String[] references = new String[count];
        for (int i=0; i<count; i++)
        {
            references[i] = DataSpaceReader.readString(reader);
        }
        return references;
    }

    private void validateVersion() throws Exception
    {
        BinaryReader reader = new BinaryReader(root.getRequiredStream("Version"));
        if (!"Microsoft.Container.DataSpaces".equals(DataSpaceReader.readString(reader)))
            throw new IllegalStateException("Unexpected FeatureIdentifier.");
        DataSpaceReader.validateReaderVersions(reader);
    }

    private static void validateReaderVersions(BinaryReader reader) throws Exception
    {
        // The ints are read in stream order (reader, updated, writer version), each must be 1, and
        // the first mismatch throws.
        if (reader.readInt() != 1)
            throw new IllegalStateException("Unexpected reader version.");
        if (reader.readInt() != 1)
            throw new IllegalStateException("Unexpected updated version.");
        if (reader.readInt() != 1)
            throw new IllegalStateException("Unexpected writer version.");
    }

    private static String readString(BinaryReader reader) throws Exception
    {
        // length counts bytes of encoded text; after those bytes, padding is skipped with a 4-byte
        // unit so the next int is read past it.
        int length = reader.readInt();
        byte[] bytes = reader.readBytes(length);
        Checks.skipPadding(reader.getStream(), 4);
        return ByteCodec.getUnicode().decode(bytes);
    }

    /** Reads data space map.
     */
    private void readDataSpaceMap() throws Exception
    {
        BinaryReader reader = new BinaryReader(root.getRequiredStream("DataSpaceMap"));
        // The header length must be 8. The entries are then kept in file order, which
        // isStrongEncryptionSpace relies on when it inspects entry 0.
        if (reader.readInt() != 8)
            throw new IllegalStateException("Unexpected header length.");
        dataSpaceEntries = new ArrayList();
        int count = reader.readInt();
        for (int i=0; i<count; i++)
        {
            DataSpaceMapEntry entry = readDataSpaceEntry(reader);
            ListUtils.addAndGetIndex(dataSpaceEntries, entry);
        }
    }

    private static DataSpaceMapEntry readDataSpaceEntry(BinaryReader reader) throws Exception
    {
        DataSpaceMapEntry entry = new DataSpaceMapEntry();
        reader.readInt(); // dataSpaceInfoLength
        int referenceCount = reader.readInt();
        // Each reference is preceded by its own length int, which is skipped; the entry name
        // follows all references, so it is read last.
        for (int i=0; i<referenceCount; i++)
        {
            reader.readInt(); // referenceLength
            String s = DataSpaceReader.readString(reader);
            ListUtils.addAndGetIndex(entry.referenceNames, s);
        }
        entry.name = DataSpaceReader.readString(reader);
        return entry;
    }

    /**
     * Content of the Version stream written by writeDataSpaces; the arrays below feed the
     * DataSpaceMap, StrongEncryptionDataSpace and transform streams.
     */
    private static byte[] versionBytes = {};

    private static byte[] dataSpaceMapBytes = {};

    private static byte[] dataSpaceBytes = {};

    private static byte[] transformBytes = {};
}
