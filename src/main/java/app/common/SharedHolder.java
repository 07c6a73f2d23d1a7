/*
 * Holds one shared DocumentScanner, built once as an implicitly static final constant.
 */
package app.common;

import valvono.DocumentScanner;

public interface SharedHolder {
    DocumentScanner instance = new DocumentScanner();
}
