/*
 * Answers each surface request with a new Surface backed by a detached SurfaceTexture. It hands
 * the Surface to the request together with an executor and a ReleaseTask that owns both objects.
 */
package app.camera.zoom;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.emoji2.text.q_2;

import app.camera.SurfaceRelease;
import camera.SurfaceRequestHandler;

import app.data.ParcelReaderUtils;

import hooks.Hook;

import tasks.ReleaseTask;

public final class SurfaceProvider implements SurfaceRequestHandler, Hook {
    /**
     * The callback argument is ignored, so both constructors give the same behaviour.
     */
    public SurfaceProvider(q_2 callback) {}

    public SurfaceProvider(){}

    @Override
    public  void onSurfaceRequested(SurfaceRelease release) {
          SurfaceTexture surfaceTexture = new SurfaceTexture(0);
          // Sizes the default buffers to the requested resolution, so buffers queued without an
          // explicit size match what the request asked for.
          surfaceTexture.setDefaultBufferSize(release.resolution.getWidth(), release.resolution.getHeight());
          // Detaches the texture from the GL context, so it is not left bound to whatever context
          // created it.
          surfaceTexture.detachFromGLContext();
          Surface surface = new Surface(surfaceTexture);
          // Ownership of the surface and the texture passes to the ReleaseTask, which receives
          // both.
          release.provideSurface(surface, ParcelReaderUtils.getPrimaryInstance(), new ReleaseTask(1, surface, surfaceTexture));
       }
}
