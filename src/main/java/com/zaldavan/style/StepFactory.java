package com.zaldavan.style;

class StepFactory {
    
    static FieldBase createStep(CellField node, NestedField nested, Drawable scope) throws Exception {
        FieldBase step = stepForType(node.getIndex());
        step.init(node, nested, scope);
        return step;
    }
    
    // Returns a new step for the given field type code.
    private static FieldBase stepForType(int i) {
        // Unlisted codes, including 76, 82 and 86, throw IllegalArgumentException; code 1 throws
        // UnsupportedOperationException.
        switch (i) {
            case 0:
                return new PlainField();
            case 1:
                throw new UnsupportedOperationException("Should not reach this line.");
            case 2:
                return new PlainField();
            case 3:
                return new ReferenceField();
            case 4:
                return new IndexEntryField();
            case 5:
                return new NamedRefNode();
            case 6:
                return new IncludeField();
            case 7:
                return new ChoiceAction();
            case 8:
                return new IndexField();
            case 9:
                return new SequenceField2();
            case 10:
                return new StyleTextField();
            case 11:
                return new ReservedFunction();
            case 12:
                return new SequenceField();
            case 13:
                return new TocField();
            case 14:
                return new TwoArgField();
            case 15:
                return new SimpleTextField();
            case 16:
                return new TextValueAction();
            case 17:
                return new AuthorField();
            case 18:
                return new OptionalArgField();
            case 19:
                return new FormulaElement();
            case 20:
                return new SimpleField();
            case 21:
                return new ReportDateElement();
            case 22:
                return new InfoField();
            case 23:
                return new ShadingField();
            case 24:
                return new EmptyField();
            case 25:
                return new PlaceholderFunction();
            case 26:
                return new TotalPageField();
            case 27:
                return new DocumentInfoFunction();
            case 28:
                return new PlainField2();
            case 29:
                return new DocumentNameFunction();
            case 30:
                return new FileNameField();
            case 31:
                return new PageNumberElement();
            case 32:
                return new PageField();
            case 33:
                return new PageNumberField();
            case 34:
                return new ResolvedPathAction();
            case 35:
                return new TextContentElement();
            case 36:
                return new RadioButtonAction();
            case 37:
                return new BookmarkRefField();
            case 38:
                return new FormField();
            case 39:
                return new StorageFunction();
            case 40:
                return new EmptyElement();
            case 41:
                return new NextRecordElement();
            case 42:
                return new NextRecordIfField();
            case 43:
                return new ConditionalField();
            case 44:
                return new MergeRecordElement();
            case 45:
                return new TextFilterElement();
            case 46:
                return new BarCodeTextSettings();
            case 47:
                return new TextField();
            case 48:
                return new ReferenceField2();
            case 49:
                return new EquationField();
            case 50:
                return new DualTextAction();
            case 51:
                return new RangeRefField();
            case 52:
                return new ListNumberField();
            case 53:
                return new StyleAttributeElement();
            case 54:
                return new SymbolField();
            case 55:
                return new CheckBoxAction();
            case 56:
                return new FormattedField();
            case 57:
                return new SymbolField2();
            case 58:
                return new GraphicField();
            case 59:
                return new ImageElement3();
            case 60:
                return new TextValueField();
            case 61:
                return new TextParameterField();
            case 62:
                return new TextArgumentField();
            case 63:
                return new EnclosureElement();
            case 64:
                return new DocumentVariableFunction();
            case 65:
                return new EmptyFieldB();
            case 66:
                return new EmptyFieldC();
            case 67:
                return new ImageFileAction();
            case 68:
                return new IncludeAction();
            case 69:
                return new DurationFunction();
            case 70:
                return new NumericFieldEvaluator();
            case 71:
                return new LinkField();
            case 72:
                return new KeepFlagsField();
            case 73:
                return new TocEntryField();
            case 74:
                return new IndexField3();
            case 75:
                return new MergeSequenceElement();
            case 77:
                return new CharCodeField();
            case 78:
                return new AnnotatedElement();
            case 79:
                return new PlainElement();
            case 80:
                return new ConditionalElement();
            case 81:
                return new FontNameField();
            case 83:
                return new FormulaField();
            case 84:
                return new KeyedTextField();
            case 85:
                return new PropertyNameFunction();
            case 87:
                return new ImageField();
            case 88:
                return new NameFieldAction();
            case 89:
                return new SpacingElement();
            case 90:
                return new RangeField();
            case 91:
                return new NoOpStep();
            case 92:
                return new PlaceholderElement();
            case 93:
                return new AddressBlockField();
            case 94:
                return new GreetingLineAction();
            case 95:
                return new SimpleField2();
            case 1980:
                return new ComplexTextElement();
            case 6301:
                return new BarCodeImageFunction();
            case 6302:
                return new MixedField();
            case 100500:
                return new LabelElement();
            default:
                throw new IllegalArgumentException();
        }
    }
}
