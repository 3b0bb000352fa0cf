package com.dalverix.dalverix_15.driverapp.Login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;

import java.util.ArrayList;

/**
 * First registration step: personal data, address and the profile photo. Values pass to the later
 * steps in dataArray; the photo's file path is stored in MyShredPref "STORED_IMAGE".
 */
public class RegistrationActivity1 extends AppCompatActivity {
    /**
     * Slots 0 to 12: first name, last name, address line 1, address line 2, city, state, zip code,
     * cell phone, date of birth, SSN, username, password, e-mail. Later steps append theirs.
     */
    public static ArrayList<String> dataArray = new ArrayList<>();
    public static String validdata = "1";
    /**
     * The address sent by FifthRegistration1. The second address takes the same city, state and
     * zip code, since address line 2 has no fields of its own. The countries stay "": this screen
     * has no country field.
     */
    public static String CITY_FR = "", COUNTRY_FR = "", ZIPCODE_D = "", CITY_FR_2 = "", COUNTRY_FR_2 = "", ZIPCODE_D_2 = "";
    private final int SELECT_PHOTO = 0;
    /**
     * Index-aligned with the dataArray slots.
     */
    int[] fieldIds = {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_address1, R.id.edt_address2, R.id.edt_city, R.id.edt_state,
            R.id.edt_zipcode, R.id.edt_cell_phone, R.id.edt_dob, R.id.edt_ssn, R.id.edt_username, R.id.edt_password, R.id.edt_email};
    int[] inputLayoutIds = {R.id.input_layout_first_name, R.id.input_layout_last_name, R.id.input_layout_address1, R.id.input_layout_address2,
            R.id.input_layout_city, R.id.input_layout_state, R.id.input_layout_zipcode, R.id.input_layout_cell_phone, R.id.input_layout_dob,
            R.id.input_layout_ssn, R.id.input_layout_username, R.id.input_layout_password, R.id.input_layout_email};
    int[] errorIds = {R.string.personal_enter_first_name, R.string.personal_enter_last_name, R.string.personal_enter_address1,
            R.string.personal_enter_address2, R.string.personal_enter_city, R.string.personal_enter_state, R.string.personal_enter_zipcode,
            R.string.personal_enter_cell_phone, R.string.personal_enter_dob, R.string.personal_enter_ssn, R.string.personal_enter_username,
            R.string.personal_enter_password, R.string.personal_enter_email};
    EditText[] fields = new EditText[fieldIds.length];
    TextInputLayout[] inputLayouts = new TextInputLayout[fieldIds.length];
    TextView custNameText, uploadPhoto, next;
    Typeface font1;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity1);
        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
        init();
        prefs = getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);

        uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validdata.equals("1") && !checkValidation()) {
                    return;
                }
                // Adds the slots on the first pass and overwrites them on a return to this screen.
                for (int i = 0; i < fields.length; i++) {
                    if (dataArray.size() < fields.length) {
                        dataArray.add(fields[i].getText().toString());
                    } else {
                        dataArray.set(i, fields[i].getText().toString());
                    }
                }
                CITY_FR = dataArray.get(4);
                ZIPCODE_D = dataArray.get(6);
                CITY_FR_2 = CITY_FR;
                FifthRegistration1.STATE2 = dataArray.get(5);
                ZIPCODE_D_2 = ZIPCODE_D;

                Intent mainIntent = new Intent(getApplicationContext(), SecondRegistration1.class);
                startActivity(mainIntent);
            }
        });
    }

    /**
     * Must run after setContentView.
     */
    public void init() {
        for (int i = 0; i < fieldIds.length; i++) {
            fields[i] = (EditText) findViewById(fieldIds[i]);
            inputLayouts[i] = (TextInputLayout) findViewById(inputLayoutIds[i]);
            fields[i].setTypeface(font1);
            inputLayouts[i].setTypeface(font1);
        }
        custNameText = (TextView) findViewById(R.id.txt_customername);
        uploadPhoto = (TextView) findViewById(R.id.txt_upload_photo);
        next = (TextView) findViewById(R.id.btn_next);
        custNameText.setTypeface(font1);
        uploadPhoto.setTypeface(font1);
        next.setTypeface(font1);
    }

    /**
     * Empty text or a leading whitespace character counts as missing. Every missing field shows its
     * error and the first one takes the focus.
     */
    public boolean checkValidation() {
        EditText firstMissing = null;
        for (int i = 0; i < fields.length; i++) {
            String value = fields[i].getText().toString();
            if (value.length() == 0 || Character.isWhitespace(value.charAt(0))) {
                inputLayouts[i].setErrorEnabled(true);
                inputLayouts[i].setError(getResources().getString(errorIds[i]));
                if (firstMissing == null) {
                    firstMissing = fields[i];
                }
            } else {
                inputLayouts[i].setErrorEnabled(false);
                inputLayouts[i].setError(null);
            }
        }
        if (firstMissing != null) {
            requestFocus(firstMissing);
        }
        return firstMissing == null;
    }

    /**
     * A gallery pick stores the picture's file path as "STORED_IMAGE", which FifthRegistration1
     * uploads as d_image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && null != imageReturnedIntent) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("STORED_IMAGE", getPath(imageReturnedIntent.getData()));
            editor.commit();
            uploadPhoto.setText(getResources().getString(R.string.personal_photo_selected));
            uploadPhoto.setTextColor(Color.GREEN);
        }
    }

    /**
     * Same lookup as FifthRegistration1.getPath: the id after the last colon of the URI's first
     * column, then that image's DATA column in the external images table, or a file of the app's
     * own for a picture the table has no row for.
     */
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : AppUtils.keepInFile(this, uri, null);
        cursor.close();

        return path;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
