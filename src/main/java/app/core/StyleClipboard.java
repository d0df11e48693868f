package app.core;

import java.util.TreeMap;

import javax.swing.text.MutableAttributeSet;

/**
 * The character formats copied in one template editor, for pasting in any editor of the
 * application: either one attribute set for a uniformly formatted selection, or style runs keyed
 * by app.settings.Range for a mixed one. One of the two is null.
 */
public class StyleClipboard
{
    private TreeMap styleRuns;
    private MutableAttributeSet attributes;
    private String text;

    public synchronized TreeMap getStyleRuns()
    {
        return this.styleRuns;
    }

    public synchronized void setStyleRuns(TreeMap styleRuns)
    {
        this.styleRuns = styleRuns;
    }

    public synchronized MutableAttributeSet getAttributes()
    {
        return this.attributes;
    }

    public synchronized void setAttributes(MutableAttributeSet attributes)
    {
        this.attributes = attributes;
    }

    /** The text whose formats were copied, so that a paste of other text does not take them. */
    public synchronized String getText()
    {
        return this.text;
    }

    public synchronized void setText(String text)
    {
        this.text = text;
    }
}
