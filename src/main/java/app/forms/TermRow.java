package app.forms;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.comm.SearchExpression;
import app.settings.Strings;

/**
 * One stored term of the search window's text refine list, with its scope and match mode, and its
 * chip in the query bar. Its "×" withdraws the term: the row turns inactive (grey, struck
 * through) and the results are refined without it.
 */
final class TermRow extends JPanel {
    private static final Color ACTIVE_BACKGROUND = new Color(230, 240, 255);
    private static final Color MARK_BACKGROUND = new Color(200, 255, 200);

    private final SearchFrame owner;
    private final JLabel textLabel = new JLabel();
    private final JLabel removeLabel = new JLabel("×");
    private final JLabel chip = new JLabel();
    private String text;
    private String displayText;
    private HighlightScope scope;
    private QueryMode mode;
    private boolean cloned;
    private boolean inactive;

    TermRow(SearchFrame owner, String text, String displayText, HighlightScope scope, QueryMode mode, boolean cloned) {
        this(owner);
        this.text = text;
        this.displayText = displayText;
        this.scope = scope;
        this.mode = mode;
        this.cloned = cloned;
        refresh();
    }

    TermRow(SearchFrame owner) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 1));
        this.owner = owner;
        setBackground(ACTIVE_BACKGROUND);
        setBorder(BorderFactory.createLineBorder(Color.GRAY, 1, true));
        this.removeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.removeLabel.setToolTipText("A szűkítés visszavonása");
        this.removeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                withdraw();
            }
        });
        this.chip.setOpaque(true);
        this.chip.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY, 1, true),
                BorderFactory.createEmptyBorder(1, 4, 1, 4)));
        add(this.textLabel);
        add(this.removeLabel);
    }

    private void refresh() {
        String shown = this.displayText == null ? "" : this.displayText;
        String tip = shown + " (" + (this.scope == null ? "" : this.scope.getLabel()) + ", "
                + (this.mode == null ? "" : this.mode.toString()) + ")";
        String html = this.inactive ? "<html><s>" + escape(shown) + "</s></html>" : shown;
        this.textLabel.setText(html);
        this.textLabel.setForeground(this.inactive ? Color.GRAY : Color.BLACK);
        this.textLabel.setToolTipText(tip);
        this.chip.setText(html);
        this.chip.setToolTipText(tip);
        this.chip.setForeground(this.textLabel.getForeground());
        this.chip.setBackground(this.inactive ? Color.LIGHT_GRAY : ACTIVE_BACKGROUND);
        this.removeLabel.setVisible(!this.inactive);
        revalidate();
        repaint();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The term's chip in the query bar. */
    JLabel getChip() {
        return this.chip;
    }

    boolean isInactive() {
        return this.inactive;
    }

    /** The term as typed (negated terms with their dash). */
    String getTermText() {
        return this.text == null ? "" : this.text;
    }

    /**
     * Lists in the tooltip the words the results marked for this term (from the body and title
     * maps); with mark the row lights up to show it matched again.
     */
    void highlight(Map body, Map title, boolean mark) {
        List<String> words = new ArrayList<>();
        collect(body, words);
        collect(title, words);
        if (!words.isEmpty()) {
            this.textLabel.setToolTipText(this.displayText + ": " + Strings.join(words.toArray(), ", "));
        }
        if (mark) {
            this.inactive = false;
            refresh();
            setBackground(MARK_BACKGROUND);
        }
    }

    private void collect(Map groups, List<String> words) {
        if (groups == null) {
            return;
        }
        String key = getTermText().replaceAll("^-", "").toLowerCase(app.comm.QueryParser.LOCALE);
        for (Object group : groups.values()) {
            if (group instanceof Map) {
                Object list = ((Map) group).get(key);
                if (list instanceof Collection) {
                    for (Object word : (Collection) list) {
                        Strings.addUnique(words, String.valueOf(word));
                    }
                }
            }
        }
    }

    /** Takes over another row's term and state (copying a search window). */
    void copyFrom(TermRow other) {
        this.text = other.text;
        this.displayText = other.displayText;
        this.scope = other.scope;
        this.mode = other.mode;
        this.cloned = true;
        this.inactive = other.inactive;
        setBackground(other.getBackground());
        refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.textLabel.setEnabled(enabled);
        this.removeLabel.setEnabled(enabled);
        this.chip.setEnabled(enabled);
    }

    /** Withdraws the term from the stored ones and refines the results without it. */
    private void withdraw() {
        if (this.inactive || !isEnabled()) {
            return;
        }
        SearchExpression taken = this.owner.takeTerm(getTermText().replaceAll("^-", ""));
        this.inactive = true;
        refresh();
        if (taken != null && this.owner.currentCriteria != null) {
            this.owner.startSearch(this.owner.buildQuery(SearchAction.Refine), SearchAction.Refine);
        }
    }
}
