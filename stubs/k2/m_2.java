/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Delivers a frame's barcodes on the main thread, then releases the frame.
 */
package k2;

import I.y0_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class m_2 implements Function2 {
    public final Ref.ObjectRef holder;
    public final y0_2 image;
    public final o_2 scanner;
    public final List results;
    public final AtomicBoolean processing;

    public m_2(Ref.ObjectRef holder, y0_2 image, o_2 scanner, List results, AtomicBoolean processing, Continuation continuation) {
        this.holder = holder;
        this.image = image;
        this.scanner = scanner;
        this.results = results;
        this.processing = processing;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        try {
            scanner.c.c(results, null, image.getWidth(), image.getHeight());
        } finally {
            o_2.a(processing, holder, image);
        }
        return Unit.INSTANCE;
    }
}
