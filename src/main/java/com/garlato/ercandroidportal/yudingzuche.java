/*
 * A car-rental booking screen in which the user picks a city, a contact, self-pickup or delivery,
 * a price tier or a specific car, and start and return times, then submits a rental order.
 * onCreate wires every row to a listener and starts getprice, which loads four daily prices over
 * JDBC so that the tier rows can display them. Static fields carry values between this screen and
 * the pickers it opens, and onStart and onResume copy them back into the views. Submitting
 * validates the form, fills the order fields, and runs uploadorder, which calls submitOrder on a
 * background connection and then opens AlipayActivity on success.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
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
import com.wheel.view.BirthDateDialogtimepic;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import search_car.FindCarActivity2;

public class yudingzuche extends BaseAct {
    /**
     * Pickup or delivery address kept across activities; onStart copies it into the address field,
     * and both back paths reset it to empty.
     */
    public static String getcarplace = "";
    /**
     * Outlet code; while empty, tapping self-pickup opens the location picker instead of looking
     * up an address, and onActivityResult stores it for a self-pickup result.
     */
    public static String erccode = "";
    /**
     * Written as ERCCode in the order row; onCreate resets it because static values outlive the
     * previous screen instance.
     */
    public static String bianma = "ERCFZ0362";
    /**
     * Car number written with the order; on submit, tiers 1 to 4 replace it with the tier's number
     * (select 3 gives ERCFZ0362003), while a specific found car (select 5) keeps the current
     * value.
     */
    public static String carbianma = "ERCFZ0362001";
    LinearLayout rightOption;
    public String[] a;
    public String[] b;
    public String[] c;
    public  String[] d;
    /**
     * Request codes for the location and car pickers; onActivityResult acts on a result only when
     * its result code equals the request code, except for the cancelled self-pickup case.
     */
    public static final int ercsendcar = 101;
    public static final int selfgetcar = 100;
    public static final int gotofindcar = 102;
    /**
     * Parsed from the contact text on submit, then used as the member lookup key in submitOrder
     * and passed on to the payment screen.
     */
    public static String telephone;
    public static String nametelephone = "";
    String timejieche;
    public LinearLayout carMsg;
    /**
     * Display strings in the 年月日时分 format for the start and return times, restored into the views
     * by onStart.
     */
    public static String statictime = "";
    public static String statictime2 = "";
    public static String travalplace = "旅游地点";
    public static String travalcity = "福州";
    public static Bitmap carBitmap;
    /**
     * When true, onResume builds the chosen car's detail card from the static fields below and
     * switches select to 5.
     */
    public static boolean isFindCar = false;
    /**
     * Details of a specifically chosen car; money must parse as a double, because onResume derives
     * the deposit from it.
     */
    public static String carModel, gear, discharge, money, city;
    EditText edittextplace;
    String price1, price2, price3, price4, getcarplaces, huanchetime, place,
            jiechetime, currenttime, price, standardtime, namev, huanchetimenew;
    long orderTimeMillis;
    /**
     * select is 0 for no choice, 1 to 4 for a tier, and 5 for a found car, and submit refuses 0;
     * isziqu is 0 for self-pickup and 1 for delivery, and it is stored as IsForward.
     */
    int select = 0, type = 1, isziqu;//select代表车型
    ImageView economyCheck, comfortCheck, businessCheck, luxuryCheck;
    LinearLayout leftOption, economyOption, comfortOption, businessOption, luxuryOption;
    /**
     * Tier number (1 to 4) sent to FindCarListActivity as the "price" extra.
     */
    private int priceflag;
    String defaultjiechetime, timenew;
    private TextView cashDetail;
    /**
     * Indexed by tier minus one, so tier 2 shows the 301-500 range; these ranges match the bounds
     * each tier writes into FindCarActivity2.
     */
    private String[] cashDetailStr =new String[]{"0-300元","301-500元","501-1000元","1000元以上"};
    int applyId = -1;
    List<HashMap<String, Object>> list = null;
    HashMap<String, Object> map1 = null;
    SimpleAdapter adapter1 = null;
    ArrayList<String> arra = null;
    ArrayAdapter<String> adapter = null;
    boolean onlinepay = true;
    /**
     * 0 until the start-time dialog confirms a choice, so submit uses defaultjiechetime; after
     * that it uses timenew.
     */
    int flag = 0;
    MsgApplication msg;
    myprogressbar myprogress;
    View v;
    TextView end;
    String ziqu;

    @Override
    protected void onStart() {
        super.onStart();
        edittextplace.setText(getcarplace);
        cityView.setText(travalcity);
        personView.setText(nametelephone);
        startTimeView.setText(statictime);
        returnTimeView.setText(statictime2);
    }



    private void initView() {
        // Sets the default start time to one hour from now and also builds the database form and a
        // next-day display string; month is shifted by one because Calendar months start at 0.
        cashDetail = (TextView)findViewById(R.id.zucheyuding_cashdetail);


        edittextplace = (EditText) findViewById(R.id.getcarplaces);
        carMsg = (LinearLayout) findViewById(R.id.list4);
        carMsg.setBackgroundColor(Color.parseColor("#ffffff"));
        Calendar calendar = Calendar.getInstance();
        // Adding to HOUR_OF_DAY lets Calendar roll the day, month and year over, so a default made
        // late at night correctly lands on the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);

        int year = calendar.get(Calendar.YEAR);
        int month = 1 + calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // No zero padding is used, so hour 9 and minute 5 give 9时5分; chooseStartTime and
        // chooseReturnTime later parse this text back by splitting at these characters.
        time = "" + year + "年" + month + "月" + day + "日" + hour + "时"

                + minute  +  "分";
        statictime = time;
        // Same moment in database form for the case where the user never opens the start-time
        // dialog; hour 9 and minute 5 produce "...9:5:00:00".
        defaultjiechetime = "" + year + "-" + month + "-" + day
                + " " + hour
                + ":" + minute+ ":" + "00" + ":"
                + "00";
        System.out.println(time);
        // Only the day number is incremented, with no calendar rollover; onCreate later overwrites
        // statictime2 with the placeholder prompt in any case.
        day++;
        String timeback = "" + year + "年" + month + "月" + day + "日"

                + hour + "时"

                + minute  + "分";
        statictime2 = timeback;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content view is set, so this
        // line must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        myapplication.getInstance().addActivity(this);
        setContentView(R.layout.zucheyuding);



        // initView must run before the price task and before startTimeView is filled from time.
        initView();
        // Prices are fetched only while the network is available; otherwise price1 to price4 stay
        // null and tier taps show no price. The task is asynchronous, so a tier tapped before it
        // finishes also shows no price.
        if (NetConnect.checkNetwork(this)) {
            new getprice().execute();
        } else {
            Toast.makeText(this, "亲，网络好像出了问题！", Toast.LENGTH_LONG).show();
        }


        bianma = "ERCFZ0362";
        carbianma = "ERCFZ0362001";
        Intent intenttrans = getIntent();
        titleView = (TextView) findViewById(R.id.title);
        cityView = (TextView) findViewById(R.id.place);
        personView = (TextView) findViewById(R.id.zucheyuding_person);
        returnTimeView = (TextView) findViewById(R.id.huancheshijian);

        TextView findCarView = (TextView) findViewById(R.id.gotoweb);
        findCarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Stores the current city in the static city field before opening the car list,
                // filtered by the chosen tier and city.
                city = cityView.getText().toString();
                Intent intent = new Intent(yudingzuche.this,
                        FindCarListActivity.class);

                intent.putExtra("price", priceflag);
                intent.putExtra("place", cityView.getText().toString());
                intent.putExtra("from", "日租");

                startActivity(intent);
            }
        });
        // The submit handler compares the return-time text against this exact prompt to decide
        // whether a return time has been chosen.
        statictime2 = "请选择还车时间";

        leftCheck = (ImageView) findViewById(R.id.duihao1);
        rightCheck = (ImageView) findViewById(R.id.duihao2);

        leftOption = (LinearLayout) findViewById(R.id.selectleft);
        leftOption.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                leftCheck.setImageResource(R.drawable.qule);
                rightCheck.setImageResource(R.drawable.weiqu);
                isziqu = 0;
                getcarflag = 1;
                if(erccode.equals("")) {
                    Intent i = new Intent(yudingzuche.this, FindLocationActivity.class);
                    i.putExtra("日租", "自取");
                    startActivity(i);
                }else{
                    new FindOneErc().execute(erccode);
                }
            }
        });

        rightOption = (LinearLayout) findViewById(R.id.selectright);
        rightOption.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rightCheck.setImageResource(R.drawable.qule);
                leftCheck.setImageResource(R.drawable.weiqu);
                isziqu = 1;
                getcarflag = 2;

                Intent i = new Intent(yudingzuche.this,
                        FindLocationActivity.class);
                i.putExtra("日租", "送来");

                startActivityForResult(i, ercsendcar);
            }
        });


        TextView submitView = (TextView) findViewById(R.id.list6);
        submitView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Chooses the database start-time string depending on whether the start-time
                // dialog was ever confirmed.
                if (flag == 0) {
                    timejieche = defaultjiechetime;
                } else {
                    timejieche = timenew;
                }
                // The return-time check runs first with its own message, then a single combined
                // check covers address, price, contact, start time and tier.
                if (returnTimeView.getText().toString().equals("请选择还车时间")) {
                    Toast.makeText(yudingzuche.this, "请选择还车时间",
                            Toast.LENGTH_LONG).show();
                } else if (  edittextplace.getText().toString().equals("")
                        || tvprice.getText().toString().equals("")
                        || personView.getText().toString().equals("")
                        || startTimeView.getText().toString().equals("")
                        || select == 0) {
                    Toast.makeText(yudingzuche.this, "亲，请将信息填写完整哦！",
                            Toast.LENGTH_LONG).show();

                } else {
                    place = cityView.getText().toString();
                    String person = personView.getText().toString();
                    // The contact text must have the form "name phone" with a space; "x 123" gives
                    // namev "x" and telephone "123", while text without a space makes substring
                    // throw.
                    namev = person.substring(0, person.indexOf(" "));
                    telephone = person.substring(person.indexOf(" ") + 1,
                            person.length());
                    jiechetime = startTimeView.getText().toString();
                    price = tvprice.getText().toString();
                    getcarplaces = edittextplace.getText().toString();
                    huanchetime = returnTimeView.getText().toString();
                    currenttime = System.currentTimeMillis() + "";
                    // The S pattern letter is milliseconds, so the application time recorded in
                    // the order carries millisecond precision.
                    SimpleDateFormat smp = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss:S");
                    standardtime = smp.format(new Date(Long
                            .parseLong(currenttime)));
                    orderTimeMillis = System.currentTimeMillis();
                    if (select != 5) {
                        carbianma = "ERCFZ036200" + select;
                    }

                    // The database work runs off the UI thread; uploadorder shows progress and
                    // moves to payment when it finishes.
                    new uploadorder().execute();
                }
            }
        });

        tvprice = (TextView) findViewById(R.id.carmayprice);
        economyOption = (LinearLayout) findViewById(R.id.jingji);
        comfortOption = (LinearLayout) findViewById(R.id.shushi);
        businessOption = (LinearLayout) findViewById(R.id.shangwu);
        luxuryOption = (LinearLayout) findViewById(R.id.haohua);

        economyCheck = (ImageView) findViewById(R.id.cari);
        comfortCheck = (ImageView) findViewById(R.id.carii);
        businessCheck = (ImageView) findViewById(R.id.cariii);
        luxuryCheck = (ImageView) findViewById(R.id.cariiii);
        System.out
                .println("************************************************************");

        economyOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                economyCheck.setImageResource(R.drawable.qule);
                comfortCheck.setImageResource(R.drawable.weiqu);
                businessCheck.setImageResource(R.drawable.weiqu);
                luxuryCheck.setImageResource(R.drawable.weiqu);
                select = 1;
                priceflag = 1;
                // Shows the tier's loaded daily price and sets the search price bounds in
                // FindCarActivity2; the other three tier handlers follow the same pattern with
                // their own index and bounds.
                tvprice.setText(price1);
                FindCarActivity2.leaseprice = "0";
                FindCarActivity2.highprice = "300";
                cashDetail.setText(cashDetailStr[0]);

            }

        });

        comfortOption.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                economyCheck.setImageResource(R.drawable.weiqu);
                comfortCheck.setImageResource(R.drawable.qule);
                businessCheck.setImageResource(R.drawable.weiqu);
                luxuryCheck.setImageResource(R.drawable.weiqu);
                select = 2;
                priceflag = 2;
                tvprice.setText(price2);
                cashDetail.setText(cashDetailStr[1]);
                FindCarActivity2.leaseprice = "301";
                FindCarActivity2.highprice = "500";

            }
        });

        businessOption.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                economyCheck.setImageResource(R.drawable.weiqu);
                comfortCheck.setImageResource(R.drawable.weiqu);
                businessCheck.setImageResource(R.drawable.qule);
                luxuryCheck.setImageResource(R.drawable.weiqu);
                select = 3;
                tvprice.setText(price3);
                priceflag = 3;
                cashDetail.setText(cashDetailStr[2]);
                FindCarActivity2.leaseprice = "500";
                FindCarActivity2.highprice = "1000";
            }
        });

        luxuryOption.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                economyCheck.setImageResource(R.drawable.weiqu);
                comfortCheck.setImageResource(R.drawable.weiqu);
                businessCheck.setImageResource(R.drawable.weiqu);
                luxuryCheck.setImageResource(R.drawable.qule);
                select = 4;
                priceflag = 4;
                tvprice.setText(price4);
                cashDetail.setText(cashDetailStr[3]);
                FindCarActivity2.leaseprice = "1001";
                FindCarActivity2.highprice = "20000";
            }
        });


        // The city saved in preferences has its last character removed (for example a trailing 市),
        // and the default is used when nothing was saved.
        String cityx = getSharedPreferences("11", MODE_PRIVATE).getString("cityname", "");
        if (cityx.equals("")) {
            cityView.setText("福州");
        } else {
            cityView.setText(cityx.substring(0, cityx.length() - 1));
        }

        titleView.setText(getSharedPreferences("12", MODE_PRIVATE).getString("titlename", ""));

        // The flags must equal exactly the read-plus-write grant combination to mark an intent
        // that carries name and telephone extras; any additional flag skips this branch.
        if (intenttrans.getFlags() == (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
            Bundle bundle = intenttrans.getExtras();
            String tele = bundle.getString("telephone");
            String name = bundle.getString("name");
            personView.setText(name + " " + tele);
        }

        LinearLayout cityRow = (LinearLayout) findViewById(R.id.selectplace);
        cityRow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(yudingzuche.this, citylist.class);
                startActivity(intent);
            }
        });

        LinearLayout personRow = (LinearLayout) findViewById(R.id.listone);
        personRow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentb = new Intent(yudingzuche.this, personimage.class);
                startActivity(intentb);
            }
        });

        ImageView iv = (ImageView) findViewById(R.id.fanhui);
        // Leaving clears the static address and outlet code so that the next booking starts
        // without them; onBackPressed does the same.
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                getcarplace = "";
                erccode = "";
            }
        });

        startTimeView = (TextView) findViewById(R.id.timexx);
        // Shows the one-hour-ahead default from initView until the user picks a start time.
        startTimeView.setText(time);
        startTimeView.setTextColor(Color.RED);
        LinearLayout startTimeRow = (LinearLayout) findViewById(R.id.choosetime);
        startTimeRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                chooseStartTime();

            }
        });

        LinearLayout returnTimeRow = (LinearLayout) findViewById(R.id.huancar);
        returnTimeRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chooseReturnTime();

            }
        });

        LinearLayout lookRow = (LinearLayout) findViewById(R.id.clicktoplook);
        lookRow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(yudingzuche.this, lookupcar.class);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });

    }

    /**
     * Runs on the uploadorder worker thread. It looks up a member by phone; for a known member it
     * inserts the order directly. Otherwise it registers a member with a random six-character
     * password stored as an MD5 hash, reads back the new ID, inserts the order, calls the points
     * procedure, and queues an SMS carrying the credentials. An exception from the known-member
     * insert is rethrown so that uploadorder records the failure.
     */
    public void submitOrder(Connection con) throws SQLException {

        // 6位随机密码
        String sixString = GetRandomString.getRandomString(6);
        String message = "您好，感谢您使用畅达出行，系统检测到您未注册，已自动为您生成账号，用户名："+ telephone +"," + "密码："+sixString+"," +"您可以登录www.carhire.example修改密码，谢谢！";
        String pass = new MD5().md5(sixString);
        String smssql = "insert into ERCSmsInformation(MobileNum,Message,Status,CreateTime,CreateUser,ServiceType) values(?,?,0,?,0,'APP')";
        String sqlpanduan = "select ID from UAMemberInfo where Mobile=?";
        String sql = "insert into ERCPreRentApply(ApplyUser,Mobile,ForwardAddress,Comment,ExpectLeaseTime,ExpectReturnTime,IsForward,ApplyTime,OrderClass,RemoteCarAddress,OnLinePay,IsOLinePay,IsDelete,Status,HireType,ERCCode,CarNumber,IsDriving,ERCCarID,Resource) values (?,?,?,?,?,?,?,?,'0','0',?,0,0,5,1,?,?,0,66,1)";
        String sqlinsert = "insert into UAMemberInfo(RoleID,UserName,PassWord,Mobile,Status,RegisterTime,IsDelete,SMSActivated) values(60,?,?,?,0,?,0,1)";
        String sqlselectID = "select ID from UAMemberInfo where Mobile=?";
        String sqlx = "insert into ERCPreRentApply(ApplyUser,Mobile,ForwardAddress,OnLinePay,Comment,ExpectLeaseTime,ExpectReturnTime,IsForward,ApplyTime,OrderClass,RemoteCarAddress,IsDelete,Status,HireType,ERCCode,CarNumber,IsDriving,ERCCarID, IsOLinePay,Resource) values (?,?,?,?,?,?,?,?,?,'0',0,0,5,1,?,?,0,66,0,1)"
                + "  SELECT @@IDENTITY AS returnName";

        PreparedStatement stmt = con.prepareStatement(sql);
        PreparedStatement stmt2 = con.prepareStatement(sqlpanduan);
        PreparedStatement stmt3 = con.prepareStatement(sqlinsert);
        PreparedStatement stmt4 = con.prepareStatement(smssql);
        PreparedStatement stmt5 = con.prepareStatement(sqlx);
        PreparedStatement stmt6 = con.prepareStatement(sqlselectID);

        // The phone number is the only key that decides between the existing-member and new-member
        // paths.
        stmt2.setString(1, telephone);
        ResultSet set = stmt2.executeQuery();
        if (set.next()) {
            String id = "" + set.getInt("ID") + "";

            stmt.setString(1, id);
            stmt.setString(2, telephone);
            stmt.setString(3, getcarplaces);
            stmt.setString(4, place);
            stmt.setString(5, timejieche);
            stmt.setString(6, huanchetimenew);
            stmt.setString(7, String.valueOf(isziqu));
            stmt.setString(8, standardtime);
            // price holds the text from tvprice, such as "120.0"; text that is not numeric throws
            // NumberFormatException, which uploadorder treats as a failure.
            stmt.setFloat(9, Float.parseFloat(price));
            stmt.setString(10, bianma);
            stmt.setString(11, carbianma);

            try {
                stmt.execute();
            } catch (Exception e1) {
                e1.printStackTrace();
                throw e1;
            }
            // Toasts must be shown on the UI thread, because this method runs inside
            // doInBackground.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(yudingzuche.this, "您已提交订单！", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            // Registers the new member with the hashed random password and the name parsed from
            // the contact text.
            stmt3.setString(1, namev);
            stmt3.setString(2, pass);
            stmt3.setString(3, telephone);
            stmt3.setString(4, standardtime);
            stmt3.execute();

            stmt6.setString(1, telephone);
            ResultSet set2 = stmt6.executeQuery();
            if (set2.next()) {
                String id = "" + set2.getInt("ID") + "";
                // The column order here differs from the existing-member insert, so the parameter
                // indexes differ as well; the city also gets 市 appended in this path.
                stmt5.setString(1, id);
                stmt5.setString(2, telephone);
                stmt5.setString(3, getcarplaces);
                stmt5.setFloat(4, Float.parseFloat(price));
                stmt5.setString(5, place + "市");
                stmt5.setString(6, timejieche);
                stmt5.setString(7, huanchetimenew);
                stmt5.setString(8, String.valueOf(isziqu));
                stmt5.setString(9, standardtime);
                stmt5.setString(10, bianma);
                stmt5.setString(11, carbianma);

                stmt5.executeUpdate();
                CallableStatement calstatementw = con
                        .prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");

                calstatementw.setString(1, "MOrder");
                calstatementw.setString(2, " ");
                calstatementw.setInt(3, myapplication.ID);
                calstatementw.execute();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(yudingzuche.this, "您已成功提交订单！", Toast.LENGTH_LONG)
                                .show();
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(yudingzuche.this, "提交失败！", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // In the new-member path the SMS is queued whether or not the ID lookup found the new
            // row.
            stmt4.setString(1, telephone);
            stmt4.setString(2, message);
            stmt4.setString(3, standardtime);
            stmt4.execute();

        }
        stmt.close();
        stmt2.close();
        stmt3.close();
        stmt4.close();
        stmt5.close();
        stmt6.close();
    }

    @Override
    public void onBackPressed() {
        finish();
        getcarplace = "";
        erccode = "";
    }

    String time;

    public void chooseReturnTime() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Seeds the dialog with the start time, so the return-time picker opens at the pickup
        // moment; an empty start field falls back to the time field.
        String curDte = startTimeView.getText().toString();
        if (curDte.equals("")) {
            curDte = time;
        }

        int[] date = new int[3];
        // This local array shadows the field time, so the fallback above has to read the field
        // before this declaration.
        int[] time = new int[3];
        System.out.println(curDte.substring(0, curDte.indexOf("年")));
        System.out.println(curDte.substring(curDte.indexOf("年"),
                curDte.indexOf("月")));
        System.out.println(curDte.substring(curDte.indexOf("月"),
                curDte.indexOf("日")));
        System.out.println(curDte.substring(curDte.indexOf("日"),
                curDte.indexOf("时")));
        System.out.println(curDte.substring(curDte.indexOf("时"),
                curDte.indexOf("分")));
        // Each part sits between two marker characters; for "...3月7日9时5分", date[1] is 3, date[2]
        // is 7, time[0] is 9 and time[1] is 5.
        date[0] = Integer.parseInt(curDte.substring(0, curDte.indexOf("年")));

        date[1] = Integer.parseInt(curDte.substring(curDte.indexOf("年") + 1,
                curDte.indexOf("月")));

        date[2] = Integer.parseInt(curDte.substring(curDte.indexOf("月") + 1,
                curDte.indexOf("日")));

        time[0] = Integer.parseInt(curDte.substring(curDte.indexOf("日") + 1,
                curDte.indexOf("时")));
        time[1] = Integer.parseInt(curDte.substring(curDte.indexOf("时") + 1,
                curDte.indexOf("分")));
        time[2] = 0;
        BirthDateDialogtimepic birthDiolog = new BirthDateDialogtimepic(
                this, new BirthDateDialogtimepic.PriorityListener() {

            @Override
            public void refreshPriorityUI(String year, String month,
                                          String day, String hours, String mins) {

                String time = "" + year + "年" + month + "月" + day + "日";

                String time2 = "" + hours + "时" + mins + "分";
                String timezong = time + time2;
                // Updates the static display string and builds huanchetimenew in "y-m-d h:m:00"
                // form for ExpectReturnTime; huanchetimenew is set only here, which is why submit
                // first checks that a return time was picked.
                statictime2 = timezong;
                huanchetimenew = year + "-" + month + "-" + day
                        + " " + hours
                        + ":" + mins+ ":" + "00";
                returnTimeView.setText(timezong);
            }

        }, date[0], date[1], date[2], time[0], time[1], time[2], width,
                height, "选择时间");

        // 设置弹出框的位置
        Window window = birthDiolog.getWindow();
        // Centres the dialog and applies the dialog animation style before it is shown.
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画
        birthDiolog.setCancelable(true);
        birthDiolog.show();

    }

    public void chooseStartTime() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // No empty fallback is needed here, because onCreate fills this field from the initView
        // default and the dialog callback only ever writes the same format.
        String curDte = startTimeView.getText().toString();

        int[] date = new int[3];
        int[] time = new int[3];
        System.out.println(curDte.substring(0, curDte.indexOf("年")));
        System.out.println(curDte.substring(curDte.indexOf("年") + 1,
                curDte.indexOf("月")));
        System.out.println(curDte.substring(curDte.indexOf("月") + 1,
                curDte.indexOf("日")));
        System.out.println(curDte.substring(curDte.indexOf("日") + 1,
                curDte.indexOf("时")));
        System.out.println(curDte.substring(curDte.indexOf("时") + 1,
                curDte.indexOf("分")));
        date[0] = Integer.parseInt(curDte.substring(0, curDte.indexOf("年")));

        date[1] = Integer.parseInt(curDte.substring(curDte.indexOf("年") + 1,
                curDte.indexOf("月")));

        date[2] = Integer.parseInt(curDte.substring(curDte.indexOf("月") + 1,
                curDte.indexOf("日")));

        time[0] = Integer.parseInt(curDte.substring(curDte.indexOf("日") + 1,
                curDte.indexOf("时")));
        time[1] = Integer.parseInt(curDte.substring(curDte.indexOf("时") + 1,
                curDte.indexOf("分")));
        time[2] = 0;
        BirthDateDialogtimepic birthDiolog = new BirthDateDialogtimepic(
                this, new BirthDateDialogtimepic.PriorityListener() {
            @Override
            public void refreshPriorityUI(String year, String month,
                                          String day, String hours, String mins) {

                // Setting flag tells submit to use timenew instead of the default start time.
                flag = 1;
                timenew = year + "-" + month + "-" + day
                        + " " + hours
                        + ":" + mins+ ":" + "00";
                String time = "" + year + "年" + month + "月" + day + "日";

                String time2 = "" + hours + "时" + mins + "分";
                String timex = "" + year + "年" + month + "月" + Integer.parseInt(day) + "日";
                String timezong = time + time2;
                String timexx = timex + time2;
                statictime = timezong;
                startTimeView.setText(timezong);


            }

        }, date[0], date[1], date[2], time[0], time[1], time[2], width,
                height, "选择时间");

        // 设置弹出框的位置
        Window window = birthDiolog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画
        birthDiolog.setCancelable(true);
        birthDiolog.show();

    }

    /**
     * Splits datetime with splite, which is treated as a regular expression, and parses up to five
     * integers; "9:5" with ":" gives {9,5,0,0,0}. Null or empty input returns five zeros, more
     * than five parts overflow the array, and a part that is not numeric throws
     * NumberFormatException.
     */
    public static int[] getYMDArray(String datetime, String splite) {
        int[] date = new int[5];
        if ((datetime != null) && (datetime.length() > 0)) {
            String[] dates = datetime.split(splite);
            int position = 0;
            for (String temp : dates) {
                date[position] = Integer.valueOf(temp);
                position++;
            }
        }
        return date;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the card is rebuilt each time; removeAllViews keeps views from
        // piling up.
        if (isFindCar) {

            carMsg.removeAllViews();
            carMsg.setWeightSum(2);
            carMsg.setOrientation(LinearLayout.HORIZONTAL);
            TextView mModel = new TextView(this);
            mModel.setTextSize(30);
            mModel.setGravity(Gravity.CENTER);
            mModel.setText(carModel);

            TextView mGear = new TextView(this);
            mGear.setTextSize(15);
            mGear.setText("档位:   " + gear);
            mGear.setGravity(Gravity.CENTER_VERTICAL);
            TextView mDischarge = new TextView(this);
            mDischarge.setTextSize(15);
            mDischarge.setText("排量:   " + discharge);
            mDischarge.setGravity(Gravity.CENTER_VERTICAL);
            TextView mMoney = new TextView(this);
            mMoney.setTextSize(15);
            mMoney.setText("价格:   " + money + " 元/天");
            mMoney.setGravity(Gravity.CENTER_VERTICAL);
            mMoney.setTextColor(Color.parseColor("#ff0000"));

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setWeightSum(3);

            // Both columns share the horizontal weight sum of 2, while the three detail lines
            // split the right column's vertical weight sum of 3.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER;

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 1.0f;
            params2.gravity = Gravity.CENTER_VERTICAL;

            carMsg.addView(mModel, params);

            linearLayout.addView(mGear, params2);
            linearLayout.addView(mDischarge, params2);
            linearLayout.addView(mMoney, params2);

            // Marking a found car as selection 5 passes the submit check and keeps the tier car
            // number from being applied.
            select = 5;

            carMsg.addView(linearLayout, params);
            carMsg.invalidate();
            // The deposit is 20% of the daily price rounded to the nearest ten: money "345" gives
            // 345×0.02 = 6.9, rint gives 7, and ×10 gives "70.0".
            tvprice.setText(""
                    + (Math.rint((Double.parseDouble(money)) * 0.2 * 0.1) * 10));
            price = tvprice.getText().toString();

        }

    }
    TextView titleView = null, cityView = null, personView = null, startTimeView, returnTimeView;
    TextView tvprice;
    private int getcarflag = 0;//1：自取，2：送来

    ImageView leftCheck, rightCheck;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The address is copied for delivery; self-pickup also stores the outlet code; a cancelled
        // self-pickup clears the field; a return from the car finder looks the address up again
        // from the current outlet code.
        if (requestCode == ercsendcar && resultCode == ercsendcar) {
            edittextplace.setText(data.getStringExtra("address"));
        } else if(requestCode == selfgetcar && resultCode== selfgetcar){
            edittextplace.setText(data.getStringExtra("address"));
            erccode = data.getStringExtra("erccode");
        } else if(requestCode == selfgetcar && resultCode== RESULT_CANCELED){
            edittextplace.setText("");
        } else if(requestCode == gotofindcar && resultCode==gotofindcar){
            new FindOneErc().execute(erccode);
        }
    }

    /**
     * Looks up an outlet's address by code off the UI thread, with the code passed as the task's
     * single parameter.
     */
    private class FindOneErc extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            String address = "";
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            Log.d("sjz", params[0]);
            String sql = "SELECT address FROM  FJERCCoreDB.dbo.ERCBasicInfo  WHERE erccode=? ";
            try {
                connection = DBUtil.getConnection();
                statement = connection.prepareStatement(sql);
                statement.setString(1, params[0]);
                resultSet = statement.executeQuery();
                // If several rows match, the last row's address wins; any exception leaves the
                // result empty.
                while (resultSet.next()) {
                    address = resultSet.getString(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                    if (statement != null) {
                        statement.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception e) {

                }
            }

            return address;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty result, whether there was no row or an error, is shown in the address field
            // as a prompt to choose a car again.
            if(s.equals("")){
                edittextplace.setText("找不到该商家的地址，请重新选车辆");
            }else{
                edittextplace.setText(s);
            }


        }
    }

    /**
     * Loads the four tier prices into price1 to price4 in the background. It has no onPostExecute,
     * so tier handlers read the prices when tapped rather than when loading finishes.
     */
    public class getprice extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            Connection con = null;
            try {
                con = DBUtil.getConnection();
                loadPrices(con);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    try {
                        con.close();
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }

        private void loadPrices(Connection con) throws SQLException {
            // Car numbers 004 down to 001 fill price4 down to price1, matching submit's rule that
            // tier n uses car number "ERCFZ036200" + n.
            String sql1 = "select DLeasePrice from ERCCarInfo where CarNumber='"
                    + "ERCFZ0362004" + "'";
            String sql2 = "select DLeasePrice from ERCCarInfo where CarNumber='"
                    + "ERCFZ0362003" + "'";
            String sql3 = "select DLeasePrice from ERCCarInfo where CarNumber='"
                    + "ERCFZ0362002" + "'";
            String sql4 = "select DLeasePrice from ERCCarInfo where CarNumber='"
                    + "ERCFZ0362001" + "'";
            Statement stmt1 = con.createStatement();
            Statement stmt2 = con.createStatement();
            Statement stmt3 = con.createStatement();
            Statement stmt4 = con.createStatement();
            ResultSet set1 = stmt1.executeQuery(sql1);
            ResultSet set2 = stmt2.executeQuery(sql2);
            ResultSet set3 = stmt3.executeQuery(sql3);
            ResultSet set4 = stmt4.executeQuery(sql4);
            // A car number with no row leaves that tier's price null.
            if (set1.next()) {
                price4 = "" + set1.getFloat("DLeasePrice") + "";
            }
            if (set2.next()) {
                price3 = "" + set2.getFloat("DLeasePrice") + "";
            }
            if (set3.next()) {
                price2 = "" + set3.getFloat("DLeasePrice") + "";
            }
            if (set4.next()) {
                price1 = "" + set4.getFloat("DLeasePrice") + "";
            }

        }

    }

//提交信息
    public class uploadorder extends AsyncTask<Void, Void, Void> {
        /**
         * Set when submitOrder or the connection throws; failures that submitOrder only reports by
         * toast, without throwing, leave it false.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            // The progress dialog appears before the background work begins and is dismissed in
            // onPostExecute whatever the outcome.
            myprogress = new myprogressbar(yudingzuche.this, "正在提交订单……");
            myprogress.showDialog();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Connection con = null;
            try {

                con = DBUtil.getConnection();
                submitOrder(con);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            } finally {
                if (con != null) {
                    try {
                        con.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            myprogress.dismiss();
            if (failed) {
                Toast.makeText(yudingzuche.this, "提交失败！", Toast.LENGTH_LONG).show();
                return;
            }
            // Payment receives the phone number, the displayed deposit and the found car's money,
            // which stays at its last static value when no car was found.
            Intent intent = new Intent(yudingzuche.this, AlipayActivity.class);

            AlipayActivity.telephone = telephone;
            AlipayActivity.dinjin = price;
            AlipayActivity.quane = money;

            startActivity(intent);
        }


    }

}
