package favorites;

import app.settings.Strings;

import base.Document;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import store.SortOption;

/**
 * The user's favourites (documents in a tree of folders, each with the time it was added) and the
 * history of opened documents, kept in one text file in the user's profile folder. Every change is
 * written at once and told to the listeners, so the lists on screen follow it.
 *
 * File lines: {@code F<TAB>depth<TAB>name} for a folder, {@code D<TAB>depth<TAB>id<TAB>added
 * millis<TAB>title} for a document and {@code H<TAB>id<TAB>title} for a history entry; depth 1 is
 * a child of the root folder.
 */
public class Favorites
{
    /** The name of the root folder; it is the first entry of the folder choice. */
    public static final String ROOT_NAME = "Kedvencek";
    /** At most this many documents are kept in the history. */
    public static final int HISTORY_SIZE = 50;

    private final File file;
    private final FolderNode root = new FolderNode(new Folder(ROOT_NAME));
    private final DefaultMutableTreeNode historyRoot = new DefaultMutableTreeNode("Előzmények");
    private final Map<Integer, Long> insertionTimes = new HashMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private SortOption order = SortOption.TITLE_ASC;

    /** A folder node; shown in the folder choice by its path from the root. */
    static final class FolderNode extends DefaultMutableTreeNode
    {
        FolderNode(Folder folder)
        {
            super(folder, true);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            for (TreeNode n : getPath()) {
                if (sb.length() > 0) {
                    sb.append(" / ");
                }
                sb.append(((DefaultMutableTreeNode)n).getUserObject());
            }
            return sb.toString();
        }
    }

    public Favorites(File file)
    {
        this.file = file;
        load();
    }

    public File getFile()
    {
        return this.file;
    }

    /** Called after every change of the favourites or the history. */
    public void addChangeListener(Runnable listener)
    {
        this.listeners.add(listener);
    }

    public DefaultMutableTreeNode getRoot()
    {
        return this.root;
    }

    public DefaultMutableTreeNode getHistoryRoot()
    {
        return this.historyRoot;
    }

    /** Every folder node, the root first, in tree order. */
    public Vector<DefaultMutableTreeNode> getFolders()
    {
        Vector<DefaultMutableTreeNode> folders = new Vector<>();
        for (Enumeration<TreeNode> e = this.root.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
            if (n.getUserObject() instanceof Folder) {
                folders.add(n);
            }
        }
        return folders;
    }

    /** The ids of the favourite documents, each once. */
    public List<Integer> getIds()
    {
        LinkedHashSet<Integer> ids = new LinkedHashSet<>();
        for (Enumeration<TreeNode> e = this.root.preorderEnumeration(); e.hasMoreElements();) {
            Object o = ((DefaultMutableTreeNode)e.nextElement()).getUserObject();
            if (o instanceof Document) {
                ids.add(((Document)o).getSerial());
            }
        }
        return new ArrayList<>(ids);
    }

