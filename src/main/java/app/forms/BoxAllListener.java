package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The paragraph box "all terms in one paragraph": remembers the choice (unticking it also
 * unticks "words in one paragraph") and refines without letting the boxes be reset.
 */
final class BoxAllListener implements ActionListener {
    private final SearchFrame owner;

    BoxAllListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.boxAllState = owner.boxAllCheck.isSelected();
        if (!owner.boxAllCheck.isSelected()) {
            owner.boxWordsState = false;
        }
        if (owner.currentCriteria == null) {
            return;
        }
        owner.startSearch(owner.buildQuery(SearchAction.RefineWithoutAllInOneParagraphChange),
                SearchAction.RefineWithoutAllInOneParagraphChange);
    }
}
