/*
 * Applies four picture-crop properties, keys 256 to 259, to the padding rectangle of a picture's
 * blip effects; every other key is ignored.
 */
package com.zaldavan.style;

import imaging.Flags;
import imaging.MathFunctions;
import imaging.Units;

class PropertyApplier2
{
  static void applyProperty(DmlNode node, int p, Object v)
  {
    switch (p)
    {
      case 256 :
      case 257 :
      case 258 :
      case 259 :
        applyPropertyValue(node, p, v);
      break;

      default:
        break;
    }
  }

  private static void applyPropertyValue(DmlNode node, int p, Object v)
  {
    PaddingRect state = getShapeState(node);
    if (state == null)
      return;

    switch (p)
    {
      case 256 :
        // 256 sets right, 257 left, 258 bottom and 259 top, each converted by toPoints.
        state.setRight(toPoints(v));
        break;

      case 257 :
        state.setLeft(toPoints(v));
        break;

      case 258 :
        state.setBottom(toPoints(v));
        break;

      case 259 :
        state.setTop(toPoints(v));
        break;

      default:
        break;
    }
  }

  private static double toPoints(Object v)
  {
    // Converts the 16.16 fixed-point crop to a fraction rounded to two decimals; a non-Integer value throws
    // ClassCastException.
    return MathFunctions.roundToPlaces(Units.fromStoredUnits(
      ((Integer)v).intValue()), 2, Flags.enabled);
  }

  private static PaddingRect getShapeState(DmlNode node)
  {
    // Only kind 2 is cast to PictureNode; any other kind returns null, so the property is dropped.
    if (node.getKind() != 2)
      return null;

    return ((PictureNode)node).getBlip().getEffects();
  }
}
