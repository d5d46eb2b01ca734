package com.zaldavan.style;

/**
 * The shape of a diagram layout node (dgm:shape): its geometry type, rotation, picture and flags,
 * with the optional adjust values.
 */
class LayoutShape extends LayoutNodeContent
{
  /**
   * With no shape element values, the type reads "none", the blip reads "", there is no rotation
   * and all flags are false.
   */
  private String type = "none";
  private Angle rotation = Angle.of(0.0);
  private String blip = "";
  private int zOrderOff;
  private boolean hideGeom;
  private boolean lkTxEntry;
  private boolean blipPhldr;
  /**
   * Null means no adjLst element; an empty array is an empty one.
   */
  private IndexedValue3[] adjustments;

  @Override
  int getKind()
  {
    // Kind 4 marks this content as a shape among the LayoutNodeContent kinds.
    return 4;
  }

  String getType()
  {
    return type;
  }

  void setType(String type)
  {
    this.type = type;
  }

  Angle getRotation()
  {
    return rotation;
  }

  void setRotation(Angle rotation)
  {
    this.rotation = rotation;
  }

  String getBlip()
  {
    return blip;
  }

  void setBlip(String blip)
  {
    this.blip = blip;
  }

  int getZOrderOff()
  {
    return zOrderOff;
  }

  void setZOrderOff(int zOrderOff)
  {
    this.zOrderOff = zOrderOff;
  }

  boolean getHideGeom()
  {
    return hideGeom;
  }

  void setHideGeom(boolean hideGeom)
  {
    this.hideGeom = hideGeom;
  }

  boolean getLkTxEntry()
  {
    return lkTxEntry;
  }

  void setLkTxEntry(boolean lkTxEntry)
  {
    this.lkTxEntry = lkTxEntry;
  }

  boolean getBlipPhldr()
  {
    return blipPhldr;
  }

  void setBlipPhldr(boolean blipPhldr)
  {
    this.blipPhldr = blipPhldr;
  }

  IndexedValue3[] getAdjustments()
  {
    // Returned as stored. Callers must test for null before reading a length, because null means
    // there is no adjLst.
    return adjustments;
  }

  void setAdjustments(IndexedValue3[] adjustments)
  {
    this.adjustments = adjustments;
  }
}
