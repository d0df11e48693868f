package jComponents;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** One search of the result rows of a document: a check box (show its hits), the title and the hit count. */
public class RowPanel extends JPanel
{
    private final JCheckBox checkBox = new JCheckBox();
    private final Object record;
    private final JLabel countLabel = new JLabel();

    public RowPanel(Object record, String title, Integer count)
    {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        this.record = record;
        checkBox.setSelected(true);
        checkBox.setOpaque(false);
        setOpaque(false);
        add(checkBox);
        add(new JLabel(title == null ? String.valueOf(record) : title));
        setCount(count);
        add(countLabel);
    }

    public JCheckBox getCheckBox()
    {
        return checkBox;
    }

    public Object getRecord()
    {
        return record;
    }

    public void setCount(Integer count)
    {
        countLabel.setText(count == null ? "" : "(" + count + " találat)");
    }
}
