/*
 * Creates and initializes the step object for a field node. createStep picks a class from the
 * node's field type code through stepForType, which returns a new instance on every call. It then
 * calls init with the node, its nested part and its scope, so callers get a step that is ready to
 * use. StepVisitor.getCurrentStep calls createStep at most once per match, and only when the step
 * is asked for.
 */
package com.zaldavan.style;

class StepFactory {
    
    static FieldBase createStep(CellField node, NestedField nested, Drawable scope) throws Exception {
        // The instance is built before init runs; if init throws, the exception reaches the caller
        // and no step is returned.
        FieldBase step = stepForType(node.getIndex());
        step.init(node, nested, scope);
        return step;
    }
    
    // Returns a new step for the given field type code.
    private static FieldBase stepForType(int i) {
        // The class chosen for a code is fixed only by this switch, and the class name does not
        // always echo the code name. For example, FIELD_DATE yields PageNumberElement and
        // FIELD_PAGE yields PageNumberField, so trace a field type through this table rather than
        // by names.
        switch (i) {
            // FIELD_NONE and FIELD_REF_NO_KEYWORD share the PlainField class, but each call still
            // gets its own instance.
            case FieldType.FIELD_NONE:
                return new PlainField();
            // A node with this code must be dealt with before a step is requested; reaching this
            // case throws UnsupportedOperationException instead of returning a step.
            case FieldType.FIELD_CANNOT_PARSE:
                throw new UnsupportedOperationException("Should not reach this line.");
            case FieldType.FIELD_REF_NO_KEYWORD:
                return new PlainField();
            // FIELD_REF yields ReferenceField while FIELD_PRINT yields ReferenceField2; these are
            // distinct classes despite the similar names.
            case FieldType.FIELD_REF:
                return new ReferenceField();
            case FieldType.FIELD_INDEX_ENTRY:
                return new IndexEntryField();
            case FieldType.FIELD_FOOTNOTE_REF:
                return new NamedRefNode();
            case FieldType.FIELD_SET:
                return new IncludeField();
            case FieldType.FIELD_IF:
                return new ChoiceAction();
            case FieldType.FIELD_INDEX:
                return new IndexField();
            case FieldType.FIELD_TOC_ENTRY:
                return new SequenceField2();
            case FieldType.FIELD_STYLE_REF:
                return new StyleTextField();
            case FieldType.FIELD_REF_DOC:
                return new ReservedFunction();
            case FieldType.FIELD_SEQUENCE:
                return new SequenceField();
            // FIELD_TOC yields TocField; ChangeTracker compares a step's type code with FIELD_TOC
            // to decide whether copied drop-downs are deferred.
            case FieldType.FIELD_TOC:
                return new TocField();
            case FieldType.FIELD_INFO:
                return new TwoArgField();
            case FieldType.FIELD_TITLE:
                return new SimpleTextField();
            case FieldType.FIELD_SUBJECT:
                return new TextValueAction();
            case FieldType.FIELD_AUTHOR:
                return new AuthorField();
            case FieldType.FIELD_KEYWORD:
                return new OptionalArgField();
            case FieldType.FIELD_COMMENTS:
                return new FormulaElement();
            case FieldType.FIELD_LAST_SAVED_BY:
                return new SimpleField();
            case FieldType.FIELD_CREATE_DATE:
                return new ReportDateElement();
            case FieldType.FIELD_SAVE_DATE:
                return new InfoField();
            case FieldType.FIELD_PRINT_DATE:
                return new ShadingField();
            case FieldType.FIELD_REVISION_NUM:
                return new EmptyField();
            case FieldType.FIELD_EDIT_TIME:
                return new PlaceholderFunction();
            case FieldType.FIELD_NUM_PAGES:
                return new TotalPageField();
            case FieldType.FIELD_NUM_WORDS:
                return new DocumentInfoFunction();
            // FIELD_NUM_CHARS yields PlainField2, a different class from the PlainField used for
            // FIELD_NONE.
            case FieldType.FIELD_NUM_CHARS:
                return new PlainField2();
            case FieldType.FIELD_FILE_NAME:
                return new DocumentNameFunction();
            case FieldType.FIELD_TEMPLATE:
                return new FileNameField();
            case FieldType.FIELD_DATE:
                return new PageNumberElement();
            case FieldType.FIELD_TIME:
                return new PageField();
            case FieldType.FIELD_PAGE:
                return new PageNumberField();
            case FieldType.FIELD_FORMULA:
                return new ResolvedPathAction();
            case FieldType.FIELD_QUOTE:
                return new TextContentElement();
            case FieldType.FIELD_INCLUDE:
                return new RadioButtonAction();
            case FieldType.FIELD_PAGE_REF:
                return new BookmarkRefField();
            case FieldType.FIELD_ASK:
                return new FormField();
            case FieldType.FIELD_FILL_IN:
                return new StorageFunction();
            case FieldType.FIELD_DATA:
                return new EmptyElement();
            case FieldType.FIELD_NEXT:
                return new NextRecordElement();
            case FieldType.FIELD_NEXT_IF:
                return new NextRecordIfField();
            case FieldType.FIELD_SKIP_IF:
                return new ConditionalField();
            case FieldType.FIELD_MERGE_REC:
                return new MergeRecordElement();
            case FieldType.FIELD_DDE:
                return new TextFilterElement();
            case FieldType.FIELD_DDE_AUTO:
                return new BarCodeTextSettings();
            case FieldType.FIELD_GLOSSARY:
                return new TextField();
            case FieldType.FIELD_PRINT:
                return new ReferenceField2();
            case FieldType.FIELD_EQUATION:
                return new EquationField();
            case FieldType.FIELD_GO_TO_BUTTON:
                return new DualTextAction();
            case FieldType.FIELD_MACRO_BUTTON:
                return new RangeRefField();
            case FieldType.FIELD_AUTO_NUM_OUTLINE:
                return new ListNumberField();
            case FieldType.FIELD_AUTO_NUM_LEGAL:
                return new StyleAttributeElement();
            // FIELD_AUTO_NUM yields SymbolField and FIELD_SYMBOL yields SymbolField2, so the
            // symbol-named classes are split across two codes.
            case FieldType.FIELD_AUTO_NUM:
                return new SymbolField();
            case FieldType.FIELD_IMPORT:
                return new CheckBoxAction();
            case FieldType.FIELD_LINK:
                return new FormattedField();
            case FieldType.FIELD_SYMBOL:
                return new SymbolField2();
            case FieldType.FIELD_EMBED:
                return new GraphicField();
            case FieldType.FIELD_MERGE_FIELD:
                return new ImageElement3();
            case FieldType.FIELD_USER_NAME:
                return new TextValueField();
            case FieldType.FIELD_USER_INITIALS:
                return new TextParameterField();
            case FieldType.FIELD_USER_ADDRESS:
                return new TextArgumentField();
            case FieldType.FIELD_BARCODE:
                return new EnclosureElement();
            case FieldType.FIELD_DOC_VARIABLE:
                return new DocumentVariableFunction();
            case FieldType.FIELD_SECTION:
                return new EmptyFieldB();
            case FieldType.FIELD_SECTION_PAGES:
                return new EmptyFieldC();
            case FieldType.FIELD_INCLUDE_PICTURE:
                return new ImageFileAction();
            case FieldType.FIELD_INCLUDE_TEXT:
                return new IncludeAction();
            case FieldType.FIELD_FILE_SIZE:
                return new DurationFunction();
            case FieldType.FIELD_FORM_TEXT_INPUT:
                return new NumericFieldEvaluator();
            case FieldType.FIELD_FORM_CHECK_BOX:
                return new LinkField();
            case FieldType.FIELD_NOTE_REF:
                return new KeepFlagsField();
            case FieldType.FIELD_TOA:
                return new TocEntryField();
            case FieldType.FIELD_TOA_ENTRY:
                return new IndexField3();
            case FieldType.FIELD_MERGE_SEQ:
                return new MergeSequenceElement();
            case FieldType.FIELD_PRIVATE:
                return new CharCodeField();
            case FieldType.FIELD_DATABASE:
                return new AnnotatedElement();
            case FieldType.FIELD_AUTO_TEXT:
                return new PlainElement();
            case FieldType.FIELD_COMPARE:
                return new ConditionalElement();
            case FieldType.FIELD_ADDIN:
                return new FontNameField();
            // FIELD_FORM_DROP_DOWN yields FormulaField; ChangeTracker defers copied nodes with
            // this code instead of recording their origin.
            case FieldType.FIELD_FORM_DROP_DOWN:
                return new FormulaField();
            case FieldType.FIELD_ADVANCE:
                return new KeyedTextField();
            case FieldType.FIELD_DOC_PROPERTY:
                return new PropertyNameFunction();
            case FieldType.FIELD_OCX:
                return new ImageField();
            case FieldType.FIELD_HYPERLINK:
                return new NameFieldAction();
            case FieldType.FIELD_AUTO_TEXT_LIST:
                return new SpacingElement();
            case FieldType.FIELD_LIST_NUM:
                return new RangeField();
            // FIELD_HTML_ACTIVE_X maps to NoOpStep, which adds nothing to FieldBase.
            case FieldType.FIELD_HTML_ACTIVE_X:
                return new NoOpStep();
            case FieldType.FIELD_BIDI_OUTLINE:
                return new PlaceholderElement();
            case FieldType.FIELD_ADDRESS_BLOCK:
                return new AddressBlockField();
            case FieldType.FIELD_GREETING_LINE:
                return new GreetingLineAction();
            // FIELD_SHAPE yields SimpleField2, separate from the SimpleField used for
            // FIELD_LAST_SAVED_BY.
            case FieldType.FIELD_SHAPE:
                return new SimpleField2();
            case FieldType.FIELD_CITATION:
                return new ComplexTextElement();
            case FieldType.FIELD_DISPLAY_BARCODE:
                return new BarCodeImageFunction();
            case FieldType.FIELD_MERGE_BARCODE:
                return new MixedField();
            case FieldType.FIELD_BIBLIOGRAPHY:
                return new LabelElement();
            // Any code without a case, including values outside FieldType, throws
            // IllegalArgumentException with no message, so a new field type needs its own case
            // here before any visitor can build a step for it.
            default:
                throw new IllegalArgumentException();
        }
    }
}
