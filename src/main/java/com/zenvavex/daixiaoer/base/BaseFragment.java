/*
 * Base class for fragments hosted by an activity that implements ActivityListener. In
 * onActivityCreated it takes the host as the listener, looks up an optional title bar and prompt
 * banner by id, wires their clicks to this fragment and hands them to the subclass hooks, then
 * asks the host to refresh. Clicks on the back button go to the host's onBack, the close button
 * hides the prompt, and every click is then forwarded to onClickback. onResume calls the subclass
 * onViewRefresh, and the remaining helpers cover toasts, target-fragment results and hiding the
 * keyboard.
 */
package com.zenvavex.daixiaoer.base;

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

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    private InputMethodManager imm;
    protected ActivityListener listener;
    public TextView top_title;
    private LinearLayout top_back;
    private TextView title_ext;
    private ImageView prompt_img;
    private TextView prompt_title;
    private RelativeLayout prompt_close;
    private RelativeLayout prompt_layout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored here because onStart and hideSoftInputFromWindow use it; onActivityCreated runs
        // before onStart in the fragment lifecycle, so imm is set by then.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Throws ClassCastException if the host activity does not implement ActivityListener.
        listener = (ActivityListener) getActivity();
        // getView() requires the subclass to return a view from onCreateView; a null view would
        // fail on the lookups below.
        View top = getView();
        top_back = (LinearLayout) top.findViewById(R.id.top_back);
        top_title = (TextView) top.findViewById(R.id.top_title);
        title_ext = (TextView) top.findViewById(R.id.ext_title);
        // The title bar is optional: initTop runs only when all three views exist in the layout,
        // so subclasses without a title bar never get the call.
        if (top_back != null && top_title != null && title_ext != null){
            top_back.setOnClickListener(this);
            initTop(top_back,top_title,title_ext);
        }
        prompt_layout = (RelativeLayout) top.findViewById(R.id.prompt_layout);
        prompt_img = (ImageView) top.findViewById(R.id.prompt_img);
        prompt_title = (TextView) top.findViewById(R.id.prompt_title);
        prompt_close = (RelativeLayout) top.findViewById(R.id.prompt_close);
        // The prompt is wired only when all four views exist, which also guarantees prompt_layout
        // is non-null when the prompt_close click hides it.
        if (prompt_layout != null && prompt_img != null && prompt_title != null && prompt_close != null){
            prompt_close.setOnClickListener(this);
            initPrompt(prompt_layout,prompt_img,prompt_title,prompt_close);
        }
        listener.onViewRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back:
                listener.onBack();
                break;
            case R.id.prompt_close:
                prompt_layout.setVisibility(View.GONE);
                break;
        }
        // Runs for every click, including back and prompt close, after the built-in handling
        // above.
        onClickback(v);
    }

    public abstract void initTop(View top_back, TextView top_title, TextView title_ext);

    public abstract void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close);

    public abstract void onClickback(View view);
    public abstract void onViewRefresh();

    @Override
    public void onStart() {
        super.onStart();
        // Hides any open keyboard each time the fragment becomes visible.
        imm.hideSoftInputFromWindow(getView().getWindowToken(),0);
    }

    @Override
    public void onResume() {
        super.onResume();
        onViewRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DXEAppState.getInstance().getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Default lets the host handle back presses; subclasses return true to consume one.
     */
    public boolean onBackPress() {
        return false;
    }
    protected void toast(String content, int duration){
        Context context = getContext();
        // Skips the toast once the fragment is detached, since there is no context to show it in.
        if (isAdded() && context != null){
            Toast.makeText(getContext(),content,duration).show();
        }
    }
    protected void toast(int resId,int duration){
        Context context = getContext();
        if (isAdded() && context != null){
            Toast.makeText(getContext(),resId,duration).show();
        }
    }
    /**
     * Delivers the intent to the target fragment as RESULT_OK with the target request code;
     * without a target fragment nothing happens.
     */
    protected void sendResult(Intent intent){
        Fragment fragment = getTargetFragment();
        if(fragment!=null){
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,intent);
        }
    }
    /**
     * Same as above, but the caller picks the result code.
     */
    protected  void sendResult(Intent intent,int resultType){
        Fragment fragment = getTargetFragment();
        if(fragment!=null){
            getTargetFragment().onActivityResult(getTargetRequestCode(),resultType,intent);
        }
    }
    protected void hideSoftInputFromWindow(View... views){
        // Before onActivityCreated imm is still null, and the call does nothing.
        if (imm!=null){
            for (View view:views){
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }
    }
    /**
     * Starts the given activity class through an explicit intent, launched from this fragment.
     */
    public void goNewActivity(Context context,Class<?> clazz){
        Intent intent =new Intent();
        intent.setClass(context,clazz);
        startActivity(intent);
    }
}
