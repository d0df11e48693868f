package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.forms.HighlightScope;
import app.settings.Strings;

/**
 * The search line: a text field with a grey hint, the scope list (whole text / titles only), the
 * result count and the ">" button. Enter or ">" sends the text to the filter-change listeners and
 * then to the text listener (which so learns the text after it was searched); a change of scope goes to the mode-change listeners and then to the
 * mode listener; every change of the text is reported as input. Sent texts are kept as a history,
 * which the history popup offers again.
 */
public class SearchPanel extends JPanel
{
    private static final int HISTORY_SIZE = 20;

    private final JTextField field = new JTextField();
    private final ComboFilter scopeBox = new ComboFilter()
    {
        @Override
        protected void onChanged(ComboFilter filter)
        {
            scopeChanged();
        }
    };
    private final JLabel countLabel = new JLabel();
    private final JButton goButton = new JButton(">");
    private final JPopupMenu historyPopup = new JPopupMenu();
    private final List<String> history = new ArrayList<>();
    private final List<ActionListener> filterChangeListeners = new ArrayList<>();
    private final List<ActionListener> modeChangeListeners = new ArrayList<>();
    private final ResultListener resultListener;
    private final SearchInputListener inputListener;
    private final ModeListener modeListener;
    private final boolean historyEnabled;
    private String hint = "";
    private boolean resultMode;

    public SearchPanel(boolean historyEnabled, boolean scopeVisible, ResultListener resultListener)
    {
        this(historyEnabled, scopeVisible, resultListener,
                resultListener instanceof SearchInputListener ? (SearchInputListener) resultListener : null,
                resultListener instanceof ModeListener ? (ModeListener) resultListener : null);
    }

