package files

import java.io.File

/** A node of the walk over a directory ([rootDir]) and its entries. */
abstract class DirectoryWalkNode(rootDir: File) : WalkNode(rootDir)
