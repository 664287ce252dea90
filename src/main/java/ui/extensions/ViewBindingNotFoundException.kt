package ui.extensions

/**
 * Thrown when a view holder carries no view binding.
 */
class ViewBindingNotFoundException(message: String) : RuntimeException(message)
