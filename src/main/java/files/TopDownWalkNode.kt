/*
 * Returns the directory first, then its children in listing order, then null. FileWalkIterator
 * descends into a child directory right after it is returned, so parents precede their subtrees.
 * The listing is read on the second call, and a null or empty result ends the node.
 */
package files

import java.io.File

/**
 * Walk entries in top-down direction, i.e. directory before its children.
 */
class TopDownWalkNode(private val walker: FileWalkIterator, rootDir: File) : DirectoryWalkNode(rootDir) {
    private var rootVisited = false
    private var children: Array<File>? = null
    private var childIndex = 0

    override fun next(): File? {
        if (!rootVisited) {
            rootVisited = true
            return root
        }

        if (children != null && childIndex >= children!!.size)
            return null

        if (children == null) {
            children = root.listFiles()
            if (children == null)
                return null
            if (children!!.isEmpty())
                return null
        }

        return children!![childIndex++]
    }
}
