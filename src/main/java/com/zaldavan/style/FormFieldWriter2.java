/*
 * Emits RTF field groups through the context's token writer, and the calls must follow a fixed
 * order. writeFieldStart or writeFieldFlags opens \field and \*\fldinst, writeFieldSeparator
 * closes the instruction and opens \fldrslt, and writeFieldEnd closes what is still open.
 * writeFormField writes a \*\formfield group from a FormFieldEnd's properties, adding words
 * specific to text input, check box or drop-down fields.
 */
package com.zaldavan.style;

import imaging.Conversions;

class FormFieldWriter2 {

  private RtfWriterContext context;

  FormFieldWriter2(RtfWriterContext context) {
    this.context = context;
  }

  void writeFieldFlags(boolean setDirtyFlag, boolean recalculate) throws Exception {
    context.getTokenWriter().openGroupWithWord("\\field");
    // The first argument drives \fldlock and the second \flddirty, so writeFieldStart's isEditable
    // ends up on \fldlock.
    context.getTokenWriter().writeFlag("\\fldlock", setDirtyFlag);
    context.getTokenWriter().writeFlag("\\flddirty", recalculate);
    context.getTokenWriter().openGroupWithWord("\\*\\fldinst");
  }

  void writeFieldStart(String code, BorderProperties p, boolean isEditable) throws Exception {
    writeFieldFlags(isEditable, false);
    context.getTokenWriter().writeOpenBrace();
    context.getRunPropertyWriter().writeRunContent(p, true);
    context.getTokenWriter().writeEscaped(code);
    context.getTokenWriter().writeCloseBrace();
  }

  void writeFieldSeparator() throws Exception {
    context.getTokenWriter().endGroup();
    context.getTokenWriter().openGroupWithWord("\\fldrslt");
  }

  /**
   * With false, this first endGroup closes \*\fldinst and an empty \fldrslt follows; with true, it
   * closes the \fldrslt opened by writeFieldSeparator. In both cases the last endGroup closes
   * \field.
   */
  void writeFieldEnd(boolean isSubField) throws Exception {
    context.getTokenWriter().endGroup();
    if (!isSubField) {
      context.getTokenWriter().openGroupWithWord("\\fldrslt");
      context.getTokenWriter().endGroup();
    }
    context.getTokenWriter().endGroup();
  }

  void writeFormField(FormFieldEnd field) throws Exception {
    RtfTokenWriter writer = context.getTokenWriter();

    writer.openGroupWithWord("\\*\\formfield");

    FormFieldProperties fp = field.getFormFieldData();
    writer.writeControlWithValue("\\fftype", Conversions.toInt(field.getKindIndex()));

    writer.writeFlag("\\ffownhelp", fp.isLocked());
    writer.writeFlag("\\ffownstat", fp.isChecked());
    // \ffprot is written from the negation of isMultiLine.
    writer.writeFlag("\\ffprot", !fp.isMultiLine());
    writer.writeFlag("\\ffrecalc", fp.isRequired());

    writer.writeGroupText("\\*\\ffname", fp.getTextValue());
    writer.writeGroupText("\\*\\ffhelptext", fp.getEntryText());
    writer.writeGroupText("\\*\\ffstattext", fp.getResultText());
    writer.writeGroupText("\\*\\ffentrymcr", fp.getHelpText());
    writer.writeGroupText("\\*\\ffexitmcr", fp.getStatusText());
    // \ffres is computed by FormFieldCodec from the properties and the kind index.
    writer.writeControlWithValue("\\ffres", FormFieldCodec.fieldCode(fp, field.getKindIndex()));

    switch (field.getFieldType()) {
      case FieldType.FIELD_FORM_TEXT_INPUT:
        writer.writeControlWithValue("\\fftypetxt", Conversions.toInt((fp.getMinLength())));
        writer.writeControlWithValue("\\ffmaxlen", fp.getMaxLength());
        writer.writeGroupText("\\*\\ffdeftext", fp.getPlaceholder());
        writer.writeGroupText("\\*\\ffformat", fp.getTooltip());
        break;
      case FieldType.FIELD_FORM_CHECK_BOX:
        writer.writeFlag("\\ffsize1", !fp.isEnabled());
        writer.writeControlWithValue("\\ffhps", fp.getWidth());
        writer.writeControlWithValue("\\ffdefres", fp.isVisible() ? 1 : 0);
        break;
      case FieldType.FIELD_FORM_DROP_DOWN:
        // A drop-down with no items writes no list words at all, not even \ffdefres.
        if (fp.getListItems().size() > 0) {
          writer.writeControlWord("\\ffhaslistbox");
          writer.writeControlWithValue("\\ffdefres", fp.getSpacing());
          for (int i = 0; i < fp.getListItems().size(); i++) {
            writer.writeGroupText("\\*\\ffl", fp.getListItems().get(i));
          }
        }
        break;
      default:
        // Any field type other than the three form types throws, so only text-input, check-box or
        // drop-down ends may be passed.
        throw new IllegalStateException("Unknown form field type.");
    }
    writer.endGroup();
  }
}
