package app.di.graph;

import app.system.Clock;

import javax.inject.Provider;

public final class ModuleProvider implements Provider {
    public final StorageModule module;

    public ModuleProvider(StorageModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // Reads module.clock anew on each call and keeps no copy of its own.
        Clock clock = this.module.clock;
        d1.v.c.j_2.c(clock);
        return clock;
    }
}
