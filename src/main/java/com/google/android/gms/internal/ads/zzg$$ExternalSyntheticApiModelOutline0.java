/*
 * Gathers one-line static helpers that each forward to a single platform or library call and
 * return its result unchanged, covering an app bar's keyboard cluster flag and foreground, a
 * comparator-ordered priority queue, fresh builders for media playback metrics events, and a codec
 * performance point.
 */
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Comparator;
import java.util.PriorityQueue;

public final /* synthetic */ class zzg$$ExternalSyntheticApiModelOutline0 {
    /**
     * Has an empty body and does nothing, like the other two no-argument void helpers below.
     */
    public static /* synthetic */ void m_7() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }

    public static /* synthetic */ void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    public static /* synthetic */ Drawable m(AppBarLayout appBarLayout) {
        return appBarLayout.getForeground();
    }

    /**
     * A null comparator makes the queue fall back to natural ordering.
     */
    public static /* synthetic */ PriorityQueue m(Comparator comparator) {
        return new PriorityQueue<>(comparator);
    }

    public static /* synthetic */ PlaybackMetrics.Builder m_5() {
        return new PlaybackMetrics.Builder();
    }

    public static /* synthetic */ PlaybackStateEvent.Builder m_6() {
        return new PlaybackStateEvent.Builder();
    }

    public static /* synthetic */ PlaybackErrorEvent.Builder m_4() {
        return new PlaybackErrorEvent.Builder();
    }

    public static /* synthetic */ NetworkEvent.Builder m() {
        return new NetworkEvent.Builder();
    }

    /**
     * The int goes straight to the builder as the track type.
     */
    public static /* synthetic */ TrackChangeEvent.Builder m(int i) {
        return new TrackChangeEvent.Builder(i);
    }

    /**
     * Arguments are width, height and frame rate, in that order.
     */
    public static /* synthetic */ MediaCodecInfo.VideoCapabilities.PerformancePoint m(int i, int i2, int i3) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(i, i2, i3);
    }
}
