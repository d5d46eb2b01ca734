package com.zaldavan.style;

import imaging.Cast;

/**
 * A class to handle property resolution.
 */
class ValueResolver
{
   /**
    * Finds the named style that should apply to an element.
    * @param element   the element to resolve
    * @return   the node that indicates the style
    */
   static ListNode2 resolveStyle(Element2 element)
   {
      return resolveStyleWith(element, true);
   }
   
   /**
    * Finds the named style that should apply to an element.
    * @param element   the element to resolve
    * @param includeDirect  true to look the style up directly, false to look it up only when the properties link it
    * @return   the node that indicates the style
    */
   private static ListNode2 resolveStyleWith(Element2 element, boolean includeDirect)
   {
      // Null means no style applies.
      ListNode2 result = null;
      Document2 document = element.getRootDocument();
      
      BorderProperties store = element.getAttributes();
      // The direct lookup and the flag-gated lookup call findStyle with different second
      // arguments; each keeps its own.
      if(includeDirect)
         result = document.getStyles().findStyle(store.getStyleIndex(), 10);
      else if(store.containsKey(50))
         result = document.getStyles().findByIndex(store.getStyleIndex(), false);
      
      return result;
   }
   
   /**
    * Collects properties that should be associated with an element.
    * @param element  the element to process
    * @param flags   the flags that indicate how to resolve properties
    * @return  a collection of properties
    * @throws Exception
    */
   static BorderProperties collectProperties(Element2 element, int flags)
   	throws Exception
   {
      BorderProperties properties = new BorderProperties();
      collectInto(element, properties, flags);
            
      return properties;
   }
   
   /**
    * Populates a collection of properties that should be associated with an element.
    * @param element   the element to process
    * @param properties   the properties to populate
    * @param flags   the flags that indicate how to resolve properties
    * @throws Exception
    */
   static void collectInto(Element2 element, BorderProperties properties, int flags)
   	throws Exception
   {
      /* find immediate context of properties */
      Document3 frame = element.getRootChild();
      // The three styles are found before anything is applied because applyStyles needs all of
      // them at once.
      ListNode2 parentStyle = resolveParentStyle(frame, flags);
      ListNode2 elementStyle = resolveStyleWith(element, false);
      ListNode2 baseStyle = resolveBaseStyle(frame);
      
      BorderProperties override = element.getAttributes().resolveVariant(flags);
      
      // Flag 8 selects revised values; the revision is set on the result before styles are
      // layered.
      if((flags & 8) != 0 && element.getAttributes().hasContent())
         properties.setRevisionProps((RevisionProperties) element.getAttributes().getRevisionProps().next());
      
      applyStyles(element.getRootDocument(), parentStyle, elementStyle, baseStyle, override, properties, flags);
   }
   
   /**
    * Resolves the parent style for an element frame.
    * @param frame   a frame that represents the parent of an element
    * @param flags   the flags that indicate how to resolve properties
    * @return  a list node from the style sheet that represents the parent style
    */
   static ListNode2 resolveParentStyle(Document3 frame, int flags)
   {
      if(frame == null)
         return null;
      
      ListNode2 parentStyle;
      
      /* check if frame was revised */ 
      if(frame.getParagraphFormat().hasContent() && (flags & 8) != 0)
      {
         // A revised frame takes its style from the index of the stored run rather than the
         // frame's current style node.
         CharacterRun run = (CharacterRun) frame.getParagraphFormat().getRevisionProps().getRevisionProps();
         int styleId = run.getStyleIndex();
         parentStyle = frame.getDocument().getStyles().findStyle(styleId, 0);
      }
      else
         parentStyle = frame.getStyle();
      
      return parentStyle;
   }
   
   /**
    * Resolves a style frame that can be used to see inherited properties.
    * @param frame  the frame to test
    * @return  a list node from the style sheet that represents the parent style
    */
   static ListNode2 resolveBaseStyle(Document3 frame)
   {
      if(frame == null)
         return null;
      
      ListNode2 baseStyle = null;

      /* use the style of the base frame if there is one */
      if(frame.isBased() && frame.getBaseFrame() != null)
         baseStyle = frame.getBaseFrame().getStyle();
      
      return baseStyle;
   }
   
