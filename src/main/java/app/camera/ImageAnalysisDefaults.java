/*
 * Builds the default analysis config once, when the class loads. It fills the option store of an
 * AnalysisConfigBuilder with a 640x480 default size, a resolution setting made from the default
 * aspect and size settings, the IMAGE_ANALYSIS capture type and the SDR session. A c0_2.a snapshot
 * of those options is then wrapped in the L_2 kept in defaultConfig.
 */
package app.camera;

import android.util.Size;

import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.w0_2;

import app.resolution.AspectSetting;
import app.resolution.ResolutionSetting;
import app.resolution.SizeSetting;
import app.size.StandardSizes;

public final class ImageAnalysisDefaults {
    public static final androidx.camera.core.impl.L_2 defaultConfig;

    static {
        Size size = new Size(640, 480);
        CameraSession sdr = CameraSession.SDR;
        AspectSetting aspect = AspectSetting.DEFAULT;
        SizeSetting sizeSetting = new SizeSetting(1, StandardSizes.DEFAULT);
        ResolutionSetting resolution = new ResolutionSetting(aspect, sizeSetting, 0);
        AnalysisConfigBuilder builder = new AnalysisConfigBuilder(0);
        androidx.camera.core.impl.c_2 sizeOption = androidx.camera.core.impl.P_2.u;
        androidx.camera.core.impl.X_2 options = builder.options;
        // Each n call stores one value under its key in the builder's option store.
        options.n(sizeOption, size);
        options.n(w0_2.F, 1);
        options.n(androidx.camera.core.impl.P_2.p, 0);
        options.n(androidx.camera.core.impl.P_2.z, resolution);
        UseCaseConfigFactory.CaptureType type = UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS;
        options.n(w0_2.K, type);
        if (!sdr.equals(sdr)) {
            throw new UnsupportedOperationException("ImageAnalysis currently only supports SDR");
        }
        options.n(androidx.camera.core.impl.N_2.o, sdr);
        defaultConfig = new androidx.camera.core.impl.L_2(androidx.camera.core.impl.c0_2.a(options));
    }
}
