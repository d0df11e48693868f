package data.codes;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Supplier;

/**
 * A fixed list whose items are asked from the server on first use (the code lists are not
 * known before the program has connected). An empty answer is asked again next time.
 */
final class LazyList<T> extends AbstractList<T>
{
    private final Supplier<List<T>> source;
    private List<T> items;

    LazyList(Supplier<List<T>> source)
    {
        this.source = source;
    }

    private synchronized List<T> items()
    {
        if (this.items == null || this.items.isEmpty()) {
            this.items = this.source.get();
        }
        return this.items;
    }

    @Override
    public T get(int index)
    {
        return items().get(index);
    }

    @Override
    public int size()
    {
        return items().size();
    }
}
