package citations;

import app.settings.IdOption;

import base.Hyperlink;

import java.util.Comparator;

final class LevelComparator implements Comparator {
    private static int compareLevels(IdOption first, IdOption second) {
        return ((Hyperlink)first.getValue()).getLevel() - ((Hyperlink)second.getValue()).getLevel();
    }

    @Override
    public final int compare(Object o1, Object o2) {
        IdOption first = (IdOption)o1;
        IdOption second = (IdOption)o2;
        return ((Hyperlink)first.getValue()).getLevel() - ((Hyperlink)second.getValue()).getLevel();
    }
}
