/*
 * Shows the documents in the change-monitoring history as an HTML table, with columns for the last
 * past change and first future change around RangeMath.currentValue(), a gazette date, and
 * favourite, alert and diff markers. collectRows reloads the history, reads the alert, diff and
 * gazette-date lists from Params.current(), resolves the ids to documents through the search
 * service and sorts the rows by the combo choice. buildContent turns those rows into table rows
 * and fills the page template. Clicks on table links go to ChangeLinkHandler, and a later change
 * of the combo calls refresh. On the first load a default sort is chosen, kept in defaultSort and
 * shown in the combo afterwards by SelectSortOptionTask.
 */
package app.forms;

import enter.AppStart;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;

import app.cache.Cache;
import app.clipboard.FavoriteFolders;
import app.clipboard.RecordStore;
import app.comm.Params;
import app.paragraph.RangeMath;
import app.search.SearchService;
import app.settings.IdOption;
import app.settings.Strings;
import base.Document;
import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;

public final class ChangeMonitoringPage extends BaseFrame implements jComponents.PaneHost
{
	private static String pageName = "ChangeMonitoring";
	private static final String titleFormat = "Változásfigyelt dokumentumok - összesen [%s] találat";
	private static final String pageFile = "ChangeMonitoring.html";
	private static final String selectedByGazetteDate = "Kihirdetés szerint csökkenően";
	private static final String selectedByFutureChanges = "Jövőbeli változások szerint növekvően";
	private static final String selectedByPastChanges = "Múltbeli változások szerint csökkenően";
	private static final String timestateLinkKey = "TIMESTATE_LINK";
	private static final String separator = ":";
	private static final String emptyMarker = "-";
	private static final String openWebKey = "openweb";
	
	/**
	 * Starts with no selection (setupControls sets index -1), which tells collectRows to choose
	 * the default sort on the first load.
	 */
	JComboBox sortCombo = new JComboBox(new String[] { selectedByGazetteDate, selectedByFutureChanges, selectedByPastChanges });
 
	/**
	 * Image URLs embedded into the table rows; loadIcons sets this one and alertIconUrl, and it
	 * runs again on each theme change.
	 */
	private String favoriteIconUrl = null;
	
	private String alertIconUrl = null;
	
	/**
	 * Row count of the last build. The title shows it, and the title and window-manager entry are
	 * updated only when the count changes.
	 */
	private int resultCount = 0;
	
	/**
	 * Set and cleared by CtrlKeyListener; an openweb link passes it to openDocument.
	 */
	boolean ctrlPressed = false;

	/** The default sort order chosen on the first load, until the combo shows it. */
	private volatile String defaultSort = null;

	/**
	 * The 63% title column, the 1% spacer and three 12% date columns add up to 100%; the remaining
	 * columns are given 0%.
	 */
	private static final String 

		checkColumnWidth = "0%", numberColumnWidth = "0%", titleColumnWidth = "63%", spacerColumnWidth ="1%", dateColumnWidth = "12%",  firstChangeColumnWidth = dateColumnWidth, 
					lastChangeColumnWidth = dateColumnWidth, favoriteColumnWidth = "0%", alertColumnWidth = "0%";

	/** Creates new form ChangeMonitoringPage */
	public ChangeMonitoringPage()
	{
		super(pageFile, true);
		setupWindow();

		// set up controls
		setupControls();
		setTitle(String.format(titleFormat, resultCount));
		// Registers the window under its current title; updateTitle later changes this same entry
		// when the row count changes.
		AppStart.getApp().getFrames().getWindowManager().register(getTitle(), this);
	}

	private void setupWindow()
	{
		setName(pageName);
		AppStart.getApp().getFrames();
		Dimension size = ViewController.getScreen().getSize();
		// Pins the window to the right edge, 120 px from the top, 1000 px wide. On a 1920x1080
		// screen it spans x 920 to 1920 and is 960 px high.
		setBounds(size.width - 1000, 120, 1000, size.height - 120);
		setMinimumSize(new Dimension(675, 350));
		setVisible(true);
	}

