package app.paragraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The hover timer's action: shows the tip of the link the pointer rests on. */
final class ActionHandler implements ActionListener
{
    private final LinkTooltipController controller;

    ActionHandler(LinkTooltipController controller)
    {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e)
    {
        controller.showLinkTip();
    }
}
