package n;

/** One saved or opened form file of the form history: its folder, file name and last use. */
public final class FormEntry
{
    private final String directory;
    private final String fileName;
    private long timestamp;

    /**
     * @param directory the folder, ending with a path separator
     * @param fileName the file's name
     * @param timestamp when the file was last saved or opened (milliseconds)
     */
    public FormEntry(String directory, String fileName, long timestamp)
    {
        this.directory = directory;
        this.fileName = fileName;
        this.timestamp = timestamp;
    }

    public String getDirectory()
    {
        return this.directory;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    boolean matches(String dir, String file)
    {
        return this.directory.equals(dir) && this.fileName.equals(file);
    }
}
