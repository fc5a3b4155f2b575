/*
 * Binds a list of maps to rows that each hold one image and one line of text. Each map may carry a
 * Bitmap under "img", a text under "text" and a validity flag under "valid". Rows are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.altaro.favourable;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

import java.util.HashMap;
import java.util.List;

public class Myadapter extends BaseAdapter  {
	private Context context;
	private List<HashMap<String,Object>> list;
	public Myadapter(Context context,List<HashMap<String,Object>> list){
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as
	 * FavourableActivity does.
	 */
	public void setlist(List<HashMap<String,Object>> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The list must not be null, because size is called on it directly.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its two views are cached in the tag, so recycled rows skip
		// findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.favourable_list_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.favourable_list_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.favourable_list_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(list.get(position) != null){
			if(list.get(position).get("img")!=null){
				holder.iv.setImageBitmap((Bitmap) list.get(position).get("img"));
			}
			
			// Both a missing text and the literal string "null" clear the row's text.
			if(list.get(position).get("text") != null && !list.get(position).get("text").equals("null")){
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv.setText(list.get(position).get("text").toString());
			}else{
				holder.tv.setText("");		
			}
		// When "valid" equals "false", an expiry notice is appended after the text. For example,
		// text "Sale" gives "Sale活动失效".
		if(list.get(position).get("valid")!= null){
			if(list.get(position).get("valid").equals("false")){
				holder.tv.append("活动失效");
			}
		}
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		ImageView iv;
		TextView tv;
	}

}
