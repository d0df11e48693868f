package base;

import java.text.AttributedString;

/**
 * One paragraph of an editable template: its text, its alignment (StyleConstants' ALIGN_* value)
 * and its style runs, or, for printing, the same text as an AttributedString.
 */
public class Paragraph
{
    private String text = "";
    private byte alignment;
    private TextRun[] runs = new TextRun[0];
    private AttributedString attributedText;

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public byte getAlignment()
    {
        return this.alignment;
    }

    public void setAlignment(byte alignment)
    {
        this.alignment = alignment;
    }

    public TextRun[] getRuns()
    {
        return this.runs;
    }

    public void setRuns(TextRun[] runs)
    {
        this.runs = runs;
    }

    /** The paragraph as styled text for printing, or null. */
    public AttributedString getAttributedText()
    {
        return this.attributedText;
    }

    public void setAttributedText(AttributedString attributedText)
    {
        this.attributedText = attributedText;
    }
}
