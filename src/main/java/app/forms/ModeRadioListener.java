package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The order radios "Alapértelmezett" / "Jogi hierarchia": set the law order box the same way and search again. */
final class ModeRadioListener implements ActionListener {
    private final SearchFrame owner;

    ModeRadioListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.lawOrderCheck.setSelected(owner.hierarchyRadio.isSelected());
        owner.lawOrderCheck.setBackground(null);
        ResultsRefreshListener.rerun(owner);
    }
}
