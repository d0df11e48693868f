package store;

/** An order of the favourites list; documents are ordered within each folder, folders by name. */
public enum SortOption
{
    TITLE_ASC("Cím szerint (A-Z)"),
    TITLE_DESC("Cím szerint (Z-A)"),
    NEWEST_FIRST("Hozzáadás ideje szerint (legújabb elöl)"),
    OLDEST_FIRST("Hozzáadás ideje szerint (legrégebbi elöl)");

    private final String label;

    SortOption(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return this.label;
    }

    /** Whether the order goes by the time a document was added (else by its title). */
    public boolean isByTime()
    {
        return this == NEWEST_FIRST || this == OLDEST_FIRST;
    }

    /** Whether the order runs backwards (Z-A, newest first). */
    public boolean isDescending()
    {
        return this == TITLE_DESC || this == NEWEST_FIRST;
    }

    /** The option with this label or name; the first one when none has it. */
    public static SortOption fromLabel(String label)
    {
        for (SortOption o : values()) {
            if (o.label.equals(label) || o.name().equals(label)) {
                return o;
            }
        }
        return TITLE_ASC;
    }

    @Override
    public String toString()
    {
        return this.label;
    }
}
