/*
 * Loads images by URL through Glide in two ways: straight into an ImageView, or as a Bitmap handed
 * to a DownloadCallback through the private BitmapTarget. Each way has an overload for Context,
 * Activity, FragmentActivity, platform Fragment, support Fragment and View, so the Glide request
 * follows the lifecycle of whatever is passed. Java picks the most specific overload, so a
 * FragmentActivity argument reaches the FragmentActivity version rather than the Activity or
 * Context one. Every method returns at once, and the load finishes later inside Glide.
 */
package com.zenvavex.daixiaoer.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

public class ImageLoad {
    public static void ImageDownload(Context context, String url, ImageView imageView) {
        // The weak reference is read straight back while the parameter still holds the view, so
        // imageView1 is the same ImageView that was passed in.
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(imageView);
        ImageView imageView1 = imageViewWeakReference.get();
        // Glide works out the lifecycle from the given context, and into cancels any earlier load
        // still pending on the same ImageView.
        Glide.with(context).load(url).into(imageView1);
    }

    public static void ImageDownload(Activity activity, String url, ImageView imageView) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(imageView);
        ImageView imageView1 = imageViewWeakReference.get();
        Glide.with(activity).load(url).into(imageView1);
    }

    public static void ImageDownload(android.support.v4.app.FragmentActivity activity, String url, ImageView imageView) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(imageView);
        ImageView imageView1 = imageViewWeakReference.get();
        Glide.with(activity).load(url).into(imageView1);
    }

    public static void ImageDownload(Fragment fragment, String url, ImageView imageView) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(imageView);
        ImageView imageView1 = imageViewWeakReference.get();
        Glide.with(fragment).load(url).into(imageView1);
    }

    public static void ImageDownload(android.support.v4.app.Fragment fragment, String url, ImageView imageView) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(imageView);
        ImageView imageView1 = imageViewWeakReference.get();
        Glide.with(fragment).load(url).into(imageView1);
    }

    public static void ImageDownload(View view, String url, ImageView imageView) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(imageView);
        ImageView imageView1 = imageViewWeakReference.get();
        Glide.with(view).load(url).into(imageView1);
    }

    /**
     * This receives the decoded bitmap and Glide's transition, and it is called only when a load
     * succeeds.
     */
    public interface DownloadCallback {
        void getBitmap(Bitmap bitmap, Transition<? super Bitmap> transition);
    }

    /**
     * Each call builds a new BitmapTarget, so separate downloads do not share a target object.
     */
    public static void ImageDownload(Context context, final String url, final DownloadCallback downloadCallback) {
        Glide.with(context).asBitmap().load(url).into(new BitmapTarget(downloadCallback));
    }

    public static void ImageDownload(Activity activity, String url, DownloadCallback downloadCallback) {
        Glide.with(activity).asBitmap().load(url).into(new BitmapTarget(downloadCallback));
    }

    public static void ImageDownload(android.support.v4.app.FragmentActivity activity, String url, DownloadCallback downloadCallback) {
        Glide.with(activity).asBitmap().load(url).into(new BitmapTarget(downloadCallback));
    }

    public static void ImageDownload(Fragment fragment, String url, DownloadCallback downloadCallback) {
        Glide.with(fragment).asBitmap().load(url).into(new BitmapTarget(downloadCallback));
    }

    public static void ImageDownload(android.support.v4.app.Fragment fragment, String url, DownloadCallback downloadCallback) {
        Glide.with(fragment).asBitmap().load(url).into(new BitmapTarget(downloadCallback));
    }

    public static void ImageDownload(View view, String url, DownloadCallback downloadCallback) {
        Glide.with(view).asBitmap().load(url).into(new BitmapTarget(downloadCallback));
    }

    /**
     * Only onResourceReady is overridden, so a failed or cleared load reaches no callback and the
     * caller is never told about it.
     */
    private static class BitmapTarget extends SimpleTarget<Bitmap> {


        private DownloadCallback callback;

        public BitmapTarget(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // A null callback is accepted; the loaded bitmap is then dropped without error.
            if (callback != null) {
                callback.getBitmap(resource, transition);
            }
        }
    }

}
