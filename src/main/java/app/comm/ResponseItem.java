/*
 * Plain holder for one response entry: a key, a value, a label, a long timestamp and a raw byte
 * payload. Every accessor is private, so only this class sets or reads the fields. The payload
 * array is stored and returned as the same reference.
 */
package app.comm;

public final class ResponseItem {

    private String mKey;

    private String mValue;

    private String mLabel;

    private long mTimestamp;

    private byte[] mPayload;

    private void setKey(final String key) {
        mKey = key;
    }

    private String getKey() {
        return mKey;
    }

    private void setValue(final String value) {
        mValue = value;
    }

    private String getValue() {
        return mValue;
    }

    private void setLabel(final String key) {
        mLabel = key;
    }

    private String getLabel() {
        return mLabel;
    }

    private void setTimestamp(final long timestamp) {
        mTimestamp = timestamp;
    }

    private long getTimestamp() {
        return mTimestamp;
    }

    private void setPayload(final byte[] payload) {
        mPayload = payload;
    }

    private byte[] getPayload() {
        return mPayload;
    }

}
