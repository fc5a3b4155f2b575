/*
 * Sets up the home screen. The centre frame gets a fragmentcenter, and the left frame gets the
 * left layout inflated into it; that layout's three entries open help, user questions and about
 * pages. A static reference to the live instance lets showLeft, a static method, reveal the left
 * pane, and onDestroy clears that reference. Back hides a visible left pane first, and otherwise
 * asks for confirmation before calling the application's exit.
 */
package com.garlato.ercandroidportal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.slidingmenu.fragment.fragmentcenter;

/**
 * The home screen: layout main holds the centre pane with the home page, and the left pane, the
 * menu, hidden until showLeft() shows it. Back closes the menu, else asks before leaving the app.
 */
public class StartActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Holds the most recently created instance. onDestroy clears it only while it still points to
	 * this one, so an older instance being destroyed does not wipe a newer one's reference.
	 */
	private static StartActivity current;
	private View left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because requesting a window feature after
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		current = this;
		getSupportFragmentManager().beginTransaction().replace(R.id.center_frame, new fragmentcenter()).commit();
		left = findViewById(R.id.left_frame);
		// The left layout is added as children of left_frame, so the three text views looked up
		// next are found inside it.
		getLayoutInflater().inflate(R.layout.left, (ViewGroup) left);
		findViewById(R.id.my_question_textview).setOnClickListener(this);
		findViewById(R.id.my_answer_textview).setOnClickListener(this);
		findViewById(R.id.my_collection_textview).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	public static void showLeft() {
		// Does nothing when no home screen is alive.
		if (current != null) {
			current.left.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Any tap on an entry hides the pane first, so it is closed when the user comes back.
		left.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.my_question_textview:
			startActivity(new Intent(this, rentalHelp.class));
			break;
		case R.id.my_answer_textview:
			startActivity(new Intent(this, userquestion.class));
			break;
		case R.id.my_collection_textview:
			startActivity(new Intent(this, about_us.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (left.getVisibility() == View.VISIBLE) {
			left.setVisibility(View.GONE);
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.title_confirm_exit)
				.setPositiveButton(R.string.title_btn_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myapplication.getInstance().exit();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
