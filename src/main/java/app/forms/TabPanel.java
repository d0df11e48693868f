package app.forms;

import javax.swing.JComboBox;

/** Rows of tab groups, one row per entry of the selector; nothing in the program builds one yet. */
final class TabPanel
{
    final JComboBox selector = new JComboBox();
    TabPanelGroup[][] groups = new TabPanelGroup[0][];

    /** Marks the button chosen in the group of the row the selector shows. */
    void select(int group, int button)
    {
        TabPanelGroup buttons = groups[selector.getSelectedIndex()][group];
        for (int j = 0; j < buttons.getButtonCount(); j++) {
            buttons.getButton(j).setSelected(j == button);
        }
    }
}
