package data.codes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.SearchKey;

/**
 * The document categories of the category filter. CASE is the category of court decisions, which
 * the decisions-only box pins.
 */
public final class CaseCode
{
    public static final CaseCode CASE = new CaseCode(2, "Bírósági határozatok");

    private final int code;
    private final String name;

    private CaseCode(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public int getCode()
    {
        return this.code;
    }

    public String getName()
    {
        return this.name;
    }

    /** All categories as filter keys, in the server's order. */
    public static List<SearchKey> getAll()
    {
        List<SearchKey> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : CodeTables.pairs(CodeGroup.GENERAL, "Category").entrySet()) {
            try {
                result.add(new SearchKey(Integer.parseInt(entry.getKey()), entry.getValue()));
            } catch (NumberFormatException e) {
                app.settings.Strings.logInfo("codes: bad category " + entry.getKey());
            }
        }
        return result;
    }
}
