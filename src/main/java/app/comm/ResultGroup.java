package app.comm;

/**
 * The group that a ResultHolder belongs to (ResultHolder.setParent records the link; the group
 * itself keeps nothing of its holders).
 */
public class ResultGroup
{
}
