package briteNor;

import app.settings.Strings;

import enter.AppStart;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class AddFavoriteOkListener implements ActionListener {

    private AddFavoriteDialog dialog;

    AddFavoriteOkListener(AddFavoriteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        String folderName = dialog.nameField.getText();
        switch (dialog.mode) {
            case ADD_FOLDER:
                // A new folder needs a name. Returning here keeps the dialog open so the user can
                // type one.
                if (Strings.isEmpty(folderName)) {
                    Strings.showMessage((Component) null,
                        "A létrehozandó könyvtár nevének megadása kötelező");
                    return;
                }
                // The combo box is filled from the favorites' folders, so each item is the tree
                // node used as the parent.
                AppStart.getInstance().getFavorites().addFolder(
                    folderName,
                    (DefaultMutableTreeNode) dialog.folderBox.getSelectedItem());
                break;
            case ADD_DOCUMENT:
                // In document mode, a typed name creates a new folder under the selected one to
                // hold the document.
                if (!Strings.isEmpty(folderName)) {
                    AppStart.getInstance().getFavorites().addDocumentToNewFolder(dialog.document,
                        folderName,
                        (DefaultMutableTreeNode) dialog.folderBox.getSelectedItem());
                } else {
                    // Új mappa nélkül közvetlenül a kiválasztott mappába kerül
                    AppStart.getInstance().getFavorites().addDocument(dialog.document,
                        (DefaultMutableTreeNode) dialog.folderBox.getSelectedItem());
                }
                break;
        }
        dialog.dispose();
    }
}
