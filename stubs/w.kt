// Stand-in for the media library's analytics listener (package w).
package w

interface c_2 {
    fun o(eventTime: a_2, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}

    class a_2
}
