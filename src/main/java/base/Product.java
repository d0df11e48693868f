package base;

/** The product (document collection) that an open document belongs to. */
public class Product
{
    private final int id;

    public Product(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return this.id;
    }
}
