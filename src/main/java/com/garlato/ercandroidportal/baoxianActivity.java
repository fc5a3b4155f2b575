/*
 * Collects a vehicle accident report and sends it to a database through a stored procedure. The
 * report holds the owner's name and phone from a static field, the plate, a description, the
 * accident place, an own-car or other-car choice, and four camera photos. Each photo button
 * launches the camera with request code 1 to 4. onActivityResult stores that code in a field and
 * runs compressPhoto, which shrinks the capture to at most 150 KB, writes a new file, shows a
 * preview, opens a stream for that slot and marks it loaded. The upload button runs
 * uploadbitmapImage, which validates the form, checks the network and passes everything to
 * uploadAccident. Because the fields filenameoriginal, fileName and requestcode carry state from
 * listener to result to task, photos must be taken and processed one at a time.
 */
package com.garlato.ercandroidportal;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.util.NetConnect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 车辆信息报险界面
 */
public class baoxianActivity extends BaseAct {
    /**
     * 返回按钮
     */
    ImageView back;
    /**
     * 本人车辆,他人车辆
     */
    LinearLayout ownCar, otherCar;
    /**
     * 显示被选中
     */
    ImageView selectimage1, selectimage2;
    /**
     * 提交上传
     */
    LinearLayout upload;
    /**
     * 显示保单号和日期
     */
    private TextView applyID_Text, dindanDate_Text;
    /**
     * 车辆所有人姓名
     */
    TextView name;
    /**
     * 因为在compressPhoto传入了参数，所以设置参数requestcode
     */
    int requestcode;
    /**
     * 车牌号EditText和车辆信息描述与事故地点
     */
    EditText carnumber, carmiaoshu, caraccidentplace;
    /**
     * 所选择的照片所在的LinearLayout
     */
    LinearLayout photoButton1, photoButton2, photoButton3, photoButton4;
    /**
     * 所选择的照片所在的ImageView位置
     */
    ImageView photoView1, photoView2, photoView3, photoView4;
    /**
     * 报险的申请ID
     */
    public static String applyID = "";
    /**
     * 报险界面订单的日期
     */
    public static String dindanDate = "";
    /**
     * 拍照原图的路径和压缩后照片的路径
     */
    String filenameoriginal, fileName;
    /**
     * 照片的路径
     */
    String photopath1, photopath2, photopath3, photopath4;
    Thread thread;
    //所选择的两种方式
    String flags = "";
    /**
     * 要上传到数据库的被选择照片FileInputStream流
     */
    FileInputStream photoStream1, photoStream2, photoStream3, photoStream4;
    /**
     * 如下四个变量用来判断是否有照片
     */
    int photo1Loaded = 0;
    int photo2Loaded = 0;
    int photo3Loaded = 0;
    int photo4Loaded = 0;
    /**
     * 车辆所有人的姓名和电话号码，显示在name上
     */
    public static String nametelephone;

