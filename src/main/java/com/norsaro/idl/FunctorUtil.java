/*
 * Process-wide registry that turns callback objects into string ids and back, so callbacks can
 * cross the native boundary as text. Entries live until Remove or clearAll.
 */
package com.norsaro.idl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FunctorUtil {
    private static final Map<String, Object> aliveFunctors = new ConcurrentHashMap<>();
    private static final AtomicInteger nextFunctorId = new AtomicInteger(0);
    
    @SuppressWarnings("unchecked")
    public static <T> T Deserialize(String functorId) {
        // An unknown id prints a message and returns null rather than throwing.
        if (!aliveFunctors.containsKey(functorId)) {
            System.err.println("The functor for id " + functorId + " error, this can mean bugs.");
            return null;
        }
        return (T)aliveFunctors.get(functorId);
    }
    
    public static boolean IsFunctorId(String functorId) {
        return functorId.startsWith("functor_");
    }
    
    public static void Remove(String functorId) {
        aliveFunctors.remove(functorId);
        System.out.println("Remove the functor id. alive functor num: " + aliveFunctors.size());
    }
    
    /**
     * Ids come from a counter, so the first call returns functor_0 and the next functor_1.
     * Registering the same object twice gives two ids.
     */
    public static String Serialize(Object func) {
        int id = nextFunctorId.getAndIncrement();
        String functorId = "functor_" + id;
        aliveFunctors.put(functorId, func);
        return functorId;
    }
    
    public static void clearAll() {
        aliveFunctors.clear();
        nextFunctorId.set(0);
    }
    
    public static int getAliveCount() {
        return aliveFunctors.size();
    }
}
