package com.zaldavan.style;

import imaging.AutoDetectReader;
import imaging.ByteSink;
import imaging.ByteCodec;
import imaging.StringUtils2;
import imaging.ZipArchiveWriter;

/**
 * Holds package parts keyed by absolute path ("/" plus the name) and writes them out as a zip
 * archive whose first entry is "mimetype".
 */
class PackageWriter
{
    private PackagePartCollection entries;

    PackageWriter()
    {
        this.entries = new PackagePartCollection();
    }

    PackageWriter(ByteSink input) throws Exception
    {
        this();
        this.loadEntries(input);
    }

    /**
     * Every archive entry becomes a part named "/" plus its archive name. Each part's content is
     * rewound to 0 so later reads start at its first byte.
     */
    private void loadEntries(ByteSink input) throws Exception
    {
        AutoDetectReader reader;
        reader = new AutoDetectReader(input);
        try
        {
            while (reader.hasNext())
            {
                PackageEntry entry = new PackageEntry(toAbsolutePath(reader.getName()));
                this.entries.addPart(entry);
                reader.readContentInto(entry.getContent());
                entry.getContent().setPosition(0);
            }
        }
        finally
        {
            if (reader != null)
                reader.close();
        }
    }

    PackagePartCollection getEntries()
    {
        return this.entries;
    }

    PackageEntry getEntry(String name)
    {
        return this.entries.getPart(name);
    }

    void writePackage(ByteSink output, String mimeType) throws Exception
    {
        ZipArchiveWriter zip = new ZipArchiveWriter(output);
        // The mimetype entry is written before any part and is ASCII-encoded.
        zip.addBytes("mimetype", ByteCodec.getAscii().encode(mimeType));

        for (PackageEntry entry : this.entries)
        {
            // Rewinds the content because it may have been read or written since it was loaded, so
            // each part is copied from its first byte.
            entry.getContent().setPosition(0);
            zip.addStream(toPackageName(entry.getName()), entry.getContent());
        }

        zip.finish();
    }

    /**
     * Reverses toAbsolutePath by stripping the leading '/', e.g. "/content.xml" gives
     * "content.xml".
     */
    private static String toPackageName(String path)
    {
        return StringUtils2.trimLeftChar(path, '/');
    }

    /**
     * Prepends '/' without checking for one already there, so "a" gives "/a" and "/a" gives "//a".
     */
    static String toAbsolutePath(String name)
    {
        return ("/") + name;
    }

}
