package app.docview;

import app.data.DocumentRecord;
import app.settings.PopupAction;
import app.settings.Strings;
import base.Hyperlink;
import base.Item;
import base.Record;
import base.ViewModel;
import citations.DateRange;
import enter.AppStart;
import lookandfeel.MainFrame;
import search.SearchQuery;

import javax.swing.JInternalFrame;

/**
 * Opens documents in document windows. A law document (a page view) opened normally goes into
 * the selected document window as a new history entry; a new window is made when there is none or
 * when a new window is asked for. HTML pages and templates get a window of their own.
 */
public final class DocumentOpener
{
    private DocumentOpener()
    {
    }

    /**
     * Opens the document: at the item (index) or the link's target, in the given time states,
     * with the hits of the search (its text) marked. Returns the window, or null when the
     * document is not known.
     */
    public static DocumentFrame open(int id, int startItem, Hyperlink link, DateRange[] ranges, PopupAction action, Object search)
    {
        DocumentRecord record;
        try {
            record = AppStart.getInstance().getDatabase().getRecord(id);
        } catch (Exception e) {
            Strings.logError(e);
            Strings.showError(MainFrame.getMainFrame(), "A dokumentum nem érhető el: " + id);
            return null;
        }
        // every document opened goes to the history and the view counts of the welcome window
        AppStart.getInstance().rememberOpened(id);
        ViewModel vm = new ViewModel(id, new Record(id, record.getTitle(), true));
        vm.setSource(record);
        vm.setDocumentInfo(new Item((byte) record.getTypeCode(), !record.isOffline()));
        vm.setProductCode(record.getTypeCode());
        vm.setItemIndex(startItem);
        vm.setSelectedRanges(ranges);
        if (link != null && link.getAnchor() > 1 && link.getItem() != null && link.getItem().getText() != null) {
            // the section cited right after the link's words ("... törvény 3. §-a"): the paragraph
            // that opens, found by its title in whichever time state is shown (restoreTarget)
            String text = link.getItem().getText();
            String key = new citations.CitationParser(text.substring(Math.min(text.length(), link.getOffset() + link.getLength()))).nextEntry();
            vm.setTargetAnchor(key == null ? null : key.split("#")[0] + ". §");
        }
        if (search instanceof match.HitQuery) {
            search = ((match.HitQuery) search).getText();
        }
        if (search != null && !String.valueOf(search).isEmpty()) {
            SearchQuery query = search instanceof SearchQuery ? (SearchQuery) search : new SearchQuery(String.valueOf(search));
            vm.setQuery(query);
            base.LinkInfo info = new base.LinkInfo();
            info.getRecords().add(query);
            vm.setLinkInfo(info);
        }
        return open(vm, action);
    }

    /** Shows the history entry: in the selected law window (normal open) or in a new window. */
    public static DocumentFrame open(ViewModel vm, PopupAction action)
    {
        JInternalFrame selected = MainFrame.getDesktop() == null ? null : MainFrame.getDesktop().getSelectedFrame();
        int kind = AppStart.getInstance().getRegistry().getDocumentKind(vm.getDocumentId());
        boolean pageView = kind != 5 && kind != 9 && kind != 10;
        if (pageView && selected instanceof DocumentFrame && ((DocumentFrame) selected).getFrameType() == ViewKind.LAW_DOCFRAME
            && (action == null || !action.opensNewWindow())) {
            DocumentFrame frame = (DocumentFrame) selected;
            frame.startDocument(vm);
            return frame;
        }
        DocumentFrame frame = new DocumentFrame(vm);
        MainFrame.showDocumentWindow(vm.getRecord().getTitle(), frame);
        if (frame.getFrameType() == ViewKind.LAW_DOCFRAME) {
            frame.startDocument(vm);
        } else {
            frame.setTitle(vm.getRecord().getTitle());
            Thread t = new Thread(() -> {
                try {
                    frame.loadDocument();
                } catch (java.io.IOException e) {
                    Strings.logError(e);
                }
            }, "document-" + vm.getDocumentId());
            t.setDaemon(true);
            t.start();
        }
        return frame;
    }
}
