/*
 * Unchecked exception for rejected input, such as a non-positive click interval.
 */
package app.util

class ValidationException(message: String) : RuntimeException(message)
