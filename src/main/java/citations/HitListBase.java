package citations;

/** What follows a ". §" marker in a citation: nothing, another paragraph sign, or an "(n)" indention. */
enum HitListBase
{
    NULL,
    PARAGRAPH,
    INDENTION
}
