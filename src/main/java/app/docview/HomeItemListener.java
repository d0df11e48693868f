package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Alapnézet / Tartalomjegyzék" (Ctrl+T): the home view with the table of contents. */
final class HomeItemListener implements ActionListener
{
    private final DocumentFrame frame;

    HomeItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.showHomeViewLater(true);
    }
}
