/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Reacts to display changes; a() runs at once and Y again later on X.
 */
package k2;

import android.os.Handler;

import C.D_2;

public abstract class f_2 {
    public final Handler X;
    public final D_2 Y;

    protected f_2(Handler X, D_2 Y) {
        this.X = X;
        this.Y = Y;
    }

    public abstract void a();
}
