/*
 * An XML writer for HTML output that can emit an XHTML DOCTYPE and namespace, add the office
 * namespace, and write conditional comments. Every started element name is pushed on listStack and
 * popped when the element ends, and endDocument uses this in non-XHTML mode to close whatever is
 * still open. When inlineStyles is on, styleStack saves the inline state at each element start and
 * restores it at the end. flagStack records the per-element flag passed to startElement(name,
 * flag).
 */
package com.zaldavan.style;

import imaging.BooleanTokens;
import imaging.ByteSink;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class XhtmlDocument extends XmlWriter implements Context2 {

    private boolean xhtml;
    private boolean xhtml11;
    private boolean office;
    private ReversedStack listStack;
    private ReversedStack styleStack;
    private ReversedStack flagStack;
    private boolean inlineStyles;
    private boolean pendingFlag;

    XhtmlDocument(ByteSink sink, DocumentExportSource options) throws Exception {
        super(sink, options.getEncodingSetting(), options.isPrettyPrint(), true);
        this.xhtml = options.isExportFonts();
        this.xhtml11 = options.isExportMetadata();
        this.office = options.isUseHyphenation();
        this.listStack = new ReversedStack();
        this.styleStack = new ReversedStack();
        this.flagStack = new ReversedStack();
        // Inline-state tracking is tied to the pretty-print option.
        this.inlineStyles = options.isPrettyPrint();
    }

    @Override
    public void startDocument(String name) {
        if (this.xhtml) {
            writeStandalone(false);
            // xhtml11 selects XHTML 1.1 over 1.0 Transitional for both the public and the system
            // identifier.
            String publicId = this.xhtml11 ? "-//W3C//DTD XHTML 1.1//EN" : "-//W3C//DTD XHTML 1.0 Transitional//EN";
            String systemId = "http://www.w3.org/TR";
            if (this.xhtml11) {
                systemId += "/xhtml11/DTD/xhtml11.dtd";
            } else {
                systemId += "/xhtml1/DTD/xhtml1-transitional.dtd";
            }
            writeDoctype(name, publicId, systemId, null);
            startElement(name);
            // The namespace is declared only in XHTML mode; otherwise the root element is written
            // without it.
            attribute("xmlns", "http://www.w3.org/1999/xhtml");
        } else {
            startElement(name);
        }
        if (this.office) {
            attribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        }
    }

    @Override
    public void endDocument() {
        if (this.xhtml) {
            super.endDocument();
        } else {
            // Closes the remaining elements one by one until listStack, which onStartElement
            // pushes and onEndElement pops, is empty.
            while (this.listStack.getCount() != 0) {
                endElement();
            }
            endStyleStack();
        }
    }

    @Override
    public void startElement(String name, boolean flag) {
        // Set before the element starts so that onStartElement consumes it for exactly this
        // element.
        this.pendingFlag = flag;
        startElement(name);
    }

    @Override
    public void startConditionalComment(String condition) throws Exception {
        // Writes the condition between <!--[if and ]> as raw text; endConditionalComment must
        // follow to close it.
        writeRaw(StringUtils2.format("<!--[if {0}]>", new Object[] { condition }), true);
    }

    @Override
    public void endConditionalComment() throws Exception {
        writeRaw("<![endif]-->", true);
    }

    @Override
    public void attributeInt(String name, int value) {
        attribute(name, NumberFormat2.intToString(value));
    }

    @Override
    protected void beforeStartElement(String name) {
        super.beforeStartElement(name);
        // Block tags switch inline mode on, since inlineStyles is true in this branch.
        if (this.inlineStyles && isBlockTag(name)) {
            setInline(this.inlineStyles);
        }
    }

    @Override
    protected void onStartElement(String name) {
        super.onStartElement(name);
        if (this.inlineStyles) {
            // A non-block element whose parent was started with the flag set switches inline mode
            // off.
            if (!isBlockTag(name) && this.flagStack.getCount() != 0 && BooleanTokens.fromToken(this.flagStack.peek())) {
                setInline(false);
            }
            // Saves the inline state so that onEndElement can restore it.
            this.styleStack.push(BooleanTokens.toToken(currentFlag()));
            ReversedStack reversedStack = this.flagStack;
            boolean flag = this.pendingFlag;
            // Reset so that the flag applies only to this element.
            this.pendingFlag = false;
            reversedStack.push(BooleanTokens.toToken(flag));
        }
        this.listStack.push(name);
    }

    @Override
    protected void onEndElement() {
        super.onEndElement();
        if (this.inlineStyles) {
            // Restoring from styleStack undoes any inline change made when this element started.
            setInline(BooleanTokens.fromToken(this.styleStack.pop()));
            this.flagStack.pop();
        }
        this.listStack.pop();
    }

    /**
     * Only ol, ul, div, p and li count as block tags here.
     */
    private static boolean isBlockTag(String name) {
        return "ol".equals(name) || "ul".equals(name) || "div".equals(name) || "p".equals(name) || "li".equals(name);
    }

}
