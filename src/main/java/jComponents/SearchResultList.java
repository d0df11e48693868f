/*
 * Shows search results as a Swing list in which documents, group headers, per-document hit lines
 * and load-more buttons all live in two collections: allItems holds every loaded item and
 * visibleItems holds what the model shows. addResults adds pages of documents and group headers
 * and keeps per-group loading state. expandHits puts a document's hit lines right after its item
 * through addItem and the two insert indexes, registering each line in itemInfo. activateItem and
 * handleItemToggle collapse or expand documents and groups, fetching missing hits through
 * loadHits. Opening a document merges the term maps, builds word-boundary regexes into TermGroup
 * objects and hands a HitQuery to AppStart.openDocument; subclasses supply the search, counts and
 * term maps through the abstract methods.
 */
package jComponents;

import base.Document;
import cache.Cache;
import app.comm.IdBundle;
import app.comm.LineInfo;
import app.comm.ListBuilder;
import app.comm.MatchMode;
import app.comm.QueryParser;
import app.comm.SearchCriteria;
import app.comm.SearchExpression;
import app.docview.DocumentFrame;
import enter.AppStart;
import forms.Tags;
import lookandfeel.LicenseManager;
import match.HitQuery;
import match.TermGroup;
import match.text.Highlighter;
import app.paragraph.RangeMath;
import app.settings.AppSettings;
import app.settings.IdOption;
import app.settings.PopupAction;
import app.settings.Strings;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Works directly on HitListBase state (allItems, visibleItems, groupStates, pendingGroups,
 * htmlWrap, sizeStyle), so any item insert or removal must touch both item collections in step.
 */
public abstract class SearchResultList extends HitListBase {

	/**
	 * Its thread is started in the constructor, stopped by reloadData and woken by restartSearch.
	 */
	private SearchLoader searchLoader = new SearchLoader(this);
	// Dokumentumonként a sortalálatok (kulcs: dokumentum azonosító).
	private Map resultFilters = new HashMap();
	/**
	 * Keyed by document id; each value is passed as the flow list when that document is opened.
	 */
	private Map groupMembers = new HashMap();
	// A lista dokumentum elemei (kulcs: dokumentum azonosító).
	private Map itemsById = new HashMap();
	// A sortalálat elemek adatai: a dokumentum azonosítója és a sor.
	private Map itemInfo = new HashMap();
	// Sortalálat nélküli dokumentumok azonosítói.
	private Set noHitIds = new HashSet();
	// Kibontott dokumentumok azonosítói.
	private Set expandedIds = new HashSet();
	// Éppen kibontva megjelenített dokumentumok azonosítói.
	private Set showingHitsIds = new HashSet();
	// A sortalálatokon megjelenő előugró menü.
	private JPopupMenu contextMenu = new JPopupMenu();
	/**
	 * The only entry of contextMenu, which showPopup opens only on hit lines; its action goes to
	 * OpenInNewWindowListener.
	 */
	private JMenuItem lineMenuItem = new JMenuItem("Sor másolása");
	/**
	 * The constructor makes this list the pane's viewport view; the pane width drives
	 * updateItemWidth and the pane's vertical bar is the list's scroll bar.
	 */
	JScrollPane scrollPane;
	// Behúzás nélkül megjelenített csoportok.
	private Set flatGroups = new HashSet();
	// A teljes elemlista beszúrási indexe.
	private int fullInsertIndex;
	// A látható elemek beszúrási indexe.
	private int visibleInsertIndex;
	/**
	 * In term and filter maps, the entries under group 0 apply to every group (see
	 * mergeGroupFilters); in addResults a group of 0 means "continue in defaultGroup".
	 */
	private static final byte ROOT_GROUP = 0;
	// Nincs index.
	private static final int NO_INDEX = -1;
	// Kisebb behúzás (px).
	private static final int SMALL_INDENT = 5;
	// Behúzás (px).
	private static final int INDENT = 15;
	private static int MAX_ITEMS = 200;
	// Elválasztó karakter a sortalálat szövegének mezői között.
	private static String FIELD_SEPARATOR = "\t";

	/**
	 * Highlighter fills %s with each matched part of a document title.
	 */
	private static String BOLD_FORMAT = "<font style=\"font-weight:bold;\">%s</font>";
	/**
	 * Highlighter fills %s with each matched part of a hit line.
	 */
	private static String HIGHLIGHT_FORMAT = "<font color=\"black\" style=\"background-color: yellow;\">%s</font>";

	private static final String SPACE = " ";
	/**
	 * %s receives the number of hit lines; used only when a document has 100 or more lines.
	 */
	private static final String FIRST_HITS_MESSAGE = "Ez a dokumentum első %s találata. A dokumentum címére kattintva, és a kívánt időállapotot beállítva megtalálhatja valamennyi találatot";
	/**
	 * Shown while the list is enabled; FIRST_HITS_HTML is the disabled variant without the red
	 * colour.
	 */
	private static final String FIRST_HITS_RED_HTML = "<html><div><font color=\"red\">"	+ FIRST_HITS_MESSAGE + "</font><hr></div></html>";
	private static final String FIRST_HITS_HTML = "<html><div>" + FIRST_HITS_MESSAGE + "<hr></div></html>";

	/**
	 * Slots in order: division label, validity period, highlighted or plain line text.
	 */
	private static final String ENTRY_HTML = "<html><div class=\"size\"><table><tr><td width=\"90px\"><font color=\"blue\"><b>%s</b></font></td><td><b>%s</b></td></tr></table><p>%s</p><hr></div></html>"; // címkével
	/**
	 * Slots in order: validity period, line text; used when a line has no division label.
	 */
	private static final String ENTRY_NO_LABEL_HTML = "<html><div class=\"size\"><table><tr><td><b>%s</b></td></tr></table><p>%s</p><hr></div></html>"; // címke nélkül
	/**
	 * Slots in order: running position number, title, info text; the title may carry the paragraph
	 * span from PARAGRAPH_OPEN and PARAGRAPH_CLOSE.
	 */
	private static final String PARAGRAPH_HTML = "<html><style>.paragraph {color: blue;}</style><body><div class=\"size\"><font color=\"#808080\">%s.</font>  %s %s</div></body></html>";

	private static final String PARAGRAPH_OPEN = "<span class='paragraph'>";
	private static final String PARAGRAPH_CLOSE = "</span>";

	/**
	 * NO_ARROW_ICON marks leaf items, DOWN_ARROW_ICON expanded documents or groups,
	 * RIGHT_ARROW_ICON collapsed ones.
	 */
	private static final String NO_ARROW_ICON = "no_arrow.png";
	private static final String DOWN_ARROW_ICON = "down_arrow.png";
	private static final String RIGHT_ARROW_ICON = "right_arrow.png";

	/**
	 * Called right before buildSearchRequest in both opening paths; its return value is ignored
	 * here.
	 */
	protected abstract SearchCriteria prepareSearch();

	// A dokumentumlista beállítása.
	private SearchResultList(JScrollPane scrollPane) {
		// Same as the public constructor without scroll-bar watching.
		this(scrollPane, false);
	}

	// A dokumentumlista beállítása.
	public SearchResultList(JScrollPane scrollPane, boolean dynamicWidth) {
		this.scrollPane = scrollPane;
		this.scrollPane.setViewportView(this);
		// The loader runs from construction on, before any results are added.
		searchLoader.start();
		contextMenu.add(lineMenuItem);
		// Hit-line context menu action; the listener gets this list as its target.
		lineMenuItem.addActionListener(new OpenInNewWindowListener(this));
		contextMenu.addFocusListener(new FocusHandler(this));
		if (dynamicWidth) {
			// With dynamic width, scroll bar changes are watched through ResultScrollListener.
			this.scrollPane.getVerticalScrollBar().addAdjustmentListener(new ResultScrollListener(this));
		}
	}

	// Betölti a dokumentum sortalálatait.
	protected abstract void loadHits(int id, byte past);

	// Megjeleníti a megnyitott dokumentumot.
	protected abstract void showResult(DocumentFrame frame);

