/*
 * Models an operation as loading, failed with an optional exception, or succeeded with data.
 */
package resource

sealed interface Result<out T> {
    object Loading : Result<Nothing>
    data class Error(val exception: Throwable?) : Result<Nothing>
    data class Success<T>(val data: T) : Result<T>
}
