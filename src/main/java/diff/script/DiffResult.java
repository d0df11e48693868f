package diff.script;

/**
 * One change between two sequences, linked to the next change of the script: the lines from
 * line0 on (deleted of them) in the first sequence were replaced by the lines from line1 on
 * (inserted of them) in the second.
 */
public class DiffResult
{
    public final int line0;
    public final int line1;
    public final int deleted;
    public final int inserted;
    public DiffResult next;

    public DiffResult(int line0, int line1, int deleted, int inserted, DiffResult next)
    {
        this.line0 = line0;
        this.line1 = line1;
        this.deleted = deleted;
        this.inserted = inserted;
        this.next = next;
    }
}
