package app.docview;

import base.Markers;
import base.ViewModel;
import enter.AppStart;
import favorites.Notes;
import favorites.Notes.Note;
import model.SelectionRange;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The markers and notes panel of a document window: lists the notes on the paragraphs of the open
 * document, own, shared or all of them, narrowed by a text filter; new notes go on the selected
 * paragraph. When the user may not mark the document, the panel only shows.
 */
public class NotesPanel extends JPanel
{
    public static final int OWN = 0;
    public static final int SHARED = 1;
    public static final int ALL = 2;

    private final DocumentFrame frame;
    private final JComboBox<String> scope = new JComboBox<>(new String[] {"Saját", "Megosztott", "Összes"});
    private final JTextField filter = new JTextField();
    private final DefaultListModel<Note> model = new DefaultListModel<>();
    private final JList<Note> list = new JList<>(model);
    private final JButton addButton = new JButton("Új jegyzet");
    private final JButton removeButton = new JButton("Törlés");
    private Notes store;
    private Markers markers;
    private int documentId;
    private boolean readOnly = true;

    public NotesPanel(DocumentFrame frame)
    {
        super(new BorderLayout(2, 2));
        this.frame = frame;
        setBorder(BorderFactory.createTitledBorder("Jegyzetek"));
        setPreferredSize(new Dimension(220, 200));
        JPanel top = new JPanel(new BorderLayout(2, 2));
        top.add(scope, BorderLayout.NORTH);
        top.add(filter, BorderLayout.SOUTH);
        filter.setToolTipText("Szűrés a jegyzetek szövegére");
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        buttons.add(addButton);
        buttons.add(removeButton);
        add(buttons, BorderLayout.SOUTH);
        scope.setSelectedIndex(ALL);
        scope.addActionListener(e -> {
            if (markers != null) {
                markers.setOwnShown(scope.getSelectedIndex() == OWN);
                markers.setSharedShown(scope.getSelectedIndex() == SHARED);
                markers.setAllShown(scope.getSelectedIndex() == ALL);
            }
            refresh();
        });
        filter.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                refresh();
            }

            public void removeUpdate(DocumentEvent e)
            {
                refresh();
            }

            public void changedUpdate(DocumentEvent e)
            {
                refresh();
            }
        });
        list.addListSelectionListener(e -> removeButton.setEnabled(!readOnly && list.getSelectedValue() != null && !list.getSelectedValue().isShared()));
        list.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    showParagraph(list.getSelectedValue().getParagraph());
                }
            }
        });
        addButton.addActionListener(e -> addFromSelection());
        removeButton.addActionListener(e -> {
            Note n = list.getSelectedValue();
            if (n != null && !readOnly && !n.isShared()) {
                store.remove(n);
                if (markers != null) {
                    markers.getEntries().remove(n);
                }
                refresh();
            }
        });
    }

    /**
     * Fills the panel with the notes of the controller's document; the controller's markers are
     * taken from the notes store when it has none yet, and their shown kinds choose the scope.
     */
    public void fill(ViewModel controller, boolean readOnly)
    {
        this.store = AppStart.getApp().getNotes();
        this.documentId = controller.getDocumentId();
        if (controller.getMarkers() == null) {
            controller.setMarkers(store.markersFor(documentId));
        }
        this.markers = controller.getMarkers();
        this.readOnly = readOnly;
        addButton.setEnabled(!readOnly);
        removeButton.setEnabled(false);
        scope.setSelectedIndex(markers.isAllShown() ? ALL : markers.isSharedShown() ? SHARED : markers.isOwnShown() ? OWN : ALL);
        if (controller.getFilterText() != null && !controller.getFilterText().equals(filter.getText())) {
            filter.setText(controller.getFilterText());
        }
        refresh();
    }

    public void setScope(int index)
    {
        scope.setSelectedIndex(index);
    }

    public void setFilter(String text)
    {
        filter.setText(text);
    }

    /** Whether the panel has been filled with a document's notes. */
    boolean isFilled()
    {
        return store != null;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    /** The notes shown now. */
    public java.util.List<Note> getShownNotes()
    {
        return java.util.Collections.list(model.elements());
    }

    /** Lists the document's notes of the chosen kind whose text holds the filter. */
    void refresh()
    {
        model.clear();
        if (store == null) {
            return;
        }
        String f = filter.getText().trim().toLowerCase(Locale.ROOT);
        int kind = scope.getSelectedIndex();
        for (Note n : store.get(documentId)) {
            if ((kind == OWN && n.isShared()) || (kind == SHARED && !n.isShared())) {
                continue;
            }
            if (!f.isEmpty() && !n.getText().toLowerCase(Locale.ROOT).contains(f)) {
                continue;
            }
            model.addElement(n);
        }
    }

    /** Adds an own note on the paragraph; refused when the panel is read-only or the text is blank. */
    public Note addNote(int paragraph, String text)
    {
        if (readOnly || store == null || text == null || text.trim().isEmpty()) {
            return null;
        }
        Note n = store.add(documentId, paragraph, text.trim());
        if (markers != null) {
            markers.getEntries().add(n);
        }
        refresh();
        return n;
    }

    /** Scrolls the document to the paragraph of a note. */
    private void showParagraph(int paragraph)
    {
        for (Object page : frame.docManager.getContext().getPages()) {
            if (page instanceof pages.Comparison && ((pages.Comparison) page).getNumber() == paragraph) {
                frame.showPage((pages.Comparison) page);
                return;
            }
        }
    }

    /** Asks for the text of a note on the first selected paragraph. */
    private void addFromSelection()
    {
        Vector items = frame.getSelectedItems();
        if (items.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Jelöljön ki egy bekezdést a jegyzethez!");
            return;
        }
        int paragraph = ((SelectionRange) items.get(0)).getStart().getNumber();
        String text = JOptionPane.showInputDialog(this, "Jegyzet a(z) " + paragraph + ". bekezdéshez:");
        addNote(paragraph, text);
    }
}
