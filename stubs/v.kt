// Stand-in for the media library's player engine (package v): it loads the whole media and runs a
// clock at the playback speed; it decodes and draws nothing.
package v

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.view.Surface
import java.io.IOException
import s1.r_2
import u1.z_2
import w.c_2
import y0.u_2

class b3_2(message: String?, cause: Throwable?, private val errorCode: Int) : Exception(message, cause) {
    fun d() = errorCode
}

interface f3_2 {
    interface d_2 {
        fun H(state: Int)
        fun P()
        fun U(error: b3_2)
        fun e(videoSize: z_2)
        fun k0(isPlaying: Boolean)
    }
}

class k_2 {
    class a_2 {
        fun b(minBufferMs: Int, maxBufferMs: Int, bufferForPlaybackMs: Int, bufferForPlaybackAfterRebufferMs: Int) = this

        fun a() = k_2()
    }
}

class t1_2(val uri: Uri) {
    companion object {
        fun c(uri: Uri) = t1_2(uri)
    }
}

class s_2 private constructor() {
    class b_2(context: Context) {
        fun l(loadControl: k_2) = this

        fun f() = s_2()
    }

    private val listeners = mutableListOf<f3_2.d_2>()
    private val analyticsListeners = mutableListOf<c_2>()
    private var source: u_2? = null
    private var state = 1
    private var playWhenReady = false
    private var speed = 1F
    private var position = 0L
    private var positionTime = 0L
    private var bytesLoaded = 0L
    private var length = -1L

    /**
     * The duration is fixed in this stub, while the real player reports the media's duration once
     * it is known.
     */
    val duration = -9223372036854775807L
    val currentPosition: Long
        get() = position + if (isPlaying()) ((SystemClock.elapsedRealtime() - positionTime) * speed).toLong() else 0

    private fun isPlaying() = playWhenReady && state == 3

    private fun update(change: () -> Unit) {
        val wasPlaying = isPlaying()
        seekTo(currentPosition)
        change()
        if (isPlaying() != wasPlaying) listeners.forEach { it.k0(!wasPlaying) }
    }

    private fun setState(newState: Int) = update {
        if (state != newState) {
            state = newState
            listeners.forEach { it.H(newState) }
        }
    }

    fun h(listener: f3_2.d_2) {
        listeners += listener
    }

    fun p(listener: c_2) {
        analyticsListeners += listener
    }

    fun n(mediaSource: u_2) {
        source = mediaSource
        seekTo(0)
    }

    fun f() {
        source = null
    }

    fun a(surface: Surface?) {}

    fun x() {}

    fun k(playWhenReady: Boolean) = update { this.playWhenReady = playWhenReady }

    fun play() = k(true)

    fun pause() = k(false)

    fun seekTo(positionMs: Long) {
        position = positionMs
        positionTime = SystemClock.elapsedRealtime()
    }

    fun setPlaybackSpeed(speed: Float) = update { this.speed = speed }

    /**
     * The repeat mode is ignored in this stub, so nothing loops, while the real player applies it.
     */
    fun setRepeatMode(repeatMode: Int) {}

    fun g() = if (length > 0) (bytesLoaded * 100 / length).toInt() else 0

    fun z() = currentPosition

    /**
     * Loads the whole source on the calling thread and reports an error or readiness before
     * returning. The real player prepares on its own playback thread and reports later.
     */
    fun prepare() {
        val mediaSource = source ?: return
        bytesLoaded = 0
        setState(2)
        val start = System.nanoTime()
        val dataSource = mediaSource.dataSourceFactory.a()
        try {
            length = dataSource.g(r_2(mediaSource.uri))
            val buffer = ByteArray(8192)
            while (true) bytesLoaded += dataSource.read(buffer, 0, buffer.size).takeIf { it >= 0 } ?: break
        } catch (e: IOException) {
            listeners.forEach { it.U(b3_2(e.message, e, 2000)) }
            setState(1)
            return
        } finally {
            dataSource.close()
        }
        val loadMs = maxOf(1, (System.nanoTime() - start) / 1000000)
        analyticsListeners.forEach { it.o(c_2.a_2(), loadMs.toInt(), bytesLoaded, bytesLoaded * 8000 / loadMs) }
        setState(3)
        listeners.forEach { it.P() }
    }

    fun stop() = setState(1)

    fun release() {
        stop()
        listeners.clear()
        analyticsListeners.clear()
    }
}
