/*
 * An exception type that carries nothing beyond what Exception holds; its five constructors pass
 * their arguments through unchanged.
 */
package com.eldeza.c2x.models.excetions

class QRCodeExpiredException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    /**
     * As in Throwable, this form lets a caller turn off suppression and stack-trace capture.
     */
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
