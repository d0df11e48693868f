package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Hozzáadás a Kedvencekhez" in the menu. */
final class AddFavoriteListener implements ActionListener
{
    private final DocumentFrame frame;

    AddFavoriteListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.toggleFavorite(true);
    }
}
