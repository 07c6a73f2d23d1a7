/*
 * Implements many small callback interfaces in one class, so most methods are independent, and the
 * int mode set by the constructors matters only in decodeStatus. The media methods work on their
 * own inputs: encode writes a GIF's source bytes to a file, the descriptor methods open and close
 * read-only ParcelFileDescriptors, setDataSource feeds an asset slice to a metadata retriever, and
 * apply rebuilds a JPEG image result from raw bytes. setViewFlags keeps a reflected View field in
 * static state shared by all instances and looks it up on the first call. Several methods are
 * empty or return their argument unchanged.
 */
package common;

import engine.ManipulationContainerAdapter;
import engine.Resource;

import loader.ConverterFactory;
import loader.ConverterProvider;
import loader.Converter;
import loader.ConverterRegistry;
import loader.InterventionCheckListener;

import media.Transformer;

import encoding.FieldListener;
import encoding.ResourceCloser;

import codec.Decoder;
import codec.Encoder;

import probe.Checker;
import probe.StatusProbe;

import config.ConfigFactory;
import config.ConfigResult;

import model.ModelProvider;

import gif.GifDrawable;

import buffer.ByteBufferSource;

import writer.GifWriter;

import status.DecodeStatus;

import camera.ImageProxy;
import camera.ImageProxyImpl;
import camera.ImageReaderHolder;
import camera.ImageReaderWrapper;

import capture.ImageResult;
import capture.ImageSource;

import imaging.ImageConfig;
import imaging.ResultCallback;

import flags.FeatureFlags;

