package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Info oldal" (Ctrl+I): the data of the document. */
final class InfoItemListener implements ActionListener
{
    private final DocumentFrame frame;

    InfoItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.showInfoPage();
    }
}
