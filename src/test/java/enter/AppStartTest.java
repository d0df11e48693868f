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
        assertEquals("Ablak", frame.getJMenuBar().getMenu(1).getText());
        assertEquals("hu.skawa.hvgorac.darkflat.KodexLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        assertEquals("Templates_darkflat", lookandfeel.ThemeColors.getResourceRoot());

        JInternalFrame inner = new JInternalFrame("Próba");
        AppStart.getInstance().getMainWindow().getWindowList().addFrame("Próba", inner);
        assertTrue(inner.isShowing());
        assertEquals("Próba", frame.getJMenuBar().getMenu(1).getItem(frame.getJMenuBar().getMenu(1).getItemCount() - 1).getText());
    }
}
