package app.comm;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import app.paragraph.ParagraphTree;
import app.paragraph.RowTypes;
import app.paragraph.LevelIndex;
import app.settings.TreeNode;
import base.ContentItem;

/**
 * Collects the nodes of the paragraph tree that belong to a given range.
 * 
 */
public class ResultBuilder {
	/**
	 * Case sensitivity of the match.
	 */
	private boolean caseSensitive;
	/**
	 * Whole word match.
	 */
	private boolean wholeWord;
	/**
	 * Cache.
	 */
	private Map cache;

	/**
	 * Constructor.
	 * 
	 * @param caseSensitive
	 *          case sensitive or not
	 * @param wholeWord
	 *          whole word match or partial
	 */
	public ResultBuilder(final boolean caseSensitive, final boolean wholeWord) {
		super();
		this.caseSensitive = caseSensitive;
		this.wholeWord = wholeWord;
	}

	/**
	 * Always returns null; the cache field is not used.
	 */
	private Map getCache() {
		return null;
	}

	/**
	 * Creates a new table.
	 */
	public static Map createTable() {
		// Every call returns a new, empty Hashtable, and nothing is kept by this class.
		return new Hashtable();
	}

	/**
	 * Returns the caseSensitive.
	 */
	private boolean isCaseSensitive() {
		return this.caseSensitive;
	}

