package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Csak hatályosak": only documents in force, and searches again. */
final class EffectiveListener implements ActionListener {
    private final SearchFrame owner;

    EffectiveListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ResultFrame.updateCheckBoxStyle(owner.effectiveOnlyCheck, true);
        ResultsRefreshListener.rerun(owner);
    }
}
