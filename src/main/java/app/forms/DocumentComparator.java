/*
 * Orders change-monitoring rows by one value. The past option uses the last past change,
 * descending; the future option uses the first future change, ascending; the gazette option uses
 * the row's rank value, descending. Rows whose value is missing, as isMissing judges it, sort
 * after every row that has one. Equal values and pairs of missing values fall back to each
 * document's computeSortKey, ascending. Collections.sort in sortRows calls compare, and
 * compareByValue follows the same steps.
 */
package app.forms;

import java.util.Comparator;

final class DocumentComparator implements Comparator
{
	/**
	 * sortRows sets exactly one of these. Past and gazette sort descending, and future ascending.
	 */
	private boolean sortByPastChanges, sortByFutureChanges, sortByGazetteDate;
	
	private ChangeMonitoringPage page;

	
	DocumentComparator(ChangeMonitoringPage page, boolean sortByPastChanges, boolean sortByFutureChanges, boolean sortByGazetteDate)
	{
		this.page = page;
		this.sortByPastChanges = sortByPastChanges;
		this.sortByFutureChanges = sortByFutureChanges;
		this.sortByGazetteDate = sortByGazetteDate;
	}
	
	private int compareByValue(ChangeMonitoringRow o1, ChangeMonitoringRow o2)
	{

		Integer id1 = sortByPastChanges
			? o1.getFirstValue() : sortByFutureChanges
				? o1.getSecondValue() : o1.getRankValue();

		Integer id2 = sortByPastChanges
			? o2.getFirstValue() : sortByFutureChanges
				? o2.getSecondValue() : o2.getRankValue();
	
		boolean good1 = !ChangeMonitoringPage.isMissing(page, id1);
		boolean good2 = !ChangeMonitoringPage.isMissing(page, id2);
		
		if (good1 && good2)
		{
			// The first and second values come from short codes in collectRows, so this difference
			// cannot overflow.
			int diff = id1.intValue() - id2.intValue();
			if (diff == 0)
    		{
    			long date1 = o1.getEntry().computeSortKey();
    			long date2 = o2.getEntry().computeSortKey();
    			return Long.valueOf(date1).compareTo(Long.valueOf(date2));
    		}
			return (sortByPastChanges || sortByGazetteDate ? -1 : 1) * diff;
		} else
		if (good1)
		{
			return -1;
		} else if (good2)
		{
			return 1;
		} else
		{
			long date1 = o1.getEntry().computeSortKey();
			long date2 = o2.getEntry().computeSortKey();
			return Long.valueOf(date1).compareTo(Long.valueOf(date2));
		}
	}
	
	public int compare(Object one, Object two)
	{
		ChangeMonitoringRow o1 = (ChangeMonitoringRow) one, o2 = (ChangeMonitoringRow) two;
		Integer id1 = sortByPastChanges
			? o1.getFirstValue() : sortByFutureChanges
				? o1.getSecondValue() : o1.getRankValue();

		Integer id2 = sortByPastChanges
			? o2.getFirstValue() : sortByFutureChanges
				? o2.getSecondValue() : o2.getRankValue();
	
		boolean good1 = !ChangeMonitoringPage.isMissing(page, id1);
		boolean good2 = !ChangeMonitoringPage.isMissing(page, id2);
		
		if (good1 && good2)
		{
			int diff = id1.intValue() - id2.intValue();
			if (diff == 0)
    		{
    			long date1 = o1.getEntry().computeSortKey();
    			long date2 = o2.getEntry().computeSortKey();
    			return Long.valueOf(date1).compareTo(Long.valueOf(date2));
    		}
			// For a past sort with values 200 and 300, diff is -100 and the result is 100, so the
			// row with 300 comes first.
			return (sortByPastChanges || sortByGazetteDate ? -1 : 1) * diff;
		} else
		if (good1)
		{
			// Only the first row has a value, so it goes ahead of the row without one.
			return -1;
		} else
		if (good2)
		{
			return 1;
		} else
		{
			// Neither row has a value, so the order falls to the ascending document sort key.
			long date1 = o1.getEntry().computeSortKey();
			long date2 = o2.getEntry().computeSortKey();
			return Long.valueOf(date1).compareTo(Long.valueOf(date2));
		}
	}
}
