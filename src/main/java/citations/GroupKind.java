package citations;

/** The groups that the reverse links of one type are shown in. */
public enum GroupKind
{
    PRECEDENT,
    BH_PRIMARY_TYPES,
    BH_PRIMARY,
    BH_OTHER
}
