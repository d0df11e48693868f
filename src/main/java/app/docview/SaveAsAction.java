package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Iratminta mentése másként": always asks for the file to save to. */
final class SaveAsAction implements ActionListener
{
    private final RtfEditor editor;

    SaveAsAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.editor.saveFile(true);
    }
}
