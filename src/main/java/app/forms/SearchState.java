package app.forms;

import java.util.ArrayList;
import java.util.List;

/**
 * What SearchPanel shows besides the typed text: the code combo's entries and whether the server
 * answers (both computed off the event thread), and the option of its check box.
 */
final class SearchState
{
    /** The issuers of the server's code lists (court and other), the code combo's entries. */
    final List<Object> codes = new ArrayList<>();
    boolean online;
    boolean optionSelected;

    void setOptionSelected(boolean selected)
    {
        this.optionSelected = selected;
    }
}
