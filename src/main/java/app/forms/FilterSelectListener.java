package app.forms;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.settings.Strings;

/**
 * Typing in the "Szám" box: a text that is neither empty, a number, nor a listed value is marked
 * pink, as it would not filter anything.
 */
final class FilterSelectListener implements ActionListener {
    private final SearchFrame owner;

    FilterSelectListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = e.getActionCommand() == null ? "" : e.getActionCommand().trim();
        boolean listed = false;
        for (int i = 0; i < owner.modeSelect.getItemCount(); i++) {
            if (text.equals(String.valueOf(owner.modeSelect.getItemAt(i)))) {
                listed = true;
                break;
            }
        }
        boolean valid = Strings.isEmpty(text) || Strings.isNumeric(text) || listed;
        owner.modeSelect.getEditor().getEditorComponent().setBackground(valid ? Color.WHITE : Color.PINK);
    }
}
