/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * A bound camera.
 */
package e0;

import O.C_2;

public interface b_2 {
    C_2 a();
}
