/*
 * Forwards log messages to a logging class found at run time by reflection, so this package does
 * not link to it directly. internalJumpModule loads a class by name, looks up a method by name and
 * parameter types, caches both in a shared concurrent map, and invokes that method. log is a thin
 * caller of it with a fixed target class and signature.
 */
package com.a4x.player;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class A4xLog {
    private static final String TAG = "A4xLog";
    private static final ConcurrentHashMap<String, ClassInfo> moduleContainer = new ConcurrentHashMap<>();

    /**
     * Cache entry for one loaded class; mMethods is keyed by method name plus the parameter type
     * list, so overloads get separate entries.
     */
    public static class ClassInfo {
        Class mClass;
        ConcurrentHashMap<String, Method> mMethods;

        public ClassInfo (Class mClass) {
            this.mClass = mClass;
            this.mMethods = new ConcurrentHashMap<>();
        }
        public void addMethod(String name, Method method) {
            this.mMethods.putIfAbsent(name, method);
        }
        public boolean containerMethod(String name) {
            return mMethods.containsKey(name);
        }
    }
    /**
     * 通过反射的方式调用其他模块的方法
     *
     * @param moduleAllName 模块的全路径名
     * @param methodName    调用的方法名
     * @param args          调用方法传入的参数值
     * @param paramsClass   调用方法的参数类型
     */
    public static void internalJumpModule(String moduleAllName, String methodName, Object[] args, Class... paramsClass) {
        try {
            // Key example: method d with String and Object[] parameters becomes d#[class
            // java.lang.String, class [Ljava.lang.Object;].
            String containerMethodKey = methodName + "#" + Arrays.toString(paramsClass);
            Method method = null;
            ClassInfo classInfo = moduleContainer.get(moduleAllName);
            if (classInfo != null) {
                Class mClass = classInfo.mClass;
                android.util.Log.d(TAG, "container contain----moduleAllName:" + moduleAllName);
                if (classInfo.containerMethod(containerMethodKey)) {
                    method = classInfo.mMethods.get(containerMethodKey);
                    android.util.Log.d(TAG, "container contain----methodName:" + methodName);
                } else if (mClass != null){
                    method = mClass.getDeclaredMethod(methodName, paramsClass); // 获取类中指定方法
                }
            } else {
                Class mClass = Class.forName(moduleAllName); // 获取类对象
                classInfo = new ClassInfo(mClass);
                // putIfAbsent keeps whichever ClassInfo reached the map first when two threads
                // load the same class, and the method is then cached in that shared entry.
                ClassInfo oldClassInfo = moduleContainer.putIfAbsent(moduleAllName, classInfo);
                if (oldClassInfo != null) {
                    classInfo = oldClassInfo;
                }

                android.util.Log.d(TAG, "Class.forName----"+ moduleAllName);
                method = mClass.getDeclaredMethod(methodName, paramsClass); // 获取类中指定方法
            }
            if (null != method) {
                if (!classInfo.containerMethod(containerMethodKey)) {
                    classInfo.addMethod(containerMethodKey, method);
                }
                method.setAccessible(true);// 解除私有限定
                // 运行静态方法
                method.invoke(null, args);
                android.util.Log.d(TAG, "invoke----"+ methodName);
            } else {
                android.util.Log.d(TAG, "no has this method");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void log(String msg) {
        // args holds one entry per parameter: the tag for the String parameter, and the message
        // wrapped in its own Object[] for the Object[] parameter.
        internalJumpModule("com.belvovia.common.utils.LogUtils", "d",
                new Object[]{TAG, new Object[]{msg}},
                String.class, Object[].class);
    }
}
