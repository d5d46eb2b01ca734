/*
 * Keeps a fixed, class-wide catalogue of document types, each tying a file extension and a ProgID
 * to a CLSID, a description, a family name and a numeric version code. The static initializer
 * fills the catalogue once, at class load, through register. register appends each entry to a list
 * and indexes it by extension, when it has one, and by ProgID. Lookups by extension or ProgID read
 * these two indexes and return the package entry when nothing matches, while getClsid returns the
 * string form of ByteEncoder.EMPTY instead. Only the initializer adds entries; no other method
 * changes the catalogue.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.FontCache;
import imaging.ListUtils;

import java.util.ArrayList;

/**
 * Instances are made only inside this class, since the constructor is private; callers get them
 * through the static lookups.
 */
class FileType {
    /**
     * The constructor sets these package-private fields once and no shown code reassigns them;
     * extension and family are null for entries made through registerBasic.
     */
    String progId, clsid, description, extension, family;
    /**
     * Holds one of the codes defined at the top of the static initializer; entries made through
     * registerBasic get 0.
     */
    int version;
    
    /**
     * Every registered entry, in registration order; only register appends to it.
     */
    private static ArrayList allTypes = new java.util.ArrayList();
    /**
     * Two indexes keyed by string: the extension with its leading dot, and the ProgID. Entries
     * without an extension appear only in byProgId.
     */
    private static FontCache byExtension = new FontCache(), byProgId = new FontCache();
    /**
     * Fallback entry, assigned at the end of the static initializer, so getDefault returns null
     * until that point.
     */
    private static FileType packageType;
    
    private FileType(String extension, String clsid, String progId, String description, String family, int version) {
        this.progId = progId;
        this.clsid = clsid;
        this.description = description;
        this.extension = extension;
        this.family = family;
        this.version = version;
    }
    
    /**
     * For example, "Excel.Sheet.12" yields the .xlsx entry, while an unregistered ProgID such as
     * "Foo.Bar" yields the package entry rather than null.
     */
    static FileType findByProgId(String progId) {
        FileType tr = (FileType)byProgId.get(progId);
        
        if( tr == null )
            tr = getDefault();
        
        return tr;
    }

    /**
     * Extensions are registered with a leading dot in lowercase, so ".pdf" yields the entry with
     * ProgID "AcroExch.Document.7"; callers need to pass that same form, because a key that is not
     * found falls back to the package entry.
     */
    static FileType findByExtension(String extension) {
        FileType tr = (FileType)byExtension.get(extension);
        
        if( tr == null )
            tr = getDefault();
        
        return tr;
    }
    
    // Unknown types fall back to the OLE package type
    static FileType getDefault() {
        return packageType;
    }
    
    /**
     * Unlike the finders, this does not fall back to the package type. Several ProgIDs share one
     * CLSID: Word.Document.8, Word.Template.8 and Word.RTF.8 all give the same value here.
     */
    static String getClsid(String progId) {
        FileType tr = (FileType)byProgId.get(progId);
        
        return tr !=null ? tr.clsid: ByteEncoder.EMPTY.toString();
    }
    
    /**
     * Shorthand for entries reachable only by ProgID: no extension, no family, and version 0,
     * which is the same number as the pack code.
     */
    private static void registerBasic(String clsid, String progId, String description) {
        register(null, clsid, progId, description, null, 0);
    }
    
    /**
     * Each call builds a new instance, and the index returned by addAndGetIndex is not used. The
     * extension index is skipped when extension is null, so those entries are reachable only by
     * ProgID.
     */
    private static void register(String extension, String clsid, String progId, String description, String family, int version) {
        FileType tr = new FileType(extension, clsid, progId, description, family, version);
        
        ListUtils.addAndGetIndex(allTypes, tr);
        
        if( extension != null )
            byExtension.put(extension, tr);
        
        byProgId.put(progId, tr);
    }
    
