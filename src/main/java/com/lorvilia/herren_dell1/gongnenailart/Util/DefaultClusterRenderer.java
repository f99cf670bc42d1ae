package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws the clusters handed over by ClusterManager as markers: one marker per cluster when
 * shouldRenderAsCluster says so, otherwise one marker per shop. Every call replaces the markers
 * drawn before. Cluster markers go into the manager's cluster collection and shop markers into its
 * marker collection, so a tap routed through the manager reaches the cluster or item listener.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private ClusterManager<T> clusterManager;

    private Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();
    private Map<Marker, T> markerToItem = new HashMap<>();

    private ClusterManager.OnClusterClickListener<T> clusterClickListener;
    private ClusterManager.OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private ClusterManager.OnClusterItemClickListener<T> clusterItemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> clusterItemInfoWindowClickListener;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    // ClusterManager calls this on the main thread after clustering in the background.
    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        clusterManager.getClusterMarkerCollection().clear();
        clusterManager.getMarkerCollection().clear();
        markerToCluster.clear();
        markerToItem.clear();

        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                Marker marker = clusterManager.getClusterMarkerCollection().addMarker(markerOptions);
                markerToCluster.put(marker, cluster);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    if (item.getTitle() != null) {
                        markerOptions.title(item.getTitle());
                    }
                    if (item.getSnippet() != null) {
                        markerOptions.snippet(item.getSnippet());
                    }
                    onBeforeClusterItemRendered(item, markerOptions);
                    Marker marker = clusterManager.getMarkerCollection().addMarker(markerOptions);
                    markerToItem.put(marker, item);
                }
            }
        }
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        clusterItemInfoWindowClickListener = listener;
    }

    // Markers are placed without animation.
    @Override
    public void setAnimation(boolean animate) {
    }

    // Called when the manager takes this renderer: taps on its collections come here.
    @Override
    public void onAdd() {
        clusterManager.getMarkerCollection().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return clusterItemClickListener != null && markerToItem.containsKey(marker)
                        && clusterItemClickListener.onClusterItemClick(markerToItem.get(marker));
            }
        });
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (clusterItemInfoWindowClickListener != null && markerToItem.containsKey(marker)) {
                    clusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(markerToItem.get(marker));
                }
            }
        });
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return clusterClickListener != null && markerToCluster.containsKey(marker)
                        && clusterClickListener.onClusterClick(markerToCluster.get(marker));
            }
        });
        clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (clusterInfoWindowClickListener != null && markerToCluster.containsKey(marker)) {
                    clusterInfoWindowClickListener.onClusterInfoWindowClick(markerToCluster.get(marker));
                }
            }
        });
    }

    // Called when the manager drops this renderer for another one.
    @Override
    public void onRemove() {
        clusterManager.getMarkerCollection().setOnMarkerClickListener(null);
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(null);
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(null);
        clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener(null);
    }

    /**
     * Clusters of more than 4 shops are drawn as one marker. Subclasses change the threshold.
     */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 4;
    }

    // Before a shop marker is added: subclasses set its icon. Title and snippet are already set.
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    // Before a cluster marker is added: subclasses set its icon, e.g. the shop count.
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    // After a cluster marker is on the map.
    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }
}
