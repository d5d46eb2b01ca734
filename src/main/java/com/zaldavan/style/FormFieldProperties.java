/*
 * Stores a form field's settings as values under int keys in a PropertyCollection, with a shared
 * static DEFAULTS collection filled once when the class loads. Each getter reads through
 * getOrDefault, so an unset key falls back to DEFAULTS and is cast to the type stored there, and
 * each setter writes one key. String setters reject null and cut the text to a per-field length
 * before storing it.
 */
package com.zaldavan.style;

import imaging.Checks;

/**
 * Holds form field properties and their defaults.
 */
class FormFieldProperties extends PropertyCollection
{
		/**
		 * Every key the getters read gets a default here, so the Boolean and Integer casts unbox a
		 * stored value even when nothing was set. The list items default is null, which
		 * getListItems handles.
		 */
		private static FormFieldProperties DEFAULTS = new FormFieldProperties();

		static
		{
				DEFAULTS.setValue(21000, false);
				DEFAULTS.setValue(21010, false);
				DEFAULTS.setValue(21020, false);
				DEFAULTS.setValue(21030, 20);
				DEFAULTS.setValue(21040, true);
				DEFAULTS.setValue(21050, 0);
				DEFAULTS.setValue(21060, (Object)null);
				DEFAULTS.setValue(21070, 0);
				DEFAULTS.setValue(21080, true);
				DEFAULTS.setValue(21090, "");
				DEFAULTS.setValue(21100, "");
				DEFAULTS.setValue(21110, "");
				DEFAULTS.setValue(21112, false);
				DEFAULTS.setValue(21120, "");
				DEFAULTS.setValue(21130, "");
				DEFAULTS.setValue(21132, false);
				DEFAULTS.setValue(21140, "");
				DEFAULTS.setValue(21150, "");
				DEFAULTS.setValue(21160, 0);
				DEFAULTS.setValue(21170, 0);
		}

		@Override
		protected PropertyCollection getDefaults()
		{
				return DEFAULTS;
		}

		String getTextValue()
		{
				return (String)getOrDefault(21120);
		}

		void setTextValue(String value)
		{
				Checks.checkNotNull((Object)value, "value");
				// Stored text keeps at most 20 characters, so a 25-character value loses its last
				// five.
				setValue(21120, truncate(value, 20));
		}

		boolean isMultiLine()
		{
				return (Boolean)getOrDefault(21080);
		}

		void setMultiLine(boolean multiParagraphText)
		{
				setValue(21080, multiParagraphText);
		}

		boolean isRequired()
		{
				return (Boolean)getOrDefault(21000);
		}

		void setRequired(boolean flag)
		{
				setValue(21000, flag);
		}

		String getHelpText()
		{
				return (String)getOrDefault(21090);
		}

		void setHelpText(String helpText)
		{
				Checks.checkNotNull((Object)helpText, "value");
				setValue(21090, truncate(helpText, 32));
		}

		String getStatusText()
		{
				return (String)getOrDefault(21100);
		}

		void setStatusText(String statusText)
		{
				Checks.checkNotNull((Object)statusText, "value");
				setValue(21100, truncate(statusText, 32));
		}

		boolean isLocked()
		{
				return (Boolean)getOrDefault(21112);
		}

		void setLocked(boolean lockFormField)
		{
				setValue(21112, lockFormField);
		}

		String getEntryText()
		{
				return (String)getOrDefault(21110);
		}

		void setEntryText(String entryText)
		{
				Checks.checkNotNull((Object)entryText, "value");
				setValue(21110, truncate(entryText, 255));
		}

		boolean isChecked()
		{
				return (Boolean)getOrDefault(21132);
		}

		void setChecked(boolean checked)
		{
				setValue(21132, checked);
		}

		String getResultText()
		{
				return (String)getOrDefault(21130);
		}

		void setResultText(String resultText)
		{
				Checks.checkNotNull((Object)resultText, "value");
				// The limit here is 138 characters, against 20, 32, 64 and 255 for the other text
				// fields.
				setValue(21130, truncate(resultText, 138));
		}

		int getMaxLength()
		{
				return (Integer)getOrDefault(21160);
		}

		void setMaxLength(int maximumLength)
		{
				setValue(21160, maximumLength);
		}

		int getMinLength()
		{
				return (Integer)getOrDefault(21170);
		}

		void setMinLength(int minimumLength)
		{
				setValue(21170, minimumLength);
		}

		String getPlaceholder()
		{
				return (String)getOrDefault(21140);
		}

		void setPlaceholder(String placeholderText)
		{
				Checks.checkNotNull((Object)placeholderText, "value");
				setValue(21140, truncate(placeholderText, 255));
		}

		String getTooltip()
		{
				return (String)getOrDefault(21150);
		}

		void setTooltip(String tooltipText)
		{
				Checks.checkNotNull((Object)tooltipText, "value");
				setValue(21150, truncate(tooltipText, 64));
		}

		boolean isEnabled()
		{
				return (Boolean)getOrDefault(21040);
		}

		void setEnabled(boolean enabled)
		{
				setValue(21040, enabled);
		}

		int getWidth()
		{
				return (Integer)getOrDefault(21030);
		}

		void setWidth(int width)
		{
				setValue(21030, width);
		}

		boolean isVisible()
		{
				return (Boolean)getOrDefault(21020);
		}

		void setVisible(boolean visible)
		{
				setValue(21020, visible);
		}

		boolean isReadOnly()
		{
				return (Boolean)getOrDefault(21010);
		}

		void setReadOnly(boolean readOnly)
		{
				setValue(21010, readOnly);
		}

		/**
		 * Unlike isReadOnly, reads the key with getObject instead of getOrDefault and reports only
		 * whether that gives a non-null value.
		 */
		boolean isDefaultReadOnly()
		{
				return getObject(21010) != null;
		}

		int getSpacing()
		{
				return (Integer)getOrDefault(21050);
		}

		void setSpacing(int spacing)
		{
				setValue(21050, spacing);
		}

		int getTabIndex()
		{
				return (Integer)getOrDefault(21070);
		}

		void setTabIndex(int value)
		{
				setValue(21070, value);
		}

		/**
		 * Same check as isDefaultReadOnly, applied to the tab index key.
		 */
		boolean hasTabIndex()
		{
				return getObject(21070) != null;
		}

		DropdownItems getListItems()
		{
				// Because the default is null, the first call creates an empty DropdownItems and
				// stores it, and later calls return that same instance.
				DropdownItems c = (DropdownItems)getOrDefault(21060);
				if (c == null)
				{
						c = new DropdownItems();
						setValue(21060, c);
				}
				return c;
		}

		/**
		 * Cuts value to its first i characters when it is longer; value must be non-null, which
		 * the setters check first. Example: "abcdef" with 4 gives "abcd".
		 */
		private static String truncate(String value, int i)
		{
				String s = value;
				if (value.length() > i)
				{
						s = value.substring(0, 0 + i);
				}
				return s;
		}
}
