package app.docview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.settings.PopupAction;
import citations.loading.LoadChecker;
import enter.AppStart;
import enter.TestApp;
import standin.StandInServer;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Notes on paragraphs of a stand-in document: added, listed under "own", kept after reopening, filtered. */
class NotesPanelTest
{
    private static DocumentFrame open() throws Exception
    {
        DocumentFrame[] f = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> f[0] = DocumentOpener.open(100001, 0, null, null, PopupAction.NEW_WINDOW, null));
        long end = System.currentTimeMillis() + 20000;
        while ((!LoadChecker.isComplete(f[0].docModel) || !f[0].notesPanel.isFilled()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        return f[0];
    }

    @Test
    void noteIsKeptAndFiltered() throws Exception
    {
        StandInServer server = StandInServer.start(0);
        try {
            System.setProperty("server.primary", server.getUrl());
            TestApp.start(TestApp.home(), "nomulticheck");
            AppStart.getApp().getServerLink().stop();
            DocumentFrame frame = open();
            NotesPanel panel = frame.notesPanel;
            assertTrue(!panel.isReadOnly());
            SwingUtilities.invokeAndWait(() -> {
                panel.addNote(0, "első megjegyzés");
                panel.addNote(1, "második gondolat");
                panel.setScope(NotesPanel.OWN);
            });
            assertEquals(2, panel.getShownNotes().size());
            SwingUtilities.invokeAndWait(() -> panel.setScope(NotesPanel.SHARED));
            assertEquals(0, panel.getShownNotes().size());
            SwingUtilities.invokeAndWait(frame::closeFrame);

            DocumentFrame again = open();
            assertNotSame(frame, again);
            NotesPanel reopened = again.notesPanel;
            SwingUtilities.invokeAndWait(() -> reopened.setScope(NotesPanel.OWN));
            assertEquals(2, reopened.getShownNotes().size());
            SwingUtilities.invokeAndWait(() -> reopened.setFilter("GONDOLAT"));
            assertEquals(1, reopened.getShownNotes().size());
            assertEquals(1, reopened.getShownNotes().get(0).getParagraph());
            assertEquals("1. bekezdés: második gondolat", reopened.getShownNotes().get(0).toString(), "blocks count from 1");
        } finally {
            server.stop();
        }
    }
}
