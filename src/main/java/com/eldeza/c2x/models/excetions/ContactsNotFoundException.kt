/*
 * Declares an exception type with no state of its own; every constructor forwards straight to
 * Exception.
 */
package com.eldeza.c2x.models.excetions

class ContactsNotFoundException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    /**
     * Passing false for enableSuppression drops suppressed exceptions, and false for
     * writableStackTrace leaves the stack trace unfilled.
     */
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
