package app.docview;

/** One item (edition) of a document in a workspace: its id and year. */
public class Item
{
    private final int id;
    private final int year;

    public Item(int id, int year)
    {
        this.id = id;
        this.year = year;
    }

    public int getId()
    {
        return this.id;
    }

    public int getYear()
    {
        return this.year;
    }
}