	/**
	 * Sets the caseSensitive.
	 * 
	 * @param caseSensitive
	 *          The caseSensitive to set.
	 */
	private void setCaseSensitive(final boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Returns the wholeWord.
	 */
	private boolean isWholeWord() {
		return this.wholeWord;
	}

	/**
	 * Sets the wholeWord.
	 * 
	 * @param wholeWord
	 *          The wholeWord to set.
	 */
	private void setWholeWord(final boolean wholeWord) {
		this.wholeWord = wholeWord;
	}

	/**
	 * Constructor.
	 */
	public ResultBuilder() {
		// Both match options stay false.
		super();
	}

	/**
	 * Returns the rows of the given sub-range.
	 * 
	 * @param nodes
	 *          source of the collection
	 * @param documentId
	 *          the document of the rows, passed on to the paragraph tree
	 * @param startUnit
	 *          id of the node where the range starts
	 * @param endUnit
	 *          optional id of the node where the range ends
	 * @param startSectionId
	 *          start section of the collector range
	 * @param endSectionId
	 *          end section of the collector range
	 * @param flag
	 *          passed on to the leaf lookup; no leaf is returned if null
	 * @return list of copied rows
	 */
	public static List buildResults(final Vector nodes, final int documentId, final short startUnit, final Short endUnit,
	    short startSectionId, short endSectionId, final Boolean flag) {
		// A startUnit of 1 returns an empty list at once, before any lookup.
		if (startUnit == 1) {
			return Collections.emptyList();
		}

		// find the span first
		final Integer startIndex = indexOfSection(nodes, startUnit);
		if (startIndex == null) {
			return Collections.emptyList();
		}

		// The end node is optional. A null or unknown endUnit leaves endIndex null, which skips the
		// end clamp and the fallback search.
		final Integer endIndex = endUnit == null ? null : indexOfSection(nodes, endUnit.shortValue());

		// adjust range
		if (endIndex != null) {
			// clamp the range to the bounds of the end node
			final ContentItem endNode = (ContentItem) nodes.get(endIndex);
			// The end node bounds are applied first and the start node bounds afterwards, so the
			// start node wins. Example: start node 3..8, end node 5..10, requested 1..12. The end
			// clamp gives 5..10 and the start clamp gives 5..8.
			if (startSectionId < endNode.getFirstSection()) {
				startSectionId = endNode.getFirstSection();
			} else if (startSectionId > endNode.getLastSection()) {
				startSectionId = endNode.getLastSection();
			}
			if (endSectionId < endNode.getFirstSection()) {
				endSectionId = endNode.getFirstSection();
			} else if (endSectionId > endNode.getLastSection()) {
				endSectionId = endNode.getLastSection();
			}
		}
		final ContentItem first = (ContentItem) nodes.get(startIndex);

		// clamp the range to the bounds of the start node
		if (startSectionId < first.getFirstSection()) {
			startSectionId = first.getFirstSection();
		} else if (startSectionId > first.getLastSection()) {
			startSectionId = first.getLastSection();
		}
		if (endSectionId < first.getFirstSection()) {
			endSectionId = first.getFirstSection();
		} else if (endSectionId > first.getLastSection()) {
			endSectionId = first.getLastSection();
		}

		// check if the item is a leaf
		if (RowTypes.isLeafType(first.getType(), true)) {
			final List list = new LinkedList();
			ContentItem leaf;
			if (flag != null && (leaf = (ContentItem) FilingEntry.selectEntries(nodes, startSectionId, endSectionId, flag.booleanValue()).get(nodes.get(startIndex))) != null) {
				list.add(copyToken(leaf));
			}
			return list;
		}

		// find the first items
		final Integer lastIndex = findPreviousIndex(nodes, startIndex, startSectionId);
		if (lastIndex == null) {
			return Collections.emptyList();
		}
		// This returns null when endIndex is null.
		Integer fallbackIndex = findPreviousIndex(nodes, endIndex, startSectionId);
		// make sure that the first matches would be the same type
		final ContentItem lastNode = (ContentItem) nodes.get(lastIndex);
		ContentItem fallbackLastNode = fallbackIndex == null ? null : (ContentItem) nodes.get(fallbackIndex.intValue());
		// A fallback node of a different type from the start container is dropped, so both ends
		// are looked up on the same kind of node.
		if ((fallbackLastNode != null) && (lastNode.getType() != fallbackLastNode.getType())) {
			fallbackIndex = null;
			fallbackLastNode = null;
		}

		// collect the items in the required level
		final ParagraphTree tree = ParagraphTree.forRowRange(documentId, nodes, lastIndex.intValue(), fallbackIndex, startSectionId);
		List rows = collectMatches(tree, endSectionId, Integer.valueOf(lastNode.getId()),
		    fallbackLastNode == null ? null : Integer.valueOf(fallbackLastNode.getId()));
		// With a fallback, a null result or more than 12 rows triggers a retry that uses the start
		// node alone.
		if ((fallbackLastNode != null) && ((rows == null) || (rows.size() > 0xC))) {
			rows = collectMatches(tree, endSectionId, Integer.valueOf(lastNode.getId()), null);
		}
		if (rows == null) {
			return Collections.emptyList();
		}

		final List found = new LinkedList();
		// start with the ancestors of the first match
		TreeNode parent = (TreeNode) rows.get(0);
		// Each ancestor is inserted at index 0 while walking up, so the root ends up first. A type
		// 39 first child, retyped to 74, goes at index 1, directly after its ancestor.
		for (parent = parent.getParent(); parent != null; parent = parent.getParent()) {
			if (parent.getValue() != null) {
				// insert ancestor as first
				found.add(0, copyToken((ContentItem) parent.getValue()));
				// insert a copy of a type 39 first child retyped to 74 after it
				ContentItem secondNode;
				if ((secondNode = (ContentItem) ((TreeNode) parent.getChildren().get(0)).getValue()) != null && secondNode.getType() == RowTypes.PLAIN_TEXT) {
					secondNode = copyToken(secondNode);
					secondNode.setType(RowTypes.CLOSING);
					found.add(1, secondNode);
				}
			}
		}
		// close the ancestors with an empty node unless already closed
		if (!found.isEmpty() && ((ContentItem) found.get(found.size() - 1)).getType() != RowTypes.CLOSING
		    && (found.size() != 1 || !((ContentItem) found.get(0)).isTerminal())) {
			found.add(new ContentItem());
		}

		// collect items
		for (final Iterator i = rows.iterator(); i.hasNext();) {
			final TreeNode node = (TreeNode) i.next();
			found.add(copyToken((ContentItem) node.getValue()));
			for (final Iterator i2 = node.getFollowingNodes().iterator(); i2.hasNext();) {
				final TreeNode following = (TreeNode) i2.next();
				found.add(copyToken((ContentItem) following.getValue()));
			}
		}
		parent = (TreeNode) rows.get(rows.size() - 1);

		ContentItem followingToken;
		// A trailing token from a later sibling is added only when the last row has no trailing
		// token of its own.
		if (findTrailingToken(parent) == null && (followingToken = findFollowingNode(parent)) != null) {
			found.add(copyToken(followingToken));
		}
		return found;
	}

	/**
	 * The rows a link points at in a document that is not stored here: unit "unit" through the
	 * paragraph of unit "endUnit" (if any) of the time state in force from "startDate", asked of the
	 * data service. The source and the other two arguments of the local form (buildResults) are not
	 * needed for it.
	 */
	public static List fetchParagraphs(final Object source, final int documentId, final short unit, final Short endUnit,
	    final short startDate, final short endDate, final Boolean extended) {
		return app.paragraph.LinkTargets.fetch(documentId, unit, endUnit, startDate);
	}

	/**
	 * Returns the rows of the deepest suitable level in the given sub-tree.
	 * 
	 * @param tree
	 *          sub range of the paragraph tree
	 * @param level
	 *          highest level to use once a match was found
	 * @param startId
	 *          id of the row where the collection starts
	 * @param endId
	 *          id of the row where it ends, or null
	 * @return list
	 */
	public static List collectMatches(final ParagraphTree tree, final short level, final Integer startId,
	    final Integer endId) {
		List found = null;
		// Every level key is above Short.MIN_VALUE.
		short foundLevel = Short.MIN_VALUE;
		for (final Iterator i = tree.getLevels().entrySet().iterator(); i.hasNext();) {
			final Entry levelEntry = (Entry) i.next();
			// The first match is accepted at any level. Later levels replace it only with a larger
			// key that does not exceed level. Example: keys visited as 2, 5, 9 with level 6 give
			// 5, and 9 is skipped.
			if (found != null && (((Short) levelEntry.getKey()).shortValue() > level || ((Short) levelEntry.getKey()).shortValue() <= foundLevel)) {
				continue;
			}
			TreeNode startNode, endNode;
			// Nodes whose leaves are all empty or hidden never count as a match.
			if ((startNode = ((LevelIndex) levelEntry.getValue()).getNode(startId)) == null || allLeavesEmpty(startNode)) {
				continue;
			}
			if (endId == null) {
				foundLevel = ((Short) levelEntry.getKey()).shortValue();
				found = new LinkedList();
				found.add(startNode);
			} else {
				// both ends must be siblings on this level
				if ((endNode = ((LevelIndex) levelEntry.getValue()).getNode(endId)) == null || allLeavesEmpty(endNode)) {
					continue;
				}
				final int rightEnd;
				// The end node must be a child of the same parent as the start node, or this level
				// is skipped.
				if ((rightEnd = startNode.getParent().getChildren().indexOf(endNode)) == -1) {
					continue;
				}
				foundLevel = ((Short) levelEntry.getKey()).shortValue();
				found = new LinkedList();
				final int leftEnd = startNode.getParent().getChildren().indexOf(startNode);
				// Takes the inclusive range of siblings between both ends, in either order.
				// Example: start at 4 and end at 2 yields children 2, 3 and 4.
				found.addAll(startNode.getParent().getChildren().subList(Math.min(leftEnd, rightEnd), Math.max(leftEnd, rightEnd) + 1));
			}
		}
		return found;
	}

	/**
	 * Returns the index of the first node with the given id.
	 * 
	 * @param nodes
	 *          content items to search
	 * @param nodeId
	 *          node id
	 */
	public static Integer indexOfSection(final Vector nodes, final short nodeId) {
		// This is a linear scan that returns null when no node has the id.
		Integer index = null;
		for (int i = 0; i < nodes.size(); i++) {
			final ContentItem node = (ContentItem) nodes.get(i);
			if (node.getId() == nodeId) {
				index = Integer.valueOf(i);
				break;
			}
		}
		return index;
	}

	/**
	 * Walks backwards from the given index and returns the index of the first container item of the section, or null if a
	 * leaf item comes first.
	 * 
	 * @param nodes
	 *          source of the collection
	 * @param startIndex
	 *          the index of the start
	 * @param startSectionId
	 *          the start section
	 * @return the index of the first item to use
	 */
	public static Integer findPreviousIndex(final Vector nodes, final Integer startIndex, final short startSectionId) {
		// Returns null for a null index or an excluded start item. Walking back, items outside the
		// section are skipped. The walk stops at the first container, returning its index, or at
		// the first leaf, returning null. Passing index 0 without either also gives null.
		Integer result;
		if (startIndex == null) {
			result = null;
		} else if (RowTypes.isExcluded((ContentItem) nodes.get(startIndex.intValue()), true)) {
			result = null;
		} else {
			result = null;
			for (int k = startIndex.intValue(); k >= 0; k--) {
				final ContentItem item = (ContentItem) nodes.get(k);
				if (!RowTypes.isInSection(item, startSectionId, false)) {
					continue;
				}
				if (RowTypes.isContainerType(item.getType())) {
					result = k;
					break;
				} else if (RowTypes.isLeafType(item.getType(), true)) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * @param node
	 *          tree node
	 * @return true if all leaves are empty or hidden
	 */
	private static boolean allLeavesEmpty(final TreeNode node) {
		// A childless node is empty when RowTypes.isEmpty holds or it is hidden. An inner node is
		// empty only if every child is, checked recursively.
		if (node.getChildren().isEmpty()) {
			if (RowTypes.isEmpty((ContentItem) node.getValue()) || ((ContentItem) node.getValue()).isHidden()) {
				return true;
			}
			return false;
		}
		for (final Iterator i = node.getChildren().iterator(); i.hasNext();) {
			final TreeNode chNode = (TreeNode) i.next();
			if (!allLeavesEmpty(chNode)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks up from the given node and returns the trailing token of the first following sibling that has one.
	 * 
	 * @param node
	 *          start node
	 * @return null if none was found before a terminal or parenthesized node or the root
	 */
	private static ContentItem findFollowingNode(final TreeNode node) {
		TreeNode last;
		// The upward walk stops at the root, at a terminal node, or at a node whose text is
		// wrapped in parentheses. At each step, the later siblings are searched in order for a
		// trailing token.
		for (last = node;; last = last.getParent()) {
			if (last.getParent() == null || ((ContentItem) last.getValue()).isTerminal()
			    || ((ContentItem) last.getValue()).getText().startsWith("(") && ((ContentItem) last.getValue()).getText().endsWith(")")) {
				break;
			}
			for (int i = last.getParent().getChildren().indexOf(last) + 1; i < last.getParent().getChildren().size(); ++i) {
				ContentItem token;
				if ((token = findTrailingToken((TreeNode) last.getParent().getChildren().get(i))) != null) {
					return token;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the innermost trailing token of a passage.
	 */
	public static ContentItem findTrailingToken(TreeNode node) {
		boolean moveLeft;

		// walk down along the last children
		while (true) {
			moveLeft = false;
			// Only a node with exactly two children, each null-valued or of type 39, can end the
			// walk at its right child. Any other node continues down its last child, and a
			// childless node ends with null.
			if ((node.getChildren().size() == 2)) {
				moveLeft = true;
				for (final Iterator i = node.getChildren().iterator(); i.hasNext();) {
					final TreeNode chNode = (TreeNode) i.next();
					if (chNode.getValue() != null && ((ContentItem) chNode.getValue()).getType() != RowTypes.PLAIN_TEXT) {
						moveLeft = false;
						break;
					}
				}
				if (moveLeft) {
					// the right node is the token unless it is quoted
					final ContentItem right;
					if ((right = (ContentItem) ((TreeNode) node.getChildren().get(node.getChildren().size() - 1)).getValue()) != null) {
						// A right child whose text is wrapped in double quotes is not taken, and
						// the walk descends into it instead.
						if (right.getText().startsWith("\"") && right.getText().endsWith("\"")) {
							moveLeft = false;
						} else {
							return right;
						}
					}
				}
			}
			if (node.getChildren().isEmpty()) {
				return null;
			}
			node = (TreeNode) node.getChildren().get(node.getChildren().size() - 1);
		}
	}

	/**
	 * Copies a content item.
	 * 
	 * @param item
	 *          item to copy
	 * @return copy with a depth of zero
	 */
	private static ContentItem copyToken(final ContentItem item) {
		final ContentItem newItem = (ContentItem) item.clone();
		// Copies returned here always have depth 0.
		newItem.setDepth((short) 0);
		return newItem;
	}
}