   /**
    * Configures properties based on styles and overrides. Combines properties from separate locations, such as 
    * different style sources.
    * @param document  the document containing the given elements and styles
    * @param parent   the list node that represents the parent style
    * @param element   the list node that represents the element style
    * @param base   the list node that represents the base style
    * @param override   the properties set directly on an object
    * @param result   the destination for the results
    * @param flags   the flags that indicate how to resolve properties
    * @throws Exception
    */
   static void applyStyles(Document2 document, ListNode2 parent, ListNode2 element, ListNode2 base, BorderProperties override, 
      BorderProperties result, int flags)
   	throws Exception
   {
      /* get default properties */
      if((flags & 1) != 0)
         document.getStyles().getDefaults().apply(result);
      
      /* get inherited properties */
      if(base != null && (flags & 0x40) == 0)
         base.getCharProps().apply(result);

      /* get parent properties */
      if(parent != null)
      {
         // A parent of kind 2 is replaced by numbering 0 of the style sheet before it is applied.
         if(parent.getType() == 2)
            parent = document.getStyles().findByIndex(0, false);
         
         /* check if we should not apply alignment and font size from tables */
         if(shouldOverrideFontSize(document, Cast.cast(base, Sheet.class), result))
            flags |= 2;
         
         // Flags may have gained bit 2 above, which is passed to the parent only.
         parent.applyCharProps(result, flags);
      }
      
      /* get element properties */
      if(element != null && element.getType() != 1)
      {
         /* ignore default type style for some operations */
         if((flags & 4) == 0 || element.getBuiltinIndex() != 0x55)
            element.applyCharProps(result, 0);
      }
      
      /* a revised override is applied as a cleared copy plus its direct values */
      if(override.hasAnything() && (flags & 8) != 0)
      {
         // The override is copied before clear so the caller's override keeps its values; the
         // copied values are then applied one at a time with fixed ids.
         BorderProperties cleared = (BorderProperties) override.duplicate();
         cleared.clear();
         
         cleared.apply(result);
         
         /* Apply direct props if set. */
         if(override.hasPrimary())
            result.setValue(12, override.getPrimary().next());
         
         if(override.hasSecondary())
            result.setValue(14, override.getSecondary().next());
         
         if(override.hasContent())
            result.setValue(10010, override.getRevisionProps().next());
         
         if(override.hasBorderX())
            result.setValue(13, override.getBorderX().next());
         
         if(override.hasBorderY())
            result.setValue(15, override.getBorderY().next());
      }
      else
      {
         /* get direct properties */
         override.apply(result);
         
         /* merge properties into result */
         override.copyTo((PropertyCollection) result);
      }
   }
   
   /**
    * Gets a property value for an element.
    * @param element   the element to check
    * @param id  the id of the property
    * @return  the resulting value
    * @throws Exception
    */
   static Object resolveProperty(Element2 element, int id)
      throws Exception
   {
      // Only a style linked through flag 50 of the properties is used here, not the direct lookup.
      ListNode2 source = resolveStyleWith(element, false);
      
      Object result = null;

      /* get style property */
      if(source != null)
         result = source.getPropertyOrDefault(id, false);
      
      // Order of lookup: element style, then parent frame, then base frame, then defaults; a
      // toggle found in the style is resolved against the parent.
      if(result != null)
      {
         /* check if toggle */
         if(result instanceof FontSupport)
            result = resolveToggle(element, id, (FontSupport) result);
      }
      else
      {
         /* get the parent property */
         result = getParentProperty(element, id);
         
         /* check if we need to defer to the base frame */
         if(result == null && hasTableParent(element))
            result = getNumberingProperty(element, id);
      }
      
      if(result == null)
      {
         /* check default settings */
         result = getDefaultProperty(element, id);
      }
      
      return result;
   }
   
   /**
    * Checks if an element is in a based frame context.
    * @param element   the element to check
    * @return  true if it is
    */
   private static boolean hasTableParent(Element2 element)
   {
      Document3 frame = element.getRootChild();
      return frame != null && frame.isBased() && frame.getBaseFrame() != null;
   }
   
   /**
    * Resolves a toggle value.
    * @param element   the element to process
    * @param id  the property id
    * @param result   the result retrieved from a style value
    * @return  a font support value
    * @throws Exception
    */
   private static FontSupport resolveToggle(Element2 element, int id, FontSupport result)
      throws Exception
   {
      /* get the parent value */
      FontSupport parent = (FontSupport) getParentProperty(element, id);
      
      if(parent != null && result != null)
      {
         /* get the default value */
         FontSupport defaultValue = (FontSupport) getDefaultProperty(element, id);
         // A default of ON wins; otherwise a value equal to the parent value gives OFF and any
         // other gives ON.
         if(defaultValue == FontSupport.TRUE)
            result = defaultValue;
         else
         {
            /* a value equal to the parent toggles off */
            result = result == parent ? FontSupport.FALSE : FontSupport.TRUE;
         }
      }
      
      return result;
   }
   
   /**
    * Gets the parent value of a property.
    * @param element   the element to process
    * @param id  the property id
    * @return  the property value
    * @throws Exception
    */
   private static Object getParentProperty(Element2 element, int id) throws Exception
   {
      Object result = null;
      
      /* check if has a parent */
      Document3 frame = element.getRootChild();
      if(frame != null)
         result = frame.getStyle().getPropertyOrDefault(id, false);
      
      return result;
   }
   
   /**
    * Gets the result of a property through the base frame.
    * @param element   the element to process
    * @param id  the property id
    * @return  the property value
    * @throws Exception
    */
   private static Object getNumberingProperty(Element2 element, int id) throws Exception
   {
      /* get the base frame */
      Block2 baseFrame = element.getRootChild().getBaseFrame();
      
      Object value = null;
      
      /* only when the base frame has a style */
      if(element.getRootDocument().getStyles().find(baseFrame.getStyleIndex(), false) != null)
      {
         /* cascade down to direct properties */
         IndexedStore store = baseFrame.getStyle();
         // readAt is tried first and fetchAt only when it finds nothing.
         value = store.readAt(id);
         if(value == null)
            value = store.fetchAt(id);
      }
      
      return value;
   }
   
