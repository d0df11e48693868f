package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "Mindent kijelöl" button: selects the whole document. */
final class SelectAllListener implements ActionListener
{
    private final DocumentFrame frame;

    SelectAllListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.selectAllContent();
    }
}
