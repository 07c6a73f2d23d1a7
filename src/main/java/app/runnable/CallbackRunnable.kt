/*
 * Dispatches deferred work from a single Runnable: the constructor stores a case number and two
 * untyped arguments, and run() casts those arguments to the types that case expects and performs
 * that case's step. Most cases forward a value to a recorder, audio source, encoder, surface or
 * listener object, or remove an entry from a collection. A few cases check identity first, so that
 * a callback for an outdated object does nothing. Case 16 builds a new CallbackRunnable with case
 * 17 and posts it to an executor, so those two cases form one chain. A case number paired with the
 * wrong argument types fails with ClassCastException at the first cast.
 */
package app.runnable

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import androidx.camera.core.impl.E_2
import androidx.camera.core.impl.a0_2
import androidx.camera.core.impl.k0_2
import androidx.camera.video.VideoOutput
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSourceAccessException
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer
import app.audio.CardHolder
import app.callback.OptionsListener
import app.callbacks2.RefreshListenerAdapter
import app.camera.SurfaceRelease
import app.dispatch.LazyValueSet
import app.dispatch.OnceProvider
import app.encoder.AudioBufferProvider
import app.encoder.EncodeFailure
import app.encoder.EncodedOutput
import app.encoder.EncoderListener
import app.encoder.RecorderTask
import app.encoder.StateObservable
import app.encoder.SurfaceUpdateListener
import app.failure.FailureHandler
import app.font.FontLoadCallback
import app.support.ComponentRegistry
import app.inject.DeferredHandler
import app.profile.AsyncHandlers
import app.profile.ProfileTask
import app.view.TextureSurfaceView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.mlkit_vision_barcode.X3_2
import java.util.Random
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/**
 * Runs one of several deferred callbacks, selected by [caseIndex].
 */
class CallbackRunnable(val caseIndex: Int, val first: Any, val second: Any) :Runnable {
    override fun run() {
        // Each branch reads first and second only through its own casts, so callers must pass
        // objects of exactly the types the chosen branch casts to.
        when(caseIndex){
            0 -> {
                val context = first as androidx.camera.video.f_2
                val onDevice = second as RecorderTask
                // Wraps the task in a b_2 with selector 19 and submits it to c.execute instead of
                // running it on this thread.
                context.c.execute(androidx.activity.b_2(19, onDevice))
            }
            1 -> {
                val context = first as androidx.camera.video.f_2
                val videoSource = second as VideoOutput.SourceState
                // The previous value is read before V is overwritten, so the new state is stored
                // even when it matches the old one and the branch then returns early.
                val previousSourceState = context.V
                context.V = videoSource
                if (previousSourceState == videoSource) {
                    X3_2.a("Recorder", "Video source transitions to the same state: $videoSource")
                    return
                }
                X3_2.a("Recorder", "Video source has transitioned to state: $videoSource")
                // Only INACTIVE and ACTIVE_NON_STREAMING lead to further work; any other state is
                // only logged above.
                if (videoSource == VideoOutput.SourceState.INACTIVE) {
                    // With y unset, u(false) runs; otherwise X is set to true, and n is passed to
                    // s with code 4 only when it exists and is not persistent.
                    if (context.y == null) {
                        context.u(false)
                    } else {
                        context.X = true
                        val recordingRecord = context.n
                        if (recordingRecord != null && !recordingRecord.persistent) {
                            context.s(recordingRecord, 4, null)
                        }
                    }
                } else if (videoSource == VideoOutput.SourceState.ACTIVE_NON_STREAMING) {
                    val future = context.W
                    // cancel(false) does not interrupt a running task and returns false if the
                    // future had already finished or been cancelled, so f_2.r runs only when this
                    // call did the cancelling and C_3 is set.
                    if (future != null && future.cancel(false)) {
                        val encoder = context.C_3
                        if (encoder != null) {
                            androidx.camera.video.f_2.r(encoder)
                        }
                    }
                }
            }

            2 -> {
                val context = first as RecordingEntry
                val windowLayoutInfo = second as RecordingEvent
                context.eventListener.a(windowLayoutInfo)
            }

            3 -> {
                val context = first as androidx.camera.video.h_2
                val sessionConfig = second as E_2
                // Identity check: a callback carrying any config other than the current m is
                // ignored, so G() runs only for the latest one.
                if (sessionConfig === context.m) {
                    context.G()
                }
            }

            4 -> {
                val context = first as RegisteredListener
                val registry = second as k0_2
                // The listener is removed from both collections, so neither of them keeps it.
                registry.b.e.remove(context)
                registry.f.remove(context)
            }

            5 -> {
                val context = first as androidx.camera.video.j_2
                val surface = second as Surface
                context.h.a(surface)
            }

            6 -> {
                val context = first as androidx.camera.video.internal.audio.c_2
                val audioSource = second as AudioBufferProvider
                // Ordinals 0 and 1 go on, ordinal 2 throws AssertionError, and every higher
                // ordinal returns without effect.
                val ordinal: Int = context.g.ordinal
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal != 2) {
                        return
                    }
                    throw AssertionError("AudioSource is released")
                }
                // d is called only when the provider differs by identity from l, so submitting the
                // same provider again does nothing.
                if (context.l !== audioSource) {
                    context.d(audioSource)
                }
            }

