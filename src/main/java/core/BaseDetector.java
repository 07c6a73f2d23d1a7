/*
 * Detector base that passes two int settings upward and leaves turning an input image into a
 * result list to subclasses.
 */
package core;

import com.google.mlkit.common.MlKitException;

import java.util.List;

import vision.InputImage;

/** Base class for ML Kit detectors. */
public abstract class BaseDetector extends common.Detector {
    public BaseDetector(int i, int i1) {
        super(i, i1);
    }

    public abstract List detect(InputImage inputImage) throws MlKitException;
}
