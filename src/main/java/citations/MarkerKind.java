package citations;

/** What follows a ". §" marker in a citation: nothing, another paragraph sign, or an "(n)" indention. */
enum MarkerKind
{
    NULL,
    PARAGRAPH,
    INDENTION
}
