/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * What a started scanner answers to Dart.
 */
package l2;

import java.util.Map;

public final class d_2 {
    public final Map parameters;

    public d_2(Map parameters) {
        this.parameters = parameters;
    }

    public Map a() {
        return parameters;
    }
}
