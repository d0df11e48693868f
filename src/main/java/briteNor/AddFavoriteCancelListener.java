package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without changing the favorites.
 */
final class AddFavoriteCancelListener implements ActionListener {

    private AddFavoriteDialog dialog;

    AddFavoriteCancelListener(AddFavoriteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        dialog.dispose();
    }
}
