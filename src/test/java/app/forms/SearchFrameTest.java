package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.settings.IdOption;
import enter.TestApp;
import lookandfeel.MainFrame;
import standin.StandInServer;

/** The search window against the stand-in: opened from the main window's menu, searching, filtering, listing. */
class SearchFrameTest
{
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = TestApp.startWithStandIn();
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    /** Opens a search window through the main window's menu item "Keresés / Új keresés...". */
    private static SearchFrame open() throws Exception
    {
        JMenuBar bar = MainFrame.getMainFrame().getJMenuBar();
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu menu = bar.getMenu(i);
                if ("Keresés".equals(menu.getText())) {
                    ((JMenuItem) menu.getMenuComponent(0)).doClick();
                }
            }
        });
        SearchFrame[] frame = new SearchFrame[1];
        waitFor(() -> {
            JInternalFrame selected = MainFrame.getDesktop().getSelectedFrame();
            for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                if (f instanceof SearchFrame && (frame[0] == null || f == selected)) {
                    frame[0] = (SearchFrame) f;
                }
            }
            return frame[0] != null && frame[0].isShowing();
        });
        return frame[0];
    }

    private static void search(SearchFrame frame, String text) throws Exception
    {
        EventQueue.invokeAndWait(() -> {
            frame.searchPanel.setQuery(text);
            frame.search();
        });
    }

    private static void waitFor(BooleanSupplier condition) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        boolean[] ok = new boolean[1];
        while (System.currentTimeMillis() < end) {
            EventQueue.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
            if (ok[0]) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    private static int rows(SearchFrame frame)
    {
        return frame.resultTree.getModel().getSize();
    }

    private static String row(SearchFrame frame, int index)
    {
        return ((javax.swing.JLabel) frame.resultTree.getModel().getElementAt(index)).getText();
    }

    /** The message of the first message dialog that opens, which is then closed. */
    private static String closeDialog() throws Exception
    {
        String[] message = new String[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = find((JDialog) w);
                    if (pane != null) {
                        message[0] = String.valueOf(pane.getMessage());
                        w.dispose();
                        return true;
                    }
                }
            }
            return false;
        });
        return message[0];
    }

    private static Component find(java.awt.Container c, Class<?> type)
    {
        for (Component k : c.getComponents()) {
            Component found = type.isInstance(k) ? k : k instanceof java.awt.Container ? find((java.awt.Container) k, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JOptionPane find(java.awt.Container c)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) {
                return (JOptionPane) k;
            }
            if (k instanceof java.awt.Container && find((java.awt.Container) k) != null) {
                return find((java.awt.Container) k);
            }
        }
        return null;
    }

    @Test
    void aWordListsTheDocumentsHoldingItWithTheCount() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "zöldfelület");
        waitFor(() -> rows(frame) == 2);
        assertEquals(2, frame.resultCount);
        assertEquals("2 találat", frame.searchPanel.getCountText());
        assertTrue(row(frame, 0).contains("<font style=\"font-weight:bold;\">zöldfelületek</font>"), row(frame, 0));
        assertTrue(row(frame, 1).contains("2018. évi XXI. törvény"), row(frame, 1));
        assertEquals("zöldfelület", frame.getTitle());
    }

    @Test
    void aDoubleClickedResultOpensAtItsFirstHitMarked() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "hatályba");
        waitFor(() -> rows(frame) == 4);
        EventQueue.invokeAndWait(() -> {
            java.awt.Rectangle r = frame.resultTree.getCellBounds(0, 0);
            frame.resultTree.dispatchEvent(new java.awt.event.MouseEvent(frame.resultTree, java.awt.event.MouseEvent.MOUSE_PRESSED,
                0, 0, r.x + 5, r.y + 5, 2, false, java.awt.event.MouseEvent.BUTTON1));
        });
        waitFor(() -> {
            for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                if (f instanceof app.docview.DocumentFrame && "2019. évi LXX. törvény".equals(f.getTitle())) {
                    base.Context c = ((app.docview.DocumentFrame) f).getDocManager().getContext();
                    return c != null && c.getQuery() != null && "hatályba".equals(c.getQuery().getText())
                        && ((app.docview.DocumentFrame) f).getScrollValue() > 0
                        && ((javax.swing.JLabel) ((app.docview.DocumentFrame) f).getToolbar().getRows().get(0).getComponent(2)).getText().matches("\\([1-9]\\d* találat\\)");
                }
            }
            return false;
        });
    }

    @Test
    void enterOnAResultShowsItsHitLines() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "hatályba");
        waitFor(() -> rows(frame) == 4);
        EventQueue.invokeAndWait(() -> {
            frame.resultTree.setSelectedIndex(0);
            frame.resultTree.handleKeyEvent(new java.awt.event.KeyEvent(frame.resultTree, java.awt.event.KeyEvent.KEY_PRESSED,
                0, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'), true);
        });
        waitFor(() -> rows(frame) == 6 && frame.resultTree.getCellBounds(5, 5) != null
            && frame.resultTree.getPreferredSize().height >= frame.resultTree.getCellBounds(5, 5).y);
    }

    /** Only what the user chose is a filter: the values a result preselects are not sent again. */
    /** Chooses the entry of the filter with the id, as the user does, and runs the search again. */
    private static void choose(jComponents.EditableComboBox filter, int id)
    {
        for (Object item : filter.getItems()) {
            if (item instanceof IdOption ? ((IdOption) item).getId().equals(id) : ((data.codes.CodeList) item).getCodes()[0] == id) {
                filter.forceSelection(Collections.singletonList(item));
            }
        }
        filter.fireItemChanged();
    }

    @Test
    void removingAFilterOrUntickingDecisionsOnlyWidensTheListAgain() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "törvény");
        waitFor(() -> rows(frame) == 7);
        // a redraw in a new look and feel (settings OK) chooses no number
        EventQueue.invokeAndWait(() -> javax.swing.SwingUtilities.updateComponentTreeUI(frame));
        assertEquals("", frame.modeSelect.getValue());
        EventQueue.invokeAndWait(() -> choose(frame.yearFilter, 2020));
        waitFor(() -> frame.resultCount == 1 && rows(frame) == 1);
        assertTrue(row(frame, 0).contains("2020"), row(frame, 0));
        EventQueue.invokeAndWait(() -> {
            frame.yearFilter.forceSelection(null);
            frame.yearFilter.fireItemChanged();
        });
        waitFor(() -> frame.resultCount == 7);
        EventQueue.invokeAndWait(() -> frame.decisionsOnlyCheck.doClick());
        waitFor(() -> frame.resultCount == 2);
        EventQueue.invokeAndWait(() -> frame.decisionsOnlyCheck.doClick());
        waitFor(() -> frame.resultCount == 7);
        EventQueue.invokeAndWait(() -> choose(frame.keywordFilter, 2));
        waitFor(() -> frame.resultCount == 1);
        EventQueue.invokeAndWait(() -> frame.effectiveOnlyCheck.doClick());
        waitFor(() -> frame.currentCriteria.isEffectiveOnly());
        assertTrue(frame.currentCriteria.toQueryString().contains("&keywords=2&"), frame.currentCriteria.toQueryString());
    }

    @Test
    void aNumberAResultChoseIsNotSentAfterAResultWithNoHits() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "fa");
        waitFor(() -> frame.resultCount == 6);
        EventQueue.invokeAndWait(() -> choose(frame.yearFilter, 2020));
        waitFor(() -> frame.resultCount == 1 && "45".equals(frame.modeSelect.getValue()));
        EventQueue.invokeAndWait(() -> choose(frame.typeFilter, 20));
        waitFor(() -> frame.resultCount == 0);
        EventQueue.invokeAndWait(() -> {
            frame.yearFilter.forceSelection(null);
            frame.yearFilter.fireItemChanged();
        });
        waitFor(() -> frame.resultCount == 2);
        assertFalse(frame.currentCriteria.toQueryString().contains("numbers="), frame.currentCriteria.toQueryString());
    }

    @Test
    void inTitleOnlyModeTheWholeTypedTextIsSearched() throws Exception
    {
        SearchFrame frame = open();
        javax.swing.JTextField field = (javax.swing.JTextField) find(frame.searchPanel, javax.swing.JTextField.class);
        EventQueue.invokeAndWait(() -> {
            frame.searchPanel.setScope("TITLE");
            frame.onScopeChanged(HighlightScope.TITLE);
            field.requestFocusInWindow();
            field.replaceSelection("f");
            field.replaceSelection("a");
        });
        // after the pause the result shows, and the keys typed then still go to the search field
        waitFor(() -> "fa".equals(frame.getTitle()) && frame.resultCount == 2);
        EventQueue.invokeAndWait(() -> {
            Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            for (char c : "kiv".toCharArray()) {
                owner.dispatchEvent(new java.awt.event.KeyEvent(owner, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, c));
            }
        });
        waitFor(() -> "fakiv".equals(frame.getTitle()) && frame.resultCount == 2);
    }

    @Test
    void backFromTitleOnlyModeTheTypedTextNarrowsTheStoredTerms() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "fa");
        waitFor(() -> "fa".equals(frame.getTitle()));
        search(frame, "törvény");
        waitFor(() -> "fa törvény".equals(frame.getTitle()));
        EventQueue.invokeAndWait(() -> {
            frame.searchPanel.setScope("TITLE");
            frame.onScopeChanged(HighlightScope.TITLE);
        });
        waitFor(() -> !frame.searching);
        EventQueue.invokeAndWait(() -> frame.searchPanel.setQuery("kivágás"));
        waitFor(() -> "kivágás".equals(frame.getTitle()) && !frame.searching);
        EventQueue.invokeAndWait(() -> {
            frame.searchPanel.setScope("ALL");
            frame.onScopeChanged(HighlightScope.ALL);
        });
        // the stored term comes back with its row (the last one searched, "törvény", is left to the panel's text)
        waitFor(() -> "fa kivágás".equals(frame.getTitle()) && frame.resultsContainer.getComponentCount() == 2);
        assertEquals(2, rows(frame));
    }

    @Test
    void aResultOfDecisionsOnlyTicksItsBoxAndShowsTheAbActsBox() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "kártérítés");
        waitFor(() -> rows(frame) == 2);
        assertTrue(frame.decisionsOnlyCheck.isSelected());
        assertFalse(frame.precedentOnlyCheck.isSelected());
        assertTrue(frame.abActsCheck.isVisible());
        // a result of precedents only, not asked for, does not tick (and lock) precedents-only
        search(frame, "alperes");
        waitFor(() -> !frame.searching && rows(frame) == 1);
        assertFalse(frame.precedentOnlyCheck.isSelected());
    }

    @Test
    void myAccessOnlyKeepsTheDocumentsTheServicePermits() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "törvény");
        waitFor(() -> rows(frame) == 7);
        EventQueue.invokeAndWait(() -> frame.myAccessCheck.doClick());
        waitFor(() -> frame.resultCount == 1);
        assertTrue(row(frame, 0).contains("Hírek"), row(frame, 0));
    }

    @Test
    void aPhraseRefineAddsItsWordsOnceBesideTheStoredTerms() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "zöldfelület");
        waitFor(() -> rows(frame) == 2);
        search(frame, "kisállat");
        waitFor(() -> "zöldfelület kisállat".equals(frame.getTitle()));
        EventQueue.invokeAndWait(() -> {
            frame.setRefineText("pórázon lehet");
            frame.modeBox.selectItem(QueryMode.PHRASE);
            frame.refine();
        });
        waitFor(() -> "zöldfelület kisállat pórázon lehet".equals(frame.getTitle()));
        StringBuilder chips = new StringBuilder();
        for (Component c : frame.resultsContainer.getComponents()) {
            chips.append(((TermRow) c).getChip().getText()).append(' ');
        }
        assertEquals("zöldfelület kisállat pórázon lehet ", chips.toString());
    }

    @Test
    void theFilterTabsSwitchTheirPanelsAndLockingTheTextTabLeavesItWithTheFocus() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "zöldfelület");
        waitFor(() -> rows(frame) == 2);
        EventQueue.invokeAndWait(() -> frame.showFiltersCheck.setSelected(true));
        EventQueue.invokeAndWait(() -> frame.filterTabs.setSelectedIndex(1));
        waitFor(() -> frame.bodyPanel.getComponentCount() == 2 && frame.textFilterPanel.getParent() == frame.bodyPanel);
        EventQueue.invokeAndWait(() -> frame.searchField.requestFocusInWindow());
        waitFor(() -> frame.searchField.isFocusOwner());
        EventQueue.invokeAndWait(() -> frame.lockTextFilters(true));
        assertEquals(0, frame.filterTabs.getSelectedIndex());
        assertTrue(frame.textFilterPanel.getParent() != frame.bodyPanel);
    }

    @Test
    void exactWordsEffectiveOnlyAndWordsInOneParagraphNarrowTheList() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "zöldfelület");
        waitFor(() -> rows(frame) == 2);
        EventQueue.invokeAndWait(() -> frame.exactWordsCheck.doClick());
        waitFor(() -> frame.resultCount == 1);
        EventQueue.invokeAndWait(() -> frame.exactWordsCheck.doClick());
        waitFor(() -> frame.resultCount == 2);
        EventQueue.invokeAndWait(() -> frame.effectiveOnlyCheck.doClick());
        waitFor(() -> frame.resultCount == 1);
        SearchFrame other = open();
        search(other, "hatályba");
        waitFor(() -> rows(other) == 4);
        EventQueue.invokeAndWait(() -> {
            other.setRefineText("kérelmet kérelem");
            other.modeBox.selectItem(QueryMode.ANY_WORDS);
            other.refine();
        });
        waitFor(() -> other.resultCount == 1);
        EventQueue.invokeAndWait(() -> other.boxWordsCheck.doClick());
        waitFor(() -> other.resultCount == 0 && !other.searching);
    }

    @Test
    void onlyExclusionsAndAnUnknownWordGiveTheirMessages() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "-zöldfelület");
        waitFor(() -> frame.resultCount > 0 && frame.termMap.size() == 1);
        EventQueue.invokeLater(() -> {
            frame.searchPanel.setQuery("-kisállat");
            frame.search();
        });
        assertEquals("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", closeDialog());
        search(frame, "qqxyzzy");
        waitFor(() -> "Nincs találat".equals(frame.searchPanel.getCountText()));
        assertEquals(0, rows(frame));
    }

    /** Opens the list window of the search window's results with its button. */
    private static ResultFrame openList(SearchFrame frame) throws Exception
    {
        EventQueue.invokeAndWait(() -> frame.listButton.doClick());
        ResultFrame[] list = new ResultFrame[1];
        waitFor(() -> {
            for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                if (f instanceof ResultFrame && ((ResultFrame) f).searchSource == frame) {
                    list[0] = (ResultFrame) f;
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    void theListWindowExportsTheListToAFile() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "zöldfelület");
        waitFor(() -> rows(frame) == 2 && frame.listButton.isEnabled());
        File file = File.createTempFile("lista", ".html");
        ExportDialog.fileChooser = parent -> file;
        ResultFrame[] list = { openList(frame) };
        assertEquals(2, list[0].resultView.getRowCount());
        EventQueue.invokeAndWait(() -> click(list[0].getContentPane(), "Exportálás"));
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("2019. évi LXX. törvény"), html);
        assertTrue(html.contains("2018. évi XXI. törvény"), html);
        assertTrue(html.contains("Keresett szavak: zöldfelület"), html);
    }

    @Test
    void theListWindowOffersTheCategoryGroupsAndExportsInTheOrderShown() throws Exception
    {
        SearchFrame frame = open();
        EventQueue.invokeAndWait(() -> {
            frame.setAllInOneParagraph(true);
            java.util.List<Object> categories = new java.util.ArrayList<>();
            for (Object item : frame.categoryFilter.getItems()) {
                if (((IdOption) item).getId().equals(1) || ((IdOption) item).getId().equals(2) || ((IdOption) item).getId().equals(3)) {
                    categories.add(item);
                }
            }
            frame.categoryFilter.forceSelection(categories);
            frame.searchPanel.setQuery("fakivágás");
            frame.search();
        });
        waitFor(() -> frame.resultCount == 4 && frame.listButton.isEnabled());
        File file = File.createTempFile("lista", ".html");
        ExportDialog.fileChooser = parent -> file;
        ResultFrame[] list = { openList(frame) };
        assertTrue(list[0].groupList.isEnabled());
        assertEquals(4, list[0].groupList.getItemCount());
        EventQueue.invokeAndWait(() -> {
            list[0].resultView.getRowSorter().toggleSortOrder(1);
            click(list[0].getContentPane(), "Exportálás");
        });
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.indexOf("2019. évi LXX.") < html.indexOf("45/2020.") && html.indexOf("45/2020.") < html.indexOf("Kúria"), html);
    }

    @Test
    void refreshingTheListWindowDropsItsFiltersAndRetakesTheList() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "zöldfelület");
        waitFor(() -> rows(frame) == 2 && frame.listButton.isEnabled());
        ResultFrame[] list = { openList(frame) };
        EventQueue.invokeAndWait(() -> list[0].titleFilter.setValue("LXX"));
        assertEquals(1, list[0].resultView.getRowCount());
        EventQueue.invokeAndWait(() -> click(list[0].getContentPane(), "Frissítés"));
        assertEquals(2, list[0].resultView.getRowCount());
        assertFalse(list[0].resultView.isFiltered());
        assertTrue(list[0].getTitle().endsWith("(2 / 2)"), list[0].getTitle());
    }

    private static void click(java.awt.Container c, String text)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                ((AbstractButton) k).doClick();
            } else if (k instanceof java.awt.Container) {
                click((java.awt.Container) k, text);
            }
        }
    }

    @Test
    void slipsOfTheSearchWindowStayMended() throws Exception
    {
        SearchFrame frame = open();
        EventQueue.invokeAndWait(() -> {
            // decisions-only keeps the category filter disabled when the filters are unlocked
            frame.decisionsOnlyCheck.setSelected(true);
            frame.resetCategoryFilter();
            frame.lockFilters(true);
            frame.lockFilters(false);
            assertFalse(frame.categoryFilter.isEnabled());
            // hiding a panel takes it off the body
            frame.showPanel(frame.textFilterPanel);
            frame.hidePanel(frame.textFilterPanel);
            assertTrue(frame.textFilterPanel.getParent() != frame.bodyPanel);
            // the title is composed from the base title, it does not grow with each search
            frame.setBaseTitle("Keresés ITT: Adó");
            frame.updateTitle(frame.composeTitle("a"));
            frame.updateTitle(frame.composeTitle("b"));
            assertEquals("b - Keresés ITT: Adó", frame.getTitle());
            // a flat group's header row is left out
            base.Document header = new base.Document();
            header.setTitle("Csoport");
            header.setGroup((byte) 3);
            frame.resultTree.markGroupFlat((byte) 3);
            frame.resultTree.addResults(new java.util.Vector(Collections.singletonList(header)), 0, (byte) 3);
            assertEquals(0, rows(frame));
        });
    }

    @Test
    void aCopyOfATitleOnlyWindowKeepsTheStoredTerms() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "zöldfelület");
        waitFor(() -> rows(frame) == 2);
        search(frame, "törvény");
        waitFor(() -> "zöldfelület törvény".equals(frame.getTitle()));
        SearchFrame[] copy = new SearchFrame[1];
        EventQueue.invokeAndWait(() -> {
            frame.enterResultMode();
            copy[0] = new SearchFrame(frame);
        });
        waitFor(() -> copy[0].resultMode);
        assertEquals(1, copy[0].snapshot.getTermMap().size());
    }

    @Test
    void tickingFoundRowsShowsTheHitLinesOnceAndUntickingGoesBack() throws Exception
    {
        SearchFrame frame = open();
        search(frame, "zöldfelület");
        waitFor(() -> rows(frame) == 2);
        EventQueue.invokeAndWait(() -> frame.showFoundRowsCheck.doClick());
        waitFor(() -> rows(frame) > 2);
        assertEquals(6, rows(frame));
        assertTrue(row(frame, 1).contains("célja"), row(frame, 1));
        EventQueue.invokeAndWait(() -> frame.showFoundRowsCheck.doClick());
        waitFor(() -> rows(frame) == 2);
        EventQueue.invokeAndWait(() -> frame.searchField.setText("\"fa"));
        EventQueue.invokeLater(() -> frame.showFoundRowsCheck.doClick());
        assertEquals("Hiányzó idézőjel a keresőkifejezésben!", closeDialog());
    }
}
