package base;

/**
 * A document record as the time states and the hit sorters see it. base.Document is the record
 * that implements it.
 */
public interface Reference
{
    String getTitle();

    long computeSortKey();

    short getPubYear();

    long getStamp();
}
