/*
 * An IM handle with its label, which picks its protocol on import.
 */
package com.eldeza.c2x.models.contact

import com.google.gson.annotations.Expose

data class IM(
        @Expose
        val label: String?,
        @Expose
        val value: String?)
