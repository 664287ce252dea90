/*
 * Holds permission dialog options taken from a Builder, built directly or through build with a
 * configuring block. Each property reads the builder lazily on first access, so builder changes
 * made after build but before that access still show up; permissions is copied into a new list at
 * that point.
 */
package ui.permission

class PermissionDialogConfig private constructor(builder: Builder) {

    val permissions: List<String> by lazy {
        ArrayList<String>(builder.permissions)
    }

    val isCancelable by lazy {
        builder.cancelable
    }

    val isShowRationale by lazy {
        builder.showRationale
    }

    val positiveText by lazy {
        builder.positiveText
    }

    val negativeText by lazy {
        builder.negativeText
    }

    companion object Default {
        fun build(block: Builder.() -> Unit = {}) = Builder().also(block).build()
    }

    class Builder {
        val permissions by lazy { mutableListOf<String>() }
        var cancelable = false
        var showRationale = false
        var positiveText: CharSequence? = null
        var negativeText: CharSequence? = null

        fun build() = PermissionDialogConfig(this)

        /**
         * Both overloads replace the current list rather than append to it, and keep duplicates.
         */
        fun setPermissions(permissions: List<String>): Builder {
            this.permissions.clear()
            this.permissions.addAll(permissions)
            return this
        }

        fun setPermissions(vararg permissions: String): Builder {
            this.permissions.clear()
            this.permissions.addAll(permissions)
            return this
        }
    }
}
