package y4

import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem

/**
 * Told when the user taps a cluster of map markers.
 */
interface d_2<T : ClusterItem> {
    fun q(cluster: Cluster<T>)
}
