package base;

import java.util.Objects;

/**
 * A run of equally formatted characters of a template paragraph: [start, end) in the paragraph's
 * text, with its font, style flags and colour index (0 black, 1 red, 2 green, 3 blue, 4 link).
 */
public class TextRun
{
    /** The family and size of text that came without a run. */
    public static final String DEFAULT_FAMILY = "Times New Roman";
    public static final byte DEFAULT_SIZE = 12;

    private String fontFamily = DEFAULT_FAMILY;
    private byte fontSize = DEFAULT_SIZE;
    private boolean bold;
    private boolean italic;
    private boolean strikeThrough;
    private boolean underline;
    private boolean subscript;
    private boolean superscript;
    private byte color;
    private int start;
    private int end;

    public TextRun()
    {
    }

    /** A copy of the run's format and range. */
    public TextRun(TextRun other)
    {
        this.fontFamily = other.fontFamily;
        this.fontSize = other.fontSize;
        this.bold = other.bold;
        this.italic = other.italic;
        this.strikeThrough = other.strikeThrough;
        this.underline = other.underline;
        this.subscript = other.subscript;
        this.superscript = other.superscript;
        this.color = other.color;
        this.start = other.start;
        this.end = other.end;
    }

    /** True when the other run has the same font, flags and colour (the range is not compared). */
    public boolean hasSameFormat(TextRun other)
    {
        return other != null && Objects.equals(this.fontFamily, other.fontFamily) && this.fontSize == other.fontSize
            && this.bold == other.bold && this.italic == other.italic && this.strikeThrough == other.strikeThrough
            && this.underline == other.underline && this.subscript == other.subscript
            && this.superscript == other.superscript && this.color == other.color;
    }

    public String getFontFamily()
    {
        return this.fontFamily;
    }

    public void setFontFamily(String fontFamily)
    {
        this.fontFamily = fontFamily;
    }

    public byte getFontSize()
    {
        return this.fontSize;
    }

    public void setFontSize(byte fontSize)
    {
        this.fontSize = fontSize;
    }

    public boolean isBold()
    {
        return this.bold;
    }

    public void setBold(boolean bold)
    {
        this.bold = bold;
    }

    public boolean isItalic()
    {
        return this.italic;
    }

    public void setItalic(boolean italic)
    {
        this.italic = italic;
    }

    public boolean isStrikeThrough()
    {
        return this.strikeThrough;
    }

    public void setStrikeThrough(boolean strikeThrough)
    {
        this.strikeThrough = strikeThrough;
    }

    public boolean isUnderline()
    {
        return this.underline;
    }

    public void setUnderline(boolean underline)
    {
        this.underline = underline;
    }

    public boolean isSubscript()
    {
        return this.subscript;
    }

    public void setSubscript(boolean subscript)
    {
        this.subscript = subscript;
    }

    public boolean isSuperscript()
    {
        return this.superscript;
    }

    public void setSuperscript(boolean superscript)
    {
        this.superscript = superscript;
    }

    public byte getColor()
    {
        return this.color;
    }

    public void setColor(byte color)
    {
        this.color = color;
    }

    public int getStart()
    {
        return this.start;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public int getEnd()
    {
        return this.end;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }
}
