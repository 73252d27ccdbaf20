/*
 * Gathers static Android helpers: a main-looper Handler, checks for the main process and for
 * location services, reflection that fills a bean from a map, app status listener hooks passed on
 * to Utils, and a full exit. Apart from the handler, none of them keep state.
 */
package com.ai.addxbase.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.belvovia.common.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * App-wide helpers: the main-thread handler, the process check, app status listeners and exit.
 */
public final class AppUtils {
    /** Posts to the main thread. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private AppUtils() {
    }

    /** True when this process is the app's main one, whose name is the package name. */
    public static boolean isMainProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // With no manager, no list or no entry matching this pid, name stays null and the
            // method answers false.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return context.getPackageName().equals(name);
    }

    /** Whether location services are switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return lm.isLocationEnabled();
        }
        // Before API 28 there is no single switch, so either the GPS or the network provider being
        // on counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** A new instance of cls whose fields are set from the map entries of the same name. */
    public static <T> T mapToBeanByField(Map<String, ?> map, Class<T> cls) throws Exception {
        // Needs a no-argument constructor that is reachable from here; otherwise the exception
        // goes to the caller.
        T bean = cls.getDeclaredConstructor().newInstance();
        if (map == null) {
            return bean;
        }
        // getDeclaredFields covers only the fields of cls itself, not those of its superclasses.
        // Static fields and fields with no map key keep their defaults.
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !map.containsKey(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            // Field.set unboxes and widens but never converts: an Integer fits an int or long
            // field, while a Double in an int field, or a null in a primitive one, throws
            // IllegalArgumentException.
            field.set(bean, map.get(field.getName()));
        }
        return bean;
    }

    public static void registerAppStatusChangedListener(Object key, Utils.OnAppStatusChangedListener listener) {
        Utils.addOnAppStatusChangedListener(key, listener);
    }

    public static void unregisterAppStatusChangedListener(Object key) {
        Utils.removeOnAppStatusChangedListener(key);
    }

    /** Finishes the top activity and ends the process. */
    public static void exitApp() {
        Context top = Utils.getTopActivityOrAppNew();
        // finishAffinity closes this activity and those below it in its task before the process is
        // killed.
        if (top instanceof Activity) {
            ((Activity) top).finishAffinity();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
