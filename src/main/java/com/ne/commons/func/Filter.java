package com.ne.commons.func;

/**
 * Универсальный проверочный фильтр
 *
 * @param <T> Тип проверяемого объекта
 */
public interface Filter<T> {
    /**
     * @param t проверяемый объект
     * @return true если подходит
     */
    boolean accept(T t);
}
