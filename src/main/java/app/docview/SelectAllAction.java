package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Mindent kijelöl": selects the whole text. */
final class SelectAllAction implements ActionListener
{
    private final RtfEditor editor;

    SelectAllAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.editor.selectAllText();
    }
}
