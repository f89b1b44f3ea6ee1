/*
 * Hosts the main screen: on creation it shows the FRAGMENT_INDEX fragment in R.id.home_fragment,
 * then swaps fragments there as tabs are tapped or JumpFragment is called. setTabBg keeps the tab
 * bar's selected state in step with those swaps. Exiting needs two back presses within 2.5
 * seconds.
 */
package com.zenvavex.daixiaoer.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.utils.UpdateUtils;

public class HomeActivity
		extends BaseHomeFragmentActivity
{
	public static final int KEY_SELECT_LOAN = 1;
	private LinearLayout tab;

	private Handler handler = new Handler();
	private boolean back = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		initDate();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void initView()
	{
		super.initView();
		tab = (LinearLayout) findViewById(R.id.tab);
	}

	@Override
	protected void initDate()
	{
		super.initDate();
		selectedTab(Constant.FRAGMENT_INDEX);
	}

	@Override
	public void onBackPressed()
	{
		// The first press only sets the flag and shows a toast; a second press before the 2500 ms
		// reset calls onExit.
		if(back){
			onExit();
		}
		else{
			back = true;
			Toast.makeText(this, R.string.app_out, Toast.LENGTH_SHORT).show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					back = false;
				}
			},2500);
		}

	}

	/**
	 * Commits without a bundle, passing isTack straight to commitTransaction.
	 */
	public void JumpFragment(int type, boolean isTack)
	{
		commitTransaction(R.id.home_fragment, type, isTack, null);
	}

	public void JumpFragment(int type)
	{
		// The null bundle routes this to the Bundle overload, which always passes true for isTack.
		JumpFragment(type,null);
	}

	@Override
	public void JumpFragment(int type, Bundle bundle)
	{
		commitTransaction(R.id.home_fragment, type, true, bundle);
	}

	public void selectedTab(int type)
	{
		commitTransaction(R.id.home_fragment, type);
		setTabBg(type);
	}

	public void selectedTab(int type, Bundle bundle){
		commitTransaction(R.id.home_fragment, type,bundle);
		setTabBg(type);
	}

	/**
	 * Each child of tab must be a LinearLayout whose tag is a numeric string; only the first child
	 * of the one whose tag equals postion is selected. For example, tags "0", "1" and "2" with
	 * postion 1 select only the second tab.
	 */
	public void setTabBg(int postion)
	{
		for (int i = 0; i < tab.getChildCount(); i++)
		{
			LinearLayout linearLayout = (LinearLayout) tab.getChildAt(i);
			int tag = Integer.valueOf((String) linearLayout.getTag());
			if (tag == postion)
			{
				linearLayout.getChildAt(0).setSelected(true);
			}
			else
			{
				linearLayout.getChildAt(0).setSelected(false);
			}
		}
	}

	public void onTabClick(final View view)
	{
		// The clicked view's tag must hold the tab type as a numeric string.
		int tag = Integer.valueOf((String) view.getTag());
		selectedTab(tag);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UpdateUtils.getInstance().Destroy();
	}
}
