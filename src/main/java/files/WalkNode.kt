package files

import java.io.File

/**
 * A node of the walk that hands out the files under [root] one at a time.
 */
abstract class WalkNode(val root: File) {
    /**
     * Returns null once this node has no more files to give.
     */
    abstract fun next(): File?
}
