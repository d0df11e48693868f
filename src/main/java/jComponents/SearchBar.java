package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * The find bar of a page: it marks every place where the typed text stands in the page, counts
 * them, and steps from one to the next (Enter, the arrows) while the page scrolls along its
 * scroll bar. Esc or the close button closes it. setMarkerColor is another name
 * of setHighlightColor.
 */
public class SearchBar extends JPanel
{
    private final Component frame;
    private final JEditorPane pane;
    private final JScrollBar scrollBar;
    private final JTextField field = new JTextField(24);
    private final JLabel countLabel = new JLabel(" ");
    private final List<int[]> hits = new ArrayList<>();
    private final List<Object> marks = new ArrayList<>();
    private Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
    private Highlighter.HighlightPainter currentPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.ORANGE);
    private int current = -1;

    public SearchBar(Component frame, JEditorPane pane, JScrollBar scrollBar)
    {
        super(new BorderLayout());
        this.frame = frame;
        this.pane = pane;
        this.scrollBar = scrollBar;
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        row.setOpaque(false);
        row.add(new JLabel("Keresés az oldalon:"));
        row.add(this.field);
        JButton previous = new JButton("\u25B2");
        previous.setToolTipText("Előző találat");
        previous.addActionListener(e -> step(-1));
        JButton next = new JButton("\u25BC");
        next.setToolTipText("Következő találat");
        next.addActionListener(e -> step(1));
        row.add(previous);
        row.add(next);
        row.add(this.countLabel);
        add(row, BorderLayout.CENTER);
        JButton closeButton = new JButton("\u2715");
        closeButton.setToolTipText("Bezárás");
        closeButton.addActionListener(e -> close());
        add(closeButton, BorderLayout.EAST);
        this.field.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                refresh();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                refresh();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                refresh();
            }
        });
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "next", () -> step(1));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), "previous", () -> step(-1));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close", this::close);
    }

    private void bind(KeyStroke key, String name, Runnable action)
    {
        this.field.getInputMap(JComponent.WHEN_FOCUSED).put(key, name);
        this.field.getActionMap().put(name, new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                action.run();
            }
        });
    }

    /** The colour of the marks. */
    public void setHighlightColor(Color color)
    {
        this.painter = new DefaultHighlighter.DefaultHighlightPainter(color);
        this.currentPainter = new DefaultHighlighter.DefaultHighlightPainter(color.darker());
        refresh();
    }

    public void setMarkerColor(Color color)
    {
        setHighlightColor(color);
    }

    /** The owner window of the page. */
    public Component getFrame()
    {
        return this.frame;
    }

    public String getText()
    {
        return this.field.getText();
    }

    public void setText(String text)
    {
        this.field.setText(text);
    }

    /** The number of places found. */
    public int getHitCount()
    {
        return this.hits.size();
    }

    /** Shows the bar, puts the cursor in its field and marks the page again. */
    public void activate()
    {
        setVisible(true);
        refresh();
        grabFocus();
    }

    @Override
    public void grabFocus()
    {
        this.field.selectAll();
        this.field.requestFocusInWindow();
    }

    /** Whether the bar is shown and has something to look for. */
    public boolean isActive()
    {
        return isVisible() && !this.field.getText().trim().isEmpty();
    }

    /** Removes the marks and hides the bar. */
    public void close()
    {
        clearMarks();
        this.hits.clear();
        this.current = -1;
        setVisible(false);
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.revalidate();
            parent.repaint();
        }
    }

    private void clearMarks()
    {
        Highlighter h = this.pane.getHighlighter();
        if (h != null) {
            for (Object mark : this.marks) {
                h.removeHighlight(mark);
            }
        }
        this.marks.clear();
    }

    /** Looks for the text in the page as it is now and marks every place found. */
    public void refresh()
    {
        clearMarks();
        this.hits.clear();
        this.current = -1;
        String needle = this.field.getText().trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty() || !isVisible()) {
            this.countLabel.setText(" ");
            return;
        }
        try {
            javax.swing.text.Document doc = this.pane.getDocument();
            String text = doc.getText(0, doc.getLength()).toLowerCase(Locale.ROOT);
            for (int at = text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + needle.length())) {
                this.hits.add(new int[] { at, at + needle.length() });
            }
            Highlighter h = this.pane.getHighlighter();
            for (int[] hit : this.hits) {
                this.marks.add(h.addHighlight(hit[0], hit[1], this.painter));
            }
        } catch (BadLocationException e) {
            app.settings.Strings.logError(e);
        }
        this.countLabel.setText(this.hits.isEmpty() ? "Nincs találat" : this.hits.size() + " találat");
        if (!this.hits.isEmpty()) {
            step(1);
        }
    }

    /** Moves to the next (1) or previous (-1) place found and scrolls it into the middle. */
    public void step(int direction)
    {
        if (this.hits.isEmpty()) {
            return;
        }
        Highlighter h = this.pane.getHighlighter();
        try {
            if (this.current >= 0) {
                int[] old = this.hits.get(this.current);
                h.removeHighlight(this.marks.get(this.current));
                this.marks.set(this.current, h.addHighlight(old[0], old[1], this.painter));
            }
            this.current = Math.floorMod(this.current + direction, this.hits.size());
            int[] hit = this.hits.get(this.current);
            h.removeHighlight(this.marks.get(this.current));
            this.marks.set(this.current, h.addHighlight(hit[0], hit[1], this.currentPainter));
            this.countLabel.setText((this.current + 1) + "/" + this.hits.size() + " találat");
            Rectangle r = this.pane.modelToView2D(hit[0]).getBounds();
            if (this.scrollBar != null && this.scrollBar.isShowing()) {
                this.scrollBar.setValue(Math.max(0, r.y - this.scrollBar.getVisibleAmount() / 2));
            } else {
                this.pane.scrollRectToVisible(r);
            }
        } catch (BadLocationException | NullPointerException e) {
            // the page changed under the bar; the next refresh marks it again
        }
    }

    /** The start and end offsets of the current place, or null. */
    public int[] getCurrentHit()
    {
        return this.current < 0 ? null : this.hits.get(this.current).clone();
    }
}
