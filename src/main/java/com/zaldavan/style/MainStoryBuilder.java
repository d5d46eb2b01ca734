/*
 * Reads the main document story from its package part into the starting document, which is kept as
 * mainSection. buildBody reads the package parts, then the document element, then post-processes.
 * After that it reads the VBA project data, the customizations and the theme, and last reads a
 * glossary document if the main part has one. Children of the document element are dispatched by
 * their position in storyKeys: background, body, or anything else through ContentReader.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.PackageBase;
import imaging.Part;

class MainStoryBuilder extends ReaderContext
{
	private Context mainSection;

	MainStoryBuilder(PackageBase cpPackage, Part part, Context startDocument, ResourceLoadOptions options, CellContext ctx) throws Exception
	{
		super(cpPackage, part, startDocument, options, ctx);

		this.mainSection = startDocument;
	}

	@Override
	boolean checkState()
	{
		return false;
	}

	@Override
	protected void buildBody() throws Exception
	{
		PackagePartsReader.read(this, getContext().getResourceOptions());
		readDocumentElement();
		postProcess();
		VbaDataReader.readVbaProjectData(this);
		CustomizationsReader.read(this);
		ThemeParser2.writeTheme(this);

		buildTrailingStory();
	}

	private void readDocumentElement() throws Exception
	{
		// An attribute named space with the value "preserve" sets the suppressed flag for the
		// whole document.
		setSuppressed("preserve".equals(getReader().getAttributeValue("space", "")));

		while (getReader().seekElement("document"))
		{
			// Position 0 is background and position 1 is body. Any other name falls to default.
			switch (storyKeys.indexOf(getReader().getName()))
			{
				case 0:
					VmlElementReader.readBackground(this);
					break;

				case 1:
					readBody(mainSection);
					break;

				default:
					readOtherElement();
					break;
			}
		}

		// Closes the section and body opened by addDefaultSections, but only if they are still the
		// current node.
		endHeaderSections();
	}

	private void readOtherElement() throws Exception
	{
		// Opens a default section before reading a stray element so its content has a container.
		// It does nothing when one is already open.
		addDefaultSections(mainSection);
		ContentReader.readElement(this);
	}

	private void buildTrailingStory() throws Exception
	{
		// Without a glossary relationship the method returns and mainSection gets no glossary
		// document.
		Part pt = resolveRelated(getMainPart(), getResourceCache().getGlossaryRelationId());
		if (pt == null)
			return;

		// The glossary document must exist before GlossaryReader is built, because the reader
		// receives it as its target.
		mainSection.setGlossaryDocument(new DocumentPart2());

		GlossaryReader coreVisitor = new GlossaryReader(getSourceDocument(), pt,
			mainSection.getGlossaryDocument(), getContext(), mainSection.getCellContext());
		coreVisitor.buildDocument();
		coreVisitor.postProcess();
	}

	@Unstable
	@Deprecated
	public Context getDocument()
	{
		return mainSection;
	}

	@Override
	public Context getRoot()
	{
		return getDocument();
	}

	private static final AttributeIndex storyKeys = new AttributeIndex(
		"background", "body");
}
