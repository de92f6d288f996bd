/*
 * Declares a player's controls: a file or network source with a start position and speed, the
 * prepare, play, pause, stop and release steps, then seeking, looping, speed and the output
 * surface.
 */
package videoplayer

import android.view.Surface

interface VideoPlayer {
    val duration: Long
    val speed: Float
    fun setDataSource(path: String, startPosition: Long, speed: Float)
    fun setNetworkDataSource(url: String, startPosition: Long, headers: MutableMap<String, String>, speed: Float)
    fun setListener(videoPlayerListener: VideoPlayerListener)
    fun prepare()
    fun play()
    fun pause()
    fun stop()
    fun release()
    fun seekTo(time: Long)
    fun setLoop(isLooping: Boolean)
    fun setSpeed(speed: Float)
    fun setSurface(surface: Surface)
}
