package files

import java.io.File

/**
 * A walk over the files under [root], in the given [direction] (a directory before its entries,
 * or after them); iterating it goes through a FileWalkIterator.
 */
class FieldListener(
    @JvmField val root: File,
    @JvmField val direction: FileWalkDirection = FileWalkDirection.TOP_DOWN
) : Sequence<File> {
    override fun iterator(): Iterator<File> = FileWalkIterator(this)
}
