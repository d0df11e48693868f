/*
 * Shows an HTML page with quick links to blank forms, the folders and documents under one node of
 * the document tree, and the history of saved forms. The user can move through that subtree.
 * buildHtml assembles the page on each render. SavedFormsLinkHandler, UpNavigateListener,
 * ClearHistoryListener and openNode react to clicks by changing formStore or selectedNode and then
 * redrawing. nodeMap is refilled by each render and maps the numbers that openNode receives to
 * tree nodes. Each change to formStore is followed by saving the app settings.
 */
package app.forms;

import tree.TreeUtils;
import ui.ImageLoader;
import base.Document;
import lookandfeel.ThemeColors;
import enter.AppStart;
import app.settings.AppSettings;
import app.settings.SearchKey;
import app.settings.Strings;

import jComponents.LinkTarget;
import jComponents.SearchBar;
import jComponents.ToolTipButton;

import n.FormEntry;
import n.FormHistory;
import app.cache.Cache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class SavedFormsPanel
extends HtmlPageFrame
implements LinkTarget, lookandfeel.MainFrame.FormListWindow {
    /**
     * History of saved or opened forms, taken from the app settings. The handler and listeners in
     * this package change it directly and then save the settings.
     */
    FormHistory formStore;
    private JButton openButton = new JButton("Egyéb formanyomtatvány/iratminta megnyitása...");
    private JButton clearButton = new JButton("Előzménylista törlése");
    private ToolTipButton upButton = new ToolTipButton(new ImageLoader("arrow_dir_up.png"));
    /**
     * URL of the remove icon for the current theme, set in updateUI and written into every history
     * row.
     */
    private String removeIconUrl;
    /**
     * Formats entry timestamps for the last column as year.month.day. hours:minutes:seconds on a
     * 24-hour clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");
    /**
     * Node found by TREE_PATTERNS in the document tree, or null. It is the top of the browsable
     * subtree, and the up button is disabled there.
     */
    DefaultMutableTreeNode savedRoot = null;
    /**
     * Node whose children are listed on the page; starts at savedRoot and is changed by openNode.
     */
    DefaultMutableTreeNode selectedNode = null;
    /**
     * Rebuilt by each appendTree call. Key -1 holds the node the up button returns to, and keys 0,
     * 1, ... hold the listed folders in page order.
     */
    private Map nodeMap = new HashMap();
    private static String PAGE_TITLE = "Üres/mentett formanyomtatványok";
    private static String PANEL_NAME = "SavedForms";
    private static final String PAGE_FILE = "SavedForms.html";
    private static final String OPEN_ACTION = "openform";
    private static final String TABLE_HEADER = "<table width=\"100%\" style=\"align: center; margin-left: 10px; margin-right: 10px;\"><tr><th colspan=\"2\"></th><th>F\u00e1jl n\u00e9v</th><th>Ment\u00e9s/megnyit\u00e1s ideje</th></tr>";
    private static final String ROW_TEMPLATE = "<tr class=\"Item\" style=\"text-align: center; margin-left: 0px; margin-right: 0px\"><td width=\"%s\" align=\"right\">%s</td><td width=\"%s\">%s</td><td width=\"%s\">%s</td><td width=\"%s\">%s</td></tr>";
    private static final String DIV_TEMPLATE = "<div class=\"%s\">";
    private static final String DIV_END = "</div>\r\n";
    private static final String TOC_ITEM_CLASS = "TOCItem";
    private static final String TOC_ITEM_UNSUBSCRIBED_CLASS = "TOCItemNotSubscribed";
    /**
     * Regular expressions handed to TreeUtils.findPath to locate savedRoot in the document tree
     * model.
     */
    private static String[] TREE_PATTERNS = new String[]{"^Minták.*nyomtatvány.*", "^Kitölthető.*formanyomtatvány.*"};
    /**
     * Id that isSelectable rejects. Offline XML rows link to documents/-2, so their link carries
     * this id.
     */
    private static final int NO_ID = -2;
    /**
     * Two rows of two quick links each. The first part of each SearchKey is a document id and the
     * second is the link label.
     */
    private static final SearchKey[][] QUICK_LINKS = new SearchKey[][]{(SearchKey[])Strings.toArray(new SearchKey[]{new SearchKey(604393, "Kft. v\u00e1ltoz\u00e1sbejegyz\u00e9s"), new SearchKey(604392, "Kft. c\u00e9gbejegyz\u00e9s")}), (SearchKey[])Strings.toArray(new SearchKey[]{new SearchKey(604388, "Bt. v\u00e1ltoz\u00e1sbejegyz\u00e9s"), new SearchKey(604387, "Bt. c\u00e9gbejegyz\u00e9s")})};

    /**
     * Replaces the inherited content pane with a SavedFormsLinkHandler that uses this panel as its
     * link target, and puts a SearchBar with a green marker at the bottom. It then locates
     * savedRoot, registers the window and builds the toolbar, and ends with refreshTree(false).
     */
    public SavedFormsPanel() {
        super("SavedForms.html", true);
        this.contentPanel = new SavedFormsLinkHandler(this, this);
        this.contentPanel.setScrollPane(this.scrollPane);
        this.scrollPane.setViewportView(this.contentPanel);
        this.bottomPanel = new SearchBar(this, this.contentPanel, this.scrollPane.getVerticalScrollBar());
        this.bottomPanel.setMarkerColor(Color.GREEN);
        this.formStore = AppStart.getInstance().getSettings().getFormHistory();
        TreePath treePath = TreeUtils.findPath(AppStart.getInstance().getDocumentTree().getModel(), TREE_PATTERNS);
        // A missing match, or a last path element that is not a DefaultMutableTreeNode, leaves
        // savedRoot null. appendTree then adds no tree section.
        this.savedRoot = treePath != null && treePath.getLastPathComponent() instanceof DefaultMutableTreeNode ? (DefaultMutableTreeNode)treePath.getLastPathComponent() : null;
        this.selectedNode = this.savedRoot;
        // These steps match configureWindow: name, title, a 675 by 350 minimum size, visibility,
        // and registration in the desktop's window list under PAGE_TITLE.
        SavedFormsPanel savedFormsPanel = this;
        SavedFormsPanel frame = savedFormsPanel;
        frame.setName(PANEL_NAME);
        frame.setTitle(PAGE_TITLE);
        frame.setMinimumSize(new Dimension(675, 350));
        frame.setVisible(true);
        AppStart.getInstance().getDesktop().getWindowList().addFrame(PAGE_TITLE, frame);
        savedFormsPanel = this;
        // From here the steps match buildToolbar. The toolbar is emptied, then refilled with the
        // up button, a separator and a panel holding the open and clear buttons.
        savedFormsPanel.toolBar.removeAll();
        savedFormsPanel.toolBar.add(savedFormsPanel.upButton, 0);
        savedFormsPanel.toolBar.add(new JToolBar.Separator(null), 1);
        savedFormsPanel.upButton.setPreferredSize(buttonSize);
        savedFormsPanel.upButton.setToolTipText("Egy szinttel feljebb");
        savedFormsPanel.upButton.setBorderPainted(true);
        savedFormsPanel.upButton.addActionListener(new UpNavigateListener(savedFormsPanel));
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.add(savedFormsPanel.openButton);
        buttonPanel.add(savedFormsPanel.clearButton);
        savedFormsPanel.toolBar.add(buttonPanel);
        // Needs toolBar to already sit in a parent container. "South" is the BorderLayout
        // constraint for the bottom edge.
        savedFormsPanel.toolBar.getParent().add(savedFormsPanel.bottomPanel, "South");
        savedFormsPanel.openButton.addActionListener(new OpenFormsListener(savedFormsPanel));
        savedFormsPanel.clearButton.addActionListener(new ClearHistoryListener(savedFormsPanel));
        frame = savedFormsPanel;
        savedFormsPanel.headerText = AppStart.getInstance().getDocumentIndex().getText(622004);
        frame.setBusy(false);
        savedFormsPanel.refreshTree(false);
    }

    /**
     * Performs the same window setup that the constructor performs inline.
     */
    private void configureWindow() {
        this.setName(PANEL_NAME);
        this.setTitle(PAGE_TITLE);
        this.setMinimumSize(new Dimension(675, 350));
        this.setVisible(true);
        AppStart.getInstance().getDesktop().getWindowList().addFrame(PAGE_TITLE, this);
    }

    /**
     * Repeats the constructor's toolbar setup. Each call adds one more action listener to each of
     * the up, open and clear buttons.
     */
    private void buildToolbar() {
        this.toolBar.removeAll();
        this.toolBar.add(this.upButton, 0);
        this.toolBar.add(new JToolBar.Separator(null), 1);
        this.upButton.setPreferredSize(buttonSize);
        this.upButton.setToolTipText("Egy szinttel feljebb");
        this.upButton.setBorderPainted(true);
        this.upButton.addActionListener(new UpNavigateListener(this));
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.add(this.openButton);
        buttonPanel.add(this.clearButton);
        this.toolBar.add(buttonPanel);
        this.toolBar.getParent().add(this.bottomPanel, "South");
        this.openButton.addActionListener(new OpenFormsListener(this));
        this.clearButton.addActionListener(new ClearHistoryListener(this));
        this.headerText = AppStart.getInstance().getDocumentIndex().getText(622004);
        this.setBusy(false);
        this.refreshTree(false);
    }

    private void reloadState() {
        this.headerText = AppStart.getInstance().getDocumentIndex().getText(622004);
        this.setBusy(false);
    }

    @Override
    public final void updateUI() {
        // The remove icon is looked up under the current theme directory on each look-and-feel
        // update, so history rows drawn afterwards use that theme's icon.
        this.removeIconUrl = this.getClass().getClassLoader().getResource(ThemeColors.getThemeDir() + "/images/remove.png").toString();
        super.updateUI();
    }

    private void updateUpButton() {
        // Moving up is possible only below savedRoot; buildHtml applies the same rule on every
        // render.
        this.upButton.setEnabled(this.selectedNode != this.savedRoot);
    }

    public final void refreshContent() {
        this.refreshTree(true);
    }

    private String formatDate(long time) {
        return this.dateFormat.format(new Date(time));
    }

    /**
     * Builds the page in four parts: the blank-forms subtitle, quick links, tree and saved-form
     * history. It then fills pageTemplate's placeholders with the size of the font at index 14 of
     * ThemeColors.getFonts(), the contents and the font family. Rendering also refills nodeMap,
     * selects selectedNode in the document tree, and can prune the history and save the settings.
     */
    @Override
    protected final String buildHtml() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<p class=\"SubTitle\">Üres nyomtatványok:</p>");
            SavedFormsPanel.appendQuickLinks(stringBuilder);
            this.appendTree(stringBuilder);
            this.appendSavedForms(stringBuilder);
            this.upButton.setEnabled(this.selectedNode != this.savedRoot);
            return this.pageTemplate.replace("-*FONTSIZE*-", String.valueOf(ThemeColors.getFonts()[14].getSize())).replace("-*CONTENTS*-", stringBuilder.toString()).replace("-*FONTFAMILY*-", AppStart.getInstance().getSettings().getAppearance().getFontFamily());
        }
        catch (Exception exception) {
            // Any failure is logged and yields an empty string, so errors do not reach the caller.
            Strings.logError(exception);
            return "";
        }
    }

    /**
     * Appends the history table. Entries are sorted with FormHistory.ENTRY_ORDER on a copy, which
     * leaves formStore's own order untouched. Rows are numbered from 1 in the order shown,
     * skipping null entries and entries whose file is gone. Each row holds its number, a remove
     * link, the file name as an open link with the directory beneath it, and the formatted
     * timestamp.
     */
    private void appendSavedForms(StringBuilder stringBuilder) {
        int start = stringBuilder.length();
        stringBuilder.append("<br/><p class=\"SubTitle\">Mentett nyomtatványok:</p>");
        stringBuilder.append("<table width=\"100%\" style=\"align: center; margin-left: 10px; margin-right: 10px;\"><tr><th colspan=\"2\"></th><th>F\u00e1jl n\u00e9v</th><th>Ment\u00e9s/megnyit\u00e1s ideje</th></tr>");
        ArrayList<FormEntry> missing = new ArrayList<FormEntry>();
        ArrayList<FormEntry> entries = new ArrayList<FormEntry>(this.formStore.getEntries());
        Collections.sort(entries, FormHistory.ENTRY_ORDER);
        int index = 1;
        for (FormEntry entry : entries) {
            if (entry == null) continue;
            File file = new File(entry.getDirectory() + entry.getFileName());
            // entries whose file no longer exists are dropped from the history
            if (!file.exists()) {
                missing.add(entry);
                continue;
            }
            // XML files count as offline when AppSettings.getFeatureEnabled() is false. Their row
            // gets the OFFLINE_LINK class and a link to documents/-2 instead of openform.
            boolean offline = entry.getFileName().endsWith("xml") && !AppSettings.getFeatureEnabled();
            String directory = entry.getDirectory();
            String fileName = entry.getFileName();
            // The action names openform and removeform are the ones
            // SavedFormsLinkHandler.onLinkClicked checks. For directory "C:\forms\" and file
            // "a.xml", the open link becomes openform/C:\forms\a.xml.
            String openLink = offline ? "documents/-2" : OPEN_ACTION + "/" + directory + fileName;
            String removeLink = "removeform/" + directory + fileName;
            String linkClass = offline ? "OFFLINE_LINK" : "Item";
            // Widths 2%, 3%, empty and 20% fill ROW_TEMPLATE's four cells in turn. The number cell
            // shows "1." for the first listed entry.
            stringBuilder.append(String.format(ROW_TEMPLATE, "2%", index + ".", "3%", "<a class=\"Item\" href=\"http://" + removeLink + "\"><img src=\"" + this.removeIconUrl + "\" border=\"0\"/></a>", "", "<a class=\"" + linkClass + "\" href=\"http://" + openLink + "\">" + fileName + "</a><br/>" + directory, "20%", this.formatDate(entry.getTimestamp())));
            ++index;
        }
        // Vanished files are removed in one batch after the loop; the settings are saved only when
        // something was removed.
        if (!missing.isEmpty()) {
            this.formStore.removeEntries(missing);
            AppStart.getInstance().getSettings().save();
        }
        stringBuilder.append("</table>");
        // the whole section is left out when the history is empty
        if (this.formStore.isEmpty()) {
            // The check runs after pruning, so a history whose files have all vanished also loses
            // its section.
            stringBuilder.setLength(start);
        }
    }

    /**
     * Moves the listing to the node stored under n in nodeMap: -1 goes up, and 0 and above open
     * the listed folders in page order. A number missing from nodeMap makes selectedNode null, and
     * the tree section is then left out.
     */
    @Override
    public final void openNode(int n) {
        this.setCurrentLevel(n);
        this.selectedNode = (DefaultMutableTreeNode)this.nodeMap.get(n);
        if (!this.hasSelection()) {
            this.setSelected(true);
        }
        this.refreshTree(true);
    }

    @Override
    public final boolean isSelectable(int n) {
        return n != NO_ID;
    }

    /**
     * Performs the same lookup the constructor does inline for savedRoot. Returns null when no
     * path matches or the last element is not a DefaultMutableTreeNode.
     */
    private static DefaultMutableTreeNode findSavedNode() {
        TreePath treePath = TreeUtils.findPath(AppStart.getInstance().getDocumentTree().getModel(), TREE_PATTERNS);
        if (treePath != null && treePath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
            return (DefaultMutableTreeNode)treePath.getLastPathComponent();
        }
        return null;
    }

    /**
     * Writes QUICK_LINKS as a table with one row per inner array; each cell links to documents/
     * followed by the key's id.
     */
    private static void appendQuickLinks(StringBuilder stringBuilder) {
        stringBuilder.append("<table style=\"margin: 10px 0 10px 10px;\" width=700 border=0>");
        SearchKey[][] rows = QUICK_LINKS;
        int rowCount = rows.length;
        int row = 0;
        while (row < rowCount) {
            SearchKey[] keys = rows[row];
            // Cells share 100% equally by integer division: two keys give 50% each, and three
            // would give 33%.
            int cellWidth = 100 / keys.length;
            stringBuilder.append("<tr>");
            SearchKey[] cells = keys;
            int cellCount = keys.length;
            int cell = 0;
            while (cell < cellCount) {
                SearchKey searchKey = cells[cell];
                // A cell without permission gets the NotPerm class. A document not available in
                // the index adds OFFLINE_LINK to the link class, and the leading space separates
                // it from QuickLink.
                String permissionClass = Cache.hasPermission((Integer)searchKey.getFirst(), false, false) ? "" : "NotPerm";
                String offlineClass = AppStart.getInstance().getDocumentIndex().isAvailable((Integer)searchKey.getFirst()) ? "" : " OFFLINE_LINK";
                stringBuilder.append("<td class=\"").append(permissionClass).append("\" width=").append(cellWidth).append("%>");
                stringBuilder.append("<a class=\"QuickLink").append(offlineClass).append("\" href=\"http://").append("documents").append('/').append(searchKey.getFirst()).append("\">");
                stringBuilder.append((String)searchKey.getSecond());
                stringBuilder.append("</a></td>");
                ++cell;
            }
            stringBuilder.append("</tr>");
            ++row;
        }
        stringBuilder.append("</table>");
    }

    /**
     * Lists selectedNode's children and refills nodeMap to match. With selectedNode null, the
     * method writes nothing and leaves nodeMap empty.
     */
    private void appendTree(StringBuilder stringBuilder) {
        // Clearing first stops numbers from an earlier render from resolving to nodes that are no
        // longer shown.
        this.nodeMap.clear();
        if (this.selectedNode != null) {
            // Keeps the main document tree's selection in step with the page.
            AppStart.getInstance().getDocumentTree().selectNode(this.selectedNode);
            // At savedRoot, -1 maps to savedRoot itself, so going up never leaves the subtree.
            this.nodeMap.put(-1, this.selectedNode == this.savedRoot ? this.selectedNode : (DefaultMutableTreeNode)this.selectedNode.getParent());
            this.selectedNode.getChildCount();
            Enumeration enumeration = this.selectedNode.children();
            // For children folder A, document X and folder B, this yields A as 0 and B as 1, with
            // X drawn unnumbered.
            int index = 0;
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
                // Only folder children get an index. Document children are rendered without one,
                // and other children are skipped.
                if (node.getAllowsChildren()) {
                    stringBuilder.append(TocHtml.entryHtml(node, index, String.format(DIV_TEMPLATE, TOC_ITEM_CLASS), DIV_END));
                    this.nodeMap.put(index, node);
                    ++index;
                    continue;
                }
                if (!(node.getUserObject() instanceof Document)) continue;
                Document group = (Document)node.getUserObject();
                stringBuilder.append(TocHtml.groupHtml(group, DIV_TEMPLATE, TOC_ITEM_CLASS, TOC_ITEM_UNSUBSCRIBED_CLASS, DIV_END, TocStyle.NORMAL));
            }
        }
    }
}
