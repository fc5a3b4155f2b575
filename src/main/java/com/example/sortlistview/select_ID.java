package com.example.sortlistview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.SoncarID;
import com.garlato.ercandroidportal.myapplication;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The car brands (ERCCarModel rows with ParentID -1, not deleted), filtered by the text typed
 * in filter_edit. A tapped brand opens SoncarID with the Model names of its models in "arra";
 * SoncarID hands the chosen model back to Carsetings, or to UpdateCarseting when flags is 5.
 */
public class select_ID extends BaseAct {
	/** The flags this screen was started with: 5 from UpdateCarseting, 0 from Carsetings. */
	public static int flags;
	ListView list;
	EditText filter;
	ArrayAdapter<String> adapter;
	/** All brands (ID and Model, same order) and the ones the filter lets through. */
	final ArrayList<Integer> brandIds = new ArrayList<Integer>();
	final ArrayList<String> brandNames = new ArrayList<String>();
	final ArrayList<Integer> shownIds = new ArrayList<Integer>();
	final ArrayList<String> shownNames = new ArrayList<String>();
	myprogressbar myprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		flags = getIntent().getFlags();
		list = (ListView) findViewById(R.id.country_lvcountry);
		filter = (EditText) findViewById(R.id.filter_edit);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shownNames);
		list.setAdapter(adapter);
		filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new getModels().execute(shownIds.get(position));
			}
		});
		new getBrands().execute();
	}

	/** Shows the brands whose name contains the text (all of them for empty text). */
	void filterData(String text) {
		String key = text.trim().toLowerCase(Locale.ROOT);
		shownIds.clear();
		shownNames.clear();
		for (int k = 0; k < brandNames.size(); k++) {
			if (key.length() == 0 || brandNames.get(k).toLowerCase(Locale.ROOT).contains(key)) {
				shownIds.add(brandIds.get(k));
				shownNames.add(brandNames.get(k));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** The IDs and Model names of the ERCCarModel rows under the parent, not deleted, by ID. */
	static void load(int parent, ArrayList<Integer> ids, ArrayList<String> names) {
		Connection con = null;
		try {
			con = DBUtil.getConnection();
			PreparedStatement ps = con.prepareStatement(
					"select ID,Model from ERCCarModel where ParentID = ? and IsDelete = ? order by ID");
			ps.setInt(1, parent);
			ps.setInt(2, 0);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				ids.add(rs.getInt("ID"));
				names.add(rs.getString("Model"));
			}
			rs.close();
			ps.close();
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
	}

	public class getBrands extends AsyncTask<Void, Void, Void> {
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		final ArrayList<String> names = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(select_ID.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			load(-1, ids, names);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			brandIds.clear();
			brandNames.clear();
			brandIds.addAll(ids);
			brandNames.addAll(names);
			filterData(filter.getText().toString());
		}
	}

	/** Loads the Model names of one brand (ERCCarModel rows whose ParentID is its ID) for SoncarID. */
	public class getModels extends AsyncTask<Integer, Void, ArrayList<String>> {
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(select_ID.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected ArrayList<String> doInBackground(Integer... params) {
			ArrayList<String> models = new ArrayList<String>();
			load(params[0], new ArrayList<Integer>(), models);
			return models;
		}

		@Override
		protected void onPostExecute(ArrayList<String> models) {
			myprogress.dismiss();
			Intent intent = new Intent(select_ID.this, SoncarID.class);
			intent.putStringArrayListExtra("arra", models);
			startActivity(intent);
		}
	}
}