    public SearchPanel(boolean historyEnabled, boolean scopeVisible, ResultListener resultListener,
            SearchInputListener inputListener, ModeListener modeListener)
    {
        super(new BorderLayout(4, 0));
        this.historyEnabled = historyEnabled;
        this.resultListener = resultListener;
        this.inputListener = inputListener;
        this.modeListener = modeListener;
        JPanel right = new JPanel(new BorderLayout(4, 0));
        right.setOpaque(false);
        this.countLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        right.add(this.countLabel, BorderLayout.WEST);
        right.add(this.scopeBox, BorderLayout.CENTER);
        right.add(this.goButton, BorderLayout.EAST);
        add(this.field, BorderLayout.CENTER);
        add(right, BorderLayout.EAST);
        this.scopeBox.setVisible(scopeVisible);
        this.field.addActionListener(e -> submit());
        this.goButton.addActionListener(e -> submit());
        this.field.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                inputChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                inputChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
            }
        });
        this.field.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_DOWN && SearchPanel.this.historyEnabled) {
                    showHistory();
                }
            }
        });
    }

    private void inputChanged()
    {
        if (this.inputListener != null && !isPlaceholderShown()) {
            this.inputListener.onInputChanged();
        }
    }

    /** Sends the text: to the filter-change listeners first, then to the text listener. */
    private void submit()
    {
        if (!this.field.isEnabled()) {
            return;
        }
        String text = getQuery();
        java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, text);
        for (ActionListener listener : new ArrayList<>(this.filterChangeListeners)) {
            listener.actionPerformed(event);
        }
        if (this.inputListener != null) {
            this.inputListener.onSearchTextChanged(text);
        }
    }

    private void scopeChanged()
    {
        java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, getScope());
        for (ActionListener listener : new ArrayList<>(this.modeChangeListeners)) {
            listener.actionPerformed(event);
        }
        if (this.modeListener != null && this.scopeBox.getSelectedItem() instanceof HighlightScope) {
            this.modeListener.onScopeChanged((HighlightScope) this.scopeBox.getSelectedItem());
        }
    }

    /** Listeners of a sent text (Enter or ">"); the event's command is the text. */
    public void addFilterChangeListener(ActionListener listener)
    {
        this.filterChangeListeners.add(listener);
    }

    /** Listeners of a change of scope by the user; told before the mode listener. */
    public void addModeChangeListener(ActionListener listener)
    {
        this.modeChangeListeners.add(listener);
    }

    /** The text typed; empty while the hint is shown. */
    public String getQuery()
    {
        return isPlaceholderShown() ? "" : this.field.getText().trim();
    }

    /** Puts a text into the field (an empty one shows the hint again). */
    public void setQuery(String text)
    {
        this.field.setForeground(javax.swing.UIManager.getColor("TextField.foreground"));
        this.field.setText(text == null ? "" : text);
        if (Strings.isEmpty(text) && !this.field.hasFocus()) {
            Strings.setPlaceholder(this.field, this.hint);
        }
    }

    public boolean isPlaceholderShown()
    {
        return !Strings.isEmpty(this.hint) && this.hint.equals(this.field.getText());
    }

    /** The grey hint of the empty field; with show it appears at once when the field is empty. */
    public void setHint(String hint, boolean show)
    {
        boolean shown = isPlaceholderShown();
        this.hint = hint == null ? "" : hint;
        if (shown) {
            this.field.setText("");
        }
        if (show) {
            Strings.setPlaceholder(this.field, this.hint);
        }
    }

    @Override
    public void setToolTipText(String text)
    {
        super.setToolTipText(text);
        this.field.setToolTipText(text);
    }

    public void setScopes(HighlightScope[] scopes)
    {
        this.scopeBox.removeAllItems();
        for (HighlightScope scope : scopes) {
            this.scopeBox.addItem(scope);
        }
        this.scopeBox.selectItem(scopes.length > 0 ? scopes[0] : null);
    }

    /** The name of the scope chosen ("ALL", "TITLE"); ALL when the panel has no scopes. */
    public String getScope()
    {
        Object scope = this.scopeBox.getSelectedItem();
        return scope == null ? HighlightScope.ALL.toString() : scope.toString();
    }

    /** Chooses a scope by its name without telling the listeners. */
    public void setScope(String name)
    {
        for (int i = 0; i < this.scopeBox.getItemCount(); i++) {
            if (this.scopeBox.getItemAt(i).toString().equalsIgnoreCase(name)) {
                this.scopeBox.selectItem(this.scopeBox.getItemAt(i));
                return;
            }
        }
    }

    public void setScopeVisible(boolean visible)
    {
        this.scopeBox.setVisible(visible);
    }

    public void setFontSize(float size)
    {
        this.field.setFont(this.field.getFont().deriveFont(size));
    }

    /** Keeps the text sent among the recent ones (newest first, each once). */
    public void addToHistory()
    {
        String text = getQuery();
        if (this.historyEnabled && !Strings.isEmpty(text)) {
            this.history.remove(text);
            this.history.add(0, text);
            while (this.history.size() > HISTORY_SIZE) {
                this.history.remove(this.history.size() - 1);
            }
        }
    }

    /** Offers the recent texts under the field; a pick puts it back into the field. */
    public void showHistory()
    {
        this.historyPopup.removeAll();
        for (String text : this.history) {
            JMenuItem item = new JMenuItem(text);
            item.addActionListener(e -> {
                setQuery(text);
                this.field.requestFocus();
            });
            this.historyPopup.add(item);
        }
        if (!this.history.isEmpty() && this.field.isShowing()) {
            this.historyPopup.show(this.field, 0, this.field.getHeight());
        }
    }

    public void hidePopup()
    {
        this.historyPopup.setVisible(false);
    }

    /** Empties the field and the count; the scope goes back to the first. */
    public void reset()
    {
        this.field.setText("");
        this.countLabel.setText("");
        if (this.scopeBox.getItemCount() > 0) {
            this.scopeBox.selectItem(this.scopeBox.getItemAt(0));
        }
        if (!this.field.hasFocus()) {
            Strings.setPlaceholder(this.field, this.hint);
        }
    }

    /** Shows the hint again when the field is empty, and lays the line out anew. */
    public void refresh()
    {
        if (Strings.isEmpty(this.field.getText()) && !this.field.hasFocus()) {
            Strings.setPlaceholder(this.field, this.hint);
        }
        revalidate();
        repaint();
    }

    @Override
    public void requestFocus()
    {
        this.field.requestFocus();
    }

    @Override
    public boolean requestFocusInWindow()
    {
        return this.field.requestFocusInWindow();
    }

    @Override
    public void grabFocus()
    {
        this.field.grabFocus();
    }

    public void setInputEnabled(boolean enabled)
    {
        this.field.setEnabled(enabled);
        this.goButton.setEnabled(enabled);
        this.scopeBox.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        setInputEnabled(enabled);
    }

    public void selectAll()
    {
        this.field.selectAll();
    }

    /** Shows the number of results found ("12 találat"); 0 shows "Nincs találat". */
    public void setResultCount(int count)
    {
        this.countLabel.setText(count > 0 ? count + " találat" : "Nincs találat");
        if (this.resultListener != null) {
            this.resultListener.onProgress(count);
        }
    }

    /** In result mode the line searches as the user types; its border says so. */
    public void setResultMode(boolean resultMode)
    {
        this.resultMode = resultMode;
        this.field.setBorder(resultMode ? BorderFactory.createLineBorder(Color.ORANGE, 2) : javax.swing.UIManager.getBorder("TextField.border"));
    }

    public boolean isResultMode()
    {
        return this.resultMode;
    }

    public void setFieldBackground(Color color)
    {
        this.field.setBackground(color);
    }

    /** The count shown, for the windows that copy it. */
    public String getCountText()
    {
        return this.countLabel.getText();
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        if (this.field != null) {
            SwingUtilities.updateComponentTreeUI(this.historyPopup);
        }
    }
}
