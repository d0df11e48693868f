/*
 * Part of the server stand-in (see StandInServer): the contents tree that the TREE request walks,
 * read from stubs/resources/standin/tree.txt. Folders are numbered 1, 2, ... in file order; 0 is
 * the top level.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ContentsTree
{
    /** The answer lines of each folder: "Node=id<TAB>name" and "Doc=id<TAB>title". */
    private final Map<Integer, List<String>> children = new HashMap<>();

    static ContentsTree load(Library library) throws IOException
    {
        ContentsTree tree = new ContentsTree();
        String text = new String(StandInDoc.resource("tree.txt"), StandardCharsets.UTF_8);
        List<Integer> parents = new ArrayList<>();
        parents.add(0);
        int next = 1;
        for (String line : text.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.length() < 3) {
                continue;
            }
            int depth = (line.length() - line.replaceAll("^ +", "").length()) / 2 + 1;
            while (parents.size() > depth) {
                parents.remove(parents.size() - 1);
            }
            if (parents.size() < depth) {
                continue;
            }
            int parent = parents.get(depth - 1);
            String value = trimmed.substring(2).trim();
            if (trimmed.startsWith("N ")) {
                int id = next++;
                tree.children.computeIfAbsent(parent, k -> new ArrayList<>()).add("Node=" + id + "\t" + value);
                parents.add(id);
            } else if (trimmed.startsWith("D ")) {
                StandInDoc doc = library.get(value);
                if (doc != null) {
                    String title = (doc.get("Title", "") + " " + doc.get("Subtitle", "")).trim();
                    tree.children.computeIfAbsent(parent, k -> new ArrayList<>()).add("Doc=" + doc.id() + "\t" + title);
                }
            }
        }
        return tree;
    }

    /** The answer to TREE&node=n; an unknown folder has no children. */
    String[] answer(String node)
    {
        try {
            List<String> lines = this.children.get(Integer.valueOf(node == null ? "0" : node.trim()));
            return lines == null ? new String[] { "Total=0" } : lines.toArray(new String[0]);
        } catch (NumberFormatException e) {
            return new String[] { "Error=Nincs ilyen csomópont: " + node };
        }
    }
}