	// További találatok kérése a csoportban.
	protected abstract void requestMore(Integer groupHits, byte past);

	// A találatok számának átadása.
	protected abstract void setResultCount(int resultCount);

	// A keresés megismétlése.
	protected abstract void searchAgain();

	/**
	 * In addResults, true with cached hits expands the document immediately; false gives it a
	 * right arrow.
	 */
	protected abstract boolean isAutoExpandEnabled();

	/**
	 * When false, addResults leaves document arrows as set at creation.
	 */
	protected abstract boolean isArrowVisible();

	/**
	 * False clears the document's arrow in addResults and makes activateItem ignore the document.
	 */
	protected abstract boolean isExpandable(int docId);

	/**
	 * True suppresses every load-more button.
	 */
	@Override
	protected abstract boolean isAllLoaded();

	/**
	 * Passed to buildSearchRequest as overflow and stored in each TermGroup.
	 */
	protected abstract boolean isShowAllHits();

	/**
	 * Passed to buildSearchRequest as isLimited; true opens the document without a HitQuery.
	 */
	protected abstract boolean hasMoreHits(int id);

	/**
	 * Sizes the array built by buildResultPage and marks a group complete when the position
	 * reaches it.
	 */
	@Override
	protected abstract int getTotalCount();

	/**
	 * Groups listed here make every TermGroup of that group partial.
	 */
	protected abstract Collection getFilterTerms();

	// A sortalálatok kiemeléséhez használt keresési kifejezések.
	protected abstract Map getQueryMap();

	/**
	 * Merged with getSynonymMap into the query map used when opening a document.
	 */
	protected abstract Map getFilters();

	/**
	 * Merged with getStemMap to get the terms highlighted in document titles.
	 */
	protected abstract Map getHighlightMap();

	/**
	 * Merged into both the title highlight terms and the hit-line highlight terms.
	 */
	protected abstract Map getStemMap();

	/**
	 * Its terms are added, without duplicates, to the filter terms when opening a document.
	 */
	protected abstract Map getSynonymMap();

	// Összegyűjti a lista dokumentumait a csoportok tárolási indexei szerint.
	@Override
	public final IdOption buildResultPage() {
		// Each group's documents are written from that group's GroupState start index onward, so
		// slot order follows group storage order, not visible order.
		int globalIndex = 0; // A teljes dokumentum tömbbe való elhelyezés indexe.
		int currentGroup = 0;
		Document[] documents = new Document[getTotalCount()];

		ResultItem item;
		byte group;
		Document doc;
		Map pendings = new HashMap();

		for (Iterator iter = allItems.iterator(); iter.hasNext();) {					//bejárja a találatokat és dokumentumokat
			item = (ResultItem) iter.next();
			group = item.getGroup();
			doc = item.getDocument();

			// Only the first item of a new group resets globalIndex; later items of the same group
			// continue from where the last one was written.
			if (group != currentGroup) {
				globalIndex = ((GroupState) groupStates.get(group)).getStartIndex(); //a tárolási indexet a csoport elejére állítja
				currentGroup = group;
				// A header is kept as a title-only Document under key start index + 1 (group
				// starting at 10 gives key 11); load-more buttons and hit lines are not headers.
				if (doc == null) {      									//csoportfejléc
					if (!MORE_TEXT.equals(item.getPlainText()) && !itemInfo.containsKey(item)) {
						Document header = new Document();
						header.setTitle(item.getPlainText());
						header.setGroup(group);
						pendings.put(globalIndex + 1, header);
					}
					continue;
				}
			} else {
				// Within a group, items without a document (hit lines, notes, buttons) take no
				// slot.
				if (doc == null) {
					continue;
				}
			}
			documents[globalIndex++] = doc;
		}
		// Returns the filled array plus the header documents keyed by slot.
		return new IdOption(documents, pendings);
	}

	public final Map getResultFilters() {
		return resultFilters;
	}

	public final Map getGroupMembers() {
		return groupMembers;
	}

