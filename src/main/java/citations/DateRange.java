/*
 * Holds a pair of short dates that RangeMath formats and converts to days, together with flags for
 * gazette (uncertain), comparison and extended states. The range may also carry a source Reference
 * and a VersionList. Sentinel values at the top and bottom of the short range mark open or
 * uncertain bounds, which toString turns into fixed labels. compareRange orders ranges for
 * sorting, and closestRange picks, from a Vector of candidates, the one that best matches a range,
 * preferring one that covers the current year.
 */
package citations;

import base.Reference;
import java.util.Vector;
import app.paragraph.RangeMath;
import app.settings.Strings;

public class DateRange implements Cloneable, Comparable
{
    /**
     * Plain bounds are compared numerically everywhere, so the sentinels take part in those
     * comparisons too: OPEN_END sorts after any real end.
     */
    private short from;
    private short to;

    /**
     * Used only by toString, and only for uncertain ranges, in place of the formatted start.
     */
    private String label     = null;
    private boolean uncertain = false;
    private boolean comparison    = false;
    private Reference source;
    private boolean extended  = false;
    private VersionList versions;

    public DateRange(short from, short to)
    {
        this.from = from;
        this.to = to;
    }

    public DateRange(short from, short to, Reference info)
    {
        this.from = from;
        this.to = to;
        this.source = info;
    }

    public String toString()
    {
        // The order of checks decides the label: uncertain wins over everything, then the -31
        // start, then comparison, then the sentinel bounds.
        if (uncertain)
            if (label == null)
                return "Közlönyáll.: ".concat(RangeMath.format(from));
            else
                return "Közlönyáll.: " + label;

        // This branch reads source, so a range with start -31 needs a source; the first four title
        // characters form the label when the title is longer than four.
        if (from == -31)
        {
            if (source.getTitle() != null
                && source.getTitle().length() > 4)
                return source.getTitle().substring(0, 4) + ".01.01";
            else
                return "1945 előtti";
        }
        else if (comparison)
            return "Összehasonlítás";
        else if (from == OPEN_START_MIN)
            return "hatálybalépés előtt";
        else if (to == UNCERTAIN_END)
            return RangeMath.format(from).concat(" - bizonytalan");
        else if (from == UNCERTAIN_START)
            return "bizonytalan - ".concat(RangeMath.format(to));
        else
            return RangeMath.format(from).concat(" - ").concat(RangeMath.format(to));
    }

    /**
     * Returns true if this range contains that year.
     */
    public final boolean contains(short year)
    {
        // Both ends are inclusive: (10, 20) contains 10 and 20.
        return from <= year && year <= to;
    }

    /**
     * Returns true if the two ranges intersect.
     */
    public final boolean overlaps(short start, short finish)
    {
        // The first test makes identical bounds match even when the range is inverted, e.g. from
        // 10, to 5 against (10, 5).
        if (from == start && to == finish)
            return true;
        else
            return from <= finish && start <= to;
    }

    /**
     * Orders by start, then by end, with an end of -32768 placed first among equal starts.
     * Example: (5, 10) before (5, 20) gives -1; (5, 10) against (3, 20) gives 1 because its start
     * is later.
     */
    public final int compareRange(DateRange otherRange)
    {
        if (from == otherRange.from && to == otherRange.to)
            return 0;
        else if (from == otherRange.from && otherRange.to == -32768)
            return -1;
        else if (from == otherRange.from && to == -32768)
            return 1;
        else if (from == otherRange.from && to > otherRange.to && otherRange.to != -32768)
            return 1;
        else if (from == otherRange.from && to < otherRange.to)
            return -1;
        else if (from > otherRange.from)
            return 1;
        else
            return -1;
    }

    /**
     * Object.clone copies the fields shallowly, so source and versions stay shared with the
     * original.
     */
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public final short getFrom()
    {
        return from;
    }

    public final short getTo()
    {
        return to;
    }

    public final short getStart()
    {
        return from;
    }

    public final short getEnd()
    {
        return to;
    }

    /** The version list this range is a state of, or null for a range built from other dates. */
    public final VersionList getVersions()
    {
        return versions;
    }

    final void setVersions(VersionList versions)
    {
        this.versions = versions;
    }

    /** A state of a document's own version list is shown as it is, not matched to another. */
    public final boolean isFixed()
    {
        return versions != null;
    }

    /** Gazette (uncertain) states are the marked ones that a link's marked dates include. */
    public final boolean isMarked()
    {
        return uncertain;
    }

    /** A real time state: no comparison label, and a start not after its end (or an uncertain start). */
    public final boolean isValid()
    {
        return !comparison && (from <= to || from == UNCERTAIN_START);
    }

