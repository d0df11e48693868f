package app.forms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The query bar under the search line: an optional prefix ("Adó / Illeték:" for a search scoped
 * to a tree node), a chip per stored term in the order of the term rows, and on the right the
 * exact-words box, the paragraph boxes and the law-order box. removeAll takes away the chips only.
 */
final class QueryBar extends JPanel {
    private final SearchFrame owner;
    private final JPanel chipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    private final JLabel prefixLabel = new JLabel();

    QueryBar(SearchFrame owner, JCheckBox exactWords, JPanel paragraphPanel, JCheckBox lawOrder) {
        super(new BorderLayout());
        this.owner = owner;
        JPanel options = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        options.add(exactWords);
        options.add(paragraphPanel);
        options.add(lawOrder);
        this.prefixLabel.setVisible(false);
        this.chipPanel.add(this.prefixLabel);
        super.addImpl(this.chipPanel, BorderLayout.CENTER, -1);
        super.addImpl(options, BorderLayout.EAST, -1);
    }

    void setPrefix(String prefix) {
        this.prefixLabel.setText(prefix);
        this.prefixLabel.setVisible(prefix != null && !prefix.isEmpty());
    }

    void addChip(JComponent chip) {
        this.chipPanel.add(chip);
        this.chipPanel.revalidate();
    }

    /** Puts the chip at the position of its row (the prefix stays first). */
    void insertChip(JComponent chip, int index) {
        int position = Math.min(index + 1, this.chipPanel.getComponentCount());
        this.chipPanel.add(chip, position);
        this.chipPanel.revalidate();
    }

    /** Removes the chips; the prefix and the boxes stay. */
    @Override
    public void removeAll() {
        for (Component component : this.chipPanel.getComponents()) {
            if (component != this.prefixLabel) {
                this.chipPanel.remove(component);
            }
        }
        this.chipPanel.revalidate();
        this.chipPanel.repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component component : this.chipPanel.getComponents()) {
            component.setEnabled(enabled);
        }
    }
}