    /**
     * This runs on every start, including returns from personimage6, so a nametelephone value set
     * while another screen was on top appears here. onCreate has already assigned name before the
     * first onStart, so the view is never unassigned here.
     */
    @Override
    protected void onStart() {
        /**
         * 把姓名和电话号码显示在车辆所有人一栏
         */
        name.setText(nametelephone);
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application-wide object, before any views are built.
        myapplication.getInstance().addActivity(this);
        // requestWindowFeature must be called before setContentView. Android rejects window
        // features requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.baoxian);
        /**
         * 从xml里面引入变量名
         */
        caraccidentplace = (EditText) findViewById(R.id.carhappenplace);
        photoButton1 = (LinearLayout) findViewById(R.id.pic_one);
        photoButton2 = (LinearLayout) findViewById(R.id.pic_two);
        photoButton3 = (LinearLayout) findViewById(R.id.pic_three);
        photoButton4 = (LinearLayout) findViewById(R.id.pic_four);
        photoView1 = (ImageView) findViewById(R.id.pict_one);
        photoView2 = (ImageView) findViewById(R.id.pict_two);
        photoView3 = (ImageView) findViewById(R.id.pict_three);
        photoView4 = (ImageView) findViewById(R.id.pict_four);
        ownCar = (LinearLayout) findViewById(R.id.selectleft);
        otherCar = (LinearLayout) findViewById(R.id.selectright);
        selectimage1 = (ImageView) findViewById(R.id.duihao1);
        selectimage2 = (ImageView) findViewById(R.id.duihao2);
        applyID_Text = (TextView) findViewById(R.id.baoxian_dindanhao);
        dindanDate_Text = (TextView) findViewById(R.id.baoxian_dindanriqi);
        /**
         * 给返回按钮添加监听事件
         */
        back = (ImageView) findViewById(R.id.fanhui);
        // Finishing discards the form and any photos taken; nothing is saved.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                baoxianActivity.this.finish();
            }

        });
        /**
         * lear1选择本人车辆，lear2选择他人车辆
         */
        ownCar.setOnClickListener(new View.OnClickListener() {
            // The two choices are exclusive: each listener swaps both check images and overwrites
            // flags. If neither is tapped, flags stays empty and is sent as an empty string in
            // parameter 4.
            public void onClick(View arg0) {
                selectimage1.setImageResource(R.drawable.qule);
                selectimage2.setImageResource(R.drawable.weiqu);
                flags = "自己";
            }
        });
        otherCar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                selectimage1.setImageResource(R.drawable.weiqu);
                selectimage2.setImageResource(R.drawable.qule);
                flags = "他人";
            }
        });
        /**
         * 设置LinearLayout来进行数据上传
         */
        upload = (LinearLayout) findViewById(R.id.upload);
        name = (TextView) findViewById(R.id.carpersonname);
        /**
         * 点击车辆所有人一栏时跳转到personimage6
         */
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The owner field is not typed here; it is chosen on another screen, and onStart
                // re-reads nametelephone on return.
                Intent intent = new Intent(baoxianActivity.this, personimage6.class);
                startActivity(intent);
            }
        });
        carnumber = (EditText) findViewById(R.id.carnumber);
        carmiaoshu = (EditText) findViewById(R.id.miaoshu);
        upload.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // A new task is created on every tap because an AsyncTask instance can be executed
                // only once.
                new uploadbitmapImage().execute();
            }

        });
        /**
         * 给LinearLayout设置监听事件，使得点击后可以进行拍照操作
         */
        photoButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                System.out.println("abc,woaini!");
                new DateFormat();
                // The pattern's hh is the 12-hour hour, so 2:05:09 PM and 2:05:09 AM both give the
                // time part 020509. Two captures in the same second produce the same file name and
                // the later one overwrites the earlier.
                String nowtime = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                String filename = nowtime + ".jpg";

                // mkdirs creates every missing directory in the path; its result is not checked,
                // so a failure only shows later when the camera or decoder cannot use the file.
                File file = new File("/sdcard/AltaRo/CarPhoto/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // This is stored in a field, not passed along, because compressPhoto later reads
                // filenameoriginal. Each new capture replaces the path of the previous one.
                baoxianActivity.this.filenameoriginal = "/sdcard/AltaRo/CarPhoto/" + filename;
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filenameoriginal)));
                // Request code 1 marks the first photo slot. onActivityResult copies it into
                // requestcode so compressPhoto's onPostExecute knows which slot to fill.
                startActivityForResult(i, 1);
            }
        });
        photoButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                System.out.println("abc,woaini!");
                new DateFormat();
                String nowtime = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                String filename = nowtime + ".jpg";

                File file = new File("/sdcard/AltaRo/CarPhoto/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                baoxianActivity.this.filenameoriginal = "/sdcard/AltaRo/CarPhoto/" + filename;
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filenameoriginal)));
                // Same as the first button, with request code 2 for the second slot.
                startActivityForResult(i, 2);
            }
        });
        photoButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                System.out.println("abc,woaini!");
                new DateFormat();
                String nowtime = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                String filename = nowtime + ".jpg";

                File file = new File("/sdcard/AltaRo/CarPhoto/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                baoxianActivity.this.filenameoriginal = "/sdcard/AltaRo/CarPhoto/" + filename;
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filenameoriginal)));
                // Same flow with request code 3.
                startActivityForResult(i, 3);
            }
        });
        photoButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                System.out.println("abc,woaini!");
                new DateFormat();
                String nowtime = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                String filename = nowtime + ".jpg";

                File file = new File("/sdcard/AltaRo/CarPhoto/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                baoxianActivity.this.filenameoriginal = "/sdcard/AltaRo/CarPhoto/" + filename;
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filenameoriginal)));
                // Same flow with request code 4.
                startActivityForResult(i, 4);
            }
        });
    }


    //拍完照后的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture returns RESULT_CANCELED, so nothing is compressed and the slot keeps
        // its earlier photo and flag.
        if (resultCode == RESULT_OK) {
            //请求码设计上传的照片
            requestcode = requestCode;
            // The task decodes filenameoriginal as set by the button tapped last, so a second
            // capture started before this finishes changes which file is processed.
            new compressPhoto().execute();
            System.out.println(nametelephone + "," + carnumber.getText().toString() + "," + applyID + "," + flags + "," + carmiaoshu.getText().toString() + "," + caraccidentplace.getText().toString());
        }
    }

    /**
     * 对照片进行处理，并显示在ImageView上
     */
    public class compressPhoto extends AsyncTask<Void, Integer, Integer> {
        @SuppressLint("SdCardPath")
        @Override
        protected Integer doInBackground(Void... arg0) {

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes at half width and half height, a quarter of the
                // pixels. For example, a 4000x3000 capture becomes 2000x1500 before any JPEG size
                // checks.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(filenameoriginal, options);
                //获得新照片的大小
                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();

                new DateFormat();
                String nowtime = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                String filename = nowtime + ".jpg";

                File filedir = new File("/sdcard/AltaRo/CarPhoto/");
                if (!filedir.exists()) {
                    filedir.mkdirs();
                }
                // fileName is a field read by onPostExecute. The compressed copy gets a fresh
                // timestamp name and sits in the same folder as the original.
                fileName = "/sdcard/AltaRo/CarPhoto/" + filename;

                File file = new File(fileName);
                FileOutputStream out = null;
                try {
                    // If the file cannot be opened, out stays null and the later compress to out
                    // throws. The outer catch handles that.
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException ef) {
                    ef.printStackTrace();
                }
                bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Integer division means the loop stops once the size is under 151 x 1024 bytes.
                // Each pass scales both sides by 0.9, leaving about 81% of the pixels: 2000x1500
                // becomes 1800x1350, then 1620x1215. Each pass rescales from the decoded bitmap,
                // not the previous result, and quality stays at 100, so only the dimensions
                // shrink.
                while ((baos.toByteArray().length / 1024) > 150) {	//循环缩小图片直到不超过150KB，提高上传速度
                    bitmap2 = null;
                    bmpWidth = (int) (bmpWidth * 0.9);
                    bmpHeight = (int) (bmpHeight * 0.9);
                    System.out.println(bmpWidth);
                    bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
                    // reset empties the buffer so the next measurement counts only the new
                    // encoding, not earlier attempts.
                    baos.reset();
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                }
                bitmap = null;
                // The bitmap is encoded again, now to the file. These bytes match the last size
                // measured in the loop.
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
                bitmap2 = null;
                //清理流；释放内存
                try {
                    out.close();
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result is always null; onPostExecute does not use it.
            return null;


        }

        @Override
        protected void onPostExecute(Integer result) {//配合myprogress进行进度条的制作
            // This closes the dialog opened in onPreExecute, on every path, because doInBackground
            // catches its own exceptions.
            myprogress.dismiss();
            // The slot comes from requestcode, set in onActivityResult. A value other than 1 to 4
            // matches no case and nothing changes.
            switch (requestcode) {
                case 1:
                    photopath1 = fileName;
                    System.out.println(photopath1);
                    //图片压缩
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    // The preview decodes the written compressed file at half size, so it costs
                    // less memory than the full image.
                    Bitmap bit = BitmapFactory.decodeFile(photopath1, options);
                    //显示图片
                    photoView1.setImageBitmap(bit);
                    //将图片转换成流
                    File file1 = new File(photopath1);
                    try {
                        // The stream stays open until uploadAccident reads it and closes it.
                        // Retaking this photo assigns a new stream to the same field.
                        photoStream1 = new FileInputStream(file1);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The flag becomes 1 even if opening the stream failed; the upload check
                    // counts only these flags.
                    photo1Loaded = 1;
                    break;
                case 2:
                    photopath2 = fileName;
                    System.out.println(photopath2);
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = 2;
                    Bitmap bit2 = BitmapFactory.decodeFile(photopath2, options2);
                    photoView2.setImageBitmap(bit2);
                    //将图片转换成流
                    File file2 = new File(photopath2);
                    try {
                        // Slot 2 follows the same steps: its path, preview, stream and flag.
                        photoStream2 = new FileInputStream(file2);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    photo2Loaded = 1;
                    break;
                case 3:
                    photopath3 = fileName;
                    System.out.println(photopath3);
                    //图片压缩
                    BitmapFactory.Options options3 = new BitmapFactory.Options();
                    options3.inSampleSize = 2;
                    Bitmap bit3 = BitmapFactory.decodeFile(photopath3, options3);
                    //显示图片
                    photoView4.setImageBitmap(bit3);
                    //将图片转换成流
                    File file3 = new File(photopath3);
                    try {
                        // Slot 3 keeps its own stream and flag; the upload sends it as parameter
                        // 9.
                        photoStream3 = new FileInputStream(file3);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    photo3Loaded = 1;
                    break;
                case 4:
                    photopath4 = fileName;
                    BitmapFactory.Options options4 = new BitmapFactory.Options();
                    options4.inSampleSize = 2;
                    Bitmap bit4 = BitmapFactory.decodeFile(photopath4, options4);
                    photoView3.setImageBitmap(bit4);
                    //将图片转换成流
                    File file4 = new File(photopath4);
                    try {
                        // Slot 4's stream becomes parameter 10 of the stored procedure.
                        photoStream4 = new FileInputStream(file4);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    photo4Loaded = 1;
                    break;

            }
            cancel(true);
        }

        @Override
        protected void onPreExecute() {//配合myprogress进行进度条的制作
            // onPreExecute runs on the UI thread before doInBackground starts, so the dialog
            // covers the whole compression.
            myprogress = new myprogressbar(baoxianActivity.this, "正在处理照片……");
            myprogress.showDialog();
        }

    }

    /**
     * These fields are shared by the activity and its inner tasks; myprogress and myprogress2
     * belong to the compress and upload tasks respectively.
     */
    Handler handler;
    Handler handler2;
    String personname;
    String telephone;
    ProgressDialog progress = null;
    ProgressDialog progressx;
    myprogressbar myprogress;
    myprogressbar myprogress2;
    Bitmap bitmap2;
    Bitmap bitmap;

    /**
     * plate and description are filled by the upload task from the text fields just before
     * connecting.
     */
    String plate;
    String description;
    int id;

    /**
     * 照片上传
     */
    public class uploadbitmapImage extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... arg0) {
            //判断车主姓名，车牌和描述不能为空，并且照片也不能少
            if (!name.getText().toString().equals("") && !carnumber.getText().toString().equals("") && !carmiaoshu.getText().toString().equals("") && (photo1Loaded + photo2Loaded + photo3Loaded + photo4Loaded) == 4) {
                //判断网络连接情况
                if (NetConnect.checkNetwork(baoxianActivity.this)) {
                    plate = carnumber.getText().toString();
                    description = carmiaoshu.getText().toString();
                    try {
                        // Any exception here, from getConnection, a bad applyID or the call
                        // itself, lands in the catch below. It shows the failure toast and falls
                        // through to return null.
                        Connection con = DBUtil.getConnection();
                        uploadAccident(con);
                        // 1 is returned only after uploadAccident completes without throwing.
                        // onPostExecute treats any non-null result as success.
                        return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Class.forName:ClassNotFoundException", e.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(baoxianActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {//如果网络没有连接，就在主线程里显示一个Toast提示语
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(baoxianActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {//车主姓名、车牌或描述为空，或照片不足四张时不上传
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(baoxianActivity.this, "信息没有填写完整", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // null means validation, the network check or the upload failed; onPostExecute then
            // keeps the user on this form.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {//配合myprogress进行进度条的制作
            // The dialog is dismissed on both outcomes before result is checked.
            myprogress2.dismiss();
            //未上传成功时留在本界面，保留已填写的信息和照片
            if (result == null) {
                return;
            }
            // On success the app moves to StartActivity and this form is finished, so Back does
            // not return to it.
            Intent intent = new Intent(baoxianActivity.this, StartActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {//配合myprogress进行进度条的制作
            // A separate dialog field is used so an upload dialog does not replace the photo
            // dialog reference.
            myprogress2 = new myprogressbar(baoxianActivity.this, "正在上传……");
            myprogress2.showDialog();
        }
    }

    /**
     * 数据类型是CallableStatement
     *
     * @param con
     * @throws SQLException
     * @throws IOException
     */
    public void uploadAccident(Connection con) throws SQLException, IOException {
        try {
            // JDBC call escape syntax; the ten placeholders are bound by position below, and their
            // order must match the procedure's parameter list.
            CallableStatement callstatement =
                    con.prepareCall("{call UP_APP_ERCCarAccident(?,?,?,?,?,?,?,?,?,?)}");
            /**
             * 把CallableStatement里的参数传输进数据库
             */
            callstatement.setString(1, nametelephone);
            callstatement.setString(2, carnumber.getText().toString());
            // parseInt throws NumberFormatException for an empty or non-numeric applyID. This
            // happens before executeUpdate, so nothing is sent, and the finally block still closes
            // the connection.
            callstatement.setInt(3, Integer.parseInt(applyID));
            callstatement.setString(4, flags);
            callstatement.setString(5, carmiaoshu.getText().toString());
            callstatement.setString(6, caraccidentplace.getText().toString());
            // For a FileInputStream on a local file, available returns the bytes not yet read.
            // Each stream is unread here, so this is the file size.
            callstatement.setBinaryStream(7, photoStream1, photoStream1.available());
            callstatement.setBinaryStream(8, photoStream2, photoStream2.available());
            callstatement.setBinaryStream(9, photoStream3, photoStream3.available());
            callstatement.setBinaryStream(10, photoStream4, photoStream4.available());
            // The success toast is posted only after executeUpdate returns without an exception.
            callstatement.executeUpdate();
            /**
             * 利用在主线程里显示的Toast提示语
             */
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(baoxianActivity.this, "您已上传成功！", Toast.LENGTH_LONG).show();
                }
            });
            /**
             * 进行流和Connection的关闭工作
             */
            if (callstatement != null) {
                callstatement.close();
            }

            if (photoStream1 != null) {
                photoStream1.close();
            }
            if (photoStream2 != null) {
                photoStream2.close();
            }
            if (photoStream3 != null) {
                photoStream3.close();

            }
            if (photoStream4 != null) {
                photoStream4.close();

            }
        } finally {
            // The connection is closed whether the call succeeded or threw. An error while closing
            // is ignored, so it cannot hide the original exception.
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Opening the default camera is used as the test: any exception marks it unusable.
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            // A camera opened only for the test is released at once so the camera app or other
            // code can open it.
            mCamera.release();
        }
        return canUse;
    }

    /**
     * 空任务，doInBackground不做任何事
     */
    public class emptyTask extends AsyncTask<Void, Void, Void> {
        /**
         * doInBackground returns immediately with no work and no result.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        /**
         * 当从持续的界面切换回来的时候，重新在界面上显示订单号或者日期
         */
        applyID_Text.setText(applyID);
        dindanDate_Text.setText(dindanDate);
        super.onResume();
    }
}
