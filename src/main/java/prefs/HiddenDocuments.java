package prefs;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The documents the user marked to be kept out of result lists (setting "hiddenDocuments": ids
 * separated by commas). Searches send them as hidden ids.
 */
public class HiddenDocuments
{
    private final Preferences store;

    HiddenDocuments(Preferences store)
    {
        this.store = store;
    }

    /** The marked ids; ids that are no number are left out. */
    public Set<Integer> getIds()
    {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String part : this.store.get("hiddenDocuments", "").split(",")) {
            try {
                if (!part.trim().isEmpty()) {
                    ids.add(Integer.valueOf(part.trim()));
                }
            } catch (NumberFormatException e) {
                app.settings.Strings.logInfo("settings: bad hidden document id " + part);
            }
        }
        return Collections.unmodifiableSet(ids);
    }
}
