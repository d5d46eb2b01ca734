package com.zaldavan.style;

import imaging.Checks;

/**
 * Holds form field properties and their defaults.
 */
class FormFieldProperties extends PropertyCollection
{
		private static FormFieldProperties DEFAULTS = new FormFieldProperties();

		/**
		 * The keys are numeric property ids. The default width of 20 and the empty strings apply
		 * until a setter stores a value.
		 */
		static
		{
				DEFAULTS.setDefault(21000, false);
				DEFAULTS.setDefault(21010, false);
				DEFAULTS.setDefault(21020, false);
				DEFAULTS.setDefault(21030, 20);
				DEFAULTS.setDefault(21040, true);
				DEFAULTS.setDefault(21050, 0);
				// The list items have no default, and getListItems creates them lazily.
				DEFAULTS.setDefault(21060, (Object)null);
				DEFAULTS.setDefault(21070, 0);
				DEFAULTS.setDefault(21080, true);
				DEFAULTS.setDefault(21090, "");
				DEFAULTS.setDefault(21100, "");
				DEFAULTS.setDefault(21110, "");
				DEFAULTS.setDefault(21112, false);
				DEFAULTS.setDefault(21120, "");
				DEFAULTS.setDefault(21130, "");
				DEFAULTS.setDefault(21132, false);
				DEFAULTS.setDefault(21140, "");
				DEFAULTS.setDefault(21150, "");
				DEFAULTS.setDefault(21160, 0);
				DEFAULTS.setDefault(21170, 0);
		}

		@Override
		protected PropertyCollection getDefaults()
		{
				return DEFAULTS;
		}

		String getTextValue()
		{
				return (String)getProperty(21120);
		}

		void setTextValue(String value)
		{
				Checks.notNull((Object)value, "value");
				// Each text setter cuts its value to a fixed length and never throws for length:
				// text value 20, help and status text 32, result 138, tooltip 64, entry and
				// placeholder 255. A 300-character entry keeps its first 255.
				setProperty(21120, truncate(value, 20));
		}

		boolean isMultiLine()
		{
				return (Boolean)getProperty(21080);
		}

		void setMultiLine(boolean multiParagraphText)
		{
				setProperty(21080, multiParagraphText);
		}

		boolean isRequired()
		{
				return (Boolean)getProperty(21000);
		}

		void setRequired(boolean flag)
		{
				setProperty(21000, flag);
		}

		String getHelpText()
		{
				return (String)getProperty(21090);
		}

		void setHelpText(String helpText)
		{
				Checks.notNull((Object)helpText, "value");
				setProperty(21090, truncate(helpText, 32));
		}

		String getStatusText()
		{
				return (String)getProperty(21100);
		}

		void setStatusText(String statusText)
		{
				Checks.notNull((Object)statusText, "value");
				setProperty(21100, truncate(statusText, 32));
		}

		boolean isLocked()
		{
				return (Boolean)getProperty(21112);
		}

		void setLocked(boolean lockFormField)
		{
				setProperty(21112, lockFormField);
		}

		String getEntryText()
		{
				return (String)getProperty(21110);
		}

		void setEntryText(String entryText)
		{
				Checks.notNull((Object)entryText, "value");
				setProperty(21110, truncate(entryText, 255));
		}

		boolean isChecked()
		{
				return (Boolean)getProperty(21132);
		}

		void setChecked(boolean checked)
		{
				setProperty(21132, checked);
		}

		String getResultText()
		{
				return (String)getProperty(21130);
		}

		void setResultText(String resultText)
		{
				Checks.notNull((Object)resultText, "value");
				setProperty(21130, truncate(resultText, 138));
		}

		int getMaxLength()
		{
				return (Integer)getProperty(21160);
		}

		void setMaxLength(int maximumLength)
		{
				setProperty(21160, maximumLength);
		}

		int getMinLength()
		{
				return (Integer)getProperty(21170);
		}

		void setMinLength(int minimumLength)
		{
				setProperty(21170, minimumLength);
		}

		String getPlaceholder()
		{
				return (String)getProperty(21140);
		}

		void setPlaceholder(String placeholderText)
		{
				Checks.notNull((Object)placeholderText, "value");
				setProperty(21140, truncate(placeholderText, 255));
		}

		String getTooltip()
		{
				return (String)getProperty(21150);
		}

		void setTooltip(String tooltipText)
		{
				Checks.notNull((Object)tooltipText, "value");
				setProperty(21150, truncate(tooltipText, 64));
		}

		boolean isEnabled()
		{
				return (Boolean)getProperty(21040);
		}

		void setEnabled(boolean enabled)
		{
				setProperty(21040, enabled);
		}

		int getWidth()
		{
				return (Integer)getProperty(21030);
		}

		void setWidth(int width)
		{
				setProperty(21030, width);
		}

		boolean isVisible()
		{
				return (Boolean)getProperty(21020);
		}

		void setVisible(boolean visible)
		{
				setProperty(21020, visible);
		}

		boolean isReadOnly()
		{
				return (Boolean)getProperty(21010);
		}

		void setReadOnly(boolean readOnly)
		{
				setProperty(21010, readOnly);
		}

		/**
		 * Reports whether property 21010 is present; it does not read the flag.
		 */
		boolean isDefaultReadOnly()
		{
				return hasProperty(21010);
		}

		int getSpacing()
		{
				return (Integer)getProperty(21050);
		}

		void setSpacing(int spacing)
		{
				setProperty(21050, spacing);
		}

		int getTabIndex()
		{
				return (Integer)getProperty(21070);
		}

		void setTabIndex(int value)
		{
				setProperty(21070, value);
		}

		boolean hasTabIndex()
		{
				return hasProperty(21070);
		}

		DropdownItems getListItems()
		{
				// The first read stores a new empty collection, so a getter call changes the
				// object's state.
				DropdownItems c = (DropdownItems)getProperty(21060);
				if (c == null)
				{
						c = new DropdownItems();
						setProperty(21060, c);
				}
				return c;
		}

		private static String truncate(String value, int i)
		{
				String s = value;
				if (value.length() > i)
				{
						// For example, "abcdef" with a limit of 4 becomes "abcd"; a string at or
						// under the limit is kept as it is.
						s = value.substring(0, 0 + i);
				}
				return s;
		}
}
