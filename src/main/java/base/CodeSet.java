package base;

import java.util.HashSet;

/** The serials of the documents whose order is kept per page code in the KindIndex. */
final class CodeSet extends HashSet<Integer>
{
}
