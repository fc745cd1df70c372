/*
 * Applies HomeFragment's parsed replies on its Looper thread, keyed by message.what. Message 272
 * rebuilds the banner images, link list, dot indicator and pager adapter, then starts auto-scroll.
 * Message 1793 appends hot cars to the grid adapter. Message 80 turns a failure code into a toast.
 * Messages that arrive after the fragment is no longer added are dropped.
 */
package com.sybevik.buynewcar;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sybevik.entity.HotCarEntity;
import com.sybevik.entity.NewCarBanner;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.ToastUtil;
import com.sybevik.viewpagerindicator.ImageViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

final class HomeHandler extends Handler {


	HomeFragment fragment;

	HomeHandler(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}


	@Override
	public void handleMessage(Message message) {
		// An answer for a fragment that has left the screen is dropped.
		if (!fragment.isAdded()) {
			return;
		}
		switch (message.what) {
		case 272:// banner
			NewCarBanner newcarbanner = (NewCarBanner) message.obj;
			// Both lists are cleared so that index i of bannerUrls stays aligned with bannerImages
			// after a new reply.
			fragment.bannerNames.clear();
			fragment.bannerUrls.clear();
			int size = newcarbanner.data.size();
			fragment.bannerImages = new ImageView[size];// 图片
			// 打印出banner图片
			for (int i = 0; i < size; i++) {
				ImageView bannerImageView = new ImageView(fragment.getActivity());// 图片内容
				fragment.bannerImages[i] = bannerImageView;// 保存图片
				// The image's resource id is appended to the download address.
				// fragment.displayOptions supplies the stub, failure image and rounding.
				ImageLoader.getInstance().displayImage("https://203.0.113.10/app/file/download/file.shtml?resourceId=" + newcarbanner.data.get(i).image,bannerImageView, fragment.displayOptions);//打印banner
				fragment.bannerUrls.add(newcarbanner.data.get(i).url);//保存图片链接
				// The listener gets this handler and reads the pager's current item when clicked,
				// not the loop index i.
				bannerImageView.setOnClickListener(new BannerClickListener(this));//点击事件,根据url打开网页
			}
			// 打印出点
			fragment.dots = new ImageView[size];
			// A second banner reply replaces the dots of the first.
			fragment.dotContainer.removeAllViews();
			for (int i = 0; i < size; i++) {
				ImageView dot = new ImageView(fragment.getActivity());
				// Each dot is 10 by 10 pixels.
				dot.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
				fragment.dots[i] = dot;
				
				// Dot 0 starts dark because the pager is set to length*100 below, and length*100 %
				// length is 0.
				if (i == 0) {
					fragment.dots[i].setBackgroundResource(R.drawable.dark_dot);
				} else
					fragment.dots[i].setBackgroundResource(R.drawable.white_dot);
				fragment.dotContainer.addView(dot);
			}
			fragment.bannerAdapter = new ImageViewPagerAdapter(fragment.bannerImages);
			fragment.bannerPager.setAdapter(fragment.bannerAdapter);
			// Starting at length*100 keeps later positions well above zero, and every reader takes
			// them modulo the banner count. With 4 banners the pager opens at item 400, which is
			// banner 0.
			fragment.bannerPager.setCurrentItem(fragment.bannerImages.length * 100);
			// Starts the rotation; from here on BannerAutoScrollTask reposts itself.
			fragment.autoScrollHandler.postDelayed(fragment.autoScrollTask, fragment.autoScrollDelay);
			break;
		case 1793:// 热门车
			// The new items are appended, so a repeated reply adds duplicates instead of replacing
			// the list.
			fragment.hotCarAdapter.items.addAll((ArrayList<HotCarEntity>) message.obj);
			fragment.hotCarAdapter.notifyDataSetChanged();
			break;
		case 80:// 失败
			// The payload is either the server's code or "-1"/"160" from handleResponse. Codes not
			// listed fall through to the generic busy message.
			String failcode = (String) message.obj;
			String failtxt;

			if (failcode.equals("-200"))
				failtxt = "您的验证码有误，请重新输入";
			else if (failcode.equals("-201"))
				failtxt = "参数填写错误";
			else if (failcode.equals("-300"))
				failtxt = "请重新登陆";
			else if (failcode.equals("-400"))
				failtxt = "找不到用户";
			else if (failcode.equals("-401"))
				failtxt = "超出范围";
			else if (failcode.equals("-402"))
				failtxt = "超出收藏夹数量";
			else if (failcode.equals("-403"))
				failtxt = "申请的方案个数超标";
			else if (failcode.equals("-404"))
				failtxt = "有方案正在处理中，不能提交申请";
			else if (failcode.equals("-405"))
				failtxt = "方案超出了此车型的方案数量限制";
			else if (failcode.equals("-406"))
				failtxt = "不得同一申请人（身份证号）申请同一金融机构两个或以上方案";
			else if (failcode.equals("-600"))
				failtxt = "短信发送失败";
			else if (failcode.equals(String.valueOf(160)))// 网络出错
				failtxt = "网络连接出错";
			else
				failtxt = "系统繁忙， 请稍候再试";
			ToastUtil.show(fragment.getActivity().getApplicationContext(), failtxt);
			break;
		default:
			break;
		}
	}
}