            7 -> {
                val context = first as androidx.camera.video.internal.audio.c_2
                val completer = second as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
                androidx.camera.video.internal.audio.c_2.a(context, completer)
            }

            8 -> {
                val context = first as androidx.camera.video.internal.audio.c_2
                val future = second as CardHolder
                // The holder's owner must be an f_2, and t is copied into its a0 field.
                val t = context.t
                ((future.owner as androidx.camera.video.f_2)).a0 = t
            }

            9 -> {
                val context = first as CardHolder
                val throwable = second as Throwable
                X3_2.c("Recorder", "Error occurred after audio source started.", throwable)
                // Every throwable is logged, but only AudioSourceAccessException reaches the
                // holder's errorCallback, which must be a FailureHandler.
                if (throwable is AudioSourceAccessException) {
                    (context.errorCallback as FailureHandler).onFailure(throwable)
                }
            }

            10 -> {
                val context = first as androidx.camera.video.internal.encoder.f_2
                val t = second as EncodedOutput
                context.m.remove(t)
            }

            11 -> {
                val context = first as androidx.camera.video.internal.encoder.f_2
                val completer = second as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
                context.l.remove(completer)
            }

            12 -> {
                val entry = first
                // first is a map entry whose key must be an a0_2; the state goes to that key's b,
                // as case 13 does for a bare a0_2.
                val state = second as BufferProvider.State
                (((entry as MutableMap.MutableEntry<*, *>).key) as a0_2).b(state)
            }

            13 -> {
                val observer = first as a0_2
                val state = second as BufferProvider.State
                observer.b(state)
            }

            14 -> {
                val observable = first as StateObservable
                val surface = second as a0_2
                observable.observers.remove(surface)
            }

            15 -> {
                val context = first as androidx.camera.video.internal.encoder.e_2
                val codecException = second as MediaCodec.CodecException
                val codecInternalState = context.j.t
                // Ordinals 0, 7 and 8 ignore the error. Ordinals 1 through 6 pass code 1, the
                // message and the exception to j.c. Any other ordinal throws IllegalStateException
                // naming the state.
                when(codecInternalState.ordinal){
                    0, 7, 8 -> {
                    }

                    1, 2, 3, 4, 5, 6 -> {
                        context.j.c(1, codecException.message, codecException)
                    }

                    else -> {
                        throw IllegalStateException("Unknown state: " + context.j.t)
                    }
                }
            }

            16 -> {
                val context = first as androidx.camera.video.internal.encoder.e_2
                val mediaFormat = second as MediaFormat
                // When i is set, the format change is logged and dropped before the state is read.
                if (context.i) {
                    X3_2.e(context.j.a, "Receives onOutputFormatChanged after codec is reset.")
                    return
                }
                val ordinal = context.j.t.ordinal
                when(ordinal) {
                    0, 7, 8 -> {
                    }

                    1, 2, 3, 4, 5, 6 -> {
                        val r: EncoderListener
                        val executor: Executor
                        // r and s are read together under the lock on j.b, so the listener and its
                        // executor are taken as one consistent pair.
                        synchronized(context.j.b) {
                            r = context.j.r
                            executor = context.j.s

                        }
                        try {
                            // Delivery happens on the listener's executor through case 17. If that
                            // executor rejects the task, the error is logged and the format is
                            // dropped rather than thrown.
                            executor.execute(CallbackRunnable(17, r, mediaFormat))
                            return
                        } catch (e: RejectedExecutionException) {
                            X3_2.c(context.j.a, "Unable to post to the supplied executor.", e)
                            return
                        }
                    }

                    else -> {
                        throw IllegalStateException("Unknown state: " + context.j.t)
                    }
                }
            }

