package base;

import java.util.ArrayList;
import java.util.List;

/** The markers and notes a user has put into a document, and which kinds of them are shown. */
public class Markers
{
    private final List<Object> entries = new ArrayList<>();
    private boolean allShown = true;
    private boolean ownShown = true;
    private boolean sharedShown = true;
    private boolean notesShown = true;

    public List<Object> getEntries()
    {
        return entries;
    }

    public boolean isAllShown()
    {
        return allShown;
    }

    public void setAllShown(boolean allShown)
    {
        this.allShown = allShown;
    }

    public boolean isOwnShown()
    {
        return ownShown;
    }

    public void setOwnShown(boolean ownShown)
    {
        this.ownShown = ownShown;
    }

    public boolean isSharedShown()
    {
        return sharedShown;
    }

    public void setSharedShown(boolean sharedShown)
    {
        this.sharedShown = sharedShown;
    }

    public boolean isNotesShown()
    {
        return notesShown;
    }

    public void setNotesShown(boolean notesShown)
    {
        this.notesShown = notesShown;
    }
}
