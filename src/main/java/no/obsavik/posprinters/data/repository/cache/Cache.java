/*
 * Generic key-value cache contract with a size limit and key enumeration, plus a nested factory
 * that builds a cache for a given CacheType.
 */
package no.obsavik.posprinters.data.repository.cache;

import java.util.Set;

public interface Cache<K, V> {
    V get(K key);

    V remove(K key);

    V put(K key, V value);

    void clear();

    boolean containsKey(K key);

    int getMaxSize();

    int size();

    Set<K> keySet();

    interface Factory {
        Cache build(CacheType type);
    }
}