	private void setupControls()
	{
		controlPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 0));
		// Empties the panel so it holds only the combo and a 4 px strut, aligned to the trailing
		// edge.
		controlPanel.removeAll();
		controlPanel.add(sortCombo);
		controlPanel.add(Box.createHorizontalStrut(4));
		sortCombo.setPreferredSize(
			new Dimension(sortCombo.getPreferredSize().width + 6, sortCombo.getPreferredSize().height));
		// The empty selection is what collectRows checks, together with defaultSort being null,
		// before it picks a default sort.
		sortCombo.setSelectedIndex(-1);
		loadIcons();
		loadPage(false);
	}
	
	/**
	 * The chosen item goes into defaultSort at once, and the combo is set later.
	 * SelectSortOptionTask adds SortOptionListener only after it sets the item, so showing the
	 * default does not trigger a second reload.
	 */
	private void selectSortOption(String item)
	{
	    // The selection is applied later on the Swing thread; the page being built right now sorts
	    // by the same default.
	    defaultSort = item;
	    jComponents.SwingTasks.runLater(new SelectSortOptionTask(this, item));	    
	}

  /**
   * Reloads the icons and restores the control panel layout after a theme change.
   */
  @Override
  public final void updateUI()
  {
    // The icon URLs are reloaded before the UI update so that later builds use the new theme's
    // images.
    loadIcons();
    super.updateUI();
    if (controlPanel != null)
    {
	    controlPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 0));
    }
  }
  
  /**
   * The favourite icon is looked up on the class path under the theme's image root, and the alert
   * icon through ThemeColors. If getResource finds no file it returns null, and toString then
   * throws.
   */
  private void loadIcons()
  {
	  favoriteIconUrl = getClass().getClassLoader().getResource(
		ThemeColors.getImageRoot() + "/images/tf_kedvencek.png").toString();
      alertIconUrl = ThemeColors.getImageUrl("change_monitoring_alert.png").toString();
  }

  /**
   * Rebuilds the page with a fresh history reload and sort. SortOptionListener calls this when the
   * combo choice changes.
   */
  public final void refresh()
  {
	  loadPage(true);
  }
  
  /**
   * Builds one row per resolved history document and sorts the list. Returns an empty list when
   * there is no history, no id or no resolved document. If something throws inside the try, the
   * rows built so far are returned unsorted. The params parsing sits outside the try, so a
   * malformed id there throws out of this method.
   */
  private ArrayList collectRows()
  {
	  ArrayList result = new ArrayList();
	  RecordStore history = AppStart.getApp().getCore().getHistory();
	  if (history != null)
	  {
		// Reloaded on every build, so removals made through a removeform link are reflected.
		history.reload();
	  } else return result;
	  
	  Map<String, String> map = Params.current();
	  
	  Set changeAlerts = new HashSet();
	  Set diffs = new HashSet();
	  Map gazetteDates = new HashMap();
	  
	  
	  if (map != null)
	  {
		  // A comma-separated list of serials: "12,34" puts the alert icon on documents 12 and 34.
		  String alerts = map.get("changeAlertIds");
		  if (Strings.hasText(alerts))
		  {
			  String[] ids = alerts.split(",");
			  for (String s : ids)
			  {
				  changeAlerts.add(Integer.parseInt(s));
			  }
		  }
		  // Same format as the alert list; a listed serial gets the diff link column.
		  String diffIds = map.get("diffIds");
		  if (Strings.hasText(diffIds))
		  {
			  String[] ids = diffIds.split(",");
			  for (String s : ids)
			  {
				  diffs.add(Integer.parseInt(s));
			  }
		  }
		  // entries of the form "id:date"
		  String rawDates = map.get("gazetteDates");
		  if (Strings.hasText(rawDates))
		  {
			  String[] dates = rawDates.split(",");
			  for (String s : dates)
			  {
				  String[] fields = s.split(":");
				  // Each entry must have the "serial:value" form: "12:345" maps serial 12 to
				  // gazette value 345.
				  gazetteDates.put(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]));
			  }
		  }
		  
	  }
	 
	  
	  Collection ids = history.getIds();
	  
	  // Runs only on the first load. The gazette sort is chosen when the gazette map holds as many
	  // entries as there are history ids; otherwise the future-changes sort is chosen.
	  if (sortCombo.getSelectedIndex() < 0 && defaultSort == null)
	  {
		 if (ids.size() == gazetteDates.size()) 
			 selectSortOption(selectedByGazetteDate);
		 else selectSortOption(selectedByFutureChanges);
	  }
	  
	  if (ids == null || ids.isEmpty())
	  {
		return result;
	  }
	  
	  try
	  {
		SearchService searchService = AppStart.getApp().getSearchService();
	  
	  	// All ids are resolved in one call, and each returned element is cast to Document below.
	  	Vector records = searchService.resolve(new Vector(ids));
	  	if (records == null || records.isEmpty())
	  	{
			return result;
		}
	  
          // The reference value that each document's change codes are bracketed against.
          short rank = RangeMath.currentValue();
	  	
	  
	  	for (Iterator i = records.iterator(); i.hasNext();)
	  	{
	  	  Document entry = (Document) i.next();
	  	  
	  	  Short[] hits = entry.getExtraCodes();	  	  
          // With codes [100, 200, 300] and a current value of 250, this gives indices (1, 2): last
          // past change 200 and first future change 300.
          IdOption options = findBracketingIndices(hits, rank);

	  	  Integer changedId = entry.getSerial();
	  	  
		 
		  String label = FavoriteFolders.getLabel(changedId.intValue());
	  	
		  // The alert and diff flags come from the two id sets built above.
		  ChangeMonitoringRow row = new ChangeMonitoringRow(this, entry, label, changeAlerts.contains(entry.getSerial()), diffs.contains(entry.getSerial()));
		  
		  // options is null when the document has no codes or no bracket is found. Such a row
		  // keeps no change values, so its change columns show "-".
		  if (options != null)
		  {		  	
          Integer lowerIndex = (Integer) options.getLowerIndex();
	      Integer upperIndex = (Integer) options.getUpperIndex();
	          
	      Integer lastPastChange = null, firstFutureChange = null;
	      // A null side of the bracket leaves that change value null.
	      if (lowerIndex != null)
	  	    lastPastChange = (int) hits[lowerIndex.intValue()].shortValue();
		  
	      if (upperIndex != null)
	  	    firstFutureChange = (int) hits[upperIndex.intValue()].shortValue();
		  
                  String niceLowerDate = "-", niceUpperDate = "-";
		  // When one side is null or a marker value, only the other side gets a formatted label
		  // and the missing side keeps "-". When both sides are present, both are formatted.
		  if (isMissingValue(lastPastChange))
		  {
		    niceUpperDate = RangeMath.format(firstFutureChange.intValue());
	      } else if (isMissingValue(firstFutureChange))
	      {
	    	niceLowerDate = RangeMath.format(lastPastChange.intValue());
	      } else
	      {
	    	  niceLowerDate = RangeMath.format(lastPastChange.intValue());
	    	  niceUpperDate = RangeMath.format(firstFutureChange.intValue());
	      }		  
	  
	      // The first value holds the last past change and the second the first future change.
	      // DocumentComparator reads them for the past and future sorts.
	      ChangeMonitoringRow.setFirstValue(row, lastPastChange);
	  	  ChangeMonitoringRow.setSecondValue(row, firstFutureChange);
		  ChangeMonitoringRow.setFirstLabel(row, niceLowerDate);
		  ChangeMonitoringRow.setSecondLabel(row, niceUpperDate);
		  
	  	}
	  	
	  	// Null when the gazette-date list has no entry for this serial.
	  	Integer gazetteDate = (Integer) gazetteDates.get(entry.getSerial());

	  	row.setGazetteDate(gazetteDate);
	  	
	  	result.add(row);
	  	}
	  	
	  	// On the first load nothing is selected yet; the rows take the default that the combo is
	  	// about to show.
	  	String sortBy = sortCombo.getSelectedIndex() < 0 ? defaultSort : (String) sortCombo.getSelectedItem();
		  sortRows(result, sortBy);
		  
	  } catch (Exception e)
	  {
		Strings.logError(e);
	  }
	  
	  return result;
  }
  
  /**
   * An option matching none of the three combo texts, or null, leaves the row order unchanged.
   */
  private void sortRows(List rows, String option)
  {
	  boolean past = selectedByPastChanges.equals(option);
	  boolean future = selectedByFutureChanges.equals(option);
	  boolean gazette = selectedByGazetteDate.equals(option);
	  
	  if (!(past || future || gazette)) return;
	  
	  // The comparator gets exactly one true flag here, because the three option strings differ.
	  Collections.sort(rows, new DocumentComparator(this, past, future, gazette));
  }
  
  /**
   * Null and the three marker values 32765, 32766 and -32768 count as no value; the bracketing,
   * labels and sorting all skip them.
   */
  private static boolean isMissingValue(Integer hit)
  {
  	return hit == null || hit.intValue() == 32765 || hit.intValue() == 32766 || hit.intValue() == -32768;
  }

  // gives the comparator access to the missing value check
  static boolean isMissing(ChangeMonitoringPage page, Integer hit)
  {
  	return isMissingValue(hit);
  }
  
  /**
   * Scans the codes from the last one down, skipping markers, and returns the first match found.
   * The checks, in order: the first code is above the current value, giving (null, 0); the last
   * code is below it, giving (last, null); a neighbour pair straddles it, giving (i, i+1) or (i-1,
   * i); a code equals it, giving (i, i). Otherwise the result is null. With codes [100, 200, 300]:
   * a value of 350 gives (2, null), and 50 gives (null, 0).
   */
  private IdOption findBracketingIndices(Short[] codes, short rank)
  {
		if (codes == null || codes.length == 0)
			return null;
		
		int size = codes.length;

		for (int i = size - 1; i >= 0; i--)
		{
			Short code = codes[i];			
			if (isMissingValue((int) code.shortValue()))
				continue;
			
			if (i == 0 && code.shortValue() > rank)
				return new IdOption(null, i);
			else
			if (i == size - 1 && code.shortValue() < rank)
				return new IdOption(i, null);
			
			else 
			if (code.shortValue() <  rank && i + 1 < size && 
					codes[i + 1].shortValue() > rank)
			{
				return new IdOption(i, i + 1);
			}
			else if (code.shortValue() > rank && i - 1 >= 0 && 
					codes[i - 1].shortValue() < rank)
			{
				return new IdOption(i - 1, i);
			} else if (code.shortValue() == rank)
			{
				return new IdOption(i, i);
			}
		}
			
		return null;
  }

