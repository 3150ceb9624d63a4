/*
 * Shared singleton encoder that passes the value and its context, cast to ObjectEncoderContext, to
 * a JsonDataEncoderBuilder accessor; anything thrown is rethrown unchecked.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a implements ObjectEncoder {
    public static final a a = new a();

    private a() {
    }

    @Override
    public final void a(Object obj, Object obj2) {
        try {
            JsonDataEncoderBuilder.access$6900(obj, (ObjectEncoderContext) obj2);
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged and
        // nothing is ever returned.
        throw (T) thrown;
    }
}
