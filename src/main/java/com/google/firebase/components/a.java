/*
 * Component factory that returns its stored object after passing it and the container to
 * Component.access$4600.
 */
package com.google.firebase.components;

public final class a implements ComponentFactory {
    public final Object a;

    public a(Object obj) {
        this.a = obj;
    }

    @Override
    public final Object a(ComponentContainer container) {
        Object obj = this.a;
        Component.access$4600(obj, container);
        return obj;
    }
}
