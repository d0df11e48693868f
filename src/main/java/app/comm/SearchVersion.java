package app.comm;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum SearchVersion
{
    V1, V2, V3, V4, V5, V6, V7, V8
}
