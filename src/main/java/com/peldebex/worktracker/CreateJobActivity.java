/*
 * Lets the user create a new job or edit an existing one, and returns the result to the calling
 * activity. onCreate reads the launch extras and does one of two things: it fills the form from a
 * job serialized as JSON (request code 4), or it sets up a week-start spinner. A Google API client
 * connected in onStart supplies the geofence helper. A place search started from the address row
 * reports back through onActivityResult. clickSaveProj, the save menu action, gathers the form
 * into a WorkStatus and validates it. It then returns edited settings to the caller or stores a
 * new job in shared preferences under a fresh UUID.
 */
package com.peldebex.worktracker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.peldebex.shiftly.free.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Acts as its own Google API client callback, so geofence work depends on that connection:
 * geofenceHelper stays null until onConnected runs.
 */
public class CreateJobActivity extends android.support.v7.app.AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{

	/**
	 * Half the side, in metres, of the square search area built around the last location in
	 * onRequestPermissionsResult; 15,000 gives a box about 30 km across.
	 */
	private static final double DISTANCE = 15000.0d;
	/**
	 * Same object as this; the listener classes use it as the Context for the place search and the
	 * dialogs.
	 */
	Activity activity;
	/**
	 * Set only after location permission is granted and a last location exists; while null, the
	 * place search runs without a bounds bias.
	 */
	LatLngBounds locationBounds;
	/**
	 * Workplace details from the place search or from the edited job. clickSaveProj copies
	 * placeName to address, placeAddress to placeId and placeId to website.
	 */
	private String placeName;
	private String placeAddress;
	private String jobId;
	/**
	 * Job being edited, parsed from the jobSettings extra; set only when requestCode is 4, and the
	 * save path uses it as the baseline for change detection.
	 */
	private PlaceInfo jobSettings;
	private LatLngBounds placeViewport;
	private LatLng placeLatLng;
	private String placeId;
	private com.google.gson.Gson gson;
	private EditText nameEdit;
	private EditText payRateEdit;
	private TextView addressText;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * 4 when editing an existing job; any other value creates a new one.
	 */
	private int requestCode;
	/**
	 * Size of the caller's job list, saved as the new job's pauseCount.
	 */
	private int jobListSize;
	private GoogleApiClient googleApiClient;
	private Location lastLocation;
	private AppCompatSpinner weekStartSpinner;
	TextView placeNameText;
	CheckBox workplaceCheck;
	private ImageView addLocIcon;
	/**
	 * Passed in by the caller; decides whether a changed pay rate asks about past shifts.
	 */
	private boolean hasPastShifts = false;
	/**
	 * Created in onConnected; while it is null, no geofence is added.
	 */
	private GeofenceManager geofenceHelper;
	private TableRow weekStartRow;
	private TableRow workplaceAddrRow;
	private LinearLayout addressContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_create_job);
		Intent intent = this.getIntent();
		this.gson = new com.google.gson.Gson();
		this.activity = this;
		// Connected in onStart; onConnected then makes the GeofenceManager.
		this.googleApiClient = new GoogleApiClient.Builder(this)
				.addApi(com.google.android.gms.location.LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.create_proj_toolbar);
		this.setSupportActionBar(toolbar);
		android.support.v7.app.ActionBar ab = getDelegate().getSupportActionBar();
		if (ab != null)
		{
			ab.setDisplayHomeAsUpEnabled(true);
			ab.d();
		}
		this.coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.create_proj_coord);
		this.nameEdit = (EditText) this.findViewById(R.id.edit_proj_name);
		this.payRateEdit = (EditText) this.findViewById(R.id.edit_pay_rate);
		this.weekStartRow = (TableRow) this.findViewById(R.id.tr_week_start);
		this.weekStartSpinner = (AppCompatSpinner) this.findViewById(R.id.spin_wk_start);
		this.workplaceCheck = (CheckBox) this.findViewById(R.id.chk_wkday_start);
		this.placeNameText = (TextView) this.findViewById(R.id.tv_wkplace_name);
		this.addressText = (TextView) this.findViewById(R.id.tv_wkplace_addr);
		this.addLocIcon = (ImageView) this.findViewById(R.id.add_loc_icon);
		this.workplaceAddrRow = (TableRow) this.findViewById(R.id.row_wkplace_addr);
		this.addressContainer = (LinearLayout) this.findViewById(R.id.lin_address_cont);
		this.workplaceCheck.setOnCheckedChangeListener(new WorkplaceCheckListener(this));
		this.addressContainer.setOnClickListener(new PlaceSearchClickListener(this));
		// The extras are read from the bundle without a null check, so the launching intent must
		// carry them.
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			this.requestCode = bundle.getInt("requestCode");
			this.jobListSize = bundle.getInt("jobListSize");
			// Request code 4: an existing job is being edited
			if (this.requestCode == 4)
			{
				// Existing jobs keep their week start, so the row is hidden (8 is View.GONE) and
				// the stored priceLevel is reused on save.
				this.weekStartRow.setVisibility(8);
				String jobSettings = bundle.getString("jobSettings");
				this.jobId = bundle.getString("jobId");
				this.hasPastShifts = bundle.getBoolean("hasPastShifts");
				this.jobSettings = this.gson.fromJson(jobSettings, PlaceInfo.class);
				ab.a();
				this.nameEdit.setText(this.jobSettings.name);
				// A rating of 0 means no pay rate and leaves the field empty, matching the save
				// path, which stores an empty field as 0. For example, 12.5 shows as "12.5" and
				// 10.0 as "10".
				if (this.jobSettings.rating > 0.0)
				{
					DecimalFormat df = new DecimalFormat("#.##");
					this.payRateEdit.setText(df.format(this.jobSettings.rating));
				}
				this.workplaceCheck.setChecked(this.jobSettings.openNow);
				// The place fields are copied back with the same field mapping clickSaveProj uses
				// to save them, so an unchanged place round-trips and compares equal in the change
				// check.
				if (this.jobSettings.openNow)
				{
					this.workplaceAddrRow.setVisibility(0);
					this.addressText.setVisibility(0);
					this.addLocIcon.setVisibility(8);
					this.placeName = this.jobSettings.address;
					this.placeViewport = this.jobSettings.viewport;
					this.placeLatLng = this.jobSettings.latLng;
					this.placeId = this.jobSettings.website;
					this.placeAddress = this.jobSettings.placeId;
					this.placeNameText.setText(this.jobSettings.address);
					this.addressText.setText(this.jobSettings.placeId);
				}
				this.weekStartSpinner.setVisibility(8);
			} else
			{
				// Order matters: clickSaveProj maps the texts Monday to Sunday onto 1 to 7, and
				// anything else, including the hint, onto Monday.
				ArrayList<String> weekdays = new ArrayList<>();
				weekdays.add("Week start...");
				weekdays.add("Monday");
				weekdays.add("Tuesday");
				weekdays.add("Wednesday");
				weekdays.add("Thursday");
				weekdays.add("Friday");
				weekdays.add("Saturday");
				weekdays.add("Sunday");
				// The first entry is a hint and cannot be chosen
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, weekdays)
				{
					final public boolean isEnabled(int position)
					{
						boolean isEnabled;
						if (position == 0)
						{
							isEnabled = false;
						}
						else
						{
							isEnabled = true;
						}
						return isEnabled;
					}

					// Greys the hint in the dropdown and draws real days in black. The colour is
					// set on every call because row views can be reused for other positions.
					final public View getDropDownView(int position, View convertView, ViewGroup parent)
					{
						View mView = super.getDropDownView(position, convertView, parent);
						TextView mTextView = (TextView) mView;
						if (position == 0)
						{
							mTextView.setTextColor(Color.GRAY);
						}
						else
						{
							mTextView.setTextColor(Color.BLACK);
						}
						return mView;
					}
				};
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.weekStartSpinner.setAdapter(spinnerArrayAdapter);
				this.weekStartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					final public void onNothingSelected(AdapterView<?> parent)
					{

					}

					@Override
					final public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						TextView selectedText = (TextView) view;
						// The view argument may be null, so it is checked before recolouring; the
						// hint at position 0 is left as it is.
						if (position > 0 && selectedText != null)
						{
							selectedText.setTextColor(Color.BLACK);
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu_create_proj, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		int itemId = menuItem.getItemId();
		if (itemId == android.R.id.home)
		{
			// In edit mode Up closes the screen without setting a result; for a new job the event
			// goes to the default handling.
			if (this.requestCode == 4)
			{
				this.finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The connect call is skipped if the client is already connected; onStop disconnects it
		// again.
		if (this.googleApiClient != null && !this.googleApiClient.isConnected())
		{
			this.googleApiClient.connect();
		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (this.googleApiClient != null)
		{
			this.googleApiClient.disconnect();
		}

	}

	// Request code 500: result of the place search
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 500)
		{
			// -1 is RESULT_OK. The chosen place's name, address, position, viewport and id replace
			// the current workplace fields, and the address row is shown in place of the add icon.
			if (resultCode == -1)
			{
				com.google.android.gms.common.internal.Preconditions.checkNotNull(data, "intent must not be null");
				com.google.android.gms.common.internal.Preconditions.checkNotNull(this, "context must not be null");
				com.google.android.gms.location.places.Place place = com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer.deserializeFromIntentExtra(data,
						"selected_place", PlaceEntity.CREATOR);
				this.placeName = place.getName().toString();
				this.placeAddress = place.getAddress().toString();
				this.placeLatLng = place.getLatLng();
				this.placeViewport = place.getViewport();
				this.placeId = place.getId();
				this.placeNameText.setText(this.placeName);
				this.addressText.setVisibility(0);
				this.addressText.setText(this.placeAddress);
				this.addLocIcon.setVisibility(8);
			} else if (resultCode == 2)
			{
				com.google.android.gms.common.internal.Preconditions.checkNotNull(data, "intent must not be null");
				com.google.android.gms.common.internal.Preconditions.checkNotNull(this, "context must not be null");
				String statusMessage = com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer.deserializeFromIntentExtra(data, "status", Status.CREATOR).getStatusMessage();
				Snackbar.make(this.coordinatorLayout, "Couldn't get place entered", -1).show();
			}
		}
	}

	// Called once the Google API client is connected
	@Override
	public final void onConnected(Bundle bundle)
	{
		this.geofenceHelper = new GeofenceManager(this, this.googleApiClient);
	}

	// Called when connecting the Google API client fails
	@Override
	public final void onConnectionFailed(ConnectionResult connectionResult)
	{
		new StringBuilder("Connection failed: ConnectionResult.getErrorCode() = ").append(connectionResult.getErrorCode());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 0 is handled; grantResults[0] == 0 means the first requested
		// permission was granted.
		if (requestCode != 0)
		{
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == 0)
		{
			try
			{
				if (this.googleApiClient != null)
				{
					// getLastLocation can return null, for example when no fix is cached, and then
					// no bounds are set.
					this.lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);
					if (this.lastLocation != null)
					{
						final Location location = this.lastLocation;
						LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
						// Square bounds reaching DISTANCE metres from the centre along each axis
						LatLng southLatLng = com.google.maps.android.SphericalUtil.computeOffset(center, Math.sqrt(2.0) * DISTANCE, 225.0d);
						LatLng northLatLng = com.google.maps.android.SphericalUtil.computeOffset(center, Math.sqrt(2.0) * DISTANCE, 45.0d);
						this.locationBounds = new LatLngBounds(southLatLng, northLatLng);
					}
				}
			} catch (SecurityException se)
			{
				Log.e("Geo", "security ex");
			}
		} else
		{
			// Without the permission there is no workplace detection, so the checkbox is cleared.
			this.workplaceCheck.setChecked(false);
		}
	}

	// Adds or removes the job's geofence when the workplace settings changed
	private void updateGeofence(WorkStatus updatedPlace)
	{
		// Places are compared by name (the address field) and place id (website). clickSaveProj
		// replaces null names with "" before calling this, so equals never sees null from there.
		if ((this.jobSettings.address == null && updatedPlace.location.address == null) || (this.jobSettings.openNow == updatedPlace.location.openNow
				&& this.jobSettings.address.equals(updatedPlace.location.address) && java.util.Objects.equals(this.jobSettings.website, updatedPlace.location.website)))
		{
			return;
		}
		// Adds a geofence for this job at the current place when workplace detection is on.
		// Otherwise, including when the helper has not been created yet, it removes the geofence
		// registered under the job id.
		if (updatedPlace.location.openNow && this.geofenceHelper != null)
		{
			this.geofenceHelper.addGeofence(this.jobId, this.placeLatLng, this.placeViewport, -1);
		} else
		{
			ArrayList<String> geofenceIds = new ArrayList<>();
			geofenceIds.add(this.jobId);
			com.google.android.gms.location.LocationServices.GeofencingApi.removeGeofences(this.googleApiClient, geofenceIds).setResultCallback(new ResultCallback()
			{
				@Override
				public final void onResult(Result result)
				{
					((Status) result).isSuccess();
				}
			});
		}
	}

	/**
	 * Save menu action. Builds a WorkStatus from the form and takes the first matching branch:
	 * cancel on a blank form, a snackbar for a missing name or place, a dialog when location
	 * providers are off, or save. The validation branches leave the activity open, so the user can
	 * fix the form and save again.
	 */
	public void clickSaveProj(MenuItem menuItem)
	{
		// isEmpty ends true only when the name is empty, no week day was picked, the pay rate is
		// blank and the workplace box is unchecked.
		boolean isEmpty = false;
		WorkStatus job = new WorkStatus();
		String jobName = "";
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (this.nameEdit != null)
		{
			jobName = this.nameEdit.getText().toString();
			job.location.name = jobName;
			isEmpty = jobName.isEmpty();
		} else
		{
			isEmpty = true;
		}
		// In edit mode the spinner is hidden, so the stored week start is kept.
		if (this.requestCode != 4 && this.weekStartSpinner != null)
		{
			switch (this.weekStartSpinner.getSelectedItem().toString())
			{
				case "Monday":
					job.location.priceLevel = 1;
					isEmpty = false;
					break;
				case "Tuesday":
					job.location.priceLevel = 2;
					isEmpty = false;
					break;
				case "Wednesday":
					job.location.priceLevel = 3;
					isEmpty = false;
					break;
				case "Thursday":
					job.location.priceLevel = 4;
					isEmpty = false;
					break;
				case "Friday":
					job.location.priceLevel = 5;
					isEmpty = false;
					break;
				case "Saturday":
					job.location.priceLevel = 6;
					isEmpty = false;
					break;
				case "Sunday":
					job.location.priceLevel = 7;
					isEmpty = false;
					break;
				// The hint entry maps to Monday but does not clear isEmpty.
				default:
					job.location.priceLevel = 1;
			}
		} else
		{
			job.location.priceLevel = this.jobSettings.priceLevel;
		}
		// A blank field means no pay rate, stored as 0.
		if (this.payRateEdit != null && this.payRateEdit.getText().toString().equals(""))
		{
			job.location.rating = 0.0d;
		} else
		{
			// The default-locale parser accepts the local decimal mark, so "12,5" reads as 12.5
			// where the comma is the decimal separator. It also stops at the first character it
			// cannot parse, so "12abc" reads as 12.
			NumberFormat numberFormat = NumberFormat.getInstance();
			try
			{
				double payRate = numberFormat.parse(this.payRateEdit.getText().toString()).doubleValue();
				job.location.rating = payRate;
			} catch (ParseException parseException)
			{
				parseException.printStackTrace();
				try
				{
					// Fallback for text the locale parser rejects at its start.
					double payRate = Double.parseDouble(this.payRateEdit.getText().toString());
					job.location.rating = payRate;
				} catch (NumberFormatException numberFormatException)
				{
					// Text that is no number at all, such as a lone ".", is stored as no pay rate.
					job.location.rating = 0.0d;
				}
			}
			// Any non-blank pay rate counts as input, even one that ends up as 0.
			isEmpty = false;
		}
		if (this.workplaceCheck != null)
		{
			// The place fields are copied whatever the checkbox state, using the mapping described
			// at the fields.
			job.location.openNow = this.workplaceCheck.isChecked();
			job.location.address = this.placeName;
			job.location.latLng = this.placeLatLng;
			job.location.viewport = this.placeViewport;
			job.location.placeId = this.placeAddress;
			job.location.website = this.placeId;
			if (isEmpty && this.workplaceCheck.isChecked())
			{
				isEmpty = false;
			}
		}
		// The week containing today that begins on the chosen start day
		DateTime today = DateTime.now();
		DateTime weekStart;
		DateTime weekEnd;
		// Joda numbers days from 1 (Monday) to 7 (Sunday), the same scale as priceLevel. Take
		// today as a Wednesday (3). A Monday start (1) gives this Monday to Sunday. A Friday start
		// (5) first steps back one week and then picks that week's Friday, giving last Friday to
		// this Thursday. A Wednesday start gives today to six days on.
		if (today.getDayOfWeek() == job.location.priceLevel)
		{
			weekStart = today.plusDays(0);
			weekEnd = today.plusDays(6);
		} else if (today.getDayOfWeek() < job.location.priceLevel)
		{
			weekStart = today.withMillis(today.getChronology().weeks().add(today.getMillis(), -1)).withDayOfWeek(job.location.priceLevel);
			weekEnd = weekStart.plusDays(6);
		} else
		{
			weekStart = today.withDayOfWeek(job.location.priceLevel);
			weekEnd = weekStart.plusDays(6);
		}
		// Both dates keep the current time of day rather than midnight.
		job.startDate = weekStart.toDate();
		job.endDate = weekEnd.toDate();
		// An entirely blank form is treated as a cancel: RESULT_CANCELED (0) is returned with an
		// empty intent.
		if (isEmpty)
		{
			Intent cancelIntent = new Intent();
			this.setResult(0, cancelIntent);
			this.finish();
		} else if (jobName.equals(""))
		{
			Snackbar snackbar = Snackbar.make(this.coordinatorLayout, this.getString(R.string.snack_job_name_missing), -1);
			View currentFocus = this.getCurrentFocus();
			if (currentFocus != null)
			{
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
			snackbar.show();
		} else if (job.location.openNow && (this.placeName == null || this.placeName.isEmpty()))
		{
			Snackbar snackbar = Snackbar.make(this.coordinatorLayout, this.getString(R.string.snack_job_location_missing), -1);
			View currentFocus = this.getCurrentFocus();
			if (currentFocus != null)
			{
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
			snackbar.show();
		} else if (job.location.openNow && (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
		{
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			android.support.v7.app.AlertDialog.Builder messageBuilder = builder.setMessage("You need to enable high accuracy location mode to use workplace detection.")
					.setTitle("Please Enable High Accuracy Location");
			messageBuilder.setCancelable(false);
			messageBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener()
			{
				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					Intent settingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					CreateJobActivity.this.startActivity(settingsIntent);
					dialog.dismiss();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			android.support.v7.app.AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else
		{
			if (this.requestCode == 4)
			{
				// The null addresses are replaced in both objects. The baseline and the JSON
				// returned to the caller therefore carry "" instead of null, and the equals calls
				// here and in updateGeofence get no null.
				final PlaceInfo placeA = this.jobSettings;
				PlaceInfo placeB = job.location;
				if (placeA.address == null)
				{
					placeA.address = "";
				}
				if (placeB.address == null)
				{
					placeB.address = "";
				}
				boolean hasChanges;
				// Only these six fields count. A different place with the same name differs in its
				// place id (website).
				if (!placeA.name.equals(placeB.name) || placeA.rating != placeB.rating || placeA.priceLevel != placeB.priceLevel || placeA.openNow != placeB.openNow
						|| !placeA.address.equals(placeB.address) || !java.util.Objects.equals(placeA.website, placeB.website))
				{
					hasChanges = true;
				} else
				{
					hasChanges = false;
				}
				// With nothing changed, the screen closes without setting a result, so the caller
				// gets the default RESULT_CANCELED.
				if (!hasChanges)
				{
					this.finish();
				} else
				{
					// Serialized after the null-address replacement above, so the caller receives
					// "" for a missing place name.
					final String editedSettings = this.gson.toJson(job.location);
					// Either dialog answer returns the same settings and updates the geofence; the
					// answers differ only in the updPayHist flag.
					if (this.jobSettings.rating != job.location.rating && this.hasPastShifts)
					{
						// Ask whether the new pay rate also applies to past shifts
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
						builder.setTitle(R.string.dialog_title_payrate_update);
						builder.setPositiveButton(R.string.dialog_action_yes, new DialogInterface.OnClickListener()
						{
							@Override
							public final void onClick(DialogInterface dialog, int which)
							{
								Intent editIntent = new Intent();
								CreateJobActivity.this.updateGeofence(job);
								editIntent.putExtra("editedSettings", editedSettings);
								editIntent.putExtra("updPayHist", true);
								CreateJobActivity.this.setResult(-1, editIntent);
								CreateJobActivity.this.finish();
							}
						});
						builder.setNegativeButton(R.string.dialog_action_no, new DialogInterface.OnClickListener()
						{
							@Override
							public final void onClick(DialogInterface dialog, int which)
							{
								Intent noReturnIntent = new Intent();
								noReturnIntent.putExtra("editedSettings", editedSettings);
								noReturnIntent.putExtra("updPayHist", false);
								CreateJobActivity.this.updateGeofence(job);
								CreateJobActivity.this.setResult(-1, noReturnIntent);
								CreateJobActivity.this.finish();
							}
						});
						builder.setMessage(R.string.dialog_text_payrate_update);
						builder.create().show();
					} else
					{
						Intent editIntent = new Intent();
						editIntent.putExtra("editedSettings", editedSettings);
						editIntent.putExtra("updPayHist", false);
						// updateGeofence compares job with the stored jobSettings and may add or
						// remove the geofence before the screen closes.
						this.updateGeofence(job);
						this.setResult(-1, editIntent);
						this.finish();
					}
				}
			} else
			{
				// The UUID is both the shared-preferences key and the geofence id for the new job.
				String newJobId = UUID.randomUUID().toString();
				// The geofence is registered only if the API client has connected by now.
				if (this.workplaceCheck.isChecked() && this.geofenceHelper != null)
				{
					this.geofenceHelper.addGeofence(newJobId, this.placeLatLng, this.placeViewport, -1);
				}
				SharedPreferences preferences = this.getSharedPreferences(this.getString(R.string.preference_project_data_key), 0);
				SharedPreferences.Editor editor = preferences.edit();
				// pauseCount is set from the job list size the caller passed in.
				job.pauseCount = this.jobListSize;
				editor.putString(newJobId, this.gson.toJson(job));
				// commit writes synchronously and reports failure; on failure the activity stays
				// open and shows a toast.
				if (editor.commit())
				{
					this.setResult(-1, new Intent());
					this.finish();
				} else
				{
					Toast.makeText(this, "Failed to save project", 0).show();
				}
			}
		}
	}

	// Called when the Google API client connection is suspended
	@Override
	public final void onConnectionSuspended(int cause)
	{
	}
}
