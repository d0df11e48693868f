package files.types;

/** Kinds of files the client keeps in its data folder, with their file name extensions. */
public enum FileType
{
    /** The namespace rules (dictionary) of an XML form, fetched by hash. */
    FORM_RULES("dict");

    private final String extension;

    FileType(String extension)
    {
        this.extension = extension;
    }

    public String getExtension()
    {
        return this.extension;
    }
}
