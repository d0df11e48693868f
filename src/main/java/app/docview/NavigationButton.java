package app.docview;

import jComponents.ToolTipToggleButton;

/** The toolbar toggle that shows or folds away the table of contents beside the text. */
final class NavigationButton extends ToolTipToggleButton
{
    NavigationButton(DocumentFrame frame)
    {
        super(new icons.ImageLoader("bt301.png"));
        setSelected(true);
        setToolTipText("Tartalomjegyzék ki/be");
        addActionListener(e -> frame.setSplitVisible(isSelected()));
    }
}
