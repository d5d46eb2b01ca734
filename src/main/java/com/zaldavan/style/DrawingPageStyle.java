/*
 * Holds the fill settings of a drawing page as plain strings: the fill style, colour and image,
 * the gradient name and colours, the hatch, bitmap and transparency names, and the gradient border
 * and centre. Each value is kept exactly as set, with no parsing or checks. The fill colour and
 * the gradient start colour begin as "#ffffff", and every other field starts as null.
 */
package com.zaldavan.style;

class DrawingPageStyle extends StyleBase
{
  private String fillStyle;
  /**
   * This default stays until setFillColor is called; passing null later replaces it with null.
   */
  private String fillColor = "#ffffff";
  private String fillImage;
  private String gradientName;
  private String gradientStartColor = "#ffffff";
  private String gradientEndColor;
  private String hatchName;
  private String bitmapName;
  private String transparencyName;
  private String border;
  private String centerX;
  private String centerY;


  String getFillStyle() {
    return fillStyle;
  }

  void setFillStyle(String fillStyle) {
    this.fillStyle = fillStyle;
  }

  String getFillImage() {
    return fillImage;
  }

  void setFillImage(String value) {
    fillImage = value;
  }

  String getGradientName() {
    return gradientName;
  }

  void setGradientName(String gradientName) {
    this.gradientName = gradientName;
  }

  /**
   * Returns the hatch name, which is the value stored by setHatchName.
   */
  String getAngle() {
    return hatchName;
  }

  void setHatchName(String value) {
    hatchName = value;
  }

  String getBitmapName() {
    return bitmapName;
  }

  void setBitmapName(String value) {
    bitmapName = value;
  }
  
  String getFillColor()
  {
    return fillColor;
  }

  void setFillColor(String fillColor)
  {
    this.fillColor = fillColor;
  }

  String getGradientStartColor()
  {
    return gradientStartColor;
  }

  void setGradientStartColor(String gradientStartColor)
  {
    this.gradientStartColor = gradientStartColor;
  }

  String getGradientEndColor()
  {
    return gradientEndColor;
  }

  void setGradientEndColor(String gradientEndColor)
  {
    this.gradientEndColor = gradientEndColor;
  }

  String getTransparencyName()
  {
    return transparencyName;
  }

  void setTransparencyName(String transparencyName)
  {
    this.transparencyName = transparencyName;
  }

  /** The gradient border (draw:border), as a percentage. */
  String getBorder()
  {
    return border;
  }

  void setBorder(String border)
  {
    this.border = border;
  }

  /** The gradient centre (draw:cx, draw:cy), as percentages. */
  String getCx()
  {
    // Gives only the x value; getCy gives the y value stored by setCenterY.
    return centerX;
  }

  void setCenterX(String centerX)
  {
    this.centerX = centerX;
  }

  String getCy()
  {
    return centerY;
  }

  void setCenterY(String centerY)
  {
    this.centerY = centerY;
  }
}
