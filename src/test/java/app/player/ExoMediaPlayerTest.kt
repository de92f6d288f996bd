/*
 * Tests ExoMediaPlayer under Robolectric. Each test gets a fresh player, whose listener records
 * every callback as a line in events, and a local HTTP server that keeps the request headers. Time
 * passes only when idle advances the main looper's clock, so the reported positions are exact.
 */
package app.player

import android.net.Uri
import android.os.Looper.getMainLooper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import s1.c0_2
import s1.r_2
import u1.z_2

@RunWith(RobolectricTestRunner::class)
class ExoMediaPlayerTest {
    private val events = mutableListOf<String>()
    private val player = ExoMediaPlayer.create(RuntimeEnvironment.getApplication())
        .apply { setListener(printingListener(events)) }
    private val requestHeaders = mutableMapOf<String, String?>()

    // Serves 1000 bytes at /media.mp4, keeping the request's headers, and 404 elsewhere.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            exchange.requestHeaders.forEach { (name, values) -> requestHeaders[name.lowercase()] = values.first() }
            if (exchange.requestURI.path == "/media.mp4") {
                // The declared length of 1000 is what opening the media returns, and -1 on the 404
                // sends no body.
                exchange.sendResponseHeaders(200, 1000)
                exchange.responseBody.write(ByteArray(1000))
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"

    @After
    fun stopServer() = server.stop(0)

    private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(ms, MILLISECONDS)

    private fun lastProgress() = events.last { it.startsWith("onProgress") }

    private fun prepareFile() {
        val file = File.createTempFile("media", ".mp4").apply { writeBytes(ByteArray(1000)) }
        // Playback is set to start at 5000 ms at speed 2.
        player.setDataSource(file.path, 5000, 2F)
        player.prepare()
    }

    @Test
    fun playsLocalFileFromStartPositionAtSpeed() {
        prepareFile()
        // Other callbacks in between are filtered out, but these four must come in this order.
        val reported = listOf("onBufferingStart", "onNetSpeed", "onBufferingEnd", "onPrepared")
        assertEquals(reported, events.map { it.substringBefore(' ') }.filter { it in reported })
        assertEquals(2F, player.speed)
        player.play()
        idle(1000)
        // A start of 5000 ms plus 1000 ms of looper time at speed 2 gives 7000.
        assertEquals("onProgress 7000", lastProgress())
    }

    @Test
    fun sendsUserAgentAndHeadersOverNetwork() {
        // The lower-case user-agent key must still arrive as the User-Agent header.
        player.setNetworkDataSource("$url/media.mp4", 0, mutableMapOf("user-agent" to "TestAgent", "X-Token" to "t1"), 1F)
        player.prepare()
        assertEquals("TestAgent", requestHeaders["user-agent"])
        assertEquals("t1", requestHeaders["x-token"])
        assertTrue("onPrepared" in events)
    }

    @Test
    fun retriesOnceAgainstFallback() {
        val missing = r_2(Uri.parse("$url/missing"))
        // /missing answers 404, so the source must then open its fallback URL and return that
        // response's length, 1000.
        assertEquals(1000, ExoMediaPlayer.FallbackHttpDataSource("$url/media.mp4", "UA", mutableMapOf()).g(missing))
        // If the fallback answers 404 too, the error must reach the caller as c0_2.
        assertThrows(c0_2::class.java) {
            ExoMediaPlayer.FallbackHttpDataSource("$url/gone", "UA", mutableMapOf()).g(missing)
        }
    }

    @Test
    fun reportsMissingFileAndHttpErrors() {
        player.setDataSource("/no/such/media.mp4", 0, 1F)
        player.prepare()
        // A missing file must give code 2000 with the message of the exception thrown when opening
        // the file.
        assertEquals("onError 2000,/no/such/media.mp4 (No such file or directory)", events.last { it.startsWith("onError") })
        events.clear()
        player.setNetworkDataSource("$url/missing", 0, mutableMapOf(), 1F)
        player.prepare()
        assertTrue(events.any { it.startsWith("onError 2000,") })
        assertTrue("onPrepared" !in events)
        player.setNetworkDataSource("$url/missing.m3u8", 0, mutableMapOf(), 1F)
        player.prepare()
        assertEquals("onError 2000,Response code: 404", events.last { it.startsWith("onError") })
    }

    @Test
    fun reportsEngineCompletionAndVideoSize() {
        val engineListener = player as ExoMediaPlayer
        // The player is also the engine's listener, so these callbacks are called directly. State
        // 4 must report onCompletion and then onBufferingEnd, and the two values of z_2 become the
        // width and height.
        engineListener.H(4)
        engineListener.e(z_2(640, 360))
        assertEquals(listOf("onCompletion", "onBufferingEnd", "onVideoSizeChanged 640,360"), events)
    }

    @Test
    fun pausesSeeksAndStopsCallbacksOnRelease() {
        prepareFile()
        player.play()
        // Pausing before any time passes keeps the position at 5000.
        player.pause()
        idle(1000)
        assertEquals("onPlayingChanged false", events.last { it.startsWith("onPlaying") })
        assertEquals("onProgress 5000", lastProgress())
        player.seekTo(3000)
        idle(500)
        assertEquals("onProgress 3000", lastProgress())
        player.release()
        events.clear()
        // After release, no callback, progress included, may arrive during the next 5 seconds.
        idle(5000)
        assertEquals(listOf<String>(), events)
    }
}
