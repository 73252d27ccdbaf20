/*
 * Implements a function object whose behaviour is picked by the integer kind fixed at
 * construction. Each call casts its argument to the type the chosen branch expects, so a
 * mismatched argument throws ClassCastException. Branches log in-app-purchase handler errors,
 * build ordering text such as "name desc" or "date ASC", build a media_type filter and forward an
 * Integration to SentryFlutterPlugin. The final branch prunes date sets held in a T0.b_2 store and
 * records how many sets were kept.
 */
package app.callbacks

import L8.z_2

import android.util.Log

import io.sentry.Integration
import io.sentry.flutter.SentryFlutterPlugin

import java.util.Collections
import java.util.HashSet
import java.util.Objects

/**
 * Any kind outside 0 to 21 reaches the final else branch.
 */
class SwitchCallback(val kind: Int) : (Any?) -> Any? {

    /**
     * The storage argument is not kept; kind 22 sends every call to the date-set pruning branch.
     */
    constructor(storage: q6.i_2) : this(22)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                p1 as F.k0_2
                Unit
            }
            1 -> {
                p1 as Unit
                true
            }
            // Arrays go to o8.h_2.q along with a fresh kind-2 callback; any other value, null
            // included, becomes its toString text, so null gives "null".
            2 -> if (p1 is Array<*>) o8.h_2.q(p1, null, SwitchCallback(2), 25) else p1.toString()
            3 -> {
                p1 as List<*>
                Unit
            }
            // Returns p1 when it is also a z_2 and null otherwise; the first cast still throws
            // when p1 is null or not an r8.f_2.
            4 -> (p1 as r8.f_2) as? z_2
            5 -> {
                // Cases 5 to 7 differ only in the log text; nothing is logged when c is null, and
                // each returns Unit.
                val error = (p1 as P7.V_2).c
                if (error != null) {
                    Log.e("IN_APP_PURCHASE", "userSelectedalternativeBilling handler error: $error")
                }
                Unit
            }
            6 -> {
                val error = (p1 as P7.V_2).c
                if (error != null) {
                    Log.e("IN_APP_PURCHASE", "onBillingServiceDisconnected handler error: $error")
                }
                Unit
            }
            7 -> {
                val error = (p1 as P7.V_2).c
                if (error != null) {
                    Log.e("IN_APP_PURCHASE", "onPurchaseUpdated handler error: $error")
                }
                Unit
            }
            8 -> {
                p1 as String
                "?"
            }
            9 -> (p1 as M.K0_2).h
            10 -> {
                p1 as n8.j_2
                null
            }
            11 -> {
                p1 as n8.j_2
                V7.Z_2.h
                null
            }
            12 -> {
                p1 as n8.j_2
                V7.f0_2.c
                null
            }
            13 -> {
                p1 as n8.j_2
                V7.j0_2.f
                null
            }
            // For example a = "name" and b = false give "name desc"; this branch writes lower
            // case, unlike branch 15.
            14 -> {
                (p1 as W3.f_2).let { f ->
                    val dir = if (f.b) "asc" else "desc"
                    "${f.a} $dir"
                }
            }
            15 -> {
                (p1 as Map<*, *>).let { m ->
                    val column = m["column"] as String
                    // A missing "column" or "isAsc" key yields null, and the cast to a non-null
                    // type then throws; {"column": "date", "isAsc": true} gives "date ASC".
                    val isAsc = m["isAsc"] as Boolean
                    column + " " + if (isAsc) "ASC" else "DESC"
                }
            }
            16 -> {
                p1 as String
                "?"
            }
            17 -> {
                p1 as String
                "?"
            }
            18 -> {
                p1 as String
                "?"
            }
            // For example 3 gives "media_type = 3", and a null argument gives "media_type = null".
            19 -> "media_type = ${p1 as Int?}"
            20 -> {
                p1 as Void?
                i0.g_2.b
            }
            21 -> {
                (p1 as Integration).let {
                    // The result of SentryFlutterPlugin.e is returned unchanged.
                    SentryFlutterPlugin.e(it)
                }
            }
            else -> {
                (p1 as T0.b_2).let { b ->
                    var kept: Long = 0

                    // keep only today's date in each stored date set, drop sets without it
                    for (entry in b.a().entries) {
                        // Entries whose value is not a Set are left untouched and are not counted.
                        if (entry.value is Set<*>) {
                            val key = entry.key as T0.e_2<Set<String>>
                            val storedDates = entry.value as Set<String>
                            // Today's key is computed again for each entry from the current clock.
                            val today = q6.i_2.b(System.currentTimeMillis())
                            // For example {"x", today} becomes the one-element set {today} and is
                            // counted, while {"x"} alone is removed through b.d.
                            if (storedDates.contains(today)) {
                                val set = HashSet<String>(1)
                                Objects.requireNonNull(today)
                                if (!set.add(today)) {
                                    throw IllegalArgumentException("duplicate element: $today")
                                }
                                b.e(key, Collections.unmodifiableSet(set))
                                kept += 1L
                                continue
                            }
                            b.d(key)
                        }
                    }

                    // store the number of kept sets, or remove the count when there are none
                    val countKey = q6.i_2.c
                    // For example three kept sets store 3L under the count key; this branch always
                    // returns null.
                    if (kept == 0L) {
                        b.d(countKey)
                    } else {
                        b.e(countKey, kept)
                    }
                    null
                }
            }
        }
    }
}
