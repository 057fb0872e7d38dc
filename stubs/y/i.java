/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Builds an operating-mode result.
 */
package y;

import java.util.Map;

import O.E0_2;

import t.z_2;

public interface i {
    Object a(int operatingMode, E0_2 mode, boolean flag, z_2 params, Object extra, Map first, Map second);
}
