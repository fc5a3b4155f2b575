/*
 * Exercises the owner-side publishing screens end to end against the StandIn database. It covers
 * the owner's car list, the multi-screen form that adds a car, and a car's hub that edits
 * description, address and price. It also covers the photo and document uploads, and the failure
 * path when the database URL cannot be reached. Each test starts from setUp's rows: a member with
 * MOBILE and a MobileLocate row for its prefix. Screens are chained by replaying, through open(),
 * the intent the previous screen started. Pickers leave their choices in static fields of
 * PPCarMessageActivity, which the form's submit reads, and the db.url property swapped by the
 * failing test is put back by the After method.
 */
package com.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Camera;
import standin.sqlserver.StandIn;

/** Owners publish their cars: the list, a new car, a car's hub, its photos and documents. */
@RunWith(RobolectricTestRunner.class)
public class PublishCarTest {
	/**
	 * The member's mobile; screens receive it as the telephone extra or through
	 * PPCarListActivity.telephone.
	 */
	private static final String MOBILE = "13800138000";
	/**
	 * Read once when the class loads, so databaseBack() can restore it after a test points db.url
	 * elsewhere.
	 */
	private static final String DB_URL = System.getProperty("db.url");

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.rows();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'张三',?)", MOBILE);
		// MobileLocate keys the city on the first seven digits of MOBILE, 1380013.
		StandIn.update("INSERT INTO MobileLocate(MobileHead,City) VALUES ('1380013','福州')");
		// A static field, so it stays set for every screen in the test and into later tests until
		// set again.
		PPCarListActivity.telephone = MOBILE;
	}

	@After
	public void databaseBack() {
		System.setProperty("db.url", DB_URL);
	}

	/**
	 * Builds the screen through its whole setup, then drains StandIn's pending work, so queries
	 * started during setup have landed before the caller asserts.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.idle();
		return screen;
	}

	/**
	 * Replays the intent the from screen last started, failing at once if it targets a class other
	 * than type.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * populateItems() makes the row views exist, since performItemClick needs them; idle() lets
	 * the click's database work finish.
	 */
	private static void click(ListView list, int position) {
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		StandIn.idle();
	}

	/**
	 * Finds a row by the name entry of its adapter map. If no row matches, it throws an
	 * AssertionError carrying the missing name, so a renamed brand or model fails with that name.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Gives MOBILE a store ERC9E0001 with one car, ERC9E0001001, priced 200 with AuditResult 1.
	 * CarCase holds the description, and Autocriticism holds the address and a second part,
	 * separated by ||.
	 */
	private static void addCar() throws Exception {
		StandIn.update("INSERT INTO ERCBasicInfo(ERCCode,RegMobile) VALUES ('ERC9E0001',?)", MOBILE);
		StandIn.update("INSERT INTO ERCCarInfoTest(ERCCode,CarNumber,Brand,CarModel,CarLicense,DLeasePrice,UseAge,IsAutoGear,"
				+ "AuditResult,Color,Displacement,IsPubilsh,CarCase,Autocriticism) VALUES ('ERC9E0001','ERC9E0001001',1,11,"
				+ "'闽A12345',200,2012,1,1,'1',2.0,1,'干净','五一路||电话联系')");
	}

	@Test
	public void myCarsWithTheirStateOrNone() throws Exception {
		// With no car for MOBILE, the list shows its empty text.
		PPCarListActivity list = start(PPCarListActivity.class, new Intent());
		assertEquals("您还没有车辆哦!", text(list, R.id.pp_carlist_text));
		// The helper button opens a download link, carried as the started intent's data.
		list.findViewById(R.id.pp_carlist_9ezhushou).performClick();
		assertEquals("http://download.carshare.example/ERCAndroidClient.apk",
				shadowOf(list).getNextStartedActivity().getDataString());

		addCar();
		// A new screen is built so that its setup query sees the added car.
		list = start(PPCarListActivity.class, new Intent());
		ListView cars = (ListView) list.findViewById(R.id.pp_carlist_list);
		// populateItems() creates the row views read through getChildAt below.
		shadowOf(cars).populateItems();
		assertEquals(1, cars.getAdapter().getCount());
		android.view.View row = cars.getChildAt(0);
		// Each label is formatted from the inserted row: price 200 becomes 200元/天, and CarLicense
		// is shown as stored.
		assertEquals("(审核中)", ((TextView) row.findViewById(R.id.pp_carlist_adapter_status)).getText().toString());
		assertEquals("200元/天", ((TextView) row.findViewById(R.id.pp_carlist_adapter_money)).getText().toString());
		assertEquals("闽A12345", ((TextView) row.findViewById(R.id.pp_carlist_adapter_carnumber)).getText().toString());
		assertEquals("手动档", ((TextView) row.findViewById(R.id.pp_carlist_adapter_gear)).getText().toString());
	}

	@Test
	public void addACarItemByItemThenRefuseItsPlateTwice() throws Exception {
		// another owner's code, with a gap before it
		StandIn.update("INSERT INTO ERCBasicInfo(ERCCode,RegMobile) VALUES ('ERC9E0002','13900000002')");
		PPCarListActivity list = start(PPCarListActivity.class, new Intent());
		list.findViewById(R.id.pp_carlist_add).performClick();
		PPCarMessageActivity form = open(list, PPCarMessageActivity.class);
		// Submit toasts the first field still missing, in this order: the plate, the model, gear
		// and displacement, year and colour, then the price. Each step below fills one and submits
		// again.
		form.findViewById(R.id.pp_car_message_submit).performClick();
		assertEquals("车牌号还没有填好呢！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.pp_car_message_carnumlast)).setText("b5678");
		form.findViewById(R.id.pp_car_message_submit).performClick();
		assertEquals("车型还没有选择哦！", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.pp_car_message_model).performClick();
		PublishCarBrandActivity brands = open(form, PublishCarBrandActivity.class);
		ListView brandList = (ListView) brands.findViewById(R.id.publish_car_brand_list_listview);
		// Two clicks in the same list: the brand row turns the list into that brand's models, and
		// picking a model closes the picker.
		click(brandList, row(brandList, "大众"));
		click(brandList, row(brandList, "朗逸"));
		assertTrue(brands.isFinishing());
		// The chosen model's id lands in a static field on the form.
		assertEquals("12", PPCarMessageActivity.carModelId);
		form.findViewById(R.id.pp_car_message_submit).performClick();
		assertEquals("您的变速箱是什么样子呢！", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.pp_car_message_gear).performClick();
		open(form, PPCarGearOrPublishActivity.class).findViewById(R.id.pp_car_gearorpublish_outo).performClick();
		form.findViewById(R.id.pp_car_message_pailiang).performClick();
		open(form, PPCarDisplacementActivity.class).findViewById(R.id.pp_car_displacement_20).performClick();
		form.findViewById(R.id.pp_car_message_submit).performClick();
		assertEquals("您的爱车生日是哪年呢！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.pp_car_message_year).performClick();
		// The year dialog is confirmed with its preset year.
		ShadowDialog.getLatestDialog().findViewById(R.id.car_year_confirm_btn).performClick();
		form.findViewById(R.id.pp_car_message_color).performClick();
		// Colour row 1 turns up as Color 2 in the saved row below.
		click((ListView) open(form, PublishColorActivity.class).findViewById(R.id.publish_color_list), 1);
		form.findViewById(R.id.pp_car_message_submit).performClick();
		assertEquals("价格是必须的哦！", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.pp_car_message_money).performClick();
		PublishMoneyActivity money = open(form, PublishMoneyActivity.class);
		EditText day = (EditText) money.findViewById(R.id.publish_money_day);
		// A bare dot and 30 both draw the same range toast.
		day.setText(".");
		money.findViewById(R.id.publish_money_submit).performClick();
		assertEquals("价格只能在50~1500元之间", ShadowToast.getTextOfLatestToast());
		day.setText("30");
		money.findViewById(R.id.publish_money_submit).performClick();
		assertEquals("价格只能在50~1500元之间", ShadowToast.getTextOfLatestToast());
		day.setText("300");
		// The week field follows the day price: 300 a day shows 1800, six times the day price.
		assertTrue(text(money, R.id.publish_money_week).contains("1800"));
		money.findViewById(R.id.publish_money_submit).performClick();
		form.findViewById(R.id.pp_car_message_carnumfirst).performClick();
		// Confirming the plate-prefix dialog with its preset value gives the 京A prefix seen in the
		// saved plate.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();

		// The final submit inserts the car; idle() lets the insert finish before the form's
		// closing and the rows are checked.
		form.findViewById(R.id.pp_car_message_submit).performClick();
		StandIn.idle();
		assertTrue(form.isFinishing());
		// The typed b5678 is saved upper-cased after the prefix. The new store code is ERC9E0003,
		// one past the highest existing code 0002 rather than the free 0001. The car number
		// appends 001 to that code, and the price 300 is stored as 300.0.
		assertEquals("京AB5678|ERC9E0003001|1|12|0|300.0|2", StandIn.value("SELECT CarLicense||'|'||CarNumber||'|'||AuditResult||'|'"
				+ "||CarModel||'|'||IsAutoGear||'|'||DLeasePrice||'|'||Color FROM ERCCarInfoTest"));
		// The new store code is registered to the submitting member's mobile.
		assertEquals(MOBILE, StandIn.value("SELECT RegMobile FROM ERCBasicInfo WHERE ERCCode='ERC9E0003'"));

		// A second form with stauts 1; the static choices are set directly instead of going
		// through the pickers again.
		form = start(PPCarMessageActivity.class, new Intent().putExtra("stauts", 1).putExtra("telephone", MOBILE));
		// the same choices as above, as the pickers leave them
		PPCarMessageActivity.carBrandId = "1";
		PPCarMessageActivity.carModelId = "12";
		PPCarMessageActivity.gearType = 0;
		PPCarMessageActivity.displacement = 2.0f;
		PPCarMessageActivity.userYear = "2014";
		PPCarMessageActivity.colorKey = "2";
		PPCarMessageActivity.moneyValue = "300";
		((EditText) form.findViewById(R.id.pp_car_message_carnumlast)).setText("B5678");
		form.findViewById(R.id.pp_car_message_carnumfirst).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		form.findViewById(R.id.pp_car_message_submit).performClick();
		StandIn.idle();
		assertEquals("车牌号已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCarsHubSavesItsDescriptionAddressAndPrice() throws Exception {
		addCar();
		Intent intent = new Intent().putExtra("carID", "ERC9E0001001").putExtra("carNumber", "闽A12345").putExtra("telephone", MOBILE);
		// The controller is kept so that the hub can be paused and resumed below.
		ActivityController<PPCarMsgMainActivity> controller = Robolectric.buildActivity(PPCarMsgMainActivity.class, intent).setup();
		StandIn.idle();
		PPCarMsgMainActivity hub = controller.get();
		assertEquals("闽A12345", text(hub, R.id.pp_carmsg_main_carnumber));
		hub.findViewById(R.id.pp_carmsg_main_description).performClick();
		PPMoreSettingActivity description = open(hub, PPMoreSettingActivity.class);
		// The description screen opens with the car's CarCase.
		assertEquals("干净", ((EditText) description.findViewById(R.id.pp_car_description_hint)).getText().toString());
		((EditText) description.findViewById(R.id.pp_car_description_hint)).setText("新换轮胎");
		description.findViewById(R.id.pp_car_description_submit).performClick();
		// The hub goes through pause and resume, as on returning from the description screen,
		// before the description is opened again and must show the saved text.
		controller.pause().resume();
		hub.findViewById(R.id.pp_carmsg_main_description).performClick();
		description = open(hub, PPMoreSettingActivity.class);
		assertEquals("新换轮胎", ((EditText) description.findViewById(R.id.pp_car_description_hint)).getText().toString());
		hub.findViewById(R.id.pp_carmsg_main_address).performClick();
		PPMoreSettingActivity address = open(hub, PPMoreSettingActivity.class);
		// The address screen shows only the part of Autocriticism before ||.
		assertEquals("五一路", ((EditText) address.findViewById(R.id.pp_car_description_hint)).getText().toString());
		((EditText) address.findViewById(R.id.pp_car_description_hint)).setText("东街口");
		address.findViewById(R.id.pp_car_description_submit).performClick();
		hub.findViewById(R.id.pp_carmsg_main_money).performClick();
		PublishMoneyActivity money = open(hub, PublishMoneyActivity.class);
		((EditText) money.findViewById(R.id.publish_money_day)).setText("400");
		money.findViewById(R.id.publish_money_submit).performClick();
		// The hub's submit writes all edits at once: the price as 400.0, the new address in front
		// of the unchanged || part, and the new description.
		hub.findViewById(R.id.pp_carmsg_main_submit).performClick();
		StandIn.idle();
		assertEquals("400.0|东街口||电话联系|新换轮胎",
				StandIn.value("SELECT DLeasePrice||'|'||Autocriticism||'|'||CarCase FROM ERCCarInfoTest"));
	}

	@Test
	public void photosAndDocumentsAreSavedAndReloaded() throws Exception {
		addCar();
		// Registers the media provider that each camera request with a file output goes through;
		// shoot() relies on it.
		Camera.install();
		Intent intent = new Intent().putExtra("telephone", MOBILE).putExtra("ercCarNumber", "ERC9E0001001");
		PPCarPhotoActivity photos = start(PPCarPhotoActivity.class, intent);
		int[] views = { R.id.pp_car_photo_p1, R.id.pp_car_photo_p2, R.id.pp_car_photo_p3, R.id.pp_car_photo_p4,
				R.id.pp_car_photo_p5, R.id.pp_car_photo_p6, R.id.pp_car_photo_p7, R.id.pp_car_photo_p8 };
		// Each view starts a camera request; shoot() writes a small JPEG to the requested file and
		// returns RESULT_OK, and idle() lets the screen load it.
		for (int id : views) {
			photos.findViewById(id).performClick();
			Camera.shoot(photos);
			StandIn.idle();
		}
		photos.findViewById(R.id.pp_car_photo_submit).performClick();
		StandIn.idle();
		// The product of the two column lengths is above zero only when both columns hold data.
		assertTrue(((Number) StandIn.value("SELECT LENGTH(LeftAfterImg)*LENGTH(BackInteriorImg) FROM ERCCarImages"
				+ " WHERE CarID='ERC9E0001001'")).intValue() > 0);
		// On reopening, every saved photo must load back as a bitmap in its view.
		photos = start(PPCarPhotoActivity.class, intent);
		for (int id : views) {
			assertTrue(((ImageView) photos.findViewById(id)).getDrawable() instanceof BitmapDrawable);
		}

		// The documents are filed under ERCCode ERC9E0001, which this row ties to MOBILE.
		StandIn.update("INSERT INTO UAERCUserInfo(ERCCode,Mobile) VALUES ('ERC9E0001',?)", MOBILE);
		PPAttestationActivity documents = start(PPAttestationActivity.class, new Intent().putExtra("telephone", MOBILE));
		for (int id : new int[] { R.id.pp_car_attestation_idcard, R.id.pp_car_attestation_danger, R.id.pp_car_attestation_driver }) {
			documents.findViewById(id).performClick();
			Camera.shoot(documents);
			StandIn.idle();
		}
		documents.findViewById(R.id.pp_car_attestation_submit).performClick();
		StandIn.idle();
		// One row per document: three shots give three rows.
		assertEquals(3L, ((Number) StandIn.value("SELECT COUNT(*) FROM ERCCustomerCredentials WHERE ERCCode='ERC9E0001'")).longValue());
		documents = start(PPAttestationActivity.class, new Intent().putExtra("telephone", MOBILE));
		documents.findViewById(R.id.pp_car_attestation_idcard).performClick();
		Camera.shoot(documents);
		StandIn.idle();
		// Submitting again with only the id card retaken keeps the table at three rows, so a
		// resubmit replaces rows instead of adding them.
		documents.findViewById(R.id.pp_car_attestation_submit).performClick();
		StandIn.idle();
		assertEquals(3L, ((Number) StandIn.value("SELECT COUNT(*) FROM ERCCustomerCredentials")).longValue());
	}

	@Test
	public void aDatabaseOutOfReachIsToldAndTheScreenStays() throws Exception {
		// Every screen is built while the database is reachable, so only their later submits meet
		// the unreachable URL.
		addCar();
		Intent car = new Intent().putExtra("carID", "ERC9E0001001").putExtra("carNumber", "闽A12345").putExtra("telephone", MOBILE);
		PPCarMsgMainActivity hub = start(PPCarMsgMainActivity.class, car);
		// no such car: Robolectric's decoder throws on the empty photo columns of a car without photos
		PPCarPhotoActivity photos = start(PPCarPhotoActivity.class,
				new Intent().putExtra("telephone", MOBILE).putExtra("ercCarNumber", "ERC9E0001002"));
		PPAttestationActivity documents = start(PPAttestationActivity.class, new Intent().putExtra("telephone", MOBILE));
		PPCarMessageActivity form = start(PPCarMessageActivity.class, new Intent().putExtra("stauts", 1).putExtra("telephone", MOBILE));
		PPCarMessageActivity.carBrandId = "1";
		PPCarMessageActivity.carModelId = "12";
		PPCarMessageActivity.gearType = 0;
		PPCarMessageActivity.displacement = 2.0f;
		PPCarMessageActivity.userYear = "2014";
		PPCarMessageActivity.colorKey = "2";
		PPCarMessageActivity.moneyValue = "300";
		((EditText) form.findViewById(R.id.pp_car_message_carnumlast)).setText("C5678");
		// From here on, every new connection uses an unreachable URL; databaseBack() restores it
		// after the test.
		System.setProperty("db.url", "jdbc:unreachable:FJERCCoreDB");

		PPCarListActivity list = start(PPCarListActivity.class, new Intent());
		assertEquals("加载失败，请检测网络连接。。。", ShadowToast.getTextOfLatestToast());
		// On failure the list shows the toast and leaves its text blank, not the no-car message.
		assertEquals("", text(list, R.id.pp_carlist_text));
		// Clearing the toast makes the next assertion prove that the brand screen toasted on its
		// own.
		ShadowToast.reset();
		start(PublishCarBrandActivity.class, new Intent());
		assertEquals("加载失败，请检测网络连接。。。", ShadowToast.getTextOfLatestToast());
		Activity[] screens = { form, hub, photos, documents };
		int[] submits = { R.id.pp_car_message_submit, R.id.pp_carmsg_main_submit, R.id.pp_car_photo_submit,
				R.id.pp_car_attestation_submit };
		// screens and submits pair by index; each submit must toast the failure and leave its
		// screen open.
		for (int i = 0; i < screens.length; i++) {
			ShadowToast.reset();
			screens[i].findViewById(submits[i]).performClick();
			StandIn.idle();
			assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
			assertFalse(screens[i].isFinishing());
		}
	}
}
