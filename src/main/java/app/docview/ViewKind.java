package app.docview;

/** The four kinds of document window: the paged law view, plain HTML, the editable template and the .docx template preview. */
public enum ViewKind
{
    LAW_DOCFRAME, HTMLVIEWER_DOCFRAME, EDITABLEVIEWER_DOCFRAME, DOCXTEMPLATE_DOCFRAME
}
