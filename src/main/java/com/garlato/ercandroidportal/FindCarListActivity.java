/*
 * Lists car models for the place passed in the intent by building one SQL query from three filter
 * arrays indexed by flags (price, ERC or person, brand) and running it through FindCarListTask.
 * The place, and the brand when one is chosen, go to the task as query parameters. Results come
 * back through doCallBack and are appended to carinfolist, which backs the adapter. Changing a
 * filter clears the list and resets count to 0. Scrolling to the bottom re-queries with a larger
 * row limit. The isclick and isload flags keep queries from overlapping or running past the end.
 * The activity adds itself to CarInfoDetailAct.acts in onCreate and removes itself in onDestroy.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garteTix.FindLocationActivity;
import com.altaro.BaseAct;
import com.altaro.dialog.FindByBrandDialog;
import com.altaro.dialog.FindByMoneyDialog;
import com.altaro.task.FindCarListTask;
import com.util.NetConnect;
import com.util.myImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindCarListActivity extends BaseAct implements View.OnClickListener, FindCarListTask.CallBack, AdapterView.OnItemClickListener,AbsListView.OnScrollListener, FindByMoneyDialog.MoneyDialogCallBack, FindByBrandDialog.BrandDialogCallBack{
	//找车界面;
	private TextView erc,person;//互联网 or 个人
	
	private View back,choosebg ,gotomap;
	private TextView btn_price,btn_evaluate,btn_brand;
	private ListView listview;
	/**
	 * Rows shown by the list, one map per model, keyed as in the adapter's from array; it is
	 * appended to by doCallBack and cleared on every filter change.
	 */
	private List<Map<String, Object>> carinfolist = new ArrayList<Map<String,Object>>();
	private ImageView ep_bg;//选项背景;
	private SimpleAdapter adapter;
	/**
	 * place stays "" and from stays null when the intent carries no value or an empty one.
	 */
	private String place = "",from;//place 为上一个界面传递过来的;
	/**
	 * Row limit base: each query asks for top count+10 rows, so it is 0 for a first page of 10 and
	 * grows by what the callback reports.
	 */
	private int count = 0;//数据库中已经查询了多少条数据;
	private int priceflag=0;//价格筛选标识;
	private int brandflag=0;//品牌车型分类标识;
	/**
	 * Index into ercOrPer: 0 excludes car numbers whose first five characters are 'erc9e', 1 keeps
	 * only those.
	 */
	private int ercOrPerFlag=0;//erc or person 标识;
	
	/**
	 * Indexed by priceflag; index 0 spans 0–20000 and is the default from the intent, so any price
	 * flag must stay within 0–4.
	 */
	private String[] priceSql={" AND a.dleaseprice BETWEEN 0 and 20000 ", " AND a.dleaseprice BETWEEN 0 and 300 ",
			" AND a.dleaseprice BETWEEN 300 and 500 ", " AND a.dleaseprice BETWEEN 500 and 1000 " ," AND a.dleaseprice BETWEEN 1000 and 20000 "} ;
	//随着价格筛选标识的不同, 选用不同的priceSql;
	
	private String[] ercOrPer={" and left(a.CarNumber,5)!='erc9e' "," and left(a.CarNumber,5)='erc9e' "};
	
	private String brand;
	/**
	 * Indexed by brandflag; index 1 adds a second ? placeholder, which is why gotofindcarlist
	 * passes brand as an extra parameter only in that case.
	 */
	private String[] brandSql={"  "," where Model=?  " };//品牌车型sql
	
	/**
	 * Starts true so that scrolling cannot start a page load before the first result has arrived.
	 */
	private boolean isload=true;//为true时滚动到底部不再加载;
	/**
	 * Set before a query is sent and cleared in doCallBack, or in gotofindcarlist when there is no
	 * network, so that only one query runs at a time.
	 */
	private boolean isclick=false;//是否正在查询;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CarInfoDetailAct.acts.add(this);//保存Act
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findcarlist);
		initview();
		initGetIntent();
		if(NetConnect.checkNetwork(this)){
			// The first query uses count 0, so it fetches the top 10 models for the place with the
			// price flag from the intent and no brand filter.
			new FindCarListTask(this,this,count).execute(
					"select top "+(count+10)+
					" b.Model,b.ID,min(a.DLeasePrice) as dprice,max(a.DLeasePrice) as hprice,count(b.Model) as countModel from ERCCarInfo a,ERCCarModel b,"
					+"SYAreaInfo c,ERCBasicInfo d where  a.CarModel=b.ID  and LEFT(a.CarNumber,9)=d.ERCCode and (c.AreaCode=d.WorkItemAreaCode or a.AreaCode=c.PathCode)"
					+"  and  a.Status<>3" +
					" AND a.IsDelete=0 AND a.IsPubilsh=1 AND  PublishStartTime<getdate() AND PublishEndTime>getdate()"
					+priceSql[priceflag]+/*erc or 个人*/ ercOrPer[this.ercOrPerFlag]+
					"  and c.AreaName=?  and b.ParentID in (SELECT ID from ERCCarModel "+brandSql[brandflag]+"  )  GROUP BY b.Model,b.ID ORDER BY b.ID " 
					,place);
		}else{
			Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 从上一个界面获得传递过来的数据;
	 */
	private void initGetIntent() {
		// Only a non-empty place or from overwrites the field defaults.
		if(this.getIntent().getStringExtra("place")!=null){
			if(!this.getIntent().getStringExtra("place").equals("")){
				this.place=this.getIntent().getStringExtra("place");
			}
		}
		if(this.getIntent().getStringExtra("from")!=null){
			if(!this.getIntent().getStringExtra("from").equals("")){
				this.from=this.getIntent().getStringExtra("from");
			}
		}
		this.priceflag=this.getIntent().getIntExtra("price", 0);
	}

	private void initview() {
		back=findViewById(R.id.findcarlist_back);
		listview=(ListView)findViewById(R.id.findcarlist_listview);
		btn_price=(TextView)findViewById(R.id.findcarlist_price_btn);//价格btn
		btn_evaluate=(TextView)findViewById(R.id.findcarlist_evaluate_btn);//交易评价btn
		btn_brand=(TextView)findViewById(R.id.findcarlist_brand_btn);//品牌车型btn
		choosebg=findViewById(R.id.findcarlist_choosebg);
		erc=(TextView)findViewById(R.id.find_car_choice0);
		person=(TextView)findViewById(R.id.find_car_choice1);
		ep_bg=(ImageView)findViewById(R.id.find_car_choice_bg);
		
		gotomap=findViewById(R.id.gotomap);
		gotomap.setOnClickListener(this);
		
		back.setOnClickListener(this);
		btn_price.setOnClickListener(this);
		btn_evaluate.setOnClickListener(this);
		btn_brand.setOnClickListener(this);
		erc.setOnClickListener(this);
		person.setOnClickListener(this);
		// The five keys map to the five view ids in order, so each row map must carry model,
		// number, dprice, hprice and img.
		adapter=new myImageAdapter(this, this.carinfolist, R.layout.findcarlist_item,
				new String[]{"model","number","dprice","hprice","img"},
				new int[]{R.id.findcarlist_item_brand,R.id.findcarlist_item_number,
				R.id.findcarlist_item_dprice,R.id.findcarlist_item_hprice,R.id.findcarlist_item_logo});//构造adapter
		listview.setAdapter(adapter);//listview setAdapter
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.findcarlist_back://返回
			CarInfoDetailAct.finishOne(this);
			break;
		case R.id.find_car_choice0://erc
			// Switching between ERC and person is refused while a query is running; otherwise it
			// clears the list and re-queries from count 0.
			if(!this.isclick){
				this.isclick=true;
				this.count=0;
				this.carinfolist.clear();
				this.adapter.notifyDataSetChanged();
				this.listview.invalidate();
				erc.setTextColor(Color.parseColor("#ffffff"));
				person.setTextColor(Color.parseColor("#000000"));
				ep_bg.setImageResource(R.drawable.bg2);
				ercOrPerFlag=0;//传递erc下筛选标识
				gotofindcarlist();
			}else{
				Toast.makeText(this, "数据加载中，请加载完毕后再试", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.find_car_choice1://person
			if(!this.isclick){
				this.isclick=true;
				this.count=0;
				this.carinfolist.clear();
				this.adapter.notifyDataSetChanged();
				this.listview.invalidate();
				person.setTextColor(Color.parseColor("#ffffff"));
				erc.setTextColor(Color.parseColor("#000000"));
				ep_bg.setImageResource(R.drawable.bg1);
				ercOrPerFlag=1;//传递person下筛选标识
				gotofindcarlist();
			}else{
				Toast.makeText(this, "数据加载中，请加载完毕后再试", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// Opens the map screen with an extra whose key depends on whether from equals the
		// daily-rent value, then finishes this screen.
		case R.id.gotomap://跳转到地图界面
			Intent i=new Intent(this, FindLocationActivity.class);
			if("日租".equals(from)){
				i.putExtra("日租", "自取");
			}else{
				i.putExtra("长租", "自取");
			}
			
			startActivity(i);
			CarInfoDetailAct.finishOne(this);
			break;
		case R.id.findcarlist_price_btn://价格btn
			choosebg.setBackgroundResource(R.drawable.d1);
			btn_price.setTextColor(Color.parseColor("#000000"));
			btn_evaluate.setTextColor(Color.parseColor("#ffffff"));
			btn_brand.setTextColor(Color.parseColor("#ffffff"));
			FindByMoneyDialog fbmd=new FindByMoneyDialog(this, R.style.dialog, this);			
			fbmd.getWindow().setAttributes(new WindowManager.LayoutParams());
			fbmd.setCanceledOnTouchOutside(true);
			fbmd.setOwnerActivity(this);
			fbmd.show();			
			break;
		// Only moves the highlight; no query or dialog follows.
		case R.id.findcarlist_evaluate_btn://交易评价
			choosebg.setBackgroundResource(R.drawable.d2);
			btn_price.setTextColor(Color.parseColor("#ffffff"));
			btn_evaluate.setTextColor(Color.parseColor("#000000"));
			btn_brand.setTextColor(Color.parseColor("#ffffff"));
			break;
		case R.id.findcarlist_brand_btn://品牌车型
			choosebg.setBackgroundResource(R.drawable.d3);
			btn_price.setTextColor(Color.parseColor("#ffffff"));
			btn_evaluate.setTextColor(Color.parseColor("#ffffff"));
			btn_brand.setTextColor(Color.parseColor("#000000"));
			
			FindByBrandDialog fbbd=new FindByBrandDialog(this, R.style.dialog, this);			
			fbbd.getWindow().setAttributes(new WindowManager.LayoutParams());
			fbbd.setCanceledOnTouchOutside(true);
			fbbd.setOwnerActivity(this);
			fbbd.show();			
			break;
		}
		
	}

	//实现fundcarlisttask的回调接口的方法;
	@Override
	public void doCallBack(List<Map<String, Object>> list, int count) {
		this.carinfolist.addAll(list);
		adapter.notifyDataSetChanged();
		listview.invalidate();
		// The callback's count is compared with count+10. Example: count 0 and 10 reported means
		// more may exist, so count becomes 10 and the next scroll asks for the top 20. If 17 is
		// then reported, 17 < 20, so the end toast shows and isload stays true.
		if(count<this.count+10){//如果数据到底了;
			Toast.makeText(this, "已经到底啦", Toast.LENGTH_SHORT).show();
			isload=true;
		}else{
			this.count=count;
			isload=false;
		}
		this.isclick=false;//数据加载完毕;
	}

	/**
	 * 跳转到具体的车型的车的具体信息;
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i=new Intent(this, SingleModelCarListActivity.class);
		i.putExtra("place", this.place);
		// The model name read from the row map is what the next screen uses to list single cars.
		i.putExtra("model", (String)((Map<String, Object>)parent.getItemAtPosition(position)).get("model"));
		i.putExtra("eop", this.ercOrPerFlag);//把erc或个人标识传递给下一个界面
		i.putExtra("from", this.from);
		startActivity(i);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * 重写onBackPressed();
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CarInfoDetailAct.finishOne(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CarInfoDetailAct.acts.remove(this);
	}

	/**
	 * Builds the same query as onCreate from the current flags. The placeholders appear as
	 * AreaName first and Model second, which matches the parameter order place, brand.
	 */
	private void gotofindcarlist(){
		if(NetConnect.checkNetwork(this)){
			String sql= "select top "+(count+10)+
					" b.Model,b.ID,min(a.DLeasePrice) as dprice,max(a.DLeasePrice) as hprice,count(b.Model) as countModel from ERCCarInfo a,ERCCarModel b,"
					+"SYAreaInfo c,ERCBasicInfo d where  a.CarModel=b.ID  and LEFT(a.CarNumber,9)=d.ERCCode and (c.AreaCode=d.WorkItemAreaCode or a.AreaCode=c.PathCode)"
					+"  and  a.Status<>3 AND a.IsDelete=0 AND a.IsPubilsh=1 AND  PublishStartTime<getdate() AND PublishEndTime>getdate()"
					+priceSql[priceflag]+/*erc or 个人*/ ercOrPer[this.ercOrPerFlag]+
					"  and c.AreaName=?  and b.ParentID in (SELECT ID from ERCCarModel "+brandSql[brandflag]+"  )  GROUP BY b.Model,b.ID ORDER BY b.ID ";
			if(brandflag==0){//品牌车型标识为0时;
				new FindCarListTask(this,this,count).execute(sql,place);//作为task的参数直接传递即可;
			}else{
				new FindCarListTask(this,this,count).execute(sql,place,brand);//品牌名作为额外参数传递给task;
			}
		}else{
			// Clearing the flag here lets later taps or scrolls try again; unlike onCreate, no
			// toast is shown.
			this.isclick=false;//未联网，查询未发出
		}
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible, more data may exist and no query is running; both
		// flags are set first so that repeated scroll events send only one query.
		if(firstVisibleItem+visibleItemCount==totalItemCount&&!this.isload&&!this.isclick){
				this.isload=true;
				this.isclick=true;
					gotofindcarlist();
				}
				
	}

	
	/**
	 * 实现FindByMoneyDialog回调接口;
	 */
	@Override
	public void doMoneyDialogCallBack(int flag) {
		// The filter and the list are reset even while a query runs; in that case only the toast
		// shows and no new query is sent for the new filter.
		this.priceflag=flag;
		this.count=0;
		this.carinfolist.clear();
		this.adapter.notifyDataSetChanged();
		this.listview.invalidate();
		if(!this.isclick){
			this.isclick=true;
			gotofindcarlist();//发出查询请求
		}else{
			Toast.makeText(this, "数据加载中，请加载完毕后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 实现FindByBrandDialog的回调接口;
	 */
	@Override
	public void doSomeForBrand(int flag, String brand) {
		// A flag of 1 selects brandSql[1], so brand must be non-null then, or the second
		// placeholder gets no value.
		this.brandflag=flag;//0代表全部品牌, ==1代表单一品牌;
		this.brand=brand;//单一品牌名;
		
		this.count=0;
		this.carinfolist.clear();
		this.adapter.notifyDataSetChanged();
		this.listview.invalidate();
		if(!this.isclick){
			this.isclick=true;
			gotofindcarlist();//发出查询请求
		}else{
			Toast.makeText(this, "数据加载中，请加载完毕后再试", Toast.LENGTH_SHORT).show();
		}
	}
 }
