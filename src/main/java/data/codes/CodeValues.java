package data.codes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.IdOption;
import app.settings.Strings;

/** The law areas and keywords of the search filters, as options (id, name). */
public final class CodeValues
{
    private CodeValues()
    {
    }

    /** The keywords; sorted in Hungarian order, or in the server's. */
    public static List<IdOption> keywords(boolean sorted)
    {
        return options("Keyword", sorted);
    }

    /** The law areas; sorted in Hungarian order, or in the server's. */
    public static List<IdOption> lawAreas(boolean sorted)
    {
        return options("LawArea", sorted);
    }

    private static List<IdOption> options(String key, boolean sorted)
    {
        List<IdOption> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : CodeTables.pairs(CodeGroup.GENERAL, key).entrySet()) {
            try {
                result.add(new IdOption(Integer.valueOf(entry.getKey()), entry.getValue()));
            } catch (NumberFormatException e) {
                Strings.logInfo("codes: bad " + key + " " + entry.getKey());
            }
        }
        if (sorted) {
            Strings.sortList(result);
        }
        return result;
    }
}
