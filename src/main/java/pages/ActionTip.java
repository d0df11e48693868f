package pages;

/** The tip of an action link: [0] its text, [1] its title. */
public class ActionTip
{
    private final String text;
    private final String title;

    public ActionTip(String text, String title)
    {
        this.text = text;
        this.title = title;
    }

    public String[] getTexts()
    {
        return new String[] { text, title };
    }
}
