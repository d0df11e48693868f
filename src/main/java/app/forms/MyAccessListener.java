package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Csak a hozzáférésem": marks the box and searches again through the refresh listener. */
final class MyAccessListener implements ActionListener {
    private final SearchFrame owner;
    private final ResultsRefreshListener refreshListener;

    MyAccessListener(SearchFrame owner, ResultsRefreshListener refreshListener) {
        this.owner = owner;
        this.refreshListener = refreshListener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ResultFrame.updateCheckBoxStyle(owner.myAccessCheck);
        refreshListener.actionPerformed(e);
    }
}
