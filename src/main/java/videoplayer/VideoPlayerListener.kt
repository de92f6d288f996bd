/*
 * Callbacks a player sends to the listener given by setListener: readiness, position, buffering,
 * completion, coded errors, video size, play state and network speed.
 */
package videoplayer

interface VideoPlayerListener {
    fun onPrepared()
    fun onProgress(position: Long)
    fun onBufferingStart()
    fun onBufferingEnd()
    fun onBufferUpdate(percent: Int)
    fun onBufferedPositionUpdate(position: Long)
    fun onCompletion()
    fun onError(code: Int, message: String)
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onPlayingChanged(isPlaying: Boolean)
    // bytes per second
    fun onNetSpeed(speed: Long)
}
