/*
 * Clips one local video file between two times, runs the transformer on it and suspends the caller
 * until the listener that holds the continuation resumes it. The run method builds the clipped
 * media item, then builds the transformer from builder2 and stores it on the editor. It then makes
 * a composition with one sequence and rebuilds every sequence so that items with a non-default v_2
 * config get extra audio and video entries. The export starts either through a background thread
 * and future when a single clipped item qualifies, or through transformer.i otherwise.
 */
package app.video.transform

import C.o1_2;

import D1.e0_2;

import G5.B0_2;
import G5.F0_2;
import G5.S_2;
import G5.U_2;
import G5.Y_2;
import G5.Z_2;
import G5.s0_2;

import R4.a0_2;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import f1.A_2;
import f1.B_2;
import f1.C_2;
import f1.E_2;
import f1.H_2;
import f1.K_2;
import f1.g0_2;
import f1.x_2;
import f1.y_2;

import g1.u_2;
import g1.v_2;

import i1.G_2;

import j1.l;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import m1.p0_2;

import w2.F_2;
import w2.X_2;
import w2.d0_2;
import w2.l0_2;
import w2.m0_2;
import w2.n0_2;
import w2.o0_2;
import w2.t0_2;
import w2.w_2;
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs the transformer for one clip and suspends until it reports back.
 */
