/*
 * Lets the user pick an occupation from a fixed list and hands the choice back to the calling
 * activity. onCreate reads the current choice from the "job" extra, builds the five-entry list,
 * looks up its position and passes that position to JobAdapter so the matching row can be marked.
 * Tapping a row or the return button sets result code 8 with a "job" extra and finishes. Analytics
 * page tracking runs between resume and pause.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.JobAdapter;
import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public class ActivityChangeJob extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ImageView systemBarImage;
	TextView titleView;
	FrameLayout rightFrame;
	ImageButton returnButton;
	ListView jobListView;
	JobAdapter jobAdapter;
	public ArrayList<String> jobs;

	String currentJob;
	/**
	 * Stays -1 when the incoming job equals no list entry; otherwise holds the position of the
	 * first match.
	 */
	int selectedIndex = -1;

	/**
	 * Linear search by string equality. The break keeps the first match, so with duplicate entries
	 * the lowest index wins. It must run after jobs is filled.
	 */
	private void findJobIndex(String job) {
		for (int i = 0; i < jobs.size(); ++i) {
			if (job.equals(jobs.get(i))) {
				selectedIndex = i;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The return button reports the job that came in, unchanged, under the same key and result
		// code as a row pick.
		Bundle b = new Bundle();
		Intent data = new Intent();
		b.putString("job", currentJob);
		data.putExtras(b);
		this.setResult(8, data);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changejob);

		currentJob = getIntent().getStringExtra("job");
		jobs = new ArrayList<String>();
		jobs.add("自由职业");
		jobs.add("公司职员");
		jobs.add("个体户");
		jobs.add("公务员");
		jobs.add("企业主");
		// Must follow the list build above, since the search walks jobs; an incoming value equal
		// to the third entry gives selectedIndex 2.
		findJobIndex(currentJob);

		systemBarImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		if (SybeVikApplication.legacyLayout) {
			systemBarImage.setVisibility(View.GONE);
		}
		jobListView = (ListView) findViewById(R.id.listview_joblistview);
		returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		rightFrame = (FrameLayout) findViewById(R.id.frametopright);
		titleView = (TextView) findViewById(R.id.menutop_title);
		rightFrame.setVisibility(View.GONE);
		titleView.setText("职业");

		jobAdapter = new JobAdapter(this, selectedIndex);
		jobListView.setAdapter(jobAdapter);
		jobListView.setOnItemClickListener(this);
		returnButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped row in the adapter, then sends the adapter's item at that position as
		// the result before finishing.
		JobAdapter adapter = (JobAdapter) parent.getAdapter();
		adapter.setSelectedPosition(position);
		Bundle b = new Bundle();
		Intent data = new Intent();
		b.putString("job", (String) parent.getAdapter().getItem(position));
		data.putExtras(b);
		this.setResult(8, data);
		this.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume under the same page name.
		AnalyticsAgent.onPageEnd("ChangeJob");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("ChangeJob");
		AnalyticsAgent.onResume(this);
	}
}
