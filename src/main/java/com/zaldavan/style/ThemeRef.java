/*
 * Holds a parsed styleDef: its uniqueId and minVer attributes, scene, categories, style labels,
 * and language-tagged titles and descriptions. SolidPattern.parseStyleDef fills it and
 * StyleDefWriter.write reads it back. The arrays are stored and returned without copying.
 */
package com.zaldavan.style;

class ThemeRef
{

    String getUniqueId()
    {
        return uniqueId;
    }

    void setUniqueId(String uniqueId)
    {
        this.uniqueId = uniqueId;
    }

    String getMinVer()
    {
        return minVer;
    }

    void setMinVer(String minVer)
    {
        this.minVer = minVer;
    }

    Scene3d getScene3d()
    {
        return scene3d;
    }

    void setScene3d(Scene3d scene3d)
    {
        this.scene3d = scene3d;
    }

    SeriesDefinition[] getStyleLabels()
    {
        return styleLabels;
    }

    void setStyleLabels(SeriesDefinition[] styleLabels)
    {
        this.styleLabels = styleLabels;
    }

    NamedIndex[] getCategories()
    {
        return categories;
    }

    void setCategories(NamedIndex[] categories)
    {
        this.categories = categories;
    }

    LangText[] getTitles()
    {
        return titles;
    }

    void setTitles(LangText titles[])
    {
        this.titles = titles;
    }

    LangText[] getDescs()
    {
        return descs;
    }

    void setDescs(LangText descs[])
    {
        this.descs = descs;
    }

    private String uniqueId;
    private String minVer;
    private Scene3d scene3d;
    /**
     * Each entry comes from one styleLbl element, in document order.
     */
    private SeriesDefinition styleLabels[];
    private NamedIndex categories[];
    /**
     * titles and descs may each hold several entries, one per title or desc element.
     */
    private LangText titles[];
    private LangText descs[];
}
