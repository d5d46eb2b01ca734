package com.zaldavan.style;

class StepFactory {
    
    static FieldBase createStep(CellField node, NestedField nested, Drawable scope) throws Exception {
        FieldBase step = stepForType(node.getFieldType());
        step.init(node, nested, scope);
        return step;
    }
    
    // Returns a new step for the given field type code.
    private static FieldBase stepForType(int i) {
        // Unlisted codes, including 76, 82 and 86, throw IllegalArgumentException; code 1 throws
        // UnsupportedOperationException.
        switch (i) {
            case 0:
                return new DefaultFieldStep();
            case 1:
                throw new UnsupportedOperationException("Should not reach this line.");
            case 2:
                return new DefaultFieldStep();
            case 3:
                return new ReferenceField();
            case 4:
                return new IndexEntryField();
            case 5:
                return new FieldStep5();
            case 6:
                return new IncludeField();
            case 7:
                return new FieldStep7();
            case 8:
                return new IndexField();
            case 9:
                return new EntryField();
            case 10:
                return new StyleTextField();
            case 11:
                return new FieldStep11();
            case 12:
                return new SequenceField();
            case 13:
                return new TocField();
            case 14:
                return new TwoArgField();
            case 15:
                return new FieldStep15();
            case 16:
                return new FieldStep16();
            case 17:
                return new FieldStep17();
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
                return new FieldStep23();
            case 24:
                return new EmptyField();
            case 25:
                return new FieldStep25();
            case 26:
                return new FieldStep26();
            case 27:
                return new FieldStep27();
            case 28:
                return new FieldStep28();
            case 29:
                return new FieldStep29();
            case 30:
                return new FieldStep30();
            case 31:
                return new PageNumberElement();
            case 32:
                return new FieldStep32();
            case 33:
                return new FieldStep33();
            case 34:
                return new FieldStep34();
            case 35:
                return new FieldStep35();
            case 36:
                return new FieldStep36();
            case 37:
                return new FieldStep37();
            case 38:
                return new FormField();
            case 39:
                return new FieldStep39();
            case 40:
                return new EmptyElement();
            case 41:
                return new NextRecordElement();
            case 42:
                return new FieldStep42();
            case 43:
                return new ConditionalField();
            case 44:
                return new MergeRecordElement();
            case 45:
                return new TextFilterElement();
            case 46:
                return new FieldStep46();
            case 47:
                return new FieldStep47();
            case 48:
                return new FieldStep48();
            case 49:
                return new FieldStep49();
            case 50:
                return new FieldStep50();
            case 51:
                return new RangeRefField();
            case 52:
                return new FieldStep52();
            case 53:
                return new FieldStep53();
            case 54:
                return new FieldStep54();
            case 55:
                return new FieldStep55();
            case 56:
                return new FormattedField();
            case 57:
                return new FieldStep57();
            case 58:
                return new FieldStep58();
            case 59:
                return new ImageElement3();
            case 60:
                return new TextArgumentFieldC();
            case 61:
                return new TextArgumentFieldB();
            case 62:
                return new TextArgumentFieldA();
            case 63:
                return new FieldStep63();
            case 64:
                return new FieldStep64();
            case 65:
                return new EmptyFieldB();
            case 66:
                return new EmptyFieldC();
            case 67:
                return new FieldStep67();
            case 68:
                return new FieldStep68();
            case 69:
                return new FieldStep69();
            case 70:
                return new FieldStep70();
            case 71:
                return new FieldStep71();
            case 72:
                return new FieldStep72();
            case 73:
                return new FieldStep73();
            case 74:
                return new FieldStep74();
            case 75:
                return new MergeSequenceElement();
            case 77:
                return new FieldStep77();
            case 78:
                return new AnnotatedElement();
            case 79:
                return new FieldStep79();
            case 80:
                return new ConditionalElement();
            case 81:
                return new FieldStep81();
            case 83:
                return new FieldStep83();
            case 84:
                return new FieldStep84();
            case 85:
                return new FieldStep85();
            case 87:
                return new FieldStep87();
            case 88:
                return new FieldStep88();
            case 89:
                return new FieldStep89();
            case 90:
                return new FieldStep90();
            case 91:
                return new NoOpStep();
            case 92:
                return new PlaceholderElement();
            case 93:
                return new FieldStep93();
            case 94:
                return new FieldStep94();
            case 95:
                return new SimpleField2();
            case 1980:
                return new ComplexTextElement();
            case 6301:
                return new FieldStep6301();
            case 6302:
                return new MixedField();
            case 100500:
                return new LabelElement();
            default:
                throw new IllegalArgumentException();
        }
    }
}
