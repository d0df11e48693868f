package base;

import java.util.HashSet;

/** Document types whose subtitle is put before their title ("… szóló …"). */
final class TypeSet extends HashSet<Integer>
{
}
