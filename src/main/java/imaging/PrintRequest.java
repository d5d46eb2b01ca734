/*
 * Keeps a private set of printing attributes and splits it on demand into the two typed sets that
 * javax.print expects. Callers either start empty or copy an existing set through fromAttributes,
 * may add a printer name localised through ThreadLocalLocale, and then ask for request or service
 * attributes. Each getter builds a fresh set from the current contents, so an addition shows up in
 * the next call.
 */
package imaging;

import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.PrinterName;

public class PrintRequest {
    private AttributeSet attributes;
    private boolean pending;
    private Destination destination;
    private int copies;
    private int sides;

    public PrintRequest() {
        this.pending = false;
        this.destination = null;
        this.copies = 0;
        this.sides = 0;
        this.attributes = new HashAttributeSet();
    }

    private PrintRequest(AttributeSet attrs) {
        this.pending = false;
        this.destination = null;
        this.copies = 0;
        this.sides = 0;

        // Copies the given set, so later changes to the caller's set do not reach this request.
        this.attributes = new HashAttributeSet(attrs);
    }

    public static PrintRequest fromAttributes(AttributeSet attrs) {
        return new PrintRequest(attrs);
    }

    public void addPrinterName(String name) {
        // A second PrinterName replaces the first, because an attribute set holds one value per
        // category.
        this.attributes.add(new PrinterName(name, ThreadLocalLocale.getLocale()));
    }

    public int getCopies() {
        return this.copies;
    }

    public int getSides() {
        return this.sides;
    }

    public PrintRequestAttributeSet getRequestAttributes() {
        PrintRequestAttributeSet out = new HashPrintRequestAttributeSet();

        for (Attribute a: this.attributes.toArray()) {
            // Attributes of neither kind are left out, and one implementing both interfaces lands
            // in both results.
            if (a instanceof PrintRequestAttribute) {
                out.add(a);
            }
        }

        return out;
    }

    public PrintServiceAttributeSet getServiceAttributes() {
        PrintServiceAttributeSet out = new HashPrintServiceAttributeSet();

        for (Attribute a: this.attributes.toArray()) {
            if (a instanceof PrintServiceAttribute) {
                out.add(a);
            }
        }

        return out;
    }

}
