/*
 * Talks to the app's server over HTTP and turns each answer into a result or an exception. Export
 * posts a Request as JSON to export-contacts. Import gets import-contacts/ plus the URL-encoded
 * code and reads the contacts array from the JSON answer. Both build their request through call,
 * which joins serverUrl and the path, and both close the response through use.
 */
package com.eldeza.c2x.data

import android.net.Uri
import android.preference.PreferenceManager
import com.eldeza.c2x.MyApplication
import com.eldeza.c2x.R
import com.eldeza.c2x.models.Request
import com.eldeza.c2x.models.contact.Contact
import com.eldeza.c2x.models.excetions.ContactsNotFoundException
import com.eldeza.c2x.models.excetions.ExportException
import com.eldeza.c2x.models.excetions.QRCodeExpiredException
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The client of the app's server. Its address is the string resource server_url, or a value
 * stored under that name in the default preferences.
 */
object Repository {

    /**
     * Preference key whose stored address, when set, wins over the server_url resource.
     */
    private const val SERVER_URL = "server_url"
    private val JSON = "application/json; charset=utf-8".toMediaType()

    private val gson = Gson()
    /**
     * One client serves all calls, so every request passes through LoggingInterceptor.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(LoggingInterceptor())
        .build()

    val apiKey: String
        get() = MyApplication.getAppContext().getString(R.string.api_key)

    /**
     * The server emails the contacts to the request's address; a refusal carries its reason.
     */
    @Throws(IOException::class, ExportException::class)
    fun exportContacts(request: Request) {
        // Any 4xx answer becomes ExportException carrying the server's message. Other failures,
        // such as a 500, become a plain IOException.
        call(RequestMethod.POST, "export-contacts", gson.toJson(request)).use { response ->
            if (response.code in 400..499) {
                throw ExportException(message(response))
            }
            if (!response.isSuccessful) {
                throw IOException("Export failed with HTTP ${response.code}")
            }
        }
    }

    @Throws(IOException::class, QRCodeExpiredException::class, ContactsNotFoundException::class)
    fun importContacts(importCode: String): List<Contact> {
        call(RequestMethod.GET, "import-contacts/${Uri.encode(importCode)}", null).use { response ->
            if (response.code == 404) {
                throw QRCodeExpiredException(message(response))
            }
            if (!response.isSuccessful) {
                throw IOException("Import failed with HTTP ${response.code}")
            }
            val contacts = JsonParser.parseString(response.body!!.string())
                .asJsonObject.getAsJsonArray("contacts")
            // A missing contacts array gives fromJson a null element and so a null result, which
            // orEmpty turns into an empty list. Either way, no contacts raises
            // ContactsNotFoundException.
            val list = gson.fromJson(contacts, Array<Contact>::class.java)?.toList().orEmpty()
            if (list.isEmpty()) {
                throw ContactsNotFoundException(importCode)
            }
            return list
        }
    }

    private fun call(method: RequestMethod, path: String, json: String?): Response {
        val request = okhttp3.Request.Builder()
            .url(serverUrl() + path)
            .method(method.name, json?.toRequestBody(JSON))
            .build()
        // execute blocks the calling thread until the answer arrives; the caller owns and closes
        // the response.
        return client.newCall(request).execute()
    }

    private fun serverUrl(): String {
        val context = MyApplication.getAppContext()
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SERVER_URL, null) ?: context.getString(R.string.server_url)
    }

    /**
     * The "message" of the server's JSON answer, or its HTTP status when it has none.
     */
    private fun message(response: Response): String {
        val body = response.body?.string().orEmpty()
        // Non-JSON text, a non-object answer or a missing message throws here and falls back to
        // the status, e.g. "HTTP 403".
        return try {
            JsonParser.parseString(body).asJsonObject.get("message").asString
        } catch (e: RuntimeException) {
            "HTTP ${response.code}"
        }
    }
}
