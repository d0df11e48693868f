package app.forms;

import javax.swing.AbstractButton;

/** A group of tab buttons in a row of its owner; ButtonPressListener and PressSelectListener select through the owner. */
final class TabPanelGroup
{
    final TabPanel owner;
    private final AbstractButton[] buttons;

    TabPanelGroup(TabPanel owner, AbstractButton... buttons)
    {
        this.owner = owner;
        this.buttons = buttons;
    }

    int getButtonCount()
    {
        return buttons.length;
    }

    AbstractButton getButton(int index)
    {
        return buttons[index];
    }
}
