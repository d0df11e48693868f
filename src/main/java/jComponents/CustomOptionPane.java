package jComponents;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;

/** An option pane whose dialog takes the window decoration style it is given (see OptionDialog). */
class CustomOptionPane extends JOptionPane
{
    CustomOptionPane(Object message, int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
    {
        super(message, messageType, optionType, icon, options, initialValue);
    }

    /** The decoration style of a dialog of the given message type. */
    static int resolveType(int messageType)
    {
        switch (messageType) {
            case ERROR_MESSAGE:
                return JRootPane.ERROR_DIALOG;
            case QUESTION_MESSAGE:
                return JRootPane.QUESTION_DIALOG;
            case WARNING_MESSAGE:
                return JRootPane.WARNING_DIALOG;
            case INFORMATION_MESSAGE:
                return JRootPane.INFORMATION_DIALOG;
            default:
                return JRootPane.PLAIN_DIALOG;
        }
    }

    /** The modal dialog around this pane; where the look and feel decorates windows, it gets the style. */
    JDialog createDialog(Component parent, String title, int style)
    {
        JDialog dialog = createDialog(parent, title);
        if (dialog.isUndecorated()) {
            dialog.getRootPane().setWindowDecorationStyle(style);
        }
        return dialog;
    }
}
