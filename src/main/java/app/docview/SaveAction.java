package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Iratminta mentése": saves to the template's file, asking for one when it has none yet. */
final class SaveAction implements ActionListener
{
    private final RtfEditor editor;

    SaveAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.editor.saveFile(false);
    }
}
