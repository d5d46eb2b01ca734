package com.zaldavan.style;

/**
 * Represents implementation of {@link FragmentExporter}.
 */
class DocumentFragmentExporter implements FragmentExporter {
    /**
     * Defines source for export document fragment.
     */
    private DocumentExportSource source;

    /**
     * Initializes a new instance of DocumentFragmentExporter class.
     */
    DocumentFragmentExporter() {
        source = DocumentExportSource.createDefault();
    }

    /**
     * Initializes a new instance of DocumentFragmentExporter class.
     *
     * @param source Document source for export.
     */
    DocumentFragmentExporter(DocumentExportSource source) {
        this.source = source;
    }

    /**
     * Returns a Html representation for the given node.
     *
     * @param n Node to export.
     * @return Returns a Html representation of the node.
     * @throws IllegalStateException if the node is a glossary document or belongs to one.
     */
    @Override
    public String export(BookmarkElement n) throws Exception {
        // Glossary documents are rejected both as the node and as its owner document.
        if (n.getNodeType() == 29) {
            throw new IllegalStateException("GlossaryDocument isn't supported!");
        }
        if (n.getDocument().getNodeType() == 29) {
            throw new IllegalStateException("Children nodes of GlossaryDocument aren't supported!");
        }
        imaging.ByteSink stream = new imaging.ByteBuffer2();
        try {
            Context document = (Context) n.getDocument();
            // The previous listener is restored after mapping, but only on the normal path; an
            // exception leaves the source listener installed.
            final ChangeListener listener = document.getPrintOptions();
            if (document.getPrintOptions() == null && source.getListener() != null) {
                document.setPrintOptions(source.getListener());
            }
            ImageOptions options = new ImageOptions(document, stream, null, source);
            ByteStreamUtil util = new ByteStreamUtil();
            util.prepare(options);
            TagNameMapper mapper = new TagNameMapper(document, stream, null, source, options.tableState, null,
                    null);
            // Preparation may substitute nodes, so the node is swapped for its mapped counterpart
            // before export.
            if (util.getMap().containsKey(n)) {
                n = util.getMap().get(n);
            }
            mapper.map(n);
            util.finish();
            document.setPrintOptions(listener);
            // The buffer is rewound so the reader sees everything written from the start.
            stream.setPosition(0);
            imaging.StreamTextReader r = new imaging.StreamTextReader(stream);
            try {
                return r.readAll();
            } finally {
                if (r != null) {
                    r.close();
                }
            }
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
