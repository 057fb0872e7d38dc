/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Tells whether a mode is available.
 */
package O;

public interface D0_2 {
    boolean c();
}
