/*
 * Returns the directory's children in listing order, then the directory itself, then null.
 * FileWalkIterator descends into a child directory as soon as it is returned, so every subtree
 * comes out ahead of its parent.
 */
package files

import java.io.File

/**
 * Walk entries in bottom-up direction, i.e. children before their directory.
 */
class BottomUpWalkNode(private val walker: FileWalkIterator, rootDir: File) : DirectoryWalkNode(rootDir) {
    private var rootVisited = false
    private var children: Array<File>? = null
    private var childIndex = 0
    private var childrenListed = false

    override fun next(): File? {
        val children: Array<File>?

        if (!childrenListed && this.children == null) {
            this.children = root.listFiles()
            // An unreadable directory lists as null; the flag stops any relisting, so only root is
            // returned.
            if (this.children == null) {
                childrenListed = true
            }
        }

        children = this.children
        if (children != null && childIndex < children.size) {
            return children[childIndex++]
        }

        if (!rootVisited) {
            rootVisited = true
            return root
        }

        return null
    }
}
