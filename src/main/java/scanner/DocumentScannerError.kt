package scanner

import scanner.DocumentScannerError.ErrorMessage

data class DocumentScannerError(val errorMessage: ErrorMessage?, val throwable: Throwable?) {
    /**
     * Prints the DocumentScannerErrorModel name, not this class's own name.
     */
    override fun toString(): String =
        "DocumentScannerErrorModel(errorMessage=$errorMessage, throwable=$throwable)"

    /**
     * What went wrong in the document scanner. DocumentScannerErrorMapping switches on the
     * ordinals, so the order matters: the four permission refusals are 5 to 8.
     */
    enum class ErrorMessage {
        TAKE_IMAGE_FROM_GALLERY_ERROR,
        PHOTO_CAPTURE_FAILED,
        CAMERA_USE_CASE_BINDING_FAILED,
        DETECT_LARGEST_QUADRILATERAL_FAILED,
        INVALID_IMAGE,
        CAMERA_PERMISSION_REFUSED_WITH_NEVER_ASK_AGAIN,
        CAMERA_PERMISSION_REFUSED_WITHOUT_NEVER_ASK_AGAIN,
        STORAGE_PERMISSION_REFUSED_WITH_NEVER_ASK_AGAIN,
        STORAGE_PERMISSION_REFUSED_WITHOUT_NEVER_ASK_AGAIN,
        CROPPING_FAILED
    }
}
