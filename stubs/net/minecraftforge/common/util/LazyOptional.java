package net.minecraftforge.common.util;

import java.util.function.Function;

/** Stand-in for Forge's LazyOptional. */
public class LazyOptional<T> {
    private final T value;

    private LazyOptional(T value) { this.value = value; }

    /**
     * Takes the value itself, where Forge's of takes a supplier called lazily.
     */
    public static <T> LazyOptional<T> of(T value) { return new LazyOptional<>(value); }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return new LazyOptional<>(value == null ? null : mapper.apply(value));
    }

    public T orElse(T other) { return value != null ? value : other; }
}
