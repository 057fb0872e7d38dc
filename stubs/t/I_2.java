/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * The camera's presentation modes, each computed on first use.
 */
package t;

import kotlin.Lazy;

public final class I_2 {
    public final Lazy c;
    public final Lazy d;
    public final Lazy e;
    public final Lazy f;

    public I_2(Lazy c, Lazy d, Lazy e, Lazy f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
