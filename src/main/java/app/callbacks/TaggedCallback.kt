/*
 * Implements a function object that pairs a captured value with a branch number, casting both the
 * captured value and the argument to the types that branch expects. Several branches react to a
 * nullable Throwable by completing or releasing the captured object. Camera branches filter frame
 * metadata, name new camera graphs, change a use case's rotation and turn a zoom state into a 0 to
 * 1 value. Other branches forward ints, zoom values or barcodes to an s7.q_2 callback, pass a
 * string to MainActivity, store a string in a T0.b_2 store, and settle an l0.j_2 completer.
 */
package app.callbacks

import G.M1_2
import G.N1_2
import G.P1_2

import M.y_2

import R4.d6_2

import android.hardware.camera2.CaptureResult
import android.util.Size

import com.melvimex.release.MainActivity
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.protobuf.V2_2

import java.util.concurrent.CancellationException

/**
 * Kinds above 18 reach the final else branch, which needs captured to be an l0.j_2.
 */
class TaggedCallback(val captured: Any?, val kind: Int) : (Any?) -> Any? {

    /**
     * The storage argument is not kept; kind 14 stores value in the T0.b_2 passed to invoke.
     */
    constructor(storage: q6.i_2, value: String) : this(value, 14)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // The throwable is ignored; j is cleared whether or not an error came in.
            0 -> {
                p1 as Throwable?
                (captured as C.B0_2).j = null
                Unit
            }
            1 -> {
                val config = p1 as F.j_2
                val factory = (captured as C.h1_2).a
                // Holding the lock on factory.c makes the d check and the graph creation one step
                // for other code locking the same object; check throws IllegalStateException when
                // d is set, and a counter result of 5 names the graph "CameraGraph-5".
                synchronized(factory.c) {
                    check(!factory.d)
                    val counter = F.n_2.b
                    val name = "CameraGraph-${K8.b_2.b.incrementAndGet(counter)}"
                    factory.c(config, F.n_2(name))
                }
            }
            2 -> {
                p1 as Throwable?
                for (item in captured as List<S.Y_2>) {
                    item.b()
                }
                Unit
            }
            3 -> {
                // Completes with Unit even when an error was passed.
                p1 as Throwable?
                (captured as L8.t_2<Unit>).K(Unit)
                Unit
            }
            4 -> {
                p1 as Throwable?
                (captured as P1_2).b.K(Unit)
                Unit
            }
            5 -> {
                // The camera is wrapped in N1_2 and handed to events.i.c.
                val activeCamera = p1 as G.d_2
                val events = (captured as M1_2).e
                (events.i as N8.h_2<Any?>).c(N1_2(activeCamera)) is N8.n_2
                Unit
            }
            6 -> {
                ((captured as B2.b_2).o as o8.g_2<Any?>).addLast(p1)
                Unit
            }
            7 -> {
                ((captured as B.a_2).o as o8.g_2<Any?>).addLast(p1)
                Unit
            }
            8 -> (captured as C.h_2).invoke()
            9 -> {
                val frameMetadata = p1 as G.s_2
                // every key of the frame must hold one of the accepted values
                for (entry in (captured as Map<*, *>).entries) {
                    val key = entry.key as CaptureResult.Key<*>
                    val value = entry.value as List<*>
                    if (!o8.j_2.s(frameMetadata.c(key), value)) {
                        return false
                    }
                }
                true
            }
            10 -> (p1 as S.J_2).a == (captured as V2_2)
            // Passes the captured activity and the string to the static handleString and returns
            // its result.
            11 -> MainActivity.handleString(captured as MainActivity, p1 as String)
            12 -> {
                p1 as Void?
                (captured as y_2).m
            }
            // The captured collection itself gets a fixed text instead of its own toString.
            13 -> if (p1 === (captured as o8.c_2<*>)) "(this Collection)" else p1.toString()
            14 -> {
                (p1 as T0.b_2).let { b ->
                    val value = captured as String
                    // The value is stored under the q6.i_2.d key before store and value are passed
                    // to q6.i_2.d; the branch returns null.
                    b.e(q6.i_2.d, value)
                    q6.i_2.d(b, value)
                    null
                }
            }
            15 -> {
                val rotation = p1 as Int
                val useCase = (captured as s7.n_2).o
                if (useCase != null) {
                    // A rotation of -1 stands for "not set" through the t(-1) default, and nothing
                    // changes when the current rotation already equals the requested one.
                    val currentRotation = (useCase.h as S.g0_2).t(-1)
                    val changed: Boolean
                    if (currentRotation != -1 && currentRotation == rotation) {
                        changed = false
                    } else {
                        // The builder starts from f; builder kinds 0 and 1 set only option F,
                        // while any other kind also sets G.
                        val builder = useCase.m(useCase.f)
                        val oldConfig = builder.A() as S.g0_2
                        val oldRotation = oldConfig.t(-1)
                        if (oldRotation == -1 || oldRotation != rotation) {
                            val configBuilder = builder as M.J_2
                            when (configBuilder.b) {
                                0 -> configBuilder.d.m(S.g0_2.F, rotation)
                                1 -> configBuilder.d.m(S.g0_2.F, rotation)
                                else -> {
                                    val options = configBuilder.d
                                    options.m(S.g0_2.F, rotation)
                                    options.m(S.g0_2.G, rotation)
                                }
                            }
                        }
                        if (oldRotation != -1 && rotation != -1 && oldRotation != rotation) {
                            // For example d6_2.b values of 0 and 90 differ by 90, so a 640x480
                            // size becomes 480x640, while 0 and 180 leave it as is.
                            val oldDegrees = d6_2.b(oldRotation)
                            // a quarter turn swaps width and height of the stored size
                            if (Math.abs(d6_2.b(rotation) - oldDegrees) % 180 == 90) {
                                val size = oldConfig.g(S.g0_2.I, null) as Size?
                                if (size != null) {
                                    val configBuilder = builder as M.J_2
                                    val swapped = Size(size.height, size.width)
                                    when (configBuilder.b) {
                                        0 -> configBuilder.d.m(S.g0_2.I, swapped)
                                        1 -> configBuilder.d.m(S.g0_2.I, swapped)
                                        else -> configBuilder.d.m(S.g0_2.I, swapped)
                                    }
                                }
                            }
                        }
                        // h is rebuilt through p when d returns a camera and is otherwise set
                        // equal to f, and J runs only after such a change.
                        useCase.f = builder.A()
                        val camera = useCase.d()
                        if (camera == null) {
                            useCase.h = useCase.f
                        } else {
                            useCase.h = useCase.p(camera.h(), useCase.e, useCase.j)
                        }
                        changed = true
                    }
                    if (changed) {
                        useCase.J()
                    }
                }
                Unit
            }
            16 -> {
                (captured as s7.q_2).invoke(p1 as Int)
                Unit
            }
            17 -> {
                val zoomState = p1 as x.P_2
                val linearZoom = zoomState.d
                val zoom: Float
                // A present linear value d is used as is; otherwise it is derived from the ratios
                // a, b and c.
                if (linearZoom != null) {
                    zoom = linearZoom
                } else {
                    val minRatio = zoomState.b
                    val maxRatio = zoomState.c
                    if (!R4.I_2.a(minRatio - maxRatio)) {
                        val ratio = zoomState.a
                        if (!R4.I_2.a(ratio)) {
                            if (!R4.I_2.a(ratio - maxRatio)) {
                                if (R4.I_2.a(ratio - minRatio)) {
                                    zoom = 0.0f
                                } else {
                                    val inverseMin = 1.0f / minRatio
                                    // With min 1, max 4 and ratio 2 this is (1 - 0.5) / (1 -
                                    // 0.25), about 0.667, and the result is clamped to 0 to 1.
                                    val value = (inverseMin - 1.0f / ratio) / (inverseMin - 1.0f / maxRatio)
                                    zoom = if (value < 0.0f) 0.0f else if (value > 1.0f) 1.0f else value
                                }
                            } else {
                                zoom = 1.0f
                            }
                        } else {
                            zoom = 0.0f
                        }
                    } else {
                        zoom = 0.0f
                    }
                }
                (captured as s7.q_2).invoke(zoom.toDouble())
                Unit
            }
            18 -> {
                val barcodes = p1 as List<Barcode>
                (captured as s7.q_2).invoke(barcodes.map { s7.w_2.c(it) })
                Unit
            }
            else -> {
                val error = p1 as Throwable?
                val completer = captured as l0.j_2<Any?>
                // No error completes through a(null), a CancellationException through b, and any
                // other error through c.
                if (error != null) {
                    if (error is CancellationException) {
                        completer.b()
                    } else {
                        completer.c(error)
                    }
                } else {
                    completer.a(null)
                }
                Unit
            }
        }
    }
}
