package data.codes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.IdOption;

/** The issuers of the issuer filter, as options (id, name). */
public final class IssuerList
{
    /** The issuers the precedent-only filter keeps. */
    public static final List<IdOption> PRECEDENT_ISSUERS = new LazyList<>(() -> {
        List<Integer> wanted = CodeTables.numbers(CodeGroup.GENERAL, "PrecedentIssuer");
        List<IdOption> result = new ArrayList<>();
        for (IdOption option : forGroup(CodeGroup.GENERAL)) {
            if (wanted.contains(option.getId())) {
                result.add(option);
            }
        }
        return result;
    });

    private IssuerList()
    {
    }

    public static List<IdOption> forGroup(CodeGroup group)
    {
        List<IdOption> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : CodeTables.pairs(group, "Issuer").entrySet()) {
            try {
                result.add(new IdOption(Integer.valueOf(entry.getKey()), entry.getValue()));
            } catch (NumberFormatException e) {
                app.settings.Strings.logInfo("codes: bad issuer " + entry.getKey());
            }
        }
        return result;
    }
}
