/*
 * Feeds a ViewPager of banner images that appears to loop forever: the pager is told it has
 * Integer.MAX_VALUE pages, and each page position is folded back onto the entity list by modulo.
 * Every page inflates the banner layout and loads the entity's picture through the shared
 * ImageLoader, using options built once in the constructor. Each page also gets a click handler
 * that opens an event page or a tour detail page, depending on the redirect type.
 */
package com.lanvilor.travel.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.event.activity.EventActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.home.entity.AvdEntity;
import com.lanvilor.travel.tools.ImageUtils;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerlAdapter extends PagerAdapter {
	private Context mContext;
	private List<AvdEntity> avdEntitys;
	private DisplayImageOptions options;

	public BannerlAdapter(List<AvdEntity> avdEntitys, Context context) {
		this.mContext = context;
		this.avdEntitys = avdEntitys;
		options = ImageUtils.config(mContext, 0);
	}
	@Override
	public int getCount() {
		// 无限循环轮播
		 return  Integer.MAX_VALUE;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(mContext, R.layout.homepage_banner, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.bannerImage);
		// Maps the huge virtual position onto a real entry; with three entries, position 7 gives 7
		// % 3 = 1, the second entry. An empty list makes the modulo throw ArithmeticException.
		final AvdEntity avdEntity = avdEntitys.get(position % avdEntitys.size());
		//点击执行动作
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkUtil.isNetworkAvailable(mContext)){
					Intent intent = new Intent();
					// Type "0" passes the activity object to EventActivity as both url and
					// shareURL, and type "1" passes it as tour_group_id; any other type does
					// nothing on click.
					if("0".equals(avdEntity.getRedirectType())){
						intent.putExtra("url", avdEntity.getActivityObject());
						intent.putExtra("title", avdEntity.getActivityName());
						intent.putExtra("dec",avdEntity.getActivityDesc());
						intent.putExtra("pic", avdEntity.getActivityPic());
						intent.putExtra("shareURL", avdEntity.getActivityObject());
						intent.setClass(mContext, EventActivity.class);
						mContext.startActivity(intent);
					}else if("1".equals(avdEntity.getRedirectType())){
						intent.setClass(mContext, TravellistDataDetailsActivity.class);
						intent.putExtra("tour_group_id", avdEntity.getActivityObject());
						mContext.startActivity(intent);
					}
				}else{
					ToastUtil.show(mContext, "请检查网络设置");
				}
				
			}
		});
		ImageLoader.getInstance().displayImage(avdEntity.getActivityPic(), imageView, options);
		container.addView(view);
		return view;
	}

	@Override
	// 移除的item 对应的view
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
