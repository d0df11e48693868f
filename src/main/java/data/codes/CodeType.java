package data.codes;

/** Kinds of documents a year list can be asked for: laws and court cases. */
public enum CodeType
{
    LAW, CASE
}
