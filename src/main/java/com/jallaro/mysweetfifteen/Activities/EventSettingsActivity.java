/*
 * Lets the signed-in Parse user edit the party's date, time, place, lounge name and description,
 * and save them. onCreate makes the user's object publicly readable and shows the stored date from
 * the user's partyDate. It then loads the rest in the background from the first EventDetails row
 * whose idUser is this user. Pickers fill the date, time and location buttons. Saving puts a
 * non-empty date into partyDate, then updates that EventDetails row or creates one, and closes the
 * screen once the save succeeds.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.jallaro.mysweetfifteen.R;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventSettingsActivity extends Activity implements DatePickerDialog.OnDateSetListener{

    @Bind(R.id.btnSaveChanges)
    LinearLayout btnSaveChanges;
    @Bind(R.id.txtDateSet)
    Button txtDateSet;
    @Bind(R.id.txtTime)
    Button txtTime;
    @Bind(R.id.txtLocationEvent)
    Button txtLocationEvent;
    @Bind(R.id.txtNameLounge)
    EditText txtNameLounge;
    @Bind(R.id.txtDescriptionEvent)
    EditText txtDescriptionEvent;

    /**
     * Taken when the activity is created; the date picker opens on this day.
     */
    Calendar nowDate = Calendar.getInstance();
    Date dateParty;
    /**
     * The request code that onActivityResult checks to recognise the place picker's answer.
     */
    int PLACE_PICKER_REQUEST = 1;
    SimpleDateFormat format;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_settings);
        ButterKnife.bind(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Gives the current user's object an ACL owned by that user with public read access added.
        // It needs a signed-in user, because getCurrentUser is used directly here.
        ParseACL parseACL = new ParseACL(ParseUser.getCurrentUser());
        parseACL.setPublicReadAccess(true);
        ParseUser.getCurrentUser().setACL(parseACL);
        final ParseUser user = ParseUser.getCurrentUser();

        format = new SimpleDateFormat("dd-MM-yyyy");
        // The date comes straight from the user object; the other fields arrive later from the
        // query in obtenerDatos.
        obtenerFecha(user);
        obtenerDatos(user);

        txtTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(EventSettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String time_mode = "";

                        // Example: picking 9:05 shows "9:5 ", because neither part is padded and
                        // the empty time_mode leaves a trailing space.
                        String hora = selectedHour+":"+selectedMinute+" "+time_mode;
                        txtTime.setText(hora);
                    }
                }, hour, minute, DateFormat.is24HourFormat(EventSettingsActivity.this));//true for 24 hour or false for 12 hour

                mTimePicker.show();
            }
        });

        txtDateSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on nowDate's day, and this activity's onDateSet receives the
                // choice.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EventSettingsActivity.this,
                        nowDate.get(Calendar.YEAR),
                        nowDate.get(Calendar.MONTH),
                        nowDate.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "DatePickerDialog");
            }
        });


        txtLocationEvent.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The map opens only when a user is signed in. If Play services are missing or
                // need repair, the exception is printed and no picker starts.
                if(ParseUser.getCurrentUser() !=null) {

                    ProgressDialog pdi = ProgressDialog.show(EventSettingsActivity.this, "Cargando mapa", "Espere un momento", false, false);
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {

                        Intent intent = builder.build(EventSettingsActivity.this);
                        pdi.dismiss();
                        startActivityForResult(intent, PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        btnSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verificarCampos(user);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful place-picker result changes the location button, replacing its text
        // with the place's address; a cancel leaves it as it was.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                final Place place = PlacePicker.getPlace(data, this);
                String address = String.format("%s", place.getAddress());
                txtLocationEvent.setText(address);
            }
        }
    }

    /**
     * An empty date button leaves partyDate untouched, while the other fields are always sent
     * through actualizarDatos.
     */
    private void verificarCampos(final ParseUser user) {

        if (!txtDateSet.getText().toString().equalsIgnoreCase(""))
            actualizarFecha(txtDateSet.getText().toString(), user);

        actualizarDatos(user);


    }

    private void actualizarFecha(String s, ParseUser user) {
        try {
            // Parses the dd-MM-yyyy text. Text that doesn't parse prints the exception, and the
            // user's date stays as it was.
            user.put("partyDate", format.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up this user's EventDetails row. If found, the row is fetched again by its object id,
     * its fields are overwritten from the form, and it is saved. Otherwise a new row is built with
     * the same five fields. The progress dialog stays up until a save callback or the fetch error
     * closes it.
     */
    private void actualizarDatos(final ParseUser user) {
        final ProgressDialog pdia = ProgressDialog.show(this, getString(R.string.actualizando), getString(R.string.espereUnMomento),false, false);

        System.out.println("ACTUALIZANDO FECHA");
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("EventDetails");
        query.whereEqualTo("idUser", user);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(final ParseObject existente, com.parse.ParseException e) {
                // A lookup error also falls into the create branch below, not only a missing row.
                if (e == null && existente != null) {
                    System.out.println("ATUALIZO");
                    ParseQuery<ParseObject> querys = ParseQuery.getQuery("EventDetails");

// Retrieve the object by id
                    querys.getInBackground(existente.getObjectId(), new GetCallback<ParseObject>() {
                        public void done(ParseObject event, com.parse.ParseException e) {
                            if (e == null) {

                                // idUser is set again so the row keeps pointing at this user.
                                event.put("idUser", user);
                                event.put("partyTime", txtTime.getText().toString());
                                event.put("partyAddress", txtLocationEvent.getText().toString());
                                event.put("nameLounge", txtNameLounge.getText().toString());
                                event.put("partyDescription", txtDescriptionEvent.getText().toString());

                                // Continue with the normal save

                                event.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(com.parse.ParseException e) {
                                        pdia.dismiss();
                                        // A successful save closes the screen; a failed one shows
                                        // a toast and keeps the form open.
                                        if (e == null)
                                            finish();
                                        else {
                                            pdia.dismiss();
                                            System.out.println("ERROR: " + e.getMessage());
                                            Toast.makeText(EventSettingsActivity.this,"Lo sentimos intentalo más tarde", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                pdia.dismiss();
                                Toast.makeText(EventSettingsActivity.this,"Lo sentimos intentalo más tarde", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                } else {

                    // Uses the same five fields as the update path, so a row created here is found
                    // by the next idUser lookup.
                    ParseObject evento = new ParseObject("EventDetails");
                    evento.put("idUser", user);
                    evento.put("partyTime", txtTime.getText().toString());
                    evento.put("partyAddress", txtLocationEvent.getText().toString());
                    evento.put("nameLounge", txtNameLounge.getText().toString());
                    evento.put("partyDescription", txtDescriptionEvent.getText().toString());

                    evento.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(com.parse.ParseException e) {
                            // The new record closes the screen only when it saves. A failed save
                            // is told and the screen stays.
                            pdia.dismiss();
                            if(e == null)
                                finish();
                            else
                                Toast.makeText(EventSettingsActivity.this,"Lo sentimos intentalo más tarde", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Empty text when no partyDate is stored; verificarCampos treats an empty button as no date to
     * save.
     */
    private void obtenerFecha(final ParseUser user) {
        String fecha = user.getDate("partyDate") == null ? "" : format.format(user.getDate("partyDate"));
        txtDateSet.setText(fecha);
    }

    /**
     * When the query returns a row, its four stored strings fill the time, location, lounge name
     * and description fields.
     */
    private void obtenerDatos(final ParseUser user){
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("EventDetails");
        query.whereEqualTo("idUser", user);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject parseObject, com.parse.ParseException e) {
                if ((e == null) && parseObject != null) {
                    txtTime.setText(parseObject.getString("partyTime"));
                    txtLocationEvent.setText(parseObject.getString("partyAddress"));
                    txtNameLounge.setText(parseObject.getString("nameLounge"));
                    txtDescriptionEvent.setText(parseObject.getString("partyDescription"));
                }else{
                    System.out.println("ERRORObtenerDatos: "+e.getMessage());
                }
            }
        });
    }

    /**
     * Public with a View parameter, which is the shape of a layout onClick handler; it closes the
     * screen without saving.
     */
    public void retroceder(View view){
        finish();
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Same dd-MM-yyyy layout that actualizarFecha parses; the picker's month is zero-based
        txtDateSet.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
        Calendar cParty = Calendar.getInstance();
        // Hour and minute are set to zero, but seconds and milliseconds keep the current time's
        // values, because set with five arguments doesn't touch them.
        cParty.set(year, monthOfYear, dayOfMonth, 0, 0);
        dateParty = cParty.getTime();
    }
}
