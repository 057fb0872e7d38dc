/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Two cached values guarded by the lock c.
 */
package y;

public final class J_2 {
    public final Object c = new Object();
    public Object d;
    public Object f;
}
