/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * A camera frame.
 */
package I;

public interface y0_2 extends AutoCloseable {
    int getWidth();

    int getHeight();

    @Override
    void close();
}