   /**
    * Gets the default value of a property.
    * @param element   the element to process
    * @param id  the property id
    * @return  the property value
    */
   private static Object getDefaultProperty(Element2 element, int id)
   {
      Object value = element.getRootDocument().getStyles().getDefaults().getDefault(id);
      // The document defaults win over the built-in default for the id.
      if(value == null)
         value = BorderProperties.defaultValue(id);

      return value;
   }
   
   /**
    * Checks if the font size of an element should be directly manipulated.
    * @param document  the document that should manipulate the size setting
    * @param host  the host used for test
    * @param props  the properties that may set font size
    * @return  true if the font size should be set
    */
   private static boolean shouldOverrideFontSize(Document2 document, Sheet host, BorderProperties props)
   {
      if(host == null)
         return false;
      
      if(host.getIndexValue() == 11)
      	return false;
      
      /* check for direct props */
      if(!props.containsKey(190))
      {
      	return false;
      }
      
      /* check for a disabling property */
      NamedProperty value = document.getContext().getCompatibilityOptions().getSettingsList().findByName(
      	"overrideTableStyleFontSizeAndJustification");
      
      // Override when the setting is absent or its content is "0".
      return value == null || "0".equals(value.getContentType());
   }
   
   /**
    * Indicates whether the element properties have a highlight.
    * @param element  the element to process
    * @return  true if a highlight is set
    */
   static boolean isRightToLeft(Element2 element)
   {
      return element.getAttributes().hasHighlight();
   }
   
   /**
    * Indicates whether the element properties have a font color.
    * @param element  the element to process
    * @return  true if a font color is set
    */
   static boolean isKeepLines(Element2 element)
   {
      return element.getAttributes().hasFontColor();
   }
   
   /**
    * Gets a property from an element: its own value, else the value it inherits.
    * @param element  the element to check
    * @param id  the property to retrieve
    * @return  the resulting value
    * @throws Exception
    */
   static Object getProperty(Element2 element, int id) throws Exception
   {
      if(null == element)
         return null;
      
      Object value = element.getProperty(id);
      if(value == null)
         value = resolveProperty(element, id);
      else if(value instanceof FontSupport)
         value = resolveToggle(element, id, (FontSupport) value);
      
      return value;
   }
   
   /**
    * Gets a property from a store.
    * @param store  the source of the property
    * @param id  the property to retrieve
    * @return  the resulting value
    * @throws Exception
    */
   static Object getProperty(IndexedStore store, int id) throws Exception
   {
      if(null == store)
         return null;
      
      Object value = store.readAt(id);
      if(value == null)
         value = store.fetchAt(id);
		else if(value instanceof FontSupport)
			value = ((FontSupport) value).resolve(store, id);
      
      return value;
   }
   
   /**
    * Gets a boolean property from a store.
    * @param store  the source of the property
    * @param id  the property to retrieve
    * @return  the resulting value
    * @throws Exception
    */
   static boolean getBooleanProperty(IndexedStore store, int id) throws Exception
   {
      // Throws if the property resolves to null or to something other than a FontSupport.
      return ((FontSupport) getProperty(store, id)).toBoolean();
   }
   
   /**
    * Indicates whether a store represents a style link.
    * @param store  the source for the property values
    * @return  true if the store indicates it has a style link
    */
   static boolean hasStyleLink(IndexedStore store) throws Exception
   {
      return store.readAt(400) != null;
   }
   
   /**
    * Finds the background of an element from the nearest level that has the property assigned.
    * @param element   the element to check
    * @return   a background object that indicates what should be shown for background
    * @throws Exception
    */
   static BackgroundInfo findBackground(IndexedStore element)
      throws Exception
   {
      /* check backcolor */
      final int Background = 370;
      
      /* check paragraph/text carrier level */
      BackgroundInfo back = (BackgroundInfo) getProperty(element, Background);
      // Assumes the store always returns a BackgroundInfo for id 370, set or not.
      if(back.isSet())
         return back;
      
      /* check frame level */
      if(element instanceof Document3)
      {
         back = (BackgroundInfo) ((Document3) element).getAttribute(1460);
         if(back.isSet())
            return back;
      }
      else if(element instanceof Element2)
      {
         /* search up tree */
         Document3 frame = ((Element2) element).getRootChild();
         if(frame != null)
         {
            back = (BackgroundInfo) frame.getAttribute(1460);
            if(back.isSet())
               return back;
            
            /* check the based frame */
            if(frame.isBased())
            {
               back = (BackgroundInfo) frame.getTableProperties().getOrDefault(3170);
               if(back.isSet())
                  return back;
            }
            
            /* check doc setting */
            if(frame.getDocument().getBackground() != null)
            {
               // Order of search: element, frame, based frame table properties, then page
               // background; null when none is set.
               back = ColorLookup.resolveFill(frame.getDocument().getBackground());
               if(back != null && back.isSet())
                  return back;
            }
         }
      }
      
      return null;
   }
}
