/*
 * Builds a chart shape for a section in three steps. A new Block gets a ChartSeries filled from a
 * bundled XML resource of chart templates, type-specific attributes are set on the first data
 * series, and the block is positioned, sized and added to the section. populateChart picks a
 * template element name from the type code, reads the resource through a MainStoryBuilder context
 * on a fresh package and a minimal document part, and parses the matching element into the chart.
 * applyChartOptions then adjusts the first series, so it has to run after populateChart has filled
 * the series list.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ZipPackage;
import imaging.OsFontConfig;
import imaging.Part;
import imaging.StringUtils2;

/** 图表构建者 */
class ChartBuilder2 {
    /**
     * Section that supplies the environment and styles for each block and receives every chart
     * created.
     */
    private Section document;

    ChartBuilder2(Section document2) {
        document = document2;
    }

    /**
     * Argument names do not match their use: width goes to setType, left to setStyle, left1 to
     * setWrapType, and rotationX, rotationY to setOffset.
     */
    Block createChart(int chartType, int width, double height, int left, double weight, double rotationX, double rotationY,
            int left1) throws Exception {
        // The block's shape id, as text, goes to the ChartSeries constructor, so the block has to
        // exist before the chart.
        Block block = new Block(createContext(), (byte) 0);
        ChartSeries chartSeries = new ChartSeries(Integer.toString(block.getShapeId()));
        populateChart(chartSeries, chartType);
        // Series 0 is read only after populateChart has filled the list. If the template yields no
        // series, get(0) throws IndexOutOfBoundsException.
        DataSeries2 secondelement = (DataSeries2) chartSeries.getLabels().getPlot().getSeries().get(0);
        applyChartOptions(chartType, secondelement);
        // For type 13, applyChartOptions has already called setEnabled on the series; here its
        // first layer is also made visible.
        if (chartType == 13) {
            secondelement.getLayers().get(0).setVisible(true);
        }
        block.setDmlNode(chartSeries);
        block.setStyles(document.getStyles());
        block.setProperty(912, Integer.valueOf(width)); // posrelh
        block.setHeight(height);
        block.setRelativeVerticalPosition(left);
        block.setTop(weight);
        block.setWrapType(left1);
        block.setSize(rotationX, rotationY);
        // The block is added to the section only after every property is set, and the same block
        // is returned.
        document.addBlock(block);
        return block;
    }

    /** 填充图表数据 */
    static void populateChart(ChartSeries chart, int chartType) throws Exception {
        // The resource stream is closed in the finally block whether or not parsing succeeds.
        ByteSink bytesinkstream = OsFontConfig.loadResource("Aspose.Words.Resources.ChartTypes.xml");
        try {
            // Rewinds so the XmlCursor reads the resource from its beginning, wherever the stream
            // was left.
            bytesinkstream.setPosition(0L);
            XmlCursor reader = new XmlCursor(bytesinkstream, new CellContext());
            ReaderContext context = new MainStoryBuilder(new ZipPackage(), createSampleDocument(), new Context(), new ResourceLoadOptions(), new CellContext());
            // enterCursor attaches the resource cursor before the loop below reads through
            // getReader.
            context.enterCursor(reader);
            String s = "";
            // Maps the type code to a template element name. Variants of one family share a name:
            // for example, 6, 7 and 8 all load barChart and differ only in what applyChartOptions
            // sets. Codes outside 0 to 34 leave the name empty.
            switch (chartType) {
                case 0:
                case 1:
                case 2:
                    s = "areaChart";
                    break;
                case 3:
                case 4:
                case 5:
                    s = "area3DChart";
                    break;
                case 6:
                case 7:
                case 8:
                    s = "barChart";
                    break;
                case 9:
                case 10:
                case 11:
                    s = "bar3DChart";
                    break;
                case 12:
                case 13:
                    s = "bubbleChart";
                    break;
                case 14:
                case 15:
                case 16:
                    s = "colChart";
                    break;
                case 17:
                    s = "col3DChart";
                    break;
                case 18:
                case 19:
                case 20:
                    s = "col3DClusteredChart";
                    break;
                case 21:
                    s = "doughnutChart";
                    break;
                case 22:
                case 23:
                case 24:
                    s = "lineChart";
                    break;
                case 25:
                    s = "line3DChart";
                    break;
                case 26:
                    s = "pieChart";
                    break;
                case 27:
                    s = "pie3DChart";
                    break;
                case 28:
                case 29:
                    s = "ofPieChart";
                    break;
                case 30:
                    s = "radarChart";
                    break;
                case 31:
                    s = "scatterChart";
                    break;
                case 32:
                    s = "stockChart";
                    break;
                case 33:
                    s = "surfaceChart";
                    break;
                case 34:
                    s = "surface3DChart";
                    break;
            }
            // Walks the elements under chartTypes. An element named s has every nested s element
            // parsed into chart; any other element is skipped so the reader moves past it.
            while (context.getReader().seekElement("chartTypes")) {
                if (StringUtils2.equals(context.getReader().getName(), s)) {
                    while (context.getReader().seekElement(s)) {
                        ChartParser.parse(context, chart);
                    }
                    continue;
                }
                context.getReader().skipElement();
            }
        } finally {
            if (bytesinkstream != null) {
                bytesinkstream.close();
            }
        }
    }

