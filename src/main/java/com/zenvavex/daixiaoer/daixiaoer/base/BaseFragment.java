/*
 * Shared base for the app's fragments: once the activity exists, it caches the input method
 * manager, binds the host as an ActivityListener, and wires an optional title bar and an optional
 * prompt banner found in the subclass layout. Clicks on those shared views are handled here first
 * and then always forwarded to the subclass through onClickback. Subclasses fill in initTop,
 * initPrompt, onClickback and onViewRefresh, which is called on each resume. Toast, result-sending
 * and keyboard helpers are available to subclasses.
 */
package com.zenvavex.daixiaoer.daixiaoer.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.base.ActivityListener;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected ActivityListener listener;
    private InputMethodManager imm;
    private LinearLayout top_back;
    public TextView top_title;
    private TextView title_ext;
    private RelativeLayout prompt_layout, prompt_close;
    private ImageView prompt_img;
    private TextView prompt_title;


    // 可能由于内存重启而系统创建，应该在此处初始化子类
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        // The cast throws ClassCastException if the host activity does not implement
        // ActivityListener; every later listener call depends on this field being set here.
        listener = (ActivityListener) getActivity();


        View view = getView();
        top_back = (LinearLayout) view.findViewById(R.id.top_back);
        top_title = (TextView) view.findViewById(R.id.top_title);
        title_ext = (TextView) view.findViewById(R.id.ext_title);
        // initTop runs only when the layout contains all three title views; layouts without a
        // title bar skip it silently.
        if (top_back != null && top_title != null && title_ext != null) {
            top_back.setOnClickListener(this);
            initTop(top_back, top_title, title_ext);
        }

        prompt_layout = (RelativeLayout) view.findViewById(R.id.prompt_layout);
        prompt_img = (ImageView) view.findViewById(R.id.prompt_img);
        prompt_title = (TextView) view.findViewById(R.id.prompt_title);
        prompt_close = (RelativeLayout) view.findViewById(R.id.prompt_close);

        // Likewise, initPrompt runs only when all four prompt views exist, and prompt_close gets
        // this class as its click handler.
        if (prompt_layout != null && prompt_img != null && prompt_title != null && prompt_close != null) {
            prompt_close.setOnClickListener(this);
            initPrompt(prompt_layout, prompt_img, prompt_title, prompt_close);
        }

        // The host is told to refresh only after both optional sections are wired.
        listener.onViewRefresh();
    }

    public abstract void initTop(View top_back, TextView top_title, TextView title_ext);

    public abstract void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close);

    // 调用initTop后，设置子类的点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.top_back:
                listener.onBack();
                break;

            case R.id.prompt_close:
                prompt_layout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // Runs after the switch for every click, including top_back and prompt_close, so
        // subclasses see those clicks too.
        onClickback(v);
    }

    public abstract void onClickback(View v);

    @Override
    public void onStart() {
        super.onStart();
        // Hides the keyboard each time the fragment becomes visible; imm is set in
        // onActivityCreated, which runs before onStart.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    //子类刷新，如果有可能需要刷新数据，可重写此方法
    @Override
    public void onResume() {

        super.onResume();
        // Calls this fragment's own abstract onViewRefresh, not the listener's, so data is
        // reloaded on every return to the foreground.
        onViewRefresh();

    }

    public abstract void onViewRefresh();

    @Override
    public void onDestroy() {
        super.onDestroy();
        //检测内存泄露
        DXEAppState.getInstance().getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //Toast
    protected void toast(String str, int time) {
        Context context=getContext();
        // Skips the toast when the fragment is detached, avoiding a null context.
        if (isAdded() && context != null)
            Toast.makeText(getContext(), str, time).show();
    }

    protected void toast(int resid, int time) {
        Context context=getContext();
        if (isAdded() && context != null)
            Toast.makeText(getContext(), resid, time).show();
    }

    //Back键
    public boolean onBackPress() {
        return false;
    }

    /**
     * Delivers the result straight to the target fragment's onActivityResult with RESULT_OK and
     * the stored request code; does nothing when no target was set.
     */
    protected void sendResult(Intent data) {
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    protected void sendResult(Intent intent, int resultCode) {
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    protected void hideSoftInputFromWindow(View... views) {
        // Does nothing before onActivityCreated has set imm; each view's window token is used so
        // several fields can be hidden at once.
        if (imm != null)
            for (View view : views) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
    }

    /**
     * Starts the given activity through the fragment with an explicit intent and no extras.
     */
    public void goNewActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        startActivity(intent);
    }

}
