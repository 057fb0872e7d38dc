/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Camera information with the sensor rotation in degrees.
 */
package O;

public interface c0_2 extends C_2 {
    int a();
}
