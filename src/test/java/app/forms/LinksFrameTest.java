package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enter.TestApp;
import lookandfeel.MainFrame;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class LinksFrameTest
{
    @Test
    void linksWindowOpensOnceFromTheMenuRefreshesAndCloses() throws Exception
    {
        System.setProperty("server.primary", "http://127.0.0.1:1");
        try {
            TestApp.start(TestApp.home(), "nomulticheck");
            EventQueue.invokeAndWait(() -> {
                JMenuBar bar = MainFrame.getMainFrame().getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    JMenu menu = bar.getMenu(i);
                    for (int j = 0; menu != null && j < menu.getItemCount(); j++) {
                        JMenuItem item = menu.getItem(j);
                        if (item != null && "Hivatkozások".equals(item.getText())) {
                            item.doClick();
                            item.doClick();
                        }
                    }
                }
            });
            LinksFrame frame = LinksFrame.getActiveFrame();
            assertTrue(frame.isShowing());
            assertEquals(1, Arrays.stream(MainFrame.getDesktop().getAllFrames()).filter(f -> f instanceof LinksFrame).count());
            assertEquals("http://127.0.0.1:1/", frame.loginLink);

            System.setProperty("server.primary", "http://127.0.0.1:2");
            EventQueue.invokeAndWait(() -> new ToolbarActionListener(frame).actionPerformed(null));
            assertEquals("http://127.0.0.1:2/", frame.loginLink);
            assertEquals("A címek frissítve.", frame.getStatusText());

            EventQueue.invokeAndWait(frame::doDefaultCloseAction);
            assertNull(LinksFrame.getActiveFrame());
            AtomicReference<LinksFrame> again = new AtomicReference<>();
            EventQueue.invokeAndWait(() -> again.set(LinksFrame.open()));
            assertNotSame(frame, again.get());
            assertSame(again.get(), LinksFrame.getActiveFrame());
        } finally {
            System.clearProperty("server.primary");
        }
    }
}
