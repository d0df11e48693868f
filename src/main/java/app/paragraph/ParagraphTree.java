package app.paragraph;

import app.settings.TreeNode;
import base.ContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The rows of a document nested under their headings, once for every day on which rows come into
 * force: getLevels() maps that day (a day code, see RangeMath) to the tree of the rows in force on
 * it (LevelIndex), in day order.
 */
public class ParagraphTree
{
    private final Map levels = new TreeMap();

    private ParagraphTree(List rows)
    {
        for (Object o : rows)
        {
            Short day = Short.valueOf(((ContentItem) o).getFrom());
            if (!levels.containsKey(day))
                levels.put(day, build(rows, day.shortValue()));
        }
    }

    /** The trees of the given rows (in text order). */
    public static ParagraphTree fromRows(List rows)
    {
        return new ParagraphTree(rows);
    }

    /**
     * The trees of the rows of a document from the heading at "startIndex" through the end of the
     * heading at "endIndex" (or of the start heading, if no end is given), taking the headings'
     * extent from the rows in force on "day". The document id does not change the trees.
     */
    public static ParagraphTree forRowRange(int documentId, Vector nodes, int startIndex, Integer endIndex, short day)
    {
        int last = endIndex == null ? startIndex : Math.max(startIndex, endIndex.intValue());
        int depth = RowTypes.depthOf((ContentItem) nodes.get(last));
        int end = last + 1;
        for (; end < nodes.size(); end++)
        {
            ContentItem item = (ContentItem) nodes.get(end);
            if (RowTypes.isInSection(item, day, false) && RowTypes.depthOf(item) <= depth)
                break;
        }
        return new ParagraphTree(new ArrayList(nodes.subList(startIndex, end)));
    }

    public Map getLevels()
    {
        return levels;
    }

    private static LevelIndex build(List rows, short day)
    {
        LevelIndex index = new LevelIndex();
        TreeNode parent = index.getRoot();
        for (Object o : rows)
        {
            ContentItem item = (ContentItem) o;
            if (!RowTypes.isInSection(item, day, false) || RowTypes.isExcluded(item, false))
                continue;
            int depth = RowTypes.depthOf(item);
            while (parent.getValue() != null && RowTypes.depthOf((ContentItem) parent.getValue()) >= depth)
                parent = parent.getParent();
            TreeNode node = new TreeNode(parent, item);
            index.put(item, node);
            if (RowTypes.isContainerType(item.getType()))
                parent = node;
        }
        return index;
    }
}
