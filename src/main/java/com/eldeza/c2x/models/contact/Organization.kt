/*
 * Describes one organization entry by title, company and department, each optional and exposed to
 * Gson.
 */
package com.eldeza.c2x.models.contact

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields are val, so a changed organization needs a new instance or copy().
 */
data class Organization(
                        @Expose()
        @SerializedName("title")
        val Title: String? = null,
                        @Expose()
        @SerializedName("company")
        val Company: String? = null,
                        @SerializedName("department")
                        @Expose()
        val Department: String? = null
)
