package jComponents;

import base.Context;
import search.SearchCallback;
import search.SearchQuery;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * The in-document search bar: the attached text field's text is searched on Enter (Shift+Enter:
 * backwards), the arrows step to the next or previous hit, and the hit count is shown.
 */
public abstract class SearchFieldBase extends AnnotationPanel
{
    private SearchCallback callback;
    private final JButton prevButton = new JButton("\u25B2");
    private final JButton nextButton = new JButton("\u25BC");
    private final JLabel countLabel = new JLabel();
    private final KeyAdapter keys = new KeyAdapter()
    {
        @Override
        public void keyPressed(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                find(e.isShiftDown());
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                close();
            }
        }
    };
    private Color focusedBackground;
    private String lastText;

    protected SearchFieldBase()
    {
        super(new FlowLayout(FlowLayout.LEFT, 4, 1));
        add(new JLabel("Keresés a dokumentumban:"));
        add(prevButton);
        add(nextButton);
        add(countLabel);
        prevButton.setToolTipText("Előző találat");
        nextButton.setToolTipText("Következő találat");
        prevButton.addActionListener(e -> find(true));
        nextButton.addActionListener(e -> find(false));
        setVisible(false);
    }

    /** The background colour of the focused field, from the theme key. */
    protected final void applyStyle(String key)
    {
        focusedBackground = UIManager.getColor(key);
    }

    public void setModel(Context context)
    {
        super.setContext(context);
        if (context != null) {
            context.attachPanels(this, null);
        }
    }

    /** A new document context goes through setModel, so that the search handler follows it; the old hit count goes with the old context. */
    @Override
    public void setContext(Context context)
    {
        if (context != this.context && attachedLabel != null) {
            attachedLabel.setText("");
        }
        setModel(context);
    }

    /** The document the bar searches. */
    protected final void addComponent(SearchCallback callback)
    {
        this.callback = callback;
    }

    protected final void init()
    {
        attach(countLabel);
    }

    @Override
    public void attach(javax.swing.JTextField field)
    {
        if (attachedField != null) {
            attachedField.removeKeyListener(keys);
        }
        super.attach(field);
        field.addKeyListener(keys);
        if (focusedBackground != null) {
            field.setSelectionColor(focusedBackground);
        }
    }

    /** Searches the attached field's text: a new text starts at the first hit, the same one steps on. */
    public final boolean find(boolean backward)
    {
        if (callback == null || attachedField == null) {
            return false;
        }
        String text = attachedField.getText();
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        if (text.equals(lastText) && context != null && !context.getSearchResults().isEmpty()) {
            context.stepMatch(!backward);
            updateResultCount(context.getMatchIndex(), 0, context.getSearchResults().size());
            return true;
        }
        lastText = text;
        boolean found = callback.selectItem(new SearchQuery(text), backward);
        if (!found) {
            lastText = null;
            updateResultCount(-1, 0, 0);
        }
        return found;
    }

    @Override
    public void search(String text)
    {
        if (attachedField != null) {
            attachedField.setText(text);
        }
        find(false);
    }

    /** Shows the position of the current hit among all. */
    public final void updateResultCount(int index, int unused, int total)
    {
        setRange(index, unused, total);
    }
}
