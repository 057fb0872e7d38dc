/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * An operating mode.
 */
package O;

public final class E0_2 {
    public final int h;

    public E0_2(int h) {
        this.h = h;
    }
}
