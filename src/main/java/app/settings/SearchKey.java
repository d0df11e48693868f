package app.settings;

/**
 * A code with its name, as a filter list shows it. Two keys are equal when their codes are equal,
 * so a key built from a code list matches the one a list holds.
 */
public final class SearchKey extends IdOption
{
    public SearchKey(int code, String name)
    {
        super(Integer.valueOf(code), name);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof SearchKey && getId().equals(((SearchKey) other).getId());
    }

    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }
}
