/*
 * Shows the customer's area master records in a list with pull-to-refresh, a retry button and
 * navigation to AddAreaMasterActivity for adding or editing. The context, REST adapter, list data,
 * adapter and views are static fields set in onCreate, so the static areaMasterRegister can reload
 * the list once an instance has been created. A load runs on resume, on swipe and on retry, and
 * its outcome decides which empty-state view is visible.
 */
package in.welsadex.mpostracking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.AreaMasterAdapter;
import in.welsadex.mpostracking.datatypes.AreaMasterData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AreaMasterActivity extends AppCompatActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
	/**
	 * Static so that areaMasterRegister can use them; each onCreate points them at the newest
	 * instance.
	 */
	private static Context mContext;
	private static MTrackRestAdapter mRESTAdapter;
	private static ArrayList<AreaMasterData> areaData;
	public View btnAddAreaMaster,btnTryAgain;
	public static ListView lvAreaMaster;
	public static View emptyNetwork,emptyNoUser,emptyLoading;
	public static SwipeRefreshLayout swipeRefresh;
	public static EditText etSearch;
	private static AreaMasterAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_master);

		mRESTAdapter = MSpotpplication.mRESTAdapter;
		mContext = this;

		lvAreaMaster = (ListView) findViewById(R.id.lvAreaMaster);
		btnAddAreaMaster = findViewById(R.id.btnAddAreaMaster);
		btnTryAgain = findViewById(R.id.btnTryAgain);
		emptyNetwork = findViewById(R.id.empty_network);
		emptyLoading = findViewById(R.id.emptyLoading);
		emptyNoUser = findViewById(R.id.empty_nouser);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		etSearch = (EditText)findViewById(R.id.etSearch);

		btnAddAreaMaster.setOnClickListener(this);
		btnTryAgain.setOnClickListener(this);
		lvAreaMaster.setOnItemClickListener(this);
		swipeRefresh.setOnRefreshListener(this);

		//Set Area Data
		areaData = new ArrayList<>();
		// The adapter starts on an empty list and is handed each newly loaded list through
		// updateResults.
		adapter = new AreaMasterAdapter(mContext,areaData);
		lvAreaMaster.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		areaMasterRegister();
	}

	@Override
	public void onRefresh() {
		areaMasterRegister();
	}

	@Override
	public void onClick(View view) {
		if(view==btnAddAreaMaster)
		{
			Intent i = new Intent(mContext, AddAreaMasterActivity.class);
			startActivity(i);
		}
		else if(view==btnTryAgain)
		{
			areaMasterRegister();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		AreaMasterData data = (AreaMasterData) view.getTag(R.id.data_holder);
		Intent i= new Intent(mContext, AddAreaMasterActivity.class);
		i.putExtra("masterId",data.id);
		i.putExtra("masterData",data);
		startActivity(i);
	}

	/**
	 * onCreate must have run first, since mContext and every static view are used without null
	 * checks.
	 */
	public static void areaMasterRegister()
	{
		if(Utils.isNetworkAvailable(mContext))
		{
			swipeRefresh.setRefreshing(true);
			// Both empty views are hidden before the request so a stale message does not stay up
			// while loading.
			emptyNetwork.setVisibility(View.GONE);
			emptyNoUser.setVisibility(View.GONE);
			mRESTAdapter.getAreaMaster(new APIRequests.GetAreaMaster("" + Utils.getCustomerId(mContext)), new Callback<APIResponse.GetAreaMaster>() {
				@Override
				public void onResponse(Call<APIResponse.GetAreaMaster> call, Response<APIResponse.GetAreaMaster> response) {
					System.out.println("Response Get Area Master");
					if (response.isSuccessful()) {
						if(response.body().isSuccess())
						{
							swipeRefresh.setRefreshing(false);
							// A non-empty list replaces areaData; an empty one clears the rows and
							// shows the no-records view.
							if(response.body().data.size()>0)
							{
								areaData = response.body().data;
								adapter.updateResults(areaData);
							}
							else
							{
								areaData.clear();
								adapter.updateResults(areaData);
								emptyNoUser.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							// isSuccess false clears the rows and hides the loading view but shows
							// no empty-state view.
							areaData.clear();
							adapter.updateResults(areaData);
							swipeRefresh.setRefreshing(false);
							emptyLoading.setVisibility(View.GONE);
						}
					} else {
						// HTTP errors and failed calls both clear the rows and show the network
						// view.
						areaData.clear();
						adapter.updateResults(areaData);
						swipeRefresh.setRefreshing(false);
						emptyNetwork.setVisibility(View.VISIBLE);
						emptyNoUser.setVisibility(View.GONE);
						emptyLoading.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(Call<APIResponse.GetAreaMaster> call, Throwable t) {
					areaData.clear();
					adapter.updateResults(areaData);
					swipeRefresh.setRefreshing(false);
					emptyNetwork.setVisibility(View.VISIBLE);
					emptyLoading.setVisibility(View.GONE);
				}
			});
		}else {
			// Offline, no request is made and the rows already shown stay in place.
			swipeRefresh.setRefreshing(false);
			emptyNetwork.setVisibility(View.VISIBLE);
			emptyLoading.setVisibility(View.GONE);
		}
	}
}
