package briteNor;

import citations.DateRange;

import app.paragraph.RangeMath;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Rebuilds the later box when the earlier selection changes, keeping the old later choice where it
 * still fits.
 */
final class CompareComboListener implements ActionListener {

    private CompareVersionsDialog dialog;

    CompareComboListener(CompareVersionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        JComboBox source = (JComboBox) ev.getSource();
        // Refilling the later box fires its own events. Those carry "Amivel box" and fall through
        // without action.
        if (source.getName() == null) {
            return;
        } else if (source.getName().equals("Amit box")) {
            DateRange earlier = (DateRange) dialog.earlierBox.getSelectedItem();
            // This is read before the later box is cleared so it can be restored afterwards.
            DateRange later = (DateRange) dialog.laterBox.getSelectedItem();
            dialog.laterBox.removeAllItems();
            CompareVersionsDialog.fillBox(dialog.laterBox, earlier,
                dialog.versions);
            int selectIndex = -1;

            // Ha a korábbi egyezik a későbbivel, vagy a későbbi a korábbi
            // kezdete előtt véget ér:
            // - ha a mai nap a korábbi tartományba esik, vagy a korábbi
            //   a mai nap után kezdődik, a lista első eleme lesz kiválasztva
            // - különben a mai napot tartalmazó (utolsó ilyen) elem

            if (earlier.equals(later) || later.getTo() < earlier.getFrom()) {
                short today = RangeMath.today();
                if ((earlier.getFrom() <= today
                    && earlier.getTo() >= today)
                    || earlier.getFrom() > today)
                {
                    dialog.laterBox.setSelectedIndex(0);
                    return;
                } else { // a mai napot tartalmazó elem
                    // If several states contain today, the last one wins.
                    for (int i = 0; i < dialog.laterBox.getModel().getSize(); i++) {
                        DateRange state = (DateRange) dialog.laterBox
                            .getModel()
                            .getElementAt(i);
                        if (state.getFrom() <= today
                            && state.getTo() >= today) {
                            selectIndex = i;
                        }
                    }
                }
            }
            if (selectIndex >= 0) {
                dialog.laterBox.setSelectedIndex(selectIndex);
            } else {
                // If the old later state was filtered out, this is ignored and the first item
                // stays selected, since addItem selected it on refill.
                dialog.laterBox.setSelectedItem(later);
            }
        }
    }
}
