/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * The scanner's detection speeds.
 */
package l2;

public enum c_2 {
    NORMAL,
    NO_DUPLICATES,
    UNRESTRICTED
}
