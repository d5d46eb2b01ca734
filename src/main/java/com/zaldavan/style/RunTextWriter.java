package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.Checks;
import imaging.CharUtil;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.NumberFormat2;

class RunTextWriter extends RubyWriter
{
	private boolean writeRunContent;
	private boolean inHeaderRun;
	private boolean inDeletedRun;
	private int noteType = 0;
	private TrackedChange parent;
	private WordmlMarkupWriter writer;
	private static RegexPattern EMPTY_STRING_KEY = new RegexPattern(
			"", 0);

	RunTextWriter(TrackedChange parent)
	{
		this.parent = parent;
		this.writer = (WordmlMarkupWriter)parent.getWriter();
	}
	
	void writeRun(TextElement2 run) throws Exception
	{
		writeRubyOptions((BaseLayoutEntity)run);
	}
	
	void writeRunOther(ContentItem item) throws Exception
	{
		writeRubyOptions((BaseLayoutEntity)item);
	}
	
	@Override
	void writeRubyOptions(BaseLayoutEntity entity) throws Exception
	{
		String text = entity.getTextContent();
		if (entity.getAttributesField().containsKey(885)){
			writeRuby(parent,entity);
			return;
		}					
		if (!Checks.hasText(text)) return;
		if (text.charAt(0) == '\u0001') return;
		boolean isPrivate = CharUtil.isPrivateUse(text.charAt(0));
		boolean hasFontProp =  entity.getAttributesField().containsKey(230);
		if (isPrivate && hasFontProp){
			//Each private-use character is written in its own run..
			for (int i=0;i<text.length();i++){
				prepareRuby(entity);
				writer.writeGroup("",new Object[]{"w:font",entity.getAttributesField().getFontFamily(), 
						"w:char",NumberFormat2.formatIntPad4(text.charAt(i))});
				writeRubyContent(entity.getAttributesField());				
			}
		}else{
			prepareRuby(entity);					
			for (RegexMatch match : EMPTY_STRING_KEY.matchAll(text)){
				String containsText = match.getGroups().getGroup(10).getText();
				if (Checks.hasText(containsText)){					
					writeTextRun(containsText);	
					continue;
				}
				if (Checks.hasText(match.getGroups().getGroup(1).getText())){
					writeFootnoteReference();
					continue;
				}
				if (Checks.hasText(match.getGroups().getGroup(2).getText())){
					writer.writeEmptyElement("w:separator");
					continue;
				}
				if (Checks.hasText(match.getGroups().getGroup(3).getText())){
					writer.writeEmptyElement("w:continuationSeparator");
					continue;
				}
				if (Checks.hasText(match.getGroups().getGroup(4).getText())){
					writer.writeEmptyElement("w:annotationRef");
					continue;
				}
				if (Checks.hasText(match.getGroups().getGroup(5).getText())){
					writeTab();
					continue;
				}
				if (Checks.hasText(match.getGroups().getGroup(6).getText())){
					writer.writeEmptyElement("");
					continue;
				}
				String charText = match.getGroups().getGroup(7).getText();
				if (Checks.hasText(charText)){
					writeSymbol(charText.charAt(0),entity.getAttributesField().getClearType());
					continue;
				}
				if (Checks.hasText(match.getGroups().getGroup(9).getText())){
					if (!text.startsWith(TextPatterns.STR_1F)){
						writeRubyContent(entity.getAttributesField());
						prepareRuby(entity);	
					}
					writer.writeEmptyElement("w:softHyphen");
				}else {
					if (Checks.hasText(match.getGroups().getGroup(8).getText())){
						if (!text.startsWith(TextPatterns.STR_1E)){
							writeRubyContent(entity.getAttributesField());
							prepareRuby(entity);		
						}
						writer.writeEmptyElement("w:noBreakHyphen");
					}
				}
			}
			writeRubyContent(entity.getAttributesField());			
		}
	}

	@Override
	void prepareRuby(BaseLayoutEntity entity) throws Exception
	{
		startRunProperties(entity.getAttributesField(),entity,false);
	}
	
	//Opens a run element and writes its properties..
	boolean startRunProperties(BorderProperties props, 
			IndexedStore store, boolean emptyRun) throws Exception
	{
		inHeaderRun = props.hasInsertRevision() || props.hasMoveToRevision();
		inDeletedRun = props.hasDeleteRevision() || props.hasMoveFromRevision();
		writer.startElement(writer.isInElement() ? "" : "");
		return MathRunWriter.writeRunProperties(props, store, emptyRun, parent);
	}
		
	@Override
	void writeRubyContent(BorderProperties props)
	{
		writer.endElement(writer.isInElement() ? "" : "");
		if (inHeaderRun) inHeaderRun = false;
		if (inDeletedRun) inDeletedRun = false;
	}
			
	private void writeFootnoteReference()
	{
		String name = noteType == 0 ? "w:footnoteRef" : 
			"w:endnoteRef";
		writer.writeEmptyElement(name);
	}
	
	private void writeTextRun(String text)
	{
		if (!Checks.hasText(text)) return;
		String name;
		if (writeRunContent){
			name = inDeletedRun ? "w:delInstrText" : "w:instrText";
		}else{
			name = inDeletedRun ? "w:delText" : writer.isInElement() ? 
					"" : "";
		}
		writer.writeElement(name,text);
	}
		
	private void writeTab()
	{
		writer.writeEmptyElement("w:tab");
	}
	
	private void writeSymbol(char symbol,int font)
	{
		String clear = null;
		if ((int)symbol == 11 && font != 0){
			clear = XmlValueMapper.formatClearType(font);
		}
		if ((int)symbol == 11 && font == 0)	writer.writeEmptyElement("");
		else writer.writeGroup("", new Object[]{"w:type",XmlValueMapper.formatBreakType(symbol,false), 
			"w:clear",clear});					
	}

	void setInstructionText(boolean value)
	{
		this.writeRunContent = value;
	}
	
	void setNoteKind(int kind)
	{
		this.noteType = kind;
	}
	
}
