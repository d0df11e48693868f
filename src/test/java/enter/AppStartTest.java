package enter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;

import jComponents.Desktop;
import lookandfeel.MainFrame;

import org.junit.jupiter.api.Test;

class AppStartTest
{
    @Test
    void startShowsMainWindowWithDesktopWindowMenuAndChosenLookAndFeel() throws Exception
    {
        Path home = TestApp.home("lookAndFeel=hu.skawa.hvgorac.darkflat.KodexLookAndFeel");
        TestApp.start(home);

        JFrame frame = MainFrame.getMainFrame();
        assertTrue(frame.isShowing());
        BorderLayout layout = (BorderLayout)frame.getContentPane().getLayout();
        assertTrue(layout.getLayoutComponent(BorderLayout.CENTER) instanceof Desktop);
        javax.swing.JMenu windows = AppStart.getInstance().getMainWindow().getWindowList();
        assertEquals("Ablak", windows.getText());
        assertTrue(java.util.Arrays.asList(frame.getJMenuBar().getSubElements()).contains(windows));
        assertEquals("hu.skawa.hvgorac.darkflat.KodexLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        assertEquals("Templates_darkflat", lookandfeel.ThemeColors.getResourceRoot());

        JInternalFrame inner = new JInternalFrame("Próba");
        AppStart.getInstance().getMainWindow().getWindowList().addFrame("Próba", inner);
        assertTrue(inner.isShowing());
        assertEquals("Próba", windows.getItem(windows.getItemCount() - 1).getText());
    }
}
