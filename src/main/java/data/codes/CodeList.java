package data.codes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A document type of the type filter: its name and the one or more type codes it stands for.
 * Equal when the codes are equal.
 */
public final class CodeList
{
    /** The types the precedent-only filter keeps, and the types of Constitutional Court acts. */
    public static final List<CodeList> PRECEDENT_TYPES = new LazyList(() -> pick("PrecedentType"));
    public static final List<CodeList> AB_TYPES = new LazyList(() -> pick("AbType"));

    private final short[] codes;
    private final String name;

    public CodeList(short[] codes, String name)
    {
        this.codes = codes.clone();
        this.name = name;
    }

    public short[] getCodes()
    {
        return this.codes.clone();
    }

    public String getName()
    {
        return this.name;
    }

    /** The types of the group, in the server's order. */
    public static List<CodeList> forGroup(CodeGroup group)
    {
        List<CodeList> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : CodeTables.pairs(group, "Type").entrySet()) {
            String[] parts = entry.getKey().trim().split("\\s+");
            short[] codes = new short[parts.length];
            try {
                for (int i = 0; i < parts.length; i++) {
                    codes[i] = Short.parseShort(parts[i]);
                }
            } catch (NumberFormatException e) {
                continue;
            }
            result.add(new CodeList(codes, entry.getValue()));
        }
        return result;
    }

    /** The types of the general group that hold one of the codes listed under the key. */
    private static List<CodeList> pick(String key)
    {
        List<Integer> wanted = CodeTables.numbers(CodeGroup.GENERAL, key);
        List<CodeList> result = new ArrayList<>();
        for (CodeList list : forGroup(CodeGroup.GENERAL)) {
            for (short code : list.codes) {
                if (wanted.contains(Integer.valueOf(code))) {
                    result.add(list);
                    break;
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof CodeList && java.util.Arrays.equals(this.codes, ((CodeList) other).codes);
    }

    @Override
    public int hashCode()
    {
        return java.util.Arrays.hashCode(this.codes);
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
