/*
 * Wraps a LinkedHashMap of string keys and values as an immutable Map view that also counts as a
 * ConfigValue. Reads delegate to the backing map, so iteration follows its insertion order, while
 * every mutator throws UnsupportedOperationException. The wrapper keeps the caller's map by
 * reference, so changes made through that reference show up here.
 */
package app.config2;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ReadOnlyMap extends ConfigValue implements Map, KMappedMarker {
    public final LinkedHashMap<String, String> backingMap;

    public ReadOnlyMap(LinkedHashMap<String, String> backingMap) {
        this.backingMap = backingMap;
    }

    public int size() {
        return backingMap.size();
    }

    public boolean isEmpty() {
        return backingMap.isEmpty();
    }

    public boolean containsKey(Object key) {
        // A key that is not a String cannot be in the backing map, so the method returns false
        // without a lookup; null also fails instanceof and gives false.
        if (!(key instanceof String)) {
            return false;
        } else {
            String stringKey = (String) key;
            return backingMap.containsKey(stringKey);
        }
    }

    public boolean containsValue(Object value) {
        // Likewise, any value that is not a String, null included, reports false.
        if (!(value instanceof String)) {
            return false;
        } else {
            String stringValue = (String) value;
            return backingMap.containsValue(stringValue);
        }
    }

    public String get(Object key) {
        // Returns null both for a key that is not a String and for an absent String key, so
        // callers cannot tell the two apart from the result.
        if (!(key instanceof String)) {
            return null;
        } else {
            String stringKey = (String) key;
            return backingMap.get(stringKey);
        }
    }

    /**
     * Returns the backing map's own key view, which reflects later changes to that map.
     */
    public Set keySet() {
        return backingMap.keySet();
    }

    public Collection<String> values() {
        return backingMap.values();
    }

    public Set entrySet() {
        return backingMap.entrySet();
    }

    /**
     * Equality holds only against another ReadOnlyMap with an equal backing map; a plain Map with
     * the same entries compares unequal from this side.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ReadOnlyMap)) {
            return false;
        } else {
            ReadOnlyMap other = (ReadOnlyMap) obj;
            return backingMap.equals(other.backingMap);
        }
    }

    /**
     * Uses the backing map's hash so that equal wrappers hash equally, keeping the equals and
     * hashCode contract.
     */
    public int hashCode() {
        return backingMap.hashCode();
    }

    public String toString() {
        return backingMap.toString();
    }

    /**
     * Every mutating Map method, the Java 8 defaults included, is overridden to throw; without
     * this, the default replaceAll, for example, would call setValue on the backing map's entries.
     */
    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object remove(Object key) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public void putAll(Map from) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object putIfAbsent(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean remove(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean replace(Object key, Object oldValue, Object newValue) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object replace(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public void replaceAll(BiFunction function) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object computeIfAbsent(Object key, Function mappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object computeIfPresent(Object key, BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object compute(Object key, BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object merge(Object key, Object value, BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
