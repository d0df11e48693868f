package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Kijelölés a BAL egérgomb 1 kattintására": the single-click selection mode. */
final class LeftClickSelectListener implements ActionListener
{
    private final DocumentFrame frame;

    LeftClickSelectListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.setClickSelect(((javax.swing.AbstractButton) e.getSource()).isSelected());
    }
}
