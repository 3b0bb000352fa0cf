/*
 * Runs the driver sign-in screen. It checks the username and password locally, posts them to the
 * d_login endpoint with Volley together with the Firebase token and a stored device id, and reads
 * the JSON array that comes back. On success it stores the driver id, car id, credentials and logo
 * in the "MyShredPref" preferences and opens OnDutyActivity. A rejection whose message says the
 * account is logged in on another device starts a two-step release: a check_loggin request, then a
 * six-digit code sent to check_code. Parsed driver and car values live in fields that later
 * callbacks, the car picker dialog and its select_car request all read, so which response arrived
 * last decides what they send.
 */
package com.dalverix.dalverix_15.driverapp.Login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.Main.ForgotPassword;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are written inside network callbacks and read later by other callbacks or dialogs,
 * so their values depend on which response arrived most recently.
 */
public class LoginActivity extends AppCompatActivity {
	TextView btnLogin, btnRegister, forgetPass, driverLoginText;
	EditText userName, passWord;
	SharedPreferences prefs;
	TextInputLayout IuserName, IpassWord;
	/**
	 * Four parallel lists that get one entry per row with car_available equal to "1" in a
	 * multi-row login response. All four are appended in the same loop step, so index i names the
	 * same car in each, and showCarAlert reads them by index 0 to 2.
	 */
	ArrayList<String> arrayModel = new ArrayList<String>();
	ArrayList<String> arrayNumber = new ArrayList<String>();
	ArrayList<String> arrayType = new ArrayList<String>();
	ArrayList<String> arrayCarID = new ArrayList<String>();
	Typeface font1;
	/**
	 * Driver and car values from the latest login response. Did is also sent as the id by the
	 * check_loggin and check_code requests, and DcarID by chooseCar, so each request sends
	 * whatever these hold when Volley builds its parameters.
	 */
	String Success, Dname, DcarMake, DcarModel, DcarPlate, DcarType, DcarVin, Did, UserName, Password, DcarID, pickedCarId, LOGOUT_MESSAGE;
	ImageView logo;
	/**
	 * Kept in a field so the Send handler can dismiss the picker it belongs to.
	 */
	Dialog carDialog;
	/**
	 * One editor shared by every callback, so values put without a commit stay pending and are
	 * written by the next commit on it.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Created on first use by sendData and the nested release requests, then reused; chooseCar,
	 * choosePickedCar and getLanguage build their own local queues instead.
	 */
	RequestQueue requestQueue;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * Request code passed to the Play Services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final int PERMISSION_REQUEST_CODE = 1;
	/**
	 * Request code for the runtime permission request; onRequestPermissionsResult does not check
	 * it.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * Static, so the token is shared by every instance. registerInBackground overwrites it and may
	 * leave it null when Firebase has no token yet, and both the login handler and getParams guard
	 * against that.
	 */
	public static String regId = "";
	GoogleCloudMessaging gcm;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Sets the screen up in a fixed order. init binds the views before fonts and listeners use
	 * them, preferences are opened before the show_alert dialog or any click touches the editor,
	 * and the token fetch runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		init();
		// On API 23 and up the permission check runs twice in a row. On lower levels it runs once
		// and requests nothing, because requestPermissions is called only on API 23 and up.
		if (Build.VERSION.SDK_INT >= 23) {
			checkAndRequestPermissions();
		}
		checkAndRequestPermissions();

		// The font is loaded here, before intentNavigationAlert below, which applies it to the
		// alert's text.
		font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
		btnLogin.setTypeface(font1);
		btnRegister.setTypeface(font1);
		userName.setTypeface(font1);
		passWord.setTypeface(font1);
		forgetPass.setTypeface(font1);
		driverLoginText.setTypeface(font1);
		IuserName.setTypeface(font1);
		IpassWord.setTypeface(font1);
		// Setting the input type in code makes the password field mask its text.
		passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Named preferences file that holds the driver id, status flag, server car id, credentials
		// and logo after a successful login.
		prefs = getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
		editor = prefs.edit();

		// The stored image is cleared each time this screen is created, and commit writes the
		// change synchronously before the screen continues.
		editor.putString("STORED_IMAGE", null);
		editor.commit();


