package ui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file chooser that opens in the given folder (the last folder the user saved to), or in the
 * user's home folder when that folder is not set or no longer exists.
 */
public class DirFileChooser extends JFileChooser
{
    private static final long serialVersionUID = 1L;

    public DirFileChooser(String dir)
    {
        super(startFolder(dir));
    }

    static File startFolder(String dir)
    {
        if (dir != null && !dir.trim().isEmpty()) {
            File f = new File(dir);
            if (f.isDirectory()) {
                return f;
            }
        }
        return new File(System.getProperty("user.home"));
    }
}
