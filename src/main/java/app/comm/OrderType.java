package app.comm;

/** The order of a result list: by the default order, or by legal hierarchy without sub-lists. */
public enum OrderType
{
    GORDER, GORDER_WITHOUT_SUBLISTS
}
