/*
 * Activity that shows a list of car rows and lets the user switch between enterprise and person
 * modes and pick one of three filter tabs. onCreate builds an empty row list, binds it to the list
 * view through myImageAdapter, and hands the same list, adapter and view to FindCarActivity2's
 * static fields. Clicks go through the single onClick switch, which recolours the tabs and, for
 * the price and brand tabs, opens a dialog owned by this activity. onDestroy clears
 * FindCarActivity2's shared references only while they still point at this screen's adapter.
 */
package search_car;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;
import com.util.myImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Car list screen on the layout goto_find_car_list.
 */
public class FindCarActivity extends Activity implements OnClickListener{
	
	/**
	 * These three are static, so each onCreate replaces them; a reference kept from an earlier
	 * instance still points at the old list and adapter. onDestroy lets go of the list view and
	 * adapter, so they keep no closed screen.
	 */
	public static ListView								carlistView	= null;
	public static ArrayList<HashMap<String,Object>>		arra		= null;
	public static myImageAdapter						adapter		= null;

	private View 										back		= null;
	private TextView									enterprise	= null;
	private TextView 									person		= null;
	/**
	 * False while the enterprise choice is highlighted, which is the starting state.
	 */
	private boolean										isPerson	= false;
	private ImageView									bannerBg	= null;
	
	private TextView									button1		= null;
	private TextView									button2		= null;
	private TextView									button3		= null;
	/**
	 * Selected filter tab, 1, 2 or 3, written by onClick; starts at 1 to match the first tab.
	 */
	private int											type		= 1;
	
	private HashMap<String,Object>						map			= null;
	private LinearLayout								buttonBg	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.goto_find_car_list);
		
		// A fresh, empty list is made on each create; the adapter holds this same instance, so
		// rows added to it later show up once the adapter is notified.
		arra	= new ArrayList<HashMap<String,Object>>();
		map		= new HashMap<String, Object>();
		
		back		= (View)findViewById(R.id.find_car_choice_back);
		enterprise	= (TextView)findViewById(R.id.find_car_choice0);
		person		= (TextView)findViewById(R.id.find_car_choice1);
		bannerBg	= (ImageView)findViewById(R.id.find_car_choice_bg);
		button1		= (TextView)findViewById(R.id.goto_find_car_list_button_1);
		button2		= (TextView)findViewById(R.id.goto_find_car_list_button_2);
		button3		= (TextView)findViewById(R.id.goto_find_car_list_button_3);
		buttonBg	= (LinearLayout)findViewById(R.id.goto_find_car_list_button_bg);
		
		back.setOnClickListener(this);
		enterprise.setOnClickListener(this);
		person.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		
		carlistView = (ListView) findViewById(R.id.carlist);
		// The key array and the view id array line up by index, so each row map's "brand" value
		// pairs with carLicense and "bitmap" with carphoto.
		adapter = new myImageAdapter(this, arra, 
				R.layout.find_car_select, 
				new String[]{"brand", "OrderPrice", "DisplaceMent", "IsAutoGear", "bitmap"}, 
				new int[]{R.id.carLicense, R.id.carcash, R.id.carDisplacement, R.id.Gear, R.id.carphoto});
		carlistView.setAdapter(adapter);
		// The price and brand dialogs fill FindCarActivity2's list: here it is this screen's.
		FindCarActivity2.arra = arra;
		FindCarActivity2.adapter = adapter;
		FindCarActivity2.carlistView = carlistView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check protects a newer screen: if screen A and then screen B were created,
		// B's adapter sits in FindCarActivity2, so destroying A leaves B's references alone.
		if (FindCarActivity2.adapter == adapter) {
			FindCarActivity2.carlistView = null;
			FindCarActivity2.adapter = null;
		}
		carlistView = null;
		adapter = null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.find_car_choice0 :
			// Colours and banner change only when the mode actually flips, so tapping the already
			// active choice does nothing.
			if(isPerson){
				enterprise.setTextColor(Color.parseColor("#ffffff"));
				person.setTextColor(Color.parseColor("#000000"));
				bannerBg.setImageResource(R.drawable.bg2);
				isPerson = false;
			}
			break;
		case R.id.find_car_choice1 :
			if(!isPerson){
				enterprise.setTextColor(Color.parseColor("#000000"));
				person.setTextColor(Color.parseColor("#ffffff"));
				bannerBg.setImageResource(R.drawable.bg1);
				isPerson = true;
			}
			break;
			
		case R.id.find_car_choice_back :
			// Closing the screen leads to onDestroy, which releases the shared references.
			finish();
			break;
			
		// The chosen tab gets black text and the others white, with a matching background image,
		// before the price dialog opens.
		case R.id.goto_find_car_list_button_1 :
			button1.setTextColor(Color.parseColor("#000000"));
			 button2.setTextColor(Color.parseColor("#ffffff"));
			button3.setTextColor(Color.parseColor("#ffffff"));
			
			type = 1;
			buttonBg.setBackgroundResource(R.drawable.d1);
			
			FindByMoneyDialog fbmd = new FindByMoneyDialog(this,
					 R.style.dialog);
			Window window = fbmd.getWindow();
			// A default-constructed set of layout parameters replaces the dialog window's
			// attributes before it is shown.
			WindowManager.LayoutParams p = new WindowManager.LayoutParams();
			 window.setAttributes(p);
			 fbmd.setCanceledOnTouchOutside(true);
			 // Setting the owner lets the dialog reach this activity through getOwnerActivity.
			 fbmd.setOwnerActivity(this);
			 fbmd.show();
			
			break;
			
		// The second tab only updates the highlight and type; it opens no dialog.
		case R.id.goto_find_car_list_button_2 :
			 button1.setTextColor(Color.parseColor("#ffffff"));
			 button2.setTextColor(Color.parseColor("#000000"));
			 button3.setTextColor(Color.parseColor("#ffffff"));
			
			type = 2;
			buttonBg.setBackgroundResource(R.drawable.d2);
			break;
			
		case R.id.goto_find_car_list_button_3 :
			 button1.setTextColor(Color.parseColor("#ffffff"));
			 button2.setTextColor(Color.parseColor("#ffffff"));
			 button3.setTextColor(Color.parseColor("#000000"));
			
			type = 3;
			buttonBg.setBackgroundResource(R.drawable.d3);
			// The same dialog setup as tab 1, here for the brand dialog.
			FindByBrandDialog fbbd = new FindByBrandDialog(this,
					 R.style.dialog);
			Window window1 = fbbd.getWindow();
			WindowManager.LayoutParams p1 = new WindowManager.LayoutParams();
			 window1.setAttributes(p1);
			 fbbd.setCanceledOnTouchOutside(true);
			 fbbd.setOwnerActivity(this);
			 fbbd.show();
			break;
		}
	}
	
}