    /** The title kept for the document in the favourites or the history; null when neither has it. */
    public String getTitle(int documentId)
    {
        DefaultMutableTreeNode node = findNodeById(documentId);
        if (node == null) {
            for (int i = 0; i < this.historyRoot.getChildCount() && node == null; i++) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode)this.historyRoot.getChildAt(i);
                if (n.getUserObject() instanceof Document && ((Document)n.getUserObject()).getSerial() == documentId) {
                    node = n;
                }
            }
        }
        return node == null ? null : ((Document)node.getUserObject()).getTitle();
    }

    /** When the document was added to the favourites, in milliseconds; null if it is none. */
    public Long getInsertionTime(int documentId)
    {
        return this.insertionTimes.get(documentId);
    }

    public Map<Integer, Long> getInsertionTimes()
    {
        return new HashMap<>(this.insertionTimes);
    }

    private DefaultMutableTreeNode parentOrRoot(DefaultMutableTreeNode parent)
    {
        return parent != null && parent.getUserObject() instanceof Folder && isInside(parent) ? parent : this.root;
    }

    private boolean isInside(DefaultMutableTreeNode node)
    {
        return node == this.root || node.isNodeAncestor(this.root);
    }

    private static String clean(String s)
    {
        return s == null ? "" : s.replaceAll("[\\t\\r\\n]+", " ").trim();
    }

    private DefaultMutableTreeNode childFolder(DefaultMutableTreeNode parent, String name)
    {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
            if (child.getUserObject() instanceof Folder && ((Folder)child.getUserObject()).getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    private DefaultMutableTreeNode insertFolder(String name, DefaultMutableTreeNode parent)
    {
        String clean = clean(name);
        DefaultMutableTreeNode p = parentOrRoot(parent);
        DefaultMutableTreeNode existing = childFolder(p, clean);
        if (existing != null) {
            return existing;
        }
        FolderNode node = new FolderNode(new Folder(clean));
        int at = 0;
        while (at < p.getChildCount() && ((DefaultMutableTreeNode)p.getChildAt(at)).getUserObject() instanceof Folder) {
            at++;
        }
        p.insert(node, at);
        return node;
    }

    /** Makes a folder under the parent (the root when null); an existing one of that name is kept. */
    public DefaultMutableTreeNode addFolder(String name, DefaultMutableTreeNode parent)
    {
        DefaultMutableTreeNode node = insertFolder(name, parent);
        changed();
        return node;
    }

    private boolean insertDocument(Document document, DefaultMutableTreeNode folder, long added)
    {
        for (int i = 0; i < folder.getChildCount(); i++) {
            Object o = ((DefaultMutableTreeNode)folder.getChildAt(i)).getUserObject();
            if (o instanceof Document && ((Document)o).getSerial() == document.getSerial()) {
                return false;
            }
        }
        folder.add(new DefaultMutableTreeNode(document, false));
        this.insertionTimes.putIfAbsent(document.getSerial(), added);
        return true;
    }

    /** The entry kept for a document: its id and its whole title (title and subtitle). */
    private static Document entry(Document document)
    {
        String subtitle = document.getDisplaySubtitle();
        String main = document.getTitle() == null ? "" : document.getTitle();
        String title = Strings.isEmpty(subtitle) ? main : (main + " " + subtitle).trim();
        // a document whose titles were not asked for yet is kept under the server's title
        return document(document.getSerial(), Strings.isEmpty(title) || title.trim().isEmpty()
            ? Strings.getDocumentTitle(document.getSerial()) : title);
    }

    /** Puts the document into the folder (the root when null), unless it is already there. */
    public void addDocument(Document document, DefaultMutableTreeNode folder)
    {
        if (insertDocument(entry(document), parentOrRoot(folder), System.currentTimeMillis())) {
            changed();
        }
    }

    /** Makes a folder under the parent and puts the document into it. */
    public void addDocumentToNewFolder(Document document, String folderName, DefaultMutableTreeNode parent)
    {
        insertDocument(entry(document), insertFolder(folderName, parent), System.currentTimeMillis());
        changed();
    }

    /** The first favourite node of the document, or null. */
    public DefaultMutableTreeNode findNodeById(int documentId)
    {
        for (Enumeration<TreeNode> e = this.root.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
            if (n.getUserObject() instanceof Document && ((Document)n.getUserObject()).getSerial() == documentId) {
                return n;
            }
        }
        return null;
    }

    /**
     * The folder with this path of names below the root ("A/B"); a single name is looked for
     * anywhere in the tree, the first in tree order.
     */
    public DefaultMutableTreeNode findNodeByPath(String path)
    {
        if (Strings.isEmpty(path)) {
            return null;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.indexOf('/') >= 0) {
            DefaultMutableTreeNode node = this.root;
            for (String name : p.split("/")) {
                node = childFolder(node, name);
                if (node == null) {
                    break;
                }
            }
            if (node != null) {
                return node;
            }
        }
        for (DefaultMutableTreeNode folder : getFolders()) {
            if (folder != this.root && ((Folder)folder.getUserObject()).getName().equals(p)) {
                return folder;
            }
        }
        return null;
    }

    /** Removes a folder with all it holds, or one document entry; the root stays. */
    public void deleteNode(DefaultMutableTreeNode node, boolean save)
    {
        if (node == null || node == this.root || !isInside(node)) {
            return;
        }
        node.removeFromParent();
        dropUnusedTimes();
        if (save) {
            changed();
        }
    }

    /** Gives a folder a new name; false when the name is empty or the node is not a folder. */
    public boolean renameFolder(DefaultMutableTreeNode node, String name)
    {
        String clean = clean(name);
        if (node == null || node == this.root || !(node.getUserObject() instanceof Folder) || clean.isEmpty()) {
            return false;
        }
        ((Folder)node.getUserObject()).setName(clean);
        changed();
        return true;
    }

    /** Removes the document from the favourites, from every folder that holds it. */
    public void removeFavorite(int documentId)
    {
        boolean any = false;
        for (DefaultMutableTreeNode n = findNodeById(documentId); n != null; n = findNodeById(documentId)) {
            n.removeFromParent();
            any = true;
        }
        if (any) {
            dropUnusedTimes();
            changed();
        }
    }

    private void dropUnusedTimes()
    {
        this.insertionTimes.keySet().retainAll(getIds());
    }

    /** Puts an opened document at the top of the history. */
    public void addPrecedent(Document document)
    {
        removeHistoryEntry(document.getSerial());
        this.historyRoot.insert(new DefaultMutableTreeNode(document, false), 0);
        while (this.historyRoot.getChildCount() > HISTORY_SIZE) {
            this.historyRoot.remove(this.historyRoot.getChildCount() - 1);
        }
        changed();
    }

    private boolean removeHistoryEntry(int documentId)
    {
        for (int i = 0; i < this.historyRoot.getChildCount(); i++) {
            Object o = ((DefaultMutableTreeNode)this.historyRoot.getChildAt(i)).getUserObject();
            if (o instanceof Document && ((Document)o).getSerial() == documentId) {
                this.historyRoot.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Removes the document from the history. */
    public void removePrecedent(int documentId)
    {
        if (removeHistoryEntry(documentId)) {
            changed();
        }
    }

    /** Puts the favourites in this order now and after every change. */
    public void setOrder(SortOption option)
    {
        this.order = option == null ? SortOption.TITLE_ASC : option;
        changed();
    }

    public SortOption getOrder()
    {
        return this.order;
    }

    private int compare(DefaultMutableTreeNode a, DefaultMutableTreeNode b)
    {
        Object x = a.getUserObject();
        Object y = b.getUserObject();
        boolean fx = x instanceof Folder;
        boolean fy = y instanceof Folder;
        if (fx != fy) {
            return fx ? -1 : 1;
        }
        int c;
        if (!fx && this.order.isByTime()) {
            Long tx = this.insertionTimes.get(((Document)x).getSerial());
            Long ty = this.insertionTimes.get(((Document)y).getSerial());
            c = Long.compare(tx == null ? 0 : tx, ty == null ? 0 : ty);
        } else {
            String sx = fx ? ((Folder)x).getName() : String.valueOf(((Document)x).getTitle());
            String sy = fy ? ((Folder)y).getName() : String.valueOf(((Document)y).getTitle());
            c = COLLATOR.compare(sx, sy);
        }
        return this.order.isDescending() && !(fx && this.order.isByTime()) ? -c : c;
    }

    private static final java.text.Collator COLLATOR = java.text.Collator.getInstance(new java.util.Locale("hu", "HU"));

    private void sort(DefaultMutableTreeNode folder)
    {
        List<DefaultMutableTreeNode> children = new ArrayList<>();
        for (int i = 0; i < folder.getChildCount(); i++) {
            children.add((DefaultMutableTreeNode)folder.getChildAt(i));
        }
        children.sort(this::compare);
        folder.removeAllChildren();
        for (DefaultMutableTreeNode child : children) {
            folder.add(child);
            if (child.getUserObject() instanceof Folder) {
                sort(child);
            }
        }
    }

    private void changed()
    {
        sort(this.root);
        save();
        for (Runnable listener : this.listeners) {
            listener.run();
        }
    }

    private static Document document(int id, String title)
    {
        Document d = new Document();
        d.setSerial(id);
        d.setTitle(title);
        return d;
    }

    private void load()
    {
        if (this.file == null || !this.file.isFile()) {
            return;
        }
        List<DefaultMutableTreeNode> stack = new ArrayList<>();
        stack.add(this.root);
        try (BufferedReader in = Files.newBufferedReader(this.file.toPath(), StandardCharsets.UTF_8)) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.split("\t", -1);
                try {
                    if ("H".equals(f[0]) && f.length >= 3) {
                        this.historyRoot.add(new DefaultMutableTreeNode(document(Integer.parseInt(f[1]), f[2]), false));
                        continue;
                    }
                    int depth = Integer.parseInt(f[1]);
                    if (depth < 1 || depth > stack.size()) {
                        continue;
                    }
                    DefaultMutableTreeNode parent = stack.get(depth - 1);
                    if ("F".equals(f[0]) && f.length >= 3) {
                        FolderNode node = new FolderNode(new Folder(f[2]));
                        parent.add(node);
                        while (stack.size() > depth) {
                            stack.remove(stack.size() - 1);
                        }
                        stack.add(node);
                    } else if ("D".equals(f[0]) && f.length >= 5) {
                        insertDocument(document(Integer.parseInt(f[2]), f[4]), parent, Long.parseLong(f[3]));
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    Strings.logInfo("favourites: skipped line " + line);
                }
            }
        } catch (IOException e) {
            Strings.logError(e);
        }
    }

    private void write(Writer out, DefaultMutableTreeNode folder, int depth) throws IOException
    {
        for (int i = 0; i < folder.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)folder.getChildAt(i);
            Object o = child.getUserObject();
            if (o instanceof Folder) {
                out.write("F\t" + depth + "\t" + clean(((Folder)o).getName()) + "\n");
                write(out, child, depth + 1);
            } else if (o instanceof Document) {
                Document d = (Document)o;
                Long added = this.insertionTimes.get(d.getSerial());
                out.write("D\t" + depth + "\t" + d.getSerial() + "\t" + (added == null ? 0 : added) + "\t"
                    + clean(d.getTitle()) + "\n");
            }
        }
    }

    /** Writes the favourites and the history to the file. */
    public synchronized void save()
    {
        if (this.file == null) {
            return;
        }
        File dir = this.file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer out = Files.newBufferedWriter(this.file.toPath(), StandardCharsets.UTF_8)) {
            write(out, this.root, 1);
            for (int i = 0; i < this.historyRoot.getChildCount(); i++) {
                Object o = ((DefaultMutableTreeNode)this.historyRoot.getChildAt(i)).getUserObject();
                if (o instanceof Document) {
                    out.write("H\t" + ((Document)o).getSerial() + "\t" + clean(((Document)o).getTitle()) + "\n");
                }
            }
        } catch (IOException e) {
            Strings.logError(e);
        }
    }
}
