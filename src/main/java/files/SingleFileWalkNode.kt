package files

import java.io.File

/** The node of a walk started on a plain file: it hands out that file once. */
class SingleFileWalkNode(rootFile: File) : WalkNode(rootFile) {
    private var visited = false

    override fun next(): File? {
        if (visited) return null
        visited = true
        return root
    }
}
