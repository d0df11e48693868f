/*
 * Holds a company type, a text value and an optional positive threshold, and provides static
 * helpers that pair neighbouring content rows. selectEntries keeps usable rows in order, pairs
 * each with the usable row before it and builds a ParagraphTree from those rows. It then picks the
 * level index in force at the start point and keeps only the pairs that isLinked accepts;
 * containsType19 searches up the tree for a type 19 ancestor.
 */
package app.comm;

import app.paragraph.LevelIndex;
import app.paragraph.Log;
import app.paragraph.ParagraphTree;
import app.paragraph.RowRange;
import app.paragraph.RowTypes;
import app.settings.TreeNode;
import base.ContentItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class FilingEntry {
    private String value;
    private CompanyType type;
    private Integer threshold;

    public FilingEntry(String typeCode, String value, Integer threshold) {
        // The string is looked up as a constant name such as "KFT_BEJE"; an unknown name leaves
        // type null.
        this.type = CompanyType.fromName(typeCode);
        // Null, zero or negative thresholds are stored as null, so getThreshold gives either null
        // or a positive value.
        this.threshold = ((threshold != null && threshold.intValue() > 0) ? threshold : null);
        this.value = value;
    }

    private CompanyType getType() {
        return this.type;
    }

    public final Integer getThreshold() {
        return this.threshold;
    }

    public final boolean hasValue() {
        // Also true for a null value, since "".equals(null) is false.
        return !"".equals(this.value);
    }

    public final String getValue() {
        return this.value;
    }
    
    public FilingEntry() {
    }
    
	/**
	 * Pairs each usable row with the usable row directly before it and keeps
	 * the pairs that are linked in the paragraph tree valid at the start point.
	 */
	public static Map selectEntries( Vector items, short start , short end, boolean inside)
	{
		Map linkedPairs = new HashMap();
		try {
			final RowRange range = new RowRange(start, end, inside);
            List rows = new ArrayList(100);
            // Kept in row order, so of two chained pairs the earlier one is kept.
            Map pairs = new LinkedHashMap(100);
            ContentItem previousRow = null;
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                ContentItem row = (ContentItem) it.next();
                if (RowTypes.inRange(row, start, range)) {
                    // An excluded, ignored or non-text row breaks the chain: rows A, excluded X, B
                    // give no pair. A row outside the range is skipped without breaking it: A,
                    // out-of-range Y, B give the pair A to B.
                    if (row.isExcluded() || RowTypes.isIgnored(row) || (!RowTypes.isTextType(row.getType(), true))) {
                        previousRow = null;
                    } else {
                        rows.add(row);
                        if (previousRow != null) {
                            pairs.put(previousRow, row);
                        }
                        previousRow = row;
                    }
                }
            }
            SortedMap levels = new TreeMap(ParagraphTree.fromRows(rows).getLevels());
            LevelIndex index = null;
            for (Iterator it = levels.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                // Keeps the entry with the largest key not above start, so keys 0, 5 and 9 with
                // start 7 pick 5. If every key exceeds start, index stays null and the result is
                // empty.
                if (((Short) entry.getKey()).shortValue() <= start)
                    index = (LevelIndex) entry.getValue();
                else
                    break;
            }
            if (index != null) {
                for (Iterator it = pairs.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    TreeNode from = index.getNode(Integer.valueOf(((ContentItem) entry.getKey()).getId()));
                    TreeNode to = index.getNode(Integer.valueOf(((ContentItem) entry.getValue()).getId()));
                    // A pair is dropped when either row has no node in the chosen index.
                    if (from != null && to != null) {
                    	if (isLinked(from, to))
                    if (!linkedPairs.values().contains(entry.getKey()))
                    linkedPairs.put(entry.getKey(), entry.getValue());
                    }
                }
            }

		} catch (Exception e) {
			Log.error(e);
		}
		return linkedPairs;

	}

	public static boolean isLinked(TreeNode before, TreeNode node) {
        boolean linked = false;
        if (before != null && node != null) {
            byte beforeType = ((ContentItem) before.getItem()).getType();
            byte nodeType = ((ContentItem) node.getItem()).getType();
            boolean related = (before.getParent() == node.getParent()) ||
                    (before.getChildren() != null && !before.getChildren().isEmpty() && before.getChildren().get(0) == node);
            // Type 18 links after type 3, 7 or 19 unconditionally, but after type 2 only when the
            // nodes share a parent or node is the first child of before. Equal types link unless
            // before or one of its ancestors holds type 19.
            if ((related && beforeType == 2 && nodeType == 18) ||
                    (beforeType == 3 && nodeType == 18) ||
                    (beforeType == 7 && nodeType == 18) ||
                    (beforeType == 19 && nodeType == 18) ||
                    (!containsType19(before) && beforeType == nodeType)) {
                linked = true;
            }
        }
        return linked;
    }

	 /** Tells whether the node or one of its ancestors holds an item of type 19. */
	 public static boolean containsType19(TreeNode node) {
	        while (node != null) {
	            if (node.getItem() != null && ((ContentItem) node.getItem()).getType() == 19) {
	                return true;
	            }
	            node = node.getParent();
	        }
	        return false;
	    }
}