            17 -> {
                val context = first as EncoderListener
                val mediaFormat = second as MediaFormat
                // The listener receives the format wrapped in a RefreshListenerAdapter with
                // selector 13, not as a raw MediaFormat.
                context.onOutputConfig(RefreshListenerAdapter(13, mediaFormat))
            }

            18 -> {
                val context = first as EncoderListener
                val error = second as EncodeFailure
                context.onError(error)
            }

            19 -> {
                val context = first as SurfaceUpdateListener
                val surface = second as Surface
                context.onSurfaceUpdate(surface)
            }

            20 -> {
                val context = first as androidx.camera.view.c_2
                val videoOutputConfig = second as SurfaceRelease
                context.a.j0.a(videoOutputConfig)
            }
            21 -> {
                val context = first as TextureSurfaceView
                val videoOutputConfig = second as SurfaceRelease
                // The pending request and surface are cleared only when the released request is
                // that same pending one, so a late release of an older request leaves a newer
                // request in place.
                if (context.pendingRequest != null && context.pendingRequest === videoOutputConfig) {
                    context.pendingRequest = null
                    context.pendingSurface = null
                }

                if (context.frameListener != null) {
                    (context.frameListener as OptionsListener).notifyListener()
                    // Nulling frameListener after notifying it means it fires at most once.
                    context.frameListener = null
                }

            }
            23 -> {
                val context = first as FontLoadCallback
                val typeface = second as Typeface
                context.onFontLoaded(typeface)
            }

            25 -> {
                val str = first as String
                val violation = second as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $str", violation)
                // Rethrowing after the log ends the thread running this task with the violation.
                throw violation
            }
            26 -> {
                val initializer = first as ProfileInstallerInitializer
                val context = second as Context
                // From API 28 the handler comes from AsyncHandlers.create on the main looper;
                // older releases use a plain main-looper Handler.
                val handler: Handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AsyncHandlers.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // The delay is 5000 plus nextInt(max(1000, 1)), which is nextInt(1000).
                // ProfileTask with argument 0 therefore runs 5000 to 5999 ms later, for example
                // 5000 + 437 = 5437 ms.
                handler.postDelayed(
                    ProfileTask(context, 0),
                    (Random().nextInt(
                        Math.max(
                            1000,
                            1
                        )
                    ) + 5000).toLong()
                )
            }
            27 -> {
                val jobService = first as JobInfoSchedulerService
                val jobParameters = second as JobParameters
                // wantsReschedule is false, so the job is reported done and the scheduler is not
                // asked to run it again.
                jobService.jobFinished(jobParameters, false)
            }
            28 -> {
                val context = first as OnceProvider
                val componentRegistry = second as ComponentRegistry
                // A delegate other than EMPTY means a registry was already supplied, so a second
                // call throws before anything changes.
                if (context.delegate !== OnceProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler: DeferredHandler?
                synchronized(context) {
                    handler = context.pendingHandler
                    context.pendingHandler = null
                    context.delegate = componentRegistry
                }
                handler!!.handle(componentRegistry)
            }
            else -> {
                // Every caseIndex not matched above lands here.
                val context = first as LazyValueSet
                val provider = second as  ComponentRegistry
                synchronized(context) {
                    // While values is null, providers are queued in pendingProviders. Once values
                    // exists, each provider is resolved with get() at once and its value is added,
                    // all under the lock on context.
                    if (context.values == null) {
                        context.pendingProviders.add(provider)
                    } else {
                        context.values!!.add(provider.get())
                    }
                }
            }
        }
    }

}
