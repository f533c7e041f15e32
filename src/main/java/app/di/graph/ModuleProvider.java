/*
 * Serves storageModule.clock as a raw Provider, reading the field on each get() and throwing
 * NullPointerException if it is null.
 */
package app.di.graph;

import app.system.Clock;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleProvider implements Provider {
    public final StorageModule module;

    public ModuleProvider(StorageModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Clock clock = this.module.clock;
        Intrinsics.checkNotNull(clock);
        return clock;
    }
}
