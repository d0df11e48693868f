package dialogs;

/** Titles of the program's dialogs. */
public final class Prompts
{
    public static final String PRINT_TITLE = "Nyomtatás";
    public static final String SAVE_TITLE = "Mentés";

    private Prompts()
    {
    }
}
