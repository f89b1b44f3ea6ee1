/*
 * Runs a two-step camera screen that photographs an ID card, front then back, and reads the card's
 * fields with the bundled OCR engine. The camera is opened and configured on a background looper
 * thread. Its picture callback saves a JPEG, runs OCR on that same thread, then posts a message to
 * the main-thread handler, which switches the screen into review mode. The fields mPageState (0
 * front, 1 back) and mCameraState (0 capturing, 1 reviewing) drive the take-photo button. The
 * recognized name, number and a validity flag go back to the caller as result extras.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.utils.SDCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CaptureIdActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = CaptureIdActivity.class.getSimpleName();
    /**
     * Set once the preview surface exists; openCamera only starts the preview when this is true,
     * and surfaceCreated only starts it if a camera is already open, so either arrival order ends
     * with a running preview.
     */
    private boolean hasSurface = false;
    private Camera mCamera;
    /**
     * True from takePicture until its callback finishes; it blocks a second capture and any
     * autofocus request while a picture is pending.
     */
    private boolean mWaitForTakePhoto;
    private SurfaceView mSurfaceView;
    /**
     * Side currently being shot: 0 is front, 1 is back; it selects the file name and which OCR
     * fields are kept.
     */
    private int mPageState = 0;
    /**
     * Side requested by the caller through KEY_IMAGE_TYPE; it stays fixed and decides whether a
     * back-side scan alone counts as valid.
     */
    private int mStartPage = 0;
    /**
     * 0 while the live preview is shown, 1 after a shot while the result is under review; the
     * take-photo button branches on it.
     */
    private int mCameraState = 0;
    /**
     * Primary color as "#rrggbb", inserted into the HTML title templates.
     */
    private String mBritColor;
    public static final String KEY_IMAGE_TYPE = "image_type";
    ImageView mTipView;
    ImageView mSkeleton;
    TextView mCancelButton;
    TextView mRetakeButton;
    Button mTakePhoto;
    private int resultCode = 1001;
    /**
     * Looper thread that owns the camera; Camera callbacks arrive on the looper of the thread that
     * called open(), so picture handling and OCR run here, off the UI thread.
     */
    HandlerThread mThread = new HandlerThread("camera thread");
    private final Handler mCameraHandler;
    private Handler mHandler;
    private TextView mTakeCardTitle;
    private TextView mTakeCardTip;

    private static final int UPDATE_TAKE_RESULT_PREVIEW = 0;

    private Camera.Size mBestPictureSize;
    private Camera.Size mBestPreviewSize;
    /**
     * Starts the camera thread before any handler is built on it; mHandler is created here without
     * a looper, so it binds to the constructing thread's looper and receives UI updates from the
     * picture callback.
     */
    public CaptureIdActivity() {
        super();
        mThread.start();
        mCameraHandler = new Handler(mThread.getLooper());
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    case UPDATE_TAKE_RESULT_PREVIEW:
                        // Runs on the main thread, after OCR has finished, to show the review
                        // state.
                        updateTakeResut(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private String mIdName;
    private String mIdNo;
    /**
     * Set only while OCR-ing the back side; see ocrByPath for when it becomes true.
     */
    private boolean mIsIdCardRight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenMode();
        setContentView(R.layout.activity_captureid);
        // Drops the alpha byte from the ARGB hex string, e.g. 0xFF3F51B5 gives "ff3f51b5", and
        // substring(2) leaves "#3f51b5".
        mBritColor = String.valueOf(Integer.toHexString(getResources().getColor(R.color.colorPrimary)));
        mBritColor = "#" + mBritColor.substring(2, mBritColor.length());
        mSurfaceView = (SurfaceView) findViewById(R.id.camera_view);
        mTakePhoto = (Button) findViewById(R.id.take_photo);
        mCancelButton = (TextView) findViewById(R.id.ic_idcard_btn_cancel);
        mRetakeButton = (TextView) findViewById(R.id.ic_idcard_retake);
        mSkeleton = (ImageView) findViewById(R.id.take_pic_skeleton);
        mTipView = (ImageView) findViewById(R.id.take_pic_tip);
        mTakeCardTitle = (TextView) findViewById(R.id.take_card_title);
        mTakeCardTip = (TextView) findViewById(R.id.take_card_tip);
        mTipView.setOnClickListener(this);
        mSkeleton.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mRetakeButton.setOnClickListener(this);
        mSurfaceView.setOnClickListener(this);
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            mStartPage = args.getInt(KEY_IMAGE_TYPE);
            // A start page of 0 begins on the front and later moves to the back; any other value
            // begins directly on the back.
            mPageState = mStartPage;
            if (mPageState == 0) {
                resultCode = 1001;
            } else {
                resultCode = 1002;
            }
        }
        // Puts the UI into capture mode, then draws the guide for the starting side.
        updateTakeResut(false);
        resetView(mPageState == 0);
    }

    public void setFullScreenMode() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the view first defers the camera work until after layout, so openCamera sees
        // the surface view's real width and height when computing the aspect ratio.
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                mCameraHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openCamera();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void onBackPressed() {
        cancelAndExit();
    }

    private void cancelAndExit() {
        // Result code 1003 means the user cancelled; 1004 means the camera could not be opened;
        // RESULT_OK means both required sides were shot.
        finishAndSetResult(1003);
    }

    private void finishAndSetResult(int resultCode) {
        // Extras are sent on every exit, so the name and number may be null when no OCR ran, and
        // id_exit stays false.
        Intent intent = new Intent(getApplicationContext(), CashoutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id_name", mIdName);
        bundle.putString("id_no", mIdNo);
        bundle.putBoolean("id_exit", mIsIdCardRight);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Switches the guide, tip image, title and small card icon to the given side, and also sets
     * mPageState to 0 for front or 1 for back, which later file paths and OCR depend on.
     */
    public void resetView(boolean isFront) {
        try {
            mTipView.setVisibility(View.VISIBLE);
            if (isFront) {
                mPageState = 0;
                mSkeleton.setBackgroundResource(R.drawable.ic_idcard_skeleton_front_preview);
                mTipView.setBackgroundResource(R.drawable.ic_idcard_front);

                String idcardFrontTemp = getResources().getString(R.string.take_card_tile);
                String sideTitle = getResources().getString(R.string.take_card_tile_front);
                // The title template takes the color first and the side name second, and is
                // rendered as HTML so the side name can be colored.
                String stateCardFront = String.format(idcardFrontTemp, mBritColor, sideTitle);
                Spanned colorTitle;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    colorTitle = Html.fromHtml(stateCardFront, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    colorTitle = Html.fromHtml(stateCardFront);
                }
                mTakeCardTitle.setText(colorTitle);
                Drawable drawable = getResources().getDrawable(R.drawable.id_card_small_front);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTakeCardTip.setCompoundDrawables(drawable, null, null, null);
            } else {
                mPageState = 1;
                mSkeleton.setBackgroundResource(R.drawable.ic_idcard_skeleton_back_preview);
                mTipView.setBackgroundResource(R.drawable.ic_idcard_back);

                String idcardBackTemp = getResources().getString(R.string.take_card_tile);
                String sideTitle = getResources().getString(R.string.take_card_tile_back);
                String stateCardBack = String.format(idcardBackTemp, mBritColor, sideTitle);
                Spanned colorTitle;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    colorTitle = Html.fromHtml(stateCardBack, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    colorTitle = Html.fromHtml(stateCardBack);
                }
                mTakeCardTitle.setText(colorTitle);

                Drawable drawable = getResources().getDrawable(R.drawable.id_card_small_back);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTakeCardTip.setCompoundDrawables(drawable, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, shows the review state: confirm text with the side name, retake instead of
     * cancel, and the main button as confirm; with false, restores the capture prompt. Either way
     * it sets mCameraState, which onClick reads.
     */
    public void updateTakeResut(Boolean selResult) {
        try {
            if (selResult) {
                String idcardTakingPhoto = getResources().getString(R.string.take_card_sure_tip);
                String sideTitle = "";
                if (mPageState == 0) {
                    sideTitle = getResources().getString(R.string.take_card_tile_front);
                } else {
                    sideTitle = getResources().getString(R.string.take_card_tile_back);
                }
                String takeSubmit = String.format(idcardTakingPhoto, mBritColor, sideTitle);
                Spanned colorTitle;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    colorTitle = Html.fromHtml(takeSubmit, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    colorTitle = Html.fromHtml(takeSubmit);
                }
                mTakeCardTip.setText(colorTitle);
                mTakeCardTitle.setVisibility(View.INVISIBLE);
                mSkeleton.setBackgroundResource(R.drawable.ic_idcard_preview);
                mRetakeButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.INVISIBLE);
                mTakePhoto.setText(R.string.capture_ok);
                mCameraState = 1;
            } else {
                mTakeCardTitle.setVisibility(View.VISIBLE);
                mTakeCardTip.setText(R.string.camera_id_preview_hint);
                mRetakeButton.setVisibility(View.INVISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
                mTakePhoto.setText(R.string.take_photo);
                mCameraState = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_view:
            case R.id.take_pic_skeleton: {
                // A tap on the preview or the card outline triggers autofocus.
                requestFocus();
                break;
            }
            case R.id.take_pic_tip: {
                // Hides the tip image on first tap and focuses.
                mTipView.setVisibility(View.INVISIBLE);
                requestFocus();
                break;
            }
            case R.id.ic_idcard_retake: {
                // Retake restarts the stopped preview and returns the same side to capture mode
                // without changing mPageState.
                startPreview();
                updateTakeResut(false);
                resetView(mPageState == 0);
                break;
            }
            case R.id.take_photo: {
                // In capture mode the button shoots; in review mode it confirms: after the back
                // side the activity finishes, after the front side it moves on to the back and
                // restarts the preview.
                if (mCameraState == 0) {
                    takePhoto();
                } else {
                    if (mPageState == 1) {
                        finishAndSetResult(RESULT_OK);
                    } else {
                        resetView(false);
                        startPreview();
                        updateTakeResut(false);
                    }
                }
                break;
            }
            case R.id.ic_idcard_btn_cancel: {
                finishAndSetResult(1003);
                break;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Only logged; execution continues with the null holder.
        if (surfaceHolder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Reattaches the holder and restarts the preview; it is also how retake and the move to the
     * back side resume live video after onPictureTaken stopped it. It does nothing while no camera
     * is open.
     */
    private void startPreview() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.setDisplayOrientation(0);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void requestFocus() {
        if (mCamera != null && !mWaitForTakePhoto) {
            try {
                // A null callback means the focus result is ignored; capture does not wait for it.
                mCamera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void takePhoto() {
        if (mCamera != null && !mWaitForTakePhoto) {
            mWaitForTakePhoto = true;
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The preview is stopped so the last frame stays on screen while the user
                    // reviews the shot.
                    stopPreview();
                    // Saves the image and runs OCR synchronously on this thread before the UI is
                    // told to switch to review.
                    onTakePhoto(data);
                    Message msg = new Message();
                    msg.what = UPDATE_TAKE_RESULT_PREVIEW;
                    mHandler.sendMessage(msg);
                    // Cleared only after all of that work, so taps during OCR cannot start another
                    // capture.
                    mWaitForTakePhoto = false;
                }
            });
        }
    }

    /**
     * Writes the shot as a JPEG at quality 40 to the side's file, overwriting any earlier shot,
     * and then runs OCR on that file; OCR must come after the write because it reads the image
     * back from the path. Exceptions thrown here are swallowed.
     */
    private void onTakePhoto(byte[] data) {
        FileOutputStream fos = null;
        try {
            boolean front = false;
            if (mPageState == 0) {
                front = true;
            }
            String path = getIdCardPath(front);
            if (null != data && data.length > 0) {
                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                FileOutputStream os = null;
                try {
                    os = new FileOutputStream(path);
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, os);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mOcrId.run();
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds "<uid>_front.jpg" or "<uid>_back.jpg" in the app's private files directory; the
     * writer and the OCR reader both derive the path here, so they always agree.
     */
    private String getIdCardPath(boolean front) {
        String rootPath = SDCardUtils.getSDCardPrivateFilesDir(this);
        String fileName;
        if (front) {
            fileName = DXEAppState.getInstance().getLoginBean().getUid() + "_front.jpg";
        } else {
            fileName = DXEAppState.getInstance().getLoginBean().getUid() + "_back.jpg";
        }
        String path = rootPath + File.separator + fileName;
        return path;
    }

    /**
     * Called from onPause; releases the camera so another app can use it, and nulls the field so
     * the next onResume opens it again.
     */
    private void closeCamera() {
        if (mCamera != null) {
            mCamera.cancelAutoFocus();
            stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Runs on the camera thread. Opens the default camera if needed and, on failure, shows a
     * permission toast and exits with 1004. It then forces JPEG output and auto focus and picks
     * picture and preview sizes close to the surface's aspect ratio.
     */
    private void openCamera() {
        if (mCamera == null) {
            try {
                mCamera = android.hardware.Camera.open();
            } catch (RuntimeException re) {
                if ("Fail to connect to camera service".equals(re.getMessage())
                        || !"Camera initialization failed".equals(re.getMessage())) {
                }
                Toast.makeText(getApplicationContext(), R.string.camera_permission, Toast.LENGTH_SHORT).show();
                re.printStackTrace();
                finishAndSetResult(1004);
                return;
            }
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat((ImageFormat.JPEG));
            parameters.setFocusMode("auto");
            mCamera.setParameters(parameters);
            // Needs laid-out dimensions; onResume posts through the view for this reason.
            float surfaceRatio = (float) mSurfaceView.getWidth() / mSurfaceView.getHeight();

            List<Camera.Size> mSupportedPictureSizes = parameters.getSupportedPictureSizes();
            // The chosen sizes are cached in fields, so they are computed on the first open only
            // and reused after later resumes.
            if (mBestPictureSize == null) {
                mBestPictureSize = findBestPictureSize(mSupportedPictureSizes, parameters.getPictureSize()
                        , surfaceRatio);
            }
            parameters.setPictureSize(mBestPictureSize.width, mBestPictureSize.height);

            List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
            if (mBestPreviewSize == null) {
                mBestPreviewSize = findBestPreviewSize(mSupportedPreviewSizes, parameters.getPreviewSize(), mBestPictureSize, surfaceRatio);
            }
            parameters.setPreviewSize(mBestPreviewSize.width, mBestPreviewSize.height);

            try {
                // A device may reject the chosen size combination; that failure is ignored and the
                // earlier parameters stay in force.
                mCamera.setParameters(parameters);
            } catch (RuntimeException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasSurface) {
            startPreview();
        }
    }

    /**
     * Reads a whole file into memory in 1 KB chunks and returns the bytes.
     */
    public static byte[] readStream(String imagepath) throws Exception {
        FileInputStream fs = new FileInputStream(imagepath);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = fs.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        fs.close();
        return outStream.toByteArray();
    }


    private void setSurfaceViewSize(Camera.Size prevSize) {
        ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
        // Keeps the surface height and scales the width to the preview's aspect, e.g. height 1080
        // with a 1280x720 preview gives width 1080*1280/720 = 1920.
        int width = mSurfaceView.getHeight() * prevSize.width / prevSize.height;
        layoutParams.width = width;
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the smallest supported size of at least 800x480 pixels whose aspect is within 0.2 of
     * the surface's, or the camera's current size if none qualifies. With a 1.778 surface,
     * 1280x720 (1.778) is kept, 1600x1200 (1.333) is dropped and 640x480 is too small. The
     * supported-size list is sorted and pruned in place.
     */
    private Camera.Size findBestPictureSize(List<Camera.Size> supportedSizes, Camera.Size defaultSize, float ratio) {
        sortSizes(supportedSizes);
        for (Iterator<Camera.Size> s = supportedSizes.iterator(); s.hasNext(); ) {
            Camera.Size size = s.next();
            //小于800*480的不要
            if (size.width * size.height < 800 * 480) {
                s.remove();
                continue;
            }
            float curreatRatio = (float) size.width / size.height;
            if (Math.abs(curreatRatio - ratio) > 0.2) {
                s.remove();
                continue;
            }
        }
        return supportedSizes.isEmpty() ? defaultSize : supportedSizes.get(0);
    }

    private Camera.Size findBestPreviewSize(List<Camera.Size> supportedSizes, Camera.Size defaultSize, Camera.Size pictureSize, float ratio) {
        float sizeRatio;
        int pictureWidth = pictureSize.width;
        int pictureHeight = pictureSize.height;
        float pictureRatio = (float) pictureWidth / pictureHeight;
        // An exact-aspect match is only sought when the picture is no wider than the surface.
        boolean hasRightRatio = pictureRatio <= ratio;
        sortSizes(supportedSizes);
        for (Iterator<Camera.Size> s = supportedSizes.iterator(); s.hasNext(); ) {
            Camera.Size size = s.next();
            sizeRatio = (float) size.width / size.height;
            if (Math.abs(sizeRatio - ratio) > 0.2) {
                s.remove();
                continue;
            }
            //小于800*480的不要
            if (size.width * size.height < 800 * 480) {
                s.remove();
                continue;
            }
            // 如果有合适的尺寸
            if (hasRightRatio) {
                // Cross-multiplies to compare aspects exactly, e.g. preview 1920x1080 against
                // picture 1280x720: 1920*720 = 1080*1280 = 1382400, so it is returned at once.
                if (size.width * pictureHeight == size.height * pictureWidth) {
                    return size;
                }
            }
        }
        // Without an exact match, the smallest size that passed both filters is used, falling back
        // to the camera's current preview size.
        return supportedSizes.isEmpty() ? defaultSize : supportedSizes.get(0);
    }

    /**
     * Sorts ascending by pixel area, so index 0 of a filtered list is the smallest qualifying
     * size.
     */
    private static void sortSizes(List<Camera.Size> sizes) {
        // Sort the sizes
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                return size1.height * size1.width - size2.height * size2.width;
            }
        });
    }

    //身份证识别
    Runnable mOcrId = new Runnable() {
        @Override
        public void run() {
            // Reads mPageState when run, so it must be invoked before anything flips the side.
            ocrByPath(mPageState);
        }
    };

    /**
     * Starts the engine with its time key, selects the second-generation ID card engine with
     * head-image extraction enabled, then loads, recognizes and frees the saved image. An expired
     * engine, an unsupported engine or an image-load failure returns early, leaving the stored
     * fields unchanged.
     */
    public void ocrByPath(int pageFlag) {
        boolean isFront = false;
        if (pageFlag == 0) {
            isFront = true;
        }
        String path = getIdCardPath(isFront);
        TRECAPIImpl engine = new TRECAPIImpl();
        TStatus status = TStatus.TR_FAIL;
        status = engine.TR_StartUP(this, engine.TR_GetEngineTimeKey());
        if (status == TStatus.TR_TIME_OUT) {
            Log.i(TAG, "引擎过期");
            return;
        }
        engine.TR_SetParam(TParam.T_SET_HEADIMG, 1);
        status = engine.TR_SetSupportEngine(TengineID.TIDCARD2);
        if (status != TStatus.TR_OK) {
            Log.i(TAG, "引擎不支持");
            return;
        } else {
            status = engine.TR_LoadImage(path);
            if (status != TStatus.TR_OK) {
                Log.i(TAG, "引擎加载图片失败");
                return;
            }
            engine.TR_RECOCR();
            engine.TR_FreeImage();
            // Name and number are taken only from the front side; the back scan is used solely to
            // set the validity flag.
            if (pageFlag == 0) {
                mIdName = engine.TR_GetOCRFieldStringBuf(TFieldID.NAME);
                mIdNo = engine.TR_GetOCRFieldStringBuf(TFieldID.NUM);
            }
            if (pageFlag == 1) {
                // When the flow began on the front, the back scan counts only if a number was read
                // earlier; when it began on the back, any back scan that reaches here counts.
                if (mStartPage == 0 && !TextUtils.isEmpty(mIdNo)) {
                    mIsIdCardRight = true;
                } else if (mStartPage == 1) {
                    mIsIdCardRight = true;
                }
            }
            Log.i(TAG, "mIdName = " + mIdName + " mIdNo = " + mIdNo);
            engine.TR_ClearUP();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the destroyed activity to the app's reference watcher so that it can be checked
        // for leaks.
        DXEAppState.getInstance().getRefWatcher().watch(this);
    }
}
