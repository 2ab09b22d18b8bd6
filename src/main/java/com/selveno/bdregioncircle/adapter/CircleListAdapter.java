/*
 * Shows circle items as equal-size cards with a cover, poster avatar and name, click count, region
 * tag and, when both positions are known, the distance from the viewer. The adapter keeps no list
 * of its own: it reads and writes items in the data manager under its Source type, so getItemCount
 * and onBindViewHolder follow whatever that store holds. setItems, addItems and setSearchKeyword
 * change the store and then notify. setLocation and setScreenWidth change only local position or
 * size state before a full rebind. Tapping a card opens CircleDetailActivity with the card's
 * current position and the type's ordinal.
 */
package com.selveno.bdregioncircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregioncircle.R;
import com.selveno.bdregioncircle.activity.CircleDetailActivity;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;

import data.CircleDataManager;

import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;

import screen.ScreenUtil;

import format.CountFormatter;
import util.DistanceCalculator;

/**
 * Two-column grid. Items are read per type from the shared CircleDataManager instance, so any other
 * user of that instance sees the same data.
 */
public class CircleListAdapter extends RecyclerView.Adapter<CircleListAdapter.ViewHolder>
{
	public Context context;
	/**
	 * Pixel size applied to every cover; the height is derived from the width.
	 */
	public int itemWidth;
	public int itemHeight;

	public CircleDataManager dataSource;
	public CircleDataManager.Source type;

	/**
	 * Viewer position. It stays 0 until setLocation is called, and 0 suppresses the distance text.
	 */
	public double latitude;
	public double longitude;

	public CircleListAdapter(Activity activity, CircleDataManager.Source type)
	{
		this.context = activity;
		this.type = type;
		dataSource = CircleDataManager.getInstance();

		// two columns; covers keep a 364:647 aspect ratio
		int padding = ScreenUtil.dp2px(activity, 3.0F);
		int screenWidth = ScreenUtil.getScreenWidth(activity);
		itemWidth = (screenWidth - padding) / 2;
		// Multiplying before dividing keeps integer precision. For example, width 1080 px with 9
		// px padding gives item width 535 and height 647*535/364 = 950.
		itemHeight = 647 * itemWidth / 364;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_list_item, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		// The position indexes the store for this type, so the store and this adapter's notify
		// calls must stay in step.
		CircleItem item = dataSource.getItem(position, type);

		// Every cover gets the same computed size, whatever the image's own size.
		ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
		layoutParams.width = itemWidth;
		layoutParams.height = itemHeight;

		holder.userName.setText(item.getUserName());
		ImageLoader.load(context, item.getPhoto(), holder.avatar);
		ImageLoader.load(context, item.getVideoCover(), holder.cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);

		holder.playNum.setText(CountFormatter.format(item.getClick()));

		// An empty region name clears both the text and the listener, so a recycled card never
		// links to the previous item's region.
		if(TextUtils.isEmpty(item.getRegionName()))
		{
			holder.location.setText("");
			holder.location.setOnClickListener(null);
		}
		else
		{
			holder.location.setText("#" + CountFormatter.formatSource(item.getRegionName()));
			holder.location.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					AppRouter.openRegionMainDefault(context, item.getRegionId());
				}
			});
		}

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The position is read when the tap happens, not captured at bind time, so it
				// stays correct after items are inserted above.
				CircleDetailActivity.start(context, holder.getAbsoluteAdapterPosition(), 1, type.ordinal());
			}
		});

		Double latitude = item.getLatitude();
		Double longitude = item.getLongitude();

		// Distance is shown only when all four coordinates are positive. Zero or negative values,
		// including southern or western coordinates, count as unknown.
		if(!(this.latitude > 0 && this.longitude > 0 && latitude != null && longitude != null && latitude > 0 && longitude > 0))
		{
			holder.distance.setText("");
		}
		else
		{
			// The calculator's result is scaled by 1000 before formatting.
			double distance = DistanceCalculator.calculateDistance(latitude, longitude, this.latitude, this.longitude) * 1000;
			holder.distance.setText(CountFormatter.formatDistance(distance));
		}

		holder.avatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppRouter.openMainUrl(context, item.getUserId());
			}
		});
		holder.userName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppRouter.openMainUrl(context, item.getUserId());
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return dataSource.getCount(type);
	}

	/**
	 * Replaces this type's items in the store. For ALL it also sets the page to items / pageSize +
	 * 1 using integer division, so 20 or 25 items with page size 10 both give page 3.
	 */
	public void setItems(List items)
	{
		dataSource.clear(type);

		if(type == CircleDataManager.Source.ALL)
		{
			int pageNumber = items.size() / dataSource.getPageSize(type) + 1;

			dataSource.addItems(items, type);
			dataSource.setPage(pageNumber, type);
		}
		else
		{
			dataSource.addItems(items, type);
		}

		notifyDataSetChanged();
	}

	public void addItems(List items)
	{
		dataSource.addItems(items, type);
		// The start index is computed after adding. For example, 30 items in total after adding 10
		// gives a start of 20 and a count of 10.
		notifyItemRangeInserted(dataSource.getCount(type) - items.size(), items.size());
	}

	public void setSearchKeyword(String keyword)
	{
		// The keyword is stored on the shared manager without a type, then every row rebinds.
		dataSource.setKeyword(keyword);
		notifyDataSetChanged();
	}

	/**
	 * Uses the same sizing formula as the constructor but with the caller's width. It rebinds
	 * every row so each cover takes the new size.
	 */
	public void setScreenWidth(int screenWidth)
	{
		int padding = ScreenUtil.dp2px(context, 3.0F);
		itemWidth = (screenWidth - padding) / 2;
		itemHeight = 647 * itemWidth / 364;

		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public CornerImageView cover;
		public CircleImageView avatar;
		public TextView userName;
		public TextView playNum;
		public TextView distance;
		public TextView location;
		public LinearLayout bottomContainer;

		public ViewHolder(@NonNull View itemView)
		{
			super(itemView);
			cover = itemView.findViewById(R.id.cover);
			avatar = itemView.findViewById(R.id.headpic);
			userName = itemView.findViewById(R.id.username);
			distance = itemView.findViewById(R.id.distance);
			location = itemView.findViewById(R.id.location);
			bottomContainer = itemView.findViewById(R.id.bottom_container);
			playNum = itemView.findViewById(R.id.play_num);
		}
	}

	/**
	 * Passing 0 or a negative value for either coordinate turns the distance text off on the next
	 * bind.
	 */
	public void setLocation(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		notifyDataSetChanged();
	}
}
