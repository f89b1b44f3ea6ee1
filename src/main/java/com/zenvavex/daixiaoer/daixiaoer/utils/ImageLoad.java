/*
 * Wraps Glide so a caller can load an image path either straight into an ImageView or as a decoded
 * Bitmap handed to a callback. The overloads differ only in what they pass to Glide.with, which
 * ties the request to that Activity, Fragment, View or Context. The view variants let Glide place
 * the result in the view. The callback variants request a Bitmap and route it through a fresh
 * BitmapTarget to DownloadCallback. No state is kept between calls.
 */
package com.zenvavex.daixiaoer.daixiaoer.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

/**
 * 图片加载
 */
public class ImageLoad {

    /**
     * Glide treats an Activity passed as a Context as that Activity; any other Context makes the
     * request follow the application's lifetime.
     */
    public static void ImageDownload(Context context, String imgPath, ImageView image) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(image);
        // The view read back here is the same instance passed in, because the image parameter
        // still refers to it.
        ImageView imageView = imageViewWeakReference.get();
        // Calling into on a view replaces any earlier request on that view, so a reused row shows
        // only its newest image.
        Glide.with(context).load(imgPath).into(imageView);
    }

    public static void ImageDownload(Activity activity, String imgPath, ImageView image) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(image);
        ImageView imageView = imageViewWeakReference.get();
        Glide.with(activity).load(imgPath).into(imageView);
    }

    public static void ImageDownload(FragmentActivity fragmentActivity, String imgPath, ImageView image) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(image);
        ImageView imageView = imageViewWeakReference.get();
        Glide.with(fragmentActivity).load(imgPath).into(imageView);
    }

    /**
     * Platform Fragment overload; the support-library Fragment below is a different type, so the
     * argument's compile-time type decides which one runs.
     */
    public static void ImageDownload(Fragment fragment, String imgPath, ImageView image) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(image);
        ImageView imageView = imageViewWeakReference.get();
        Glide.with(fragment).load(imgPath).into(imageView);
    }

    public static void ImageDownload(android.support.v4.app.Fragment fragment, String imgPath, ImageView image) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(image);
        ImageView imageView = imageViewWeakReference.get();
        Glide.with(fragment).load(imgPath).into(imageView);
    }

    /**
     * Glide finds the Fragment or Activity hosting this view and follows its lifecycle.
     */
    public static void ImageDownload(View view, String imgPath, ImageView image) {
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(image);
        ImageView imageView = imageViewWeakReference.get();
        Glide.with(view).load(imgPath).into(imageView);
    }

    /**
     * asBitmap makes Glide decode to a Bitmap instead of a Drawable, and each call wraps the
     * callback in its own BitmapTarget.
     */
    public static void ImageDownload(Context context, String imgPath, DownloadCallback callback) {
        Glide.with(context).asBitmap().load(imgPath).into(new BitmapTarget(callback));
    }

    public static void ImageDownload(Activity activity, String imgPath, DownloadCallback callback) {
        Glide.with(activity).asBitmap().load(imgPath).into(new BitmapTarget(callback));
    }

    public static void ImageDownload(FragmentActivity fragmentActivity, String imgPath, DownloadCallback callback) {
        Glide.with(fragmentActivity).asBitmap().load(imgPath).into(new BitmapTarget(callback));
    }

    public static void ImageDownload(Fragment fragment, String imgPath, DownloadCallback callback) {
        Glide.with(fragment).asBitmap().load(imgPath).into(new BitmapTarget(callback));
    }

    public static void ImageDownload(android.support.v4.app.Fragment fragment, String imgPath, DownloadCallback callback) {
        Glide.with(fragment).asBitmap().load(imgPath).into(new BitmapTarget(callback));
    }

    public static void ImageDownload(View view, String imgPath, DownloadCallback callback) {
        Glide.with(view).asBitmap().load(imgPath).into(new BitmapTarget(callback));
    }

    /**
     * Adapts Glide's target API to DownloadCallback and keeps the callback for as long as Glide
     * holds this target.
     */
    private static class BitmapTarget extends SimpleTarget<Bitmap> {
        private DownloadCallback callback;

        public BitmapTarget(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // A null callback is accepted and the bitmap is simply dropped. The callback is
            // reached only from this success method, so it gets no call when a load fails.
            if (callback != null) callback.getBitmap(resource, transition);
        }
    }

    /**
     * Receives the decoded Bitmap together with Glide's Transition, which the receiver may use to
     * animate the display or ignore.
     */
    public interface DownloadCallback {
        void getBitmap(Bitmap bitmap, Transition<? super Bitmap> transition);
    }
}
