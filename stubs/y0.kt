// Stand-in for the media library's media sources (package y0): a uri and the factory that loads it.
package y0

import android.net.Uri
import s1.n_2
import v.t1_2

class u_2(val uri: Uri, val dataSourceFactory: n_2.a_2)

class i0_2 {
    class b_2(private val dataSourceFactory: n_2.a_2) {
        fun b(mediaItem: t1_2) = u_2(mediaItem.uri, dataSourceFactory)
    }
}
