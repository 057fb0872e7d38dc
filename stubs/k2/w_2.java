/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Turns a barcode into the map sent to Dart.
 */
package k2;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.HashMap;
import java.util.Map;

public final class w_2 {
    private w_2() {
    }

    public static Map c(Barcode barcode) {
        Map map = new HashMap();
        map.put("rawValue", barcode.getRawValue());
        map.put("format", barcode.getFormat());
        return map;
    }
}
