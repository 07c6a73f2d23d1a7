/*
 * Accepts only regular files, so directories and paths that do not exist are rejected.
 */
package app.recorder;

import java.io.File;
import java.io.FileFilter;

public final class FileOnlyFilter implements FileFilter {
   @Override
   public final boolean accept(File file) {
      return file.isFile();
   }
}
