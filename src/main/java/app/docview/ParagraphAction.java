package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import app.settings.AppSettings;

/**
 * Ctrl+Shift+A (Cmd+Shift+A on a Mac) anywhere in the editor's window: the paragraph alignment
 * steps on, left, centre, right, justified, like a press of the next alignment button.
 */
final class ParagraphAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    static final String NAME = "nextAlignment";

    private final RtfEditor editor;

    ParagraphAction(RtfEditor editor)
    {
        super("Igaz\u00edt\u00e1s");
        this.editor = editor;
        JComponent root = editor.frame.getRootPane();
        root.getActionMap().put(NAME, this);
        root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_A,
            (AppSettings.isMac ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK) | InputEvent.SHIFT_DOWN_MASK), NAME);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        switch ((this.editor.currentAlignment() + 1) % 4) {
            case 0:
                this.editor.alignLeftButton.setSelected(true);
                break;
            case 1:
                this.editor.alignCenterButton.setSelected(true);
                break;
            case 2:
                this.editor.alignRightButton.setSelected(true);
                break;
            default:
                this.editor.alignJustifyButton.setSelected(true);
                break;
        }
        this.editor.applyAlignment();
    }
}
