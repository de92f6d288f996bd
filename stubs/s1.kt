// Stand-in for the media library's data sources (package s1): real file and HTTP reads.
package s1

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

interface n_2 {
    fun g(dataSpec: r_2): Long
    fun read(buffer: ByteArray, offset: Int, length: Int): Int
    fun close()

    interface a_2 {
        fun a(): n_2
    }
}

class r_2(val uri: Uri) {
    fun g(uri: Uri) = r_2(uri)
}

class c0_2(message: String?, cause: Throwable? = null) : IOException(message, cause)

class f0_2 {
    var headers: Map<String, String> = emptyMap()

    fun a(headers: Map<String, String>) {
        this.headers = headers
    }
}

abstract class StreamDataSource : n_2 {
    protected var input: InputStream? = null

    override fun read(buffer: ByteArray, offset: Int, length: Int) = input!!.read(buffer, offset, length)

    override fun close() {
        input?.close()
        input = null
    }
}

/**
 * allowCrossProtocolRedirects is ignored in this stub, so an http-to-https redirect is never
 * followed. The real HTTP source follows it when the flag is set.
 */
open class w_2(
    private val userAgent: String,
    private val connectTimeoutMillis: Int,
    private val readTimeoutMillis: Int,
    allowCrossProtocolRedirects: Boolean,
    private val requestHeaders: f0_2,
) : StreamDataSource() {
    override fun g(dataSpec: r_2): Long {
        try {
            val connection = URL(dataSpec.uri.toString()).openConnection() as HttpURLConnection
            connection.connectTimeout = connectTimeoutMillis
            connection.readTimeout = readTimeoutMillis
            requestHeaders.headers.forEach(connection::setRequestProperty)
            connection.setRequestProperty("User-Agent", userAgent)
            val code = connection.responseCode
            if (code !in 200..299) throw c0_2("Response code: $code")
            input = connection.inputStream
            return connection.contentLengthLong
        } catch (e: c0_2) {
            throw e
        } catch (e: IOException) {
            throw c0_2(e.message, e)
        }
    }
}

class a0_2 : StreamDataSource() {
    override fun g(dataSpec: r_2): Long {
        val file = File(dataSpec.uri.path.orEmpty())
        input = file.inputStream()
        return file.length()
    }

    class b_2 : n_2.a_2 {
        override fun a(): n_2 = a0_2()
    }
}

class v_2 {
    class a_2(context: Context, private val baseDataSourceFactory: n_2.a_2) : n_2.a_2 {
        override fun a() = baseDataSourceFactory.a()
    }
}
