/*
 * Wraps an access-ordered LinkedHashMap in a Cache. Every method that touches the map is
 * synchronized on this object.
 */
package no.obsavik.posprinters.data.repository.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps at most maxSize entries; the least recently used one goes first.
 */
public class LruCache<K, V> implements Cache<K, V> {
    private final int maxSize;
    private final LinkedHashMap<K, V> cache;

    public LruCache(int size) {
        this.maxSize = size;
        // The third argument, true, turns on access order, so get moves an entry to the end. After
        // each put, removeEldestEntry drops the entry at the front once the size passes maxSize.
        // With maxSize 0, each new entry is removed immediately.
        this.cache = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    @Override
    public synchronized V get(K key) {
        // Synchronized even though it is a read, because with access order a get also reorders the
        // map.
        return cache.get(key);
    }

    @Override
    public synchronized V remove(K key) {
        return cache.remove(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return cache.put(key, value);
    }

    @Override
    public synchronized void clear() {
        cache.clear();
    }

    @Override
    public synchronized boolean containsKey(K key) {
        // Unlike get, this does not count as a use and leaves the order unchanged.
        return cache.containsKey(key);
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public synchronized int size() {
        return cache.size();
    }

    @Override
    public synchronized Set<K> keySet() {
        // Returns the map's live key view, so it changes with the cache. Iterating it happens
        // outside this object's lock.
        return cache.keySet();
    }
}
