package core.timing;

import app.settings.IdOption;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Allows at most limit units (copied paragraphs, printed pages) within a sliding time window. Each
 * use is recorded with its time and size; uses older than the window no longer count.
 */
public class RateLimiter
{
    private final int limit;
    private final long windowMillis;
    private final Deque<long[]> uses = new ArrayDeque<>();

    public RateLimiter(int limit, long windowMillis)
    {
        this.limit = limit;
        this.windowMillis = windowMillis;
    }

    public int getLimit()
    {
        return limit;
    }

    public long getWindowMillis()
    {
        return windowMillis;
    }

    private void expire(long now)
    {
        while (!uses.isEmpty() && uses.peekFirst()[0] <= now - windowMillis) {
            uses.removeFirst();
        }
    }

    /** How many units may still be used at this time. */
    public synchronized int getRemaining(long now)
    {
        expire(now);
        int used = 0;
        for (long[] u : uses) {
            used += (int) u[1];
        }
        return Math.max(0, limit - used);
    }

    /** Records a use of count units at this time. */
    public synchronized void record(long now, int count)
    {
        expire(now);
        if (count > 0) {
            uses.addLast(new long[] { now, count });
        }
    }

    /** The oldest use still in the window: (time as Long, count as Integer), or null. */
    public synchronized IdOption getOldest()
    {
        long[] u = uses.peekFirst();
        return u == null ? null : new IdOption(Long.valueOf(u[0]), Integer.valueOf((int) u[1]));
    }
}
