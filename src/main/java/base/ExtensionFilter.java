package base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one of its extensions, e.g.
 * new ExtensionFilter("fsd", "Iratminták").
 */
public class ExtensionFilter extends FileFilter
{
    private final List<String> extensions = new ArrayList<>();
    private String description = "";

    public ExtensionFilter()
    {
    }

    public ExtensionFilter(String extension, String description)
    {
        setExtension(extension);
        this.description = description;
    }

    /** Makes the extension (without the dot) the filter's only one. */
    public void setExtension(String extension)
    {
        this.extensions.clear();
        addExtension(extension);
    }

    public void addExtension(String extension)
    {
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        this.extensions.add(ext.toLowerCase(Locale.ROOT));
    }

    /** The first extension, without the dot, or "". */
    public String getExtension()
    {
        return this.extensions.isEmpty() ? "" : this.extensions.get(0);
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public boolean accept(File f)
    {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String ext : this.extensions) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription()
    {
        StringBuilder sb = new StringBuilder(this.description).append(" (");
        for (int i = 0; i < this.extensions.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append("*.").append(this.extensions.get(i));
        }
        return sb.append(')').toString();
    }
}