    /** 应用图表配置项 */
    private static void applyChartOptions(int chartType, DataSeries2 plot) {
        // Sets attributes 12, 17 or 28 on the first series by type code. For example, type 7 sets
        // 12 to 2 and 17 to 100, while type 8 sets 12 to 1 and 17 to 100. Codes not listed keep
        // whatever the template produced.
        StyleBag attributecollection = plot.getAttributes();
        switch (chartType) {
            case 1:
                attributecollection.setProperty(12, Integer.valueOf(2));
                break;
            case 2:
                attributecollection.setProperty(12, Integer.valueOf(1));
                break;
            case 4:
                attributecollection.setProperty(12, Integer.valueOf(2));
                break;
            case 5:
                attributecollection.setProperty(12, Integer.valueOf(1));
                break;
            case 7:
                attributecollection.setProperty(12, Integer.valueOf(2));
                attributecollection.setProperty(17, Integer.valueOf(100));
                break;
            case 8:
                attributecollection.setProperty(12, Integer.valueOf(1));
                attributecollection.setProperty(17, Integer.valueOf(100));
                break;
            case 10:
                attributecollection.setProperty(12, Integer.valueOf(2));
                break;
            case 11:
                attributecollection.setProperty(12, Integer.valueOf(1));
                break;
            case 13:
                plot.setEnabled(true);
                break;
            case 15:
                attributecollection.setProperty(12, Integer.valueOf(2));
                attributecollection.setProperty(17, Integer.valueOf(100));
                break;
            case 16:
                attributecollection.setProperty(12, Integer.valueOf(1));
                attributecollection.setProperty(17, Integer.valueOf(100));
                break;
            case 18:
                attributecollection.setProperty(12, Integer.valueOf(2));
                break;
            case 19:
                attributecollection.setProperty(12, Integer.valueOf(1));
                break;
            case 23:
                attributecollection.setProperty(12, Integer.valueOf(2));
                break;
            case 24:
                attributecollection.setProperty(12, Integer.valueOf(1));
                break;
            case 28:
                attributecollection.setProperty(28, Integer.valueOf(0));
                break;
            case 29:
                attributecollection.setProperty(28, Integer.valueOf(1));
                break;
        }
    }

    /** 创建示例文档 */
    private static Part createSampleDocument() throws Exception {
        // A part holding only an empty document element, rewound to position 0 so a reader starts
        // at its beginning.
        Part documentpart = new Part("document.xml", "test");
        documentpart.setStream(new ByteBuffer2());
        Checks.write("<document />", documentpart.getStream());
        documentpart.getStream().setPosition(0L);
        return documentpart;
    }

    /** 创建文档上下文 */
    private Context createContext() {
        // Blocks are built on the section's own environment, not on a new context.
        return document.getEnvironment();
    }
}
