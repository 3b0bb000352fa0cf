/*
 * Final step of a multi-screen driver sign-up. It collects bank details, pet and handicap choices,
 * six document files and acceptance of the terms, then registers the driver and uploads the files.
 * Earlier screens leave their answers in the shared dataArray list at indices 0 to 54. This screen
 * saves its own answers at 55 to 67 and restores them, so going back and returning keeps them. On
 * submit, sendData posts the whole form with Volley; a "true" success stores the returned id and
 * starts a chain of seven uploads, each an AsyncTaskRunner whose onPostExecute starts the next
 * through the shared count field.
 */
package com.dalverix.dalverix_15.driverapp.Login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.Main.TermsAndConditionWebView;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dalverix.dalverix_15.driverapp.Login.RegistrationActivity1.dataArray;
import static com.dalverix.dalverix_15.driverapp.Login.RegistrationActivity1.validdata;

/**
 * Activity that keeps all screen state in fields. Click listeners, Volley callbacks and the upload
 * task's onPostExecute all run on the main thread and read and write the same fields, such as the
 * six document slots, documentextension, check_document and count. Only postImageData runs on a
 * background thread. It reads selectedPath, ID and KEY, which sendImage sets before starting it.
 */
public class FifthRegistration1 extends AppCompatActivity {

    TextView next;
    EditText bankName, bankNumber, bankAccountNumber, bankAccountName;
    Typeface font1;
    TextInputLayout IbName, IbrNum, IbaNum, IbAcc;
    RelativeLayout layoutUpload;
    CoordinatorLayout coordinatorLayout;
    Spinner baseinfo;
    RadioButton petYes, petNo, handicapYes, handicapNo;
    RadioGroup petRadioGroup, handicapRadioGroup;
    TextView baseinformation, baseNumberText, petText, handicapText;
    TextView selectedDocText, uploadText, txt_customername, bankInfoText;
    /**
     * Filled in step by getBase. The base number at index i belongs to the id at the same index in
     * idList, so both lists must only ever be appended to together.
     */
    ArrayList<String> baselist = new ArrayList<>();
    ArrayList<String> idList = new ArrayList<>();
    TextView termsAndConditionText, readText;
    CheckBox checkBox;
    ImageView back;

    /**
     * Request codes that onActivityResult tells apart: 100 for the camera capture and 0 for the
     * gallery or document picker opened from chooseImage. SELECT_PHOTO (1) is passed by the picker
     * in uploadImage.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_CODE = 0;
    private final int SELECT_PHOTO = 1;
    /**
     * Last bitmap from the camera's "data" extra. The camera branch of onActivityResult and
     * getPath(null) read this field. The gallery branch declares a local of the same name instead,
     * and that local is what its confirm dialogs test.
     */
    Bitmap bitmap;
    /**
     * Input of the upload now running, set by sendImage and read by postImageData on the
     * background thread. It holds a file path for an image, Base64 text for a pdf, txt or docx
     * document, or null when the slot was never filled.
     */
    String selectedPath = "";

    File document;
    /**
     * One extension shared by all six slots, not one per slot. It becomes "jpg" after any image,
     * or the pdf, txt or docx suffix of the last picked document. It is posted as "ext" with the
     * registration, and submit with validation on requires it to be non-null.
     */
    String fileExtensiondoc, fileExtensionValdoc, documentextension;
    EditText edt_upl_doc, insuranceliability, insurancedeclaration, driverlicense, tlclicense, carpermit;
    /**
     * The six document slots. Each is null until chosen; it then holds a file path for an image
     * (from getPath) or Base64 text for a document (from encodeDocument). postImageData tells the
     * two forms apart by the line breaks only the Base64 text contains.
     */
    String fh1Document, Insurance_Liability, insurance_Declaration, Driver_License, TLC_License, TLC_Car_Permit;
    RelativeLayout layout_upload_insuranceliability, layout_upload_insurancedeclaration, layout_upload_driverlicense, layout_upload_tlclicense, layout_upload_carpermit;
    /**
     * Driver id and form key of the upload now running, set together with selectedPath by
     * sendImage and read by postImageData.
     */
    String ID = "";
    String KEY = "";
    /**
     * The "success" flag and the "id" read from the registration reply. serverID is reused as the
     * driver id of all seven uploads in the chain.
     */
    String serverFlag = "", serverID = "";
    /**
     * Label of the slot being filled, set by each upload area's click listener just before
     * chooseImage. onActivityResult and encodeDocument compare it by exact string, the lowercase
     * "insurance Declaration" included, so the labels set in onCreate and the ones compared there
     * must match character for character.
     */
    String check_document;

    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    TextView Name;
    LinearLayout layout;
    String fileExtension;
    String termsAndConditionLink;
    /**
     * The progress dialog on screen. show_progress creates a new dialog and overwrites this
     * reference on each call, so callers dismiss the old dialog before calling it; once the
     * reference is replaced, the old one can no longer be reached.
     */
    public Dialog showprogres;
    /**
     * Starts at 0, so the first progress dialog, shown while the registration request runs, marks
     * no step at all.
     */
    int count = 0;
    /**
     * Set when an upload of the chain fails, so that its end does not report success.
     */
    boolean uploadFailed;
    /**
     * picturePath is the profile image path stored in preferences under STORED_IMAGE, or null when
     * none was stored. It is sent as the seventh and last upload of the chain.
     */
    String Driver_id = "", picturePath;

    /**
     * Copies of dataArray entries 0 to 54 and of the four bank inputs, filled on submit. getParams
     * replaces each null among them with a single space before the form is posted.
     */
    String BankName = "", BankNumber = "", BankAccountNumber = "", BankAccountName = "";
    String fName = "", lName = "", Address = "", Address2 = "", City = "", State = "", Pincode = "", Number = "", DOB = "", sNumber = "", Username = "", Password = "", Email = "";
    String Lnumber = "", Lstate = "", Lexp_date = "";
    String TLC_lnumber = "", TLCexp_date = "", TLC_vehicle_iod = "", Exp_date = "", Spinner_state = "", Ldescribtion = "";
    String CarPlate = "", CarYear = "", CarMake = "", CarModel = "", CarType = "", CarEcolor = "", CarIcolor = "", CarVin = "";
    String CarPlate2 = "", CarYear2 = "", CarMake2 = "", CarModel2 = "", CarEcolor2 = "", CarIcolor2 = "", CarVin2 = "", CarType2 = "";
    String CarPlate3 = "", CarYear3 = "", CarMake3 = "", CarModel3 = "", CarEcolor3 = "", CarIcolor3 = "", CarVin3 = "", CarType3 = "";
    String Insurance_cname = "", Policy_number = "", Policy_exp_date = "";
    String Insurance_cname2 = "", Policy_number2 = "", Policy_exp_date2 = "";
    String Insurance_cname3 = "", Policy_number3 = "", Policy_exp_date3 = "";
    /**
     * STATE2 is posted as d_state2. Unless another screen assigns it, it is null on the first send
     * and getParams sets it to a single space.
     */
    public static String CITY2, STATE2, ZIPCODE2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run right after setContentView. Every statement below uses the views and the
        // font that it binds, and would throw on a null view otherwise.
        setContentView(R.layout.fifth_registration1);

        init();

