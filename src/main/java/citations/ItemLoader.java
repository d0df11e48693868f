package citations;

import base.Context;

/**
 * A thread that loads parts of a document (its pictures) after the document itself, for its owner:
 * it loads them (doLoad) when the owner's cache holds the document (canLoad), else it is done at once.
 */
abstract class ItemLoader extends Thread
{
    protected final Owner owner;

    protected ItemLoader(Context context, Owner owner)
    {
        this.owner = owner;
        setDaemon(true);
    }

    /** The parts are no longer wanted: the owner's window closed, or another loader took over (interrupt). */
    protected final boolean isStopped()
    {
        return owner.isCancelled() || isInterrupted();
    }

    @Override
    public final void run()
    {
        if (canLoad()) {
            doLoad();
        } else {
            owner.setFinished(true);
        }
    }

    protected abstract void doLoad();

    protected abstract boolean canLoad();
}
