package ui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The save dialog of the document window: it opens in the folder saved to last (the user's home
 * folder when that is not set or no longer exists). Overwriting and writability are checked by the
 * callers, which reopen the dialog when the answer is no.
 */
public class SaveFileChooser extends JFileChooser
{
    private static final long serialVersionUID = 1L;

    public SaveFileChooser(String directory)
    {
        this(directory == null ? null : new File(directory));
    }

    public SaveFileChooser(File directory)
    {
        super(directory != null && directory.isDirectory() ? directory : new File(System.getProperty("user.home")));
        setDialogType(SAVE_DIALOG);
    }
}
