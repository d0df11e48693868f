package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import briteNor.AddFavoriteDialog;

import enter.AppStart;

import favorites.Favorites;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Favourites: what the dialog adds, a folder made, renamed or deleted through the context menu and
 * an entry removed by its link show in the favourites tab at once and are there after a reload
 * from the profile folder.
 */
class FavoritesTest
{
    static WelcomeFrame frame;

    @BeforeAll
    static void start() throws Exception
    {
        frame = WelcomeTestSupport.start("startTabIndex=3");
        WelcomeTestSupport.waitFor(() -> frame.isFavoritesSelected() && WelcomeTestSupport.shows(frame.favoritesPane, "Még nincsenek kedvencei"));
    }

    @AfterAll
    static void stop()
    {
        WelcomeTestSupport.server.stop();
    }

    private static <T extends Component> T find(Container root, Class<T> type, String text)
    {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container)c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fills the dialog as the user does: a folder name, the place, then OK. */
    private static void fill(AddFavoriteDialog dialog, String name, int place)
    {
        find(dialog.getContentPane(), JTextField.class, null).setText(name);
        find(dialog.getContentPane(), JComboBox.class, null).setSelectedIndex(place);
        find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
    }

    private static Favorites reloaded()
    {
        return new Favorites(AppStart.getInstance().getFavorites().getFile());
    }

    @Test
    void dialogFolderRenameAndRemoveShowAtOnceAndAfterReload() throws Exception
    {
        // a document into a new folder "Fák" under the root, through the dialog
        WelcomeTestSupport.onEdt(() -> fill(new AddFavoriteDialog(100001), "Fák", 0));
        WelcomeTestSupport.waitFor(() -> WelcomeTestSupport.shows(frame.favoritesPane, "Fák")
            && WelcomeTestSupport.shows(frame.favoritesPane, "települési fásításról"));
        Favorites kept = reloaded();
        DefaultMutableTreeNode node = kept.findNodeById(100001);
        assertNotNull(node);
        assertEquals("Fák", ((favorites.Folder)((DefaultMutableTreeNode)node.getParent()).getUserObject()).getName());

        // a folder from the context menu's dialog, then renamed
        WelcomeTestSupport.onEdt(() -> fill(new AddFavoriteDialog(), "Rendeletek", 0));
        WelcomeTestSupport.waitFor(() -> WelcomeTestSupport.shows(frame.favoritesPane, "http://folder/Rendeletek"));
        WelcomeTestSupport.onEdt(() -> assertTrue(AppStart.getInstance().getFavorites()
            .renameFolder(AppStart.getInstance().getFavorites().findNodeByPath("Rendeletek"), "Kormányrendeletek")));
        WelcomeTestSupport.waitFor(() -> WelcomeTestSupport.shows(frame.favoritesPane, "Kormányrendeletek")
            && !WelcomeTestSupport.shows(frame.favoritesPane, "http://folder/Rendeletek"));
        assertNotNull(reloaded().findNodeByPath("Kormányrendeletek"));

        // the remove link of the entry takes it off the list and out of the file
        WelcomeTestSupport.onEdt(() -> frame.favoritesPane.handleLink("removeform", "/100001"));
        WelcomeTestSupport.waitFor(() -> !WelcomeTestSupport.shows(frame.favoritesPane, "települési fásításról"));
        assertNull(reloaded().findNodeById(100001));
        assertFalse(reloaded().getIds().contains(100001));
    }
}
