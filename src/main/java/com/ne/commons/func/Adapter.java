package com.ne.commons.func;

/**
 * Simple S -> T adapter
 *
 * @param <S> source object
 * @param <T> target (converted) object
 */
public interface Adapter<S, T> {
    /**
     * Apply S -> T conversion
     * @param s Source object
     * @return T converted object
     */
    T apply(S s) throws Exception;
}
