/*
 * Walks a member through registering a first car and completing its steps under Robolectric. The
 * screens share state through static fields: myapplication's ID, telephone, hascar and car list,
 * and the pre-filled texts of Carsetings and UpdateCarseting. For this reason, setUp and each test
 * set those fields before building a screen. open takes the intent the previous screen started,
 * checks its class and builds it, so the tests follow the chain of screens a user would. Failure
 * cases end in notDone, which requires the failure toast, no next screen and an unchanged car
 * list.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sortlistview.select_ID;
import com.pp.PPCarListActivity;
import com.util.MD5;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Camera;
import standin.FtpStandIn;
import standin.sqlserver.StandIn;

/** The first owner registration: the first car, its steps in CarRegister, an edit and the documents. */
@RunWith(RobolectricTestRunner.class)
public class OwnerRegistrationTest {
	private static final String MOBILE = "13800138000";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private int member;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.rows();
		// The second member is the inviter whose AskCode is used in the first test.
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'张三',?), (60,'邀请人','13900000001')", MOBILE);
		member = ((Number) StandIn.value("SELECT ID FROM UAMemberInfo WHERE Mobile=?", MOBILE)).intValue();
		myapplication.ID = member;
		myapplication.telephone = MOBILE;
		myapplication.hascar = 0;
		RuntimeEnvironment.getApplication().getSharedPreferences("1", Context.MODE_PRIVATE).edit()
				.putString("usertelephone", MOBILE).commit();
		// The chained assignment clears all five static texts, so a form left filled by an earlier
		// test does not pre-fill this one.
		Carsetings.plateText = Carsetings.brandText = Carsetings.gearText = Carsetings.displacementText = Carsetings.yearText = "";
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.idle();
		return screen;
	}

	/**
	 * Finds the row whose label equals text and clicks it; a missing row fails the test with that
	 * text as the message.
	 */
	private static void tap(ListView list, String text) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).toString() != null && text.equals(label(list.getChildAt(i)))) {
				shadowOf(list).performItemClick(i);
				StandIn.idle();
				return;
			}
		}
		throw new AssertionError(text);
	}

	/**
	 * A row that is itself a TextView gives its own text; otherwise the label is the first
	 * non-empty TextView among its direct children, or "" when there is none.
	 */
	private static String label(android.view.View row) {
		if (row instanceof TextView) {
			return ((TextView) row).getText().toString();
		}
		android.view.ViewGroup group = (android.view.ViewGroup) row;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView && ((TextView) group.getChildAt(i)).getText().length() > 0) {
				return ((TextView) group.getChildAt(i)).getText().toString();
			}
		}
		return "";
	}

	private static Carsetings carsetings(Intent intent) throws Exception {
		Carsetings screen = Robolectric.buildActivity(Carsetings.class, intent).setup().get();
		// Waits up to 200 × 10 ms, about 2 s, for Carsetings.ID to be set, then returns the screen
		// whether or not it was set.
		for (int i = 0; i < 200 && Carsetings.ID == null; i++) {
			Thread.sleep(10);
		}
		return screen;
	}

	/** A car of the kind Carsetings keeps in myapplication's list, no step done yet. */
	private static HashMap<String, Object> car() {
		// The map is appended to myapplication's list, so its index is the list length minus one,
		// which the tests give to CarRegister.i and the other screens' i fields. The screens
		// change this same map, so the tests read the step flags from it afterwards.
		HashMap<String, Object> car = new HashMap<String, Object>();
		car.put("carbaseflag", 1);
		car.put("Carlicense", "京AC1234");
		car.put("Brand", "朗逸");
		car.put("Gear", 1);
		car.put("Displacement", 2.0f);
		car.put("buydate", "2013");
		for (String flag : new String[] { "carphotoflag", "carplaceflag", "carpriceflag", "cercifi", "carintrolduceflag" }) {
			car.put(flag, 0);
		}
		myapplication.addtoArray(car);
		return car;
	}

	/** Runs the steps with the company's server out of reach. */
	private static void unreachable(java.util.concurrent.Callable<?> steps) throws Exception {
		// The previous URL is kept and restored in finally, even when the steps throw.
		String url = System.getProperty("db.url");
		System.setProperty("db.url", "jdbc:unreachable:FJERCCoreDB");
		try {
			steps.call();
		} finally {
			System.setProperty("db.url", url);
		}
	}

	/** The screen tells of the failure, stays, and nothing is kept as done. */
	private static void notDone(Activity screen, int cars) {
		StandIn.idle();
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertEquals(cars, myapplication.getarrayLength());
	}

	@Test
	public void registerTheFirstCarWithAnInviteCode() throws Exception {
		String invite = (String) StandIn.value("SELECT AskCode FROM UAMemberInfo WHERE Mobile='13900000001'");
		Carsetings.ID = null;
		// With all fields empty, gotopp must refuse with the fill-everything toast.
		Carsetings form = carsetings(new Intent());
		form.gotopp(null);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.select_carlicense).performClick();
		// Confirming the plate dialog unchanged keeps its default prefix; with C1234 typed, the
		// saved licence is expected to be 京AC1234.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		((EditText) form.findViewById(R.id.carnum_body)).setText("C1234");
		form.findViewById(R.id.brand).performClick();
		// The brand is chosen in two lists, and the model list returns to a new Carsetings screen,
		// which is why form is replaced.
		select_ID brands = open(form, select_ID.class);
		tap((ListView) brands.findViewById(R.id.country_lvcountry), "大众");
		SoncarID models = open(brands, SoncarID.class);
		tap((ListView) models.findViewById(R.id.listxxx), "朗逸");
		form = open(models, Carsetings.class);
		form.findViewById(R.id.gear).performClick();
		open(form, Gear.class).findViewById(R.id.control).performClick();
		form.findViewById(R.id.displacement).performClick();
		open(form, DisplaceMent.class).findViewById(R.id.disp2).performClick();
		form.findViewById(R.id.registertime).performClick();
		tap((ListView) open(form, registerYear.class).findViewById(R.id.registeryear_list), "2013");
		// The year list also starts a Carsetings screen, and building it with carsetings applies
		// the wait for the member ID.
		form = carsetings(shadowOf(form).getNextStartedActivity());
		assertEquals("朗逸", ((TextView) form.findViewById(R.id.goto_brand)).getText().toString());
		((EditText) form.findViewById(R.id.carsetcode)).setText(invite);
		form.gotopp(null);
		StandIn.idle();

		// One submit with the inviter's code is expected to do several things. It saves the car
		// with CarModel 12, UseAge 2013, IsAutoGear 2 and car number ERC9E0001001. It creates
		// ERCBasicInfo ERC9E0001 for the mobile, credits the inviter with 100 points and sets
		// hascar to 1.
		assertEquals("京AC1234|12|2013|2|ERC9E0001001", StandIn.value("SELECT CarLicense||'|'||CarModel||'|'||UseAge||'|'"
				+ "||IsAutoGear||'|'||CarNumber FROM ERCCarInfo WHERE MemberID=?", member));
		assertEquals(MOBILE, StandIn.value("SELECT RegMobile FROM ERCBasicInfo WHERE ERCCode='ERC9E0001'"));
		assertEquals(100, StandIn.value("SELECT AvailablePoints FROM MemberAccounts a, UAMemberInfo m WHERE a.MemberID=m.ID AND m.Mobile='13900000001'"));
		assertEquals(1, myapplication.hascar);
		CarRegister register = open(form, CarRegister.class);
		assertEquals("京AC1234", ((TextView) register.findViewById(R.id.carlicensetext)).getText().toString());
		register.findViewById(R.id.carImages).performClick();
		UpdateCarseting edit = open(register, UpdateCarseting.class);
		edit.findViewById(R.id.registertime).performClick();
		tap((ListView) open(edit, registerYear.class).findViewById(R.id.registeryear_list), "2011");
		// The edit returns to a new UpdateCarseting with 2011 chosen, whose gotopp saves it, and
		// the car list below must show that year.
		open(edit, UpdateCarseting.class).gotopp(null);
		StandIn.idle();

		// the my-car tile's list, with the edit, also after logging in again
		PPCarListActivity.telephone = MOBILE;
		ListView cars = (ListView) Robolectric.buildActivity(PPCarListActivity.class).setup().get().findViewById(R.id.pp_carlist_list);
		StandIn.idle();
		shadowOf(cars).populateItems();
		assertEquals(1, cars.getAdapter().getCount());
		android.view.View row = cars.getChildAt(0);
		assertEquals("(审核中)", ((TextView) row.findViewById(R.id.pp_carlist_adapter_status)).getText().toString());
		assertEquals("手动档", ((TextView) row.findViewById(R.id.pp_carlist_adapter_gear)).getText().toString());
		assertEquals("2011", ((TextView) row.findViewById(R.id.pp_carlist_adapter_year)).getText().toString());
		StandIn.update("UPDATE UAMemberInfo SET PassWord=? WHERE ID=?", new MD5().md5("secret1"), member);
		// hascar is cleared and the member is given a password, so a fresh login must set hascar
		// back to 1 from the saved car.
		myapplication.hascar = 0;
		loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.shumingzi)).setText(MOBILE);
		((EditText) login.findViewById(R.id.shumima)).setText("secret1");
		login.findViewById(R.id.go).performClick();
		StandIn.idle();
		assertEquals(1, myapplication.hascar);
	}

	@Test
	public void carRegisterStepsPhotoPlacePriceAndDescription() throws Exception {
		StandIn.update("INSERT INTO ERCCarInfo(MemberID,CarLicense,CarNumber,ERCCode) VALUES (?,'京AC1234','ERC9E0001001','ERC9E0001')", member);
		HashMap<String, Object> car = car();
		// Points CarRegister at the car just added as the last list entry.
		CarRegister.i = myapplication.getarrayLength() - 1;
		Camera.install();
		CarRegister register = Robolectric.buildActivity(CarRegister.class).setup().get();

		register.findViewById(R.id.uploadphoto).performClick();
		car_photo photo = open(register, car_photo.class);
		photo.findViewById(R.id.car_photo_take).performClick();
		Camera.shoot(photo);
		photo.findViewById(R.id.car_photo_submit).performClick();
		StandIn.idle();
		register.findViewById(R.id.jiecheplace).performClick();
		getcarplace place = open(register, getcarplace.class);
		((EditText) place.findViewById(R.id.getcarplace)).setText("五一路");
		place.findViewById(R.id.gotoxx).performClick();
		register.findViewById(R.id.rentprice).performClick();
		rent_price price = open(register, rent_price.class);
		((EditText) price.findViewById(R.id.rent_price_day)).setText("260");
		price.findViewById(R.id.rent_price_submit).performClick();
		register.findViewById(R.id.carintroduce).performClick();
		CarIntroduce introduce = open(register, CarIntroduce.class);
		((EditText) introduce.findViewById(R.id.getcarplace)).setText("车况很好");
		introduce.findViewById(R.id.gotoxx).performClick();
		StandIn.idle();
		assertEquals("车况很好", StandIn.value("SELECT CarCase FROM ERCCarInfo WHERE MemberID=?", member));

		// Photo, place and price are only checked on the shared map, while the description is
		// checked in the database.
		assertEquals(1, car.get("carphotoflag"));
		assertEquals("五一路", car.get("carplace"));
		assertEquals("260", car.get("cardayprice"));
		// A newly built CarRegister must show the place step with the green completed icon.
		register = Robolectric.buildActivity(CarRegister.class).setup().get();
		assertEquals(R.drawable.ic_completed_green, shadowOf(((android.widget.ImageView) register.findViewById(R.id.carplace_complete))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void editTheCarThroughTheSamePickers() throws Exception {
		StandIn.update("INSERT INTO ERCCarInfo(MemberID,CarLicense,CarModel,UseAge,IsAutoGear) VALUES (?,'京AC1234',12,'2013',1)", member);
		// These static texts pre-fill the edit form as if the car had just been opened from
		// CarRegister; only the gear and year are then changed.
		UpdateCarseting.chars = "京A";
		UpdateCarseting.plateText = "C1234";
		UpdateCarseting.brandText = "朗逸";
		UpdateCarseting.gearText = "自动挡";
		UpdateCarseting.displacementText = "1.6L-2.0或1.6T及以下";
		UpdateCarseting.yearText = "2013";
		UpdateCarseting form = Robolectric.buildActivity(UpdateCarseting.class).setup().get();
		form.findViewById(R.id.gear).performClick();
		open(form, Gear.class).findViewById(R.id.control).performClick();
		form.findViewById(R.id.registertime).performClick();
		tap((ListView) open(form, registerYear.class).findViewById(R.id.registeryear_list), "2011");
		form = open(form, UpdateCarseting.class);
		form.gotopp(null);
		StandIn.idle();
		// The control gear button is expected to save IsAutoGear 2, along with the year 2011.
		assertEquals("2011|2", StandIn.value("SELECT UseAge||'|'||IsAutoGear FROM ERCCarInfo WHERE MemberID=?", member));
	}

	@Test
	public void documentsGoToTheFtpServerUnderTheMobilesFolderAndMarkTheStepDone() throws Exception {
		CarCertification.telephone = MOBILE;
		HashMap<String, Object> car = car();
		// Both screens must point at the same car entry.
		CarRegister.i = CarCertification.i = myapplication.getarrayLength() - 1;
		// the pictures an earlier visit kept
		byte[] earlier = RuntimeEnvironment.getApplication().getAssets().open("point.png").readAllBytes();
		CarCertification.fin1 = new java.io.ByteArrayInputStream(earlier);
		CarCertification.fin2 = new java.io.ByteArrayInputStream(earlier);
		CarCertification.fin3 = new java.io.ByteArrayInputStream(earlier);
		Camera.install();
		File home = folder.newFolder();
		// The FtpStandIn is stopped in finally, even if a step throws.
		FtpStandIn ftp = new FtpStandIn(home);
		try {
			CarCertification documents = Robolectric.buildActivity(CarCertification.class).setup().get();
			for (int id : new int[] { R.id.jiaoqiangxian, R.id.xingshizheng, R.id.personIDcard }) {
				documents.findViewById(id).performClick();
				Camera.shoot(documents);
				StandIn.idle();
			}
			documents.subphoto(null);
			StandIn.idle();
		} finally {
			ftp.stop();
		}
		// Collects all regular files under the FTP folder, at any depth; exactly three must exist,
		// each non-empty and inside a folder named after the mobile.
		File[] found = Files.walk(home.toPath()).filter(Files::isRegularFile).map(p -> p.toFile()).toArray(File[]::new);
		assertEquals(3, found.length);
		for (File f : found) {
			assertTrue(f.getPath(), f.getParentFile().getName().equals(MOBILE));
			assertTrue(f.length() > 0);
		}
		assertEquals(1, car.get("cercifi"));
		for (String[] named : new String[][] { { "jiaoqingxian", "TrafficInsurance.jpg" }, { "xingshizheng", "DriverLicense.jpg" },
				{ "shenfenzheng", "personID.jpg" } }) {
			// The three files share one folder, so each picture stored in the map must match the
			// bytes of the file with its name.
			assertArrayEquals((byte[]) car.get(named[0]), Files.readAllBytes(new File(found[0].getParentFile(), named[1]).toPath()));
		}
		CarRegister register = Robolectric.buildActivity(CarRegister.class).setup().get();
		assertEquals(R.drawable.ic_completed_green, shadowOf(((android.widget.ImageView) register.findViewById(R.id.certification_complete))
				.getDrawable()).getCreatedFromResId());
		register.findViewById(R.id.carcertification).performClick();
		CarCertification documents = open(register, CarCertification.class);
		// Reopening the documents from CarRegister must show the ID-card picture again.
		assertTrue(((android.widget.ImageView) documents.findViewById(R.id.personIDcard)).getDrawable() != null);
	}
	@Test
	public void aFirstCarTheServerDidNotKeepIsNotShownAsRegistered() throws Exception {
		// Records the car count before any attempt; every failure below must leave it unchanged.
		int cars = myapplication.getarrayLength();
		Carsetings.chars = "京A";
		Carsetings.gearText = "手动挡";
		Carsetings.displacementText = "1.6L-2.0或1.6T及以下";
		Carsetings.yearText = "2013";
		Carsetings.plateText = "C1234";
		Carsetings.brandText = "朗逸";
		Carsetings.ID = null;
		// Declared final so the lambda can call it; its submit runs with db.url unreachable.
		final Carsetings offline = carsetings(new Intent());
		unreachable(() -> { offline.gotopp(null); return null; });
		notDone(offline, cars);
		// An unknown model name must also fail, as must the 20-character plate below.
		Carsetings.brandText = "无此车型";
		Carsetings form = carsetings(new Intent());
		form.gotopp(null);
		notDone(form, cars);
		Carsetings.brandText = "朗逸";
		Carsetings.plateText = "C1234567890123456789";
		form = carsetings(new Intent());
		form.gotopp(null);
		notDone(form, cars);
		assertEquals(0, myapplication.hascar);
		ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network info, the submit must also fail; the previous network is put back
		// afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		form.gotopp(null);
		notDone(form, cars);
		shadowOf(cm).setActiveNetworkInfo(network);

		// submitted before the member's ID has come back from the server
		Carsetings.plateText = "C1234";
		form = carsetings(new Intent());
		// ID is cleared only after carsetings returns, and the car must still be saved under the
		// member with CarModel 12, with CarRegister opened.
		Carsetings.ID = null;
		form.gotopp(null);
		StandIn.idle();
		assertEquals("京AC1234", StandIn.value("SELECT CarLicense FROM ERCCarInfo WHERE MemberID=? AND CarModel=12", member));
		assertEquals(CarRegister.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTwoPointSixLitreCarEditedWithoutAYearOrServerIsNotShownAsSaved() throws Exception {
		HashMap<String, Object> car = car();
		car.put("Displacement", 2.6f);
		CarRegister.i = myapplication.getarrayLength() - 1;
		UpdateCarseting.displacementText = "";
		CarRegister register = Robolectric.buildActivity(CarRegister.class).setup().get();
		register.findViewById(R.id.carImages).performClick();
		// Opening the editor must turn the stored 2.6 displacement into its range text.
		assertEquals("2.6L或2.1T及以上", UpdateCarseting.displacementText);
		final UpdateCarseting edit = open(register, UpdateCarseting.class);
		unreachable(() -> { edit.gotopp(null); return null; });
		notDone(edit, myapplication.getarrayLength());
		// With the year cleared, a new edit form must refuse at submit and start nothing.
		UpdateCarseting.yearText = "";
		UpdateCarseting form = Robolectric.buildActivity(UpdateCarseting.class).setup().get();
		form.gotopp(null);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aDescriptionOrDocumentsNotSavedAreNotMarkedDone() throws Exception {
		StandIn.update("INSERT INTO ERCCarInfo(MemberID,CarLicense) VALUES (?,'京AC1234')", member);
		HashMap<String, Object> car = car();
		CarRegister.Carlicense = "京AC1234";
		CarIntroduce.i = CarCertification.i = myapplication.getarrayLength() - 1;
		final CarIntroduce introduce = Robolectric.buildActivity(CarIntroduce.class).setup().get();
		((EditText) introduce.findViewById(R.id.getcarplace)).setText("车况很好".repeat(126));
		introduce.findViewById(R.id.gotoxx).performClick();
		notDone(introduce, myapplication.getarrayLength());
		((EditText) introduce.findViewById(R.id.getcarplace)).setText("车况很好");
		// The same short description is then sent with db.url unreachable, and the step flag must
		// stay 0 after both failures.
		unreachable(() -> introduce.findViewById(R.id.gotoxx).performClick());
		notDone(introduce, myapplication.getarrayLength());
		assertEquals(0, car.get("carintrolduceflag"));

		// the documents without their photos taken
		byte[] earlier = RuntimeEnvironment.getApplication().getAssets().open("point.png").readAllBytes();
		CarCertification.fin1 = new java.io.ByteArrayInputStream(earlier);
		CarCertification.fin2 = new java.io.ByteArrayInputStream(earlier);
		CarCertification.fin3 = new java.io.ByteArrayInputStream(earlier);
		CarCertification documents = Robolectric.buildActivity(CarCertification.class).setup().get();
		// No photo has been taken on this screen, so submitting must fail even though the streams
		// hold earlier pictures.
		documents.subphoto(null);
		notDone(documents, myapplication.getarrayLength());
		assertEquals(0, car.get("cercifi"));
	}
}
