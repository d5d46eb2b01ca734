/*
 * Parses a form-field data element into a new FormFieldProperties and pushes it onto the reader
 * once the element has been consumed. readFormFields walks the children of ffData, and the index
 * of each child name in FORM_FIELD_NAMES picks a setter. textInput, checkBox and ddList children
 * hand off to a helper, which loops over that child's own children using the same table. Several
 * names share an index across helpers, so index 13 sets the placeholder, the visibility or the
 * spacing depending on which helper sees it. Children without a case are skipped whole.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class FormFieldReader2
{
	/**
	 * Case labels below are positions in this list; reordering the list changes which setter each
	 * element reaches.
	 */
	private static final AttributeIndex FORM_FIELD_NAMES 
			= new AttributeIndex("name", "enabled", "calcOnExit", "entryMacro", "exitMacro", "helpText", "statusText", "textInput", "checkBox", "ddList", "type", "val", "maxLength", "default", "format", "size", "sizeAuto", "checked", "result", "listEntry");
	
	static void readFormFields(XmlReader reader) {
	        FormFieldProperties formField = new FormFieldProperties();
	        while (reader.seekElement("ffData")) {
	            switch (FORM_FIELD_NAMES.indexOf(reader.getName())) {
	                case 0: {
	                    formField.setTextValue(reader.readValString());
	                    break;
	                }
	                case 1: {
	                    formField.setMultiLine(reader.readBool());
	                    break;
	                }
	                case 2: {
	                    formField.setRequired(reader.readBool());
	                    break;
	                }
	                case 3: {
	                    formField.setHelpText(reader.readValString());
	                    break;
	                }
	                case 4: {
	                    formField.setStatusText(reader.readValString());
	                    break;
	                }
	                // The locked flag starts true. A type attribute sets it to whether its value
	                // is exactly "text", so type="number" makes it false, and without a type
	                // attribute it stays true.
	                case 5: {
	                    formField.setLocked(true);
	                    while (reader.hasAttributesExcludingXmlns()) {
	                        switch (FORM_FIELD_NAMES.indexOf(reader.getName())) {
	                            case 10: {
	                                formField.setLocked("text".equals(reader.getValue()));
	                                break;
	                            }
	                            case 11: {
	                                formField.setEntryText(reader.getValue());
	                                break;
	                            }
	                        }
	                    }
	                    break;
	                }
	                // Same pattern for the checked flag: it is true unless a type attribute holds
	                // something other than "text". A val attribute supplies the result text.
	                case 6: {
	                    formField.setChecked(true);
	                    while (reader.hasAttributesExcludingXmlns()) {
	                        switch (FORM_FIELD_NAMES.indexOf(reader.getName())) {
	                            case 10: {
	                                formField.setChecked("text".equals(reader.getValue()));
	                                break;
	                            }
	                            case 11: {
	                                formField.setResultText(reader.getValue());
	                                break;
	                            }
	                        }
	                    }
	                    break;
	                }
	                case 7: {
	                    FormFieldReader2.readTextInputFields(reader, formField);
	                    break;
	                }
	                case 8: {
	                    FormFieldReader2.readCheckBoxFields(reader, formField);
	                    break;
	                }
	                case 9: {
	                    FormFieldReader2.readDropDownFields(reader, formField);
	                    break;
	                }
	                default: {
	                    reader.skipElement();
	                }
	            }
	        }
	        // The object is pushed even when ffData had no recognised children, leaving every
	        // property at its default.
	        reader.pushElement(formField);
	    }

	    /**
	     * Reads textInput children. type passes through NumberingValues.parseTextType before it is
	     * stored as the minimum length, maxLength is read as an int, and default and format are
	     * stored as strings.
	     */
	    private static void readTextInputFields(XmlReader reader, FormFieldProperties params) {
	        while (reader.seekElement("textInput")) {
	            switch (FORM_FIELD_NAMES.indexOf(reader.getName())) {
	                case 10: {
	                    params.setMinLength(NumberingValues.parseTextType(reader.readValString()));
	                    break;
	                }
	                case 12: {
	                    params.setMaxLength(reader.readInt());
	                    break;
	                }
	                case 13: {
	                    params.setPlaceholder(reader.readValString());
	                    break;
	                }
	                case 14: {
	                    params.setTooltip(reader.readValString());
	                    break;
	                }
	                default: {
	                    reader.skipElement();
	                }
	            }
	        }
	    }

	    private static void readCheckBoxFields(XmlReader reader, FormFieldProperties field) {
	        while (reader.seekElement("checkBox")) {
	            switch (FORM_FIELD_NAMES.indexOf(reader.getName())) {
	                case 13: {
	                    field.setVisible(reader.readBool());
	                    break;
	                }
	                // A size element always turns enabled off, but a later sizeAuto overrides it.
	                // With sizeAuto followed by size, the field ends up disabled; with size
	                // followed by sizeAuto, enabled follows sizeAuto's value.
	                case 15: {
	                    field.setEnabled(false);
	                    field.setWidth(reader.readHalfPoints());
	                    break;
	                }
	                case 16: {
	                    field.setEnabled(reader.readBool());
	                    break;
	                }
	                case 17: {
	                    field.setReadOnly(reader.readBool());
	                    break;
	                }
	                default: {
	                    reader.skipElement();
	                }
	            }
	        }
	    }

	    private static void readDropDownFields(XmlReader reader, FormFieldProperties field) {
	        while (reader.seekElement("ddList")) {
	            switch (FORM_FIELD_NAMES.indexOf(reader.getName())) {
	                case 13: {
	                    field.setSpacing(reader.readInt());
	                    break;
	                }
	                case 18: {
	                    field.setTabIndex(reader.readInt());
	                    break;
	                }
	                // Each listEntry is appended in document order, duplicates included, so three
	                // entries give a three-item list.
	                case 19: {
	                    field.getListItems().add(reader.readValString());
	                    break;
	                }
	                default: {
	                    reader.skipElement();
	                }
	            }
	        }
	    }
}