/**
 * Link clicks go to ChangeLinkHandler, and the Control key state reaches ctrlPressed through
 * CtrlKeyListener attached to the same view.
 */
@Override
protected final jComponents.PaneView createView()
{
    HtmlPane view = new ChangeLinkHandler(this, this);
    view.addKeyListener(new CtrlKeyListener(this));
    view.attach(pageBody);
    return view;
}

/**
 * Updates the window-manager entry registered in the constructor, keeping its title in step with
 * the frame's.
 */
private void updateTitle()
{
	setTitle(String.format(titleFormat, resultCount));
	AppStart.getApp().getFrames().getWindowManager().updateEntry(this, getTitle(), null);
}

/**
 * Collects and sorts the rows, updates the title if the count changed, then renders each row and
 * substitutes the font sizes, font family and table into the page template's placeholders.
 */
@Override
protected final String buildContent()
{
    final String tableHeader = 
    	"<table width=\"100%\" style=\"align: center; margin-left: 10px; margin-right: 10px;\">" +
    			"<tr><th colspan=\"3\">Dokumentum címe:</th>" + 
    			"<th></th><th></th>" +
    			"<th>Változások közlönyönként</th><th>Kihirdetés napja</th><th>Első jövőbeli változás</th><th>Utolsó múltbeli változás</th></tr>";

    String table = tableHeader;
    String template = pageTemplate;
    ArrayList rows = collectRows();
    if (rows != null)
    {
    	int rowCount = rows.size();
    	if (rowCount != resultCount)
    	{
    		resultCount = rowCount;
    		updateTitle();
    	}
    	
    	if (!rows.isEmpty())
    	{
	    	URL cancelTaskUrl = getClass().getClassLoader().getResource(
	        ThemeColors.getImageRoot() + "/images/remove.png");
	    	
	    	URL diffUrl = ThemeColors.getImageUrl("open_diff_link.png");
	    	
	    	String format = 
	    		"<tr class=\"%s\" style=\"margin-left: 0px; margin-right: 0px\">" + 
	    			"<td width=\"%s\">%s</td>" + // number column
	    			"<td width=\"%s\">%s</td>" + // remove column
	    			"<td width=\"%s\">%s</td>" + // title column
	    			"<td width=\"%s\">%s</td>" + // favorite column
	    			"<td width=\"%s\">%s</td>" + // alert column
	    			
	    			"<td style=\"text-align: center; vertical-align: middle;\" width=\"%s\">%s</td>" + // diff link column
	    			"<td style=\"text-align: center; vertical-align: middle;\" width=\"%s\">%s</td>" + // gazette date column
	    			"<td style=\"text-align: center; vertical-align: middle;\" width=\"%s\">%s</td>" + // first future change column
	    			"<td style=\"text-align: center; vertical-align: middle;\" width=\"%s\">%s</td>" + // last past change column
	    		"</tr>"; 
	    	// Numbering continues across pages: with pageIndex 2 and pageSize 50, the first row is
	    	// numbered 101.
	    	int start = pageIndex * pageSize + 1;
	
	    	int lineCounter = start;
	    	for (Iterator i = rows.iterator(); i.hasNext();)
	    	{
	    	  ChangeMonitoringRow row = (ChangeMonitoringRow) i.next();
	    	  Document record = row.getEntry();
	    	  int serial = record.getSerial();
	    	
	
	    	  String title = documentLabel(record);
	
	    	  String link = " ";
	    	  		  
	    	  // The entry text is appended only under a license. Otherwise link stays a single
	    	  // space, which the trim removes.
	    	  if (LicenseManager.isLicensed())
	    	  {
	    	    link += Strings.formatEntry(record, null, null);	    	  
	    	  }
	    	  title = Strings.prefixOf(record) + title + Strings.suffixOf(record);

	    	  // ChangeLinkHandler handles this href by removing the serial from the history and
	    	  // rebuilding the page.
	    	  String removeLink = "<a class=\"Item\" href=\"http://removeform/" + serial + "\"><img src=\"" + cancelTaskUrl + "\" border=\"0\"/></a>";
	    	  String baseTitle = "<a href=\"\"/><font color=\"black\">" + lineCounter + ".</font>";
	    	  
	    	  String favoriteFlag = ChangeMonitoringRow.isFavorite(row) ? "<img src=\"" + favoriteIconUrl + "\" border=\"0\"></a>" : "";
	    	  
	    	  String alertFlag = row.hasAlert() ? "<img src=\"" + alertIconUrl + "\" border=\"0\"></a>" : "";
	    	  
	    	  // Present only for serials in the diffIds list; the openweb href opens the document
	    	  // through ChangeLinkHandler.
	    	  String diffLink = row.hasDiffLink()
	    	  ?  "<a class=\"Item\" href=\"http://" + openWebKey + "/" + serial + "\">" +
	    	  	"<img src=\"" + diffUrl + "\" border=\"0\"/>" +
	    	  	"</a>"
	    	  	: ""; 
	
	    	  // A null value shows "-".
	    	  String firstVariationStr =
	  	  			row.getRankValue() == null ? "-" : RangeMath.format(row.getRankValue().intValue());
	    	  
	    	  String secondLabel = ChangeMonitoringRow.getSecondLabel(row);
	    	  Integer secondValue = row.getSecondValue();	    	  
	    	  String secondCoverageStr = 
	    		  "-";
	    	  if (secondLabel != null && !emptyMarker.equals(secondLabel))
	    	  {
	    		  secondCoverageStr =
	    	  "<a class=\"DOCUMENT_LINK\" href=\"http://" + timestateLinkKey +  "/" + serial + separator + secondValue + "\">" + secondLabel + "</a>";
	    	  }
	
	    	  String firstLabel = ChangeMonitoringRow.getFirstLabel(row);
	    	  Integer firstValue = row.getFirstValue();
	    	  String firstCoverageStr =
	    		  "-";
	    	  if (firstLabel != null && !emptyMarker.equals(firstLabel))
	    	  {
	    		  firstCoverageStr =
	    	  "<a class=\"DOCUMENT_LINK\" href=\"http://" + timestateLinkKey +  "/" + serial + separator + firstValue + "\">" + ChangeMonitoringRow.getFirstLabel(row) + "</a>";
	    	  }
	    	  
	    	  // The row's CSS class is "Item" for subscribed documents and "ItemNotSubscribed"
	    	  // otherwise. The remaining arguments come in width and content pairs, in the
	    	  // format's column order.
	    	  table += String.format(format, 
					  (Cache.isSubscribed(serial, false, false) ? "Item" : "ItemNotSubscribed"), checkColumnWidth, baseTitle, // number column
					  numberColumnWidth, removeLink, // remove column
					  titleColumnWidth, (title + link).trim(), // title column
					  spacerColumnWidth, favoriteFlag, // favorite column
					  
					  favoriteColumnWidth, alertFlag, // alert column
					  alertColumnWidth, diffLink, // diff link column
					  
					  dateColumnWidth, firstVariationStr, // gazette date column
					  firstChangeColumnWidth, secondCoverageStr, // first future change column
					  lastChangeColumnWidth, firstCoverageStr); // last past change column
	
	    	  
	    	  lineCounter++;
	    	}
    	}
    }
    
    table += "</table>";
    // Sizes come from the theme's font table, and the font family from the app configuration.
    template = template.replace("-*FONTSIZE*-",
		    String.valueOf(ThemeColors.getFonts()[14].getSize()));
    template = template.replace("-*TITLESIZE*-",
		    String.valueOf(ThemeColors.getFonts()[6].getSize()));
    template = template.replace(
		    "-*FONTFAMILY*-",
		    AppStart.getApp().getCore().getConfig()
		    .getFontFamily());
    template = template.replace("-*CONTENTS*-", table.intern());
    
    return template;
}

/**
 * Returns the qualified title with the subtitle appended when one exists, trimmed, or an empty
 * string for a null record.
 */
private static String documentLabel(Document record)
{
	if (record != null)
	{
		String subtitle = record.getDisplaySubtitle();
		if (!Strings.isEmpty(subtitle))
		{
			return (record.getQualifiedTitle() + " " + subtitle).trim();
		} else return record.getQualifiedTitle().trim(); 
	} else return "";
}

@Override
public final void selectAddon(int addon)
{
	// intentionally left empty
}
}
