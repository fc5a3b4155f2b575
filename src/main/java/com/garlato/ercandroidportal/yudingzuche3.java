/*
 * An Android booking screen for an airport car: onCreate wires the views, fills city and title
 * from shared preferences, and starts getprice to load four car-class prices in the background.
 * Static fields such as travalcity, nametelephone, airportname and airportcode are shared with the
 * screens this one launches, and onStart copies them back into the views each time the screen
 * becomes visible. Choosing a car class sets select and shows its price; submit validates the
 * fields and runs uploadorder, which hands a JDBC connection to submitOrder. submitOrder finds or
 * creates the member by mobile number, inserts the rental request and its shuttle row, and calls a
 * points procedure, after which the payment screen opens with a 20% deposit.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garteTix.FindLocationActivity;
import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.util.GetRandomString;
import com.util.MD5;
import com.util.MsgApplication;
import com.util.NetConnect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class yudingzuche3 extends BaseAct
{
	
	protected String place;
	protected String airaddress;
	protected String telephone;
	EditText airplace;
	public String[] firstOptions;
	public String[] secondOptions;
	public String[] thirdOptions;
	TextView yv2;
	public String[] fourthOptions;
    protected String ifbesiji;
	/**
	 * Written as ASIType in the shuttle row: the left option sets 0 before opening the airport
	 * chooser, and the right option sets 1 before opening the location finder.
	 */
	private int airflag=1;
	View v;
    /**
     * Holds the "name phone" text for personView; static so a value set while another screen is on
     * top is picked up by onStart.
     */
    public static String nametelephone="";
    public static String statictime="";
    protected String namev;
 	protected String beisiji;
 	protected String hangbanhao;
	String price;
	public String price1;
	public String price2;
	public String price3;
	public String price4;
	protected int selection;
	public myprogressbar myprogress;
	ImageView leftCheck,rightCheck;
	/**
	 * These statics outlive the screen, so the back image and onBackPressed reset airportname and
	 * airportcode to "" and "0" before finishing.
	 */
	public static String travalplace="旅游地点";
	public static String travalcity="福州";
	public static String airportname="";
	public static String airportcode = "0";
	TextView titleView=null;
	TextView cityView=null;
	TextView personView=null;
	/**
	 * 0 means no car class is chosen and submit refuses it; 2, 3 and 4 come from the comfort,
	 * business and luxury listeners and become the last digit of CarNumber, e.g. 3 gives
	 * "ERCFZ0362003".
	 */
	int select=0;
	EditText hanban;
    /**
     * 0 makes submit take defaultjiechetime as jiecheshijian; any other value takes timenew.
     */
    int flags=0;
    protected String jiechetime;
    String defaultjiechetime;
    String jiecheshijian;
    String timenew;
    ImageView economyCheck,comfortCheck,businessCheck,luxuryCheck;
    LinearLayout leftOption,rightOption;
	/**
	 * onStart runs after onCreate, so it replaces the city taken from preferences with travalcity
	 * and the person text from intent extras with nametelephone.
	 */
	protected void onStart()
	{
		cityView.setText(travalcity);
		personView.setText(nametelephone);
		airplace.setText(airportname);
		super.onStart();
	}
	LinearLayout  economyOption,comfortOption,businessOption,luxuryOption;
    MsgApplication msg=null;
    List<HashMap<String, Object>> list=null;
    HashMap<String, Object> map1=null;
    SimpleAdapter adapter1 =null;
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// requestWindowFeature has to run before setContentView, or the window rejects it.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	myapplication.getInstance().addActivity(this);
    	setContentView(R.layout.zucheyuding3); 	
    	// The price load starts before the views are found; this is fine because getprice only
    	// writes the price fields and touches no view.
    	if(NetConnect.checkNetwork(this))
    	{
    		new getprice().execute();
    	}
    	else
    	{
    		Toast.makeText(this, "亲，网络好像出了问题！", Toast.LENGTH_LONG).show();
    	}
    	Intent intenttrans=getIntent();
    	titleView=(TextView)findViewById(R.id.title);
    	cityView=(TextView)findViewById(R.id.place);

    	personView=(TextView)findViewById(R.id.person);
    	personView.setText(nametelephone);
    	hanban=(EditText)findViewById(R.id.hangbanhao);
    	airplace=(EditText)findViewById(R.id.airplace);

    	leftCheck=(ImageView)findViewById(R.id.duihao1);
    	rightCheck=(ImageView)findViewById(R.id.duihao2);
    	leftOption=(LinearLayout)findViewById(R.id.selectleft);
    	// Marks the left option as checked and opens the airport chooser for the city currently
    	// shown.
    	leftOption.setOnClickListener(new OnClickListener() 
    	{			
			public void onClick(View arg0) 
			{
				leftCheck.setImageResource(R.drawable.qule);
				rightCheck.setImageResource(R.drawable.weiqu);
				airflag=0;
				Intent i=new Intent(yudingzuche3.this,AirportChooseActivity.class);
				i.putExtra("place",cityView.getText().toString());
				startActivity(i);
				
			}
		});
    	rightOption=(LinearLayout)findViewById(R.id.selectright);
    	// Marks the right option as checked and waits for an address under request code 101, which
    	// onActivityResult reads into airplace.
    	rightOption.setOnClickListener(new OnClickListener() 
    	{		
			public void onClick(View arg0) 
			{
				rightCheck.setImageResource(R.drawable.qule);
				leftCheck.setImageResource(R.drawable.weiqu);
				airflag=1;
				Intent i=new Intent(yudingzuche3.this,FindLocationActivity.class);
				i.putExtra("日租", "送来");
				startActivityForResult(i, 101);
			}
		});
    	economyOption=(LinearLayout)findViewById(R.id.jingji2);
    	comfortOption=(LinearLayout)findViewById(R.id.shushi2);
    	businessOption=(LinearLayout)findViewById(R.id.shangwu2);
    	luxuryOption=(LinearLayout)findViewById(R.id.haohua2);
    	economyCheck=(ImageView)findViewById(R.id.ca1);
    	comfortCheck=(ImageView)findViewById(R.id.ca2);
    	businessCheck=(ImageView)findViewById(R.id.ca3);
    	luxuryCheck=(ImageView)findViewById(R.id.ca4);   
        // A saved city name loses its last character, e.g. "福州市" becomes "福州"; with no saved name
        // the city defaults to "福州".
        String cityx=getSharedPreferences("11",MODE_PRIVATE).getString("cityname", "");
        if(cityx.equals(""))
        {
        	cityView.setText("福州");
        }
        else
        {
        	cityView.setText(cityx.substring(0, cityx.length()-1));
        }
    	titleView.setText(getSharedPreferences("14",MODE_PRIVATE).getString("titlename3", ""));
    	tvprice=(TextView)findViewById(R.id.carmayprice);
    	// If price2 has not loaded yet, tvprice keeps whatever price it already showed; the
    	// business and luxury listeners follow the same rule.
    	comfortOption.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) 
			{
				economyCheck.setImageResource(R.drawable.weiqu);
    	    	comfortCheck.setImageResource(R.drawable.qule);
    	    	businessCheck.setImageResource(R.drawable.weiqu);
    	    	luxuryCheck.setImageResource(R.drawable.weiqu);
    	    	select=2;
    	    	if(price2!=null&&!price2.equals(""))
    	    	{
    	    		tvprice.setText(price2);
    	    	}

			}
		});
    	TextView submitView=(TextView)findViewById(R.id.list6);
    	submitView.setOnClickListener(new OnClickListener() 
    	{	
			public void onClick(View arg0) 
			{
			    if(flags==0)
			    {
			    jiecheshijian=defaultjiechetime;
			    }
			    else
			    {
			    	jiecheshijian=timenew;
			    }
				// An empty price, person, flight number or address, or a select still at 0, stops
				// the submission with a toast.
				if(tvprice.getText().toString().equals("")||personView.getText().toString().equals("")||hanban.getText().toString().equals("")||airplace.getText().toString().equals("")||select==0)
				{
					Toast.makeText(yudingzuche3.this, "亲，请将信息填写完整哦！", Toast.LENGTH_LONG).show();
				    	
				}
				else
				{
					place=cityView.getText().toString();
				    String person=personView.getText().toString();
				    // The person text must contain a space; e.g. "abc 123" gives namev "abc" and
				    // telephone "123". Without a space, indexOf returns -1 and substring throws.
				    namev=person.substring(0,person.indexOf(" "));
				    telephone=person.substring(person.indexOf(" ")+1, person.length());
				    hangbanhao=hanban.getText().toString();
				    airaddress=airplace.getText().toString();
				    price=tvprice.getText().toString();
				    // Copies the view values into fields, because uploadorder runs submitOrder on
				    // a background thread that reads these fields, not the views.
				    selection=select;
				    new uploadorder().execute();				
				}
				
			}
		});
    	businessOption.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) 
			{
				economyCheck.setImageResource(R.drawable.weiqu);
    	    	comfortCheck.setImageResource(R.drawable.weiqu);
    	    	businessCheck.setImageResource(R.drawable.qule);
    	    	luxuryCheck.setImageResource(R.drawable.weiqu);
    	    	select=3;
    	    	if(price3!=null&&!price3.equals(""))
    	    	{
    	    		tvprice.setText(price3);
    	    	}
			}
		});
		LinearLayout lookRow=(LinearLayout)findViewById(R.id.clicktoplook);
		lookRow.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) 
			{
				Intent intent=new Intent(yudingzuche3.this,lookupcar.class);
				// Uses the same two-flag combination that the incoming-intent check below compares
				// against.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(intent);
			}
		});


		luxuryOption.setOnClickListener(new OnClickListener() 
    	{		
			public void onClick(View arg0) 
			{
				economyCheck.setImageResource(R.drawable.weiqu);
    	    	comfortCheck.setImageResource(R.drawable.weiqu);
    	    	businessCheck.setImageResource(R.drawable.weiqu);
    	    	luxuryCheck.setImageResource(R.drawable.qule);
    	    	select=4;
    	    	if(price4!=null&&!price4.equals(""))
    	    	{
    	    		tvprice.setText(price4);
    	    	}
			}
		});
		
		// The flags must equal exactly READ|WRITE URI permission; any extra flag skips this. The
		// intent must then carry extras, or getExtras returns null and the next line throws.
		if(intenttrans.getFlags()==(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
		{
			Bundle bundle=intenttrans.getExtras();
			String tele=bundle.getString("telephone");
			String name=bundle.getString("name");
			personView.setText(name+" "+tele);
		}		
		LinearLayout cityRow=(LinearLayout)findViewById(R.id.selectplace);
		cityRow.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i=new Intent(yudingzuche3.this,citylist3.class);
				startActivity(i);
			}
		});	
		LinearLayout personRow=(LinearLayout)findViewById(R.id.listone);
		personRow.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {				
				Intent i=new Intent(yudingzuche3.this,personimage3.class);
				startActivity(i);
			}
		});
		ImageView iv=(ImageView)findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				airportname="";
				airportcode = "0";
				finish();
			}
		});
    	// Computed once per screen creation with millisecond precision. The same string is written
    	// as ExpectLeaseTime, ApplyTime, ExpectReturnTime, TakeTime and CreateTime, and it is the
    	// key used to look up the new ApplyID.
    	String currenttime = new StringBuilder(String.valueOf(System.currentTimeMillis()))
		.toString();     
    	SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");
    	standardtime = smp.format(new Date(Long.parseLong(currenttime)));
    }
    String standardtime;
    // Doubles single quotes so a text value cannot leave its SQL string literal
    private static String escapeSql(String value)
    {
    	return value == null ? null : value.replace("'", "''");
    }
    /**
     * Runs on uploadorder's background thread and takes ownership of con, which the finally block
     * closes. Any SQLException or parse error reaches the caller, where it marks the upload as
     * failed.
     */
    public void submitOrder(Connection con) throws SQLException 
    {
		
		// The random six-character password is sent in plain text in the SMS, and only its MD5
		// hash is stored with a new member.
		String sixString=GetRandomString.getRandomString(6);
		String message="您好，感谢您使用畅途出行，系统检测到您未注册，已自动为您生成账号，用户名："+telephone+","+"密码："+sixString+","+"您可以登录www.carhire.example修改密码，谢谢！";
		String pass=new MD5().md5(sixString);
		try
    	{
    	    // Built here but executed only in the new-member branch, after that branch's inserts,
    	    // so only newly created accounts get the SMS row.
    	    String smssql="insert into ERCSmsInformation(MobileNum,Message,Status,CreateTime,CreateUser,ServiceType) values('"+escapeSql(telephone)+"'"
			   +","+"'"+escapeSql(message)+"'"+","+0+","+"'"+standardtime+"'"+","+0+","+"'"+"APP"+"'"+")";
    	    String sql;
            String sqlpanduan="select ID from UAMemberInfo where Mobile="+"'"+escapeSql(telephone)+"'";
            // Each query uses its own Statement, because running another query on the same
            // Statement closes the ResultSet it already returned.
            Statement stmt=con.createStatement();
            Statement stmt2=con.createStatement();
            Statement stmt3=con.createStatement();
            Statement stmt4=con.createStatement();
            Statement stmt5=con.createStatement();
            Statement stmt6=con.createStatement();
            Statement stmt7=con.createStatement();
            Statement stmt8=con.createStatement();
            Statement stmt9=con.createStatement();
            Statement stmt10=con.createStatement();
            ResultSet set=stmt2.executeQuery(sqlpanduan);
            // A member with this mobile already exists, so its ID becomes ApplyUser. This branch
            // writes HireType 0, while the new-member branch writes 1.
            if(set.next())
            {
            	String id=String.valueOf(set.getInt("ID"));
            	// The flight number goes into Comment, and the address into ForwardAddress.
            	// Float.parseFloat(price) throws on non-numeric price text, which ends the whole
            	// submission.
            	sql="insert into ERCPreRentApply(ApplyUser,Mobile,Comment,ForwardAddress,ExpectLeaseTime,ApplyTime,OrderClass," +
        		"RemoteCarAddress,IsOLinePay,OnLinePay,IsDriving,IsDelete,Status,HireType,ERCCode,CarNumber,ExpectReturnTime,ERCCarID,Resource)"+
        		" values ('"+id+"'"+","+"'"+escapeSql(telephone)+"'"+","+"'"+escapeSql(hangbanhao)+"'"+","+"'"+escapeSql(airaddress)+"'"+","+"'"+standardtime+"'"+","+"'"+standardtime+
        		"'"+","+2+","+14+","+0+","+Float.parseFloat(price)+","+0+","+0+","+5+","+0+","+"'"+"ERCFZ0362"+"'"+","+"'"+"ERCFZ036200"+selection+"'"+","+"'"+
        		standardtime+"'"+","+66+","+1+")";
                try
                { 
                	stmt.execute(sql);
                	// The new request is found again by its ApplyTime string; if no row matches,
                	// the shuttle insert is skipped without an error.
                	String sqlApplyId="select ApplyID from ERCPreRentApply where ApplyTime ="+"'"+standardtime+"'";
                	ResultSet applyIdSet=stmt7.executeQuery(sqlApplyId);
                	if(applyIdSet.next())
                	{
                		int applyId=applyIdSet.getInt("ApplyID");
                		String sqlShuttle="insert into AirportShuttleInfo(ASIType,TakeTime,TakeAddress,ReachAddress,FightNumber,Terminal,ApplyID,AirportCode)values(" +
                				""+airflag+"," +
                				"'"+standardtime+"'," +
                				"'"+escapeSql(airaddress)+"'," +
                				"'"+escapeSql(airaddress)+"'," +
                				"'"+escapeSql(hangbanhao)+"'," +
                				"'"+0+"'," +
                				applyId+"," +
                				"'"+escapeSql(airportcode)+"'" +
                				")";
                		stmt8.execute(sqlShuttle);
                	}
                }
                catch (Exception e)
                {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                    // Rethrown after logging so uploadorder's catch sets failed; the finally block
                    // still closes the connection.
                    throw e;
                }
                // Called after the order insert succeeds, with myapplication.ID as the third
                // argument, not the member ID found above.
                CallableStatement calstatementw = con
                        .prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");

                calstatementw.setString(1, "MOrder");
                calstatementw.setString(2, " ");
                calstatementw.setInt(3, myapplication.ID);

                calstatementw.execute();
                // A Toast must be shown on the UI thread, so it is posted from this background
                // thread.
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(yudingzuche3.this, "您已提交订单！",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
            else
            {
      
            // Registers the caller as a new member with RoleID 60, the hashed random password and
            // SMSActivated 1. The ID is then read back by mobile number.
            sql="insert into UAMemberInfo(RoleID,UserName,PassWord,Mobile,Status,RegisterTime,IsDelete,SMSActivated) values(60,"+"'"+escapeSql(namev)+"'"+","
            +"'"+pass+"'"+","+"'"+escapeSql(telephone)+"'"+","+0+","+"'"+standardtime+"'"+","+0+","+1+")";
            stmt3.execute(sql);
            String sqlselectID="select ID from UAMemberInfo where Mobile="+"'"+escapeSql(telephone)+"'";
            ResultSet set2=stmt6.executeQuery(sqlselectID);
            if(set2.next())
            {
            	String id=String.valueOf(set2.getInt("ID"));
            	sql="insert into ERCPreRentApply(ApplyUser,Mobile,Comment,ForwardAddress,ExpectLeaseTime,ApplyTime,OrderClass," +
         		"RemoteCarAddress,IsOLinePay,OnLinePay,IsDriving,IsDelete,Status,HireType,ERCCode,CarNumber,ExpectReturnTime,ERCCarID,Resource)"+
         		" values ('"+id+"'"+","+"'"+escapeSql(telephone)+"'"+","+"'"+escapeSql(hangbanhao)+"'"+","+"'"+escapeSql(airaddress)+"'"+"," +
         		"'"+standardtime+"'"+","+"'"+standardtime+"'"+","+2+","+14+","+0+","+Float.parseFloat(price)+","+0+","+
         		0+","+5+","+1+","+"'"+"ERCFZ0362"+"'"+","+"'"+"ERCFZ036200"+selection+"'"+","+"'"+standardtime+"'"+","+66+","+1+")";
         		try
         		{
         			stmt5.execute(sql);
     		    	String sqlApplyId="select ApplyID from ERCPreRentApply where ApplyTime ="+"'"+standardtime+"'";
                	ResultSet applyIdSet=stmt9.executeQuery(sqlApplyId);
                	if(applyIdSet.next())
                	{
                		int applyId=applyIdSet.getInt("ApplyID");
                		String sqlShuttle="insert into AirportShuttleInfo(ASIType,TakeTime,TakeAddress,ReachAddress,FightNumber,Terminal,ApplyID,AirportCode)values(" +
                				""+airflag+"," +
                				"'"+standardtime+"'," +
                				"'"+escapeSql(airaddress)+"'," +
                				"'"+escapeSql(airaddress)+"'," +
                				"'"+escapeSql(hangbanhao)+"'," +
                				"'"+0+"'," +
                				applyId+"," +
                				"'"+escapeSql(airportcode)+"'" +
                				")";
                		stmt10.execute(sqlShuttle);
                	}
         		}
         		 catch (Exception e)
                {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                    throw e;
                }
                CallableStatement calstatementy = con
                        .prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");

                calstatementy.setString(1, "MOrder");
                calstatementy.setString(2, " ");
                calstatementy.setInt(3, myapplication.ID);

                calstatementy.execute();
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(yudingzuche3.this, "您已提交订单！",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
            else
            {	
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(yudingzuche3.this, "提交失败！",
                                Toast.LENGTH_LONG).show();
                    }
                });
            	
            }
            stmt4.execute(smssql);
            }
            // Closing each Statement also closes the ResultSets it produced.
            stmt.close();
            stmt2.close();
            stmt3.close();
            stmt4.close();
            stmt5.close();
            stmt6.close();
            stmt7.close();
            stmt8.close();
            stmt9.close();
            stmt10.close();
            }
    	    finally
            {
            	// The connection is closed on every path, and errors from close are ignored.
            	if (con != null)
            	{
            		try
                	{
            			con.close();	
                	} 
            		catch (SQLException e) 
            		{
            			}
            			}
    	    }       	

    }
    public void onBackPressed ()
    {
    	airportname="";
    	airportcode = "0";
        finish();       
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Only answers the location request made by the right option; a missing address extra
    	// leaves airplace empty and triggers the toast.
    	if (requestCode == 101 && resultCode == 101) 
    	{
    		airplace.setText(data.getStringExtra("address"));
            if(airplace.getText().toString().equals(""))
            {
            	Toast.makeText(this, "不能获取到您当前的位置,请检查您的网络之后再重试", Toast.LENGTH_SHORT).show();
            }         
        }
    }
    /**
     * Shows a progress dialog and runs submitOrder off the UI thread. On success it fills
     * AlipayActivity's static fields before starting it, so they are set when that screen starts.
     */
    public class uploadorder extends AsyncTask<Void, Void, Void>
    {
    	boolean failed;
    	protected void onPreExecute()
    	{
    		myprogress=new myprogressbar(yudingzuche3.this, "正在提交订单……");
			myprogress.showDialog();
    	}
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try 
        	{
				Connection con= DBUtil.getConnection();	
				submitOrder(con);
			}
        	catch (Exception e) 
        	{
				e.printStackTrace();
				// Any exception, including a failed connection, is reported in onPostExecute and
				// keeps the payment screen from opening.
				failed=true;
			}
			return null;
		}
		protected void onPostExecute(Void result)
		{
			myprogress.dismiss();
			if(failed)
			{
				Toast.makeText(yudingzuche3.this, "提交失败！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent=new Intent(yudingzuche3.this,AlipayActivity.class);
			AlipayActivity.telephone=telephone;
			// The deposit is 20% of the full price as text, e.g. "100.0" gives "20.0"; quane gets
			// the full amount.
			AlipayActivity.dinjin=(Double.parseDouble(price))*0.2+"";
			AlipayActivity.quane=price;
			startActivity(intent);		
		}
    }
    TextView tvprice;
    /**
     * Loads prices on a background thread and closes the connection in finally. Errors are only
     * printed, so the price fields stay null and the class listeners leave tvprice unchanged.
     */
    public class   getprice extends AsyncTask<Void, Integer, Integer>
    {
		@Override
		protected Integer doInBackground(Void... arg0)
		{
			Connection con = null;
			try
			{
			    con = DBUtil.getConnection();		    
			    loadPrices(con);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (con != null)
				{
					try
					{
						con.close();
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		private void loadPrices(Connection con) throws SQLException
		{
			// The car-number suffix matches the price field and the select value: 004 fills
			// price4, 001 fills price1. This matches "ERCFZ036200"+selection in submitOrder. A
			// float price of 100 is stored as "100.0".
			String sql1 = "select yleaseprice from ERCCarInfo where CarNumber="+"'"+"ERCFZ0362004"+"'";
			String sql2 = "select yleaseprice from ERCCarInfo where CarNumber="+"'"+"ERCFZ0362003"+"'";
			String sql3 = "select yleaseprice from ERCCarInfo where CarNumber="+"'"+"ERCFZ0362002"+"'";
			String sql4 = "select yleaseprice from ERCCarInfo where CarNumber="+"'"+"ERCFZ0362001"+"'";
			Statement stmt1 = con.createStatement();
			Statement stmt2 = con.createStatement();
			Statement stmt3 = con.createStatement();
			Statement stmt4 = con.createStatement();
			ResultSet set1 = stmt1.executeQuery(sql1);
			ResultSet set2 = stmt2.executeQuery(sql2);
			ResultSet set3 = stmt3.executeQuery(sql3);
			ResultSet set4 = stmt4.executeQuery(sql4);
			if(set1.next())
			{
				price4=set1.getFloat("yleaseprice")+"";
			}
			if(set2.next())
			{
				price3=set2.getFloat("yleaseprice")+"";
			}
			if(set3.next())
			{
				price2=set3.getFloat("yleaseprice")+"";
			}
			if(set4.next())
			{
				price1=set4.getFloat("yleaseprice")+"";
			}
		}
    	
    }
}
