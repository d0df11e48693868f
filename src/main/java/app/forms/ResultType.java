package app.forms;

/** What a result window lists: documents, paragraphs of documents, or paragraphs of precedent decisions. */
public enum ResultType
{
    Document, Paragraph, PrecedentParagraph
}
