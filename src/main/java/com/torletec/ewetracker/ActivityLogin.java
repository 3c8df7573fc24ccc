/*
 * Lets the user pick English or Arabic and sign in. The language switch writes the choice to
 * EWETrackerApp and relabels the screen through updateUIBasedOnLanguage. login posts the typed
 * credentials to the web service. On success it stores the returned user ID and name in
 * EWETrackerApp, where later screens read them for their requests, and then replaces itself with
 * ActivityMain.
 */
package com.torletec.ewetracker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torletec.ewetracker.Model.LoginResult;
import com.torletec.ewetracker.Service.ServiceBuilder;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityLogin extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.usernameText)
    EditText usernameText;

    @InjectView(R.id.passwordText)
    EditText passwordText;

    @InjectView(R.id.languageSwitch)
    SegmentedGroup languageSwitch;

    @InjectView(R.id.loginButton)
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);

        languageSwitch.setTintColor(Color.parseColor("#0BD38A"));
        languageSwitch.setOnCheckedChangeListener(this);

        getSupportActionBar().hide();

        // The listener is set before this call, so its check() may fire onCheckedChanged once with
        // the same language; RadioGroup.check ignores an ID that is already checked, which ends
        // the repeat.
        updateUIBasedOnLanguage();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any ID other than arabicRadio, such as englishRadio, selects English.
        EWETrackerApp.setIsArabic(id == R.id.arabicRadio);
        updateUIBasedOnLanguage();
    }

    private void updateUIBasedOnLanguage() {
        if(!EWETrackerApp.IsArabic) {
            usernameText.setHint("Username");
            passwordText.setHint("Password");
            loginButton.setText("Login");
            languageSwitch.check(R.id.englishRadio);
        } else {
            usernameText.setHint("اسم المستخدم");
            passwordText.setHint("كلمة السر");
            loginButton.setText("تسجيل الدخول");
            languageSwitch.check(R.id.arabicRadio);
        }
    }

    @OnClick(R.id.loginButton)
    public void login(View v) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(EWETrackerApp.IsArabic ? "تسجيل الدخول، يرجى الإنتظار..." : "Logging in, Please wait...");

        progressDialog.show();

        final HashMap<String, String> params = new HashMap<>();
        // Fields are sent exactly as typed, with no local check for empty input.
        params.put("username", usernameText.getText().toString());
        params.put("password", passwordText.getText().toString());

        ServiceBuilder.getService().login(params, new Callback<LoginResult>() {
            @Override
            public void success(LoginResult loginResult, Response response) {
                progressDialog.dismiss();
                if(loginResult.Success) {
                    EWETrackerApp.UserID = loginResult.UserID;
                    EWETrackerApp.UserName = loginResult.Username;
                    // finish keeps the login screen off the back stack beneath ActivityMain.
                    startActivity(new Intent(ActivityLogin.this, ActivityMain.class));
                    finish();
                } else {
                    Toast.makeText(ActivityLogin.this, EWETrackerApp.IsArabic ? "اسم المستخدم أو كلمة السر خاطئة" : "Invalid Username or Password", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityLogin.this, EWETrackerApp.IsArabic ? "اسم المستخدم أو كلمة السر خاطئة" : "Invalid Username or Password", Toast.LENGTH_LONG).show();
            }
        });
    }
}