import app.ui.ViewStringHelpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.ImageFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.camera.core.ImageProcessingUtil;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MediaHelper implements ImageSource, ResultCallback, Decoder, ConverterProvider, ConverterFactory, Transformer, ResourceCloser, Encoder, ModelProvider, Checker, ConfigFactory {

    /**
     * Read only by decodeStatus, where 22 selects the short-circuit branch; the ViewStringHelpers,
     * Dealer and no-argument constructors set 16, 26 and 21, which all take the default branch.
     */
    public int mode;

    /**
     * Static cache of the reflected field; it stays null if the lookup failed, and
     * viewFlagsFieldFetched keeps the lookup from repeating.
     */
    public static Field viewFlagsField;
    public static boolean viewFlagsFieldFetched;

    public MediaHelper(int id) {
        mode = id;
    }

    public MediaHelper(ViewStringHelpers s) {
        this(16);
    }

    public MediaHelper(Dealer mod) {
        this(26);
    }

    public MediaHelper() {
        this(21);
    }

    @Override
    public final Object get() {
        return "com.google.android.datatransport.events";
    }

    @Override
    public final ConfigResult fetchAppConfig$firebase_remote_config_release(com.google.android.gms.internal.mlkit_common.q_2 MediaHelper, JSONObject json) {
        return createDefaultConfig(MediaHelper);
    }

    /** Builds the default config, valid for one hour from now. */
    public static ConfigResult createDefaultConfig(com.google.android.gms.internal.mlkit_common.q_2 MediaHelper) {
        androidx.core.view.q_2 mPrefix = new androidx.core.view.q_2(8);
        FeatureFlags mLogEvent = new FeatureFlags(true, false, false);
        // The expiry is the current wall-clock time plus 3,600,000 ms, so a config built at time t
        // expires at t plus 3,600,000.
        long mMaxLimit = System.currentTimeMillis();
        return new ConfigResult(mMaxLimit + TimeUnit.HOURS.toMillis(1), mPrefix, mLogEvent, 10.0, 1.2, 60);
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final EncodeStrategy getEncodeStrategy(FieldListener MediaHelper) {
        // SOURCE matches encode, which writes the GIF's original bytes rather than re-encoding
        // decoded frames.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public final boolean encode(Object resource, File file, FieldListener mDrawableEntryData) {
        GifDrawable lG = (GifDrawable)((Resource)resource).get();
        try {
            // asReadOnlyBuffer shares the decoder's bytes but has its own position, so writing
            // does not move the decoder's buffer; the casts throw ClassCastException if the
            // resource or decoder has another type.
            GifWriter.writeToFile(((ByteBufferSource) lG.state.frameLoader.decoder).data.asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e) {
            // Level 5 is Log.WARN; failure is reported by returning false rather than by throwing.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }

    @Override
    public final Class getResourceClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public final DecodeStatus decodeStatus(Context mContext, String mInputFileName, StatusProbe mStatusProbe) {
        switch (mode) {
        default:
            DecodeStatus result = new DecodeStatus();
            // A nonzero first result makes the second probe run with false, and a zero first
            // result makes it run with true.
            int sizeFitMode = mStatusProbe.probeFirst(mContext, mInputFileName);
            result.firstResult = sizeFitMode;
            if (sizeFitMode != 0) {
                result.secondResult = mStatusProbe.probeSecond(mContext, mInputFileName, false);
            } else {
                result.secondResult = mStatusProbe.probeSecond(mContext, mInputFileName, true);
            }
            int lFirst = result.firstResult;
            int lSecond = result.secondResult;
            if ((lFirst == 0) && (lSecond == 0)) {
                result.status = 0;
                return result;
            }

            // Example: first 3 and second 5 give 1, first 5 and second 2 give -1, and equal
            // nonzero results also give 1.
            if (lSecond >= lFirst)
                result.status = 1;
            else
                result.status = -1;
            return result;
        // Mode 22 never compares the two results: a nonzero first result gives -1 without a second
        // probe, leaving secondResult unset; otherwise a nonzero second result gives 1, and two
        // zeros leave status at whatever new DecodeStatus() holds.
        case 22:
            result = new DecodeStatus();
            lSecond = mStatusProbe.probeFirst(mContext, mInputFileName);
            result.firstResult = lSecond;
            if (lSecond != 0) {
                result.status = -1;
            } else {
                lFirst = mStatusProbe.probeSecond(mContext, mInputFileName, true);
                result.secondResult = lFirst;
                if (lFirst != 0)
                    result.status = 1;
            }
            return result;
        } // end switch
    }

    @Override
    public final Object openFileDescriptor(File mFilePath) throws FileNotFoundException {
        // Opens the file read-only and throws FileNotFoundException if it cannot be opened;
        // closeDescriptor casts its argument back to ParcelFileDescriptor to close it.
        return ParcelFileDescriptor.open(mFilePath, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public final void closeDescriptor(Object mTransferContext) throws IOException {
        ((ParcelFileDescriptor) mTransferContext).close();
    }

    @Override
    public final void setDataSource(MediaMetadataRetriever mMediaMetadataRetriever, Object mRetriever) {
        AssetFileDescriptor lDescriptor = (AssetFileDescriptor)mRetriever;
        // Passing the start offset and length limits the retriever to the asset's slice of the
        // shared file descriptor rather than the whole file.
        mMediaMetadataRetriever.setDataSource(lDescriptor.getFileDescriptor(), lDescriptor.getStartOffset(), lDescriptor.getLength());
    }

    @Override
    public final Converter createModelLoader(ConverterRegistry mModelLoaderFactory) {
        // Looks up the registered Uri-to-InputStream loader and wraps it with the flag 0.
        return new InterventionCheckListener(mModelLoaderFactory.findModelLoader(Uri.class, InputStream.class), 0);
    }

    @Override
    public final void clearList(Object mHelper) {
        ((List)mHelper).clear();
    }

    @Override
    public final void setTag(String mTag) {
    }

    public InputFilter[] filterInputs(InputFilter[] mTextView) {
        return mTextView;
    }

    public void setAnimated(boolean mBuilder) {
    }

    public void setEnabled(boolean mGet) {
    }

    @Override
    public final void close() {
    }

    public boolean shouldSpan(Spannable mMetaState) {
        return false;
    }

    /** Sets the visibility bits of the view's flags through reflection. */
    public void setViewFlags(View mType, int mDp) {
        // The lookup runs at most once, because the flag is set even when the field is missing;
        // after a failed lookup every call skips the write.
        if (!viewFlagsFieldFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException lSiMetadata) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        if (viewFlagsField != null) {
            try {
                int lLStringType = viewFlagsField.getInt(mType);
                // Clears the bits worth 4 and 8, then ORs in mDp; example: flags 28 with mDp 4
                // gives 28 & ~12 = 16, then 16 | 4 = 20. mDp is not masked, so any other bits it
                // holds are set as well.
                viewFlagsField.setInt(mType, mDp | (lLStringType & (~12)));
            } catch (IllegalAccessException e) {}
        }
    }

    public TransformationMethod getSavedText(TransformationMethod mTransformationMethod) {
        return mTransformationMethod;
    }

    public boolean isDisabled() {
        return false;
    }

    @Override
    public final Object createHelper() {
        return new ManipulationContainerAdapter();
    }

    @Override
    public final Object apply(Object mConfig) {
        ImageResult lImageResult = (ImageResult)mConfig;
        // The reader takes its width and height from the input's size, uses the JPEG format and
        // holds at most 2 images.
        android.media.ImageReader lImageReader =
                android.media.ImageReader.newInstance(
                        lImageResult.size.getWidth(),
                        lImageResult.size.getHeight(),
                        ImageFormat.JPEG,
                        2);
        ImageReaderHolder lImageReaderHolder = new ImageReaderHolder(lImageReader);
        ImageReaderWrapper lImageReaderWrapper = new ImageReaderWrapper(lImageReaderHolder);
        ImageProxy lApply = ImageProcessingUtil.b(lImageReaderWrapper, (byte[]) lImageResult.bytes);
        // The wrapper is closed as soon as the proxy call returns, before the result is checked.
        lImageReaderWrapper.safeClose();
        // Throws NullPointerException if the call produced no proxy.
        Objects.requireNonNull(lApply);

        ImageConfig lConfig = lImageResult.config;
        Objects.requireNonNull(lConfig);

        // The cast assumes an ImageProxyImpl; width, height and format come from the new proxy,
        // while the crop rect, rotation, matrix and metadata carry over unchanged from the input.
        ImageProxyImpl lCache = (ImageProxyImpl) lApply;
        Size lSize = new Size(lCache.getWidth(), lCache.getHeight());
        lCache.getFormat();
        return new ImageResult(lApply,
                lConfig,
                lCache.getFormat(),
                lSize,
                lImageResult.cropRect,
                lImageResult.rotation,
                lImageResult.matrix,
                lImageResult.metadata);
    }
}
