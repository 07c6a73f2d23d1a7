/*
 * Builds a switch lookup table for DocumentScannerError.ErrorMessage, sized to the number of enum
 * constants and indexed by ordinal. Four fixed ordinals get the case numbers 1 to 4, and every
 * other slot keeps the array default 0.
 */
package app.photo;

import scanner.DocumentScannerError;

public abstract class DocumentScannerErrorMapping {
        public static final int[] $SwitchMap$com$zynksoftware$documentscanner$model$DocumentScannerErrorModel$ErrorMessage;

        // Maps ErrorMessage ordinals to switch cases.
        static {
                int[] ordinals = new int[DocumentScannerError.ErrorMessage.values().length];
                try {
                        ordinals[6] = 1;
                } catch (NoSuchFieldError e) {}
                try {
                        ordinals[5] = 2;
                } catch (NoSuchFieldError e) {}
                try {
                        ordinals[8] = 3;
                } catch (NoSuchFieldError e) {}
                try {
                        ordinals[7] = 4;
                } catch (NoSuchFieldError e) {}
                // The table is assigned to the public field only after all four slots are written.
                $SwitchMap$com$zynksoftware$documentscanner$model$DocumentScannerErrorModel$ErrorMessage = ordinals;
        }
}
