package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ByteUtils;
import imaging.ByteCodec;
import imaging.Document2;
import imaging.OleStorage;
import imaging.PdfDict;
import imaging.RandomFiller;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import java.util.Map;

class DigitalSignatureWriter {
    private static PdfDict reservedNames = new PdfDict();

    static void writeSignature(Document2 document, Signature options, int signatureType) throws Exception {
        if (signatureType == DigitalSignatureType.CRYPTO_API) {
            writeDigitalSignature(document, options);
        } else if (signatureType == DigitalSignatureType.XML_DSIG) {
            writeXmlSignature(document, options);
        } else {
            throw new IllegalStateException("Invalid DigitalSignatureType value.");
        }
    }

    private static void writeDigitalSignature(Document2 document, Signature options) throws Exception {
        BinaryWriter signatureData = new BinaryWriter(new ByteBuffer2(), ByteCodec.getUnicode());
        SignatureWriter.writeSignature(signatureData, document, options);
        ByteBuffer2 buffer = (ByteBuffer2)document.getRoot().get((Object)"_signatures");
        if (buffer != null) {
            buffer.setPosition(buffer.length() - 4L);
        } else {
            buffer = new ByteBuffer2();

            for(int i = 0; i < 8; ++i) {
                buffer.writeByte((byte)0);
            }
        }

        BinaryWriter signatureWriter = new BinaryWriter(buffer, ByteCodec.getUnicode());
        signatureWriter.writeInt((int)signatureData.getStream().length());
        signatureWriter.write(((ByteBuffer2)signatureData.getStream()).toArray());
        signatureWriter.writeInt(0);
        signatureWriter.getStream().setPosition(0L);
        document.getRoot().put("_signatures", signatureWriter.getStream());
    }

    private static void writeXmlSignature(Document2 document, Signature options) throws Exception {
        OleStorage storage = document.getRoot().getStorage("_xmlsignatures");
        if (storage == null) {
            storage = new OleStorage();
        }

        ReferenceCollection references = new ReferenceCollection(new StoragePathResolver(document));

        for (Map.Entry entry : (Iterable<Map.Entry>)document.getRoot()) {
            String name = entry.getKey().toString();
            if (entry.getValue() instanceof ByteSink && !reservedNames.containsKey(name)) {
                references.addReference(new SignatureReference(StringUtils2.format("/{0}", new Object[]{name}), "application/octet-stream"));
            }
        }

        ByteBuffer2 signature = (new OfficeSignatureBuilder()).buildSignature(references, options);
        storage.addStream(newStorageName(storage), signature);
        document.getRoot().put("_xmlsignatures", storage);
    }

    private static String newStorageName(OleStorage storage) {
        RandomFiller random = new RandomFiller();

        do {
            byte[] bytes = new byte[2];
            random.fillRandom(bytes);
            int value = ByteUtils.readShortAt(bytes, 0) & '\uffff';
            String name = NumberFormat2.intToString(value);
            if (storage.get(name) == null) {
                return name;
            }
        } while(true);
    }

    static {
        reservedNames.put("_signatures", null);
        reservedNames.put("\tDRMContent", null);
        reservedNames.put("\u0005SummaryInformation", null);
        reservedNames.put("\u0005DocumentSummaryInformation", null);
    }
}
