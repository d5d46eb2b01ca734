package com.zaldavan.style;

import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;

/**
 * Writes the office:body of the export: first the form controls, then the converted content.
 */
class BodyWriter {

    private ExportContext context;

    /* ************************************************************************* */

    BodyWriter(ExportContext context) {
        this.context = context;
    }

    void writeBody() throws Exception {
        // output the body node
        XmlWriter2 writer = context.getXmlWriter();
        writer.startElement("office:body");
        writer.startElement("office:text");

        // reset the current form control
        context.setControlIndex(null);

        // output all form fields
        writeForms();

        // process its children
        new FieldImporter(context).convert(context
                .getDocument());

        // switch the export mode
        context.setMode(1);
    }

    /**
     * Closes office:text and office:body and then ends the document; in mode 6 nothing is written.
     */
    int finishDocument() {
        // nothing to close in mode 6
        if (context.getMode() == 6)
            return 0;

        XmlWriter2 writer = context.getXmlWriter();
        writer.endElement();
        writer.endElement();
        writer.writeEndDocument();
        return 0;
    }

    /* ************************************************************************ */

    private void writeForms() throws Exception {
        // walk through all controls
        ArrayList refs = collectCheckboxes();
        // Without checkboxes no office:forms element is written, and the control index stays null.
        if (refs.size() == 0)
            // done, no controls found
            return;

        // start the form node
        XmlWriter2 writer = context.getXmlWriter();
        writer.startElement("office:forms");
        writer.startElement("form:form");
        writer.writeAttribute("form:control-implementation",
                "ooo:com.sun.star.form.component.Form");

        // number the controls written here from 0
        context.setControlIndex(0);

        // finally add the controls to the collection
        for (FormFieldEnd control : (ArrayList<FormFieldEnd>) refs)
            if (control.getKindIndex() == 1)
                writeCheckbox(control);

        // close the form again
        writer.endElement("form:form");
        writer.endElement("office:forms");
        // The index is reset to 0 after the forms are written, so the body content numbers its
        // controls from 0 again, matching the ids written here.
        context.setControlIndex(0);
    }

    private void writeCheckbox(FormFieldEnd control) {
        // create a form:checkbox
        XmlWriter2 writer = context.getXmlWriter();
        writer.startElement("form:checkbox");
        writer.writeAttribute("form:control-implementation",
                "ooo:com.sun.star.form.component.CheckBox");

        // write the checkbox id
        writer.writeAttribute("form:id", StringUtils2.format("control{0}",
                new Object[]{context.getControlIndex()}));

        // check if we have control states
        if (control.isCheckedState() &&
                !context.getFontTable().isSimplified())
            writer.writeAttribute("form:current-state", "checked");

        // done with the control
        writer.endElement("form:checkbox");

        // move on to the next form control
        context.setControlIndex(context.getControlIndex() + 1);
    }

    private ArrayList collectCheckboxes() throws Exception {
        // collect all checkboxes
        ArrayList checkboxes = new ArrayList();
        // Only type 1 fields (checkboxes) are collected, in document order.
        for (FormFieldEnd end : 
                context
                .getDocument().getFormFields())
            if (end.getKindIndex() == 1)
                ListUtils.addAndGetIndex(checkboxes, end);
        return checkboxes;
    }

}
