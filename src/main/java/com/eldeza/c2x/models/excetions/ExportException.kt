package com.eldeza.c2x.models.excetions

/**
 * The server refused an export; the message is the server's own and is shown to the user.
 */
class ExportException : Exception {
    /**
     * Repository.exportContacts throws this for a 4xx answer, with the server's message or "HTTP
     * <code>".
     */
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