    public final boolean isExtended()
    {
        return extended;
    }

    public final void setExtended(boolean extended)
    {
        this.extended = extended;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final boolean isUncertain()
    {
        return uncertain;
    }

    public final void setUncertain(boolean uncertain)
    {
        this.uncertain = uncertain;
    }

    public final boolean isComparison()
    {
        return comparison;
    }

    public final void markComparison(boolean comparison)
    {
        this.comparison    = comparison;
    }

    public final Reference getSource()
    {
        return source;
    }

    private void setSource(Reference info)
    {
        source = info;
    }

    /**
     * Returns <code>range</code> if the candidates contain it; otherwise an
     * overlapping candidate that contains the current year, or else the
     * candidate with the largest overlap. If none overlaps, this returns null,
     * unless <code>ignoreDistant</code> is set and a candidate contains the
     * current year.
     * @param  range        the range to match
     * @param  candidates   a vector of ranges
     */
    public static DateRange match(DateRange range, Vector candidates, boolean ignoreDistant)
    {
        return closestRange(range, candidates, ignoreDistant);
    }

    public static DateRange closestRange(DateRange range, Vector candidates, boolean ignoreDistant)
    {
        // Vector.contains uses equals, which compares only from, to and uncertain.
        if (candidates.contains(range))
            return range;

        long overlap;
        long maxOverlap = 0;
        DateRange closest = null;
        long endDays;
        long startDays;

        short now = RangeMath.currentYear();
        startDays = RangeMath.toDays(range.from);

        // An open-ended range is cut at its own start when ignoreDistant is set, and at the
        // current year otherwise.
        if (range.to == OPEN_END)
        {
            if (ignoreDistant)
                endDays = RangeMath.toDays(range.from);
            else
                endDays = RangeMath.toDays(now);
        }
        else
            endDays = RangeMath.toDays(range.to);

        long otherStartDays, otherEndDays;
        for (DateRange other : (Vector<DateRange>) candidates)
        {
            otherStartDays = RangeMath.toDays(other.from);
            // An open-ended candidate is treated as never ending.
            otherEndDays   = other.to != OPEN_END ?
                RangeMath.toDays(other.to) : Long.MAX_VALUE;

            if (!Strings.overlapsDays(startDays, endDays, otherStartDays, otherEndDays))
                continue;

            overlap = 0;

            // The four cases cover partial overlap on either side and containment either way.
            // Example: range 100–200 days against candidate 150–300 gives 200 − 150 = 50. Bounds
            // that coincide fit no case and leave the overlap at 0.
            if (startDays < otherStartDays && otherStartDays <= endDays && endDays <= otherEndDays)
                overlap = endDays - otherStartDays;

            if (otherStartDays < startDays && endDays < otherEndDays)
                overlap = endDays - startDays;

            if (startDays < otherStartDays && otherEndDays < endDays)
                overlap = otherEndDays - otherStartDays;

            if (otherStartDays <= startDays && startDays <= otherEndDays && otherEndDays < endDays)
                overlap = otherEndDays - startDays;

            // With >=, ties go to the later candidate, and an overlapping candidate with zero
            // measured overlap can still be chosen.
            if (overlap >= maxOverlap)
            {
                maxOverlap = overlap;
                closest = other;
            }

            // Only a candidate that passed the overlap test can return early here.
            if (other.contains(now))
                return other;
        }

        // Reached only when no candidate overlapped, and only with ignoreDistant set; the first
        // candidate covering the current year wins.
        if (ignoreDistant && closest == null)
            for (DateRange other : (Vector<DateRange>) candidates)
                if (other.contains(now))
                    return other;
        return closest;
    }

    public boolean equals(Object object)
    {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        DateRange range = (DateRange) object;

        // label, comparison, source, extended and versions are ignored, so ranges differing only
        // there are equal and hash alike.
        if (from != range.from) return false;
        if (to != range.to) return false;
        if (uncertain != range.uncertain) return false;

        return true;
    }

    public int hashCode()
    {
        int result = from;
        result = 31 * result + to;
        result = 31 * result + (uncertain ? 1231 : 1237);
        return result;
    }

    public final boolean isCurrent()
    {
        short now = RangeMath.currentYear();
        // Because OPEN_END is the largest short, an open range counts as current once it has
        // started.
        return from <= now && to >= now;
    }

    public int compareTo(Object object)
    {
        return compareRange((DateRange) object);
    }

    /**
     * The sentinels sit at the top of the short range, and OPEN_START_MIN at its bottom.
     */
    private static short UNCERTAIN_END  = 32765;
    private static short UNCERTAIN_START = 32766;
    private static short OPEN_END       = 32767;     // open end

    private static short OPEN_START_MIN = -32768;    // before entry into force
}