class TransformCoroutine(
    private val sourcePath: String,
    private val startMs: Long,
    private val endMs: Long,
    private val muted: Boolean,
    private val context: Context,
    private val editor: VideoEditor,
    private val outputFile: File
) {
    /**
     * The only places cont is handed on are TransformListener and the cancellation hook, so the
     * returned File comes only from what the listener passes to cont.
     */
    suspend fun run(): File = suspendCancellableCoroutine<File> { cont ->
        val sourceUri: Uri? = Uri.fromFile(File(sourcePath))
        val streamKeys: List<Nothing> = Collections.emptyList()
        val builder3 = W3.d_2()

        // Both bounds go through G_2.P before they are stored on builder3, and the converted start
        // is checked to be non-negative.
        val startUs = G_2.P(startMs)
        a0_2.g(startUs >= 0)
        builder3.a = startUs

        val endUs = G_2.P(endMs)
        // The end check accepts Long.MIN_VALUE as well as any non-negative value.
        a0_2.g(endUs == Long.MIN_VALUE || endUs >= 0)
        builder3.b = endUs

        val clippingConfig: W3.d_2 = x_2(builder3).a()

        val localConfiguration: B_2?
        if (sourceUri != null) {
            // The source Uri is wrapped with an empty stream-key list; localConfiguration stays
            // null only when sourceUri is null.
            localConfiguration = B_2(
                sourceUri,
                null,
                null,
                streamKeys,
                s0_2.i,
                -9223372036854775807L
            )
        } else {
            localConfiguration = null
        }

        val clippingProperties: y_2 = y_2(clippingConfig)
        val mediaMetadata = f1.z_2()
        val immutableList: A_2 = A_2(mediaMetadata)
        val mediaItem: E_2 = E_2("", clippingProperties, localConfiguration, immutableList, H_2.B, C_2.a)

        val builder: w_2 = w_2()
        builder.a = mediaItem

        // builder.d depends on localConfiguration: -9223372036854775807L without one, otherwise
        // localConfiguration.e converted through G_2.P.
        builder.d = if (localConfiguration == null) -9223372036854775807L else G_2.P(localConfiguration.e)

        builder.e = -2147483647
        builder.f = F_2.c
        builder.g = v_2.a
        // The b flag is the inverse of muted, so muted true stores false.
        builder.b = !muted
        val item: w2.x_2 = w2.x_2(builder)

        val builder2: n0_2 = n0_2(context)
        // The listener receives the continuation and the output file; registering it on builder2.h
        // before the build is how the result gets back to run.
        val listener = TransformListener(cont, outputFile)
        builder2.h.a(listener)
        builder2.c = true

        val assetLoaderFactory: l0_2? = builder2.b
        val requestBuilder: W2.g_2
        // If builder2 has no b factory, a fresh W2.g_2 with a = -1 is used; in both cases
        // builder2.b is replaced by the built request.
        if (assetLoaderFactory == null) {
            requestBuilder = W2.g_2()
            requestBuilder.a = -1
        } else {
            requestBuilder = assetLoaderFactory.a()
        }

        builder2.b = requestBuilder.a()
        val requestedVideoMimeType: String? = builder2.b.b
        // A requested video MIME type must be in the set that builder2.l.d returns for the track
        // type K_2.h derives from it; the message names the rejected type.
        if (requestedVideoMimeType != null) {
            val trackType: Int = K_2.h(requestedVideoMimeType)
            a0_2.p(requestedVideoMimeType, "Unsupported sample MIME type %s", (builder2.l.d as X_2).a(trackType).contains(requestedVideoMimeType))
        }

        val requestedAudioMimeType: String? = builder2.b.c
        // The same membership check is applied to the requested audio MIME type.
        if (requestedAudioMimeType != null) {
            val trackType: Int = K_2.h(requestedAudioMimeType)
            a0_2.p(requestedAudioMimeType, "Unsupported sample MIME type %s", (builder2.l.d as X_2).a(trackType).contains(requestedAudioMimeType))
        }

        // The sixteen builder fields are passed positionally, so their order must match o0_2's
        // constructor.
        val transformer = o0_2(
            builder2.a,
            builder2.b,
            builder2.c,
            builder2.d,
            builder2.e,
            builder2.f,
            builder2.g,
            builder2.h,
            builder2.i,
            builder2.j,
            builder2.k,
            builder2.l,
            builder2.m,
            builder2.n,
            builder2.o,
            builder2.p
        )

        // The editor keeps the transformer; cancelTransform is later called with this editor.
        editor.transformer = transformer

        val outputPath: String = outputFile.absolutePath
        val sequence: w2.y_2 = w2.y_2(l(*arrayOf(item)))
        val sequences: S_2 = S_2(4).also { it.b(sequence) }
        sequences.c(*arrayOf<w2.y_2>())
        val sequenceList: AbstractCollection<*> = sequences.g()

        val builder4: w2.k = w2.k()
        // Here the list always holds exactly the one sequence built above, so the check passes.
        a0_2.e("The composition must contain at least one EditedMediaItemSequence.", sequenceList.isEmpty() == false)
        builder4.b = U_2.n(sequenceList)
        builder4.c = g0_2.d
        builder4.d = F_2.c

        val composition: w2.k = builder4.a()

        // run must execute on the thread whose looper is transformer.m, which is why VideoEditor
        // calls it inside Dispatchers.Main.
        if (Looper.myLooper() != transformer.m) {
            throw IllegalStateException("Transformer is accessed on the wrong thread.")
        }

        // The timeout runs only when transformer.f differs from -9223372036854775807L; j7.d_2
        // wrapping m0_2 is scheduled after f milliseconds on the executor in timeout.c, and the
        // returned future is kept in timeout.d.
        if (transformer.f != -9223372036854775807L) {
            val timeoutListener = m0_2(transformer)
            val timeout = M.E_2(transformer.f, timeoutListener)
            transformer.B_3 = timeout
            timeout.d = (timeout.c as ScheduledExecutorService).schedule(
                j7.d_2(timeoutListener, 24),
                transformer.f,
                TimeUnit.MILLISECONDS
            )
        }

        // w keeps the composition as built, while v later receives the rebuilt copy.
        transformer.w = composition

        val updatedSequences = ArrayList<w2.y_2>()
        val sequenceIterator = composition.b.listIterator(0)
        while (sequenceIterator.hasNext()) {
            val currentSequence = sequenceIterator.next() as w2.y_2
            val updatedItems = ArrayList<w2.x_2>()
            for (element in currentSequence.a) {
                val editedMediaItem = element as w2.x_2
                // The comparison is by identity, so only items whose g is the very v_2.a instance
                // are kept unchanged.
                if (editedMediaItem.g === v_2.a) {
                    updatedItems.add(editedMediaItem)
                } else {
                    // For any other config, a u_2 mixer is put before the item's existing audio
                    // entries and a p0_2 consumer before its video entries; existing audio [A]
                    // becomes [mixer, A]. factory.h is also set to true.
                    val itemConfig: v_2 = editedMediaItem.g
                    val mixer = u_2(itemConfig)
                    val durationUs2 = s7.i_2(mixer, 4)
                    val sampleConsumer = p0_2(durationUs2, itemConfig)
                    val factory = editedMediaItem.a()
                    a0_2.g(mixer.c == itemConfig)
                    factory.h = true
                    val audioBuilder: S_2 = S_2(4)
                    audioBuilder.b(mixer)
                    audioBuilder.d(factory.f.a)
                    val audioList = audioBuilder.g()
                    val videoBuilder: S_2 = S_2(4)
                    videoBuilder.b(sampleConsumer)
                    videoBuilder.d(factory.f.b)
                    val videoList = videoBuilder.g()
                    factory.f = F_2(audioList, videoList)
                    updatedItems.add(w2.x_2(factory))
                }
            }
            // Every rebuilt sequence must still contain at least one item.
            a0_2.g(updatedItems.isEmpty() == false)
            val trackTypes: Z_2 = currentSequence.b
            // For sequences whose track types contain -2, a new l is built from the items; 1 is
            // added when currentSequence.c is true, otherwise the set is rebuilt through B0_2 with
            // F0_2(1). The same is done with 2 for currentSequence.d.
            if (trackTypes.contains(-2)) {
                val sequenceBuilder: l = l(updatedItems)
                // Before each track-type change, the set must still contain -2.
                a0_2.r((sequenceBuilder.e as Z_2).contains(-2))
                if (currentSequence.c) {
                    val setBuilder: Y_2 = Y_2(4)
                    setBuilder.h(sequenceBuilder.e as Z_2)
                    setBuilder.b(1)
                    sequenceBuilder.e = setBuilder.i()
                } else {
                    val set1 = sequenceBuilder.e as Z_2
                    val removed = F0_2(1)
                    a0_2.k(set1, "set1")
                    sequenceBuilder.e = Z_2.n(B0_2(set1, removed, 1))
                }
                a0_2.r((sequenceBuilder.e as Z_2).contains(-2))
                if (currentSequence.d) {
                    val setBuilder: Y_2 = Y_2(4)
                    setBuilder.h(sequenceBuilder.e as Z_2)
                    setBuilder.b(2)
                    sequenceBuilder.e = setBuilder.i()
                } else {
                    val set1 = sequenceBuilder.e as Z_2
                    val removed = F0_2(2)
                    a0_2.k(set1, "set1")
                    sequenceBuilder.e = Z_2.n(B0_2(set1, removed, 1))
                }
                val newSequence: w2.y_2 = w2.y_2(sequenceBuilder)
                updatedSequences.add(newSequence)
            } else {
                // Sequences without -2 keep their track types and take the updated items.
                val sequenceBuilder: l = l(trackTypes)
                (sequenceBuilder.d as S_2).d(updatedItems)
                val newSequence: w2.y_2 = w2.y_2(sequenceBuilder)
                updatedSequences.add(newSequence)
            }
        }

        val builder6 = composition.b()
        builder6.c(updatedSequences)
        // The rebuilt composition and the absolute output path become transformer.v and
        // transformer.x before either start branch reads them.
        transformer.v = builder6.a()
        transformer.x = outputPath

        transformer.r.c()

        var startedTransform = false
        if (transformer.c) {
            val composition2 = transformer.v
            // The thread-and-future path needs transformer.c, a single sequence holding at most
            // one item, and a clipping on that item that differs from x_2.f.
            if (composition2.b.size <= 1 && (transformer.v.b[0] as w2.y_2).a.f <= 1) {
                val composition3 = transformer.v
                val firstItem = (composition3.b[0] as w2.y_2).a[0] as w2.x_2
                if (firstItem.a.e != x_2.f) {
                    // In this branch y is set to 5, a t0_2 thread is started with the future,
                    // context, source URI and clip start, and an e0_2 callback carrying the
                    // transformer, clip end, clip start and item is attached to the future.
                    transformer.y = 5
                    val composition4 = transformer.v
                    val editedMediaItem2 = (composition4.b[0] as w2.y_2).a[0] as w2.x_2
                    val mediaItem2: E_2 = editedMediaItem2.a
                    val clipping: x_2 = mediaItem2.e
                    val sourceConfiguration: B_2 = mediaItem2.b
                    val uriString = sourceConfiguration.a.toString()
                    val future = K5.D_2()
                    val transformerContext = transformer.a
                    val clipStartUs = clipping.b
                    val infoThread: Thread = t0_2(future, transformerContext, uriString, clipStartUs)
                    val pendingFuture: K5.p_2 = future
                    infoThread.start()
                    val clipEndUs = clipping.d
                    val callback = e0_2()
                    callback.f = transformer
                    callback.b = clipEndUs
                    callback.d = clipStartUs
                    callback.e = editedMediaItem2
                    pendingFuture.e(K5.s_2(0, pendingFuture, callback), o1_2(transformer.p, 1))

                    startedTransform = true
                }
            }
        }

        // In every other case transformer.i starts the export with the composition, a d0_2 built
        // from the output path, l and q, and 0L.
        if (!startedTransform) {
            val composition6 = transformer.v
            val path2 = transformer.x
            val list = transformer.l
            val set2 = transformer.q
            val resumableM3u8PlaylistServer = d0_2(path2, list, set2, 0, null)
            transformer.i(composition6, resumableM3u8PlaylistServer, transformer.q, 0L)
        }

        // The cancellation hook is registered last, after the export has already been started.
        cont.invokeOnCancellation { cancelTransform(editor) }
    }

}
