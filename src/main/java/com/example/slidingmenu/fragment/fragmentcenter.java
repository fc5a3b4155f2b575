/*
 * Builds a home screen fragment with tiles that open other activities, plus an image carousel with
 * three indicator dots. Some tiles first write a title string into a private preference file, and
 * some check a stored login flag to choose their target. The carousel shows images decoded from
 * local PNG files. When the network is up, a background task then fetches an XML list of image
 * URLs, downloads those images and swaps them in. Between onStart and onStop, a Runnable fires
 * every 5000 ms, advances currentItem modulo the image count and sends a message to a second
 * Handler that turns the ViewPager. The images, dots, mViewPager, oldPosition and currentItem
 * fields are shared by all these paths, and each display path reassigns them.
 */
package com.example.slidingmenu.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.garlato.ercandroidportal.R;
import com.garteTix.MapMainActivity;
import com.altaro.favourable.FavourableActivity;
import com.altaro.getImage.ImageUrl;
import com.altaro.getImage.PullUrlService;
import com.altaro.getImage.getImage;
import com.altaro.getImage.getXML;
import com.altaro.longrent.LongRentActivity;
import com.pp.PPCarListActivity;
import com.garlato.ercandroidportal.StartActivity;
import com.garlato.ercandroidportal.loginActivity;
import com.garlato.ercandroidportal.myapplication;
import com.garlato.ercandroidportal.personzhangu;
import com.garlato.ercandroidportal.shared;
import com.garlato.ercandroidportal.xuanzechuzu;
import com.garlato.ercandroidportal.yudingzuche;
import com.garlato.ercandroidportal.yudingzuche2;
import com.garlato.ercandroidportal.yudingzuche3;
import com.util.NetConnect;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class fragmentcenter extends Fragment {
	LinearLayout Travel;
	LinearLayout inviteLayout;
	// 图片
	public ArrayList<ImageView> images2;
	private int currentItem;// 记录当前的位置
	private int oldPosition = 0; // 记录上一次点的位置
	/**
	 * Pages shown by ViewPagerAdapter. localImageshow, onPreExecute and onPostExecute each replace
	 * the whole list, and ViewPagerTask reads its size to wrap the page index.
	 */
	ArrayList<ImageView> images;
	/**
	 * The three indicator views, indexed by page position in each onPageSelected listener.
	 */
	ArrayList<View> dots;
	ViewPager mViewPager;
	int[] imageIds;

	
	/**
	 * Static, so every instance of this fragment shares one field, and each onStart overwrites it
	 * with a fresh task.
	 */
	public static ViewPagerTask task;
	 /**
	  * Root of the inflated layout, kept so the async task and localImageshow can look up the dots
	  * and pager after onCreateView has returned.
	  */
	 View view;
	 Handler taskHandler;
	/**
	 * Decoded from the cache files. If one file is missing, the FileNotFoundException skips every
	 * later decode, so those fields keep their earlier value, which is null the first time.
	 */
	Bitmap bitmap;
	Bitmap bitmap2;
	Bitmap bitmap3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_jiu_yi__ma, null);
		
		
		// The menu button at 147 opens the side menu through the static StartActivity.showLeft.
		ImageButton button = (ImageButton) view.findViewById(R.id.caidan);		
		LinearLayout mapLayout = (LinearLayout) view.findViewById(R.id.fujian);
	
		inviteLayout = (LinearLayout) view.findViewById(R.id.yaoqing);
		inviteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), shared.class));
			}
		});
		mapLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MapMainActivity.class));
			}
		});
		View kuaijiezuche=view.findViewById(com.garlato.ercandroidportal.R.id.main_kuaijiezuche);
		kuaijiezuche.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FavourableActivity.class));
			}
		});
		//拨打客服电话
		LinearLayout hotlineLayout = (LinearLayout) view.findViewById(R.id.kefu);
		hotlineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				 intent.setAction(Intent.ACTION_DIAL);  
				 intent.setData(Uri.parse("tel:4000000000"));  
				startActivity(intent);
			}
		});
		LinearLayout personLayout = (LinearLayout) view.findViewById(R.id.gotologin);
		personLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    
				// The "loginFlags" value must equal "1" to count as logged in. A missing key
				// yields "", which leads to the login screen.
				SharedPreferences mylogin = getActivity().getSharedPreferences("1",
						getActivity().MODE_PRIVATE);
				String loginFlag = mylogin.getString("loginFlags", "");
				if (loginFlag.equals("1")) {				
					startActivity(new Intent(getActivity(), personzhangu.class));
				} else {					
					startActivity(new Intent(getActivity(), loginActivity.class));
				}
			}
		});
		//长租
		 Travel = (LinearLayout) view.findViewById(R.id.car_travel);		
		Travel.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), LongRentActivity.class);
				// The title is written with commit, which is synchronous, so it is stored before
				// startActivity runs.
				SharedPreferences mFlag = getActivity().getSharedPreferences(
						"15", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor msFlagEdit = mFlag.edit();
				msFlagEdit.putString("titlename4", "长租");
				msFlagEdit.commit();		
				startActivity(intent);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartActivity.showLeft();
			}
		});
		//日租
		LinearLayout rizuLayout = (LinearLayout) view.findViewById(R.id.yuding);		
		rizuLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), yudingzuche.class);
				// The same pattern as the long-rent tile, with its own preference file name and
				// key.
				SharedPreferences mFlag = getActivity().getSharedPreferences(
						"12", getActivity().MODE_PRIVATE);

				SharedPreferences.Editor msFlagEdit = mFlag.edit();
				
				msFlagEdit.putString("titlename", "日租");
				msFlagEdit.commit();
								
				startActivity(intent);
			}
		});
		//接送机	
		LinearLayout jiesongjiLayout = (LinearLayout) view.findViewById(R.id.jiesong2);		
		jiesongjiLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), yudingzuche3.class);
				SharedPreferences mFlag = getActivity().getSharedPreferences(
						"14", getActivity().MODE_PRIVATE);

				SharedPreferences.Editor msFlagEdit = mFlag.edit();
				
				msFlagEdit.putString("titlename3", "接送机");
				msFlagEdit.commit();				
				startActivity(intent);
			}
		});
		//婚庆		
		LinearLayout hunqingLayout = (LinearLayout) view.findViewById(com.garlato.ercandroidportal.R.id.hunqing);		
		hunqingLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), yudingzuche2.class);
				SharedPreferences mFlag = getActivity().getSharedPreferences(
						"13", getActivity().MODE_PRIVATE);

				SharedPreferences.Editor msFlagEdit = mFlag.edit();
				
				msFlagEdit.putString("titlename2", "婚庆");
				msFlagEdit.commit();
				
				startActivity(intent);
			}
		});
		//已登录时按是否有车进入出租选择或车辆列表
		LinearLayout carLayout=(LinearLayout) view.findViewById(R.id.mylovecar);
		carLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences mylogin = getActivity()
						.getSharedPreferences("1",
								getActivity().MODE_PRIVATE);
				String loginFlag = mylogin.getString("loginFlags", "");
				if (loginFlag.equals("1")) {
					// A hascar value of 0 leads to xuanzechuzu, and any other value leads to the
					// car list.
					if (myapplication.hascar == 0) {
						startActivity(new Intent(getActivity(),
								xuanzechuzu.class));
					} else {
						startActivity(new Intent(getActivity(),
								PPCarListActivity.class));
					}

				} else {
					Intent intent = new Intent(getActivity(), loginActivity.class);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
				}

			}

		});
		
		// Either branch ends with an adapter bound to the pager. Online, onPreExecute binds the
		// local images first and onPostExecute binds the downloaded ones later.
		if(NetConnect.checkNetwork(getActivity())){
			new getimage().execute();		
		}else{
			localImageshow();
		}
		
		return view;

	}
	@Override
	public void onStart() {
		super.onStart();
		// A new Handler is made on each start, so the first page turn comes 5000 ms after the
		// fragment becomes visible.
		taskHandler = new Handler();
		task = new ViewPagerTask();		
		taskHandler.postDelayed(task, 5000);// 启动轮播任务

	}
	@Override
	public void onStop() {
		super.onStop();
		// taskHandler is assigned only in onStart, so this relies on onStart having run first.
		taskHandler.removeCallbacks(task);
	}
	/**
	 * getCount reads images at call time, so every path that replaces images also sets a new
	 * adapter to make the pager reload.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page's own ImageView as its key, so identity is enough
			// to match a key to its view.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is detached here so that a later instantiateItem for the same position can
			// add it to the container again.
			container.removeView((View) object);
		}
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}
	}
	/**
	 * onPreExecute runs on the UI thread before doInBackground and onPostExecute runs after it.
	 * The screen therefore shows cached images until the downloaded ones are ready.
	 */
	public class getimage extends AsyncTask<Void, Integer, Integer> {
		// The downloaded pages, built off the UI thread and shown by onPostExecute.
		ArrayList<ImageView> list;

		@Override
		protected Integer doInBackground(Void... params) {
             // The XML stream is parsed into ImageUrl entries, their image URLs are collected in
             // order and downloaded as bitmaps, and ImageViews are built in list. Every path
             // returns null, so onPostExecute relies on whether list was set, not on the result.
             getXML getXML = new getXML();	
			try {
				ArrayList<String> imageUrlList = new ArrayList<String>();
				ArrayList<String> imageClickUrlList = new ArrayList<String>();
				
				InputStream inputStream = null;
				String xml = "http://www.carrental.example/appimages/imageConfig.xml";

				// If fetching throws IOException, inputStream stays null and goes to the parser
				// anyway. Any parser exception leaves urllist null, which leads to the early
				// return at 354.
				try {
					inputStream = getXML.getXMLStream(xml);				
				} catch (IOException e) {
					e.printStackTrace();
				}
				List<ImageUrl> urllist = null;
				PullUrlService urlParser = new PullUrlService();
				try {
					urllist = urlParser.getUrlList(inputStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 if (urllist != null){
					for (int i = 0; i < urllist.size(); i++) {
						// Entries are copied in parser order, and that order becomes the page
						// order.
						imageUrlList.add(urllist.get(i).getUrl());
						imageClickUrlList.add(urllist.get(i).getClickUrl());

					}
					getImage image = new getImage();					
					ArrayList<Bitmap> imagelist = null;
					try {
						// Bitmaps are matched to URLs by index at 322, so this relies on getBitmap
						// returning them in the same order.
						imagelist = image.getBitmap(imageUrlList);
					} catch (IOException e) {
						System.out.println(e.getMessage());
						e.printStackTrace();
					}
					if(imagelist != null ){
					// One ImageView per downloaded image. onPostExecute then puts them in place of
					// the cached list and binds a new adapter to them.
					list = new ArrayList<ImageView>();
					// The loop is bounded by urllist.size but indexes imagelist. If fewer bitmaps
					// came back, get throws, the catch at 357 runs, and list keeps the views built
					// up to that point.
					for (int i = 0; i < urllist.size(); i++) {
						ImageView imageview = new ImageView(getActivity());
						imageview.setScaleType(ScaleType.FIT_XY);
						imageview.setImageBitmap(imagelist.get(i));
						list.add(imageview);
					
					}
					// Needs at least three entries. With fewer, the exception is caught below and
					// list keeps the views built so far.
					list.get(0).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					list.get(1).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					list.get(2).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					}
					else if(imagelist == null){
						// Returning with list still null makes onPostExecute keep the local
						// images.
						return null;
					}
				}else{
					return null;
				}}
				
				catch(Exception e){
					e.printStackTrace();
				}

		
			return null;
			
		}
	
		@Override
		protected void onPreExecute() {
			// These steps match localImageshow: decode the three cached files, wrap them in views
			// and bind the pager.
			String imagePath = "/sdcard/CarRental/cacheImage/";
			String fileName= "Image1.png"; 
			String fileName2= "Image2.png";
			String fileName3= "Image3.png";   
			try {
				FileInputStream fis = new FileInputStream(imagePath + fileName);
				bitmap=BitmapFactory.decodeStream(fis);
				FileInputStream fis2 = new FileInputStream(imagePath + fileName2);
				bitmap2=BitmapFactory.decodeStream(fis2);
				FileInputStream fis3 = new FileInputStream(imagePath + fileName3);
				bitmap3=BitmapFactory.decodeStream(fis3);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

		
			
			// A null bitmap gives an ImageView with no image, so a missing cache file shows as a
			// blank page, not an error.
			images = new ArrayList<ImageView>();
			ImageView imageview = new ImageView(getActivity());	
			ImageView imageview2 = new ImageView(getActivity());	
			ImageView imageview3 = new ImageView(getActivity());	
			imageview.setScaleType(ScaleType.FIT_XY);
			imageview.setImageBitmap(bitmap);
			images.add(imageview);
			imageview2.setScaleType(ScaleType.FIT_XY);
			imageview2.setImageBitmap(bitmap2);
			images.add(imageview2);
			imageview3.setScaleType(ScaleType.FIT_XY);
			imageview3.setImageBitmap(bitmap3);
			images.add(imageview3); 
			dots = new ArrayList<View>();
			dots.add(view.findViewById(R.id.dot_0));
			dots.add(view.findViewById(R.id.dot_1));
			dots.add(view.findViewById(R.id.dot_2));
			mViewPager = (ViewPager) view
					.findViewById(R.id.vp);
			// Selecting page 2 after page 0 resets dot 0 to normal, sets dot 2 to focused and
			// stores 2 in oldPosition for the next switch.
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					dots.get(oldPosition)
							.setBackgroundResource(R.drawable.dot_normal);										
					dots.get(position)
							.setBackgroundResource(R.drawable.dot_focused);
					oldPosition = position;
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			mViewPager.setAdapter(new ViewPagerAdapter());
		}
		
		
		@Override
		protected void onPostExecute(Integer result) {

			// When the download produced nothing, images still holds the three views from
			// onPreExecute, and the code below binds them again.
			if (list != null) {
				images = list;
			}
			// The dots are looked up again, but these are the same three views onPreExecute found.
			dots = new ArrayList<View>();
			dots.add(view.findViewById(R.id.dot_0));
			dots.add(view.findViewById(R.id.dot_1));
			dots.add(view.findViewById(R.id.dot_2));
			mViewPager = (ViewPager) view
					.findViewById(R.id.vp);
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					dots.get(oldPosition)
							.setBackgroundResource(R.drawable.dot_normal);										
					// Only the first three pages have a dot.
					if (position < dots.size()) {
						dots.get(position)
								.setBackgroundResource(R.drawable.dot_focused);
						oldPosition = position;
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			// A new adapter makes the pager call getCount again and pick up the replaced images
			// list.
			mViewPager.setAdapter(new ViewPagerAdapter());
		}
		 
	}
	
	/**
	 * Runs on taskHandler and posts itself again on each run, so it repeats every 5000 ms until
	 * onStop removes it.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Wraps to the first page after the last one. With 3 images, 2 becomes (2 + 1) % 3 =
			// 0. With no images there is no page to turn to.
			if (images.size() > 0) {
				currentItem = (currentItem + 1) % images.size();
			}
			// The page is turned through a message, not directly. handleMessage takes no data from
			// the message and reads currentItem.
			handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			taskHandler.postDelayed(this, 5000);
		}
	}
	/**
	 * Created when the fragment is constructed and bound to that thread's looper. mViewPager must
	 * already be set, which one of the display paths does before the first timer tick.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(currentItem); // 切换当前显示的图片
		};
	};
	
	/**
	 * The offline path is chosen in onCreateView when NetConnect reports no network. It decodes
	 * the three cached PNGs, builds one full-size page per file, finds the dots and binds a new
	 * adapter.
	 */
	public void localImageshow (){
		String imagePath = "/sdcard/CarRental/cacheImage/";
		String fileName= "Image1.png"; 
		String fileName2= "Image2.png";
		String fileName3= "Image3.png";   
		try {
			FileInputStream fis = new FileInputStream(imagePath + fileName);
			bitmap=BitmapFactory.decodeStream(fis);
			FileInputStream fis2 = new FileInputStream(imagePath + fileName2);
			bitmap2=BitmapFactory.decodeStream(fis2);
			FileInputStream fis3 = new FileInputStream(imagePath + fileName3);
			bitmap3=BitmapFactory.decodeStream(fis3);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

	
		
		// Exactly three pages are always created, matching the three dots, even when some bitmaps
		// are null.
		images = new ArrayList<ImageView>();
		ImageView imageview = new ImageView(getActivity());	
		ImageView imageview2 = new ImageView(getActivity());	
		ImageView imageview3 = new ImageView(getActivity());	
		imageview.setScaleType(ScaleType.FIT_XY);
		imageview.setImageBitmap(bitmap);
		images.add(imageview);
		imageview2.setScaleType(ScaleType.FIT_XY);
		imageview2.setImageBitmap(bitmap2);
		images.add(imageview2);
		imageview3.setScaleType(ScaleType.FIT_XY);
		imageview3.setImageBitmap(bitmap3);
		images.add(imageview3); 

	// The dot views come from the layout inflated in onCreateView, so this method must run after
	// view is set.
	dots = new ArrayList<View>();
	dots.add(view.findViewById(R.id.dot_0));
	dots.add(view.findViewById(R.id.dot_1));
	dots.add(view.findViewById(R.id.dot_2));
	mViewPager = (ViewPager) view
			.findViewById(R.id.vp);
	// Positions here run from 0 to 2, which is within the three dots, so the listener can index
	// dots directly.
	mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			dots.get(oldPosition)
					.setBackgroundResource(R.drawable.dot_normal);										
			dots.get(position)
					.setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	});

	// Binding the adapter here makes the cached images appear at once, and the timer started in
	// onStart then cycles through them.
	mViewPager.setAdapter(new ViewPagerAdapter());
	}
	
	
}
