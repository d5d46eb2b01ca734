package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ByteSourceReader;
import imaging.XmlStreamReader;
import org.junit.jupiter.api.Test;

/** The transforms of a package signature reference: the relationship transform, then canonical XML. */
class TransformChainTest {

    private static ByteBuffer2 bytes(String text) throws Exception {
        return (ByteBuffer2) ByteSink.fromStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void selectsRelationshipsByIdOrTypeSortedThenCanonicalizes() throws Exception {
        TransformChain chain = new TransformChain();
        chain.readTransforms(new XmlStreamReader(bytes("<Transforms>"
                + "<Transform Algorithm=\"http://schemas.openxmlformats.org/package/2006/RelationshipTransform\">"
                + "<RelationshipReference SourceId=\"rId3\"/><RelationshipsGroupReference SourceType=\"styles\"/></Transform>"
                + "<Transform Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"/></Transforms>")));
        String rels = "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId3\" Type=\"image\" Target=\"media/a.png\"/>"
                + "<Relationship Id=\"rId1\" Type=\"theme\" Target=\"theme.xml\"/>"
                + "<Relationship Id=\"rId2\" Type=\"styles\" Target=\"styles.xml\"/></Relationships>";

        String out = new ByteSourceReader(chain.applyTransforms(bytes(rels))).readAll();
        assertEquals("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId2\" Target=\"styles.xml\" TargetMode=\"Internal\" Type=\"styles\"></Relationship>"
                + "<Relationship Id=\"rId3\" Target=\"media/a.png\" TargetMode=\"Internal\" Type=\"image\"></Relationship>"
                + "</Relationships>", out);

        assertThrows(IllegalStateException.class, () -> new TransformChain().readTransforms(new XmlStreamReader(
                bytes("<Transforms><Transform Algorithm=\"urn:unknown\"/></Transforms>"))));
    }
}
