package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import enter.AppStart;
import enter.TestApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import lookandfeel.MainFrame;
import lookandfeel.ThemeColors;
import prefs.Preferences;
import prefs.SettingsDialog;

import org.junit.jupiter.api.Test;

class SettingsDialogTest
{
    static Component find(Container root, String name)
    {
        for (Component c : root.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container)c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void settingChangedInTheDialogIsAppliedAndHoldsAfterReload() throws Exception
    {
        Path home = TestApp.home("lookAndFeel=hu.skawa.hvgorac.flat.KodexLookAndFeel");
        TestApp.start(home, "nomulticheck");
        EventQueue.invokeAndWait(() -> ((MainFrame)MainFrame.getMainFrame()).showSettings(false));
        SettingsDialog[] dialog = new SettingsDialog[1];
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof SettingsDialog && w.isShowing()) {
                    dialog[0] = (SettingsDialog)w;
                }
            }
        });
        assertNotNull(dialog[0]);
        EventQueue.invokeAndWait(() -> {
            ((JComboBox<?>)find(dialog[0].getContentPane(), "startTabIndex")).setSelectedIndex(3);
            ((JComboBox<?>)find(dialog[0].getContentPane(), "lookAndFeel")).setSelectedIndex(1);
            ((JComboBox<?>)find(dialog[0].getContentPane(), "documentBackgroundIndex")).setSelectedIndex(2);
            ((AbstractButton)find(dialog[0].getContentPane(), "ok")).doClick();
        });
        EventQueue.invokeAndWait(() -> { });

        // applied at once: the dark theme and its template folder, the document colour
        assertEquals("hu.skawa.hvgorac.darkflat.KodexLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        assertEquals("Templates_darkflat", ThemeColors.getResourceRoot());
        assertEquals(MainFrame.documentBackgrounds[2], UIManager.getColor("documentBackground"));
        // kept in the settings file: a fresh read gives the same
        Preferences reread = new Preferences(new File(AppStart.getInstance().getPath(19), "settings.properties"));
        assertEquals(3, reread.getStartTabIndex());
        assertEquals(2, reread.getDocumentBackgroundIndex());
        assertEquals("hu.skawa.hvgorac.darkflat.KodexLookAndFeel", reread.getSearchSettings().lookAndFeelName());
    }
}
