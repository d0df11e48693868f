package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The favourite toggle of the toolbar: pressed adds the document to the favourites, released removes it. */
final class FavoriteToggleListener implements ActionListener
{
    private final DocumentFrame frame;

    FavoriteToggleListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.toggleFavorite(frame.favoriteToggle.isSelected());
    }
}
