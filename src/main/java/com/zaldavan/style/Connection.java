/*
 * Plain holder for one cxn element of a data model, filled by DataModelReader.readConnection. It
 * keeps a model id, a relationship type int parsed from the type attribute (field default 0),
 * source and destination ids with their ordinals, the parTransId and sibTransId ids, and the
 * presId string. It has only getters and setters, so every value is whatever the reader set.
 */
package com.zaldavan.style;

class Connection {
    private ModelId modelId;
    private int type = 0;
    private ModelId destId;
    private int destOrd;
    private ModelId srcId;
    private int srcOrd;
    private ModelId parTransId;
    private ModelId sibTransId;
    private String presId;

    ModelId getModelId() {
	return modelId;
    }

    void setModelId(ModelId modelId) {
	this.modelId = modelId;
    }

    int getType() {
	return type;
    }

    void setType(int type) {
	this.type = type;
    }

    ModelId getDestId() {
	return destId;
    }

    void setDestId(ModelId destId) {
	this.destId = destId;
    }

    int getDestOrd() {
	return destOrd;
    }

    void setDestOrd(int destOrd) {
	this.destOrd = destOrd;
    }

    ModelId getSrcId() {
	return srcId;
    }

    void setSrcId(ModelId srcId) {
	this.srcId = srcId;
    }

    int getSrcOrd() {
	return srcOrd;
    }

    void setSrcOrd(int srcOrd) {
	this.srcOrd = srcOrd;
    }

    ModelId getParTransId() {
	return parTransId;
    }

    void setParTransId(ModelId parTransId) {
	this.parTransId = parTransId;
    }

    ModelId getSibTransId() {
	return sibTransId;
    }

    void setSibTransId(ModelId sibTransId) {
	this.sibTransId = sibTransId;
    }

    String getPresId() {
	return presId;
    }

    void setPresId(String presId) {
	this.presId = presId;
    }
}
