/*
 * Keeps an ordered list of font faces, with name and alias indexes into it. In addFont a known
 * name merges into the stored face, and a new non-blank name stores a copy. The face's alternates
 * then become aliases for that index unless already taken. Each addition drops the cached fallback
 * resolver, which getIndex rebuilds on demand. loadNames reorders the table to a given name set,
 * keeping known faces in sorted name order and appending unknown names as new faces.
 */
package com.zaldavan.style;

import imaging.Checks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import imaging.KeywordIdMap;
import imaging.ListUtils;
import imaging.ObjectSet;

 public class FontLookup implements Iterable<FontFace>
 {
   public int size() {
     return this.fonts.size();
   }
   
   public FontFace findFont(String fontName) {
     int index = this.nameIndex.get(fontName);
     return KeywordIdMap.isMissing(index) ? null : getFont(index);
   }
   
   public FontFace getFont(int index) {
     return (FontFace) this.fonts.get(index);
   }
   
   @Override
   public Iterator iterator() {
     return this.fonts.iterator();
   }
   
   public boolean hasFont(String id) {
     return this.nameIndex.containsKey(id);
   }
   
   FontLookup() {
     reset();
   }
   
   /**
    * Tries the exact name, then an alias, and otherwise adds a new empty face under that name.
    */
   int indexOfName(String id) {
     int result = this.nameIndex.get(id);
     if (KeywordIdMap.isMissing(result)) {
       result = this.aliasIndex.get(id);
     }
     if (KeywordIdMap.isMissing(result)) {
       FontFace font = new FontFace(id);
       result = addFont(font);
     } 
     return result;
   }
   
   String nameAt(int index) {
     // An empty table gets a Times New Roman face first, and any out-of-range index falls back to
     // 0.
     if (this.fonts.size() == 0) {
       addFont(new FontFace("Times New Roman"));
     }
     if (index < 0 || index >= this.names.size()) {
       index = 0;
     }
     return (String) this.names.get(index);
   }
   
   int addFont(FontFace font) {
     // A blank name adds nothing to fonts and returns 0, and its alternates become aliases for
     // index 0.
     int result = 0;
     if (hasFont(font.getName())) {
       result = this.nameIndex.get(font.getName());
       FontFace existing = (FontFace) this.fonts.get(result);
       existing.mergeFrom(font);
     } else if (Checks.hasText(font.getName())) {
       result = ListUtils.addAndGetIndex(this.fonts, font.copy());
       this.nameIndex.put(font.getName(), result);
     } 
     // names grows on every call, including merges and blank names, so its positions need not
     // match those in fonts.
     ListUtils.addAndGetIndex(this.names, font.getName());
     ArrayList<String> alternates = (ArrayList<String>) font.getAlternateList();
     for (String alternate : alternates) {
       if (!this.aliasIndex.containsKey(alternate))
       {
         this.aliasIndex.put(alternate, result);
       }
     } 
     // Clearing the cache here is what keeps getIndex in step with the face list.
     this.pageIndex = null;
     return result;
   }
   
   void addAll(FontLookup fonts) {
     for (FontFace font : fonts) {
       addFont(font);
     }
   }
   
   void loadNames(ObjectSet fontNames) {
     ArrayList newNames = new ArrayList();
     ArrayList<Integer> indexData = new ArrayList<Integer>();
     resolveNames(fontNames, newNames, indexData);
     // Example: with fonts [Arial, Courier] and names {Zed, Courier}, Courier resolves to 1. The
     // rebuild keeps only Courier, now at 0, then Zed is added at 1, and Arial is dropped.
     rebuild(indexData);
     addNames(newNames);
   }
   
   FontLookup copy() {
     FontLookup result = new FontLookup();
     result.addAll(this);
     return result;
   }
   
   // Known names go to indexData; unknown ones are collected in newNames.
   private void resolveNames(ObjectSet names, ArrayList newNames, ArrayList<Integer> indexData) {
     ArrayList sortedNames = new ArrayList();
     for (Iterator<String> iterator = names.iterator(); iterator.hasNext(); ) {
       String name = iterator.next();
       ListUtils.addAndGetIndex(sortedNames, name);
     } 
     Collections.sort(sortedNames);
     for (String name : (ArrayList<String>) sortedNames) {
       int index = this.nameIndex.get(name);
       if (KeywordIdMap.isMissing(index)) {
         index = this.aliasIndex.get(name);
       }
       if (KeywordIdMap.isMissing(index)) {
         ListUtils.addAndGetIndex(newNames, name);
         continue;
       } 
       indexData.add(Integer.valueOf(index));
     } 
   }
   
   void rebuild(ArrayList<Integer> indexData) {
     // The old list is kept before reset replaces it, because indexData holds positions in the old
     // list.
     ArrayList originalFonts = this.fonts;
     reset();
     for (Iterator<Integer> iterator = indexData.iterator(); iterator.hasNext(); ) {
       int fontIndex = iterator.next();
       FontFace font = (FontFace) originalFonts.get(fontIndex);
       addFont(font);
     } 
   }
   
   private void addNames(ArrayList fontNames) {
     for (String name : (ArrayList<String>) fontNames) {
       FontFace font = new FontFace(name);
       addFont(font);
     } 
   }
   
   FontFallbackResolver getIndex() {
     if (this.pageIndex == null) {
       this.pageIndex = new FontFallbackResolver(this.fonts, getStyleSheet());
     }
     return this.pageIndex;
   }
   
   Document2 getStyleSheet() {
     return this.styleSheet;
   }
   
   void setStyleSheet(Document2 styleSheet) {
     this.styleSheet = styleSheet;
   }
   
   private void reset() {
     this.fonts = new ArrayList();
     this.names = new ArrayList();
     this.nameIndex = new KeywordIdMap(false);
     this.aliasIndex = new KeywordIdMap(false);
   }
   
   private ArrayList fonts;
   private KeywordIdMap nameIndex;
   private ArrayList names;
   private KeywordIdMap aliasIndex;
   private FontFallbackResolver pageIndex;
   private Document2 styleSheet;
 }
