package base;

/** The view state of one open document. */
public class Context
{
    private Product product;

    public Product getProduct()
    {
        return this.product;
    }
}
