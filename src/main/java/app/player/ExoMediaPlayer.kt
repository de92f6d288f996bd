/*
 * Wraps a media player behind the VideoPlayer interface and relays its events to one
 * VideoPlayerListener. Both data-source setters store a start position and speed, reset the player
 * and build a source whose class is picked by the type code of the URI. The overridden callbacks
 * turn player states into listener events. The stored start position is consumed on the first
 * ready state, and the stored speed is applied on prepared. setListener starts a 500 ms polling
 * loop through run, and release ends it by clearing the handler.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.view.Surface

import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource

import s1.a0_2
import s1.c0_2
import s1.f0_2
import s1.r_2
import s1.v_2
import s1.w_2

import t1.s0_2

import u1.z_2

import v.b3_2
import v.f3_2
import v.k_2
import v.s_2
import v.t1_2

import videoplayer.HttpHeaderUtils
import videoplayer.VideoPlayer
import videoplayer.VideoPlayerListener

import y0.i0_2
import y0.u_2

class ExoMediaPlayer(private val context: Context) : f3_2.d_2, VideoPlayer ,Runnable{

    private val player: s_2
    private var listener: VideoPlayerListener?=null
    private var startPosition: Long = 0
    private var currentSpeed: Float=1F
    private var handler: Handler?=null

    init {
        // As labelled, the minimum and maximum buffer are both 600,000 ms (ten minutes). Only
        // 1,000 ms must be buffered to start or to resume after a rebuffer.
        val loadControl = k_2.a_2().b(
            600000, // minBufferMs
            600000, // maxBufferMs
            1000,    // bufferForPlaybackMs
            1000    // bufferForPlaybackAfterRebufferMs
        ).a()
        player = s_2.b_2(context).l(loadControl).f()
        player.h(this)
        player.p(object: w.c_2 {
            // The estimate arrives in bits per second and is divided by 8 before reaching the
            // listener, e.g. 4,000,000 gives 500,000; the super call then runs as usual.
            override fun o(
                eventTime: w.c_2.a_2,
                totalLoadTimeMs: Int,
                totalBytesLoaded: Long,
                bitrateEstimate: Long,
            ) {
                // 码率（bit/s）换算为字节每秒
                listener?.onNetSpeed(bitrateEstimate/8)
                super.o(eventTime,totalLoadTimeMs,totalBytesLoaded,bitrateEstimate)
            }
        })
    }

    companion object Factory{
        fun create(context: Context):VideoPlayer{
            return ExoMediaPlayer(context)
        }
    }

    override val duration: Long
        get() = player.duration
    override val speed: Float
        get() = currentSpeed

    /**
     * This source uses a0_2.b_2() with no custom headers or fallback. The speed is only stored
     * here and takes effect when P calls setSpeed.
     */
    override fun setDataSource(path: String, startPosition: Long, speed: Float) {
        this.startPosition=startPosition
        resetPlayer()
        this.currentSpeed=speed
        val dataSourceFactory= a0_2.b_2()
        val uri= Uri.parse(path)
        val mediaSource=buildMediaSource(uri,dataSourceFactory, context)
        player.n(mediaSource)

    }

    override fun setListener(videoPlayerListener: VideoPlayerListener) {
        this.listener=videoPlayerListener
        // Handler() binds to the calling thread's looper, so setListener must run on a looper
        // thread; posting run starts the progress loop.
        handler=Handler()
        handler?.post(this)
    }

    override fun setNetworkDataSource(url: String, startPosition: Long, headers: MutableMap<String, String>, speed: Float) {
        this.startPosition=startPosition
        resetPlayer()
        // User-Agent entries are pulled out of the map and used as the agent string, and all other
        // headers pass through. For example, {User-Agent: A, Referer: B} gives agent A and headers
        // {Referer: B}. If no such key exists, "ExoPlayer" is used.
        var userAgent = "ExoPlayer"
        val filteredHeaders = mutableMapOf<String, String>()
        for ((key, value) in headers) {
            if (HttpHeaderUtils.isUserAgent(key)) {
                userAgent = value
            } else {
                filteredHeaders[key] = value
            }
        }
        this.currentSpeed=speed
        val dataSourceFactory = FallbackDataSourceFactory("https://fallback.example/_/ts_fallback",userAgent, filteredHeaders)
        val uri = Uri.parse(url)
        val mediaSource = buildMediaSource(uri, dataSourceFactory,context)
        player.n(mediaSource)

    }

    /**
     * The factory is shared by the manifest and chunk loaders, so custom headers apply to every
     * request, and the fallback to each segment or media file.
     */
    private fun buildMediaSource(uri: Uri,mediaDataSourceFactory:s1.n_2.a_2,context: Context):u_2{
        // Codes 0, 1 and 2 select DASH, SmoothStreaming and HLS. Code 4 and every other code take
        // the same i0_2 branch, so the 4 case behaves exactly like else.
        val type: Int = s0_2.o0(uri)
        // 创建并返回一个MediaSource实例
        val mediaSource: u_2
        when (type) {
            0 ->
                mediaSource = DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                    v_2.a_2(context, mediaDataSourceFactory)
                )
                    .a(t1_2.c(uri))

            1 ->
                mediaSource = SsMediaSource.Factory(
                    DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                    v_2.a_2(context, mediaDataSourceFactory)
                )
                    .a(t1_2.c(uri))

            2 ->
                // 创建并返回一个HLS媒体源
                mediaSource = HlsMediaSource.Factory(mediaDataSourceFactory)
                    .a(t1_2.c(uri))


            4 ->
                // 创建并返回一个其他类型的媒体源
                mediaSource = i0_2.b_2(mediaDataSourceFactory)
                    .b(t1_2.c(uri))


            else ->
                mediaSource = i0_2.b_2(mediaDataSourceFactory)
                    .b(t1_2.c(uri))
        }
        return mediaSource
    }

    /**
     * States follow the codes in the inline notes. State 2 also reports buffer figures, while
     * every other state, including 1 and 4, fires onBufferingEnd after its own event.
     */
    override fun H(state: Int) {
        when (state) {
            2 -> listener?.onBufferingStart() // 缓冲中
            4 -> listener?.onCompletion() // 播放结束
            3->{ // 就绪
                // Each ready state calls this, but only the first one seeks because the position
                // is zeroed afterwards.
                seekToStartPosition()
            }
            1 -> {} // 空闲
        }
        if(state== 2){
            listener?.onBufferUpdate(player.g())
            listener?.onBufferedPositionUpdate(player.z())
        }else{
            listener?.onBufferingEnd()
        }
    }

    override fun P() {
        // Re-applies the speed stored by the setters or by setSpeed, then tells the listener
        // playback is prepared.
        setSpeed(currentSpeed)
        listener?.onPrepared()
    }

    override fun U(error: b3_2) {
        // A null message becomes the text "null" through toString.
        listener?.onError(error.d(), error.message.toString())
    }

    override fun e(videoSize: z_2) {
        listener?.onVideoSizeChanged(videoSize.a,videoSize.b)
    }

    override fun k0(isPlaying: Boolean) {
        listener?.onPlayingChanged(isPlaying)
    }

    override fun pause() {
        player.pause()
    }

    override fun play() {
        player.play()
    }

    override fun prepare() {
        player.k(false)
        player.prepare()
    }

    override fun release() {
        // Clearing handler first ends the polling loop, because run re-posts only through that
        // field. Clearing listener silences callbacks during teardown. a(null) is the call
        // setSurface uses, here given null.
        handler=null;
        listener=null;
        player.x()
        player.a(null)
        player.stop()
        player.release()
    }

    override fun run() {
        listener?.onProgress(player.currentPosition)
        listener?.onBufferUpdate(player.g())
        listener?.onBufferedPositionUpdate(player.z())
        // Reschedules itself every 500 ms, giving two progress reports per second until handler is
        // null.
        handler?.postDelayed(this, 500)
    }

    override fun seekTo(time: Long) {
        player.seekTo(time)
    }

    override fun setLoop(isLooping: Boolean) {
        // 1: 全部循环，0: 不循环
        player.setRepeatMode(if (isLooping) 1 else 0)
    }

    override fun setSpeed(speed: Float) {
        // Storing the value lets P restore it after the next prepare.
        this.currentSpeed=speed
        player.setPlaybackSpeed(speed)
    }

    override fun setSurface(surface: Surface) {
        player.a(surface)
    }

    override fun stop() {
        player.stop()
    }

    private fun seekToStartPosition() {
        // Zero means no pending seek, so a requested start of 0 never seeks and plays from the
        // default position.
        if (startPosition != 0L) {
            player.seekTo(startPosition)
            startPosition = 0L // 重置起始位置
        }
    }
    private fun resetPlayer(){
        player.stop()
        player.f()
    }

    /**
     * Passes the user agent, 8,000 ms connect and read timeouts, cross-protocol redirects allowed
     * and an f0_2 filled with the custom headers.
     */
    class FallbackHttpDataSource(
        fallbackTsUrl:String,
        userAgent: String,
        private val headers: MutableMap<String, String>,
    ):
        w_2(
            userAgent, /* connectTimeoutMillis= */
            8_000,  /* readTimeoutMillis= */
            8_000,  /* allowCrossProtocolRedirects= */
            true,
            f0_2()
                .apply { a(headers) }
        ) {

        // Parsed once per data source and reused for every fallback attempt.
        private val fallbackUri: Uri = Uri.parse(fallbackTsUrl)
        @Throws(c0_2::class)
        override fun g(dataSpec: r_2): Long {
            // Only the first failure of a segment or media open is retried: the request is reissued
            // once against the fixed fallback URI with the same spec, and an exception from that
            // second open propagates to the caller. A failed manifest or playlist, or a cancelled
            // load, keeps its own error.
            try {
                // 尝试正常HTTP请求
                return super.g(dataSpec)
            } catch (e: Exception) {
                // isInterrupted reads the flag without clearing it, so the rethrown exception
                // still sees the interrupt.
                if (s0_2.o0(dataSpec.uri) != 4 || Thread.currentThread().isInterrupted) throw e
                // HTTP请求失败，切换到备用URL
                val fallbackDataSpec = dataSpec.g(fallbackUri)
                return super.g(fallbackDataSpec)
            }
        }
    }
    class FallbackDataSourceFactory(
        private val fallbackTsUrl:String,
        private val userAgent: String,
        private val customHeaders: MutableMap<String, String>,
    ) : s1.n_2.a_2 {
        /**
         * Each call builds a fresh data source from the same three values and passes the same
         * header map object to each one.
         */
        override fun a(): s1.n_2 {
            return FallbackHttpDataSource(fallbackTsUrl,userAgent,customHeaders)
        }
    }
}
