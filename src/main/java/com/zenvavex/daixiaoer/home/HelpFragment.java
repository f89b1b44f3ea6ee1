/*
 * Shows help topics fetched from the server in a RecyclerView and opens a detail screen when one
 * is tapped. onCreateView builds the list with an empty adapter. onActivityCreated then requests
 * the topics through RetrofitService and, on a 200 reply, hands them to the adapter, which redraws
 * every row. Tapping a row either starts JumpActivity, when the host is HomeActivity, or asks the
 * host listener to switch fragments, passing the topic's title and id. The int kept in the
 * arguments is read on view creation and written back on pause.
 */
package com.zenvavex.daixiaoer.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.HelpContentBean;

import java.util.ArrayList;

public class HelpFragment
        extends BaseFragment
{

	/**
	 * Read from the "number" argument and written back in onPause; stays 0 when no arguments are
	 * set.
	 */
	private int number;

	private LayoutInflater inflater;

	private RecyclerView recyclerView;
	private LinearLayout title;

	private ArrayList<HelpContentBean> beans = new ArrayList<HelpContentBean>();
	private RefreshRecylerAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		this.inflater = inflater;
		if(getArguments() != null)
			number = getArguments().getInt("number");

		View view = inflater.inflate(R.layout.fragment_help, container,false);
		recyclerView = (RecyclerView) view.findViewById(R.id.help_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter starts with an empty list, so no rows show until the help request succeeds.
		recyclerView.setAdapter(adapter = new RefreshRecylerAdapter(getActivity()));

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading indicator opened here is closed in both callbacks, so it ends whether the
		// request succeeds, returns a non-200 code or fails.
		listener.onLoding();
		RetrofitService.getInstance().getHelpList(new CallBack() {
			@Override
			public <T> void onSucess(int code, String msg, T object) {
				// A non-200 code, or a payload that is not an ArrayList, leaves the current rows
				// unchanged.
				if(code == 200 && object instanceof ArrayList){
					beans = (ArrayList<HelpContentBean>) object;
					adapter.setData(beans);
				}

				listener.endLoding();

			}

			@Override
			public void onFailure(int code, String error) {
				listener.endLoding();
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Replaces the arguments with a fresh bundle holding only number, so a later onCreateView
		// on this instance reads the same value back.
		Bundle bundle = new Bundle();
		bundle.putInt("number", number);
		setArguments(bundle);
	}

	@Override
	public void initTop(View back, TextView title, TextView titleExt)
	{
		// The back button is hidden only when the host is HomeActivity; in any other host it is
		// shown.
		if (getActivity() instanceof HomeActivity)
			back.setVisibility(View.GONE);
		else
			back.setVisibility(View.VISIBLE);

		title.setText(R.string.help_title);
	}

	@Override
	public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close)
	{

	}

	@Override
	public void onViewRefresh()
	{

	}

	@Override
	public void onClickback(View view)
	{

	}

	@Override
	public boolean onBackPress()
	{
		return false;
	}

	/**
	 * getItemCount returns 0 until setData supplies a list.
	 */
	private class RefreshRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private LayoutInflater inflater;
		private ArrayList<HelpContentBean> data;

		public RefreshRecylerAdapter(Context context)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = new ArrayList<HelpContentBean>();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
		{
			View view = inflater.inflate(R.layout.fragment_item_layout, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
		{
			if(holder instanceof ViewHolder){
				ViewHolder viewHolder = (ViewHolder) holder;
				viewHolder.title.setText(data.get(position).getTitle());
				// A new bundle is built on every bind, so a recycled row's tag and click listener
				// always describe the item now at its position.
				final Bundle bundle = new Bundle();
				bundle.putString("details_title",data.get(position).getTitle());
				bundle.putInt("details_id",data.get(position).getId());
				viewHolder.itemView.setTag(bundle);


				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In HomeActivity the details open in a new JumpActivity, with the
						// FRAGMENT_HELP_DETAILS type added; in any other host the current screen
						// switches to the details fragment. Both paths use the same bundle object,
						// because the tag is that bundle.
						if(getActivity() instanceof HomeActivity){
							bundle.putInt("type",Constant.FRAGMENT_HELP_DETAILS);
							listener.startActivity(JumpActivity.class,bundle);
						}
						else {
							listener.JumpFragment(Constant.FRAGMENT_HELP_DETAILS,(Bundle)v.getTag());
						}
					}
				});
			}
		}

		@Override
		public int getItemCount()
		{
			return data.size();
		}

		public void setData(ArrayList<HelpContentBean> data)
		{
			// Keeps the given list itself rather than a copy, then redraws all rows.
			this.data = data;
			notifyDataSetChanged();
		}
	}

	protected class ViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView img;
		public TextView title;

		public ViewHolder(View view)
		{
			super(view);
			img = (ImageView) view.findViewById(R.id.item_img);
			title = (TextView) view.findViewById(R.id.item_title);

			// Rows show only the title; the item image is always hidden.
			img.setVisibility(View.GONE);
		}
	}
}
