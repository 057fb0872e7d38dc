/*
 * Reads the WebView provider packages reported by the system, through reflection on the
 * android.webkit.WebViewFactory update service, and keeps a fixed list of known provider package
 * names beside them. readPackageInfos calls a named no-argument method on that service. It turns
 * each returned provider into a pair of package name and description.
 */
package app.plugin;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Known WebView provider packages and a reflective reader for the providers the system reports.
 */
public final class WebViewProviders {
    /**
     * Package names of known WebView providers.
     */
    public static final List webViewPackages = J2.l_2.d(new String[]{"com.google.android.webview", "com.android.webview",
            "com.android.chrome", "com.google.android.webview.beta", "com.chrome.beta", "com.huawei.webview"});
    public final Context context;

    public WebViewProviders(Context context) {
        this.context = context;
    }

    /**
     * Calls the given method on the WebView update service and collects (packageName, description) pairs
     * from the returned provider infos.
     *
     * @return list of pairs, or null in case of errors.
     */
    public static ArrayList readPackageInfos(String type) {
        ArrayList list = null;
        try {
            // getUpdateService is static, hence the null receiver. Any reflective failure here,
            // such as a missing class or method, lands in the outer catch and yields null.
            Object service = Class.forName("android.webkit.WebViewFactory").getMethod("getUpdateService")
                    .invoke(null);
            Method method;
            Object providers;
            // type names a public no-argument method. A null service gives no providers.
            if (service != null && (method = service.getClass().getMethod(type)) != null) {
                providers = method.invoke(service);
            } else {
                providers = null;
            }
            Object[] providerArray;
            if (providers instanceof Object[]) {
                providerArray = (Object[]) providers;
            } else {
                providerArray = null;
            }
            // A result that is not an Object[] returns null, while an empty array returns an empty
            // list.
            if (providerArray != null) {
                ArrayList infos = new ArrayList<>();
                for (Object provider : providerArray) {
                    I2.f_2 info;
                    if (provider != null) {
                        // An exception while reading packageName from any one entry aborts the
                        // whole read and returns null. A missing description does not.
                        Object packageNameValue = provider.getClass().getField("packageName").get(provider);
                        String packageName;
                        if (packageNameValue instanceof String) {
                            packageName = (String) packageNameValue;
                        } else {
                            packageName = null;
                        }
                        // Entries that are null or lack a String packageName are skipped.
                        if (packageName != null) {
                            // read the description as well, which may not be available
                            String description;
                            try {
                                Object descriptionValue = provider.getClass().getField("description").get(provider);
                                if (descriptionValue instanceof String) {
                                    description = (String) descriptionValue;
                                } else {
                                    description = null;
                                }
                            } catch (Exception e) {
                                // A missing or non-String description only leaves the second value
                                // null.
                                description = null;
                            }
                            info = new I2.f_2(packageName, description);
                        } else {
                            info = null;
                        }
                    } else {
                        info = null;
                    }
                    if (info != null) {
                        infos.add(info);
                    }
                }
                list = infos;
            }
        } catch (Throwable e) {}
        return list;
    }
}
