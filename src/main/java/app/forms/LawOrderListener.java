package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Sorrendezés: jogi hierarchia": sets the order radios the same way and searches again. */
final class LawOrderListener implements ActionListener {
    private final SearchFrame owner;

    LawOrderListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean lawOrder = owner.lawOrderCheck.isSelected();
        owner.hierarchyRadio.setSelected(lawOrder);
        owner.defaultOrderRadio.setSelected(!lawOrder);
        owner.lawOrderCheck.setBackground(null);
        ResultsRefreshListener.rerun(owner);
    }
}