	/**
	 * Toggles a document's hit lines like activateItem but without the isExpandable check; items
	 * without a document are opened through openSelectedItem.
	 */
	void handleItemToggle(ResultItem item) {
		Document doc = item.getDocument();

		if (doc != null) {
			int id = doc.getSerial();
			// Leaf documents and documents known to have no hits do nothing.
			if (isLeaf(item)) {
				return;
			}
			// noHitIds holds documents known to have no hit lines; they never expand.
			if (noHitIds.contains(id)) {
				return;
			}
			if (showingHitsIds.contains(id)) {
				item.setIconName(RIGHT_ARROW_ICON);

				// The hit lines sit right after the selected document, so this assumes the
				// selection is the toggled document item.
				int start = getSelectedIndex() + 1;
				int length = visibleItems.size();
				// When the document is the last visible item, only its icon changes and the id
				// stays in showingHitsIds.
				if (length > start) {
					expandedIds.add(id);
					showingHitsIds.remove(id);

					ResultItem childItem;
					List collection = new ArrayList();

					// The run of hit lines ends at the first item not in itemInfo, that is the
					// next document, header or button.
					for (int i = start; i < length; i++) {
						childItem = (ResultItem) visibleItems.get(i);
						if (!itemInfo.containsKey(childItem)) {
							break;
						}
						collection.add(childItem);
					}

					// Removal is done in a second pass so the index scan above is not disturbed.
					for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
						childItem = (ResultItem) iterator.next();
						visibleItems.removeElement(childItem);
						allItems.remove(childItem);
						itemInfo.remove(childItem);
					}
				}
				return;
			}
			if (!noHitIds.contains(id)) {
				// Cached bundles expand at once; otherwise the arrow is cleared and loadHits is
				// asked for the lines with the item's group.
				if (resultFilters.containsKey(id)) {
					expandHits(id, item, (IdBundle) resultFilters.get(Integer.valueOf(id)));
				} else {
					if (AppSettings.getFeatureEnabled()) {
						resetArrow(item);
						loadHits(id, item.getGroup());
					} else {
						Strings.showMessage(this, "Offline módban a sortalálatok lekérdezése nem lehetséges.");
					}
				}
			}
		} else {
			openSelectedItem(PopupAction.NORMAL);
		}
	}

	/**
	 * A kifejezéslisták elemeit reguláris kifejezéssé alakítja.
	 */
	private static Map toFuzzyRegexes(Map values) {
		Map result = null;
		if (values != null) {
			result = new HashMap();

			Map.Entry entry;
			List items;
			List regexes;
			for (Iterator iter = values.entrySet().iterator(); iter.hasNext();) {
				entry = (Map.Entry) iter.next();
				items = (List) entry.getValue();
				regexes = new ArrayList();
				for (Iterator iterator = items.iterator(); iterator.hasNext();) {
					regexes.add(toFuzzyRegex((String) iterator.next()));
				}
				result.put(entry.getKey(), regexes);
			}
		}
		return result;
	}

	/**
	 * Both sides get [^\s]*, so a term also matches inside longer words: "cat" gives BEGIN +
	 * "(([^\s]*\Qcat\E[^\s]*))" pattern around the quoted text + END.
	 */
	private static String toExactRegex(String phrase) {
		return buildWordRegex(phrase, false);
	}

	/**
	 * Only wildcards typed at the ends of a word widen the match, so "adó" matches the whole word
	 * only and "adó*" also matches words starting with it.
	 */
	private static String toFuzzyRegex(String phrase) {
		return buildWordRegex(phrase, true);
	}

	/**
	 * A keresőkifejezésből szóhatárokhoz illesztett reguláris kifejezést készít.
	 */
	private static String buildWordRegex(String phrase, boolean fuzzy) {
		if (Strings.isBlank(phrase)) {
			return null;
		}
		// A match must start at the line start, after one punctuation mark or the „ quote, or
		// after whitespace, and end the same way; the boundary character is part of the match.
		final String BEGIN = "(^|[\\p{Punct}„]{1}|\\s)";
		final String END = "([\\p{Punct}„]{1}|\\s|$)";
		final String ASTERIX = "[^\\s]*";
		final String QUESTION = ".";

		String expression;
		String beginStr = "";
		String endStr = "";
		StringBuilder regex = new StringBuilder();
		// Splits on single whitespace characters, so two spaces in a row yield an empty word.
		String[] parts = phrase.split("\\s");
		for (String s : parts) {
			// Strips at most one leading and one trailing star or question mark; they become
			// beginStr and endStr, while inner wildcards are left for quoteLiteral.
			expression = s.replaceAll("^([\\*\\?])", "").replaceAll("([\\*\\?])$", "");
			expression = quoteLiteral(expression);
			// Leaves two %s slots around the quoted text for the prefix and suffix filled in
			// below.
			expression = String.format("(%s%s%s)", "%s", expression, "%s");
			if (fuzzy) {
				if (s.startsWith("*")) {
					beginStr = ASTERIX;
				} else if (s.startsWith("?")) {
					beginStr = QUESTION;
				} else {
					beginStr = "";
				}

				if (s.endsWith("*")) {
					endStr = ASTERIX;
				} else if (s.endsWith("?")) {
					endStr = QUESTION;
				} else {
					endStr = "";
				}
			} else {
				beginStr = ASTERIX;
				endStr = ASTERIX;
			}
			ListBuilder.append(regex, String.format(expression, beginStr, endStr), "[\\p{Punct}„]?\\s?");
		}
		// Several words are wrapped in one more group so BEGIN and END bound the whole sequence.
		return BEGIN + (parts.length > 1 ? ("(" + regex.toString() + ")") : regex.toString()) + END;
	}

	/**
	 * A helyettesítő karakterek közötti részeket szó szerinti egyezésre idézi.
	 */
	private static String quoteLiteral(String input) {
		Pattern p = Pattern.compile("([^\\?^\\*]*)(\\*|\\?)([^\\?^\\*]*)");
		Matcher m = p.matcher(input);
		StringBuffer sb = new StringBuffer();
		String replacement;
		String star;
		String left;
		String right;
		if (m.find()) {
			do {
				star = "*".equals(m.group(2)) ? "[^\\\\s]*" : ".";
				left = m.group(1).length() > 0 ? "\\\\Q" + m.group(1) + "\\\\E" : "";
				right = m.group(3).length() > 0 ? "\\\\Q" + m.group(3) + "\\\\E" : "";
				replacement = left + star + right;
				m.appendReplacement(sb, replacement);
			} while (m.find());
		} else {
			// Without any wildcard the whole input is one literal.
			sb.append("\\Q" + input + "\\E");
		}
		return sb.toString();
	}

	/**
	 * Boxes the bundle's short ids in order; a null bundle or an empty id array gives null, not an
	 * empty list.
	 */
	private static List toShortList(IdBundle collection) {
		List result = null;
		if (collection != null) {
			short[] ids = collection.getIds();
			if (ids != null && ids.length > 0) {
				result = new ArrayList(ids.length);
				for (short id : ids) {
					result.add(Short.valueOf(id));
				}
			}
		}
		return result;
	}

	/**
	 * Null-tolerant membership test on the group collection.
	 */
	private static boolean containsGroup(Collection groups, Byte group) {
		if (groups != null && groups.contains(group)) {
			return true;
		}
		return false;
	}

	/**
	 * Az alapértelmezett (0) csoport szűrőit összefésüli a megadott csoport szűrőivel.
	 */
	private static Map mergeGroupFilters(byte group, Map filters) {
		Map defaultMap;
		Map groupMap;
		if (group < 0 || filters == null || filters.isEmpty()) {
			return null;
		}
		if (!filters.containsKey(Byte.valueOf(group))) {
			return (Map) filters.get(Byte.valueOf(ROOT_GROUP));
		}
		defaultMap = Strings.copyMap((Map) filters.get(Byte.valueOf(ROOT_GROUP)));
		groupMap = Strings.copyMap((Map) filters.get(Byte.valueOf(group)));
		if (defaultMap != null) {
			for (Iterator iter = defaultMap.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				// Lists are appended with addAll here, so a value present in both maps appears
				// twice.
				if (groupMap.containsKey(key)) {
					((List) groupMap.get(key)).addAll((Collection) entry.getValue());
				} else {
					groupMap.put(key, new ArrayList((Collection) entry.getValue()));
				}
			}
		}
		// For the root group every group's terms are also merged in, without duplicates, so
		// root-level highlighting covers all groups.
		if (group == ROOT_GROUP) {
			Map valueMap;
			List defaultList;
			for (Iterator iter = filters.values().iterator(); iter.hasNext();) {
				valueMap = (Map) iter.next();
				for (Iterator iterator = valueMap.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String key = (String) entry.getKey();
					if (groupMap.containsKey(key)) {
						defaultList = (List) groupMap.get(key);
						for (Iterator iterator1 = ((List) entry.getValue()).iterator(); iterator1.hasNext();) {
							String value = (String) iterator1.next();
							Strings.addUnique(defaultList, value);
						}
					} else {
						groupMap.put(key, new ArrayList((Collection) entry.getValue()));
					}
				}
			}
		}
		return groupMap;
	}

	/**
	 * A szavas keresések kifejezéseit szavanként külön kulcsra bontja.
	 */
	public static Map splitPhraseTerms(Map queryMap, SearchExpression initial, List modifiers) {
		SearchExpression expr;
		MatchMode type;
		Map defaultMap;
		List fullItems = null;

		if (queryMap.containsKey(Byte.valueOf(ROOT_GROUP))) {
			defaultMap = (Map) queryMap.get(Byte.valueOf(ROOT_GROUP));

			fullItems = new ArrayList();
			if (modifiers != null) {
				fullItems.addAll(modifiers);
			}
			if (initial != null) {
				fullItems.add(initial);
			}

			for (Iterator iter = fullItems.iterator(); iter.hasNext();) {
				expr = (SearchExpression) iter.next();
				if (expr != null && !expr.isInParagraph() && !expr.isNegation() && expr.isSearchInText()) {
					type = expr.getSearchType();
					if (type == MatchMode.ALL_WORDS || type == MatchMode.ANY_WORDS) {
						String phrase = expr.getSearchString();

						if (defaultMap.containsKey(phrase)) {
							defaultMap.remove(phrase);

							List<String> words = QueryParser.splitTerms(phrase);
							for (String word : words) {
								List list = new ArrayList();
								// A word wrapped in double quotes loses them before becoming its
								// own key.
								if (word.startsWith("\"") && word.endsWith("\"")) {
									word = word.substring(1, word.length() - 1);
								}
								list.add(word);
								defaultMap.put(word, list);
							}
						}
					}
				}
			}
		}
		return queryMap;
	}

	/**
	 * Összeállítja a sortalálatok kiemelését, és megnyitja a dokumentumot.
	 */
	public static DocumentFrame buildSearchRequest(int id, int departure, byte group, Document last, Map queryMap, IdBundle resultItems, List flow, PopupAction option, Collection filters, boolean isLimited, boolean overflow) {
		HitQuery search = null;
		int startLine = departure < 0 ? 0 : departure;
		Map groupFilters = mergeGroupFilters(group, queryMap);

		// Beállítja a keresés időállapotát.
		option.setTimeState(AppStart.getInstance().getMainFrame().getTimeStateSelector().getSelected());

		boolean partial = false;
		// Groups listed in filters make every TermGroup partial; a partial tag key does the same
		// for one entry only.
		if (filters != null && filters.contains(Byte.valueOf(group))) {
			partial = true;
		}

		if (!isLimited && groupFilters != null && !groupFilters.isEmpty()) {
			Map queries = groupFilters;
			Map<String, List<String>> fuzzyFilters = null;
			Map defaultFilters;
			List searchCore;

			if (groupFilters != null) {
				fuzzyFilters = toFuzzyRegexes(groupFilters);
			}

			defaultFilters = (Map) queryMap.get(Byte.valueOf(ROOT_GROUP));
			searchCore = new ArrayList();

			for (Iterator iter = defaultFilters.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				boolean isPartial = partial;

				String filter;
				List<String> queryList = new ArrayList();
				List<String> mainList = new ArrayList();
				List<String> stemTerms = new ArrayList();
				List<Set<String>> additionals = new ArrayList();
				String term;

				for (Iterator iterator = ((List) entry.getValue()).iterator(); iterator.hasNext();) {
					term = (String) iterator.next();
					String fuzzyTerm = toFuzzyRegex(term);
					Strings.addUnique(mainList, toFuzzyRegex(term));

					if (queries.containsKey(term)) {
						for (Iterator iterator1 = ((List) queries.get(term)).iterator(); iterator1.hasNext();) {
							filter = (String) iterator1.next();
							Strings.addUnique(queryList, filter);
						}
					}
					Strings.addUnique(queryList, term);

					if (fuzzyFilters != null && fuzzyFilters.containsKey(term)) {
						List<String> patterns = (List) fuzzyFilters.get(term);
						stemTerms.addAll(patterns);
						// One set per term keeps alternatives apart; a term without group filters
						// gets a set of just its own regex.
						additionals.add(new HashSet(patterns));
					} else {
						List fuzzyPattern = new ArrayList();
						Strings.addUnique(fuzzyPattern, fuzzyTerm);
						additionals.add(new HashSet(fuzzyPattern));
					}
					Strings.addUnique(stemTerms, fuzzyTerm);
				}
				if (!mainList.isEmpty() && !stemTerms.isEmpty()) {
					if (Tags.isPartialTag((String) entry.getKey())) {
						isPartial = true;
					}
					searchCore.add(new TermGroup((String) entry.getKey(), mainList, queryList, stemTerms, additionals, isPartial, overflow));
				}
			}

			// With a hit bundle, the query also gets the bundle's lines and ids so the document
			// can show these hits.
			if (resultItems != null) {
				List items = resultItems.getItems();
				List source = toShortList(resultItems);
				search = new HitQuery(last, searchCore, flow, items, source);
			} else {
				search = new HitQuery(searchCore, last, flow);
			}
		}
		// When isLimited, the HitQuery is not passed even if it was built.
		return AppStart.getInstance().openDocument(id, startLine, (Object) null, option, (Object) null, isLimited ? null : search);
	}

	/**
	 * Opens the selected hit line in a new window.
	 */
	void openInNewWindow() {
		openSelectedItem(PopupAction.NEW_WINDOW);
	}

	private void openSelected() {
		openSelectedItem(PopupAction.NORMAL);
	}

	/**
	 * A kiválasztott sortalálat dokumentumát nyitja meg a sorra állva.
	 */
	private void openSelectedItem(PopupAction option) {
		IdOption info;
		DocumentFrame frame;
		LineInfo line;

		int id;
		Document doc;
		IdBundle filter;
		int start;
		ResultItem data = (ResultItem) getSelectedValue();

		if (data.isEnabled() != true) {
			return;
		}
		if (itemInfo.containsKey(data) == true) {
			info = (IdOption) itemInfo.get(data);
			line = (LineInfo) info.getSecond();
			if (line == null) {
				return;
			}
			id = ((Integer) info.getFirst()).intValue();
			doc = AppStart.getInstance().getDocumentCache().getDocument(id);

			filter = (IdBundle) resultFilters.get(Integer.valueOf(id));
			start = line.getSectionId();
			byte docGroup = data.getGroup();
			// Filters and synonyms are merged into a new map, so the subclass maps are not
			// replaced.
			Map queryMap = mergeMaps(getFilters(), getSynonymMap());

			List flow = (List) groupMembers.get(Integer.valueOf(id));
			prepareSearch();
			frame = buildSearchRequest(id, start, docGroup, doc, queryMap, filter, flow, option, getFilterTerms(), hasMoreHits(id), isShowAllHits());

			if (option.shouldShow()) {
				showResult(frame);
			}
			return;
		}
	}

	public final void goToNextTitle() {
		int index = resolveIndex(NavTarget.NextTitle);
		scrollToItem(index);
	}

	public final void goToPrevTitle() {
		int index = resolveIndex(NavTarget.PrevTitle);
		scrollToItem(index);
	}

	/**
	 * Title moves scan from the neighbour of the current index toward the chosen end and return
	 * the first item holding a document; with none found the current index is returned. Prev and
	 * Next return current ∓ 1 without range checks.
	 */
	private int resolveIndex(NavTarget direction) {
		ResultItem target;
		int n;

		int current = getCurrentIndex();

		if (direction == NavTarget.PrevTitle || direction == NavTarget.NextTitle) {
			target = (ResultItem) visibleItems.get(current);
			if (direction == NavTarget.Actual && target != null && target.getDocument() != null) {
				return current;
			}

			n = visibleItems.size();
			int i = direction == NavTarget.PrevTitle ? current - 1 : current + 1;

			while (i >= 0 && i < n) {
				target = (ResultItem) visibleItems.get(i);
				if (target != null && target.getDocument() != null) {
					return i;
				} else {
					i = direction == NavTarget.PrevTitle ? i - 1 : i + 1;
				}
			}
		} else if (direction == NavTarget.Actual) {
			return current;
		} else if (direction == NavTarget.Prev) {
			return current - 1;
		} else {
			return current + 1;
		}
		return current;
	}

	/**
	 * Scrolls to the first visible item.
	 */
	public final void showFirst() {
		scrollToItem(0);
	}

	/**
	 * Documents of a flat group get SMALL_INDENT and its header item is skipped in addResults, so
	 * the mark must be set before that group's results arrive.
	 */
	public final void markGroupFlat(byte group) {
		flatGroups.add(Byte.valueOf(group));
	}

	/**
	 * Removes every flat-group mark; clearAll does not do this.
	 */
	private void clearIndentGroups() {
		flatGroups.clear();
	}

	/**
	 * Only used with HTML wrapping: item width is the pane width minus its 3.333… part, about 70
	 * %, so a 1000 px pane gives roughly 700 px. New items take the width through sizeStyle, and
	 * existing items have any numeric width rewritten by the regex.
	 */
	public final void updateItemWidth() {
		if (!htmlWrap) {
			return;
		}
		int width = scrollPane.getWidth();
		double actualWidth = width - (width / 3.333333333);
		sizeStyle = String.format("<div class=\"size\" style='width:%spx;'>", actualWidth);
		replaceInItems(String.format("class=\"size\" style='width:%spx;'>", "[0-9.]*"), String.format("class=\"size\" style='width:%spx;'>", actualWidth));
	}

	@Override
	protected JScrollBar getScrollBar() {
		return scrollPane.getVerticalScrollBar();
	}

	@Override
	protected JScrollPane getScrollPane() {
		return scrollPane;
	}

	@Override
	public final void reloadData() {
		// The loader is stopped first so it cannot add results to the list being reloaded.
		searchLoader.stopLoading();
		super.reloadData();
	}

	@Override
	protected final void openWith(PopupAction option) {
		ResultItem itemData = (ResultItem) getSelectedValue();
		if (itemData == null || itemData.isEnabled() == false) {
			return;
		}
		Document doc = itemData.getDocument();

		if (doc == null) {
			openSelectedItem(PopupAction.NORMAL);
			return;
		}
		int id = doc.getSerial();

		List flow = null;
		if (groupMembers.containsKey(Integer.valueOf(id)) == true) {
			flow = (List) groupMembers.get(Integer.valueOf(id));
		}

		int departure = doc.getCreatedOrder();

		IdBundle filter = null;
		if (resultFilters.containsKey(Integer.valueOf(id)) == true) {
			filter = (IdBundle) resultFilters.get(Integer.valueOf(id));
		}

		Document lastView = AppStart.getInstance().getDocumentCache().getDocument(id);
		byte group = itemData.getGroup();
		Map queryMap = mergeMaps(getFilters(), getSynonymMap());
		prepareSearch();
		DocumentFrame frame = buildSearchRequest(id, departure, group, lastView, queryMap, filter, flow, option, getFilterTerms(), hasMoreHits(id), isShowAllHits());

		if (option.shouldShow()) {
			showResult(frame);
		}
	}

	/**
	 * Mindent töröl.
	 */
	@Override
	public final void clearAll() {
		// Clears the per-document state before the base lists; flatGroups marks are kept.
		itemsById.clear();
		resultFilters.clear();
		groupMembers.clear();
		itemInfo.clear();
		noHitIds.clear();
		showingHitsIds.clear();
		expandedIds.clear();
		super.clearAll();
	}

	/**
	 * Dokumentumon a lista menüjét, sortalálaton a saját előugró menüt jeleníti meg.
	 */
	@Override
	protected final void showPopup(ResultItem item, int x, int y) {
		if (item.getDocument() != null) {
			openItem.setEnabled(item.isEnabled());
			popupMenu.show(this, x, y);
		} else if (itemInfo.containsKey(item)) {
			contextMenu.show(this, x, y);
		}
	}

	@Override
	public final void handleKey(KeyEvent keys) {
		handleKeyEvent(keys, true);
	}

	/**
	 * Keys from other components are forwarded to processKeyEvent and consumed first. Up and down
	 * move the selection, Tab activates only non-leaf items, and Enter activates when enterOpen is
	 * set and the item is not a leaf, otherwise reloads the data. updateSelection runs after every
	 * key.
	 */
	public final void handleKeyEvent(KeyEvent keys, boolean enterOpen) {
		if (isEnabled() == false) {
			return;
		}

		ResultItem item;

		if (keys.getSource() instanceof HitListBase == false) {
			processKeyEvent(keys);
			keys.consume();
		}

		int keyCode = keys.getKeyCode();
		item = (ResultItem) getSelectedValue();
		switch (keyCode) {
			case KeyEvent.VK_UP:
			case KeyEvent.VK_KP_UP:
				selectPrevious();
				break;
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_KP_DOWN:
				selectNext();
				break;
			case KeyEvent.VK_TAB:
				if (item != null && isLeaf(item) == false) {
					activateItem();
				}
				break;
			case KeyEvent.VK_ENTER:
				if (enterOpen && item != null && isLeaf(item) == false) {
					activateItem();
				} else {
					reloadData();
				}
		}
		updateSelection();
	}

	/**
	 * A 'további találatok' gomb helyén a csoport következő találatait kéri.
	 */
	private void loadMoreItems(boolean useLast) {
		if (isEnabled() == false) {
			return;
		}

		ResultItem item;
		Integer offset = null;
		byte group;

		if (useLast && visibleItems.isEmpty() == false) {
			item = (ResultItem) visibleItems.get(visibleItems.size() - 1);
		} else {
			item = (ResultItem) getSelectedValue();
		}
		if (item == null || item.isEnabled() != true) {
			return;
		}

		if (MORE_TEXT.equals(item.getPlainText())) {
			visibleItems.removeElement(item);
			group = item.getGroup();
			GroupState state = (GroupState) groupStates.get(Byte.valueOf(group));
			if (state != null) {
				offset = Integer.valueOf(state.getLoadedCount());
			}
			requestMore(offset, group);
		}
	}

	@Override
	protected final void loadMore() {
		loadMoreItems(false);
	}

	@Override
	protected final void restartSearch() {
		searchLoader.wakeUp();
	}

	/**
	 * A kiválasztott elem műveletét végzi: dokumentum kibontása vagy összecsukása, csoport kibontása vagy összecsukása.
	 */
	final void activateItem() {
		int start;
		int length;
		Document doc;
		byte group;
		ResultItem item = (ResultItem) getSelectedValue();

		if (item == null || item.isEnabled() == false) {
			return;
		}
		// This prompt item reruns the search instead of opening anything.
		if ("Nyomjon ENTER-t a keresés megismétléséhez.".equals(item.getPlainText())) {
			searchAgain();
			return;
		}
		if (MORE_TEXT.equals(item.getPlainText())) {
			loadMoreItems(false);
			return;
		}

		doc = item.getDocument();
		if (doc != null) {
			// Non-expandable documents ignore activation.
			if (isExpandable(doc.getSerial())) {
				int id = doc.getSerial();
				if (isLeaf(item) || noHitIds.contains(id)) {
					return;
				}

				// showingHitsIds holds documents whose hits are shown. Collapsing removes the
				// contiguous hit lines after the document from both lists and from itemInfo; the
				// next expand rebuilds them from resultFilters. With no items after the document,
				// nothing changes.
				if (showingHitsIds.contains(id) == true) {

					item.setIconName(RIGHT_ARROW_ICON);

					start = getSelectedIndex() + 1;
					length = visibleItems.size();

					if (length > start) {
						expandedIds.add(id);
						showingHitsIds.remove(id);

						ResultItem childItem;
						List collection = new ArrayList();

						for (int i = start; i < length; i++) {
							childItem = (ResultItem) visibleItems.get(i);
							if (itemInfo.containsKey(childItem) == false) {
								break;
							}
							collection.add(childItem);
						}

						for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
							childItem = (ResultItem) iterator.next();
							visibleItems.removeElement(childItem);
							allItems.remove(childItem);
							itemInfo.remove(childItem);
						}
					}
					return;
				}

				if (noHitIds.contains(id) == true) {
					return;
				}

				// Same expand path as handleItemToggle: cached bundle first, otherwise loadHits
				// unless the feature is off.
				if (resultFilters.containsKey(id) == true) {
					expandHits(id, item, (IdBundle) resultFilters.get(Integer.valueOf(id)));
				} else {
					if (AppSettings.getFeatureEnabled() == false) {
						Strings.showMessage(this, "Offline módban a sortalálatok lekérdezése nem lehetséges.");
						return;
					}
					resetArrow(item);
					loadHits(id, item.getGroup());
				}
			}
		} else if (itemInfo.containsKey(item) == false) {
			group = item.getGroup();
			// Expanding walks allItems after the header while the group lasts, putting documents
			// back and their hit lines only when that document's icon equals the header's down
			// arrow. A skipped line decrements insertAt so the following increment leaves the
			// position unchanged. At the next group a load-more button is inserted if this group
			// is incomplete.
			if (pendingGroups.contains(Byte.valueOf(group))) {
				pendingGroups.remove(Byte.valueOf(group));
				GroupState state = (GroupState) groupStates.get(Byte.valueOf(group));
				item.setIconName(DOWN_ARROW_ICON);

				boolean documentOpen = false;
				int globalStart = allItems.indexOf(item) + 1;
				int insertAt = visibleItems.indexOf(item) + 1;

				ResultItem next;
				while (globalStart < allItems.size()) {
					next = (ResultItem) allItems.get(globalStart);

					if (next.getGroup() == group) {
						boolean isDocument = next.getDocument() != null;
						if (isDocument) {
							// a sortalálatok csak kibontott dokumentum alatt jelennek meg
							documentOpen = item.getIconName().equals(next.getIconName());
						}
						if (!isDocument && !documentOpen) {
							insertAt--;
						} else {
							visibleItems.insertElementAt(next, insertAt);
						}
						globalStart++;
						insertAt++;
						continue;
					}
					if (!state.isComplete()) {
						String resultText = MORE_TEXT;
						String resultTextHTML = "<html><font color=\"green\" style=\"font-weight:bold;\">" + resultText + "</font></html>";
						insertButton(insertAt, resultText, resultTextHTML, group);
					}
					break;
				}

				// When the group ran to the end of the list, an incomplete group still needs a
				// button at the end unless one is already there.
				ResultItem last = (ResultItem) visibleItems.lastElement();
				if (!isAllLoaded() && !state.isComplete()) {
					if (last.getGroup() == group && !MORE_TEXT.equals(last.getPlainText())) {
						String resultText = MORE_TEXT;
						String resultTextHTML = "<html><font color=\"green\" style=\"font-weight:bold;\">" + resultText + "</font></html>";
						insertButton(visibleItems.size(), resultText, resultTextHTML, group);
					}
				}
				return;
			}
			// Collapsing marks the group pending and removes every following visible item of the
			// group and any load-more buttons until another group starts; allItems keeps them for
			// re-expansion.
			pendingGroups.add(Byte.valueOf(group));
			item.setIconName(RIGHT_ARROW_ICON);

			start = visibleItems.lastIndexOf(item);
			start++;
			length = visibleItems.size();

			List collection = new ArrayList();
			ResultItem next;
			int i = start;
			while (i < length && (next = (ResultItem) visibleItems.get(i++)) != null) {
				if (MORE_TEXT.equals(next.getPlainText()) || group == next.getGroup()) {
					collection.add(next);
				} else {
					break;
				}
			}

			for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
				next = (ResultItem) iterator.next();
				visibleItems.removeElement(next);
			}
			// If the collapsed group was last (header at 4, items 5–9 removed, size 5 equals start
			// 5) and some groups have no state yet, more results are requested for the root group
			// from this group's loaded count.
			if (start == visibleItems.size()) {
				if (hasUnloadedGroups()) {
					requestMore(Integer.valueOf(((GroupState) groupStates.get(Byte.valueOf(group))).getLoadedCount()), ROOT_GROUP);
				}
			}
		}
	}

	/**
	 * Adds or replaces entries by document id; null is ignored.
	 */
	public final void addGroupMembers(Map members) {
		if (members != null) {
			groupMembers.putAll(members);
		}
	}

	/**
	 * A null map leaves the existing entries in place, while any other map replaces them all.
	 */
	public final void setGroupMembers(Map members) {
		if (members != null) {
			groupMembers.clear();
			addGroupMembers(members);
		}
	}

	/**
	 * Adds or replaces hit bundles by document id; null is ignored.
	 */
	public final void addFilters(Map filters) {
		if (filters != null) {
			resultFilters.putAll(filters);
		}
	}

	/**
	 * Always clears, so a null map leaves no bundles.
	 */
	public final void setFilters(Map filters) {
		resultFilters.clear();
		addFilters(filters);
	}

	/**
	 * A megadott dokumentumok alatt kibontja a sortalálatokat.
	 */
	public final void showHits(Map pendings) {
		if (pendings == null) {
			return;
		}

		Map.Entry entry;
		int docId;

		for (Iterator iter = pendings.entrySet().iterator(); iter.hasNext();) {
			entry = (Map.Entry) iter.next();
			docId = ((Integer) entry.getKey()).intValue();
			expandHits(docId, (ResultItem) itemsById.get(Integer.valueOf(docId)), (IdBundle) entry.getValue());
		}
	}

	/**
	 * A csoportonkénti szűrőfeltételeket összefésüli, ismétlődés nélkül.
	 */
	private static Map mergeMaps(Map target, Map source) {
		Map result = new HashMap();

		Map.Entry entry;
		Map targetTerms;
		byte key;
		List sourceList;

		for (Iterator iter = target.entrySet().iterator(); iter.hasNext();) {
			entry = (Map.Entry) iter.next();
			result.put(entry.getKey(), Strings.copyMap((Map) entry.getValue()));
		}

		for (Iterator iter = source.entrySet().iterator(); iter.hasNext();) {
			entry = (Map.Entry) iter.next();
			key = ((Byte) entry.getKey()).byteValue();
			if (result.containsKey(Byte.valueOf(key))) {

				targetTerms = (Map) result.get(Byte.valueOf(key));
				for (Iterator iterator = ((Map) entry.getValue()).entrySet().iterator(); iterator.hasNext();) {
					Map.Entry termEntry = (Map.Entry) iterator.next();
					if (targetTerms.containsKey(termEntry.getKey())) {
						List targetList = (List) targetTerms.get(termEntry.getKey());
						sourceList = (List) termEntry.getValue();
						for (Iterator iterator1 = sourceList.iterator(); iterator1.hasNext();) {
							String value = (String) iterator1.next();
							Strings.addUnique(targetList, value);
						}
					} else {
						targetTerms.put(termEntry.getKey(), new ArrayList((Collection) termEntry.getValue()));
					}
				}
			} else {
				targetTerms = new LinkedHashMap((Map) entry.getValue());
				result.put(Byte.valueOf(key), targetTerms);
			}
		}
		return result;
	}

	/**
	 * A csoport összes kifejezését egyetlen, ismétlődés nélküli listába gyűjti.
	 */
	public static List flattenTerms(Map values, byte group) {
		List result = new ArrayList();
		Map groups;

		groups = mergeGroupFilters(group, values);
		if (groups != null) {
			List list;
			for (Iterator iter = groups.entrySet().iterator(); iter.hasNext();) {
				list = (List) ((Map.Entry) iter.next()).getValue();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					String value = (String) iterator.next();
					Strings.addUnique(result, value);
				}
			}
		}
		return result;
	}

	/**
	 * A dokumentum eleme alá beszúrja a sortalálatokat.
	 */
	private void expandHits(int id, ResultItem docItem, IdBundle hits) {
		if (docItem == null) {
			return;
		}
		if (hits == null || hits.getItems().isEmpty()) {
			noHitIds.add(id);
			resetArrow(docItem);
			return;
		}
		// A document already showing its hit lines is not expanded again.
		if (noHitIds.contains(id) || showingHitsIds.contains(id)) {
			return;
		}

		String line;
		LineInfo lineInfo;
		String[] parts;
		String division;
		String message;
		StringBuilder timeInfo;
		short from,
			to;
		String note;
		String enabledText;
		String disabledText;
		ResultItem subItem;
		byte group = docItem.getGroup();

		int size;
		List lines;

		docItem.setIconName(DOWN_ARROW_ICON);
		visibleInsertIndex = visibleItems.indexOf(docItem);
		fullInsertIndex = allItems.indexOf(docItem);
		showingHitsIds.add(id);
		expandedIds.add(id);

		String entryHTML = htmlWrap ? ENTRY_HTML.replace("<div class=\"size\">", sizeStyle) : ENTRY_HTML;
		String entryNotLabelHTML = htmlWrap ? ENTRY_NO_LABEL_HTML.replace("<div class=\"size\">", sizeStyle) : ENTRY_NO_LABEL_HTML;
		// Hit lines are highlighted with the query and stem terms of the document's group, root
		// terms included.
		List fullTerms = flattenTerms(mergeMaps(getQueryMap(), getStemMap()), group);

		lines = hits.getItems();
		for (Iterator iterator = lines.iterator(); iterator.hasNext();) {
			lineInfo = (LineInfo) iterator.next();
			message = lineInfo.getMessage();

			if (message == null) {
				continue;
			}
			// Fields are tab-separated: field 0 is the line text, field 2 a division label, and
			// field 3, when present with a label, is joined to it with a space; a message of only
			// tabs splits into no fields.
			parts = message.split(FIELD_SEPARATOR);

			if (parts.length == 0) {
				continue;
			}

			line = parts[0];
			division = null;
			if (parts.length >= 3 && !Strings.isBlank(parts[2].trim())) {
				division = parts[2].trim();
			}
			if (parts.length > 3 && !Strings.isBlank(division)) {
				division = Strings.join(parts[2], parts[3], " ");
			}

			timeInfo = new StringBuilder();
			from = lineInfo.getStartDay();
			to = lineInfo.getEndDay();
			// A period ending before it starts gets a red label and section id 0, so opening it
			// starts at the document's top.
			if (from > to) {
				timeInfo.append("<font color=\"red\">hatálybalépés előtt hatálytalanítva</font>");
				lineInfo.setSectionId(0);
			} else {
				// Fixed values of from and to select fixed labels; all other days are formatted by
				// RangeMath.formatDay into a range.
				switch (from) {
					case -32000:
						timeInfo.append("Közlönyállapot");
						break;
					case 32767:
						timeInfo.append("időállapot nélkül");
						break;
					default:
						if (lineInfo.isGazette()) {
							timeInfo.append("Közlönyállapot, ");
						}

						if (to == 32765) {
							timeInfo.append(RangeMath.formatDay(from).concat(" - bizonytalan"));
						} else if (from == 32766) {
							timeInfo.append("bizonytalan - ".concat(RangeMath.formatDay(to)));
						} else {
							timeInfo.append(RangeMath.formatDay(from) + " - " + RangeMath.formatDay(to));
						}
				}
			}

			// With today at 100, a period 90–95 is out of period but not future, while 120–130 is
			// both.
			short now = RangeMath.today();
			boolean outOfPeriod = false;
			boolean future = false;

			// outOfPeriod marks periods that do not include today; future marks those
			// starting after today.
			if (from > now || to < now) { // az időszak nem tartalmazza a mai napot
				outOfPeriod = true;
				future = from > now;
			}
			String period = timeInfo.toString();
			if (Strings.isBlank(division)) {
				enabledText = String.format(entryNotLabelHTML, period, Highlighter.highlight(line, HIGHLIGHT_FORMAT, fullTerms));
				disabledText = String.format(entryNotLabelHTML, period, line);
			} else {
				enabledText = String.format(entryHTML, division, period, Highlighter.highlight(line, HIGHLIGHT_FORMAT, fullTerms));
				disabledText = String.format(entryHTML, division, period, line);
			}
			// Registering the item in itemInfo with the document id and line is what makes it a
			// hit line for opening, collapsing and enabling; it is indented past the document's
			// own inset.
			subItem = new ResultItem(this, line, disabledText, enabledText, true, group, outOfPeriod, future);
			itemInfo.put(subItem, new IdOption(id, lineInfo));
			subItem.setBorder(BorderFactory.createEmptyBorder(0, docItem.getInsets().left + INDENT, 0, 0));
			addItem(subItem);
		}

		// From 100 lines on, one more note item follows the lines; its null line info keeps it
		// from opening. addResults counts it, so 120 lines take 121 positions.
		size = lines.size();
		if (size >= 100) {
			note = String.format(FIRST_HITS_MESSAGE, new Object[]{Integer.valueOf(size)});
			String enabledHTML = String.format(FIRST_HITS_RED_HTML, new Object[]{Integer.valueOf(size)});
			String disabledHTML = String.format(FIRST_HITS_HTML, new Object[]{Integer.valueOf(size)});

			subItem = new ResultItem(this, note, disabledHTML, enabledHTML, true, group);
			itemInfo.put(subItem, new IdOption(id, null));
			subItem.setBorder(BorderFactory.createEmptyBorder(0, docItem.getInsets().left + INDENT, 0, 0));
			addItem(subItem);
		}
	}

	/**
	 * A találati dokumentumokat és a csoportfejléceket a listába illeszti.
	 */
	@Override
	public final void addResults(Vector docs, int startCount, byte group) {
		if (docs == null) {
			return;
		}
		int horizontalIndent;

		// Törli a 'további találatok' gombot
		int index = getSelectedIndex();
		if (index >= 0 && index < visibleItems.size()) {
			ResultItem deleted = (ResultItem) visibleItems.get(index);
			if (MORE_TEXT.equals(deleted.getPlainText())) {
				visibleItems.remove(visibleItems.size() - 1);
				allItems.remove(allItems.size() - 1);
				refreshList();
			}
		}
		int position = startCount;
		byte currentGroup = group == ROOT_GROUP ? defaultGroup : group;

		visibleInsertIndex = -1;
		fullInsertIndex = -1;

		if (group != ROOT_GROUP && groupStates.containsKey(Byte.valueOf(group))) {
			// A csoport utolsó eleme után szúr be.
			ResultItem groupLast = ((GroupState) groupStates.get(Byte.valueOf(group))).getLastItem();
			visibleInsertIndex = visibleItems.lastIndexOf(groupLast);
			fullInsertIndex = allItems.lastIndexOf(groupLast);

			Document docData;
			if ((docData = groupLast.getDocument()) != null) {
				int id = docData.getSerial();
				if (showingHitsIds.contains(id)) {
					// The shown hit lines, plus the note line at 100 or more, are skipped: 100
					// lines move both indexes by 101.
					int count = ((IdBundle) resultFilters.get(id)).getItems().size();
					// At 100 or more lines expandHits also adds the note line.
					count += count >= 100 ? 1 : 0;
					visibleInsertIndex += count;
					fullInsertIndex += count;
				}
			}
		}

		ResultItem item = null;
		// Dokumentum azonosító.
		int docId = 0;
		String itemHTML = htmlWrap ? PARAGRAPH_HTML.replace("<div class=\"size\">", sizeStyle) : PARAGRAPH_HTML;

		List highlightTerms = flattenTerms(mergeMaps(getHighlightMap(), getStemMap()), currentGroup);
		for (Iterator iterator = docs.iterator(); iterator.hasNext();) {
			Document doc = (Document) iterator.next();
			if (doc == null) {
				continue;
			}
			// The title is the third label part, trimmed.
			String title = doc.getLabelParts(false)[2].trim();
			docId = doc.getSerial();
			boolean isDocument = docId > 0;
			if (isDocument) {
				String infoText = " ";
				// Document details are appended only when the license allows it.
				if (LicenseManager.showsDocumentInfo()) {
					infoText += Strings.describe(doc, null, null);
				}
				position++;

				String plainText = title.concat(infoText).trim();
				String disabledHTML = String.format(itemHTML, position, title, infoText);

				String enabledHTML = Highlighter.highlight(title, BOLD_FORMAT, highlightTerms);
				// The U+263A and U+263B markers around paragraph text become the styled span tags
				// after highlighting.
				enabledHTML = enabledHTML.replaceAll(String.valueOf('\u263a'), PARAGRAPH_OPEN);
				enabledHTML = enabledHTML.replaceAll(String.valueOf('\u263b'), PARAGRAPH_CLOSE);
				enabledHTML = String.format(itemHTML, position, enabledHTML, infoText);

				item = new ResultItem(this, doc, plainText, disabledHTML, enabledHTML, Cache.getLabel(docId, true, false), currentGroup);
				// Documents in a non-root group are indented unless the group is flat.
				horizontalIndent = currentGroup != ROOT_GROUP && !flatGroups.contains(Byte.valueOf(currentGroup)) ? INDENT : SMALL_INDENT;
				item.setBorder(BorderFactory.createEmptyBorder(0, horizontalIndent, 0, 0));
				item.setIconName(NO_ARROW_ICON);
				itemsById.put(docId, item);
			} else {
				// Csoportfejléc: lezárja az előző csoportot.
				if (groupStates.containsKey(Byte.valueOf(currentGroup))) {
					GroupState state = (GroupState) groupStates.get(Byte.valueOf(currentGroup));
					state.setEndIndex(position);
					if (pendingGroups.contains(Byte.valueOf(currentGroup)) != true) {
						state.setLoadedCount(position);
						state.setLastItem(item);
						state.setComplete(true);
					}
				}
				currentGroup = doc.getGroup();
				// Highlight terms follow the new group, and defaultGroup lets a later page sent as
				// group 0 continue in it.
				highlightTerms = flattenTerms(mergeMaps(getHighlightMap(), getStemMap()), currentGroup);
				defaultGroup = currentGroup;

				String headerHTML = "<html><body>"
					+ "<table class=\"size\" style='width:700px;'>"
					+ "<tr>"
					+ "<td style='width:50px;'>"
					+ "<div style='width:50px;'><hr /></div>"
					+ "</td>"
					+ "<td style='width:1px; padding: 0px 10px; white-space: nowrap;'>"
					+ title.replaceAll("^-*|-*$", "")
					+ "</td>"
					+ "<td'>"
					+ "<hr />"
					+ "</td>"
					+ "</tr>"
					+ "</table>"
					+ "</body></html>";

				item = new ResultItem(this, title, headerHTML, headerHTML, true, currentGroup);
				item.setIconName(DOWN_ARROW_ICON);
				// The first header of a group fixes its start position; later calls keep it.
				ensureGroup(currentGroup, position);

				// Flat groups get no header item in the lists.
				if (flatGroups.contains(Byte.valueOf(currentGroup))) {
					continue;
				}
			}

			// Items of collapsed groups are not added to either collection.
			if (pendingGroups.contains(Byte.valueOf(currentGroup)) != true) {

				addItem(item);

				if (isDocument && isArrowVisible() && noHitIds.contains(docId) != true) {
					if (!isExpandable(docId)) {
						resetArrow(item);
					} else if (isAutoExpandEnabled() && resultFilters.containsKey(docId) == true) {
						item.setIconName(DOWN_ARROW_ICON);
						expandHits(docId, item, (IdBundle) resultFilters.get(Integer.valueOf(docId)));
					} else if (!isAutoExpandEnabled()) {
						item.setIconName(RIGHT_ARROW_ICON);
					}
				}
			}
		}

		if (!docs.isEmpty()) {

			// The count is the number of distinct documents ever added.
			setResultCount(itemsById.size());

			// When the visible list holds only this page, it is the first page and selection is
			// initialised.
			if (visibleItems.size() == docs.size()) {
				initSelection();
			}

			GroupState state = null;
			if (groupStates.containsKey(Byte.valueOf(currentGroup))) {
				state = (GroupState) groupStates.get(Byte.valueOf(currentGroup));
				state.setLoadedCount(position);
				state.setLastItem(item);

				int groupCount;
				// Complete when a positive group limit equals the position, or when the position
				// reaches the total count.
				if ((groupCount = state.getLimit()) > 0 && groupCount == position || getTotalCount() == position) {
					state.setComplete(true);
				}
			}

			// The button goes after the last item and, when the last document shows its hits,
			// after those lines and the note line.
			int start = visibleItems.lastIndexOf(item) + 1;
			if (resultFilters.containsKey(docId) && showingHitsIds.contains(docId)) {
				int size = ((IdBundle) resultFilters.get(docId)).getItems().size();
				start += size >= 100 ? (size + 1) : size;
			}

			// A 'további találatok' gomb beszúrása, ha még nincs minden betöltve.
			if (!isAllLoaded() && (currentGroup == ROOT_GROUP
				|| currentGroup != ROOT_GROUP && state != null && !state.isComplete())) {
				byte targetGroup = currentGroup;
				// With groups still lacking state and no group limit, the button asks the root
				// group for more.
				if (hasUnloadedGroups() && state != null && state.getLimit() <= 0) {
					targetGroup = ROOT_GROUP;
				}
				String resultText = MORE_TEXT;
				insertButton(start, resultText, "<html><font color=\"green\" style=\"font-weight:bold;\">" + resultText + "</font></html>", targetGroup);
				// The root state exists after any button and its loaded count never drops below
				// the position.
				ensureGroup(ROOT_GROUP, position);

				GroupState defaultState;
				if ((defaultState = (GroupState) groupStates.get(Byte.valueOf(ROOT_GROUP))) != null) {
					if (defaultState.getLoadedCount() < position) {
						defaultState.setLoadedCount(position);
						defaultState.setLastItem(item);
					}
				}
			}
		}
	}

	/**
	 * Creates a state only for a new group, so the first start position wins.
	 */
	private void ensureGroup(byte group, int startPosition) {
		if (groupStates.containsKey(Byte.valueOf(group)) == false) {
			groupStates.put(Byte.valueOf(group), new GroupState(this, startPosition));
		}
	}

	/**
	 * Igaz, ha a csoportállapotok száma eltér a csoportok számától.
	 */
	private boolean hasUnloadedGroups() {
		if (groupStates.size() != (groupStates.containsKey(Byte.valueOf(ROOT_GROUP)) ? groupCount + 1 : groupCount)) {
			return true;
		}
		return false;
	}

	@Override
	public final void setItemsEnabled(boolean isEnabled) {
		ResultItem item;
		int currentDocId = 0;
		int size = visibleItems.size();

		for (int i = 0; i < size; i++) {
			item = (ResultItem) visibleItems.get(i);
			// Disabling keeps the current item enabled, along with hit lines of the current
			// document. A document comes before its hit lines, so currentDocId is set by the time they are
			// checked. currentDocId stays 0 when the current item is not a document.
			if (item.isCurrent()) {
				if (item.getDocument() != null) {
					currentDocId = item.getDocument().getSerial();
				}
			}
			if (item.isEnabled() && !isEnabled && !item.isCurrent()) {
				if (!itemInfo.containsKey(item) || ((Integer) ((IdOption) itemInfo.get(item)).getFirst()).intValue() != currentDocId) {
					item.setText(item.getDisabledText());
					item.setEnabled(false);
				}
			} else if (!item.isEnabled() && isEnabled) {
				item.setText(item.getEnabledText());
				item.setEnabled(true);
			}
		}
	}

	/**
	 * A valid insert index is pre-incremented, so index 5 puts the item at 6 and the next at 7; a
	 * negative or out-of-range index appends.
	 */
	private void addItem(ResultItem value) {
		if (fullInsertIndex >= 0 && allItems.size() > fullInsertIndex) {
			allItems.add(++fullInsertIndex, value);
		} else {
			allItems.add(value);
		}
		if (visibleInsertIndex >= 0 && visibleItems.size() > visibleInsertIndex) {
			visibleItems.insertElementAt(value, ++visibleInsertIndex);
		} else {
			visibleItems.addElement(value);
		}
	}

	/**
	 * Átveszi egy másik lista állapotát, az elemek másolataival.
	 */
	public final void copyFrom(SearchResultList source) {
		resultFilters = Strings.copyMap(source.resultFilters);
		groupMembers = Strings.copyMap(source.groupMembers);

		itemsById = new HashMap(source.itemsById.size());

		itemInfo = new HashMap(source.itemInfo.size());

		noHitIds = new HashSet(source.noHitIds);
		expandedIds = new HashSet(source.expandedIds);
		showingHitsIds = new HashSet(source.showingHitsIds);
		Map copyMap = new HashMap(source.allItems.size());

		allItems = new ArrayList(source.allItems.size());

		pendingGroups = new HashSet(source.pendingGroups);
		groupStates = new HashMap(source.groupStates.size());
		extraItems = new ArrayList(source.extraItems);

		totalHits = source.totalHits;
		groupCount = source.groupCount;
		defaultGroup = source.defaultGroup;

		ResultItem copyItem;
		ResultItem sourceItem;
		for (Iterator iterator = source.allItems.iterator(); iterator.hasNext();) {
			sourceItem = (ResultItem) iterator.next();
			copyItem = sourceItem.copy();
			allItems.add(copyItem);
			copyMap.put(sourceItem, copyItem);
		}
		int size = source.visibleItems.size();
		for (int i = 0; i < size; i++) {
			sourceItem = (ResultItem) source.visibleItems.get(i);
			copyItem = (ResultItem) copyMap.get(sourceItem);
			if (copyItem == null) {
				copyItem = sourceItem.copy();
			}
			visibleItems.addElement(copyItem);
		}

		Map.Entry entry;
		GroupState state;
		for (Iterator iterator = source.groupStates.entrySet().iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();
			state = ((GroupState) entry.getValue()).copy();
			groupStates.put(entry.getKey(), state);
		}
		for (Iterator iterator = source.itemsById.entrySet().iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();
			itemsById.put(entry.getKey(), copyMap.get(entry.getValue()));
		}
		for (Iterator iterator = source.itemInfo.entrySet().iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();
			itemInfo.put(copyMap.get(entry.getKey()), entry.getValue());
		}

		setModel(visibleItems);
	}

	/**
	 * Makes the item a leaf, so expanding it does nothing.
	 */
	private static void resetArrow(ResultItem item) {
		item.setIconName(NO_ARROW_ICON);
	}

	// Nem bontható elem: nincs ikonja, vagy nyíl nélküli.
	private static boolean isLeaf(ResultItem item) {
		if (item.getIcon() == null || item.getIconName() == NO_ARROW_ICON) {
			return true;
		}
		return false;
	}
}
