// Stand-in for ARouter (arouter-api): only the members the app calls.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Routes are the app's classes annotated @Route(path = ...), found at init on the app's ClassLoader (no dex, no generated tables). */
public final class ARouter {
    private static final String TAG = "ARouter";
    private static final byte[] ROUTE_DESC =
            ("L" + Route.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.US_ASCII);
    private static final ARouter INSTANCE = new ARouter();
    private static final Map<String, Class<?>> routes = new HashMap<>();
    private static Application app;
    private static boolean logging;

    public static ARouter getInstance() {
        // Returns the router even before init; ARouter throws an InitException when init has not
        // been called.
        return INSTANCE;
    }

    public static synchronized void openLog() {
        logging = true;
    }

    public static synchronized void openDebug() {
        // Here it only turns logging on, like openLog; in ARouter it sets debug mode.
        logging = true;
    }

    /** Reads @Route from the classes under the app's top two package levels (e.g. com.example.*). */
    public static synchronized void init(Application application) {
        app = application;
        routes.clear();
        String[] parts = application.getPackageName().split("\\.");
        String root = parts.length > 1 ? parts[0] + "/" + parts[1] : parts[0];
        ClassLoader loader = application.getClass().getClassLoader();
        try {
            Enumeration<URL> urls = loader.getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    scanDir(new File(url.toURI()), root, loader);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().startsWith(root + "/") && entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                check(in, entry.getName(), loader);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "route scan failed", e);
        }
        if (logging) Log.i(TAG, "routes: " + routes.keySet());
    }

    private static void scanDir(File dir, String prefix, ClassLoader loader) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = prefix + "/" + f.getName();
            if (f.isDirectory()) {
                scanDir(f, name, loader);
            } else if (name.endsWith(".class")) {
                try (InputStream in = new java.io.FileInputStream(f)) {
                    check(in, name, loader);
                }
            }
        }
    }

    /** Loads a class only when its bytes name the @Route annotation. */
    private static void check(InputStream in, String entry, ClassLoader loader) throws Exception {
        byte[] b = in.readAllBytes();
        outer:
        for (int i = 0; i <= b.length - ROUTE_DESC.length; i++) {
            for (int j = 0; j < ROUTE_DESC.length; j++) {
                if (b[i + j] != ROUTE_DESC[j]) continue outer;
            }
            String className = entry.substring(0, entry.length() - 6).replace('/', '.');
            Class<?> cls = Class.forName(className, false, loader);
            Route route = cls.getAnnotation(Route.class);
            if (route != null) {
                Class<?> old = routes.put(route.path(), cls);
                if (old != null) Log.w(TAG, "path " + route.path() + " declared by " + old + " and " + cls);
            }
            return;
        }
    }

    /** No class of the app declares @Autowired fields, so there is nothing to fill. */
    public void inject(Object thiz) {
    }

    public Postcard build(String path) {
        // Any non-empty path is accepted; ARouter also requires the path to start with a slash so
        // it can take the group from it.
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("empty route path");
        return new Postcard(path);
    }

    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Class<?> target = routes.get(postcard.getPath());
        // With no match this only logs and returns null; ARouter also hands the postcard to the
        // callback's onLost or to a degrade service.
        if (target == null) {
            Log.w(TAG, "no route matches " + postcard.getPath());
            return null;
        }
        final Context ctx = context != null ? context : app;
        if (Activity.class.isAssignableFrom(target)) {
            final Intent intent = new Intent(ctx, target).putExtras(postcard.getExtras());
            if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Runnable start = () -> {
                if (requestCode >= 0 && ctx instanceof Activity) {
                    ((Activity) ctx).startActivityForResult(intent, requestCode);
                } else {
                    ctx.startActivity(intent);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) start.run();
            else new Handler(Looper.getMainLooper()).post(start);
            if (logging) Log.i(TAG, postcard.getPath() + " -> " + target.getName());
            return null;
        }
        if (Fragment.class.isAssignableFrom(target)) {
            try {
                Fragment fragment = (Fragment) target.getConstructor().newInstance();
                fragment.setArguments(postcard.getExtras());
                return fragment;
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create " + target.getName(), e);
                return null;
            }
        }
        // An IProvider class gives null here, whereas ARouter returns the provider instance for
        // such a route.
        Log.w(TAG, postcard.getPath() + " is neither an Activity nor a Fragment: " + target.getName());
        return null;
    }
}
