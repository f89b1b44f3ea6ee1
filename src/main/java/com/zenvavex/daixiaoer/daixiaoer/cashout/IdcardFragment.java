/*
 * Collects the user's ID card: photos of the front and back, plus the name and ID number. The
 * photos are kept in the app's private files directory under names built from the login uid.
 * Tapping a preview starts CaptureIdActivity for that side; on return, both previews are reloaded
 * and the recognized name and number fill the form. On creation the server's stored ID record is
 * fetched, and if one exists its name and number fill the fields and lock them. Submitting
 * requires both photo files, a name, a number and a true mIsIdcardOk. After a confirmation dialog,
 * the photos and text are uploaded and callBack decides the next screen.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.ConfirmDialog;
import com.zenvavex.daixiaoer.customview.RoundedImageView;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.IdcardBean;
import com.zenvavex.daixiaoer.utils.FileterFastClick;
import com.zenvavex.daixiaoer.utils.SDCardUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IdcardFragment extends BaseFragment {
    /**
     * Panel holding the name and number fields. It is hidden at creation when neither photo exists
     * and shown once the server or a capture supplies data.
     */
    View mIdCardResult;
    RoundedImageView mIdCardFront;
    RoundedImageView mIdCardBack;
    EditText mIdcardName;
    EditText mIdcardNo;
    IdcardBean mIdcardBean;
    /**
     * Starts true. It turns false when a capture finds no ID card, and back to true after a
     * capture that finds one. uploadIdcard refuses to submit while it is false.
     */
    private boolean mIsIdcardOk = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_idcard,container,false);
        mIdCardFront = (RoundedImageView) view.findViewById(R.id.id_front_preview);
        mIdCardBack = (RoundedImageView)view.findViewById(R.id.id_back_preview);
        Button submitButton = (Button) view.findViewById(R.id.account_submit);
        mIdCardResult = view.findViewById(R.id.idcard_result);
        mIdcardName = (EditText) view.findViewById(R.id.idcard_result_name);
        mIdcardNo = (EditText) view.findViewById(R.id.idcard_result_no);

        mIdcardName.setOnClickListener(this);
        mIdcardNo.setOnClickListener(this);
        mIdCardFront.setOnClickListener(this);
        mIdCardBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Returns true if at least one side's photo file exists.
        boolean success =loadLocalImg();
        if (!success) {
            mIdCardResult.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initCardData();
    }

    private void initCardData() {
        listener.onLoding();
        RetrofitService.getInstance().getIdcard(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // The payload is cast before the code is checked. The fields are filled only for a
                // 200 response with a non-null bean.
                mIdcardBean = (IdcardBean)object;
                if (code == 200) {
                    if (mIdcardBean!=null) {
                        loadLocalImg();
                        mIdCardResult.setVisibility(View.VISIBLE);
                        mIdcardName.setText(mIdcardBean.getReal_name());
                        mIdcardNo.setText(mIdcardBean.getCard_number());
                        // Not focusable, so the server values can't be typed over; taps still
                        // reach onClickback through the click listeners.
                        mIdcardName.setFocusable(false);
                        mIdcardNo.setFocusable(false);
                    }
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int code,String error) {
                listener.endLoding();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClickback(View view) {
        int id = view.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.id_front_preview:
                intent.setClassName(getContext(), CaptureIdActivity.class.getName());
                // image_type 0 is the front side with request code 1001, and 1 is the back with
                // 1002. onActivityResult ignores the request code and reloads both sides.
                intent.putExtra("image_type",0);

                startActivityForResult(intent, 1001);
                break;
            case R.id.id_back_preview:
                intent.setClassName(getContext(), CaptureIdActivity.class.getName());
                intent.putExtra("image_type",1);
                startActivityForResult(intent, 1002);
                break;

            case R.id.idcard_result_name:
            case R.id.idcard_result_no:
                if (isIdforbid()) {
                    toast(R.string.changeid_permisson_tip,Toast.LENGTH_SHORT);
                }
                break;
            case R.id.account_submit:
                // The upload flow starts only when FileterFastClick.isFastClick reports false,
                // which limits repeated taps.
                if (!FileterFastClick.isFastClick()) {
                    uploadIdcard();
                }
                break;
        }

    }
    private boolean isIdforbid() {
        return false;
    }
    private void uploadIdcard() {
        if (!mIsIdcardOk) {
            toast(R.string.id_card_err_tip,Toast.LENGTH_SHORT);
        } else {
            // Needs a non-null login bean; its uid and token go with the upload.
            final int uid = DXEAppState.getInstance().getLoginBean().getUid();
            final String token = DXEAppState.getInstance().getLoginBean().getToken();
            String mCurrentname = mIdcardName.getText().toString();
            final String mCurrentNo = mIdcardNo.getText().toString();
            String photoPath = SDCardUtils.getSDCardPrivateFilesDir(getActivity());
            // These are the same paths loadLocalImg reads, so the form uploads exactly the photos
            // it shows.
            String frontImg = photoPath + File.separator + DXEAppState.getInstance().getLoginBean().getUid() + "_front.jpg";
            String backImg = photoPath + File.separator + DXEAppState.getInstance().getLoginBean().getUid() + "_back.jpg";
            final File frontFile = new File(frontImg);
            final File backFile = new File(backImg);
            // Checks run in order: both files exist, then the name is non-empty, then the number
            // is non-empty. Each failure shows its own toast.
            if (frontFile.exists() && backFile.exists()) {
                if (TextUtils.isEmpty(mCurrentname)) {
                    toast(R.string.no_idname_tip,Toast.LENGTH_SHORT);
                } else {
                    // The pattern \s* removes every whitespace character, so "Li Lei " is uploaded
                    // as "LiLei". The dialog still shows the name as typed, and the number is sent
                    // unchanged.
                    final String mFinalCurrentname = mCurrentname.replaceAll("\\s*", "");
                    if (TextUtils.isEmpty(mCurrentNo)) {
                        toast(R.string.no_idno_tip,Toast.LENGTH_SHORT);
                    } else {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),mCurrentname,mCurrentNo);
                        confirmDialog.setReEditListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each photo file becomes a multipart/form-data body. The result
                                // of the request goes to the shared callBack field.
                                RequestBody frontBody = RequestBody.create(MediaType.parse("multipart/form-data"),frontFile);
                                RequestBody backsBody = RequestBody.create(MediaType.parse("multipart/form-data"),backFile);
                                RetrofitService.getInstance().upIdcadInfo(uid, token, mFinalCurrentname
                                        , mCurrentNo, frontBody, backsBody, callBack);
                                // The dialog closes as soon as the request starts; no loading
                                // indicator is shown for this upload.
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }
                }
            } else {
                toast(R.string.no_idcard_tip,Toast.LENGTH_SHORT);
            }

        }
    }
    /**
     * Upload result: 200 opens the cash-out fragment, 202 finishes the host activity, any other
     * code shows the server's message, and a failure shows the error text.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public <T> void onSucess(int code, String msg, T object) {
            if (code == 200) {
                listener.JumpFragment(Constant.FRAGMENT_CASHOUT, null);
            } else if (code == 202){
                getActivity().finish();
            } else {
                toast(msg,Toast.LENGTH_SHORT);
            }

        }
        @Override
        public void onFailure(int code,String error) {
            toast(error,Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setText(R.string.account_id_title);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {
        // Shows the host's prompt bar with the add-ID tip and hides its close control.
        layout.setVisibility(View.VISIBLE);
        title.setText(R.string.add_id_card_tip);
        close.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including a cancelled capture with null data, so the previews
        // always match the files on disk.
        loadLocalImg();
        if (data != null) {
            String mIdName = data.getStringExtra("id_name");
            String mIdNo = data.getStringExtra("id_no");
            boolean idExits = data.getBooleanExtra("id_exit",false);
            // A found card resets mIsIdcardOk to true and shows the form. The recognized name,
            // with all whitespace removed, and the number fill the fields only when they are
            // non-empty.
            if (idExits) {
                if (!isIdforbid()) {
                mIsIdcardOk = true;
                mIdCardResult.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mIdName)) {
                    mIdName = mIdName.replaceAll("\\s*","");
                    mIdcardName.setText(mIdName);
                }
                if (!TextUtils.isEmpty(mIdNo)) {
                    mIdcardNo.setText(mIdNo);
                }
            } else {
                    // In this branch the field keeps its value. A capture whose number differs
                    // from a non-empty field is rejected with a toast and blocks upload.
                    String mNetIdNo = mIdcardNo.getText().toString();
                    if (!TextUtils.isEmpty(mNetIdNo) && !mNetIdNo.equals(mIdNo)) {

                        toast(R.string.please_useself_id_tip,Toast.LENGTH_LONG);
                        mIsIdcardOk = false;
                    } else {
                        mIsIdcardOk =true;
                    }
                }
            } else {
                // No card was recognized, so upload stays blocked until a later capture finds one.
                toast(R.string.no_find_id,Toast.LENGTH_SHORT);
                mIsIdcardOk = false;
            }
        }

    }
    /**
     * Loads each side's photo into its preview, or the default placeholder when the file is
     * missing. A side whose view is still null is skipped.
     */
    public boolean loadLocalImg() {
        Boolean result = false;
        String photoPath = SDCardUtils.getSDCardPrivateFilesDir(getActivity());
        String frontImg = photoPath + File.separator + DXEAppState.getInstance().getLoginBean().getUid() + "_front.jpg";
        String backImg = photoPath + File.separator + DXEAppState.getInstance().getLoginBean().getUid() + "_back.jpg";
        File fFile = new File(frontImg);
        if (mIdCardFront != null) {
            if (fFile.exists()) {
                result = true;
                // The target size is the intrinsic size of the preview's current drawable, either
                // the placeholder or the last photo, so that drawable must be non-null.
                Bitmap frontBitmap = sampleSize(frontImg,mIdCardFront.getDrawable().getIntrinsicWidth(),mIdCardFront.getDrawable().getIntrinsicHeight());
                mIdCardFront.setImageBitmap(frontBitmap);
                mIdCardFront.setShouldRoun(true);
            } else {
                mIdCardFront.setImageResource(R.drawable.ic_idcard_img_default_front);
            }
        }
        File bFile = new File(backImg);
        if (mIdCardBack != null) {
            if (bFile.exists()) {
                result = true;
                Bitmap backBitmap = sampleSize(backImg,mIdCardBack.getDrawable().getIntrinsicWidth(),mIdCardBack.getDrawable().getIntrinsicHeight());
                mIdCardBack.setImageBitmap(backBitmap);
                mIdCardBack.setShouldRoun(true);
            } else {
                mIdCardBack.setImageResource(R.drawable.ic_idcard_img_default_back);
            }
        }
        return result;
    }




    /**
     * Decodes in two passes: first the bounds only, then the pixels with a sample size. Example: a
     * 4000x3000 file for a 400x250 target gives ratios 10 and 12, so inSampleSize is 12.
     * BitmapFactory rounds that down to 8, giving 500x375. The target width and height must be
     * positive because they are divisors. Ratios of 0, for images smaller than the target, decode
     * at full size.
     */
    private Bitmap sampleSize(String path,int pixelW,int pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleW = width/pixelW;
        int sampleH = height/pixelH;
        int max = sampleW>sampleH ? sampleW:sampleH;
        options.inSampleSize = max;
        options.inJustDecodeBounds =false;
        return BitmapFactory.decodeFile(path,options);
    }
}
