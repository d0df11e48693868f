package favorites;

/** A folder of the user's favourites; the user object of a folder node. */
public class Folder
{
    private String name;

    public Folder(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
