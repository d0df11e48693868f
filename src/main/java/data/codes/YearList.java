package data.codes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.settings.IdOption;

/** The years of the year filter, newest first, as options (year, "yyyy"). */
public final class YearList
{
    /** The years the precedent-only filter keeps. */
    public static final List<IdOption> PRECEDENT_YEARS = new LazyList<>(() -> {
        List<IdOption> result = new ArrayList<>();
        for (Integer year : CodeTables.numbers(CodeGroup.GENERAL, "PrecedentYear")) {
            result.add(new IdOption(year, String.valueOf(year)));
        }
        return result;
    });

    private YearList()
    {
    }

    /** The years in which documents of the given kinds exist. */
    public static List<IdOption> forTypes(CodeType... types)
    {
        List<CodeType> kinds = Arrays.asList(types);
        TreeSet<Integer> years = new TreeSet<>();
        for (Map.Entry<String, String> entry : CodeTables.pairs(CodeGroup.GENERAL, "Year").entrySet()) {
            for (String kind : entry.getValue().split("[ ,]+")) {
                if (kinds.stream().anyMatch(type -> type.name().equalsIgnoreCase(kind.trim()))) {
                    try {
                        years.add(Integer.valueOf(entry.getKey()));
                    } catch (NumberFormatException e) {
                        app.settings.Strings.logInfo("codes: bad year " + entry.getKey());
                    }
                    break;
                }
            }
        }
        List<IdOption> result = new ArrayList<>();
        for (Integer year : years.descendingSet()) {
            result.add(new IdOption(year, String.valueOf(year)));
        }
        return result;
    }
}
