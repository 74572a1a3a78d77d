// Stand-in for Amplify Android's StorageItem (Amplify is not served here): one object of a listing.
package com.amplifyframework.storage;

public final class StorageItem {
    private final String key;
    private final long size;
    private final String eTag;

    public StorageItem(String key, long size, String eTag) {
        this.key = key;
        this.size = size;
        this.eTag = eTag;
    }

    public String getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }

    public String getETag() {
        return eTag;
    }
}
