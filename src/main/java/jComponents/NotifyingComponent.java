package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An editable drop-down of text values with a leading "any" entry and a title shown while nothing
 * is chosen. A choice by the user (a pick from the list, or Enter in the editor) calls
 * onItemChanged with the earlier value; typing tells the filter listeners the text so far.
 */
public class NotifyingComponent extends JComboBox<Object>
{
    private final List<ActionListener> filterListeners = new ArrayList<>();
    private String title = "";
    private String anyLabel;
    private boolean adjusting;
    private boolean editing;
    private Object lastValue;
    private boolean automatic;

    public NotifyingComponent(boolean editable)
    {
        super(new DefaultComboBoxModel<>());
        setEditable(editable);
        if (getEditor().getEditorComponent() instanceof JTextField) {
            JTextField editor = (JTextField) getEditor().getEditorComponent();
            editor.getDocument().addDocumentListener(new DocumentListener()
            {
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    textChanged(editor.getText());
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    textChanged(editor.getText());
                }

                @Override
                public void changedUpdate(DocumentEvent e)
                {
                }
            });
            editor.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    NotifyingComponent.this.editing = true;
                }

                @Override
                public void focusLost(FocusEvent e)
                {
                    NotifyingComponent.this.editing = false;
                }
            });
        }
    }

    private void textChanged(String text)
    {
        if (!this.adjusting && this.editing) {
            this.automatic = false;
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text);
            for (ActionListener listener : new ArrayList<>(this.filterListeners)) {
                listener.actionPerformed(event);
            }
        }
    }

    /** A new look and feel's editor shows the text shown before, not the list's selected item. */
    @Override
    public void updateUI()
    {
        Object shown = getEditor() == null ? null : getEditor().getItem();
        super.updateUI();
        if (shown != null) {
            adjust(() -> getEditor().setItem(shown));
        }
    }

    /** Called after the user chose a value, with the value before. */
    protected void onItemChanged(Object previous)
    {
    }

    /** Called with each value the program sets through setValue. */
    protected void onValue(Object value)
    {
    }

    @Override
    protected void fireActionEvent()
    {
        super.fireActionEvent();
        if (this.adjusting) {
            return;
        }
        Object value = getSelectedItem();
        this.automatic = false;
        if (value != null && !value.equals(this.lastValue)) {
            Object previous = this.lastValue;
            this.lastValue = value;
            onItemChanged(previous);
        }
    }

    /** Listeners told of the text typed so far; the event's command is the text. */
    public void addFilterListener(ActionListener listener)
    {
        this.filterListeners.add(listener);
    }

    /** The name shown in the tooltip and while nothing is chosen ("Szám"). */
    public void setTitle(String title)
    {
        this.title = title == null ? "" : title;
        setToolTipText(this.title);
        if (getItemCount() == 0) {
            setValue(null);
        }
    }

    /** The leading entry that means no choice ("bármelyik"). */
    public void setAnyLabel(String anyLabel)
    {
        this.anyLabel = anyLabel;
        DefaultComboBoxModel<Object> model = (DefaultComboBoxModel<Object>) getModel();
        if (anyLabel != null && model.getIndexOf(anyLabel) < 0) {
            adjust(() -> model.insertElementAt(anyLabel, 0));
        }
    }

    /** The chosen value as text; empty when nothing or the title is shown. */
    public String getValue()
    {
        Object value = isEditable() ? getEditor().getItem() : getSelectedItem();
        String text = value == null ? "" : value.toString().trim();
        return text.equals(this.title) ? "" : text;
    }

    /** True when the chosen value is a listed label rather than a number. */
    public boolean isLabelSelected()
    {
        String value = getValue();
        return !value.isEmpty() && !value.matches("[0-9]+") && !value.equals(this.anyLabel)
                && ((DefaultComboBoxModel<Object>) getModel()).getIndexOf(value) >= 0;
    }

    /** True while the user types in the editor. */
    public boolean isEditing()
    {
        return this.editing;
    }

    /** Empties the list and the choice. */
    public void reset()
    {
        adjust(() -> {
            removeAllItems();
            getEditor().setItem(this.title);
        });
        this.lastValue = null;
        this.automatic = false;
    }

    /** Fills the list (after the "any" entry when one is set). */
    public void setItems(List<String> items)
    {
        adjust(() -> {
            Object shown = getEditor().getItem();
            removeAllItems();
            if (this.anyLabel != null) {
                addItem(this.anyLabel);
            }
            for (String item : items) {
                addItem(item);
            }
            getEditor().setItem(shown);
        });
    }

    /** Chooses a listed value (a result's only value); the listeners are not told, as the user chose nothing. */
    public void selectValue(String value)
    {
        adjust(() -> setSelectedItem(value));
        this.lastValue = value;
        this.automatic = true;
    }

    /** True while the value shown is a result's only value, not one chosen. */
    public boolean isAutomatic()
    {
        return this.automatic;
    }

    /** Shows a value without telling the listeners; null shows the title. */
    public void setValue(String value)
    {
        adjust(() -> {
            if (value == null) {
                getEditor().setItem(this.title);
            } else {
                setSelectedItem(value);
                getEditor().setItem(value);
            }
        });
        this.lastValue = value;
        this.automatic = false;
        onValue(value);
    }

    /** Takes the list, title and choice of another box. */
    public void copyFrom(NotifyingComponent source)
    {
        this.title = source.title;
        this.anyLabel = source.anyLabel;
        List<String> items = new ArrayList<>();
        for (int i = 0; i < source.getItemCount(); i++) {
            Object item = source.getItemAt(i);
            if (item != null && !item.equals(source.anyLabel)) {
                items.add(item.toString());
            }
        }
        setItems(items);
        setValue(source.getValue().isEmpty() ? null : source.getValue());
        setEnabled(source.isEnabled());
    }

    private void adjust(Runnable change)
    {
        boolean old = this.adjusting;
        this.adjusting = true;
        try {
            change.run();
        } finally {
            this.adjusting = old;
        }
    }
}
