/*
 * Holds the parts of a person's name as nullable strings for Gson, mapping the underscored Kotlin
 * names to camelCase JSON keys.
 */
package com.eldeza.c2x.models.contact

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Name(
        @Expose
        var suffix : String? = null,
        @Expose
        var prefix : String? = null,
        @SerializedName("displayName")
        @Expose()
        var Display_Name: String? = null,
        @SerializedName("givenName")
        @Expose()
        var Given_Name: String? = null,
        @SerializedName("familyName")
        @Expose()
        var Family_Name: String? = null,
        @SerializedName("middleName")
        @Expose()
        var Middle_Name: String? = null,
        @SerializedName("phoneticGivenName")
        @Expose()
        var Phonetic_Given_Name: String? = null,
        @SerializedName("phoneticFamilyName")
        @Expose()
        var Phonetic_Family_Name: String? = null,
        @SerializedName("phoneticMiddleName")
        @Expose()
        var Phonetic_Middle_Name: String? = null,
        @SerializedName("nickName")
        @Expose()
        var Nick_Name: String? = null
)
