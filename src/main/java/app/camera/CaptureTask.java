/*
 * Runs a pipeline reset for one stored use case when b() is called. The integer type, fixed at
 * construction, picks one of five branches, each casting useCase and config to its own class
 * before working with cameraId and cache. Branches 0 to 2 build a new pipeline only when
 * k(cameraId) holds, then pass it to C and call o. Branch 3 clears its pipeline first and then
 * does the same. Any other type hands the whole reset to J on the video use case. Branch 1 also
 * pauses the picture queue, aborts and requeues the in-flight request, and resumes the queue after
 * the rebuild.
 */
package app.camera;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.impl.d0_2;
import androidx.camera.core.impl.w0_2;

import app.capture.PendingPictureRequest;
import app.capture.PictureRequestQueue;
import app.group.GroupUseCase;
import app.recording.RecordingDefaults;
import app.video.VideoUseCaseConfig;

import com.google.android.gms.internal.mlkit_vision_common.P4_2;

import java.util.Objects;
import java.util.concurrent.Future;

// Rebuilds the pipeline of one of several use case kinds, chosen by type.
public final class CaptureTask implements androidx.camera.core.impl.l0_2 {
    /**
     * Selects the branch in b(): 0 for AnalysisUseCase, 1 for ViewfinderController, 2 for b_2, 3
     * for GroupUseCase, and any other value for h_2; a useCase of another class makes the cast
     * throw ClassCastException.
     */
    public final int type;
    public final androidx.camera.core.e_2 useCase;
    public final String cameraId;
    /**
     * Must match the branch too: L_2, M_2, d0_2, any w0_2 for branch 3, or VideoUseCaseConfig.
     */
    public final w0_2 config;
    public final androidx.camera.core.impl.j_2 cache;

    public CaptureTask(androidx.camera.core.e_2 useCase, String cameraId, w0_2 config, androidx.camera.core.impl.j_2 cache, int type) {
        this.type = type;
        this.useCase = useCase;
        this.cameraId = cameraId;
        this.config = config;
        this.cache = cache;
    }

    @Override
    public final void b() {
        switch (this.type) {
            case 0: {
                AnalysisUseCase analysis = (AnalysisUseCase) this.useCase;
                androidx.camera.core.impl.L_2 analysisConfig = (androidx.camera.core.impl.L_2) this.config;
                P4_2.a();
                // The old deferred surface gets a() and is dropped, and the image processor is
                // cleared, even when the camera check below fails.
                androidx.camera.core.impl.E_2 surface = analysis.deferredSurface;
                if (surface != null) {
                    surface.a();
                    analysis.deferredSurface = null;
                }
                analysis.imageProcessor.clear();
                if (analysis.k(this.cameraId)) {
                    analysis.C(analysis.createPipeline(this.cameraId, analysisConfig, this.cache).c());
                    analysis.o();
                }
                return;
            }
            case 1: {
                ViewfinderController capture = (ViewfinderController) this.useCase;
                androidx.camera.core.impl.M_2 captureConfig = (androidx.camera.core.impl.M_2) this.config;
                PreviewSpec defaults = ViewfinderController.DEFAULTS;
                if (capture.k(this.cameraId)) {
                    PictureRequestQueue queue = capture.pictureQueue;
                    P4_2.a();
                    // The queue stays paused while the pipeline is torn down and rebuilt, and is
                    // unpaused only after C and o have run.
                    queue.paused = true;
                    PendingPictureRequest current = queue.currentRequest;
                    if (current != null) {
                        P4_2.a();
                        // Only an unfinished request is aborted: its future is cancelled, its
                        // callback gets a code 3 ImageCaptureException, its completer is set to
                        // null, and its request is pushed to the front of pendingRequests so it is
                        // retried first.
                        if (!current.captureState.future.isDone()) {
                            ImageCaptureException imageCaptureException = new ImageCaptureException(3, "The request is aborted silently and retried.", null);
                            P4_2.a();
                            current.aborted = true;
                            Future future = current.pendingFuture;
                            // Throws NullPointerException if the request has no pending future.
                            Objects.requireNonNull(future);
                            future.cancel(true);
                            current.callback.onFailure(imageCaptureException);
                            current.completer.set(null);
                            PictureRequestQueue owner = current.queue;
                            P4_2.a();
                            owner.pendingRequests.addFirst(current.request);
                        }
                    }
                    // The old pipeline is cleared before the new one is created and stored in
                    // capture.pipeline.
                    capture.clearPipeline(true);
                    capture.pipeline = capture.createPipeline(this.cameraId, captureConfig, this.cache);
                    capture.C(capture.pipeline.c());
                    capture.o();
                    PictureRequestQueue resumed = capture.pictureQueue;
                    P4_2.a();
                    resumed.paused = false;
                    // Issuing after the unpause lets the requeued request, now at the head of the
                    // queue, go out first on the new pipeline.
                    resumed.issueNextRequest();
                } else {
                    // When the camera check fails, the pipeline is cleared with false and the
                    // queue is neither paused nor resumed.
                    capture.clearPipeline(false);
                }
                return;
            }
            case 2: {
                androidx.camera.core.b_2 coreUseCase = (androidx.camera.core.b_2) this.useCase;
                d0_2 coreConfig = (d0_2) this.config;
                SessionDefaults defaults = androidx.camera.core.b_2.s;
                if (coreUseCase.k(this.cameraId)) {
                    coreUseCase.C(coreUseCase.E(this.cameraId, coreConfig, this.cache).c());
                    coreUseCase.o();
                }
                return;
            }
            case 3: {
                GroupUseCase group = (GroupUseCase) this.useCase;
                group.clearPipeline();
                if (group.k(this.cameraId)) {
                    // Unlike branches 0 to 2, the result of createPipeline goes to C directly,
                    // without a c() call.
                    group.C(group.createPipeline(this.cameraId, this.config, this.cache));
                    group.o();
                }
                return;
            }
            default: {
                androidx.camera.video.h_2 video = (androidx.camera.video.h_2) this.useCase;
                VideoUseCaseConfig videoConfig = (VideoUseCaseConfig) this.config;
                RecordingDefaults defaults = androidx.camera.video.h_2.y;
                // J gets cameraId, config and cache and does any camera check itself; b() makes no
                // k call here.
                video.J(this.cameraId, videoConfig, this.cache);
                return;
            }
        }
    }
}
