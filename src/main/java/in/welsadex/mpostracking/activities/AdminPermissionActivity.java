/*
 * Lets an admin choose which visit fields are enabled and maintain the purpose-of-visit list for
 * the current customer id. On each resume it fetches the stored permission JSON and the purpose
 * list, copies the seven 0/1 flags into the checkboxes and fills lvPurpose. Checkbox changes write
 * straight back into the shared permissionData object, so that object, not the checkboxes, is what
 * Save sends: its JSON plus a comma-separated column list built from the same flags. Adding or
 * editing a purpose opens AddPurposeOfVisitActivity, and the list is reloaded when this screen
 * resumes.
 */
package in.welsadex.mpostracking.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.PuposeAdapter;
import in.welsadex.mpostracking.datatypes.PermissionData;
import in.welsadex.mpostracking.datatypes.PurposeOfVisit;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminPermissionActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,AdapterView.OnItemClickListener {
	private CheckBox chkSelectAll, chkCustomerName, chkPurposeOfVisit,chkemail, chkContactPerson,
			chkContactNumber, chkPaymentCollect,chkOrderReceive;
	private View purposeContainer,btnAddPurpose,btnSave,btnCancel;
	private ListView lvPurpose;
	/**
	 * Holds the seven 0/1 flags; the checkbox listener, setForm, both select-all helpers and Save
	 * all read or write this one instance, and a successful fetch replaces it.
	 */
	private PermissionData permissionData;
	/**
	 * Rows shown by lvPurpose; replaced as a whole by the fetch in refreshDisplay or by a
	 * successful add in CustomDialogClass.
	 */
	private ArrayList<PurposeOfVisit> purposeOfVisit;
	private String permissionColumn;
	private MTrackRestAdapter mRESTAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_permission);
		mRESTAdapter = MSpotpplication.mRESTAdapter;
		chkCustomerName = (CheckBox) findViewById(R.id.checkCustomerName);
		chkContactPerson = (CheckBox) findViewById(R.id.checkContactPerson);
		chkContactNumber = (CheckBox) findViewById(R.id.checkContactNumber);
		chkemail = (CheckBox) findViewById(R.id.checkemail);
		chkOrderReceive = (CheckBox) findViewById(R.id.checkOrderRecieve);
		chkPaymentCollect = (CheckBox) findViewById(R.id.checkpaymentCollect);
		chkPurposeOfVisit = (CheckBox) findViewById(R.id.checkpurposeofVisit);
		purposeContainer = findViewById(R.id.purposeContainer);
		chkSelectAll = (CheckBox) findViewById(R.id.chkSelectAll);
		btnAddPurpose = findViewById(R.id.addpurpose);
		btnSave = findViewById(R.id.btnSave);
		btnCancel = findViewById(R.id.btnCancel);
		lvPurpose = (ListView)findViewById(R.id.lvPurpose);

		// set data to object
		permissionData = new PermissionData();
		purposeOfVisit = new ArrayList<>();

		// set click on buttons
		chkCustomerName.setOnCheckedChangeListener(this);
		chkContactPerson.setOnCheckedChangeListener(this);
		chkContactNumber.setOnCheckedChangeListener(this);
		chkemail.setOnCheckedChangeListener(this);
		chkPurposeOfVisit.setOnCheckedChangeListener(this);
		chkOrderReceive.setOnCheckedChangeListener(this);
		chkPaymentCollect.setOnCheckedChangeListener(this);
		chkSelectAll.setOnCheckedChangeListener(this);
		btnAddPurpose.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		lvPurpose.setOnItemClickListener(this);

		// Runs after the listeners are attached, so any box whose checked state changes fires
		// onCheckedChanged; this gives the default form shown before the server data arrives.
		deSelectkAll();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading here rather than in onCreate means purposes added or edited in
		// AddPurposeOfVisitActivity appear when the user returns.
		refreshDisplay();
	}

	private void refreshDisplay()
	{
		showProgressDialog();
		// Without a network the dialog is hidden and the form keeps whatever it already shows.
		if(Utils.isNetworkAvailable(AdminPermissionActivity.this))
		{
			mRESTAdapter.userVisitPermission(new APIRequests.UserVisitPermission("" + Utils.getCustomerId(AdminPermissionActivity.this)), new Callback<APIResponse.UserVisitPermission>() {
				@Override
				public void onResponse(Call<APIResponse.UserVisitPermission> call, Response<APIResponse.UserVisitPermission> response) {
					if (response.isSuccessful()) {
						if(response.body().isSuccess())
						{
							// A null permission keeps the current permissionData, so the defaults
							// set in onCreate remain.
							if(response.body().data.permission!=null) {
								permissionData = new Gson().fromJson(response.body().data.permission, PermissionData.class);
							}
							purposeOfVisit = response.body().data.purposeofVisit;
							// setForm must run after permissionData is replaced; its setChecked
							// calls fire onCheckedChanged for boxes that change, which writes the
							// same values back and shows or hides purposeContainer.
							setForm();
							setPurposeOfVisitList();
						}
						hideProgressDialog();
					} else {
						// An HTTP error closes the screen, while a successful HTTP reply with
						// isSuccess false leaves it open with the form unchanged.
						finish();
						hideProgressDialog();
					}
				}

				@Override
				public void onFailure(Call<APIResponse.UserVisitPermission> call, Throwable t) {
					hideProgressDialog();
					finish();
				}
			});
		}
		else
		{
			hideProgressDialog();
		}
	}

	/**
	 * Any nonzero flag counts as enabled and checks its box; zero unchecks it.
	 */
	private void setForm() {
		if (permissionData.custName == 0)
		{
			chkCustomerName.setChecked(false);
		}
		else
		{
			chkCustomerName.setChecked(true);
		}

		if (permissionData.contPerson == 0)
		{
			chkContactPerson.setChecked(false);
		}
		else
		{
			chkContactPerson.setChecked(true);
		}

		if (permissionData.contNumber == 0)
		{
			chkContactNumber.setChecked(false);
		}
		else
		{
			chkContactNumber.setChecked(true);
		}

		if (permissionData.email == 0)
		{
			chkemail.setChecked(false);
		}
		else
		{
			chkemail.setChecked(true);
		}

		if (permissionData.purpuseofvisit == 0)
		{
			chkPurposeOfVisit.setChecked(false);
		}
		else
		{
			chkPurposeOfVisit.setChecked(true);
		}

		if (permissionData.order == 0)
		{
			chkOrderReceive.setChecked(false);
		}
		else
		{
			chkOrderReceive.setChecked(true);
		}

		if (permissionData.payment == 0)
		{
			chkPaymentCollect.setChecked(false);
		}
		else
		{
			chkPaymentCollect.setChecked(true);
		}

	}

	/**
	 * A new adapter is set on every call, then the list's height is fixed from its rows by
	 * setListViewHeightBasedOnChildren.
	 */
	private void setPurposeOfVisitList(){
		lvPurpose.setAdapter(new PuposeAdapter(AdminPermissionActivity.this, purposeOfVisit));

		setListViewHeightBasedOnChildren(lvPurpose);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps each checkbox to its flag as 1 or 0; only the purpose-of-visit box also toggles
		// purposeContainer, and the select-all box sets no flag itself but rewrites all seven
		// through its helpers.
		switch (buttonView.getId()) {
			case R.id.checkCustomerName:
				if (isChecked) {
					permissionData.custName = 1;
				} else {
					permissionData.custName = 0;
				}
				break;
			case R.id.checkContactPerson:
				if (isChecked) {
					permissionData.contPerson = 1;
				} else {
					permissionData.contPerson = 0;
				}
				break;
			case R.id.checkContactNumber:
				if (isChecked) {
					permissionData.contNumber = 1;
				} else {
					permissionData.contNumber = 0;
				}
				break;
			case R.id.checkemail:
				if (isChecked) {
					permissionData.email = 1;
				} else {
					permissionData.email = 0;
				}
				break;
			case R.id.checkOrderRecieve:
				if (isChecked) {
					permissionData.order = 1;
				} else {
					permissionData.order = 0;
				}
				break;
			case R.id.checkpaymentCollect:
				if (isChecked) {
					permissionData.payment = 1;
				} else {
					permissionData.payment = 0;
				}
				break;
			case R.id.checkpurposeofVisit:
				if (isChecked) {
					permissionData.purpuseofvisit = 1;
					purposeContainer.setVisibility(View.VISIBLE);
				} else {
					permissionData.purpuseofvisit = 0;
					purposeContainer.setVisibility(View.GONE);
				}
				break;
			// The select-all box itself is never changed by setForm, so it can stay checked after
			// individual boxes are cleared.
			case R.id.chkSelectAll:
				if (isChecked) {
					selectkAll();
				} else {
					deSelectkAll();
				}
				break;
		}
	}

	/**
	 * Unchecking select-all does not clear everything: custName and contPerson stay 1 and the
	 * other five become 0, then setForm pushes this to the boxes.
	 */
	private void deSelectkAll() {
		permissionData.custName = 1;
		permissionData.contNumber = 0;
		permissionData.contPerson = 1;
		permissionData.email = 0;
		permissionData.purpuseofvisit = 0;
		permissionData.order = 0;
		permissionData.payment = 0;
		setForm();
	}

	/**
	 * Builds the column list sent with Save from the current flags in a fixed order, always ending
	 * with remarks; for example custName=1, order=1 and the rest 0 gives
	 * "customerName,orderAmount,remarks". The field is reset on every call, so repeated saves do
	 * not accumulate.
	 */
	private String getPermissionColoumn() {
		permissionColumn = "";
		if (permissionData.custName != 0) {
			permissionColumn = permissionColumn + "customerName";
		}
		if (permissionData.contPerson != 0) {
			permissionColumn = permissionColumn + "," + "contactPerson";
		}
		if (permissionData.contNumber != 0) {
			permissionColumn = permissionColumn + "," + "contactNumber";
		}
		if (permissionData.email != 0) {
			permissionColumn = permissionColumn + "," + "email";
		}
		if (permissionData.purpuseofvisit != 0) {
			permissionColumn = permissionColumn + "," + "purposeOfVisit";
		}
		if (permissionData.order != 0) {
			permissionColumn = permissionColumn + "," + "orderAmount";
		}
		if (permissionData.payment != 0) {
			permissionColumn = permissionColumn + "," + "paymentAmount";
		}

		permissionColumn = permissionColumn + ",remarks";

		return permissionColumn;
	}

	private void selectkAll() {
		permissionData.custName = 1;
		permissionData.contNumber = 1;
		permissionData.contPerson = 1;
		permissionData.email = 1;
		permissionData.purpuseofvisit = 1;
		permissionData.order = 1;
		permissionData.payment = 1;
		setForm();
	}

	@Override
	public void onClick(View view) {
		if(view==btnAddPurpose)
		{
			Intent i= new Intent(AdminPermissionActivity.this,AddPurposeOfVisitActivity.class);
			startActivity(i);
		}
		else if(view==btnSave)
		{
			if(Utils.isNetworkAvailable(AdminPermissionActivity.this))
			{
				// The request carries the customer id, the flags serialized by Gson, and the
				// column list from getPermissionColoumn.
				mRESTAdapter.manageUserPermission2(new APIRequests.ManageUserPermission("" + Utils.getCustomerId(AdminPermissionActivity.this), new Gson().toJson(permissionData), getPermissionColoumn()), new Callback<APIResponse.ManageUserPermission>() {
					@Override
					public void onResponse(Call<APIResponse.ManageUserPermission> call, Response<APIResponse.ManageUserPermission> response) {
						if(response.isSuccessful()) {
							if (response.body().isSuccess()) {
								// On success the returned purposes and permission are stored
								// through Utils before the screen closes; on an HTTP error nothing
								// is shown and the screen stays open.
								Utils.setPurposeOfVisit(AdminPermissionActivity.this, response.body().data.purposeofVisit);
								// The permission value is turned into text with toString before
								// Gson parses it into PermissionData.
								Utils.setdailyactivitypermission(AdminPermissionActivity.this, new Gson().fromJson(response.body().data.permission.toString(), PermissionData.class));
								Toast.makeText(AdminPermissionActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(AdminPermissionActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Call<APIResponse.ManageUserPermission> call, Throwable t) {
						// A failed call shows the same message as having no network at all.
						Toast.makeText(AdminPermissionActivity.this, "No Network Connection", Toast.LENGTH_SHORT).show();
					}
				});
			}
			else
				Toast.makeText(AdminPermissionActivity.this, "No Network Connection", Toast.LENGTH_SHORT).show();
		}
		else if(view==btnCancel)
		{
			finish();
		}
	}

	/**
	 * Sets the list's height to the sum of the measured heights of at most the first three rows
	 * plus one divider per gap across the whole count; for example five rows of 60px with 2px
	 * dividers give 180 + 2*4 = 188.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int adapterCount = listAdapter.getCount();

		// only the first three rows are measured
		for (int i = 0; i < adapterCount; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			if(i==2)
				break;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapterCount - 1, 0));
		listView.setLayoutParams(params);
	}

	/**
	 * Dialog that posts a new purpose for the customer; as an inner class it reuses the activity's
	 * REST adapter and progress dialog and, on success, replaces purposeOfVisit and rebuilds the
	 * list.
	 */
	public class CustomDialogClass extends Dialog implements
			View.OnClickListener{
		public Activity activity;
		public View btnAddPurpose;
		public EditText etPurposeOfVisit;

		public CustomDialogClass(Activity a) {
			super(a);
			this.activity = a;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setTitle("Add Purpose");
			setContentView(R.layout.dialog_add_purpose);
			btnAddPurpose = findViewById(R.id.btnAddPurpose);
			etPurposeOfVisit = (EditText)findViewById(R.id.etPurposeOfVisit);
			btnAddPurpose.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if(view==btnAddPurpose)
			{
				// Blank or whitespace-only input is rejected before any request; the text sent is
				// the untrimmed input.
				if(etPurposeOfVisit.getText().toString().trim().length()<=0)
				{
					Toast.makeText(activity,"Please enter purpose ",Toast.LENGTH_SHORT).show();
				}
				else {
					if (Utils.isNetworkAvailable(activity)) {
						AdminPermissionActivity.this.showProgressDialog();
						AdminPermissionActivity.this.mRESTAdapter.addpurposeofVisit(new APIRequests.AddPurposeOfVisit("" + Utils.getCustomerId(activity), etPurposeOfVisit.getText().toString()), new Callback<APIResponse.AddPurposeOfVisit>() {
							@Override
							public void onResponse(Call<APIResponse.AddPurposeOfVisit> call, Response<APIResponse.AddPurposeOfVisit> response) {
								if (response.isSuccessful()) {
									if (response.body().isSuccess()) {
										purposeOfVisit = response.body().data;
										setPurposeOfVisitList();
										Toast.makeText(activity,response.body().message,Toast.LENGTH_SHORT).show();
										dismiss();
									} else {
										Toast.makeText(activity,response.body().message,Toast.LENGTH_SHORT).show();
									}
								}
								// The progress dialog is hidden after every response, including
								// HTTP errors, which show no message.
								AdminPermissionActivity.this.hideProgressDialog();
							}

							@Override
							public void onFailure(Call<APIResponse.AddPurposeOfVisit> call, Throwable t) {
								Toast.makeText(activity,"Time Out ",Toast.LENGTH_SHORT).show();
								AdminPermissionActivity.this.hideProgressDialog();
							}
						});
					} else
						Toast.makeText(activity, "No Network Connection", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's PurposeOfVisit is read from the view tag under R.id.data_holder rather than
		// from the position, and is passed with its id to the edit screen.
		PurposeOfVisit data = (PurposeOfVisit)view.getTag(R.id.data_holder);
		Intent i= new Intent(AdminPermissionActivity.this, AddPurposeOfVisitActivity.class);
		i.putExtra("masterId",data.id);
		i.putExtra("masterData",data);
		startActivity(i);
	}
}
