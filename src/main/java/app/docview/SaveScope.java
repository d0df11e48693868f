package app.docview;

/** The file kinds offered by the save dialog: all of them, or only .doc, .pdf or .html. */
public enum SaveScope
{
    ALL, DOC, PDF, HTML
}
