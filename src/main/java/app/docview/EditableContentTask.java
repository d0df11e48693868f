package app.docview;

/** Shows an editable template in the template editor. */
final class EditableContentTask implements Runnable
{
    private final DocumentFrame frame;
    private final String name;
    private final java.util.List paragraphs;

    EditableContentTask(DocumentFrame frame, String name, java.util.List paragraphs)
    {
        this.frame = frame;
        this.name = name;
        this.paragraphs = paragraphs;
    }

    @Override
    public void run()
    {
        frame.showEditableContent(name, paragraphs);
    }
}
