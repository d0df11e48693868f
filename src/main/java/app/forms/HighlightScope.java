package app.forms;

/** Where a search looks: in the whole text (and titles) or in titles only. */
public enum HighlightScope
{
    ALL("Teljes szövegben"), TITLE("Csak címben");

    private final String label;

    HighlightScope(String label)
    {
        this.label = label;
    }

    /** The text the scope lists show. */
    public String getLabel()
    {
        return this.label;
    }
}
