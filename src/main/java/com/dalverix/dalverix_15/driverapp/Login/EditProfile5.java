/*
 * Collects the last page of a profile edit: bank details, pet and handicap choices and six
 * document slots, merged with at least 55 values handed in through the intent's "dataList" extra.
 * Tapping next checks the bank fields and document slots, but only when
 * EditProfile1.validationdata is "1". It then copies the list into named fields and posts
 * everything in one Volley form request. A true status starts a chain of seven multipart uploads,
 * run one at a time by AsyncTaskRunner, each started from the previous one's onPostExecute and
 * steered by the shared count field. Files picked or captured come back through onActivityResult,
 * which fills the slot named by the check_document tag that the tapped upload row set just before.
 */
package com.dalverix.dalverix_15.driverapp.Login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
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

/**
 * State is shared through fields rather than passed as arguments: the click listeners, the Volley
 * request, the confirm dialogs and the background upload task all read and write the same fields,
 * so the order in which they run decides what is sent.
 */
public class EditProfile5 extends AppCompatActivity {

    /**
     * The four bank inputs; their text is copied into BankName, BankNumber, BankAccountNumber and
     * BankAccountName only when next is tapped or one of the focus listeners runs, so those
     * strings can lag behind what is on screen.
     */
    EditText bankName, bankNumber, bankAccountNumber, bankAccountName;
    TextView next;
    /**
     * Loaded once in init from the assets folder and applied to every text view, input layout,
     * radio button and spinner row of the page.
     */
    Typeface font1;
    TextView Name;
    RelativeLayout layoutUpload;
    CoordinatorLayout coordinatorLayout;

    /**
     * Thumbnail from the latest camera capture; the camera confirm dialogs test it when Keep is
     * tapped, and getPath hands it on when the capture came back without a URI.
     */
    Bitmap bitmap;
    private final int SELECT_PHOTO = 1;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * serverID is read from preferences once the profile post succeeds and is then sent as the id
     * part of every upload in the chain.
     */
    String Driver_id, serverID, serverFlag;
    /**
     * Either a file path returned by getPath or, after a pdf, txt or docx pick, the Base64 text of
     * that file's bytes; postImageData tells the two forms apart.
     */
    String fh1Document;
    ImageView back;
    /**
     * Input layouts wrapping the four bank fields in the same order; the error texts are set on
     * these layouts, not on the EditTexts inside them.
     */
    TextInputLayout IbName, IbrNum, IbaNum, IbAcc;
    /**
     * Status fields of five document slots; as with edt_upl_doc, each one's text color being
     * Color.GREEN or not is the only record of whether that slot is done.
     */
    EditText insuranceliability, insurancedeclaration, driverlicense, tlclicense, carpermit;
    TextView uploadText, selectedDocText, bankInfoText, txt_customername;
    Spinner baseinfo;
    RadioGroup petRadioGroup, handicapRadioGroup;
    RadioButton petYes,petNo,handicapYes,handicapNo;
    TextView baseinformation,baseNumberText,petText,handicapText;

    ArrayList<String>baselist=new ArrayList<>();
    ArrayList<String>idList=new ArrayList<>();

    /**
     * Inputs of the upload in progress: sendImage writes them and the background task reads them.
     * Because each upload starts only after the previous one has returned, one set of fields
     * serves the whole chain.
     */
    String selectedPath = "", ID = "", KEY="";
    /**
     * Request code of the gallery pick started from chooseImage; onActivityResult acts on it only
     * together with RESULT_OK and a non-null result intent.
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Request code of the camera capture started by captureImage; its picture is read from the
     * result intent's "data" extra.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    /**
     * Step counter of the save sequence: 0 while the profile post runs, 1 to 7 while the seven
     * uploads run, 8 once the last one has returned. Besides choosing the next upload it tells
     * show_progress how many steps to mark.
     */
    int count = 0;
    /**
     * Set when an upload of the chain fails, so that its end does not report success.
     */
    boolean uploadFailed;
    /**
     * The progress dialog currently tracked. show_progress overwrites this field with a new
     * dialog, so each caller dismisses the old one first; otherwise the old dialog can no longer
     * be reached through it.
     */
    public Dialog showprogres;

    /**
     * Chooser dialog built by chooseImage or uploadImage; the confirm dialogs in onActivityResult
     * use a local variable of the same name that hides this field.
     */
    Dialog alertDialog1;

    /**
     * Status field of the FH1 slot, shown green once that slot holds a file or already had one on
     * the server.
     */
    EditText edt_upl_doc;

    /**
     * File built from the picked URI's path when the pick did not decode as a picture;
     * encodeDocument opens and reads it.
     */
    File document;

    /**
     * check_document holds the tag of the upload row last tapped: "FH1", "Insurance Liability",
     * "insurance Declaration", "Driver License", "TLC License" or "TLC Car Permit".
     * onActivityResult and encodeDocument compare it with equals, so these exact spellings, case
     * included, must stay the same in the click listeners and in both comparisons.
     */
    String picturePath,check_document,sendPhoto,Policy_exp_date3,Policy_number3,Insurance_cname3, Policy_exp_date2,Policy_number2,Insurance_cname2;
    /**
     * The five document slots declared here hold a path or Base64 text exactly as fh1Document
     * does; the bank strings are filled from the inputs when next is tapped.
     */
    String documentextension, TLC_Car_Permit, TLC_License, Driver_License, insurance_Declaration, Insurance_Liability, Policy_exp_date,
            Policy_number, Insurance_cname,  BankAccountName, BankAccountNumber, BankNumber, BankName;

    String fileExtension,fileExtensiondoc,fileExtensionValdoc;

    /**
     * Static, so they are shared across the profile pages and outlive this activity; of the three,
     * only STATE_EP_5 is read in this class, as the d_state2 parameter.
     */
    public static String CITY_EP_5, STATE_EP_5, ZIPCODE_EP;


