/*
 * Hosts the main tabbed screen, swapping fragments into R.id.home_fragment through the base
 * class's commitTransaction and keeping the tab bar's highlight in step. Startup opens the index
 * fragment. Back needs two presses within 2.5 seconds to exit.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.utils.UpdateUtils;

public class HomeActivity extends BaseHomeFragmentActivity {

    public static final int KEY_SELECT_LOAN = 1;
    //计时器
    private Handler handler = new Handler();
    /**
     * True only during the 2500 ms window after the first back press.
     */
    private boolean back = false;
    private LinearLayout tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        initDate();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {
        super.initView();
        tab = (LinearLayout) findViewById(R.id.tab);
    }

    @Override
    protected void initDate() {
        super.initDate();
        selectedTab(Constant.FRAGMENT_INDEX);
    }

    @Override
    public void onBackPressed() {
        // The second press within the window exits; otherwise the first press arms the flag, shows
        // a toast and schedules its reset.
        if (back) {
            onExit();
        } else {
            back = true;
            Toast.makeText(HomeActivity.this, R.string.app_out, Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    back = false;
                }
            }, 2500);
        }
    }

    public void JumpFragment(int number, boolean addStack) {
        commitTransaction(R.id.home_fragment, number, addStack, null);
    }

    public void JumpFragment(int number) {
        // The null argument resolves to the Bundle overload, since a boolean cannot be null, so
        // this jump is always added to the back stack.
        JumpFragment(number, null);
    }

    @Override
    public void JumpFragment(int number, Bundle bundle) {
        commitTransaction(R.id.home_fragment, number, true, bundle);
    }

    public void selectedTab(int position) {
        commitTransaction(R.id.home_fragment, position);
        setTabBg(position);
    }

    //跳转到指定显示页面
    public void selectedTab(int type, Bundle bundle) {
        commitTransaction(R.id.home_fragment, type, bundle);
        setTabBg(type);
    }

    public void setTabBg(int postion) {
        // Every child of tab must be a LinearLayout whose tag is a numeric String, or the cast or
        // parse fails. With tags "0", "1", "2" and position 1, only the second child's first view
        // is marked selected.
        for (int i = 0; i < tab.getChildCount(); i++) {
            LinearLayout lyt = (LinearLayout) tab.getChildAt(i);
            int tag = Integer.valueOf((String) lyt.getTag());
            if (tag == postion) {
                lyt.getChildAt(0).setSelected(true);
            } else {
                lyt.getChildAt(0).setSelected(false);
            }
        }
    }

    public void onTabClick(View view) {
        int position = Integer.valueOf((String) view.getTag());
        selectedTab(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UpdateUtils singleton together with this activity.
        UpdateUtils.getInstance().Destroy();
    }
}
