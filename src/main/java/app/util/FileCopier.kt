/*
 * Interface for copying one file to another file, reporting the outcome as a Boolean.
 */
package app.util

import java.io.File

interface FileCopier {
    fun copy(srcFile: File, destFile: File): Boolean
}
