/*
 * Helpers over a Block's chart plot, whose series each hold a list of layers. These layers are
 * flattened in series order into one PathSegment sequence whose positions match the rangeTypes
 * arrays. applyRanges replaces each typed range's value and category holders with fresh DataSeries
 * that keep the old formula, and for chart type 15 its data-label holder too. insertValues then
 * appends one point per call, and releaseRanges removes NaN points afterwards. indexOfRange and
 * countRanges flatten in the same order, so their indices match getRangeArray.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ListUtils;

class RangeUtils {
  
  static Iterable<DataSeries2> getRanges(Block form) {
    return getParagraphList(form);
  
  }
  
  private static ArrayList getParagraphList(Block form) {
    return ((ChartSeries)form.getDmlNode()).getLabels().getPlot().getSeries();
  }
  
  static PathSegment[] getRangeArray(Block form) {
    ArrayList paragraphList = getParagraphList(form);
    ArrayList ranges = null;
    // With one series, its layer list is used directly; with several, layers are concatenated in
    // series order, so series of 2 and 3 layers give indices 0..4.
    if (paragraphList.size() == 1) {
      ranges = ((DataSeries2)paragraphList.get(0)).getLayers();
    } else {
      ranges = new ArrayList();
      for (Iterator it = paragraphList.iterator(); it.hasNext();) {
        ListUtils.addAllList(ranges, ((DataSeries2)it.next()).getLayers());
      }
    }
    return (PathSegment[])ListUtils.toTypedArray(ranges, PathSegment.class);
  }
  
  
  static void applyRanges(PathSegment[] ranges, int[] rangeTypes) {
    for (int i = 0; i < rangeTypes.length; i++) {
      int type = rangeTypes[i];
      // Type 0 skips the range and leaves its existing data in place.
      if (type == 0) {
        continue;
      }
      PathSegment range = ranges[i];
      setRangeWidth(range.getValues(), toRangeType(type));
      setRangeWidth(range.getCategories(), 2);
      if (isDrawingRange(range)) {
        setRangeWidth(range.getDataLabels(), 2);
      }
      // Label data is pointed at the new category series and detached from its data source.
      range.getLabelData().setData(range.getCategories().getData());
      range.getLabelData().setDataSource(null);
    }
  }
  
  
  /**
   * Only the low two bits count: 2 gives 2 and 1 gives 1, while 0 or 3 throws; higher bits are
   * ignored, so 6 also gives 2.
   */
  private static int toRangeType(int t) {
    boolean bit2 = (t & 0x2) != 0;
    boolean bit3 = (t & 0x1) != 0;
    if (bit2 && !bit3) {
      return 2;
    } else if (bit3 && !bit2) {
      return 1;
    }
    throw new IllegalStateException();
  }
  
  private static void setRangeWidth(SeriesHolder builder, int rangeWidth) {
    // The formula is read before setData replaces the data, since getRangeName looks at the
    // current data first.
    String formula = getRangeName(builder);
    builder.setData(new DataSeries(rangeWidth, false));
    builder.getData().setFormula(formula);
    builder.setDataSource(null);
  }
  
  private static String getRangeName(SeriesHolder builder) {
    if(builder.getData() != null) {
      return builder.getData().getFormula();
    }else if(builder.getDataSource() != null &&
             builder.getDataSource().getSeries() != null) {
      return builder.getDataSource().getSeries().getFormula();
    }else {
      return "";
    }
  }
  
  
  static void insertValues(PathSegment range, int rangeType, Object low, Object high, Object opening) {
    insertValue(range.getValues(), toRangeType(rangeType), low);
    insertValue(range.getCategories(), 2, high);
    if (isDrawingRange(range)) {
      insertValue(range.getDataLabels(), 2, opening);
    }
  }
  
  private static void insertValue(SeriesHolder builder, int t, Object obj) {
    DataSeries data = builder.getData();
    // The count grows even for a null value, so a null leaves an empty slot at that index and
    // later points keep their positions.
    int index = data.getCount();
    data.setCount(index + 1);
    
    if (obj == null) {
      return;
    }
    switch (t) {
      case 1:
        // Kind 1 stores the object as a String label; kind 2 unboxes it as a Double and attaches
        // the series formula, so a wrongly typed object throws ClassCastException.
        data.addPoint(new RotatedLabel(index, (String)obj));
        break;
      case 2:
        data.addPoint(new ValuePoint(index, ((Double)obj).doubleValue(), data.getFormula()));
        break;
      default:
        throw new IllegalArgumentException("Parameter name: valueType");
    }
  }
  
  
  static void releaseRanges(PathSegment[] ranges, int[] rangeTypes) {
    for (int i = 0; i < rangeTypes.length; i++) {
      if (rangeTypes[i] == 0) {
        continue;
      }
      PathSegment range = ranges[i];
      range.getValues().getData().removeNaNPoints();
      range.getCategories().getData().removeNaNPoints();
      if (RangeUtils.isDrawingRange(range)) {
        range.getDataLabels().getData().removeNaNPoints();
      }
    }
  }
  
  static int indexOfRange(Block form, PathSegment range) {
    ArrayList paragraphList = getParagraphList(form);
    if (paragraphList.size() == 1) {
      // Returns -1 when no layer list holds the range; with several series the offset adds earlier
      // series' sizes, so layer 1 of a series that follows a 2-layer series gives 3.
      return ((DataSeries2)paragraphList.get(0)).getLayers().indexOf(range);
    } else {
      int offset = 0;
      for (Object element : getParagraphList(form)) {
        DataSeries2 g = (DataSeries2)element;
        int index = g.getLayers().indexOf(range);
        if (index != -1) {
          return offset + index;
        }
        offset += g.getLayers().size();
      }
      return -1;
    }
  }
  
  static int countRanges(Block form) {
    ArrayList paragraphList = getParagraphList(form);
    if (paragraphList.size() == 1) {
      return ((DataSeries2)paragraphList.get(0)).getLayers().size();
    } else {
      int rangeCount = 0;
      for (Iterator it = paragraphList.iterator(); it.hasNext();) {
        rangeCount += ((DataSeries2)it.next()).getLayers().size();
      }
      return rangeCount;
    }
  }
  
  
  /**
   * Chart type 6 counts as extended, as does type 15, the one type isDrawingRange accepts.
   */
  static boolean isExtendedRange(PathSegment range) {
    int type = range.getChart().getType();
    switch (type) {
      case 6:
        return true;
      default:
        return isDrawingRange(range);
    }
  }
  
  /**
   * Only type 15 carries a data-label series, which applyRanges, insertValues and releaseRanges
   * then also handle.
   */
  static boolean isDrawingRange(PathSegment range) {
    int type = range.getChart().getType();
    switch (type) {
      case 15:
        return true;
      default:
        return false;
    }
  }
}
