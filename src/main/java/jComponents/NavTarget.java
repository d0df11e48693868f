package jComponents;

/** Where a move in a result list goes: the next or previous title, the current item, one up or one down. */
enum NavTarget
{
    NextTitle, PrevTitle, Actual, Prev, Next
}
