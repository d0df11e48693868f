package citations;

/** How an item stands when two time states are compared. */
public enum DiffState
{
    UNCHANGED, DELETED, INSERTED, EXTERNAL_DATA
}
