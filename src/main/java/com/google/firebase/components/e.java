/*
 * Provider whose get passes the stored registrar to ComponentRuntime.Builder.access$4600 on every
 * call, then returns that same registrar instance.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class e implements Provider {
    public final ComponentRegistrar a;

    public e(ComponentRegistrar componentRegistrar) {
        this.a = componentRegistrar;
    }

    @Override
    public final Object get() {
        ComponentRegistrar registrar = this.a;
        ComponentRuntime.Builder.access$4600(registrar);
        return registrar;
    }
}
