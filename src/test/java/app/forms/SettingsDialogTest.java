package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enter.AppStart;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import lookandfeel.MainFrame;
import lookandfeel.ThemeColors;
import prefs.Preferences;
import prefs.SettingsDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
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

    /** The welcome window shows a list tab (the laws), loaded from the stand-in. */
    @BeforeAll
    static void start() throws Exception
    {
        WelcomeFrame frame = WelcomeTestSupport.start("lookAndFeel=hu.skawa.hvgorac.flat.KodexLookAndFeel", "startTabIndex=1");
        WelcomeTestSupport.waitFor(() -> frame.isLawsSelected() && WelcomeTestSupport.shown(frame.lawsPane).contains("2018. évi XXI. törvény"));
    }

    @AfterAll
    static void stop()
    {
        WelcomeTestSupport.server.stop();
    }

    /** Opens the dialog as the menu item does (not modal, so that the test goes on). */
    static SettingsDialog open() throws Exception
    {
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
        return dialog[0];
    }

    @Test
    void okOnAListTabStoresAndReturns() throws Exception
    {
        SettingsDialog dialog = open();
        // the list tab's reload, started by the redraw, once locked the Swing thread out for good
        EventQueue.invokeAndWait(() -> {
            ((AbstractButton)find(dialog.getContentPane(), "slowNetwork")).setSelected(true);
            ((AbstractButton)find(dialog.getContentPane(), "ok")).doClick();
        });
        EventQueue.invokeAndWait(() -> { });
        assertTrue(new Preferences(new File(AppStart.getInstance().getPath(19), "settings.properties")).isSlowNetwork());
    }

    @Test
    void settingChangedInTheDialogIsAppliedAndHoldsAfterReload() throws Exception
    {
        SettingsDialog[] dialog = { open() };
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
        // the open windows are drawn in it: the main window's menu bar has the dark theme's colour
        assertEquals(UIManager.getColor("MenuBar.background"), MainFrame.getMainFrame().getJMenuBar().getBackground());
        // kept in the settings file: a fresh read gives the same
        Preferences reread = new Preferences(new File(AppStart.getInstance().getPath(19), "settings.properties"));
        assertEquals(3, reread.getStartTabIndex());
        assertEquals(2, reread.getDocumentBackgroundIndex());
        assertEquals("hu.skawa.hvgorac.darkflat.KodexLookAndFeel", reread.getSearchSettings().lookAndFeelName());
    }
}
