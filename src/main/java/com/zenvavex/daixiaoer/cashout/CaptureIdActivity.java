/*
 * Captures photos of both sides of an ID card with the legacy Camera API, saves each side as a
 * JPEG in the app's private files directory, and runs the com.idcard recognition engine on that
 * file to read the name and ID number. The camera is opened and used on a dedicated HandlerThread,
 * and view changes are posted back to the main thread through mHandler. A capture moves the screen
 * from preview state (mCameraState 0) to result state (1). Confirming a front shot switches to the
 * back, and confirming a back shot returns the recognized fields to the caller through setResult.
 */
package com.zenvavex.daixiaoer.cashout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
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
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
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

@SuppressWarnings("deprecation")
public class CaptureIdActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView mSurfaceView;

    /**
     * Primary color as a "#rrggbb" string, inserted into the HTML-formatted title and tip strings
     * by resetView and updateTakeResut.
     */
    private String mBritColor;

    ImageView mSkeleton;
    ImageView mTipView;
    TextView mCancelButton;
    TextView mRetakeButton;
    private TextView mTakeCardTitle;
    private TextView mTakeCardTip;
    Button mTakePhoto;

    private Camera mCamera;
    /**
     * Set once the surface exists, so whichever of surfaceCreated and openCamera runs second is
     * the one that starts the preview.
     */
    private boolean hasSurface = false;
    /**
     * 0 means front and 1 means back; it picks the overlay, the title, the output file name and
     * which OCR fields are read. mStartPage keeps the side the caller asked for, so ocrByPath can
     * tell whether a front was shot in this session.
     */
    private int mPageState = 0;
    private int mStartPage = 0;
    private int mCameraState = 0;//0为拍照 1为照片显示

    public static final String KEY_IMAGE_TYPE = "image_type";

    private int resultCode = 1001;

    /**
     * Computed on the first successful open and reused on later resumes, so the size search runs
     * only once per activity instance.
     */
    private Camera.Size mBestPictureSize;
    private Camera.Size mBestPreviewSize;

    /**
     * True from takePicture until the result message is queued; while it is set, both focus
     * requests and new captures are ignored.
     */
    private boolean mWaitForTakePhoto;

    HandlerThread mThread = new HandlerThread("camera thread");

    {
        // Field initializers and instance blocks run in source order, so the thread is started
        // here before mCameraHandler calls getLooper below. Without this, getLooper would not
        // return a looper for the handler.
        mThread.start();
    }

    private final Handler mCameraHandler = new Handler(mThread.getLooper());

    private static final int UPDATE_TAKE_RESULT_PREVIEW = 0;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main looper; the camera thread uses it to switch the views into result state.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case UPDATE_TAKE_RESULT_PREVIEW:
                    updateTakeResut(true);
                    break;
            }
        }
    };

    /**
     * Filled only by recognition of the front side, and returned to the caller as the id_name and
     * id_no extras.
     */
    private String mIdName;

    private String mIdNo;
    /**
     * Set only after a back side is recognized; see ocrByPath for the conditions.
     */
    private boolean mIsIdCardRight = false;

    private static final String TAG = CaptureIdActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenMode();
        setContentView(R.layout.activity_captureid);

        // For an ARGB value such as 0xFF3F51B5, toHexString gives "ff3f51b5", and the next line
        // drops the two alpha digits to produce "#3f51b5".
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

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so a bundle without KEY_IMAGE_TYPE starts
            // on the front side.
            mStartPage=mPageState = bundle.getInt(KEY_IMAGE_TYPE);
            //根据传进来的页面底图决定回退的时候进入哪个页面
            if (mPageState == 0) {
                resultCode = 1001;
            } else {
                resultCode = 1002;
            }
        }

        updateTakeResut(false);
        resetView(mPageState == 0);
    }

    /**
     * 启动全屏模式
     */
    public void setFullScreenMode() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the view delays the open until after layout, so openCamera reads real surface
        // dimensions for expectedRatio. The open itself then runs on the camera thread, which is
        // where the camera's callbacks will be delivered.
        mSurfaceView.post(new Runnable() {
            public void run() {
                mCameraHandler.post(new Runnable() {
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

    // 取消截图
    private void cancelAndExit() {
        finishAndSetResult(1003);
    }

    // Set result and finish Camera Activity.
    private void finishAndSetResult(int resultCode) {
        // The intent is used only as result data for setResult. The caller receives 1003 on
        // cancel, 1004 when the camera cannot be opened, and RESULT_OK after the back side is
        // confirmed.
        Intent intent = new Intent(getApplicationContext(), CashoutActivity.class);
        Bundle data = new Bundle();
        data.putString("id_name",mIdName);
        data.putString("id_no",mIdNo);
        data.putBoolean("id_exit",mIsIdCardRight);

        intent.putExtras(data);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 拍照或预览下显示内容设置
     *
     * @param isFront
     */
    public void resetView(boolean isFront) {
        try {
            mTipView.setVisibility(View.VISIBLE);
            if (isFront) {
                mPageState = 0;
                // 显示"身份证照正面"
                mSkeleton.setBackgroundResource(R.drawable.ic_idcard_skeleton_front_preview);

                mTipView.setBackgroundResource(R.drawable.ic_idcard_front);

                String takePhotoTitle = getResources().getString(R.string.take_card_tile);
                String sideTitle = getResources().getString(R.string.take_card_tile_front);
                String title = String.format(takePhotoTitle, mBritColor, sideTitle);
                Spanned colorTitle;
                // From API 24 the one-argument fromHtml is deprecated, so the mode-taking overload
                // is used there; both produce the colored side name from the format string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    colorTitle = Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY);
                } else {
                    colorTitle =  Html.fromHtml(title);
                }
                mTakeCardTitle.setText(colorTitle);

                Drawable smallDrawable = getResources().getDrawable(R.drawable.id_card_small_front);
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable is
                // sized to its intrinsic minimum before it is attached.
                smallDrawable.setBounds(0, 0, smallDrawable.getMinimumWidth(), smallDrawable.getMinimumHeight());
                mTakeCardTip.setCompoundDrawables(smallDrawable,null,null,null);
            } else {
                mPageState = 1;
                // 显示"身份证照背面"
                mSkeleton.setBackgroundResource(R.drawable.ic_idcard_skeleton_back_preview);
                mTipView.setBackgroundResource(R.drawable.ic_idcard_back);

                String takePhotoTitle = getResources().getString(R.string.take_card_tile);
                String sideTitle = getResources().getString(R.string.take_card_tile_back);
                String title = String.format(takePhotoTitle, mBritColor, sideTitle);
                Spanned colorTitle;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    colorTitle = Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY);
                } else {
                    colorTitle =  Html.fromHtml(title);
                }
                mTakeCardTitle.setText(colorTitle);

                Drawable smallDrawable = getResources().getDrawable(R.drawable.id_card_small_back);
                smallDrawable.setBounds(0, 0, smallDrawable.getMinimumWidth(), smallDrawable.getMinimumHeight());
                mTakeCardTip.setCompoundDrawables(smallDrawable,null,null,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the labels and buttons between result state (true, after a capture) and preview
     * state (false). It updates mCameraState, which decides what the take_photo button does next.
     */
    public void updateTakeResut(Boolean isPreview) {
        try {
            if (isPreview) {// 显示拍照结果
                String takePhotoTitle = getResources().getString(R.string.take_card_sure_tip);
                String sideTitle;
                if(mPageState==0){
                    sideTitle = getResources().getString(R.string.take_card_tile_front);
                }else{
                    sideTitle = getResources().getString(R.string.take_card_tile_back);
                }
                String title = String.format(takePhotoTitle, mBritColor, sideTitle);

                Spanned colorTitle;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    colorTitle = Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY);
                } else {
                    colorTitle =  Html.fromHtml(title);
                }
                mTakeCardTip.setText(colorTitle);

                mTakeCardTitle.setVisibility(View.INVISIBLE);

                mSkeleton.setBackgroundResource(R.drawable.ic_idcard_preview);
                mRetakeButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.INVISIBLE);

                mTakePhoto.setText(R.string.capture_ok);

                mCameraState = 1;
            } else {// 拍照预览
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
        // The preview surface, the overlay and the tip image all trigger autofocus; tapping the
        // tip also hides it.
        int id = v.getId();
        switch (id) {
            case R.id.camera_view:
            case R.id.take_pic_skeleton:
                requestFocus();
                break;
            case R.id.take_pic_tip:
                mTipView.setVisibility(View.INVISIBLE);
                requestFocus();
                break;
            case R.id.ic_idcard_retake:
                // Retake restarts the preview on the same side. The next capture overwrites that
                // side's file and runs recognition again.
                startPreview();
                updateTakeResut(false);
                resetView(mPageState == 0);
                break;
            case R.id.take_photo:
                if (mCameraState == 0) {
                    takePhoto();
                }else{
                    // In result state, a back shot finishes with the recognized fields. A front
                    // shot first calls resetView(false), so mPageState is already 1 when the next
                    // capture picks the file name and the OCR fields.
                    if (mPageState == 1) {//跳转回cashout
                        finishAndSetResult(RESULT_OK);
                    }else{//拍摄背面
                        resetView(false);
                        startPreview();
                        updateTakeResut(false);
                    }
                }
                break;
            case R.id.ic_idcard_btn_cancel:
                // 触发取消
                finishAndSetResult(1003);
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; execution continues to start the preview.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 开始预览
     */
    private void startPreview() {
        // Does nothing until the camera is open. The display must be attached before startPreview,
        // and an IOException from attaching is only printed.
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.setDisplayOrientation(0); // 90 for portrait, 0 for landscape
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 停止预览
     */
    private void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * 对焦
     */
    private void requestFocus() {
        // autoFocus with a null callback starts a focus pass without waiting for the result;
        // exceptions, such as from a camera that is not previewing, are swallowed.
        if (mCamera != null && !mWaitForTakePhoto) {
            try {
                mCamera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Only the JPEG callback is given, so onPictureTaken receives compressed bytes.
        if (mCamera != null && !mWaitForTakePhoto) {
            mWaitForTakePhoto = true;
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The callback runs on the camera thread because the camera was opened there,
                    // so saving and recognition block that thread rather than the UI, and the view
                    // switch is handed to mHandler.
                    stopPreview();

                    onTakePhoto(data);

                    Message msg = new Message();
                    msg.what = UPDATE_TAKE_RESULT_PREVIEW;
                    mHandler.sendMessage(msg);
                    // Cleared only after the result message is queued, so a tap arriving during
                    // recognition cannot start a second capture.
                    mWaitForTakePhoto = false;
                }

            });
        }
    }

    /**
     * Decodes the JPEG into a Bitmap and re-encodes it at quality 40 into the per-user file for
     * the current side, overwriting any earlier shot of that side. It then runs recognition
     * synchronously on the camera thread.
     */
    private void onTakePhoto(byte[] data) {
        FileOutputStream fos = null;

        try {
            String outPutName = getIdCardPath(mPageState == 0);

            if (data != null && data.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                try {
                    fos = new FileOutputStream(outPutName);
                    // 质量40，速度快一点;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // 图片无法保存时不进行识别
                    return;
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 在相机线程上识别完再显示确定按钮，返回时已带上识别结果
            mOcrId.run();
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds <private files dir>/<uid>_front.jpg or <uid>_back.jpg. onTakePhoto writes and
     * ocrByPath reads the same name, so both must call this with the same side.
     */
    private String getIdCardPath(boolean front) {
        String path = SDCardUtils.getSDCardPrivateFilesDir(this);
        String fileName = "";
        if (front) {
            fileName = DXEAppState.getInstance().getLoginBean().getUid() + "_front.jpg";
        } else {
            fileName = DXEAppState.getInstance().getLoginBean().getUid() + "_back.jpg";
        }
        String outPutName = path + File.separator + fileName;
        return outPutName;
    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        // Autofocus and the preview are stopped and the preview callback cleared before release.
        // mCamera is set back to null so the next onResume opens a fresh instance.
        if (mCamera != null) {
            mCamera.cancelAutoFocus(); // 取消对焦动作
            stopPreview();
            mCamera.setPreviewCallback(null); // 删除setPreviewCallback中的上下文
            mCamera.release();
            mCamera = null;

        }
    }


    /**
     * 开启相机
     */
    private void openCamera() {
        // An instance already open is kept; only parameters and the preview are reapplied below.
        if (mCamera == null) {
            try {
                mCamera = Camera.open(); // 可能有关闭摄像头失败的情况，此处也会抛异常
            } catch (RuntimeException e) {
                if ("Fail to connect to camera service".equals(e.getMessage())) {
                } else if ("Camera initialization failed".equals(e.getMessage())) {
                }
                Toast.makeText(getApplicationContext(), R.string.camera_permission, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                // Finishes with 1004 after the toast, whichever of the two messages the exception
                // carried.
                finishAndSetResult(1004);
                return;
            }
        }

        try {
            Camera.Parameters parameters = mCamera.getParameters();

            // These first settings are applied on their own, before the size search, so a failure
            // in the later setParameters call does not lose them.
            parameters.setPictureFormat(ImageFormat.JPEG);
            // 聚焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            mCamera.setParameters(parameters);

            // 预览区域宽高比
            float expectedRatio = (float) mSurfaceView.getWidth() / mSurfaceView.getHeight();

            // 计算最合适的拍照分辨率
            List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            if (mBestPictureSize == null) {
                mBestPictureSize = findBestPictureSize(supportedPictureSizes, parameters.getPictureSize(), expectedRatio);
            }
            // The picture size is applied even when the cached value came from an earlier open,
            // because each open gets fresh parameters.
            parameters.setPictureSize(mBestPictureSize.width, mBestPictureSize.height);

            // 计算最合适的拍照预览分辨率
            List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            if (mBestPreviewSize == null) {
                // Passing the chosen picture size lets the preview use a size with the same
                // aspect, so the framed preview matches the saved photo.
                mBestPreviewSize = findBestPreviewSize(supportedPreviewSizes, parameters.getPreviewSize(), mBestPictureSize,
                        expectedRatio);
            }
            parameters.setPreviewSize(mBestPreviewSize.width, mBestPreviewSize.height);
            // 设置分辨率
            try {
                // A device that rejects the size pair keeps its previous sizes; focus mode and
                // format were already set above.
                mCamera.setParameters(parameters);
            } catch (RuntimeException e) {
                // 设置失败时忽略，沿用当前参数
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers a resume where the surface survived, since surfaceCreated already ran and will
        // not start the preview again.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.

            startPreview();
        }

    }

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

    /**
     * Set preview window size.
     *
     * @param cameraSize The current mCamera picture size.
     */
    private void setSurfaceViewSize(Size cameraSize) {
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.width = mSurfaceView.getHeight() * cameraSize.width / cameraSize.height;
        mSurfaceView.setLayoutParams(params);
    }

    // 图片尺寸大于等于480x800
    // 宽高比在比例 expectedRatio 上下容忍 0.2 的范围内
    // 返回符合条件的分辨率数列中最小的一个
    private Size findBestPictureSize(List<Size> sizes, Size def, float expectedRatio) {
        // Sorts the supported list in place, smallest area first, and removes entries below
        // 480x800 in area or more than 0.2 away from expectedRatio. For example, with a ratio of
        // 1.778, 640x480 is dropped (307200 < 384000), 1600x1200 is dropped (1.333 is 0.44 away)
        // and 1280x720 is kept; the smallest survivor wins, or def if none is left.
        sortSizes(sizes);

        for (Iterator<Size> iterator = sizes.iterator(); iterator.hasNext();) {
            Size size = iterator.next();
            if (size.width * size.height < 480 * 800) { // 图片大小 480x800
                iterator.remove();
                continue;
            }

            float cur = (float) size.width / size.height;
            if (Math.abs(cur - expectedRatio) > 0.2) {
                iterator.remove();
            }
        }

        return !sizes.isEmpty() ? sizes.get(0) : def;
    }

    // 兼容图片尺寸
    private Size findBestPreviewSize(List<Size> sizes, Size def, Size picSize, float expectedRatio) {
        // isStretch is true when the picture is no wider than the surface. In that case the first
        // (smallest) size passing the ratio and area filters with exactly the picture's aspect is
        // returned at once. For example, picture 1280x720 and preview 960x540 give 960*720 =
        // 1280*540 = 691200. Otherwise the smallest survivor is returned, or def if none is left.
        boolean isStretch = false;

        int picWidth = picSize.width;
        int picHeight = picSize.height;

        if ((float) picWidth / picHeight <= expectedRatio) {
            isStretch = true;
        }

        sortSizes(sizes);

        for (Iterator<Size> iterator = sizes.iterator(); iterator.hasNext();) {
            Size size = iterator.next();
            float cur = (float) size.width / size.height;

            if (Math.abs(cur - expectedRatio) > 0.2) {
                iterator.remove();
                continue;
            }

            if (size.width * size.height < 480 * 800) { // 图片大小 480x800
                iterator.remove();
                continue;
            }

            if (isStretch && size.width * picHeight == picWidth * size.height) {
                return size;
            }
        }

        return !sizes.isEmpty() ? sizes.get(0) : def;
    }

    /**
     * Ascending by pixel area, so index 0 after filtering is the smallest size that qualifies.
     */
    private static void sortSizes(List<Size> sizes) {
        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                return (lhs.height * lhs.width) - (rhs.height * rhs.width);
            }
        });
    }

    /**
     * Reads mPageState when run, so it recognizes the side that was just saved.
     */
    Runnable mOcrId = new Runnable() {
        @Override public void run() {
            ocrByPath(mPageState);
        }
    };

    // 只识别姓名和身份证号码，
    // 身份证正面和背面各调用一次识别
    public void ocrByPath(int pageState) {
        // Runs a full engine cycle on the saved file for one side. The steps are start-up with the
        // time key, head-image parameter, ID card engine selection, image load, recognition, image
        // release and field reads, followed by cleanup.
        String path = getIdCardPath(pageState == 0);
        TRECAPIImpl InterAPI = new TRECAPIImpl();
        TStatus stu = TStatus.TR_FAIL;
        // 启动设置//开始使用引擎//启动用户授权引擎
        stu = InterAPI.TR_StartUP(this, InterAPI.TR_GetEngineTimeKey());
        // A time-out status, an unsupported engine or a failed image load logs and returns,
        // leaving the recognized fields as they were.
        if (stu == TStatus.TR_TIME_OUT) {
            Log.i(TAG,"引擎过期");
            return;
        }
        InterAPI.TR_SetParam(TParam.T_SET_HEADIMG, 1);// 1代表身份证头像
        stu = InterAPI.TR_SetSupportEngine(TengineID.TIDCARD2);// 支持库文件
        if (stu != TStatus.TR_OK) {
            Log.i(TAG,"引擎不支持");
            return;
        }
        stu = InterAPI.TR_LoadImage(path);
        if (stu != TStatus.TR_OK) {
            Log.i(TAG,"引擎加载图片失败");
            return;
        }
        InterAPI.TR_RECOCR();
        InterAPI.TR_FreeImage();//释放图片资源，使用后必须调用否则无法加载新的图片
        //获取id_name,id_no
        if(pageState==0){
            // Only the front side supplies the name and number; a back recognition keeps the
            // values read from the front.
            mIdName = InterAPI.TR_GetOCRFieldStringBuf(TFieldID.NAME);
            mIdNo = InterAPI.TR_GetOCRFieldStringBuf(TFieldID.NUM);
        }
        //判断证件是否正确
        if(pageState==1){
            // Started from the front: the card is marked correct only if the front produced a
            // non-empty number. Started from the back: no front was shot in this session, so the
            // back is accepted on its own.
            if(mStartPage==0){
                if(!TextUtils.isEmpty(mIdNo)){
                    mIsIdCardRight = true;
                }
            }else if(mStartPage==1){
                mIsIdCardRight = true;
            }
        }

        Log.i(TAG,"mIdName = " + mIdName+" mIdNo = "+mIdNo);
        // Must be the last engine call, so the log above uses the stored strings rather than the
        // engine.
        InterAPI.TR_ClearUP();//清理内存(禁止调用此函数后对引擎进行任何操作；必须有此语句否则内存泄漏)
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the destroyed activity to the watcher held by DXEAppState once destruction is
        // done.
        DXEAppState.getInstance().getRefWatcher().watch(this);
    }
}