		// A caller can pass a "show_alert" string extra. When it is present, its text is shown in
		// a non-cancelable dialog as soon as the screen opens.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("show_alert") != null) {
				LOGOUT_MESSAGE = getIntent().getExtras().getString("show_alert");
				intentNavigationAlert();
			}
		}
		userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IuserName.setFocusable(true);
				userName.requestFocus();
			}
		});

		forgetPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getApplicationContext(), ForgotPassword.class);
				startActivity(mainIntent);
			}
		});

		// Runs on both focus gain and focus loss of the password field. An empty username, or one
		// starting with whitespace, gets an error and focus is pulled back to the username field.
		// Only the first character is tested, so "abc " passes and " abc" fails.
		passWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String mob = userName.getText().toString();
				if (mob.length() == 0 || Character.isWhitespace(mob.charAt(0))) {
					IuserName.setError(getResources().getString(R.string.enter_username));
					userName.requestFocus();
				} else {
					IuserName.setErrorEnabled(false);
				}
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation tests only the length and the first character of each field. If both
				// are bad, both fields are cleared and flagged. If only the username is bad, it
				// alone is cleared and flagged, and the same holds for the password. Otherwise the
				// errors are cleared and the request goes out.
				UserName = userName.getText().toString();
				Password = passWord.getText().toString();
				if (UserName.length() == 0 || Character.isWhitespace(UserName.charAt(0))) {
					if (Password.length() == 0 || Character.isWhitespace(Password.charAt(0))) {

						passWord.setText("");
						IpassWord.setError(getResources().getString(R.string.enter_password));
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_number_password), Toast.LENGTH_LONG).show();
						userName.setText("");
						IuserName.setError(getResources().getString(R.string.enter_username));
						userName.requestFocus();
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_mobile_no), Toast.LENGTH_LONG).show();
						userName.setText("");
						IuserName.setError(getResources().getString(R.string.enter_mobile_number));
						userName.requestFocus();


					}
				}

				else if(Password.length() == 0 || Character.isWhitespace(Password.charAt(0))){

					IuserName.setErrorEnabled(false);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_password), Toast.LENGTH_LONG).show();
					passWord.setText("");
					IpassWord.setError(getResources().getString(R.string.enter_password));
					passWord.requestFocus();

				}
				else {
					IuserName.setErrorEnabled(false);
					IpassWord.setErrorEnabled(false);

					// Network availability is checked before sending. If registerInBackground left
					// the token null, one more fetch is tried here, and getParams sends an empty
					// string if it is still null.
					if (AppUtils.isNetworkAvailable(getApplicationContext())) {
						if (regId == null) {
							regId = FirebaseInstanceId.getInstance().getToken();
							System.out.println("NEWTOKEN22222222===>>" + regId);
						}
						sendData();

					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
					}

				}
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getApplicationContext(), RegistrationActivity1.class);
				startActivity(mainIntent);
			}
		});

		// The token fetch runs after every listener is set; the login click handler fetches again
		// if the result is still null.
		registerInBackground();

	}

	/**
	 * Binds every view field. It must run before onCreate touches any of them, because each field
	 * is null until it is assigned here.
	 */
	public void init() {
		btnRegister = (TextView) findViewById(R.id.btn_register);
		btnLogin = (TextView) findViewById(R.id.btn_login);
		forgetPass = (TextView) findViewById(R.id.tvNotRegistered);
		userName = (EditText) findViewById(R.id.edittxt_username);
		passWord = (EditText) findViewById(R.id.edittxt_password);
		IuserName = (TextInputLayout) findViewById(R.id.input_edittxt_username);
		IpassWord = (TextInputLayout) findViewById(R.id.input_edittxt_password);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		logo = (ImageView) findViewById(R.id.logo);
		driverLoginText = (TextView) findViewById(R.id.driverLoginText);

	}

	/**
	 * Posts the credentials to d_login behind a non-cancelable loader and routes on the JSON array
	 * returned. A one-element array is a single success or failure, and any other length is
	 * treated as a list of this driver's cars. The same mDialog instance is reused by the nested
	 * release and code requests, each of which shows it before sending and dismisses it in both
	 * its response and error callbacks.
	 */
	private void sendData() {
		System.out.println("SSSSSS");
		final SimpleArcDialog mDialog = new SimpleArcDialog(this);
		ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
		// Both arc colors are the same value, so the loader draws in a single color.
		int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
		configuration.setColors(col);
		mDialog.setCancelable(false);
		mDialog.setConfiguration(configuration);
		mDialog.setTitle(getResources().getString(R.string.loading));
		mDialog.show();

		// The action is chosen by the flag query parameter appended to MainActivity.API, the base
		// address that every request in this class uses.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=d_login", new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				// Dismissed first so that every path below, including a JSON parse failure, leaves
				// the loader closed.
				mDialog.dismiss();
				Log.e("Login_response", "" + response);

				try {
					// The body must be a JSON array. A JSON object, or any missing key read with
					// getString, throws JSONException and lands in the catch at the end, which
					// shows login_failed.
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray.length() == 1) {
						JSONObject Jobject = jsonArray.getJSONObject(0);
						Success = Jobject.getString("success");
						if (Success.equals("true")) {
							Dname = Jobject.getString("d_name");
							DcarID = Jobject.getString("car_id");
							DcarMake = Jobject.getString("d_car_make");
							DcarModel = Jobject.getString("d_car_model");
							DcarPlate = Jobject.getString("d_plate");
							DcarType = Jobject.getString("d_car_type");
							DcarVin = Jobject.getString("d_car_vin");
							Did = Jobject.getString("d_id");
							if (Success.equals("true")) {
								// Login completes only when car_available is "1". The driver id,
								// status flag, server car id, credentials and logo are committed
								// together before OnDutyActivity starts and this activity
								// finishes.
								if (Jobject.getString("car_available").equals("1")) {
									editor.putString("DriverID", Did);
									editor.putBoolean("DriverStatus", true);
									editor.putString("CarIDServer", DcarID);
									editor.putString("DriverUser", UserName);
									editor.putString("DriverPass", Password);
									editor.putString("logo", Jobject.getString("logo"));
									editor.commit();
									Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
									// FLAG_ACTIVITY_CLEAR_TOP removes only activities above an
									// existing OnDutyActivity in this task; finish then removes
									// the login screen itself.
									onduty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(onduty);
									LoginActivity.this.finish();





								} else {
									Snackbar snackbar = Snackbar
											.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
									snackbar.show();
								}

							} else {
								Snackbar snackbar = Snackbar
										.make(coordinatorLayout, getResources().getString(R.string
												.enter_valid_username_password), Snackbar.LENGTH_LONG);
								snackbar.show();

							}


						} else {
							// Failure messages are matched against exact server strings, so any
							// change in wording or punctuation on the server sends the case to the
							// generic snackbar at the end. This first comparison is
							// case-sensitive, while the later ones ignore case.
							if (Jobject.getString("message").equals("You are already Logged in from another device ..!")) {
								// Did is taken from the failure response because both the release
								// request and the code request send it as their id.
								Did = Jobject.getString("d_id");
								final Dialog alreadyLoggedInDialog;
								alreadyLoggedInDialog = new Dialog(LoginActivity.this);
								alreadyLoggedInDialog.setContentView(R.layout.already_login_alert);
								alreadyLoggedInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								Button acceptButton = (Button) alreadyLoggedInDialog.findViewById(R.id.bAccept);
								Button declineButton = (Button) alreadyLoggedInDialog.findViewById(R.id.bDecline);
								TextView cancel = (TextView) alreadyLoggedInDialog.findViewById(R.id.tvCancel);

								acceptButton.setTypeface(font1);
								declineButton.setTypeface(font1);
								cancel.setTypeface(font1);

								cancel.setText(getResources().getString(R.string.already_logged_another_device_do_you_want_login_this));

								// Accept posts the driver id, mode and base id to check_loggin.
								// The prompt is dismissed right after the request is queued,
								// before any response arrives.
								acceptButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Reuses the login loader, which was dismissed when the
										// login response arrived.
										mDialog.show();
										// ask the server to release the login held by the other device
										StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=check_loggin", new Response.Listener<String>() {
											@Override
											public void onResponse(String response) {
												Log.e("ResponseCheckLogin", "" + response);
												mDialog.dismiss();
												try {
													// This endpoint answers with a JSON object keyed
													// "success", unlike the d_login array and the
													// "status" key that check_code returns.
													JSONObject jsonobj = new JSONObject(response);
													String success = jsonobj.getString("success");
													// On success a second dialog asks for the code. Code
													// here dismisses it only when check_code returns
													// status true, so a wrong code leaves it open for
													// another try.
													if (success.equals("true")) {
														final Dialog dialog = new Dialog(LoginActivity.this);
														dialog.setContentView(R.layout.email_sent_alert);
														dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
														dialog.show();
														RelativeLayout ok = (RelativeLayout) dialog.findViewById(R.id.btn_reply);
														TextView text = (TextView) dialog.findViewById(R.id.txt_hello);
														TextView reply = (TextView) dialog.findViewById(R.id.txt_reply);
														final EditText code = (EditText) dialog.findViewById(R.id.code);
														final TextInputLayout Icode = (TextInputLayout) dialog.findViewById(R.id.input_layout_code);

														reply.setTypeface(font1);
														code.setTypeface(font1);
														text.setTypeface(font1);
														Icode.setTypeface(font1);

														// The color filter goes on a mutated copy of the
														// background, so the tint does not spread to other
														// views that share the same drawable.
														code.getBackground().mutate().setColorFilter(Color.parseColor("#89A7C9"), PorterDuff.Mode.SRC_ATOP);

														ok.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																// An input that is empty after trimming gets one
																// error; fewer than six characters, counted without
																// trimming, gets another. For example "  12 " is not
																// empty when trimmed but has length 5, so it gets
																// code_must_six_digit. There is no upper bound, so
																// seven characters pass.
																if (code.getText().toString().trim().isEmpty()) {
																	Icode.setError(getResources().getString(R.string.enter_six_digit_code));
																} else if (code.getText().toString().length() < 6) {
																	Icode.setError(getResources().getString(R.string.code_must_six_digit));
																} else {
																	mDialog.show();
																	// verify the code that was sent to the driver
																	StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=check_code", new Response.Listener<String>() {
																		@Override
																		public void onResponse(String response) {
																			Log.e("ResponseCheckCode", "" + response);
																			mDialog.dismiss();

																			try {
																				JSONObject jsonobj = new JSONObject(response);
																				// A status of "true" closes the code dialog after a
																				// toast. Any other status keeps it open and shows
																				// the wrong_code string or the server's own message.
																				String status = jsonobj.getString("status");
																				if (status.equals("true")) {
																					if (jsonobj.getString("message").equalsIgnoreCase("you can login from your device now")) {
																						Toast.makeText(LoginActivity.this, getResources().getString(R.string.you_can_login_now), Toast.LENGTH_SHORT).show();
																					} else {
																						Toast.makeText(LoginActivity.this, "" + jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
																					}

																					dialog.dismiss();
																				} else {
																					if (jsonobj.getString("message").equalsIgnoreCase("wrong code")) {
																						Toast.makeText(LoginActivity.this, getResources().getString(R.string.wrong_code), Toast.LENGTH_SHORT).show();
																					} else {
																						Toast.makeText(LoginActivity.this, "" + jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
																					}
																				}
																			} catch (JSONException e) {
																				e.printStackTrace();
																			}
																		}
																	}, new Response.ErrorListener() {
																		@Override
																		public void onErrorResponse(VolleyError error) {
																			error.printStackTrace();
																			mDialog.dismiss();
																			// All error listeners here follow one scheme. With a
																			// network, the Volley message is shown if it has one
																			// and a fallback string if not; without a network, a
																			// connection message is shown.
																			if (AppUtils.isNetworkAvailable(getApplicationContext())) {
																				if (error.getMessage() == null) {
																					Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
																				} else {
																					Toast.makeText(LoginActivity.this, error.getMessage().toString(), Toast.LENGTH_LONG).show();
																				}
																			} else {
																				Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
																			}
																		}
																	}) {
																		@Override
																		protected Map<String, String> getParams() {
																			Map<String, String> params2 = new HashMap<String, String>();
																			// Volley calls getParams when it sends the request,
																			// so Did and the code text are read at that moment,
																			// not when OK was tapped.
																			params2.put("id", Did);
																			params2.put("mode", "driver");
																			params2.put("code", code.getText().toString());
																			Log.e("paramsCheckCode", "" + params2.toString());
																			return params2;
																		}
																	};

																	// Volley's DefaultRetryPolicy, with a 30000 ms
																	// timeout, 4 retries and multiplier 1.0, doubles the
																	// timeout after each failure. The attempts wait 30,
																	// 60, 120, 240 and 480 seconds, giving up to five
																	// sends and about 930 seconds before the error
																	// listener runs. Because these are POSTs, a retry
																	// after a slow reply resends the same body.
																	stringRequest.setRetryPolicy(new DefaultRetryPolicy(
																			30000,
																			4,
																			1.0f));
																	// The queue field is created on first use and reused
																	// by later requests in this activity.
																	if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());//create the RequestQueue
																	requestQueue.add(stringRequest);
																}
															}
														});
													} else if (success.equals("false")) {
														if (jsonobj.getString("message").equalsIgnoreCase("wrong id")) {
															Toast.makeText(LoginActivity.this, getResources().getString(R.string.wrong_id), Toast.LENGTH_SHORT).show();
														} else {
															Toast.makeText(LoginActivity.this, "" + jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
														}
														alreadyLoggedInDialog.dismiss();
													} else {
														alreadyLoggedInDialog.dismiss();
													}

												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												error.printStackTrace();
												mDialog.dismiss();
												if (AppUtils.isNetworkAvailable(getApplicationContext())) {
													if (error.getMessage() == null) {
														Toast.makeText(LoginActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
													} else {
														Toast.makeText(LoginActivity.this, error.getMessage().toString(), Toast.LENGTH_LONG).show();
													}
												} else {
													Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
												}
											}
										}) {
											@Override
											protected Map<String, String> getParams() {
												Map<String, String> params1 = new HashMap<String, String>();
												params1.put("id", Did);
												params1.put("mode", "driver");
												params1.put("base_id", String.valueOf(MainActivity.base_id));
												Log.e("paramsCheckLogin", "" + params1.toString());
												return params1;
											}
										};

										stringRequest.setRetryPolicy(new DefaultRetryPolicy(
												30000,
												4,
												1.0f));
										if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());//create the RequestQueue
										requestQueue.add(stringRequest);
										alreadyLoggedInDialog.dismiss();
									}
								});

								// Decline only closes the prompt. No request is sent and the login
								// stays rejected.
								declineButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alreadyLoggedInDialog.dismiss();
									}
								});
								alreadyLoggedInDialog.show();
							} else if (Jobject.getString("message").equalsIgnoreCase("You are not login from the registered base")) {
								Snackbar snackbar = Snackbar
										.make(coordinatorLayout, getResources().getString(R.string.not_registered_with_this_base), Snackbar.LENGTH_LONG);
								snackbar.show();
							} else if (Jobject.getString("message").equalsIgnoreCase("Driver is not approved by admin ..!")) {
								Snackbar snackbar = Snackbar
										.make(coordinatorLayout, getResources().getString(R.string.driver_not_approved), Snackbar.LENGTH_LONG);
								snackbar.show();
							} else if (Jobject.getString("message").equalsIgnoreCase("You are suspended By Admin..!")) {
								Snackbar snackbar = Snackbar
										.make(coordinatorLayout, getResources().getString(R.string.suspended_by_admin), Snackbar.LENGTH_LONG);
								snackbar.show();
							} else if (Jobject.getString("message").equalsIgnoreCase("Username / Password is wrong ..!")) {
								Snackbar snackbar = Snackbar
										.make(coordinatorLayout, getResources().getString(R.string.username_or_password_wrong), Snackbar.LENGTH_LONG);
								snackbar.show();
							} else {
								Snackbar snackbar = Snackbar
										.make(coordinatorLayout, Jobject.getString("message"), Snackbar.LENGTH_LONG);
								snackbar.show();
							}
						}
					} else {

						// Any array length other than one lands here, including an empty array,
						// which adds no cars and ends in the no-car snackbar. The credentials are
						// put into the editor before the loop but committed only on the paths that
						// go on to OnDutyActivity, so on the no-car path they stay pending in the
						// shared editor.
						editor.putString("DriverUser", UserName);
						editor.putString("DriverPass", Password);
						// Each row overwrites the scalar fields, so after the loop they hold the
						// last row's values, while only rows with car_available "1" join the
						// lists. For rows with availability 1, 0, 1, the lists get two cars, from
						// rows one and three, and Did comes from row three.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject Jobject = jsonArray.getJSONObject(i);
							Success = Jobject.getString("success");
							Dname = Jobject.getString("d_name");
							DcarID = Jobject.getString("car_id");
							DcarMake = Jobject.getString("d_car_make");
							DcarModel = Jobject.getString("d_car_model");
							DcarPlate = Jobject.getString("d_plate");
							DcarType = Jobject.getString("d_car_type");
							DcarVin = Jobject.getString("d_car_vin");
							Did = Jobject.getString("d_id");
							editor.putString("logo", Jobject.getString("logo"));
							if (Jobject.getString("car_available").equals("1")) {
								arrayModel.add(DcarModel);
								arrayNumber.add(DcarPlate);
								arrayType.add(DcarType);
								arrayCarID.add(DcarID);
							}
							System.out.println("QWERTY==>> " + DcarPlate + "**" + DcarModel);
						}

						// A single available car is used directly. With more than one, the last
						// available car is taken without showing the picker; in the two-car
						// example above, CarIDServer becomes row three's car_id.
						if (arrayModel.size() == 1) {
							editor.putString("DriverID", Did);
							editor.putBoolean("DriverStatus", true);
							editor.putString("CarIDServer", arrayCarID.get(0));
							editor.commit();


							editor.commit();

						} else if (arrayModel.size() == 0) {
							Snackbar snackbar = Snackbar
									.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
							snackbar.show();
							return;
						} else {
							editor.putString("DriverID", Did);
							editor.putBoolean("DriverStatus", true);
							editor.putString("CarIDServer", arrayCarID.get(arrayCarID.size() - 1));
							editor.commit();

						}
						// Both the one-car path and the many-car path reach here, since the empty
						// path returned above.
						Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
						onduty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(onduty);
						LoginActivity.this.finish();

					}
				} catch (JSONException e) {
					// A JSON error can strike after some preferences were put but before commit,
					// and those values then stay pending in the shared editor.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mDialog.dismiss();
				// Without a network, a snackbar and a toast both show the connection message. With
				// a network, the Volley message is preferred and a retry hint is the fallback.
				if (AppUtils.isNetworkAvailable(getApplicationContext())) {
					if (volleyError.getMessage() != null) {
						Snackbar snackbar = Snackbar
								.make(coordinatorLayout, volleyError.getMessage().toString(), Snackbar.LENGTH_LONG);
						snackbar.show();
					} else {
						Snackbar snackbar = Snackbar
								.make(coordinatorLayout, getResources().getString(R.string.check_internet_connection_try_again), Snackbar.LENGTH_LONG);
						snackbar.show();
					}

				} else {
					Snackbar snackbar = Snackbar
							.make(coordinatorLayout, getResources().getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
					snackbar.show();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// A Hashtable rejects null values with NullPointerException, so regId is mapped to
				// an empty string and the device id defaults to an empty string. The username and
				// password come from EditText text and are not null here.
				Map<String, String> params = new Hashtable<String, String>();

				params.put("d_username", UserName);
				params.put("d_password", Password);
				params.put("regid", regId == null ? "" : regId);
				params.put("device_type", "android");
				params.put("base_id", String.valueOf(MainActivity.base_id));
				// device_id is read from the "android_id" preference, which this class never
				// writes, and an absent value is sent as an empty string.
				params.put("device_id", prefs.getString("android_id", ""));


				System.out.println("SSSSSS 2 3333");
				return params;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				4,
				1.0f));
		// This queue is built with the activity as its context, while the nested requests use the
		// application context when they create it first.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * Posts DcarID to select_car and, on a success response, opens OnDutyActivity without writing
	 * a car id to preferences. A login response must set DcarID first, because the Hashtable in
	 * getParams rejects null. The response must be a JSON array with at least one element; an
	 * empty array throws JSONException, which is only printed, and the screen stays as it was.
	 */
	private void chooseCar() {
		System.out.println("SSSSSS");
		final SimpleArcDialog mDialog = new SimpleArcDialog(this);
		ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
		int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
		configuration.setColors(col);
		mDialog.setCancelable(false);
		mDialog.setConfiguration(configuration);
		mDialog.setTitle(getResources().getString(R.string.loading));
		mDialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=select_car", new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				mDialog.dismiss();
				System.out.println("SSS******************SSS 2 " + response);

				try {

					JSONArray jsonArray = new JSONArray(response);

					JSONObject Jobject = jsonArray.getJSONObject(0);
					Success = Jobject.getString("success");
					if (Success.equals("true")) {
						Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
						onduty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(onduty);
						LoginActivity.this.finish();
					} else {

						if (Jobject.getString("message").equalsIgnoreCase("No Car is available")) {
							Snackbar snackbar = Snackbar
									.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
							snackbar.show();
						} else {
							Snackbar snackbar = Snackbar
									.make(coordinatorLayout, Jobject.getString("message"), Snackbar.LENGTH_LONG);
							snackbar.show();
						}


					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				mDialog.dismiss();
				if (AppUtils.isNetworkAvailable(getApplicationContext())) {
					if (e.getMessage() == null) {
						Snackbar snackbar = Snackbar
								.make(coordinatorLayout, getResources().getString(R.string.login_failed), Snackbar.LENGTH_LONG);
						snackbar.show();
					} else {
						Snackbar snackbar = Snackbar
								.make(coordinatorLayout, e.getMessage().toString(), Snackbar.LENGTH_LONG);
						snackbar.show();
					}
				} else {
					Snackbar snackbar = Snackbar
							.make(coordinatorLayout, getResources().getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
					snackbar.show();
				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new Hashtable<String, String>();
				params.put("car_id", DcarID);

				System.out.println("SSS*************#############*****SSS 2 " + params);
				return params;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				4,
				1.0f));
		// A new queue is created for this call instead of reusing the field.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * Makes the same select_car call as chooseCar, but for the car picked in showCarAlert.
	 * pickedCarId is committed as CarIDServer only after the server answers success, so a refused
	 * choice leaves the stored car id unchanged. Errors appear as toasts here rather than
	 * snackbars.
	 */
	private void choosePickedCar() {
		System.out.println("SSSSSS");
		final SimpleArcDialog mDialog = new SimpleArcDialog(this);
		ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
		int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
		configuration.setColors(col);
		mDialog.setCancelable(false);
		mDialog.setConfiguration(configuration);
		mDialog.setTitle(getResources().getString(R.string.loading));
		mDialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=select_car", new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				mDialog.dismiss();
				System.out.println("SSS***********SSS 2 " + response);

				try {
					JSONArray jsonArray = new JSONArray(response);

					JSONObject Jobject = jsonArray.getJSONObject(0);
					Success = Jobject.getString("success");
					if (Success.equals("true")) {
						editor.putString("CarIDServer", pickedCarId);
						editor.commit();
						Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
						onduty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(onduty);
						LoginActivity.this.finish();
					} else {
						if (Jobject.getString("message").equalsIgnoreCase("No Car is available")) {
							Snackbar snackbar = Snackbar
									.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
							snackbar.show();
						} else {
							Snackbar snackbar = Snackbar
									.make(coordinatorLayout, Jobject.getString("message"), Snackbar.LENGTH_LONG);
							snackbar.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				mDialog.dismiss();
				if (AppUtils.isNetworkAvailable(getApplicationContext())) {
					if (e.getMessage() == null) {
						Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(LoginActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new Hashtable<String, String>();
				params.put("car_id", pickedCarId);

				System.out.println("SSS*************#############*****SSS 2 " + params);
				return params;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				4,
				1.0f));
		// A new queue is created for this call instead of reusing the field.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * Forces the soft keyboard visible for the window, but only when the view actually accepted
	 * focus.
	 */
	private void requestFocus(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * regId is overwritten with whatever Firebase returns, so its initial empty string is replaced
	 * and may become null. The login click handler tries again, and getParams sends an empty
	 * string in that case.
	 */
	private void registerInBackground() {
		// Get the Firebase token, retrying once if it is not ready
		regId = FirebaseInstanceId.getInstance().getToken();
		System.out.println("TOKEN22222222222222===>>" + regId);

		if (regId == null) {
			regId = FirebaseInstanceId.getInstance().getToken();
			System.out.println("TOKEN22222222===>>" + regId);
		}
	}

	/**
	 * Returns true only when Play Services report SUCCESS. A resolvable problem shows the
	 * library's error dialog with request code 9000 and returns false. An unresolvable one logs,
	 * finishes the activity and also returns false, so a caller should stop after any false
	 * result.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("MAINLOG", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Back does not return to an earlier screen. On API 16 and up, finishAffinity closes this
	 * activity and the ones below it in the task, and then the home screen intent starts.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			finishAffinity();
		}
		startActivity(intent);
	}

	/**
	 * Collects each listed permission that is not yet granted and, on API 23 and up, requests them
	 * all in one call with code 124. Each call to addPermission that returns false adds a label to
	 * permissionsNeeded. The same request is made whether or not any labels were collected.
	 */
	private void checkAndRequestPermissions() {
		System.out.println("ZZZZZZZZZZ");
		List<String> permissionsNeeded = new ArrayList<String>();
		final List<String> permissionsList = new ArrayList<String>();
		if (!addPermission(permissionsList, Manifest.permission.INTERNET))
			permissionsNeeded.add("INTERNET");
		if (!addPermission(permissionsList, Manifest.permission.ACCESS_NETWORK_STATE))
			permissionsNeeded.add("READ_CONTACTS");
		if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsNeeded.add("READ_PHONE_STATE");
		if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
			permissionsNeeded.add("WRITE_CONTACTS");
		if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
		if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
			permissionsNeeded.add("READ_EXTERNAL_STORAGE");
		if (!addPermission(permissionsList, Manifest.permission.ACCESS_WIFI_STATE))
			permissionsNeeded.add("SET_DEBUG_APP");
		if (!addPermission(permissionsList, Manifest.permission.CALL_PHONE))
			permissionsNeeded.add("ACCESS_NETWORK_STATE");
		if (!addPermission(permissionsList, Manifest.permission.PROCESS_OUTGOING_CALLS))
			permissionsNeeded.add("VIBRATE");

		if (permissionsList.size() >= 1) {
			if (permissionsNeeded.size() > 0) {
				// Need Rationale
				String message = getResources().getString(R.string.you_need_grant_access) + permissionsNeeded.get(0);
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);
				if (Build.VERSION.SDK_INT >= 23) {

					requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				}
				return;
			}
			if (Build.VERSION.SDK_INT >= 23) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			}
		}

	}

	/**
	 * Adds the permission to the list when it is not granted. Returns true when the permission is
	 * already granted or when a rationale should be shown. Returns false only for an ungranted
	 * permission with no rationale, which is the usual case before the first request, because
	 * Android reports no rationale until the user has been asked once.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
				return false;
		}
		return true;
	}

	/**
	 * Grant results are not examined, so the screen carries on the same way whether permissions
	 * were granted or denied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}


	/**
	 * Builds a non-cancelable picker for up to three cars from the parallel lists. It reads index
	 * 0 unconditionally, so the lists must hold at least one car; rows two and three are made
	 * visible only for sizes 2 and 3. Tapping a row stores its car id in pickedCarId and marks
	 * that row's circle filled and the others outlined. Send requires a pick, then closes the
	 * dialog and calls choosePickedCar.
	 */
	public void showCarAlert() {
		System.out.println("MY CAR===>  ");
		carDialog = new Dialog(this);
		carDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		carDialog.setContentView(R.layout.choose_car_layout);
		carDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		carDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		carDialog.setCancelable(false);
		TextView txtTitle = (TextView) carDialog.findViewById(R.id.txt_text);
		System.out.println("MY CAR1111===>  ");
		TextView car1 = (TextView) carDialog.findViewById(R.id.model1);
		TextView car2 = (TextView) carDialog.findViewById(R.id.model2);
		TextView car3 = (TextView) carDialog.findViewById(R.id.model3);
		TextView carNo1 = (TextView) carDialog.findViewById(R.id.number1);
		TextView carNo2 = (TextView) carDialog.findViewById(R.id.number2);
		TextView carNo3 = (TextView) carDialog.findViewById(R.id.number3);
		TextView txtSend = (TextView) carDialog.findViewById(R.id.txt_send);
		final RelativeLayout lay1 = (RelativeLayout) carDialog.findViewById(R.id.layout_car1);
		final RelativeLayout lay2 = (RelativeLayout) carDialog.findViewById(R.id.layout_car2);
		final RelativeLayout lay3 = (RelativeLayout) carDialog.findViewById(R.id.layout_car3);
		final ImageView image1 = (ImageView) carDialog.findViewById(R.id.img1);
		final ImageView image2 = (ImageView) carDialog.findViewById(R.id.img2);
		final ImageView image3 = (ImageView) carDialog.findViewById(R.id.img3);
		System.out.println("MY CAR2222===>  ");
		ImageView imageCar1 = (ImageView) carDialog.findViewById(R.id.image1);
		ImageView imageCar2 = (ImageView) carDialog.findViewById(R.id.image2);
		ImageView imageCar3 = (ImageView) carDialog.findViewById(R.id.image3);
		txtTitle.setTypeface(font1);
		txtSend.setTypeface(font1);
		car1.setTypeface(font1);
		car2.setTypeface(font1);
		carNo1.setTypeface(font1);
		carNo2.setTypeface(font1);
		car1.setText(arrayModel.get(0).toString());
		carNo1.setText(getResources().getString(R.string.plate_no) + arrayNumber.get(0).toString());
		System.out.println("MY CAR333===>  " + arrayModel.size());
		// Car type strings are compared exactly, so a type other than these four leaves the image
		// unchanged.
		if (arrayType.get(0).toString().equals("Sedan")) {
			imageCar1.setImageResource(R.drawable.sedan);
		} else if (arrayType.get(0).toString().equals("Luxury")) {
			imageCar1.setImageResource(R.drawable.luxury);
		} else if (arrayType.get(0).toString().equals("Van")) {
			imageCar1.setImageResource(R.drawable.van);
		} else if (arrayType.get(0).toString().equals("Suv")) {
			imageCar1.setImageResource(R.drawable.suv);
		}

		if (arrayModel.size() == 2) {
			System.out.println("MY CAR4444444===>  ");
			lay2.setVisibility(View.VISIBLE);
			car2.setText(arrayModel.get(1).toString());
			carNo2.setText(getResources().getString(R.string.plate_no) + arrayNumber.get(1).toString());
			if (arrayType.get(1).toString().equals("Sedan")) {
				imageCar2.setImageResource(R.drawable.sedan);
			} else if (arrayType.get(1).toString().equals("Luxury")) {
				imageCar2.setImageResource(R.drawable.luxury);
			} else if (arrayType.get(1).toString().equals("Van")) {
				imageCar2.setImageResource(R.drawable.van);
			} else if (arrayType.get(1).toString().equals("Suv")) {
				imageCar2.setImageResource(R.drawable.suv);
			}
		} else if (arrayModel.size() == 3) {
			System.out.println("MY CAR55555===>  ");
			lay2.setVisibility(View.VISIBLE);
			lay3.setVisibility(View.VISIBLE);
			car3.setTypeface(font1);
			carNo3.setTypeface(font1);
			car3.setText(arrayModel.get(2).toString());
			carNo3.setText(getResources().getString(R.string.plate_no) + arrayNumber.get(2).toString());
			if (arrayType.get(2).toString().equals("Sedan")) {
				imageCar3.setImageResource(R.drawable.sedan);
			} else if (arrayType.get(2).toString().equals("Luxury")) {
				imageCar3.setImageResource(R.drawable.luxury);
			} else if (arrayType.get(2).toString().equals("Van")) {
				imageCar3.setImageResource(R.drawable.van);
			} else if (arrayType.get(2).toString().equals("Suv")) {
				imageCar3.setImageResource(R.drawable.suv);
			}
		}

		lay1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickedCarId = arrayCarID.get(0).toString();
				image1.setImageResource(R.drawable.blue_circle);
				image2.setImageResource(R.drawable.blue_line_circle);
				image3.setImageResource(R.drawable.blue_line_circle);
			}
		});

		lay2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickedCarId = arrayCarID.get(1).toString();
				image2.setImageResource(R.drawable.blue_circle);
				image1.setImageResource(R.drawable.blue_line_circle);
				image3.setImageResource(R.drawable.blue_line_circle);
			}
		});
		lay3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickedCarId = arrayCarID.get(2).toString();
				image3.setImageResource(R.drawable.blue_circle);
				image2.setImageResource(R.drawable.blue_line_circle);
				image1.setImageResource(R.drawable.blue_line_circle);
			}
		});

		txtSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pickedCarId is a field, so a value left from an earlier picker in this activity
				// also passes this check.
				if (pickedCarId == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_car), Toast.LENGTH_LONG).show();
				} else {
					carDialog.dismiss();
					choosePickedCar();
				}
			}
		});
		carDialog.show();
	}

	/**
	 * Shows LOGOUT_MESSAGE in a non-cancelable dialog whose only way out is the OK text. It must
	 * run after LOGOUT_MESSAGE is set, as onCreate does.
	 */
	public void intentNavigationAlert() {
		final Dialog alertDialog1 = new Dialog(this);
		alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog1.setContentView(R.layout.driver_alert);
		alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog1.setCancelable(false);
		TextView txtAlert = (TextView) alertDialog1.findViewById(R.id.txt_alert);
		TextView txtMessage = (TextView) alertDialog1.findViewById(R.id.txt_hello);
		TextView txtOk = (TextView) alertDialog1.findViewById(R.id.txt_reply);
		txtOk.setText(getResources().getString(R.string.ok));
		txtMessage.setText(LOGOUT_MESSAGE);

		txtAlert.setTypeface(font1);
		txtMessage.setTypeface(font1);
		txtOk.setTypeface(font1);


		txtOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog1.dismiss();
			}
		});
		alertDialog1.show();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}


	/**
	 * Applies a language before opening OnDutyActivity. With no "language" preference it asks the
	 * server for one: the first entry of data is split on commas and its first field becomes the
	 * locale code, so "xx,yy" gives "xx". The locale becomes the default, is applied to the base
	 * context's resources and is copied into OnDutyActivity.languageToLoad. Success, a false
	 * status, a JSON error and a network error all still open OnDutyActivity and finish this
	 * activity.
	 */
	private void getLanguage() {
		if (prefs.getString("language", null) == null) {
			StringRequest postRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=language",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("language response", "" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// getBoolean accepts a JSON boolean or the strings "true" and
								// "false"; any other value throws, is caught below and still leads
								// on to OnDutyActivity.
								if (jsonObject.getBoolean("status")) {
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									if (jsonArray.length() > 0) {
										String value = jsonArray.getString(0);
										List fields = Arrays.asList(value.split(","));
										try {
											String languageToLoad = (String) fields.get(0);
											Locale locale = new Locale(languageToLoad);
											Locale.setDefault(locale);
											Configuration config = new Configuration();
											config.locale = locale;
											getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
											OnDutyActivity.languageToLoad = languageToLoad;
										} catch (Exception ex) {
											ex.printStackTrace();
										}

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
							onduty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(onduty);
							LoginActivity.this.finish();
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d("language Error", "" + error.getMessage());
							Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
							onduty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(onduty);
							LoginActivity.this.finish();
						}
					}
			) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("base_id", String.valueOf(MainActivity.base_id));
					Log.e("language Params", "" + params);
					return params;
				}
			};
			postRequest.setRetryPolicy(new DefaultRetryPolicy(
					30000,
					4,
					1.0f));
			// A new queue is created for this call instead of reusing the field.
			RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());//create the RequestQueue
			requestQueue.add(postRequest);
		} else {
			// A stored language is applied without any request. A failure while building the
			// locale is printed, and navigation still happens.
			try {
				String languageToLoad = prefs.getString("language", null);
				Locale locale = new Locale(languageToLoad);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
			onduty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(onduty);
			LoginActivity.this.finish();
		}
	}

}