    /**
     * Builds the page from the profile already held in EditProfile1.driverData, then wires every
     * listener; no network call is made until next is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, whose findViewById calls only find views of the layout set here.
        setContentView(R.layout.fifth_registration1);

        init();
        termsAndConditionLayout.setVisibility(View.GONE);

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

        // The input layouts get the font as well, since the floating hint they draw is not covered
        // by the EditText's own typeface.
        IbName.setTypeface(font1);
        IbrNum.setTypeface(font1);
        IbaNum.setTypeface(font1);
        IbAcc.setTypeface(font1);

        // A slot already stored on the server starts with its done text in Color.GREEN. That color
        // is the only upload state the next button checks, so a slot passes either through these
        // saved values or through a pick made in this session. Each driverData value read with
        // trim here must be non-null, since trim is called on it directly.
        if (!EditProfile1.driverData.get("d_fh1").trim().isEmpty()) {
            edt_upl_doc.setText(getResources().getString(R.string.fh_done));
            edt_upl_doc.setTextColor(Color.GREEN);
        }
        if (!EditProfile1.driverData.get("d_insurance_liability").trim().isEmpty()) {
            insuranceliability.setText(getResources().getString(R.string.insurance_liability_done));
            insuranceliability.setTextColor(Color.GREEN);
        }

        if (!EditProfile1.driverData.get("d_insurance_declaration").trim().isEmpty()) {
            insurancedeclaration.setText(getResources().getString(R.string.insurance_declaration));
            insurancedeclaration.setTextColor(Color.GREEN);
        }

        if (!EditProfile1.driverData.get("d_driver_license").trim().isEmpty()) {
            driverlicense.setText(getResources().getString(R.string.driver_licence_done));
            driverlicense.setTextColor(Color.GREEN);
        }

        if (!EditProfile1.driverData.get("d_tlc_license").trim().isEmpty()) {
            tlclicense.setText(getResources().getString(R.string.tlc_licence_done));
            tlclicense.setTextColor(Color.GREEN);
        }

        if (!EditProfile1.driverData.get("d_tlc_car_permit").trim().isEmpty()) {
            carpermit.setText(getResources().getString(R.string.tlc_car_permit_done));
            carpermit.setTextColor(Color.GREEN);
        }

        // The bank inputs are prefilled with the saved values, so an unchanged page posts them
        // back as they were.
        bankName.setText(EditProfile1.driverData.get("d_bank_name"));
        bankNumber.setText(EditProfile1.driverData.get("d_bank_rundng_num"));
        bankAccountNumber.setText(EditProfile1.driverData.get("d_bank_ac_num"));
        bankAccountName.setText(EditProfile1.driverData.get("d_bank_ac_name"));

        // The saved flag "1" checks Yes and "0" checks No; any other value falls back to Yes,
        // which matches the default getParams sends when no button is checked. A null value would
        // make the String switch throw NullPointerException.
        String selectedId=EditProfile1.driverData.get("d_pet");
        switch (selectedId){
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

        selectedId=EditProfile1.driverData.get("d_handicap");
        switch (selectedId){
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

        /*GetdatafromPrefs*/
        prefs = getSharedPreferences("MyShredPref", MODE_PRIVATE);
        // The editor is kept in a field so that sendData's reply handler can store the submitted
        // username with it.
        editor = prefs.edit();
        Driver_id = prefs.getString("DriverID", null);
        // Values from the earlier pages arrive as one string list and are appended in their order,
        // so their positions become the fixed indexes the next button reads, from index 0 into
        // fName up to index 54 into Policy_exp_date3.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getStringArrayList("dataList") != null) {
                for (String value : getIntent().getExtras().getStringArrayList("dataList")) {
                    System.out.println("LIST OF ALLDUPLICATEGLOSSARY IS :" + dataArray5.size());
                    dataArray5.add(value);
                }
            }
        }

        // Stored picture path from preferences; it is uploaded last in the chain, under the
        // d_image key.
        picturePath = prefs.getString("STORED_IMAGE", null);
        System.out.println("MARLOIMAGE IS:  " + dataArray5.size());

        // Back only finishes the activity; nothing typed on this page is kept or sent.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each upload row sets check_document before opening the chooser, and that tag decides
        // which slot the returned file fills; the other five rows below follow the same pattern.
        layoutUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_document = "FH1";
                chooseImage();

            }
        });

        layout_upload_insuranceliability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_document = "Insurance Liability";
                chooseImage();
            }
        });
        layout_upload_insurancedeclaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_document = "insurance Declaration";
                chooseImage();
            }
        });

        layout_upload_driverlicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_document = "Driver License";
                chooseImage();
            }
        });

        layout_upload_tlclicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_document = "TLC License";
                chooseImage();
            }
        });


        layout_upload_carpermit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_document = "TLC Car Permit";
                chooseImage();
            }
        });


        // The focus checks exist only in validating mode. Each listener checks the field before
        // its own: a focus change on bankNumber checks the bank name, one on bankAccountNumber
        // checks bankNumber, one on bankAccountName checks bankAccountNumber. hasFocus is not
        // read, so the check runs on gaining and on losing focus alike.
        if (EditProfile1.validationdata.equals("1")) {

            bankNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    BankName = bankName.getText().toString();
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

            bankAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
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

            bankAccountName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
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

        // The four bank inputs are read afresh on every tap, because the focus listeners may have
        // left older values in the same fields.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankName = bankName.getText().toString();
                BankNumber = bankNumber.getText().toString();
                BankAccountNumber = bankAccountNumber.getText().toString();
                BankAccountName = bankAccountName.getText().toString();
                System.out.println("MARLO////////////=========>  " + documentextension);

                // In validating mode the first failing check wins: bank name, bank number, account
                // number, account name, then the six document slots in the order FH1, liability,
                // declaration, driver license, TLC license, car permit. Data is sent only when
                // every check passes.
                if (EditProfile1.validationdata.equals("1")) {

                    if (BankName.trim().isEmpty()) {
                        IbName.setErrorEnabled(true);
                        IbName.setError(getResources().getString(R.string.enter_bank_name));
                        requestFocus(bankName);
                        // Besides the name error, checkValidation's fall-through also marks every
                        // later empty bank field, so all missing bank fields show at once.
                        // Example: name and account name empty, the other two filled: starting at
                        // "bank_number" clears the number and account number errors and flags the
                        // account name.
                        checkValidation("bank_number");
                    }
                    else if (BankNumber.trim().isEmpty()) {
                        // The name error left by an earlier tap is cleared before the bank number
                        // field is flagged, so only current problems stay on screen.
                        IbName.setErrorEnabled(false);
                        IbName.setError(null);
                        IbrNum.setErrorEnabled(true);
                        IbrNum.setError(getResources().getString(R.string.enter_bank_rounding_number));
                        requestFocus(bankNumber);
                        checkValidation("bank_account_number");
                    }
                    else if (BankAccountNumber.trim().isEmpty()) {
                        IbrNum.setErrorEnabled(false);
                        IbrNum.setError(null);
                        IbaNum.setErrorEnabled(true);
                        IbaNum.setError(getResources().getString(R.string.enter_bank_account_no));
                        requestFocus(bankAccountNumber);
                        checkValidation("bank_account_name");
                    }
                    else if (BankAccountName.trim().isEmpty()) {
                        IbaNum.setErrorEnabled(false);
                        IbaNum.setError(null);
                        IbAcc.setErrorEnabled(true);
                        IbAcc.setError(getResources().getString(R.string.enter_account_name));
                        requestFocus(bankAccountName);
                    }
                    else if (edt_upl_doc.getCurrentTextColor() != Color.GREEN) {
                        setErrorOfAllFieldsFalse();
                        edt_upl_doc.setText(getResources().getString(R.string.select_document));
                        edt_upl_doc.setTextColor(Color.RED);
                    }
                    else if (insuranceliability.getCurrentTextColor() != Color.GREEN) {
                        setErrorOfAllFieldsFalse();
                        insuranceliability.setText(getResources().getString(R.string.upload_insurance_liability_document));
                        insuranceliability.setTextColor(Color.RED);
                    }
                    else if (insurancedeclaration.getCurrentTextColor() != Color.GREEN) {
                        setErrorOfAllFieldsFalse();
                        insurancedeclaration.setText(getResources().getString(R.string.upload_insurance_declaration));
                        insurancedeclaration.setTextColor(Color.RED);
                    }
                    else if (driverlicense.getCurrentTextColor() != Color.GREEN) {
                        setErrorOfAllFieldsFalse();
                        driverlicense.setText(getResources().getString(R.string.upload_driver_licence));
                        driverlicense.setTextColor(Color.RED);
                    }
                    else if (tlclicense.getCurrentTextColor() != Color.GREEN) {
                        setErrorOfAllFieldsFalse();
                        tlclicense.setText(getResources().getString(R.string.upload_tlc_licence));
                        tlclicense.setTextColor(Color.RED);
                    }
                    else if (carpermit.getCurrentTextColor() != Color.GREEN) {
                        setErrorOfAllFieldsFalse();
                        carpermit.setText(getResources().getString(R.string.upload_tlc_car_permit));
                        carpermit.setTextColor(Color.RED);
                    }
                    else {
                        // Precondition: dataArray5 holds at least 55 entries, indexes 0 to 54, or
                        // get throws IndexOutOfBoundsException and nothing is sent.
                        Log.e("addr2",""+dataArray5.get(3));
                        setErrorOfAllFieldsFalse();
                        System.out.println("SSSSSS111   " + dataArray5.size());
                         /*PersonalInfo*/
                        fName = dataArray5.get(0);
                        lName = dataArray5.get(1);
                        Address = dataArray5.get(2);
                        Address2 = dataArray5.get(3);
                        City = dataArray5.get(4);
                        State = dataArray5.get(5);
                        Pincode = dataArray5.get(6);
                        Number = dataArray5.get(7);
                        DOB = dataArray5.get(8);
                        sNumber = dataArray5.get(9);
                        Username = dataArray5.get(10);
                        Password = dataArray5.get(11);
                        Email = dataArray5.get(12);
                        /*LicenceInfo*/
                        Lnumber = dataArray5.get(13);
                        Lstate = dataArray5.get(14);
                        Lexp_date = dataArray5.get(15);
                        TLC_lnumber = dataArray5.get(16);
                        TLCexp_date = dataArray5.get(17);
                        TLC_vehicle_iod = dataArray5.get(18);
                        Exp_date = dataArray5.get(19);

                        Spinner_state= dataArray5.get(20);
                        Ldescribtion = dataArray5.get(21);
                        /*Carinfo-1*/
                        CarPlate = dataArray5.get(22);
                        CarYear = dataArray5.get(23);
                        CarMake = dataArray5.get(24);
                        CarModel = dataArray5.get(25);
                        CarType = dataArray5.get(26);
                        CarEcolor = dataArray5.get(27);
                        CarIcolor = dataArray5.get(28);
                        CarVin = dataArray5.get(29);
        /*Carinfo-2*/
                        CarPlate2 = dataArray5.get(30);
                        CarYear2 = dataArray5.get(31);
                        CarMake2 = dataArray5.get(32);
                        CarModel2 = dataArray5.get(33);

                        CarType2 = dataArray5.get(34);
                        CarEcolor2 = dataArray5.get(35);
                        CarIcolor2 = dataArray5.get(36);
                        CarVin2 = dataArray5.get(37);
        /*Carinfo-3*/
                        CarPlate3 = dataArray5.get(38);
                        CarYear3 = dataArray5.get(39);
                        CarMake3 = dataArray5.get(40);
                        CarModel3 = dataArray5.get(41);

                        CarType3 = dataArray5.get(42);
                        CarEcolor3 = dataArray5.get(43);
                        CarIcolor3 = dataArray5.get(44);
                        CarVin3 = dataArray5.get(45);
            /*Insuranceinfo-1*/
                        Insurance_cname = dataArray5.get(46);
                        Policy_number = dataArray5.get(47);
                        Policy_exp_date = dataArray5.get(48);
            /*Insuranceinfo-2*/
                        Insurance_cname2 = dataArray5.get(49);
                        Policy_number2 = dataArray5.get(50);
                        Policy_exp_date2 = dataArray5.get(51);
            /*Insuranceinfo-3*/
                        Insurance_cname3 = dataArray5.get(52);
                        Policy_number3 = dataArray5.get(53);
                        Policy_exp_date3 = dataArray5.get(54);

                        // Without a network only a toast is shown and nothing is posted; the
                        // fields copied above simply stay set until the next tap copies them
                        // again.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            sendData();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else {
                    // Outside validating mode the same copy and send run with no check on the bank
                    // fields or the document slots; only the account name error is hidden.
                    Log.e("addr2",""+dataArray5.get(3));
                    IbAcc.setErrorEnabled(false);
                    System.out.println("SSSSSS111   " + dataArray5.size());
                         /*PersonalInfo*/
                    fName = dataArray5.get(0);
                    lName = dataArray5.get(1);
                    Address = dataArray5.get(2);
                    Address2 = dataArray5.get(3);
                    City = dataArray5.get(4);
                    State = dataArray5.get(5);
                    Pincode = dataArray5.get(6);
                    Number = dataArray5.get(7);
                    DOB = dataArray5.get(8);
                    sNumber = dataArray5.get(9);
                    Username = dataArray5.get(10);
                    Password = dataArray5.get(11);
                    Email = dataArray5.get(12);
                    /*LicenceInfo*/
                    Lnumber = dataArray5.get(13);
                    Lstate = dataArray5.get(14);
                    Lexp_date = dataArray5.get(15);
                    TLC_lnumber = dataArray5.get(16);
                    TLCexp_date = dataArray5.get(17);
                    TLC_vehicle_iod = dataArray5.get(18);
                    Exp_date = dataArray5.get(19);

                    Spinner_state= dataArray5.get(20);
                    Ldescribtion = dataArray5.get(21);
                        /*Carinfo-1*/
                    CarPlate = dataArray5.get(22);
                    CarYear = dataArray5.get(23);
                    CarMake = dataArray5.get(24);
                    CarModel = dataArray5.get(25);
                    CarType = dataArray5.get(26);
                    CarEcolor = dataArray5.get(27);
                    CarIcolor = dataArray5.get(28);
                    CarVin = dataArray5.get(29);
                        /*Carinfo-2*/
                    CarPlate2 = dataArray5.get(30);
                    CarYear2 = dataArray5.get(31);
                    CarMake2 = dataArray5.get(32);
                    CarModel2 = dataArray5.get(33);

                    CarType2 = dataArray5.get(34);
                    CarEcolor2 = dataArray5.get(35);
                    CarIcolor2 = dataArray5.get(36);
                    CarVin2 = dataArray5.get(37);
                        /*Carinfo-3*/
                    CarPlate3 = dataArray5.get(38);
                    CarYear3 = dataArray5.get(39);
                    CarMake3 = dataArray5.get(40);
                    CarModel3 = dataArray5.get(41);

                    CarType3 = dataArray5.get(42);
                    CarEcolor3 = dataArray5.get(43);
                    CarIcolor3 = dataArray5.get(44);
                    CarVin3 = dataArray5.get(45);
            /*Insuranceinfo-1*/
                    Insurance_cname = dataArray5.get(46);
                    Policy_number = dataArray5.get(47);
                    Policy_exp_date = dataArray5.get(48);
            /*Insuranceinfo-2*/
                    Insurance_cname2 = dataArray5.get(49);
                    Policy_number2 = dataArray5.get(50);
                    Policy_exp_date2 = dataArray5.get(51);
            /*Insuranceinfo-3*/
                    Insurance_cname3 = dataArray5.get(52);
                    Policy_number3 = dataArray5.get(53);
                    Policy_exp_date3 = dataArray5.get(54);

                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        sendData();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    /*InitializeviewHwereglossary*/
    public void init() {
        // Every view this page uses is looked up here, so init must run after setContentView and
        // before any setTypeface call or listener touches a view.
        next = (TextView) findViewById(R.id.btn_submit);
        bankName = (EditText) findViewById(R.id.edt_bank_name);
        bankNumber = (EditText) findViewById(R.id.edt_bank_number);
        bankAccountNumber = (EditText) findViewById(R.id.edt_bank_account_number);
        bankAccountName = (EditText) findViewById(R.id.edt_banK_account_name);
        // The font file must exist in the assets folder under this exact name, as createFromAsset
        // looks it up by that path.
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
        edt_upl_doc = (EditText) findViewById(R.id.edt_upl_doc);
        insuranceliability = (EditText) findViewById(R.id.insuranceliability);
        insurancedeclaration = (EditText) findViewById(R.id.insurancedeclaration);
        driverlicense = (EditText) findViewById(R.id.driverlicense);
        tlclicense = (EditText) findViewById(R.id.tlclicense);
        carpermit = (EditText) findViewById(R.id.carpermit);
        termsAndConditionLayout = (LinearLayout) findViewById(R.id.termsAndConditionLayout);
        layout_upload_insuranceliability = (RelativeLayout) findViewById(R.id.layout_upload_insuranceliability);
        layout_upload_insurancedeclaration = (RelativeLayout) findViewById(R.id.layout_upload_insurancedeclaration);
        layout_upload_driverlicense = (RelativeLayout) findViewById(R.id.layout_upload_driverlicense);
        layout_upload_tlclicense = (RelativeLayout) findViewById(R.id.layout_upload_tlclicense);
        layout_upload_carpermit = (RelativeLayout) findViewById(R.id.layout_upload_carpermit);
        // Name and layout show the chosen document's URI when a pdf, txt or docx is picked, and
        // layout is hidden again when a pick is rejected.
        Name = (TextView) findViewById(R.id.doc_name);
        layout = (LinearLayout) findViewById(R.id.doc_lay);

    }

    /**
     * Field initializers run when the activity object is built, before onCreate, so this list
     * already exists when onCreate appends to it, even though it is declared down here.
     */
    private List<String> dataArray5 = new ArrayList<>();

    /**
     * These start as "" so an unset value is never null; getParams still swaps any null for a
     * space before sending.
     */
    String fName = "", lName = "", Address = "", Address2 = "", City = "", State = "", Pincode = "", Number = "", DOB = "", sNumber = "", Username = "", Email = "";
    String Lnumber = "", Lstate = "", Lexp_date = "", TLC_lnumber = "", TLCexp_date = "", TLC_vehicle_iod = "", Exp_date = "", Spinner_state = "", Ldescribtion = "";
    String CarPlate = "", CarYear = "", CarMake = "", CarModel = "", CarType = "", CarEcolor = "", CarIcolor = "", CarVin = "";
    String CarPlate2 = "", CarYear2 = "", CarMake2 = "", CarModel2 = "", CarEcolor2 = "", CarIcolor2 = "", CarVin2 = "", CarType2 = "";
    String CarPlate3 = "", CarYear3 = "", CarMake3 = "", CarModel3 = "", CarEcolor3 = "", CarIcolor3 = "", CarVin3 = "", CarType3 = "";
    /**
     * Password has no initializer and starts null until the next button copies index 11 into it.
     */
    String Password;


    /**
     * Posts every profile field in one form request. On a true status it starts the upload chain;
     * any other outcome dismisses the progress dialog and shows a message, leaving count
     * unchanged, so a later tap starts again from step zero.
     */
    private void sendData() {

        System.out.println("MARLO////////////=========>  " + documentextension);

        // count is 0 on the first send, so the dialog opens with no step marked yet.
        show_progress(count);
        // The action is chosen by the flag query parameter of the shared API address; the fields
        // travel in the form body that getParams builds.
        StringRequest postRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=d_update_info",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("edit profile response", "" + response);
                        if (response == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();
                        } else {
                            System.out.println("SSSSSS111MMMMMMMMMMMMMM   " + response);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                // getBoolean throws JSONException when status is missing or cannot
                                // be read as a boolean, which leads to the catch below and its
                                // server-not-responding toast.
                                if (jsonObject.getBoolean("status")) {
                                    // serverID comes from preferences, not from the reply; every
                                    // upload of the chain sends it as its id part.
                                    serverID = prefs.getString("DriverID", null);

                                    // Saves the submitted username under DriverUser; apply writes
                                    // it to storage in the background without blocking.
                                    editor.putString("DriverUser", Username);
                                    editor.apply();

                                    // The first dialog is closed before count moves to 1 and a new
                                    // dialog marks step one; every later step repeats this
                                    // dismiss-then-show pairing.
                                    if (showprogres != null) {
                                        showprogres.dismiss();
                                    }
                                    count++;

                                    show_progress(count);
                                    // First link of the upload chain: FH1 is sent first, and when
                                    // it returns, onPostExecute moves count to 2 and sends the
                                    // liability slot.
                                    sendImage(fh1Document , serverID, "d_fh1");
                                }
                                else {
                                    if (showprogres != null) {
                                        showprogres.dismiss();
                                    }
                                    Snackbar snackbar;
                                    // One known server message is swapped for its localized text;
                                    // any other message is shown as sent. The snackbar stays until
                                    // it is dismissed.
                                    if ((jsonObject.getString("message")).equalsIgnoreCase("Car cannot be deleted"))
                                    {
                                        snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.car_cannot_be_deleted), Snackbar.LENGTH_INDEFINITE);
                                    }
                                    else {
                                        snackbar = Snackbar.make(coordinatorLayout, "" + jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE);
                                    }

                                    snackbar.setActionTextColor(Color.RED);
                                    View sbView = snackbar.getView();
                                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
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
                    public void onErrorResponse(VolleyError error) {

                        // Dismissed before anything else, so every branch below leaves no progress
                        // dialog on screen.
                        if (showprogres != null) {
                            showprogres.dismiss();
                        }

                        System.out.println("RESPONNNNN===>  "+error.getMessage());

                        // The connection is checked again to tell a dropped network from a server
                        // fault: with a network, Volley's own message is shown when there is one,
                        // otherwise the generic server text.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (error.getMessage() != null) {
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, error.getMessage(), Snackbar.LENGTH_INDEFINITE);
                                snackbar.setActionTextColor(Color.RED);
                                View sbView = snackbar.getView();
                                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                                textView.setTextColor(Color.RED);

                                snackbar.show();
                            } else {
                                if (showprogres != null) {
                                    showprogres.dismiss();
                                }
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.server_not_responding), Snackbar.LENGTH_INDEFINITE);
                                snackbar.setActionTextColor(Color.RED);
                                View sbView = snackbar.getView();
                                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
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
                            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                            textView.setTextColor(Color.YELLOW);

                            snackbar.show();
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, after the next button has
                // filled the fields. Hashtable refuses null keys and values by throwing
                // NullPointerException, which is why each value is made non-null before it is put.
                Map<String, String> params = new Hashtable<String, String>();

                // Each null value becomes a single space; the field is changed in place, so the
                // space remains in it after this request.
                if (Address2 == null) {
                    Address2 = " ";
                }
                if (fName == null) {
                    fName = " ";
                }
                if (lName == null) {
                    lName = " ";
                }
                if (Address == null) {
                    Address = " ";
                }
                if (State == null) {
                    State = " ";
                }
                if (Number == null) {
                    Number = " ";
                }
                if (DOB == null) {
                    DOB = " ";
                }
                if (sNumber == null) {
                    sNumber = " ";
                }
                if (Username == null) {
                    Username = " ";
                }
                if (Password == null) {
                    Password = " ";
                }
                if (Email == null) {
                    Email = " ";
                }
             /*DriverlicenceInfo*/
                if (Lnumber == null) {
                    Lnumber = " ";
                }
                if (Lstate == null) {
                    Lstate = " ";
                }
                if (Lexp_date == null) {
                    Lexp_date = " ";
                }
                if (TLC_lnumber == null) {
                    TLC_lnumber = " ";
                }
                if (TLCexp_date == null) {
                    TLCexp_date = " ";
                }
                if (TLC_vehicle_iod == null) {
                    TLC_vehicle_iod = " ";
                }
                if (Spinner_state == null) {
                    Spinner_state = " ";
                }
                if (Ldescribtion == null) {
                    Ldescribtion = " ";
                }

            /*VehicleInfo-1*/
                if (CarPlate == null) {
                    CarPlate = " ";
                }
                if (CarYear == null) {
                    CarYear = " ";
                }
                if (CarMake == null) {
                    CarMake = " ";
                }
                if (CarModel == null) {
                    CarModel = " ";
                }
                if (CarType == null) {
                    CarType = " ";
                }
                if (CarEcolor == null) {
                    CarEcolor = " ";
                }
                if (CarIcolor == null) {
                    CarIcolor = " ";
                }
                if (CarVin == null) {
                    CarVin = " ";
                }
                /*VehicleInfo-2*/

                if (CarPlate2 == null) {
                    CarPlate2 = " ";
                }
                if (CarYear2 == null) {
                    CarYear2 = " ";
                }
                if (CarMake2 == null) {
                    CarMake2 = " ";
                }
                if (CarModel2 == null) {
                    CarModel2 = " ";
                }
                if (CarType2 == null) {
                    CarType2 = " ";
                }
                if (CarEcolor2 == null) {
                    CarEcolor2 = " ";
                }
                if (CarIcolor2 == null) {
                    CarIcolor2 = " ";
                }
                if (CarVin2 == null) {
                    CarVin2 = " ";
                }
                /*VehicleInfo-3*/
                if (CarPlate3 == null) {
                    CarPlate3 = " ";
                }
                if (CarYear3 == null) {
                    CarYear3 = " ";
                }
                if (CarMake3 == null) {
                    CarMake3 = " ";
                }
                if (CarModel3 == null) {
                    CarModel3 = " ";
                }
                if (CarType3 == null) {
                    CarType3 = " ";
                }
                if (CarEcolor3 == null) {
                    CarEcolor3 = " ";
                }
                if (CarIcolor3 == null) {
                    CarIcolor3 = " ";
                }
                if (CarVin3 == null) {
                    CarVin3 = " ";
                }
                /*Insurance-1*/
                if (Insurance_cname == null) {
                    Insurance_cname = " ";
                }
                if (Policy_number == null) {
                    Policy_number = " ";
                }
                if (Policy_exp_date == null) {
                    Policy_exp_date = " ";
                }
                /*Insurance-2*/
                if (Insurance_cname2 == null) {
                    Insurance_cname2 = " ";
                }
                if (Policy_number2 == null) {
                    Policy_number2 = " ";
                }
                if (Policy_exp_date2 == null) {
                    Policy_exp_date2 = " ";
                }
                /*Insurance-3*/
                if (Insurance_cname3 == null) {
                    Insurance_cname3 = " ";
                }
                if (Policy_number3 == null) {
                    Policy_number3 = " ";
                }
                if (Policy_exp_date3 == null) {
                    Policy_exp_date3 = " ";
                }

                if (BankName == null) {
                    BankName = " ";
                }
                if (BankNumber == null) {
                    BankNumber = " ";
                }
                if (BankAccountNumber == null) {
                    BankAccountNumber = " ";
                }
                if (BankAccountName == null) {
                    BankAccountName= " ";
                }

                // EditProfile1's zip codes are static and shared with the other pages, so a space
                // written here stays in them for those pages too.
                if (EditProfile1.ZIPCODE_D == null) {
                    EditProfile1.ZIPCODE_D = " ";
                }
                if (EditProfile1.ZIPCODE_D_2 == null) {
                    EditProfile1.ZIPCODE_D_2 = " ";
                }
                if (documentextension == null) {
                    documentextension = " ";
                }

                Log.e("REGID",""+ FirebaseInstanceId.getInstance().getToken());

                params.put("d_firstname", fName);
                params.put("d_lastname", lName);
                params.put("d_address1", Address);
                // "" while the messaging token is not yet generated.
                String regId = FirebaseInstanceId.getInstance().getToken();
                params.put("regid", regId == null ? "" : regId);
                params.put("device_type", "android");
                // City, state and country values of both addresses and of the licence come from
                // static fields set on the earlier profile pages.
                params.put("d_city", EditProfile1.CITY_EP);
                params.put("d_state", State);
                params.put("d_zipcode", EditProfile1.ZIPCODE_D);
                params.put("d_address2", Address2);
                params.put("d_city2", EditProfile1.CITY_EP_2);
                params.put("d_state2", EditProfile5.STATE_EP_5);
                params.put("d_zipcode2", EditProfile1.ZIPCODE_D_2);
                params.put("d_country2", EditProfile1.COUNTRY2_EP);
                params.put("d_country", EditProfile1.COUNTRY_EP);
                params.put("d_dl_city", EditProfile2.CITY_EP);
                Log.e("d_dl_city",""+ EditProfile2.CITY_EP);
                params.put("d_dl_country", EditProfile2.COUNTRY_EP);
                Log.e("d_dl_country",""+ EditProfile2.COUNTRY_EP);
                params.put("d_o_country", EditProfile2.LIcence_COUNTRY_EP);
                Log.e("d_o_country",""+ EditProfile2.LIcence_COUNTRY_EP);
                params.put("d_o_city", EditProfile2.Licence_CITY_EP);
                Log.e("d_o_city",""+ EditProfile2.Licence_CITY_EP);
                params.put("d_cellular_phone", Number);
                params.put("d_dob", DOB);
                params.put("d_ssn", sNumber);
                params.put("d_username", Username);
                params.put("d_email", Email);
                params.put("d_dl_number", Lnumber);
                params.put("d_dl_state", Lstate);
                params.put("d_dl_exp_date", Lexp_date);
                params.put("d_tlc_number", TLC_lnumber);
                params.put("d_tlc_exp_date", TLCexp_date);
                params.put("d_tlc_vehicle_id", TLC_vehicle_iod);
                params.put("d_o_exp_date", " ");
                params.put("d_o_state", Spinner_state);
                params.put("d_o_add_note", Ldescribtion);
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
                params.put("d_car_vin3", CarVin3);
                params.put("d_ins_name1", Insurance_cname);
                params.put("d_ins_policy_num1", Policy_number);
                params.put("d_ins_policy_exp1", Policy_exp_date);
                params.put("d_ins_name2", Insurance_cname2);
                params.put("d_ins_policy_num2", Policy_number2);
                params.put("d_ins_policy_exp2", Policy_exp_date2);
                params.put("d_ins_name3", Insurance_cname3);
                params.put("d_ins_policy_num3", Policy_number3);
                params.put("d_ins_policy_exp3", Policy_exp_date3);
                params.put("d_bank_name", BankName);
                params.put("d_bank_rundng_num", BankNumber);
                params.put("d_bank_ac_num", BankAccountNumber);
                params.put("d_bank_ac_name", BankAccountName);
                // The base id is taken from MainActivity's static base_id, not from the baseinfo
                // spinner on this page.
                params.put("d_base_id", String.valueOf(MainActivity.base_id));
                params.put("d_car_id1", EditProfile1.driverData.get("d_car_id1"));
                // The second and third car ids are optional: each key is left out when driverData
                // has no value for it, as Hashtable would refuse a null.
                if(EditProfile1.driverData.get("d_car_id2")!=null)
                    params.put("d_car_id2", EditProfile1.driverData.get("d_car_id2"));
                if(EditProfile1.driverData.get("d_car_id3")!=null)
                    params.put("d_car_id3", EditProfile1.driverData.get("d_car_id3"));

                // A true deleteCar1 from EditProfile3 sends the id held in d_car_id2 as
                // car_delete2; a true deleteCar2 sends the id in d_car_id3 as car_delete3.
                if(EditProfile3.deleteCar1)
                    params.put("car_delete2", EditProfile1.driverData.get("d_car_id2"));

                if(EditProfile3.deleteCar2)
                    params.put("car_delete3", EditProfile1.driverData.get("d_car_id3"));

                params.put("id", prefs.getString("DriverID", null));

                String pet="",handicap="";

                // getCheckedRadioButtonId returns -1 when no button is checked, which falls to
                // default and sends "1", the same fallback onCreate uses.
                int selectedId = petRadioGroup.getCheckedRadioButtonId();
                switch (selectedId) {
                    case R.id.petYes:
                        pet="1";
                        break;

                    case R.id.petNo:
                        pet="0";
                        break;

                    default:
                        pet="1";
                        break;
                }

                selectedId = handicapRadioGroup.getCheckedRadioButtonId();
                switch (selectedId) {
                    case R.id.handicapYes:
                        handicap="1";
                        break;

                    case R.id.handicapNo:
                        handicap="0";
                        break;

                    default:
                        handicap="1";
                        break;
                }

                params.put("d_pet", pet);
                params.put("d_handicap", handicap);

                // documentextension reflects only the last file picked in this session: the
                // extension cut from a document's URI, or "jpg" after a picture or capture.
                if (documentextension == null) {
                    documentextension = "jpg";
                }

                params.put("ext", documentextension);


                System.out.println("MARLO=========>  " + documentextension);
                System.out.println("MARLO=========>  " + fh1Document);

                // Only the keys are logged, the values hold personal and bank data
                System.out.println("MARLO==>JJJJJ " + params.keySet() + "*****" + params.size());
                Log.e("params",""+params.keySet());

                return checkParams(params);
            }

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

        // Each try waits 30000 ms with up to 4 retries and multiplier 1.0; Volley adds timeout
        // times multiplier to the timeout on each retry, so the waits run 30, 60, 120, 240 and 480
        // seconds.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        // A new request queue is created for each send; the request starts as soon as it is added.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);
    }

    /*request focus*/
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus; requestFocus
        // returns false for a view that cannot be focused.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /*Alert Dialog Choose Image*/
    LinearLayout layout, termsAndConditionLayout;
    /**
     * Upload rows of the five slots after FH1, which uses layoutUpload instead.
     */
    RelativeLayout layout_upload_insuranceliability, layout_upload_insurancedeclaration, layout_upload_driverlicense,
            layout_upload_tlclicense, layout_upload_carpermit;

    /**
     * Shows a small chooser: the camera row starts a capture, the document row opens a gallery
     * pick of images, and both close the chooser once started. The result returns in
     * onActivityResult while check_document still names the slot.
     */
    public void chooseImage() {
        alertDialog1 = new Dialog(EditProfile5.this);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setContentView(R.layout.choose_doc);
        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.setCancelable(true);
        LinearLayout b1 = (LinearLayout) alertDialog1.findViewById(R.id.lay_cam);
        LinearLayout b2 = (LinearLayout) alertDialog1.findViewById(R.id.lay_doc);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImageFromCamera();
                try {
                    // Dialog show and dismiss calls are wrapped in try blocks throughout this
                    // class, so a failure there is only printed and never stops the flow.
                    alertDialog1.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQUEST_CODE);

                try {
                    alertDialog1.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            alertDialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to captureImage.
     */
    public void selectImageFromCamera() {
        captureImage();
    }

    /**
     * Capturing Camera Image will lauch camera app requrest image capture
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No output URI is passed, so the camera app returns only a small bitmap in the result's
        // "data" extra, which onActivityResult reads.
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Shows a message dialog whose reply text starts a gallery pick under SELECT_PHOTO, but only
     * when both storage permissions are already granted; otherwise a toast asks the user to allow
     * them.
     */
    public void uploadImage() {
        alertDialog1 = new Dialog(EditProfile5.this);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setContentView(R.layout.driver_alert);
        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back or an outside touch cannot close it; the reply text is the only
        // way out.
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
            @Override
            public void onClick(View v) {
                try {
                    alertDialog1.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (checkReadExternalPermission() && checkWriteExternalPermission()) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_allow_permission), Toast.LENGTH_LONG).show();
                }
            }
        });

        try {
            alertDialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean checkWriteExternalPermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // checkCallingOrSelfPermission only reports the current grant; nothing here asks the user
        // for the permission.
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private boolean checkReadExternalPermission() {
        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);

    }


    /**
     * Compresses the bitmap as JPEG at quality 100 and returns its Base64 text; Base64.DEFAULT
     * wraps long output into lines.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }



    /*Handles the picked or captured document image*/
    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Uri uri;

        // Gallery pick: the result is used only with RESULT_OK and a non-null intent, so a
        // cancelled pick leaves every slot unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && null != imageReturnedIntent) {
            try {
                System.out.println("DDDDDD==>-------------------  " + bitmap);
                uri = imageReturnedIntent.getData();
                // getBitmap decodes the picked content; a file that is not a picture gives null
                // and takes the document path below. A URI that cannot be opened throws
                // FileNotFoundException, caught at the end of this block.
                final Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                System.out.println("IIIIRRR===>>  " + bitmap1);

                if (bitmap1 == null) {
                    System.out.println("DDDDDD==>  " + uri);

                    // The File is built from the URI's path part, not from a resolved file path;
                    // encodeDocument opens that File directly.
                    document = new File(uri.getPath());
                    System.out.println("DDDDDD111111111==>  " + document);
                    try {
                        String path = uri.toString();
                        System.out.println("DDDDDD222222222==>  " + path);
                        documentextension = path.substring(path.lastIndexOf("."));
                        documentextension = documentextension.replace(".", "");
                        System.out.println("DDDDDD4444444444444==>  " + documentextension);

                        // Only txt, docx and pdf are taken; equals is case-sensitive, so "PDF" is
                        // rejected with the invalid-document toast.
                        if (documentextension.equals("txt") || documentextension.equals("docx") || documentextension.equals("pdf")) {
                            layout.setVisibility(View.VISIBLE);
                            Name.setText(uri.toString());
                            String[] filenameArray = path.split("\\.");
                            fileExtensiondoc = filenameArray[filenameArray.length - 1];
                            fileExtensionValdoc = "'" + fileExtensiondoc + "'";
                            System.out.println("DDDDDD3333333333==>  " + fileExtensionValdoc);
                            // encodeDocument reads the file and fills the slot named by
                            // check_document with Base64 text, turning that slot green.
                            encodeDocument(document);

                        } else {
                            layout.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_valid_document), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Log.e("FileSelectorTestActivity", "File select error", e);
                    }

                } else {
                    System.out.println("DDDDDD***************4444444444444==>  " + documentextension);

                    // A picture is always sent as JPEG, since postImageData re-encodes it, so the
                    // extension is fixed to jpg whatever the source format.
                    documentextension = "jpg";

                    // Each slot gets its own confirm dialog: Keep stores the picture's file path
                    // in that slot's field and turns its text green, and Cancel reopens the
                    // chooser. The six branches differ only in the field and strings they set.
                    if (check_document.equals("FH1")) {
                        final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);
                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                        // uri is copied into a final local because the Keep listener, an anonymous
                        // class, can only read final or effectively final locals, and uri is
                        // assigned more than once in this method.
                        final Uri uri1 = uri;
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bitmap1 != null) {
                                    try {
                                        alertDialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // getPath turns the content URI into a file path through
                                    // MediaStore, or into a kept copy when MediaStore has no row;
                                    // postImageData later decodes that path as a picture.
                                    fh1Document = getPath(uri1);
                                    edt_upl_doc.setText(getResources().getString(R.string.fh_done));
                                    edt_upl_doc.setTextColor(Color.GREEN);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }

                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Cancel reopens the chooser with check_document untouched, so the
                                // next pick lands in the same slot.
                                chooseImage();
                            }
                        });

                        try {
                            alertDialog1.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (check_document.equals("Insurance Liability")) {
                        final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);
                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                        final Uri uri1 = uri;
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bitmap1 != null) {
                                    try {
                                        alertDialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Insurance_Liability = getPath(uri1);
                                    insuranceliability.setText(getResources().getString(R.string.insurance_liability_done));
                                    insuranceliability.setTextColor(Color.GREEN);

                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                chooseImage();
                            }
                        });

                        try {
                            alertDialog1.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (check_document.equals("insurance Declaration")) {
                        final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);
                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                        final Uri uri1 = uri;
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bitmap1 != null) {
                                    try {
                                        alertDialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    insurance_Declaration = getPath(uri1);
                                    insurancedeclaration.setText(getResources().getString(R.string.insurance_declaration));
                                    insurancedeclaration.setTextColor(Color.GREEN);

                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                chooseImage();
                            }
                        });

                        try {
                            alertDialog1.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (check_document.equals("Driver License")) {
                        final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);
                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                        final Uri uri1 = uri;
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bitmap1 != null) {

                                    try {
                                        alertDialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Driver_License = getPath(uri1);
                                    driverlicense.setText(getResources().getString(R.string.driver_licence_done));
                                    driverlicense.setTextColor(Color.GREEN);

                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                chooseImage();
                            }
                        });

                        try {
                            alertDialog1.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (check_document.equals("TLC License")) {
                        final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);
                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                        final Uri uri1 = uri;
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bitmap1 != null) {
                                    try {
                                        alertDialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    TLC_License = getPath(uri1);
                                    tlclicense.setText(getResources().getString(R.string.tlc_licence_done));
                                    tlclicense.setTextColor(Color.GREEN);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                chooseImage();
                            }
                        });

                        try {
                            alertDialog1.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (check_document.equals("TLC Car Permit")) {
                        final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog1.setContentView(R.layout.confirm_image);
                        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog1.setCancelable(true);
                        Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                        Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                        final Uri uri1 = uri;
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bitmap1 != null) {
                                    try {
                                        alertDialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    TLC_Car_Permit = getPath(uri1);
                                    carpermit.setText(getResources().getString(R.string.tlc_car_permit_done));
                                    carpermit.setTextColor(Color.GREEN);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                                }
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                chooseImage();
                            }
                        });

                        try {
                            alertDialog1.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Camera capture: unlike the gallery branch, resultCode is tested inside, so a cancelled
        // capture can still show a toast.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The "data" extra carries the thumbnail returned when no output URI was given; it
                // is kept in the bitmap field for Keep and for getPath.
                bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
                if (bitmap != null) {
                    documentextension = "jpg";
                    System.out.println("DDDDDD***************4444444444444==>  " + documentextension);
                }

                // When getData is null, getPath keeps the thumbnail held in bitmap instead of
                // querying MediaStore.
                uri = imageReturnedIntent.getData();

                // Same six confirm dialogs as the gallery branch, except that Keep tests the
                // bitmap field rather than a locally decoded picture.
                if (check_document.equals("FH1")) {
                    final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);
                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = uri;
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // bitmap is read when Keep is tapped, not when the dialog opens, so it
                            // holds whatever the latest capture stored at that moment.
                            if (bitmap != null) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                fh1Document = getPath(uri1);
                                edt_upl_doc.setText(getResources().getString(R.string.fh_done));
                                edt_upl_doc.setTextColor(Color.GREEN);

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chooseImage();
                        }
                    });

                    try {
                        alertDialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if (check_document.equals("Insurance Liability")) {
                    final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);
                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = uri;
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bitmap != null) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Insurance_Liability = getPath(uri1);
                                insuranceliability.setText(getResources().getString(R.string.insurance_liability_done));
                                insuranceliability.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chooseImage();
                        }
                    });

                    try {
                        alertDialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if (check_document.equals("insurance Declaration")) {
                    final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);
                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = uri;
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bitmap != null) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                insurance_Declaration = getPath(uri1);
                                insurancedeclaration.setText(getResources().getString(R.string.insurance_declaration));
                                insurancedeclaration.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chooseImage();
                        }
                    });

                    try {
                        alertDialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if (check_document.equals("Driver License")) {
                    final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);
                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = uri;
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bitmap != null) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Driver_License = getPath(uri1);
                                driverlicense.setText(getResources().getString(R.string.driver_licence_done));
                                driverlicense.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chooseImage();
                        }
                    });

                    try {
                        alertDialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if (check_document.equals("TLC License")) {
                    final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);
                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = uri;
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bitmap != null) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                TLC_License = getPath(uri1);
                                tlclicense.setText(getResources().getString(R.string.tlc_licence_done));
                                tlclicense.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }
                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chooseImage();
                        }
                    });

                    try {
                        alertDialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if (check_document.equals("TLC Car Permit")) {
                    final Dialog alertDialog1 = new Dialog(EditProfile5.this);
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setContentView(R.layout.confirm_image);
                    alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.setCancelable(true);
                    Button b1 = (Button) alertDialog1.findViewById(R.id.keep);
                    Button b2 = (Button) alertDialog1.findViewById(R.id.cancel);
                    final Uri uri1 = uri;
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bitmap != null) {
                                try {
                                    alertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                TLC_Car_Permit = getPath(uri1);
                                carpermit.setText(getResources().getString(R.string.tlc_car_permit_done));
                                carpermit.setTextColor(Color.GREEN);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_image_try_again), Toast.LENGTH_LONG).show();
                            }

                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                alertDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chooseImage();
                        }
                    });

                    try {
                        alertDialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                System.out.println("IIII===>>  " + fh1Document);

                // Runs as soon as the confirm dialog is shown, before Keep is tapped. So
                // fh1Document here holds whatever an earlier pick left in it.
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
     * Reads the whole file into memory and stores it, Base64 encoded, in the slot named by
     * check_document, marking that slot done in green. It throws IOException only when the file
     * cannot be opened; a failure during the read is printed and the bytes read so far are still
     * encoded.
     */
    public void encodeDocument(File file) throws IOException {

        // Cleared only for the FH1 slot, which the FH1 branch below fills again.
        if (check_document.equals("FH1")) {
            fh1Document = null;
        }
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks; read returns how many bytes it filled, so only that many are
        // copied. Example: a 2500-byte file is read as 1024, 1024 and 452 bytes, then -1 ends the
        // loop.
        byte[] b = new byte[1024];
        int readNum;

        try {
            while ((readNum = fis.read(b)) != -1) {
                bos.write(b, 0, readNum);
                System.out.println("read " + readNum + " bytes,");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // If check_document matches none of the six tags, no branch runs and the bytes are
        // dropped.
        byte[] bytes = bos.toByteArray();
        if (check_document.equals("FH1")) {
            fh1Document = Base64.encodeToString(bytes, Base64.DEFAULT);
            edt_upl_doc.setText(getResources().getString(R.string.fh_done));
            edt_upl_doc.setTextColor(Color.GREEN);
        }

        else if (check_document.equals("Insurance Liability")) {
            Insurance_Liability = Base64.encodeToString(bytes, Base64.DEFAULT);
            insuranceliability.setText(getResources().getString(R.string.insurance_liability_done));
            insuranceliability.setTextColor(Color.GREEN);
        }

        else if (check_document.equals("insurance Declaration")) {
            insurance_Declaration = Base64.encodeToString(bytes, Base64.DEFAULT);
            insurancedeclaration.setText(getResources().getString(R.string.insurance_declaration));
            insurancedeclaration.setTextColor(Color.GREEN);
        }

        else if (check_document.equals("Driver License")) {
            Driver_License = Base64.encodeToString(bytes, Base64.DEFAULT);
            driverlicense.setText(getResources().getString(R.string.driver_licence_done));
            driverlicense.setTextColor(Color.GREEN);
        }

        else if (check_document.equals("TLC License")) {
            TLC_License = Base64.encodeToString(bytes, Base64.DEFAULT);
            tlclicense.setText(getResources().getString(R.string.tlc_licence_done));
            tlclicense.setTextColor(Color.GREEN);
        }

        else if (check_document.equals("TLC Car Permit")) {
            TLC_Car_Permit = Base64.encodeToString(bytes, Base64.DEFAULT);
            carpermit.setText(getResources().getString(R.string.tlc_car_permit_done));
            carpermit.setTextColor(Color.GREEN);
        }

        System.out.println("DDDDDD77777777==>  " + fh1Document);
        System.out.println("Bytes    " + fh1Document);
    }


    /**
     * Runs one upload off the main thread. sendImage creates a new runner for each upload, since
     * an AsyncTask instance can run only once, and the runner reads selectedPath, ID and KEY from
     * the activity when doInBackground starts.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * Starts null in each new runner and is set only if an upload was attempted.
         */
        private String resp;

        @Override
        protected String doInBackground(String... params) {
            Log.e("selectedPath123",""+selectedPath);
            // A slot shown green only because of its saved server value never got a local file, so
            // its field is still null and it is not uploaded again.
            if (selectedPath != null){
                Log.e("selectedPath1234",""+selectedPath);
                // Blocking network call; allowed here because doInBackground runs on a worker
                // thread, not the main thread.
                String msg = postImageData( );
                Log.e("Image Response", " "+msg+" PAthe "+selectedPath);
                resp = msg;
            }

            // Returns the upload reply, or null when nothing was sent. onPostExecute moves the
            // chain on either way and notes the empty reply of a failed upload.
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            if (showprogres != null) {
                showprogres.dismiss();
            }
            // show_progress gets count before the increment, so after the FH1 upload step one is
            // marked, and after the seventh upload steps one to seven.
            show_progress(count);

            count++;

            Log.e("COUNTER"," "+count);
            // Only an empty reply counts as a failure; postImageData returns "" whenever an
            // exception occurs, while the null of a skipped slot does not count.
            if ("".equals(result)) {
                uploadFailed = true;
            }
            // Count reaches 8 once the seventh upload, the stored picture, returns; the toast
            // tells whether any upload in the chain failed, and OffDutyActivity opens and this
            // page finishes in either case.
            if (count >= 8) {

                Toast.makeText(EditProfile5.this, getResources().getString(uploadFailed ? R.string.problem_image_try_again : R.string.profile_upload_succesfully), Toast.LENGTH_LONG).show();
                Intent mainIntent = new Intent(getApplicationContext(), OffDutyActivity.class);
                startActivity(mainIntent);
                finish();

            }

            else if(count == 2) {
                // Order of the chain after FH1: 2 liability, 3 declaration, 4 driver license, 5
                // car permit, 6 TLC license, 7 stored picture; each key names the field that the
                // upload fills.
                sendImage(Insurance_Liability, serverID, "d_insurance_liability");
            }

            else if(count == 3) {
                sendImage(insurance_Declaration, serverID, "d_insurance_declaration");
            }

            else if(count == 4) {
                sendImage(Driver_License, serverID, "d_driver_license");
            }

            else if(count == 5) {
                sendImage(TLC_Car_Permit, serverID, "d_tlc_car_permit");
            }

            else if(count == 6) {
                sendImage(TLC_License, serverID, "d_tlc_license");
            }

            else if(count == 7) {
                sendImage(picturePath, serverID, "d_image");
            }
        }


    }



    /**
     * Stores the upload inputs in fields and starts a fresh runner. No other upload may start
     * before this one's onPostExecute, since the runner reads these fields only when it actually
     * runs.
     */
    public void sendImage(String selectedPath, String id, String key) {

        this.selectedPath = selectedPath;
        this.ID = id;
        this.KEY = key;
        AsyncTaskRunner runner = new AsyncTaskRunner();
        // execute queues the task on AsyncTask's shared serial executor and returns at once; the
        // result arrives later in onPostExecute.
        runner.execute();
    }

    /**
     * Builds a fresh non-cancelable dialog and marks steps one up to count with the same
     * background color; count 0, and any count above 7, marks none. The new dialog replaces
     * showprogres, so the caller dismisses the old one first.
     */
    public void show_progress(int count) {
        showprogres = new Dialog(EditProfile5.this);
        showprogres.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showprogres.setContentView(R.layout.show_progress_dialog);
        showprogres.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showprogres.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back cannot close it; only the code's own dismiss calls end it.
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
     * Expects a document URI whose first column holds an id after a colon, so "image:42" gives
     * "42". Without a colon lastIndexOf returns -1 and the whole value is kept. That id is then
     * looked up among MediaStore images for its DATA file path. A picture MediaStore has no row
     * for, or the camera's with no URI, is kept in a file.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return AppUtils.keepInFile(this, null, bitmap);
        }
        // search for the id of the media document
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // A null cursor or one with no rows makes the getString below throw.
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();
        // The second query binds the id as a selection argument, so the id text is never spliced
        // into the SQL of the selection.
        cursor = getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : AppUtils.keepInFile(this, uri, null);
        cursor.close();

        return path;
    }


    /*Server Upload*/
    public String postImageData() {
        // Starts as "" and is returned unchanged if anything in the try throws, which
        // onPostExecute reads as a failed upload.
        String imageResponse = "";
        try {
            // Runs on the runner's worker thread and reads selectedPath, KEY and ID as sendImage
            // left them.
            File image = new File(selectedPath);
            // A pdf, txt or docx document is held as Base64 text (see encodeDocument), which unlike
            // a file path holds line breaks: its bytes are sent as they are.
            byte[] document = selectedPath.contains("\n") ? Base64.decode(selectedPath, Base64.DEFAULT) : null;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = null;
            if (document == null) {
                // decodeFile returns null for a path that is missing or not a picture; the
                // getWidth call on the next line then throws, and the outer catch returns the
                // empty reply.
                bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            }


            // The Volley retry policy used for the profile post does not apply to this request.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(MainActivity.API + "?flag=upload_data");

            // The multipart body carries three parts: myFile with the file bytes, key_value naming
            // the slot, and id with the server id.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            try {
                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The picture is re-encoded as JPEG at quality 100 whatever its source format,
                    // which matches the image.jpg filename.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] data = bos.toByteArray();

                    ByteArrayBody bab = new ByteArrayBody(data, "image.jpg");
                    reqEntity.addPart("myFile", bab);

                } else {
                    // A document goes as its raw decoded bytes, still labelled image.jpg.
                    reqEntity.addPart("myFile", new ByteArrayBody(document, "image.jpg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If building the file part fails, an empty text part goes under myFile, so the
                // request still carries key_value and id.
                reqEntity.addPart("myFile", new StringBody(""));
            }

            reqEntity.addPart("key_value", new StringBody(KEY));
            reqEntity.addPart("id", new StringBody(ID));

            postRequest.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(postRequest);


            // The reply is decoded as UTF-8; readLine drops the line breaks, so a reply of several
            // lines is joined into one string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String sResponse = "";
            StringBuilder builder = new StringBuilder();
            while ((sResponse = reader.readLine()) != null) {
                builder = builder.append(sResponse);
            }
            Log.e("image",KEY +" response : "+builder);

            imageResponse = (String.valueOf(builder));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imageResponse;
    }


    private void getBase() {
        System.out.println("SSSSSS");
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=all_bases",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e("All Base",""+response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);

                            boolean status = (Boolean) jsonObject.get("status");
                            String message=jsonObject.getString("message");

                            if (status) {
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonData=jsonArray.getJSONObject(i);

                                    String basenumber=jsonData.getString("base_number");
                                    String id=jsonData.getString("id");

                                    baselist.add(basenumber);
                                    idList.add(id);
                                }

                            }
                            else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditProfile5.this, R.layout.spinner_layout,baselist) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    View v = super.getView(position, convertView, parent);
                                    ((TextView) v).setTypeface(font1);
                                    return v;
                                }

                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View v = super.getDropDownView(position, convertView, parent);
                                    ((TextView) v).setTypeface(font1);
                                    return v;
                                }
                            };

                            baseinfo.setAdapter(adapter);
                            if(idList.contains(EditProfile1.driverData.get("d_base_id"))){
                                int pos=idList.indexOf(EditProfile1.driverData.get("d_base_id"));
                                baseinfo.setSelection(pos);
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (error.getMessage() == null) {
                            Toast.makeText(EditProfile5.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(EditProfile5.this, error.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);
    }


    /*Validation: checks the given field and every bank field after it*/
    public void checkValidation(String fieldToStart) {
        // The cases have no break, so control falls through: "bank_number" checks all three
        // fields, "bank_account_number" the last two, "bank_account_name" only the last. Each
        // field's error is either set or cleared, removing errors from an earlier tap, and an
        // unknown name does nothing. BankNumber, BankAccountNumber and BankAccountName must be
        // non-null, which the next handler ensures by reading them first.
        switch (fieldToStart) {

            case "bank_number":
                if (BankNumber.trim().isEmpty()) {
                    IbrNum.setErrorEnabled(true);
                    IbrNum.setError(getResources().getString(R.string.enter_bank_rounding_number));
                } else {
                    IbrNum.setErrorEnabled(false);
                    IbrNum.setError(null);
                }

            case "bank_account_number":
                if (BankAccountNumber.trim().isEmpty()) {
                    IbaNum.setErrorEnabled(true);
                    IbaNum.setError(getResources().getString(R.string.enter_bank_account_no));
                } else {
                    IbaNum.setErrorEnabled(false);
                    IbaNum.setError(null);
                }

            case "bank_account_name":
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
     * Clears all four bank errors; called once the bank checks pass, so only the document message
     * stays on screen.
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
