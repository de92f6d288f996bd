// Stand-in for the media library's DASH source: loads the manifest; nothing loads chunks.
package com.google.android.exoplayer2.source.dash

import s1.n_2
import v.t1_2
import y0.u_2

class DefaultDashChunkSource {
    class Factory(dataSourceFactory: n_2.a_2)
}

class DashMediaSource {
    /**
     * The chunk source factory is ignored here, unlike the library.
     */
    class Factory(chunkSourceFactory: DefaultDashChunkSource.Factory, private val manifestDataSourceFactory: n_2.a_2) {
        fun a(mediaItem: t1_2) = u_2(mediaItem.uri, manifestDataSourceFactory)
    }
}
