package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

/** Stand-in for Forge's capability: makes each player's instance on first use. */
public class Capability<T> {
    private final Supplier<T> factory;

    public Capability(Supplier<T> factory) { this.factory = factory; }

    public T create() { return factory.get(); }
}
