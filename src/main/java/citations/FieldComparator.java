package citations;

import enter.AppStart;

import base.ContentRecord;

import storage.ContentSource;

import java.util.Comparator;

public final class FieldComparator implements Comparator {
    private int fieldIndex;
    private ContentSource store = AppStart.getApp().getContentSource();

    public FieldComparator(int fieldIndex) {
        this.fieldIndex = fieldIndex;
    }

    private int compareByField(ReverseLink first, ReverseLink second) {
        ContentRecord firstRecord;
        if ((firstRecord = this.store.findItem(first.getCitingSerial())) == null) {
            return this.store.findItem(second.getCitingSerial()) == null ? 0 : -1;
        } else {
            ContentRecord secondRecord;
            if ((secondRecord = this.store.findItem(second.getCitingSerial())) == null) {
                return 1;
            } else {
                long difference;
                if ((difference = firstRecord.sortKeyFor(this.fieldIndex) - secondRecord.sortKeyFor(this.fieldIndex)) > 0L) {
                    return 1;
                } else {
                    return difference < 0L ? -1 : 0;
                }
            }
        }
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ReverseLink first = (ReverseLink)o1;
        ReverseLink second = (ReverseLink)o2;
        ContentRecord firstRecord;
        if ((firstRecord = this.store.findItem(first.getCitingSerial())) == null) {
            return this.store.findItem(second.getCitingSerial()) == null ? 0 : -1;
        } else {
            ContentRecord secondRecord;
            if ((secondRecord = this.store.findItem(second.getCitingSerial())) == null) {
                return 1;
            } else {
                long difference;
                if ((difference = firstRecord.sortKeyFor(this.fieldIndex) - secondRecord.sortKeyFor(this.fieldIndex)) > 0L) {
                    return 1;
                } else {
                    return difference < 0L ? -1 : 0;
                }
            }
        }
    }
}
