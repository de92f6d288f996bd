// Stand-in for the media library's HLS source: loads the playlist; nothing loads chunks.
package com.google.android.exoplayer2.source.hls

import s1.n_2
import v.t1_2
import y0.u_2

class HlsMediaSource {
    class Factory(private val dataSourceFactory: n_2.a_2) {
        fun a(mediaItem: t1_2) = u_2(mediaItem.uri, dataSourceFactory)
    }
}
