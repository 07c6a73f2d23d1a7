package scanner

import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel.ErrorMessage

data class DocumentScannerError(val errorMessage: ErrorMessage?, val throwable: Throwable?) {
    /**
     * Prints the DocumentScannerErrorModel name, not this class's own name.
     */
    override fun toString(): String =
        "DocumentScannerErrorModel(errorMessage=$errorMessage, throwable=$throwable)"
}