	static {
        // The codes stored in each entry's version field; they are local to the initializer, so
        // outside code sees only the numbers.
        final int newer = 2, tall = 1, metro = 4, xml = 5, unkn = 6, pdf = 3, pack = 0;

        register(".docx", "{F4754C9B-64F5-4B40-8AF4-679732AC0607}", "Word.Document.12",          "Microsoft Word Document", "docx", metro);
        register(".dotx", "{912ABC52-36E2-4714-8E62-A8B73CA5E390}", "Word.Template.12",          "Microsoft Word Template", "docx", metro);
        register(".docm", "{18A06B6B-2F3F-4E2B-A611-52BE631B2D22}", "Word.DocumentMacroEnabled.12",    "Microsoft Word Macro-Enabled Document", "docm", metro);
        register(".dotm", "{8A624388-AA27-43E0-89F8-2A12BFF7BCCD}", "Word.TemplateMacroEnabled.12",    "Microsoft Word Macro-Enabled Template", "docm", metro);
        register(".doc", "{00020906-0000-0000-C000-000000000046}", "Word.Document.8",                 "Microsoft Word 97 - 2003 Document", "doc", newer);
        register(".dot", "{00020906-0000-0000-C000-000000000046}", "Word.Template.8",                 "Microsoft Word 97 - 2003 Template", "doc", newer);
        // Word 97 - 2003 template
        
        register(".xlsx", "{00020830-0000-0000-C000-000000000046}", "Excel.Sheet.12",              "Microsoft Excel Worksheet", "xlsx", metro);
        register(".xlsb", "{00020833-0000-0000-C000-000000000046}", "Excel.SheetBinaryMacroEnabled.12", "Microsoft Excel Binary Worksheet", "xlsb", metro);
        register(".xlsm", "{00020832-0000-0000-C000-000000000046}", "Excel.SheetMacroEnabled.12",  "Microsoft Excel Macro-Enabled Worksheet", "xlsm", metro);
        register(".xltx", "{00020830-0000-0000-C000-000000000046}", "Excel.Template",              "Microsoft Excel Template", "xlsx", metro);
        register(".xltm", "{00020832-0000-0000-C000-000000000046}", "Excel.TemplateMacroEnabled",  "Microsoft Excel Macro-Enabled Template", "xlsx", metro);
        register(".xls", "{00020820-0000-0000-C000-000000000046}", "Excel.Sheet.8",               "Microsoft Excel 97-2003 Worksheet", "xls", newer);
        register(".xlt", "{00020820-0000-0000-C000-000000000046}", "Excel.Template.8",               "Microsoft Excel Template", "xls", newer);
        
        register(".odp", "{C282417B-2662-44B8-8A94-3BFF61C50900}", "PowerPoint.OpenDocumentPresentation.12", "OpenDocument Presentation", "odp", xml);
        register(".ods", "{EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8}", "Excel.OpenDocumentSpreadsheet.12","OpenDocument Spreadsheet", "ods", xml);
        register(".odt", "{1B261B22-AC6A-4E68-A870-AB5080E8687B}", "Word.OpenDocumentText.12", "OpenDocument Text", "odt", xml);
        
        register(".potx", "{75D01070-1234-44E9-82F6-DB5B39A47C13}", "PowerPoint.Template.12", "Microsoft PowerPoint Template", "potx", metro);
        register(".potm", "{AA14F9C9-62B5-4637-8AC4-8F25BF29D5A7}", "PowerPoint.TemplateMacroEnabled.12", "Microsoft PowerPoint Macro-Enabled Design Template", "potm", metro);
                
        register(".pptx", "{CF4F55F4-8F87-4D47-80BB-5808164BB3F8}", "PowerPoint.Show.12",          "Microsoft PowerPoint Presentation", "pptx", metro);
        register(".pptm", "{DC020317-E6E2-4A62-B9FA-B3EFE16626F4}", "PowerPoint.ShowMacroEnabled.12",   "Microsoft PowerPoint Macro-Enabled Presentation", "pptm", metro);

        register(".ppsx", "{CF4F55F4-8F87-4D47-80BB-5808164BB3F8}", "PowerPoint.SlideShow.12",    "Microsoft PowerPoint Slide Show", "ppsx", metro);
        register(".ppsm", "{DC020317-E6E2-4A62-B9FA-B3EFE16626F4}", "PowerPoint.SlideShowMacroEnabled.12", "Microsoft PowerPoint Macro-Enabled Slide Show", "ppsm", metro);

        // These two slide types use family "pps" and code pack (0), unlike the other Open XML
        // PowerPoint entries, which use metro.
        register(".sldx", "{048EB43E-2059-422F-95E0-557DA96038AF}", "PowerPoint.Slide.12",         "Microsoft PowerPoint Slide", "pps", pack);
        register(".sldm", "{3C18EAE4-BC25-4134-B7DF-1ECA1337DDDC}", "PowerPoint.SlideMacroEnabled.12", "Microsoft PowerPoint Macro-Enabled Slide", "pps", pack);
        
        register(".ppt", "{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Show.8",            "Microsoft PowerPoint 97-2003 Presentation", "ppt", newer);
        register(".pot", "{64818D11-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Template.8",        "Microsoft PowerPoint 97-2003 Template", "pot", newer);
        register(".pps", "{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.SlideShow.8",        "Microsoft PowerPoint 97-2003 Slide Show", "pps", newer);

        register(".pdf", "{B801CA65-A1FC-11D0-85AD-444553540000}", "AcroExch.Document.7",           "Adobe Acrobat Document", "pdf", pdf);
        
        register(".bmp", "{0003000A-0000-0000-C000-000000000046}", "PBrush",                            "Bitmap Image", "bmp", tall);
        register(".vsd", "{00021A14-0000-0000-C000-000000000046}", "Visio.Drawing.11",                  "Microsoft Visio Document", "vsd", newer);
        register(".vsdx", "{00021a15-0000-0000-c000-000000000046}", "Visio.Drawing.15",                  "Microsoft Visio Document", "vsdx", metro);
        register(".mpp", "{74b78f3a-c8c8-11d1-be11-00c04fb6faf1}", "MSProject.Project.9",           "Microsoft Project 9.0", "mpp", newer);

        // These two entries have no extension, so only findByProgId and getClsid reach them;
        // Equation.3 also has a null family.
        register(null, "{0002ce02-0000-0000-c000-000000000046}", "Equation.3",                "Microsoft Equation 3.0", null, unkn);
        register(null, "{e4c18d40-1cd5-101c-b325-00aa001f3168}", "OrgPlusWOPX.4",              "Organization Chart Add-in for Microsoft Office", "xls", newer);
        
        registerBasic("{64818D11-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Slide.8",           "Microsoft PowerPoint 97-2003 Slide");
        registerBasic("{00030007-0000-0000-C000-000000000046}", "MSDraw",                       "Microsoft Word Picture");
        registerBasic("{0003000B-0000-0000-C000-000000000046}", "Equation",                     "Microsoft Equation 2.0");

        registerBasic("{0003000D-0000-0000-C000-000000000046}", "SoundRec", "");
        registerBasic("{0003000E-0000-0000-C000-000000000046}", "MPlayer", "");
        registerBasic("{0004c8d8-0000-0000-c000-000000000046}", "WPGraphic21", "");
        registerBasic("{EA7BAE70-FB3B-11CD-A903-00AA00510EA3}", "PowerPoint.Show.7", "");
        registerBasic("{EA7BAE71-FB3B-11CD-A903-00AA00510EA3}", "PowerPoint.Slide.7", "");
        registerBasic("{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Wizard.8", "");
        registerBasic("{00020900-0000-0000-C000-000000000046}", "Word.Document.6", "");
        registerBasic("{00020901-0000-0000-C000-000000000046}", "Word.Picture.6", "");
        registerBasic("{00020907-0000-0000-C000-000000000046}", "Word.Picture.8", "");
        registerBasic("{00020906-0000-0000-C000-000000000046}", "Word.RTF.8", "");
        registerBasic("{00024500-0000-0000-C000-000000000046}", "Excel.Application.12", "");
        registerBasic("{00020811-0000-0000-C000-000000000046}", "Excel.Chart.5", "");
        // Uses register rather than registerBasic so that this chart entry keeps a description,
        // family "xls" and code newer.
        register(null, "{00020821-0000-0000-C000-000000000046}", "Excel.Chart.8", "Microsoft Excel Chart", "xls", newer);
        registerBasic("{00020832-0000-0000-C000-000000000046}", "Excel.CSV", "");
        registerBasic("{00020810-0000-0000-C000-000000000046}", "Excel.Sheet.5", "");
        registerBasic("{D3E34B21-9D75-101A-8C3D-00AA001A1652}", "Paint.Picture", "");
        registerBasic("{448BB771-CFE2-47C4-BCDF-1FBF378E202C}", "opendocument.DrawDocument.1", "");

        // Built directly with the constructor, so this object is not added to the list or to
        // either index here.
        packageType = new FileType(null, "0003000c-0000-0000-c000-000000000046", "Package", "OLE Package", "packager", pack);
        
        // register builds a second instance with the same field values and version pack.
        // findByProgId("Package") and getClsid("Package") see that copy, while getDefault returns
        // the object built just above. Its extension is null, so it is not added to byExtension.
        register(packageType.extension, packageType.clsid, packageType.progId, packageType.description, packageType.family, pack);
    }
}