        //underlineing link for terms and condition text view
        termsAndConditionText.setPaintFlags(termsAndConditionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Log.e("dataArray 5", "" + dataArray.size());

        // Starts the terms-and-conditions lookup in the background. Until its reply sets
        // termsAndConditionLink, tapping the terms text does nothing.
        getTermsAndCondition();

        // Apply the light font loaded in init to every label, input and radio button. On a
        // TextInputLayout, setTypeface covers its floating hint and error text as well as the
        // field.
        bankName.setTypeface(font1);
        bankNumber.setTypeface(font1);
        bankAccountNumber.setTypeface(font1);
        bankAccountName.setTypeface(font1);
        edt_upl_doc.setTypeface(font1);
        insuranceliability.setTypeface(font1);
        insurancedeclaration.setTypeface(font1);
        driverlicense.setTypeface(font1);
        tlclicense.setTypeface(font1);
        carpermit.setTypeface(font1);
        next.setTypeface(font1);
        uploadText.setTypeface(font1);
        selectedDocText.setTypeface(font1);
        bankInfoText.setTypeface(font1);
        txt_customername.setTypeface(font1);
        petText.setTypeface(font1);
        handicapText.setTypeface(font1);
        petYes.setTypeface(font1);
        petNo.setTypeface(font1);
        handicapYes.setTypeface(font1);
        handicapNo.setTypeface(font1);
        baseinformation.setTypeface(font1);
        baseNumberText.setTypeface(font1);

        termsAndConditionText.setTypeface(font1);
        readText.setTypeface(font1);
        IbName.setTypeface(font1);
        IbrNum.setTypeface(font1);
        IbaNum.setTypeface(font1);
        IbAcc.setTypeface(font1);

        // dataArray gets entries from 55 on only through addDataToDataArray, so a size above 55
        // means the user was here before and left by back. Each saved document slot that is
        // non-null is restored and its field marked done in green; the field shows a string
        // resource, not the stored value, which may be long Base64 text.
        if (dataArray.size() > 55) {

            if (dataArray.get(61) != null) {

                fh1Document = dataArray.get(61);
                edt_upl_doc.setText(getResources().getString(R.string.fh_done));
                edt_upl_doc.setTextColor(Color.GREEN);
            }

            if (dataArray.get(62) != null) {
                Insurance_Liability = dataArray.get(62);
                insuranceliability.setText(getResources().getString(R.string.insurance_liability_done));
                insuranceliability.setTextColor(Color.GREEN);
            }

            if (dataArray.get(63) != null) {
                insurance_Declaration = dataArray.get(63);
                insurancedeclaration.setText(getResources().getString(R.string.insurance_declaration));
                insurancedeclaration.setTextColor(Color.GREEN);
            }

            if (dataArray.get(64) != null) {
                Driver_License = dataArray.get(64);
                driverlicense.setText(getResources().getString(R.string.driver_licence_done));
                driverlicense.setTextColor(Color.GREEN);
            }

            if (dataArray.get(65) != null) {
                TLC_License = dataArray.get(65);
                tlclicense.setText(getResources().getString(R.string.tlc_licence_done));
                tlclicense.setTextColor(Color.GREEN);
            }


            if (dataArray.get(66) != null) {
                TLC_Car_Permit = dataArray.get(66);
                carpermit.setText(getResources().getString(R.string.tlc_car_permit_done));
                carpermit.setTextColor(Color.GREEN);
            }
            // The saved extension is restored as it was, null included, so with validation on
            // submit stops at the extension check until a file is picked again.
            documentextension = dataArray.get(67);


            bankName.setText(dataArray.get(55));
            bankNumber.setText(dataArray.get(56));
            bankAccountNumber.setText(dataArray.get(57));
            bankAccountName.setText(dataArray.get(58));
            // Pet and handicap were saved as "1" or "0". Any other string, the empty string
            // included, falls to default and checks the Yes button, the same default sendData uses
            // when no button is checked.
            String selectedId = dataArray.get(59);

            switch (selectedId) {
                case "1":
                    petYes.setChecked(true);
                    break;
                case "0":
                    petNo.setChecked(true);
                    break;
                default:
                    petYes.setChecked(true);
                    break;
            }

            selectedId = dataArray.get(60);
            switch (selectedId) {
                case "1":
                    handicapYes.setChecked(true);
                    break;
                case "0":
                    handicapNo.setChecked(true);
                    break;
                default:
                    handicapYes.setChecked(true);
                    break;
            }


        }

        // Preferences are read after the restore. picturePath comes from STORED_IMAGE and becomes
        // the last upload of the chain; a missing key gives null.
        prefs = getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        editor = prefs.edit();
        Driver_id = prefs.getString("DriverID", null);
        picturePath = prefs.getString("STORED_IMAGE", null);


        termsAndConditionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // termsAndConditionLink is null until getTermsAndCondition succeeds; the web view
                // screen receives it as the "link" extra.
                if (termsAndConditionLink != null) {
                    Intent intent = new Intent(FifthRegistration1.this, TermsAndConditionWebView.class);
                    intent.putExtra("link", termsAndConditionLink);
                    startActivity(intent);
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save this screen's answers into dataArray before finishing, so onCreate can
                // restore them when the user comes back.
                addDataToDataArray();
                finish();
            }
        });


        // With validdata "1", each bank field is checked when focus lands on the field after it:
        // the listener on bankNumber checks bankName, the one on bankAccountNumber checks
        // bankNumber, and so on. hasFocus is not read, so the check runs both when focus arrives
        // and when it leaves. The account name has no such listener and is checked only on submit.
        if (validdata.equals("1")) {
            bankNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    Log.e("banknumber", "in");
                    BankName = bankName.getText().toString();

                    // A blank name (empty or only spaces) shows the error and moves focus back to
                    // bankName, where requestFocus also keeps the soft keyboard shown.
                    if (BankName.trim().isEmpty()) {
                        IbName.setErrorEnabled(true);
                        IbName.setError(getResources().getString(R.string.enter_bank_name));
                        requestFocus(bankName);
                    } else {
                        IbName.setErrorEnabled(false);
                        IbName.setError(null);
                    }
                }
            });


            // Focus on the account number field checks the routing number entered before it.
            bankAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    BankNumber = bankNumber.getText().toString();

                    if (BankNumber.trim().isEmpty()) {
                        IbrNum.setErrorEnabled(true);
                        IbrNum.setError(getResources().getString(R.string.enter_bank_rounding_number));
                        requestFocus(bankNumber);
                    } else {
                        IbrNum.setErrorEnabled(false);
                        IbrNum.setError(null);
                    }
                }
            });


            // Focus on the account name field checks the account number entered before it.
            bankAccountName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    BankAccountNumber = bankAccountNumber.getText().toString();

                    if (BankAccountNumber.trim().isEmpty()) {
                        IbaNum.setErrorEnabled(true);
                        IbaNum.setError(getResources().getString(R.string.enter_bank_account_no));
                        requestFocus(bankAccountNumber);
                    } else {
                        IbaNum.setErrorEnabled(false);
                        IbaNum.setError(null);
                    }
                }
            });

        }

        // Each upload area sets the slot label first; onActivityResult later reads it to decide
        // which slot the picked file fills, so the label must be set before chooseImage opens a
        // picker.
        layoutUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                check_document = "FH1";
                chooseImage();
            }
        });

        layout_upload_insuranceliability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_document = "Insurance Liability";
                chooseImage();
            }
        });

        layout_upload_insurancedeclaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_document = "insurance Declaration";
                chooseImage();
            }
        });

        layout_upload_driverlicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                check_document = "Driver License";
                chooseImage();
            }
        });

        layout_upload_tlclicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_document = "TLC License";
                chooseImage();
            }
        });

        layout_upload_carpermit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                check_document = "TLC Car Permit";
                chooseImage();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four bank inputs are read before any check, because checkValidation tests
                // these string fields and not the views.
                BankName = bankName.getText().toString();
                BankNumber = bankNumber.getText().toString();
                BankAccountNumber = bankAccountNumber.getText().toString();
                BankAccountName = bankAccountName.getText().toString();

                System.out.println("MARLOW////////////=========>  " + documentextension);

                // With validation on, the first failing rule wins, in this order: bank name,
                // routing number, account number, account name, the six slots from FH1 to the TLC
                // car permit, then the extension. Example: name filled and routing number blank
                // sets only the routing number error, and checkValidation("bank_account_number")
                // also flags the account number and account name if they are blank.
                if (validdata.equals("1")) {
                    if (BankName.trim().isEmpty()) {
                        IbName.setErrorEnabled(true);
                        IbName.setError(getResources().getString(R.string.enter_bank_name));
                        requestFocus(bankName);
                        // Bank name blank: checkValidation also marks whichever of the three later
                        // fields are blank, starting from the routing number, so the user sees
                        // every empty bank field at once.
                        checkValidation("bank_number");
                    } else if (BankNumber.trim().isEmpty()) {
                        IbName.setErrorEnabled(false);
                        IbaNum.setError(null);
                        IbrNum.setErrorEnabled(true);
                        IbrNum.setError(getResources().getString(R.string.enter_bank_rounding_number));
                        requestFocus(bankNumber);
                        checkValidation("bank_account_number");
                    } else if (BankAccountNumber.trim().isEmpty()) {
                        IbrNum.setErrorEnabled(false);
                        IbrNum.setError(null);
                        IbaNum.setErrorEnabled(true);
                        IbaNum.setError(getResources().getString(R.string.enter_bank_account_no));
                        requestFocus(bankAccountNumber);
                        checkValidation("bank_account_name");
                    } else if (BankAccountName.trim().isEmpty()) {
                        IbaNum.setErrorEnabled(false);
                        IbaNum.setError(null);
                        IbAcc.setErrorEnabled(true);
                        IbAcc.setError(getResources().getString(R.string.enter_account_name));
                        requestFocus(bankAccountName);
                    } else if (fh1Document == null) {
                        // Reaching a document check means all four bank inputs are filled, so
                        // setErrorOfAllFieldsFalse clears any bank error still shown before the
                        // missing slot turns red with its prompt.
                        setErrorOfAllFieldsFalse();
                        edt_upl_doc.setText(getResources().getString(R.string.select_document));
                        edt_upl_doc.setTextColor(Color.RED);
                    } else if (Insurance_Liability == null) {
                        setErrorOfAllFieldsFalse();
                        insuranceliability.setText(getResources().getString(R.string.upload_insurance_liability_document));
                        insuranceliability.setTextColor(Color.RED);
                    } else if (insurance_Declaration == null) {
                        setErrorOfAllFieldsFalse();
                        insurancedeclaration.setText(getResources().getString(R.string.upload_insurance_declaration));
                        insurancedeclaration.setTextColor(Color.RED);
                    } else if (Driver_License == null) {
                        setErrorOfAllFieldsFalse();
                        driverlicense.setText(getResources().getString(R.string.upload_driver_licence));
                        driverlicense.setTextColor(Color.RED);
                    } else if (TLC_License == null) {
                        setErrorOfAllFieldsFalse();
                        tlclicense.setText(getResources().getString(R.string.upload_tlc_licence));
                        tlclicense.setTextColor(Color.RED);
                    } else if (TLC_Car_Permit == null) {
                        setErrorOfAllFieldsFalse();
                        carpermit.setText(getResources().getString(R.string.upload_tlc_car_permit));
                        carpermit.setTextColor(Color.RED);
                    } else if (documentextension == null) {
                        setErrorOfAllFieldsFalse();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_valid_document), Toast.LENGTH_LONG).show();
                    } else {
                        // Every field and slot is present, so only the terms box can still stop
                        // submission.
                        setErrorOfAllFieldsFalse();

                        // check terms and condition
                        if (checkBox.isChecked()) {

                            Log.e("addr2", "" + dataArray.get(3));

                            IbAcc.setErrorEnabled(false);
                            IbAcc.setError(null);

                            System.out.println("SSSSSS111   " + dataArray.size());

                            // Copy the earlier screens' answers out of dataArray in their fixed
                            // order, indices 0 to 54. The list must hold at least 55 entries here,
                            // or get throws IndexOutOfBoundsException.
                            fName = dataArray.get(0);
                            lName = dataArray.get(1);
                            Address = dataArray.get(2);
                            Address2 = dataArray.get(3);
                            City = dataArray.get(4);
                            State = dataArray.get(5);

                            Pincode = dataArray.get(6);
                            Number = dataArray.get(7);
                            DOB = dataArray.get(8);
                            sNumber = dataArray.get(9);
                            Username = dataArray.get(10);

                            Log.e("username 1", "" + Username);
                            Password = dataArray.get(11);
                            Email = dataArray.get(12);
                            Lnumber = dataArray.get(13);
                            Lstate = dataArray.get(14);
                            Lexp_date = dataArray.get(15);

                            TLC_lnumber = dataArray.get(16);
                            TLCexp_date = dataArray.get(17);
                            TLC_vehicle_iod = dataArray.get(18);
                            Exp_date = dataArray.get(19);
                            Spinner_state = dataArray.get(20);

                            Ldescribtion = dataArray.get(21);
                            CarPlate = dataArray.get(22);
                            CarYear = dataArray.get(23);
                            CarMake = dataArray.get(24);
                            CarModel = dataArray.get(25);
                            CarType = dataArray.get(26);
                            CarEcolor = dataArray.get(27);
                            CarIcolor = dataArray.get(28);
                            CarVin = dataArray.get(29);
                            CarPlate2 = dataArray.get(30);
                            CarYear2 = dataArray.get(31);
                            CarMake2 = dataArray.get(32);
                            CarModel2 = dataArray.get(33);
                            CarType2 = dataArray.get(34);
                            CarEcolor2 = dataArray.get(35);
                            CarIcolor2 = dataArray.get(36);
                            CarVin2 = dataArray.get(37);
                            CarPlate3 = dataArray.get(38);
                            CarYear3 = dataArray.get(39);
                            CarMake3 = dataArray.get(40);
                            CarModel3 = dataArray.get(41);
                            CarType3 = dataArray.get(42);
                            CarEcolor3 = dataArray.get(43);
                            CarIcolor3 = dataArray.get(44);
                            CarVin3 = dataArray.get(45);
                            Insurance_cname = dataArray.get(46);
                            Policy_number = dataArray.get(47);
                            Policy_exp_date = dataArray.get(48);
                            Insurance_cname2 = dataArray.get(49);
                            Policy_number2 = dataArray.get(50);
                            Policy_exp_date2 = dataArray.get(51);
                            Insurance_cname3 = dataArray.get(52);
                            Policy_number3 = dataArray.get(53);
                            Policy_exp_date3 = dataArray.get(54);

                            // Registration starts only when the device reports a network;
                            // otherwise nothing is sent and a toast asks the user to check the
                            // connection.
                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                sendData();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Terms box not ticked: nothing is sent and a short toast asks the
                            // user to accept the terms.
                            Toast.makeText(FifthRegistration1.this, getResources().getString(R.string.accept_terms_and_condtion), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    // check terms and condition
                    if (checkBox.isChecked()) {

                        // With validdata other than "1", every bank and document check is skipped
                        // and only the terms box is required, so empty slots can reach the upload
                        // chain, where postImageData returns "" for them.
                        Log.e("addr2", "" + dataArray.get(3));

                        IbAcc.setErrorEnabled(false);
                        IbAcc.setError(null);

                        System.out.println("SSSSSS111   " + dataArray.size());

                        fName = dataArray.get(0);
                        lName = dataArray.get(1);
                        Address = dataArray.get(2);
                        Address2 = dataArray.get(3);

                        City = dataArray.get(4);
                        State = dataArray.get(5);
                        Pincode = dataArray.get(6);
                        Number = dataArray.get(7);
                        DOB = dataArray.get(8);

                        sNumber = dataArray.get(9);
                        Username = dataArray.get(10);

                        Log.e("username 2", "" + Username);
                        Password = dataArray.get(11);
                        Email = dataArray.get(12);
                        Lnumber = dataArray.get(13);
                        Lstate = dataArray.get(14);
                        Lexp_date = dataArray.get(15);

                        TLC_lnumber = dataArray.get(16);
                        TLCexp_date = dataArray.get(17);
                        TLC_vehicle_iod = dataArray.get(18);
                        Exp_date = dataArray.get(19);
                        Spinner_state = dataArray.get(20);

                        Ldescribtion = dataArray.get(21);
                        CarPlate = dataArray.get(22);
                        CarYear = dataArray.get(23);
                        CarMake = dataArray.get(24);
                        CarModel = dataArray.get(25);
                        CarType = dataArray.get(26);
                        CarEcolor = dataArray.get(27);
                        CarIcolor = dataArray.get(28);
                        CarVin = dataArray.get(29);
                        CarPlate2 = dataArray.get(30);
                        CarYear2 = dataArray.get(31);
                        CarMake2 = dataArray.get(32);
                        CarModel2 = dataArray.get(33);
                        CarType2 = dataArray.get(34);
                        CarEcolor2 = dataArray.get(35);
                        CarIcolor2 = dataArray.get(36);
                        CarVin2 = dataArray.get(37);
                        CarPlate3 = dataArray.get(38);
                        CarYear3 = dataArray.get(39);
                        CarMake3 = dataArray.get(40);
                        CarModel3 = dataArray.get(41);
                        CarType3 = dataArray.get(42);
                        CarEcolor3 = dataArray.get(43);
                        CarIcolor3 = dataArray.get(44);
                        CarVin3 = dataArray.get(45);
                        Insurance_cname = dataArray.get(46);
                        Policy_number = dataArray.get(47);
                        Policy_exp_date = dataArray.get(48);
                        Insurance_cname2 = dataArray.get(49);
                        Policy_number2 = dataArray.get(50);
                        Policy_exp_date2 = dataArray.get(51);
                        Insurance_cname3 = dataArray.get(52);
                        Policy_number3 = dataArray.get(53);
                        Policy_exp_date3 = dataArray.get(54);

                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            sendData();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(FifthRegistration1.this, getResources().getString(R.string.accept_terms_and_condtion), Toast.LENGTH_SHORT).show();
                    }


                }

            }
        });
    }

    /**
     * Binds every view used by this screen from the fifth_registration1 layout and loads the
     * WorkSans-Light font from the app's assets. findViewById returns null for an id missing from
     * the layout, and the first use of that view would then throw.
     */
    public void init() {

        next = (TextView) findViewById(R.id.btn_submit);
        bankName = (EditText) findViewById(R.id.edt_bank_name);
        bankNumber = (EditText) findViewById(R.id.edt_bank_number);
        bankAccountNumber = (EditText) findViewById(R.id.edt_bank_account_number);
        bankAccountName = (EditText) findViewById(R.id.edt_banK_account_name);

        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");

        IbName = (TextInputLayout) findViewById(R.id.input_layout_bname);
        IbrNum = (TextInputLayout) findViewById(R.id.input_layout_brnum);
        IbaNum = (TextInputLayout) findViewById(R.id.input_layout_banum);
        IbAcc = (TextInputLayout) findViewById(R.id.input_layout_bacc);

        layoutUpload = (RelativeLayout) findViewById(R.id.layout_upload);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        baseinfo = (Spinner) findViewById(R.id.baseinfo);
        petRadioGroup = (RadioGroup) findViewById(R.id.petRadioGroup);
        handicapRadioGroup = (RadioGroup) findViewById(R.id.handicapRadioGroup);
        baseinformation = (TextView) findViewById(R.id.baseinformation);
        baseNumberText = (TextView) findViewById(R.id.baseNumberText);
        petText = (TextView) findViewById(R.id.petText);
        handicapText = (TextView) findViewById(R.id.handicapText);
        petYes = (RadioButton) findViewById(R.id.petYes);
        petNo = (RadioButton) findViewById(R.id.petNo);
        handicapYes = (RadioButton) findViewById(R.id.handicapYes);
        handicapNo = (RadioButton) findViewById(R.id.handicapNo);
        selectedDocText = (TextView) findViewById(R.id.selecetedDocText);
        uploadText = (TextView) findViewById(R.id.uploadText);
        txt_customername = (TextView) findViewById(R.id.txt_customername);
        bankInfoText = (TextView) findViewById(R.id.bankInfoText);
        back = (ImageView) findViewById(R.id.imagebtn_back);


        termsAndConditionText = (TextView) findViewById(R.id.termsAndConditionText);
        readText = (TextView) findViewById(R.id.readText);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        edt_upl_doc = (EditText) findViewById(R.id.edt_upl_doc);
        insuranceliability = (EditText) findViewById(R.id.insuranceliability);
        insurancedeclaration = (EditText) findViewById(R.id.insurancedeclaration);
        driverlicense = (EditText) findViewById(R.id.driverlicense);
        tlclicense = (EditText) findViewById(R.id.tlclicense);
        carpermit = (EditText) findViewById(R.id.carpermit);
        layout_upload_insuranceliability = (RelativeLayout) findViewById(R.id.layout_upload_insuranceliability);
        layout_upload_insurancedeclaration = (RelativeLayout) findViewById(R.id.layout_upload_insurancedeclaration);
        layout_upload_driverlicense = (RelativeLayout) findViewById(R.id.layout_upload_driverlicense);
        layout_upload_tlclicense = (RelativeLayout) findViewById(R.id.layout_upload_tlclicense);
        layout_upload_carpermit = (RelativeLayout) findViewById(R.id.layout_upload_carpermit);
        Name = (TextView) findViewById(R.id.doc_name);

        layout = (LinearLayout) findViewById(R.id.doc_lay);

    }

    /**
     * Posts the registration form and, on a "true" success, starts the upload chain. The progress
     * dialog for step 0 opens first; the JSON and error branches dismiss it before showing their
     * own message.
     */
    private void sendData() {

        System.out.println("MARLOW////////////=========>  " + documentextension);

        show_progress(count);

        // The URL is the shared API base with the flag d_register. Volley builds the form body
        // from getParams and delivers both listeners on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                MainActivity.API + "?flag=d_register",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        if (s == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();
                        } else {

                            System.out.println("SSSSSS111MMMMMMMMMMMMMM   " + s);

                            try {
                                JSONObject object = new JSONObject(s);
                                // The reply's "success" string is the flag and, when it is not
                                // "true", also the message shown to the user. getString throws
                                // JSONException if the key is missing, which lands in the catch
                                // below.
                                serverFlag = object.getString("success");
                                if (serverFlag.equals("true")) {

                                    serverID = object.getString("id");

                                    // Store the new driver id under DriverID before starting the
                                    // uploads; commit writes it synchronously, so it is on disk
                                    // before the chain begins.
                                    editor.putString("DriverID", serverID);
                                    editor.commit();

                                    // Dismiss the step-0 dialog first: show_progress replaces the
                                    // showprogres reference, and the old dialog could not be
                                    // reached afterwards.
                                    if (showprogres != null) {
                                        showprogres.dismiss();
                                    }
                                    count = count + 1;
                                    show_progress(count);

                                    sendImage(fh1Document, serverID, "d_fh1");

                                } else if (serverFlag.equals("Username Already Exist")) {
                                    if (showprogres != null) {
                                        showprogres.dismiss();
                                    }
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, object.getString("success"), Snackbar.LENGTH_INDEFINITE);
                                    snackbar.setActionTextColor(Color.RED);
                                    View sbView = snackbar.getView();
                                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                    textView.setTextColor(Color.YELLOW);
                                    snackbar.show();
                                } else {
                                    if (showprogres != null) {
                                        showprogres.dismiss();
                                    }
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, serverFlag, Snackbar.LENGTH_INDEFINITE);
                                    snackbar.setActionTextColor(Color.RED);
                                    View sbView = snackbar.getView();
                                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                    textView.setTextColor(Color.YELLOW);
                                    snackbar.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (showprogres != null) {
                                    showprogres.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();
                            }
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Volley calls this once its retries are used up.
                        if (showprogres != null) {
                            showprogres.dismiss();
                        }

                        System.out.println("RESPONNNNN===>  " + volleyError.getMessage());

                        // A server failure is told apart from a lost connection by checking the
                        // network now. When online, Volley's message is shown if it has one, else
                        // a generic server message; when offline, the connection message.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                            if (volleyError.getMessage() != null) {
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, volleyError.getMessage(), Snackbar.LENGTH_INDEFINITE);
                                snackbar.setActionTextColor(Color.RED);
                                View sbView = snackbar.getView();
                                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.RED);
                                snackbar.show();
                            } else {

                                if (showprogres != null) {
                                    showprogres.dismiss();
                                }
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.server_not_responding), Snackbar.LENGTH_INDEFINITE);
                                snackbar.setActionTextColor(Color.RED);
                                View sbView = snackbar.getView();
                                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.YELLOW);
                                snackbar.show();
                            }


                        } else {

                            if (showprogres != null) {
                                showprogres.dismiss();
                            }

                            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.check_internet_connection), Snackbar.LENGTH_INDEFINITE);
                            snackbar.setActionTextColor(Color.RED);
                            View sbView = snackbar.getView();
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.YELLOW);
                            snackbar.show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Hashtable rejects null values with a NullPointerException at put, so every value
                // must be non-null before it is added; the defaults below set each missing value
                // to a single space.
                Map<String, String> params = new Hashtable<String, String>();

                Log.e("username 3", "" + Username);

                if (Address2 == null) {
                    Address2 = " ";
                    Log.e("Address 2", "" + Address2);
                }

                if (fName == null)
                    fName = " ";

                if (lName == null)
                    lName = " ";

                if (Address == null)
                    Address = " ";

                if (State == null)
                    State = " ";

                if (Number == null)
                    Number = " ";

                if (DOB == null)
                    DOB = " ";

                if (sNumber == null)
                    sNumber = " ";

                if (Username == null)
                    Username = " ";

                Log.e("username 4", "" + Username);

                if (Password == null)
                    Password = " ";

                if (Email == null)
                    Email = " ";

                if (Lnumber == null)
                    Lnumber = " ";

                if (Lstate == null)
                    Lstate = " ";

                if (Lexp_date == null)
                    Lexp_date = " ";

                if (TLC_lnumber == null)
                    TLC_lnumber = " ";

                if (TLCexp_date == null)
                    TLCexp_date = " ";

                if (TLC_vehicle_iod == null)
                    TLC_vehicle_iod = " ";

                if (Spinner_state == null)
                    Spinner_state = " ";

                if (Ldescribtion == null)
                    Ldescribtion = " ";

                if (CarPlate == null)
                    CarPlate = " ";

                if (CarYear == null)
                    CarYear = " ";

                if (CarMake == null)
                    CarMake = " ";

                if (CarModel == null)
                    CarModel = " ";

                if (CarType == null)
                    CarType = " ";

                if (CarEcolor == null)
                    CarEcolor = " ";

                if (CarIcolor == null)
                    CarIcolor = " ";

                if (CarVin == null)
                    CarVin = " ";

                if (CarPlate2 == null)
                    CarPlate2 = " ";

                if (CarYear2 == null)
                    CarYear2 = " ";

                if (CarMake2 == null)
                    CarMake2 = " ";

                if (CarModel2 == null)
                    CarModel2 = " ";

                if (CarType2 == null)
                    CarType2 = " ";

                if (CarEcolor2 == null)
                    CarEcolor2 = " ";

                if (CarIcolor2 == null)
                    CarIcolor2 = " ";

                if (CarVin2 == null)
                    CarVin2 = " ";

                if (CarPlate3 == null)
                    CarPlate3 = " ";

                if (CarYear3 == null)
                    CarYear3 = " ";

                if (CarMake3 == null)
                    CarMake3 = " ";

                if (CarModel3 == null)
                    CarModel3 = " ";

                if (CarType3 == null)
                    CarType3 = " ";

                if (CarEcolor3 == null)
                    CarEcolor3 = " ";

                if (CarIcolor3 == null)
                    CarIcolor3 = " ";

                if (CarVin3 == null)
                    CarVin3 = " ";

                if (Insurance_cname == null)
                    Insurance_cname = " ";

                if (Policy_number == null)
                    Policy_number = " ";

                if (Policy_exp_date == null)
                    Policy_exp_date = " ";

                if (Insurance_cname2 == null)
                    Insurance_cname2 = " ";

                if (Policy_number2 == null)
                    Policy_number2 = " ";

                if (Policy_exp_date2 == null)
                    Policy_exp_date2 = " ";

                if (Insurance_cname3 == null)
                    Insurance_cname3 = " ";

                if (Policy_number3 == null)
                    Policy_number3 = " ";

                if (Policy_exp_date3 == null)
                    Policy_exp_date3 = " ";

                if (BankName == null)
                    BankName = " ";

                if (BankNumber == null)
                    BankNumber = " ";

                if (BankAccountNumber == null)
                    BankAccountNumber = " ";

                if (BankAccountName == null)
                    BankAccountName = " ";


                // The address statics shared with the first screen get the same single-space
                // default, and the default stays in the static after this call.
                if (RegistrationActivity1.ZIPCODE_D == null) {
                    RegistrationActivity1.ZIPCODE_D = " ";
                }

                if (RegistrationActivity1.ZIPCODE_D_2 == null) {
                    RegistrationActivity1.ZIPCODE_D_2 = " ";
                }

                if (documentextension == null) {
                    documentextension = " ";
                }


                if (RegistrationActivity1.CITY_FR_2 == null) {
                    RegistrationActivity1.CITY_FR_2 = " ";
                }

                if (FifthRegistration1.STATE2 == null) {
                    FifthRegistration1.STATE2 = " ";
                }

                if (RegistrationActivity1.ZIPCODE_D_2 == null) {
                    RegistrationActivity1.ZIPCODE_D_2 = " ";
                }

                if (RegistrationActivity1.COUNTRY_FR_2 == null) {
                    RegistrationActivity1.COUNTRY_FR_2 = " ";
                }

                Log.e("REGID", "" + FirebaseInstanceId.getInstance().getToken());

                // The names and the first address line come from the copies taken out of dataArray
                // on submit.
                params.put("d_firstname", fName);
                params.put("d_lastname", lName);
                params.put("d_address1", Address);
                // The messaging token is sent as regid ("" while not yet generated), with device_type
                // set to "android".
                String regId = FirebaseInstanceId.getInstance().getToken();
                params.put("regid", regId == null ? "" : regId);
                params.put("device_type", "android");
                // City, zip code and country come from statics on RegistrationActivity1, and the
                // licence and other locations from statics on SecondRegistration1, not from
                // dataArray.
                params.put("d_city", RegistrationActivity1.CITY_FR);
                params.put("d_state", State);
                params.put("d_zipcode", RegistrationActivity1.ZIPCODE_D);
                params.put("d_address2", Address2);
                params.put("d_city2", RegistrationActivity1.CITY_FR_2);
                params.put("d_state2", FifthRegistration1.STATE2);
                params.put("d_zipcode2", RegistrationActivity1.ZIPCODE_D_2);
                params.put("d_country", RegistrationActivity1.COUNTRY_FR);
                params.put("d_country2", RegistrationActivity1.COUNTRY_FR_2);
                params.put("d_dl_city", SecondRegistration1.CITY_SR);
                params.put("d_dl_country", SecondRegistration1.COUNTRY_SR);
                params.put("d_o_country", SecondRegistration1.LIcence_COUNTRY_SR);
                params.put("d_o_city", SecondRegistration1.Licence_CITY_SR);
                // Contact, identity and login fields are sent as copied from dataArray indices 7
                // to 12.
                params.put("d_cellular_phone", Number);
                params.put("d_dob", DOB);
                params.put("d_ssn", sNumber);
                params.put("d_username", Username);
                params.put("d_password", Password);
                params.put("d_email", Email);

                // Driving licence number, state and expiry date from dataArray indices 13 to 15.
                params.put("d_dl_number", Lnumber);
                params.put("d_dl_state", Lstate);
                params.put("d_dl_exp_date", Lexp_date);

                // TLC fields come from indices 16 to 18; the other state and note fields come from
                // indices 20 and 21.
                params.put("d_tlc_number", TLC_lnumber);
                params.put("d_tlc_exp_date", TLCexp_date);
                params.put("d_tlc_vehicle_id", TLC_vehicle_iod);
                // d_o_exp_date is always sent as a single space.
                params.put("d_o_exp_date", " ");
                params.put("d_o_state", Spinner_state);
                params.put("d_o_add_note", Ldescribtion);

                // Up to three cars, eight fields each, in the order of dataArray indices 22 to 45;
                // an unused car is sent as single spaces or whatever the earlier screens stored.
                params.put("d_car_plate1", CarPlate);
                params.put("d_car_year1", CarYear);
                params.put("d_car_make1", CarMake);
                params.put("d_car_model1", CarModel);
                params.put("d_car_type1", CarType);
                params.put("d_car_ext_color1", CarEcolor);
                params.put("d_car_inti_color1", CarIcolor);
                params.put("d_car_vin1", CarVin);

                params.put("d_car_plate2", CarPlate2);
                params.put("d_car_year2", CarYear2);
                params.put("d_car_make2", CarMake2);
                params.put("d_car_model2", CarModel2);
                params.put("d_car_type2", CarType2);
                params.put("d_car_ext_color2", CarEcolor2);
                params.put("d_car_inti_color2", CarIcolor2);
                params.put("d_car_vin2", CarVin2);

                params.put("d_car_plate3", CarPlate3);
                params.put("d_car_year3", CarYear3);
                params.put("d_car_make3", CarMake3);
                params.put("d_car_model3", CarModel3);
                params.put("d_car_type3", CarType3);
                params.put("d_car_ext_color3", CarEcolor3);
                params.put("d_car_inti_color3", CarIcolor3);
                params.put("d_car_vin_3", CarVin3);

                // Up to three insurance policies, three fields each, from dataArray indices 46 to
                // 54.
                params.put("d_ins_name1", Insurance_cname);
                params.put("d_ins_policy_num1", Policy_number);
                params.put("d_ins_policy_exp1", Policy_exp_date);

                params.put("d_ins_name2", Insurance_cname2);
                params.put("d_ins_policy_num2", Policy_number2);
                params.put("d_ins_policy_exp2", Policy_exp_date2);

                params.put("d_ins_name3", Insurance_cname3);
                params.put("d_ins_policy_num3", Policy_number3);
                params.put("d_ins_policy_exp3", Policy_exp_date3);

                // Bank fields are the values read from the inputs on submit.
                params.put("d_bank_name", BankName);
                params.put("d_bank_rundng_num", BankNumber);
                params.put("d_bank_ac_num", BankAccountNumber);
                params.put("d_bank_ac_name", BankAccountName);
                // The base id comes from the static on MainActivity, the same value the terms
                // request sends as base_id.
                params.put("d_base_id", String.valueOf(MainActivity.base_id));

                String pet, handicap;

                // Pet and handicap are read from the radio groups when the body is built. A
                // checked Yes gives "1", a checked No gives "0", and neither checked gives "1".
                int selectedId = petRadioGroup.getCheckedRadioButtonId();

                switch (selectedId) {
                    case R.id.petYes:
                        pet = "1";
                        break;
                    case R.id.petNo:
                        pet = "0";
                        break;
                    default:
                        pet = "1";
                        break;
                }

                selectedId = handicapRadioGroup.getCheckedRadioButtonId();

                switch (selectedId) {
                    case R.id.handicapYes:
                        handicap = "1";
                        break;
                    case R.id.handicapNo:
                        handicap = "0";
                        break;
                    default:
                        handicap = "1";
                        break;
                }

                params.put("d_pet", pet);
                params.put("d_handicap", handicap);
                // The shared extension goes last; it was set to a single space above if it was
                // null.
                params.put("ext", documentextension);
                Log.e("register_param", "" + params.keySet());
                return checkParams(params);
            }

            // Replaces each null value with "NA" while iterating. A put on a key already present
            // changes no structure in the Hashtable, so the iterator stays valid.
            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey(), "NA");
                    }
                }
                return map;
            }
        };

        // Timeout 30 s, up to 4 retries, backoff multiplier 1.0. After each retry Volley adds the
        // current timeout times the multiplier, so the five attempts wait 30, 60, 120, 240 and 480
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        // A new RequestQueue is created for this request from the activity's context.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Moves focus to the view and, only when it accepts focus, asks the window to keep the soft
     * keyboard visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Holds the latest chooser or notice dialog so its click listeners can dismiss it; each call
     * to chooseImage or uploadImage replaces it.
     */
    Dialog alertDialog1;

    public void chooseImage() {

        alertDialog1 = new Dialog(this);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setContentView(R.layout.choose_doc);
        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.setCancelable(true);

        LinearLayout b1 = (LinearLayout) alertDialog1.findViewById(R.id.lay_cam);
        LinearLayout b2 = (LinearLayout) alertDialog1.findViewById(R.id.lay_doc);

        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectImageFromCamera();
                alertDialog1.dismiss();

            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQUEST_CODE);
                alertDialog1.dismiss();
            }
        });

        alertDialog1.show();
    }

    /**
     * Camera entry point used by chooseImage; it only delegates to captureImage.
     */
    public void selectImageFromCamera() {
        captureImage();
    }


    /**
     * Starts the camera with ACTION_IMAGE_CAPTURE and no output URI, so the camera returns a small
     * bitmap in the "data" extra, which onActivityResult reads.
     */
    private void captureImage() {
        Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    /**
     * Shows a non-cancelable notice with the registration-successful text and a reply label that
     * opens the gallery with request code 1. Both storage permissions must already be granted;
     * this checks them but does not request them, and shows a toast when either is missing.
     */
    public void uploadImage() {

        alertDialog1 = new Dialog(this);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setContentView(R.layout.driver_alert);
        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.setCancelable(false);

        TextView text1 = (TextView) alertDialog1.findViewById(R.id.txt_alert);
        TextView text2 = (TextView) alertDialog1.findViewById(R.id.txt_hello);
        TextView text3 = (TextView) alertDialog1.findViewById(R.id.txt_reply);
        text3.setText(getResources().getString(R.string.upload_image));
        text2.setText(getResources().getString(R.string.registration_successful));
        text1.setTypeface(font1);
        text2.setTypeface(font1);
        text3.setTypeface(font1);

        text3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Dismiss first, so the notice is gone whether or not the picker opens.
                alertDialog1.dismiss();
                if (checkReadExternalPermission() && checkWriteExternalPermission()) {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, SELECT_PHOTO);

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_allow_permission), Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog1.show();
    }

    /**
     * checkCallingOrSelfPermission reports whether this app already holds the permission; it never
     * prompts the user.
     */
    private boolean checkWriteExternalPermission() {

        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    private boolean checkReadExternalPermission() {

        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Compresses the bitmap to JPEG at quality 100 and returns the bytes as Base64 text. With
     * DEFAULT flags the text is wrapped with line breaks.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }


    /**
     * Handles both pickers. Request 0 with a returned intent: a decodable image is confirmed and
     * stored as a path in the slot named by check_document, and anything else is taken as a
     * document file. Request 100: the camera bitmap goes through the same confirmation. A
     * cancelled or empty gallery result does nothing.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Uri photoUri = null;

        // All three conditions must hold: a cancelled pick returns RESULT_CANCELED and may carry
        // no intent at all.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && null != imageReturnedIntent) {
            try {
                System.out.println("DDDDDD==>-------------------  " + bitmap);
                photoUri = imageReturnedIntent.getData();
                // This local bitmap shadows the field. The confirm dialogs below test this local,
                // and getPath receives the picked URI, so the field plays no part on this path.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);

                System.out.println("IIIIRRR===>>  " + bitmap);

                // A null bitmap means the content could not be decoded as an image, so it is
                // handled as a document file.
                if (bitmap == null) {

                    System.out.println("DDDDDD==>  " + photoUri);
                    document = new File(photoUri.getPath());
                    System.out.println("DDDDDD111111111==>  " + document);

                    try {
                        String path = photoUri.toString();
                        System.out.println("DDDDDD222222222==>  " + path);

                        // The extension is the text after the last dot of the whole URI string:
                        // ".../report.pdf" gives "pdf". A URI with no dot makes lastIndexOf return
                        // -1 and substring throw, which the catch below logs; no slot changes
                        // then.
                        documentextension = path.substring(path.lastIndexOf("."));
                        documentextension = documentextension.replace(".", "");

                        System.out.println("DDDDDD4444444444444==>  " + documentextension);
                        //Check Document Extension
                        if (documentextension.equals("txt") || documentextension.equals("docx") || documentextension.equals("pdf")) {
                            // Show the chosen URI as the document name, then read the file at the
                            // URI's path into the current slot as Base64.
                            layout.setVisibility(View.VISIBLE);
                            Name.setText(photoUri.toString());
                            String[] filenameArray = path.split("\\.");
                            // fileExtensiondoc is the last dot-separated part of the path, "pdf"
                            // in the example above.
                            fileExtensiondoc = filenameArray[filenameArray.length - 1];
                            fileExtensionValdoc = "'" + fileExtension + "'";
                            System.out.println("DDDDDD3333333333==>  " + fileExtensionValdoc);
                            // document was built from photoUri.getPath(), the path part of the
                            // URI, and encodeDocument opens it as a plain file; a failure to open
                            // it is caught and logged below.
                            encodeDocument(document);
                        } else {
                            // Any other type hides the name row and leaves the slot and its field
                            // as they were.
                            layout.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_valid_document), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("FileSelectorTestActivity", "File select error", e);
                    }

                } else {
                    System.out.println("DDDDDD***************4444444444444==>  " + documentextension);
                    // A decoded image sets the shared extension to "jpg" before the user confirms,
                    // and it stays so even if they cancel.
                    documentextension = "jpg";

                    // Six near-identical confirm dialogs follow, one per slot label. Keep stores
                    // getPath(uri) in the slot and turns its field green; Cancel reopens the
                    // chooser. An unknown label shows no dialog.
                    if (check_document.equals("FH1")) {

                        Dialog alertDialog1 = new Dialog(this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);

                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);

                        // photoUri is assigned more than once in this method, so a listener cannot
                        // capture it directly; it captures this final copy instead.
                        final Uri uri1 = photoUri;

                        b1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // getPath resolves the URI only now, when Keep is tapped, and the
                                // stored value is the resolved file path, not the URI.
                                if (bitmap != null) {
                                    alertDialog1.dismiss();
                                    fh1Document = getPath(uri1);
                                    edt_upl_doc.setText(getResources().getString(R.string.fh_done));
                                    edt_upl_doc.setTextColor(Color.GREEN);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }

                                // A second dismiss has no further effect on a dialog already
                                // dismissed.
                                alertDialog1.dismiss();
                            }
                        });

                        b2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                alertDialog1.dismiss();
                                // Cancel leaves check_document unchanged, so the new pick fills
                                // the same slot.
                                chooseImage();
                            }
                        });
                        alertDialog1.show();

                    } else if (check_document.equals("Insurance Liability")) {
                        Dialog alertDialog1 = new Dialog(this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);

                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);

                        final Uri uri1 = photoUri;

                        b1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                if (bitmap != null) {
                                    alertDialog1.dismiss();
                                    Insurance_Liability = getPath(uri1);
                                    insuranceliability.setText(getResources().getString(R.string.insurance_liability_done));
                                    insuranceliability.setTextColor(Color.GREEN);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }

                                alertDialog1.dismiss();
                            }
                        });

                        b2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                alertDialog1.dismiss();
                                chooseImage();
                            }
                        });
                        alertDialog1.show();

                    } else if (check_document.equals("insurance Declaration")) {
                        Dialog alertDialog1 = new Dialog(this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);

                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);

                        final Uri uri1 = photoUri;

                        b1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                if (bitmap != null) {
                                    alertDialog1.dismiss();
                                    insurance_Declaration = getPath(uri1);
                                    insurancedeclaration.setText(getResources().getString(R.string.insurance_declaration));
                                    insurancedeclaration.setTextColor(Color.GREEN);

                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }

                                alertDialog1.dismiss();
                            }
                        });

                        b2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                alertDialog1.dismiss();
                                chooseImage();
                            }
                        });

                        alertDialog1.show();

                    } else if (check_document.equals("Driver License")) {
                        Dialog alertDialog1 = new Dialog(this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);

                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);

                        final Uri uri1 = photoUri;

                        b1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                if (bitmap != null) {
                                    alertDialog1.dismiss();
                                    Driver_License = getPath(uri1);
                                    driverlicense.setText(getResources().getString(R.string.driver_licence_done));
                                    driverlicense.setTextColor(Color.GREEN);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }

                                alertDialog1.dismiss();
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                alertDialog1.dismiss();
                                chooseImage();
                            }
                        });
                        alertDialog1.show();
                    } else if (check_document.equals("TLC License")) {
                        Dialog alertDialog1 = new Dialog(this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);

                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);

                        final Uri uri1 = photoUri;

                        b1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                if (bitmap != null) {
                                    alertDialog1.dismiss();
                                    TLC_License = getPath(uri1);
                                    tlclicense.setText(getResources().getString(R.string.tlc_licence_done));
                                    tlclicense.setTextColor(Color.GREEN);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }

                                alertDialog1.dismiss();
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                alertDialog1.dismiss();
                                chooseImage();
                            }
                        });
                        alertDialog1.show();
                    } else if (check_document.equals("TLC Car Permit")) {

                        Dialog alertDialog1 = new Dialog(this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);

                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);

                        final Uri uri1 = photoUri;

                        b1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                if (bitmap != null) {
                                    alertDialog1.dismiss();
                                    TLC_Car_Permit = getPath(uri1);
                                    carpermit.setText(getResources().getString(R.string.tlc_car_permit_done));
                                    carpermit.setTextColor(Color.GREEN);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }

                                alertDialog1.dismiss();
                            }
                        });

                        b2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                alertDialog1.dismiss();
                                chooseImage();
                            }
                        });

                        alertDialog1.show();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Camera result. The thumbnail bitmap from the "data" extra is stored in the field, where
        // the Keep buttons below and getPath(null) read it.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");

                if (bitmap != null) {
                    documentextension = "jpg";
                    System.out.println("DDDDDD***************4444444444444==>  " + documentextension);

                }

                // The capture intent has no output URI, so getData may be null here; getPath(null)
                // then keeps the field bitmap in a file.
                photoUri = imageReturnedIntent.getData();


                // The same six dialogs as in the gallery branch, but Keep tests the bitmap field
                // set just above.
                if (check_document.equals("FH1")) {
                    Dialog alertDialog1 = new Dialog(this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);

                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = photoUri;


                    b1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (bitmap != null) {
                                alertDialog1.dismiss();
                                fh1Document = getPath(uri1);
                                edt_upl_doc.setText(getResources().getString(R.string.fh_done));
                                edt_upl_doc.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            alertDialog1.dismiss();
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            alertDialog1.dismiss();
                            chooseImage();
                        }
                    });
                    alertDialog1.show();
                } else if (check_document.equals("Insurance Liability")) {
                    Dialog alertDialog1 = new Dialog(this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);

                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = photoUri;


                    b1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (bitmap != null) {
                                alertDialog1.dismiss();
                                Insurance_Liability = getPath(uri1);
                                insuranceliability.setText(getResources().getString(R.string.insurance_liability_done));
                                insuranceliability.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            alertDialog1.dismiss();
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            alertDialog1.dismiss();
                            chooseImage();

                        }
                    });

                    alertDialog1.show();
                } else if (check_document.equals("insurance Declaration")) {
                    Dialog alertDialog1 = new Dialog(this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);

                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = photoUri;


                    b1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (bitmap != null) {
                                alertDialog1.dismiss();
                                insurance_Declaration = getPath(uri1);
                                insurancedeclaration.setText(getResources().getString(R.string.insurance_declaration));
                                insurancedeclaration.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            alertDialog1.dismiss();
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            alertDialog1.dismiss();
                            chooseImage();

                        }
                    });
                    alertDialog1.show();
                } else if (check_document.equals("Driver License")) {
                    Dialog alertDialog1 = new Dialog(this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);

                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = photoUri;


                    b1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (bitmap != null) {
                                alertDialog1.dismiss();
                                Driver_License = getPath(uri1);
                                driverlicense.setText(getResources().getString(R.string.driver_licence_done));
                                driverlicense.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            alertDialog1.dismiss();
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            alertDialog1.dismiss();
                            chooseImage();

                        }
                    });
                    alertDialog1.show();
                } else if (check_document.equals("TLC License")) {
                    Dialog alertDialog1 = new Dialog(this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);


                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = photoUri;

                    b1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (bitmap != null) {
                                alertDialog1.dismiss();
                                TLC_License = getPath(uri1);
                                tlclicense.setText(getResources().getString(R.string.tlc_licence_done));
                                tlclicense.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            alertDialog1.dismiss();
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            alertDialog1.dismiss();
                            chooseImage();

                        }
                    });

                    alertDialog1.show();
                } else if (check_document.equals("TLC Car Permit")) {
                    Dialog alertDialog1 = new Dialog(this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);

                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);

                    final Uri uri1 = photoUri;

                    b1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (bitmap != null) {
                                alertDialog1.dismiss();
                                TLC_Car_Permit = getPath(uri1);
                                carpermit.setText(getResources().getString(R.string.tlc_car_permit_done));
                                carpermit.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            alertDialog1.dismiss();
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            alertDialog1.dismiss();
                            chooseImage();

                        }
                    });

                    alertDialog1.show();
                }


                // After the dialog is shown, the extension is set to "jpg" again when FH1 already
                // holds a value; otherwise a toast asks the user to try again.
                System.out.println("IIII===>>  " + fh1Document);

                if (fh1Document != null) {
                    documentextension = "jpg";
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getResources().getString(R.string.picture_not__taken), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.picture_not__taken), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and stores it as Base64 text in the
     * slot named by check_document, marking its field done. DEFAULT Base64 output is wrapped with
     * line breaks, the sign postImageData uses to send these bytes as they are instead of opening
     * a path. Example: a 3000-byte pdf becomes 4000 Base64 characters plus line breaks.
     */
    public void encodeDocument(File document) throws IOException {

        // FH1 is cleared before the file is opened. If FileInputStream throws
        // FileNotFoundException the slot stays empty, so submit asks for it again; the other slots
        // keep their old value in that case.
        if (check_document.equals("FH1")) {
            fh1Document = null;
        }
        FileInputStream fis = new FileInputStream(document);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];


        try {
            // read returns -1 at the end of the file. Each pass copies only the readNum bytes
            // actually read, so the last, shorter chunk adds no stale bytes from the buffer.
            for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                //Writes len bytes from the specified byte array starting at offset off to this byte array output stream.
                bos.write(buf, 0, readNum);
                System.out.println("read " + readNum + " bytes,");

            }
        } catch (IOException ex) {
            // A read error keeps the bytes read so far, and those are still encoded and stored in
            // the slot.
            ex.printStackTrace();
        }
        byte[] bytes = bos.toByteArray();


        if (check_document.equals("FH1")) {
            fh1Document = Base64.encodeToString(bytes, Base64.DEFAULT);
            edt_upl_doc.setText(getResources().getString(R.string.fh_done));
            edt_upl_doc.setTextColor(Color.GREEN);
        } else if (check_document.equals("Insurance Liability")) {
            Insurance_Liability = Base64.encodeToString(bytes, Base64.DEFAULT);
            insuranceliability.setText(getResources().getString(R.string.insurance_liability_done));
            insuranceliability.setTextColor(Color.GREEN);
        } else if (check_document.equals("insurance Declaration")) {
            insurance_Declaration = Base64.encodeToString(bytes, Base64.DEFAULT);
            insurancedeclaration.setText(getResources().getString(R.string.insurance_declaration));
            insurancedeclaration.setTextColor(Color.GREEN);
        } else if (check_document.equals("Driver License")) {
            Driver_License = Base64.encodeToString(bytes, Base64.DEFAULT);
            driverlicense.setText(getResources().getString(R.string.driver_licence_done));
            driverlicense.setTextColor(Color.GREEN);
        } else if (check_document.equals("TLC License")) {
            TLC_License = Base64.encodeToString(bytes, Base64.DEFAULT);
            tlclicense.setText(getResources().getString(R.string.tlc_licence_done));
            tlclicense.setTextColor(Color.GREEN);
        } else if (check_document.equals("TLC Car Permit")) {
            TLC_Car_Permit = Base64.encodeToString(bytes, Base64.DEFAULT);
            carpermit.setText(getResources().getString(R.string.tlc_car_permit_done));
            carpermit.setTextColor(Color.GREEN);

        }

        System.out.println("DDDDDD77777777==>  " + fh1Document);
        System.out.println("Bytes    " + fh1Document);
    }


    /**
     * Starts one upload. It stores the upload's input in the shared fields selectedPath, ID and
     * KEY, then runs a fresh AsyncTaskRunner, since an AsyncTask instance can execute only once.
     * Within the chain, the next call comes only from onPostExecute, after the previous upload has
     * finished, so these fields do not change while an upload is running.
     */
    public void sendImage(String image, String id, String key) {

        selectedPath = image;
        ID = id;
        KEY = key;

        FifthRegistration1.AsyncTaskRunner runner = new FifthRegistration1.AsyncTaskRunner();
        runner.execute();

    }

    /**
     * One upload per instance. doInBackground posts the file off the main thread; onPostExecute
     * runs on the main thread, updates the dialog and the counter, and starts the next step.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        /**
         * The upload reply is logged and handed to onPostExecute. The chain there goes on to the
         * next file whatever postImageData returned, and notes the empty string it gives back on
         * any failure.
         */
        @Override
        protected String doInBackground(String... params) {
            String msg = postImageData();
            Log.e("Image Response", " " + msg + " PAthe " + selectedPath);
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {

            // Replace the dialog with one marking the step just finished, before count moves on.
            // After the FH1 upload, count is still 1 here, so step one is marked; count then
            // becomes 2 and the insurance liability upload starts.
            if (showprogres != null) {
                showprogres.dismiss();
            }

            show_progress(count);

            count = count + 1;
            Log.e("COUNTER", " " + count);
            // A file that was given but not sent is a failure; a slot with no file (no profile
            // photo picked) is none.
            if (result.isEmpty() && selectedPath != null) {
                uploadFailed = true;
            }

            // The counter drives both the upload chain and the progress dialog. The registration
            // success sets it to 1 and sends the FH1 file. Each finished upload then raises it by
            // one and starts the next file: 2 insurance liability, 3 insurance declaration, 4
            // driver license, 5 TLC car permit, 6 TLC license, 7 the stored profile image.
            // Reaching 8 means all seven uploads have run, and the screen moves to login; success is
            // reported only when none of them failed.
            if (count >= 8) {

                Toast.makeText(FifthRegistration1.this, getResources().getString(uploadFailed ? R.string.problem_image_try_again : R.string.registration_successful), Toast.LENGTH_LONG).show();
                Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(mainIntent);
                finish();
            } else if (count == 2) {
                sendImage(Insurance_Liability, serverID, "d_insurance_liability");
            } else if (count == 3) {
                sendImage(insurance_Declaration, serverID, "d_insurance_declaration");
            } else if (count == 4) {
                sendImage(Driver_License, serverID, "d_driver_license");
            } else if (count == 5) {
                sendImage(TLC_Car_Permit, serverID, "d_tlc_car_permit");
            } else if (count == 6) {
                sendImage(TLC_License, serverID, "d_tlc_license");
            } else if (count == 7) {
                sendImage(picturePath, serverID, "d_image");
            }
        }
    }

    /**
     * Builds a new non-cancelable dialog, marks steps one through count by colouring those
     * buttons, then shows it. Example: count 3 colours one, two and three. A count of 0, or 8 and
     * above, colours none. The new dialog replaces showprogres without closing the old one, so
     * callers dismiss that first.
     */
    public void show_progress(int count) {

        showprogres = new Dialog(this);
        showprogres.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showprogres.setContentView(R.layout.show_progress_dialog);
        showprogres.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showprogres.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showprogres.setCancelable(false);

        if (count == 1) {
            Button b1 = (Button) showprogres.findViewById(R.id.one);
            b1.setBackgroundColor(Color.parseColor("#3F51B5"));
        } else if (count == 2) {
            Button b2 = (Button) showprogres.findViewById(R.id.two);
            b2.setBackgroundColor(Color.parseColor("#3F51B5"));

            Button b1 = (Button) showprogres.findViewById(R.id.one);
            b1.setBackgroundColor(Color.parseColor("#3F51B5"));
        } else if (count == 3) {
            Button b2 = (Button) showprogres.findViewById(R.id.two);
            b2.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b1 = (Button) showprogres.findViewById(R.id.one);
            b1.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b3 = (Button) showprogres.findViewById(R.id.three);
            b3.setBackgroundColor(Color.parseColor("#3F51B5"));
        } else if (count == 4) {
            Button b4 = (Button) showprogres.findViewById(R.id.four);
            b4.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b2 = (Button) showprogres.findViewById(R.id.two);
            b2.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b1 = (Button) showprogres.findViewById(R.id.one);
            b1.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b3 = (Button) showprogres.findViewById(R.id.three);
            b3.setBackgroundColor(Color.parseColor("#3F51B5"));
        } else if (count == 5) {
            Button b4 = (Button) showprogres.findViewById(R.id.four);
            b4.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b2 = (Button) showprogres.findViewById(R.id.two);
            b2.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b1 = (Button) showprogres.findViewById(R.id.one);
            b1.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b3 = (Button) showprogres.findViewById(R.id.three);
            b3.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b5 = (Button) showprogres.findViewById(R.id.five);
            b5.setBackgroundColor(Color.parseColor("#3F51B5"));
        } else if (count == 6) {
            Button b4 = (Button) showprogres.findViewById(R.id.four);
            b4.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b2 = (Button) showprogres.findViewById(R.id.two);
            b2.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b1 = (Button) showprogres.findViewById(R.id.one);
            b1.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b3 = (Button) showprogres.findViewById(R.id.three);
            b3.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b5 = (Button) showprogres.findViewById(R.id.five);
            b5.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b6 = (Button) showprogres.findViewById(R.id.six);
            b6.setBackgroundColor(Color.parseColor("#3F51B5"));
        } else if (count == 7) {
            Button b4 = (Button) showprogres.findViewById(R.id.four);
            b4.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b2 = (Button) showprogres.findViewById(R.id.two);
            b2.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b1 = (Button) showprogres.findViewById(R.id.one);
            b1.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b3 = (Button) showprogres.findViewById(R.id.three);
            b3.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b5 = (Button) showprogres.findViewById(R.id.five);
            b5.setBackgroundColor(Color.parseColor("#3F51B5"));
            Button b6 = (Button) showprogres.findViewById(R.id.six);
            b6.setBackgroundColor(Color.parseColor("#3F51B5"));

            Button b7 = (Button) showprogres.findViewById(R.id.seven);
            b7.setBackgroundColor(Color.parseColor("#3F51B5"));
        }


        showprogres.show();
    }

    /**
     * Uploads the file at selectedPath as a JPEG (or the document held there as Base64 text, as it
     * is) named "image.jpg" in the multipart field "myFile", together with key_value (the document
     * kind) and id (the driver id). Returns the response body, or "" if anything fails.
     */
    public String postImageData() {

        String imageResponse = "";

        try {
            // new File(null) throws NullPointerException, caught by the outer catch, so an empty
            // slot returns "" and sends no request.
            File image = new File(selectedPath);
            // A pdf, txt or docx document is held as Base64 text (see encodeDocument), which unlike
            // a file path holds line breaks: its bytes are sent as they are.
            byte[] document = selectedPath.contains("\n") ? Base64.decode(selectedPath, Base64.DEFAULT) : null;

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Every image file is decoded to a bitmap and re-encoded below. Only files that
            // BitmapFactory can decode reach the server as image data.
            Bitmap bitmap = null;
            // Only a path is decoded as an image; document bytes skip the bitmap step entirely.
            if (document == null) {
                // decodeFile returns null for a missing or undecodable file; getWidth then throws
                // and the outer catch returns "" without sending anything.
                bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scaling to its own width and height keeps the size: a 1200 by 1600 image stays
                // 1200 by 1600.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }

            // A new Apache HTTP client per upload posts to the API base with the flag upload_data.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(MainActivity.API + "?flag=upload_data");

            // BROWSER_COMPATIBLE mode writes the parts as a browser form post would.
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            try {

                // bitmap is non-null only for an image path here, because a failed decode has
                // already thrown above.
                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] data = bos.toByteArray();
                    ByteArrayBody bab = new ByteArrayBody(data, "image.jpg");
                    reqEntity.addPart("myFile", bab);
                } else {
                    reqEntity.addPart("myFile", new ByteArrayBody(document, "image.jpg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If building the file part fails, an empty string part is added under the same
                // field name, so the key and id are still sent.
                reqEntity.addPart("myFile", new StringBody(""));
            }

            // The form key names which document this is, and id is the driver id from the
            // registration reply.
            reqEntity.addPart("key_value", new StringBody(KEY));
            reqEntity.addPart("id", new StringBody(ID));

            postRequest.setEntity(reqEntity);
            // execute blocks this background thread until the server replies; any I/O failure
            // jumps to the outer catch.
            HttpResponse response = httpClient.execute(postRequest);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String sResponse;
            StringBuilder builder = new StringBuilder();

            // readLine drops the line breaks, so a multi-line reply is joined into one string.
            while ((sResponse = reader.readLine()) != null) {
                builder = builder.append(sResponse);
            }
            Log.e("image", "" + KEY + " response : " + builder);

            // The body is returned even when the server reports an error in it; only an exception
            // gives "".
            imageResponse = String.valueOf(builder);

            return imageResponse;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught. imageResponse is still the empty string.
        return imageResponse;
    }


    /**
     * Resolves a content URI to a file path in two queries. First it reads column 0 of the URI's
     * first row and keeps the text after the last colon. Then it looks up that id in the external
     * images table and returns its DATA column. The first query must return at least one row; a
     * picture the images table has no row for, or the camera's with no URI, is kept in a file.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return AppUtils.keepInFile(this, null, bitmap);
        }
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        // For a document-provider id such as "image:42" this keeps "42". An id with no colon is
        // kept whole, since lastIndexOf gives -1 and substring then starts at 0.
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : AppUtils.keepInFile(this, uri, null);
        cursor.close();

        return path;
    }


    /**
     * Loads the list of bases with the flag all_bases behind a non-cancelable arc dialog. On
     * status true, each entry's base_number and id are appended to baselist and idList at the same
     * index, and the spinner then shows baselist in the light font. A false status shows the
     * server message and still sets the adapter over whatever the lists hold.
     */
    private void getBase() {

        System.out.println("SSSSSS");

        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {
                Color.parseColor("#1F5293"),
                Color.parseColor("#1F5293")
        };
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                MainActivity.API + "?flag=all_bases",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The dialog closes before parsing, so a reply that fails to parse does
                        // not leave it on screen.
                        mDialog.dismiss();
                        Log.e("All Base", "" + s);


                        try {
                            JSONObject object = new JSONObject(s);

                            boolean status = (boolean) object.get("status");
                            String message = object.getString("message");
                            if (status) {
                                JSONArray data = object.getJSONArray("data");
                                // Each element must have both keys; getString throws on a missing
                                // one, which ends the loop and skips the adapter through the
                                // catch.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject dataObject = data.getJSONObject(i);
                                    String basenumber = dataObject.getString("base_number");
                                    String id = dataObject.getString("id");

                                    baselist.add(basenumber);
                                    idList.add(id);
                                }


                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            // getView and getDropDownView both set the font, covering the closed
                            // spinner and its open list; each row view must be a TextView for the
                            // casts to work.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FifthRegistration1.this, R.layout.spinner_layout, baselist) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    View v = super.getView(position, convertView, parent);

                                    ((TextView) v).setTypeface(font1);

                                    return v;
                                }

                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View v = super.getDropDownView(position, convertView, parent);
                                    ((TextView) v).setTypeface(font1);
                                    return v;
                                }
                            };
                            baseinfo.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();
                        // Volley's message is shown when it has one, else a generic loading-failed
                        // text.
                        if (volleyError.getMessage() == null) {
                            Toast.makeText(FifthRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(FifthRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // This request sends no form fields.
                Map<String, String> params = new Hashtable<String, String>();

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(stringRequest);

    }


    /**
     * Saves this screen into dataArray at 55 to 67: the bank inputs at 55 to 58, pet at 59 and
     * handicap at 60 as "1" or "0", the six slots at 61 to 66 and the extension at 67. With
     * exactly 55 entries they are appended; otherwise the existing entries are overwritten, which
     * needs at least 68. Example: the first back press takes the list from 55 to 68, and a later
     * one replaces 55 to 67 in place.
     */
    public void addDataToDataArray() {

        if (dataArray.size() == 55) {

            // add at an index equal to the current size appends, so these thirteen calls must stay
            // in this order.
            dataArray.add(55, bankName.getText().toString());
            dataArray.add(56, bankNumber.getText().toString());
            dataArray.add(57, bankAccountNumber.getText().toString());
            dataArray.add(58, bankAccountName.getText().toString());

            String pet, handicap;

            // Same mapping as in getParams: a checked Yes gives "1", a checked No gives "0", and
            // neither checked gives "1".
            int selectedId = petRadioGroup.getCheckedRadioButtonId();

            switch (selectedId) {
                case R.id.petYes:
                    pet = "1";
                    break;
                case R.id.petNo:
                    pet = "0";
                    break;
                default:
                    pet = "1";
                    break;
            }

            selectedId = handicapRadioGroup.getCheckedRadioButtonId();

            switch (selectedId) {
                case R.id.handicapYes:
                    handicap = "1";
                    break;
                case R.id.handicapNo:
                    handicap = "0";
                    break;
                default:
                    handicap = "1";
                    break;
            }

            dataArray.add(59, pet);
            dataArray.add(60, handicap);

            // Slots are saved as they stand, null included, which onCreate reads as not yet
            // uploaded.
            dataArray.add(61, fh1Document);
            dataArray.add(62, Insurance_Liability);
            dataArray.add(63, insurance_Declaration);
            dataArray.add(64, Driver_License);
            dataArray.add(65, TLC_License);
            dataArray.add(66, TLC_Car_Permit);
            dataArray.add(67, documentextension);
        } else {

            dataArray.set(55, bankName.getText().toString());
            dataArray.set(56, bankNumber.getText().toString());
            dataArray.set(57, bankAccountNumber.getText().toString());
            dataArray.set(58, bankAccountName.getText().toString());

            String pet, handicap;

            int selectedId = petRadioGroup.getCheckedRadioButtonId();

            switch (selectedId) {
                case R.id.petYes:
                    pet = "1";
                    break;
                case R.id.petNo:
                    pet = "0";
                    break;
                default:
                    pet = "1";
                    break;
            }

            selectedId = handicapRadioGroup.getCheckedRadioButtonId();

            switch (selectedId) {
                case R.id.handicapYes:
                    handicap = "1";
                    break;
                case R.id.handicapNo:
                    handicap = "0";
                    break;
                default:
                    handicap = "1";
                    break;
            }

            dataArray.set(59, pet);
            dataArray.set(60, handicap);

            dataArray.set(61, fh1Document);
            dataArray.set(62, Insurance_Liability);
            dataArray.set(63, insurance_Declaration);
            dataArray.set(64, Driver_License);
            dataArray.set(65, TLC_License);
            dataArray.set(66, TLC_Car_Permit);
            dataArray.set(67, documentextension);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        addDataToDataArray();
        Log.e("dataArray on back 5", "" + dataArray.size());
    }

    /**
     * Fetches the terms link for this base with the flag fetch_term_condition, behind a
     * non-cancelable arc dialog. Only a reply with status true sets termsAndConditionLink; a false
     * status, bad JSON or an error leaves it null, and an error shows a toast only when there is
     * no network.
     */
    private void getTermsAndCondition() {

        System.out.println("SSSSSS");
        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {
                Color.parseColor("#1F5293"),
                Color.parseColor("#1F5293")
        };
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                MainActivity.API + "?flag=fetch_term_condition",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog closes before parsing, so a bad reply does not leave it on
                        // screen.
                        mDialog.dismiss();
                        Log.e("term_condition Response", "" + response);

                        try {
                            JSONObject jsonResponse = new JSONObject(response);

                            // getBoolean also accepts the strings "true" and "false"; a missing
                            // key throws and leaves the link null.
                            if (jsonResponse.getBoolean("status")) {

                                termsAndConditionLink = jsonResponse.getString("link");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        mDialog.dismiss();
                        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            // base_id is the same MainActivity static sent as d_base_id on registration.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("term_condition param", "" + params);
                return params;
            }
        };

        // Same timeouts as the registration request: 30 s at first, doubling on each of up to 4
        // retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * Maps a field name to where the checks start: "bank_number" starts at the routing number,
     * "bank_account_number" at the account number, and "bank_account_name" at the account name.
     * Any other name matches no case and checks nothing. It reads the string fields, so they must
     * first be refreshed from the views, as the submit handler does.
     */
    public void checkValidation(String fieldToStart) {

        int fieldIndex = -1;
        switch (fieldToStart) {
            case "bank_number":
                fieldIndex = 0;
                break;
            case "bank_account_number":
                fieldIndex = 1;
                break;
            case "bank_account_name":
                fieldIndex = 2;
                break;
        }

        // Cases fall through so every field after the starting one is checked as well
        switch (fieldIndex) {
            // Example: starting at index 1 with the account number "123" and the account name
            // blank clears the account-number error and sets the account-name error; the routing
            // number is not touched.
            case 0:
                if (BankNumber.trim().isEmpty()) {
                    IbrNum.setErrorEnabled(true);
                    IbrNum.setError(getResources().getString(R.string.enter_bank_rounding_number));
                } else {
                    IbrNum.setErrorEnabled(false);
                    IbrNum.setError(null);
                }
            case 1:

                if (BankAccountNumber.trim().isEmpty()) {
                    IbaNum.setErrorEnabled(true);
                    IbaNum.setError(getResources().getString(R.string.enter_bank_account_no));
                } else {
                    IbaNum.setErrorEnabled(false);
                    IbaNum.setError(null);
                }

            case 2:
                if (BankAccountName.trim().isEmpty()) {
                    IbAcc.setErrorEnabled(true);
                    IbAcc.setError(getResources().getString(R.string.enter_account_name));
                } else {
                    IbAcc.setErrorEnabled(false);
                    IbAcc.setError(null);
                }
        }
    }

    /**
     * Clears the error state of all four bank inputs; called before each document check so bank
     * errors from earlier attempts no longer show.
     */
    public void setErrorOfAllFieldsFalse() {
        IbName.setErrorEnabled(false);
        IbName.setError(null);
        IbrNum.setErrorEnabled(false);
        IbrNum.setError(null);
        IbaNum.setErrorEnabled(false);
        IbaNum.setError(null);
        IbAcc.setErrorEnabled(false);
        IbAcc.setError(null);
    }

}
