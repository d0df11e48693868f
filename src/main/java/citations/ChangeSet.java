package citations;

import java.util.Iterator;
import java.util.List;

/** The changed items of a time state, walked one after the other; reset starts again at the first. */
public class ChangeSet implements Iterator
{
    private final List changes;
    private int index;

    public ChangeSet(List changes)
    {
        this.changes = changes;
    }

    public void reset()
    {
        index = 0;
    }

    @Override
    public boolean hasNext()
    {
        return index < changes.size();
    }

    @Override
    public Object next()
    {
        return changes.get(index++);
    }
}
