package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.MutableAttributeSet;

import app.core.StyleClipboard;
import app.settings.AppSettings;
import enter.AppStart;

/**
 * The format painter, shared by all editors: Ctrl+Shift+C (Cmd on a Mac) copies the formats of
 * the selection to the style clipboard, Ctrl+Shift+V gives the copied formats to the selected
 * text of this or another editor.
 */
final class FormatAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;
    private final boolean capture;

    FormatAction(RtfEditor editor)
    {
        this(editor, true);
        new FormatAction(editor, false);
    }

    private FormatAction(RtfEditor editor, boolean capture)
    {
        super(capture ? "Form\u00e1tum m\u00e1sol\u00e1sa" : "Form\u00e1tum beilleszt\u00e9se");
        this.editor = editor;
        this.capture = capture;
        String name = capture ? "copyFormat" : "pasteFormat";
        JComponent root = editor.frame.getRootPane();
        root.getActionMap().put(name, this);
        root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
            capture ? KeyEvent.VK_C : KeyEvent.VK_V,
            (AppSettings.isMac ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK) | InputEvent.SHIFT_DOWN_MASK), name);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        int start = this.editor.textPane.getSelectionStart();
        int end = this.editor.textPane.getSelectionEnd();
        if (start == end) {
            return;
        }
        if (this.capture) {
            this.editor.captureSelectionStyle();
            AppStart.getApplication().getStyleClipboard().setText(null);
            return;
        }
        StyleClipboard clip = AppStart.getApplication().getStyleClipboard();
        this.editor.setStyleRuns(clip.getStyleRuns());
        this.editor.setCurrentAttributes(clip.getAttributes());
        MutableAttributeSet attributes = this.editor.getCurrentAttributes();
        TreeMap runs = this.editor.getStyleRuns();
        if (attributes != null) {
            this.editor.document.setCharacterAttributes(start, end - start, attributes, false);
            this.editor.document.setModified(true);
        } else if (runs != null) {
            // The copied runs are laid run by run from the selection's start, over the selection.
            this.editor.applyStyleRuns(start, end, runs, 0);
            this.editor.document.setModified(true);
        }
        this.editor.refreshToolbar(start + 1);
    }
}
