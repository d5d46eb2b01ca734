package imaging;

/**
 * Writes a document's built-in properties as an OLE property set: the summary information section
 * (title 2, subject 3, author 4, keywords 5, comments 6, template 7, last author 8, revision
 * number 9, application name 18) and the document summary section (category 2, manager 14,
 * company 15). Properties without a value are left out.
 */
public class SummaryInfoWriter
{
  /**
   * The parameters are not in id order: revisionNumber comes before lastAuthor here but is written
   * after it.
   */
  public static void write(PropertyStreamWriter output, String title, String subject, String author, String keywords,
      String comments, String template, String revisionNumber, String lastAuthor, String applicationName,
      String category, String company, String manager)
  {
    PropertySection summary = output.addSection(PropertySection.SUMMARY_FORMAT_ID);
    add(summary, 2, title);
    add(summary, 3, subject);
    add(summary, 4, author);
    add(summary, 5, keywords);
    add(summary, 6, comments);
    add(summary, 7, template);
    add(summary, 8, lastAuthor);
    add(summary, 9, revisionNumber);
    add(summary, 18, applicationName);
    PropertySection documentSummary = output.addSection(PropertySection.DOC_SUMMARY_FORMAT_ID);
    add(documentSummary, 2, category);
    add(documentSummary, 14, manager);
    add(documentSummary, 15, company);
    // The output is closed here, so callers pass a writer they have finished with.
    output.close();
  }

  private static void add(PropertySection section, int id, String value)
  {
    // A null value leaves the id out; an empty string is still written.
    if (value != null)
      section.getProperties().add(new PropertyItem(id, null, value));
  }
}
