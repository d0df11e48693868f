package base;

import java.util.ArrayList;
import java.util.HashMap;

/** Hand-made orderings: for a page code, the serials of its documents in their set order. */
final class KindIndex extends HashMap<Integer, ArrayList<Integer>>
{
}
