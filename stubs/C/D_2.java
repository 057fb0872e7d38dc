/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Work posted again after a display change.
 */
package C;

public interface D_2 extends Runnable {
}
