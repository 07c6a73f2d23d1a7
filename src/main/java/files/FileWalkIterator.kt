/*
 * Walks the tree under owner.root depth-first, with a stack holding one node per open directory.
 * computeNext asks the top node for an entry: null pops it, a directory gets its own node pushed,
 * and anything else is emitted. The node type, chosen by direction, decides whether a directory
 * precedes or follows its children.
 */
package files

import java.io.File
import java.util.ArrayDeque
import kotlin.io.FileWalkDirection

/**
 * Iterator over the files of a walk.
 */
class FileWalkIterator(
    val owner: FieldListener
) : AbstractIterator<File>() {

    /** Stack of walk nodes to process. */
    private val stack = ArrayDeque<WalkNode>()

    init {
        if (owner.root.isDirectory) {
            stack.push(makeNode(owner.root))
        } else
        if (owner.root.isFile) {
            stack.push(SingleFileWalkNode(owner.root))
        } else {
            // A root that is neither a directory nor a file yields an empty walk.
            done()
        }
    }

    override fun computeNext() {
        var file: File? = null

        while (true) {
            val state = stack.peek() ?: break

            file = state.next()
            if (file == null) {
                stack.pop()
            } else
            if (file == state.root || !file.isDirectory || stack.size >= Int.MAX_VALUE) {
                break
            } else {
                stack.push(makeNode(file))
            }
        }

        if (file != null) setNext(file) else done()
    }

    private fun makeNode(file: File): DirectoryWalkNode {
        return when (owner.direction) {
            FileWalkDirection.TOP_DOWN -> TopDownWalkNode(this, file)
            FileWalkDirection.BOTTOM_UP -> BottomUpWalkNode(this, file)
        }
    }
}
