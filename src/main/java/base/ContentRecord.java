package base;

/** The catalogue record of a document as lists of citing documents use it (app.data.DocumentRecord). */
public interface ContentRecord
{
    /** The sort key of the given field (see the implementation). */
    long sortKeyFor(int field);

    int getTypeCode();

    /** The publication codes of the document. */
    short[] getPages();
}
