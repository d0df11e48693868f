package base;

import java.util.ArrayList;

import kinds.KindTable;

/** Works out the kind of a document from its type, its page codes and its serial. */
final class KindResolver
{
    /** Returned by detailKind when nothing more specific is known. */
    static final byte UNKNOWN = 99;

    private KindResolver()
    {
    }

    static byte baseKind(short typeCode, short[] pages, int serial)
    {
        return KindTable.forType(typeCode + 128);
    }

    /** The kind of a page code whose hand-made ordering holds this serial, else UNKNOWN. */
    static byte detailKind(short typeCode, short[] pages, int serial)
    {
        if (pages != null) {
            for (short page : pages) {
                Object serials = Document.kindIndex.get(Integer.valueOf(page));
                if (serials != null && ((ArrayList)serials).contains(Integer.valueOf(serial))) {
                    return KindTable.forType(typeCode + 128);
                }
            }
        }
        return UNKNOWN;
    }
}
