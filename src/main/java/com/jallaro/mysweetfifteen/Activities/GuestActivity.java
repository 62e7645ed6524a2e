/*
 * Shows a host's guests split into a men list and a women list, and lets the host add guests or
 * toggle a guest's attendance, all stored through Parse. onCreate binds the views and loads the
 * women list for the logged-in user, or for app.girl when no one is logged in. A long press on a
 * row opens confirmAttendance, which changes attendance only when the typed email matches the
 * guest's. agregarInvitado opens a form whose table spinner obtenerMesas fills; picking a table
 * runs consultarIdMesa, which sets mesaSeleccionada and mesa, and validar then saves through
 * insertSinFoto or insertConFoto depending on whether onActivityResult received a gallery photo.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jallaro.mysweetfifteen.Adapters.PeopleAdapter;
import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.Asistencia;
import com.jallaro.mysweetfifteen.Utils.FileHelper;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class GuestActivity extends Activity {

    @Bind(R.id.btnBack)
    ImageView btnBack;
    @Bind(R.id.btnMenuFloat)
    ImageView btnMenuFloat;

    /**
     * These two act as tabs: each one shows its own layout, hides the other and reloads its list.
     */
    @Bind(R.id.btnMen)
    LinearLayout btnMen;
    @Bind(R.id.btnWomen)
    LinearLayout btnWomen;

    @Bind(R.id.layoutMen)
    LinearLayout layoutMen;
    @Bind(R.id.layoutWomen)
    LinearLayout layoutWomen;

    @Bind(R.id.listMen)
    ListView listMen;

    /**
     * Bound from the listGirls id even though the field is named listWomen.
     */
    @Bind(R.id.listGirls)
    ListView listWomen;

    /**
     * Hold the last loaded guests in list order, so the long-click position i indexes straight
     * into the array.
     */
    private ParseObject[] women;
    private ParseObject[] men;

    /**
     * A single adapter field is shared by both lists; each load replaces it with a new adapter.
     */
    private PeopleAdapter adapterPeople;
    /**
     * The Application object cast to ParseSweet; its girl field supplies the host whenever no user
     * is logged in.
     */
    private ParseSweet app;
    /**
     * Read once when the activity object is built, so a login or logout during this activity does
     * not change which host is queried.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();

    /**
     * True only after consultarIdMesa has found the table chosen in the spinner; onItemSelected
     * resets it first, and validar refuses to save while it is false.
     */
    private boolean mesa;
    /**
     * Request code that ties the gallery result in onActivityResult to the pick started by
     * seleccionaFotoInvitado.
     */
    private static final int PICK_IMAGE = 100;

    /**
     * Backs the table spinner: position 0 holds the prompt and later positions hold table names,
     * so a spinner position indexes straight into this list.
     */
    ArrayList<String> nombreMesa;
    /**
     * The Table object written as the guest's idTable reference by both insert methods.
     */
    ParseObject mesaSeleccionada;
    /**
     * Uri of the photo picked for the open form; null means the guest is saved without a photo.
     */
    Uri imageUri;
    /**
     * The photo view of the most recently opened form, updated when a picture comes back from the
     * gallery.
     */
    ImageView foto;
    /**
     * Regex source of the platform email pattern; validar uses String.matches, so the whole input
     * must fit it, not just a part.
     */
    String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
    /**
     * Goes up once for each table check that returns; verificarSiHayEspacioEnMesa compares it with
     * the number of tables.
     */
    int count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);
        // Must run right after setContentView, because every bound field is null before it and the
        // lines below use them.
        ButterKnife.bind(this);

        app = (ParseSweet) getApplication();

        // A logged-in user is the host; otherwise the floating menu is hidden and app.girl is the
        // host whose guests are listed.
        if (currentUser != null) {
            loadListWomen(currentUser);
        } else {
            btnMenuFloat.setVisibility(View.GONE);
            loadListWomen(app.girl);//parseUser que trae la informacion de la quinceañera
        }

        // Created before any form can open, because obtenerMesas and the spinner listener both
        // read and write it.
        nombreMesa = new ArrayList<>();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap swaps the visible layout and queries the men again, so guests added
                // since the last tap appear.
                layoutMen.setVisibility(View.VISIBLE);
                layoutWomen.setVisibility(View.GONE);
                if (currentUser != null) {
                    loadListMen(currentUser);
                } else {
                    loadListMen(app.girl);//parseUser que trae la informacion de la quinceañera
                }
            }
        });

        btnWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the men button, and hides the floating menu again when there is no
                // logged-in user.
                layoutMen.setVisibility(View.GONE);
                layoutWomen.setVisibility(View.VISIBLE);
                if (currentUser != null) {
                    loadListWomen(currentUser);
                } else {
                    btnMenuFloat.setVisibility(View.GONE);
                    loadListWomen(app.girl);//parseUser que trae la informacion de la quinceañera
                }
            }
        });
    }

    /**
     * Loads the current user's tables sorted by name and offers in sp only those that still have
     * free places. The progress dialog stays up until agregarSpinner dismisses it, or until no
     * table can be offered.
     */
    private void obtenerMesas(final Spinner sp) {
        // Not cancelable, so the user cannot close it while the table checks run; it covers the
        // form until the spinner is filled or no table can be offered.
        final ProgressDialog pdia = ProgressDialog.show(this,"Obteniendo datos", "Espere un momento",false,false);
        ParseQuery<ParseObject> query = new ParseQuery<>("Table");
        // Only tables whose idUser is the logged-in user are fetched.
        query.whereEqualTo("idUser", ParseUser.getCurrentUser());
        query.addAscendingOrder("name");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (list.size()>0) {//si hay mesas registradas
                        // Each opening fills the list anew. The prompt is added before any table
                        // name so it stays at position 0, which the selection listener treats as
                        // "no table".
                        nombreMesa.clear();
                        nombreMesa.add("Selecciona una mesa");
                        // Reset before the checks start, because each check's callback increments
                        // it and the one that brings it to list.size() fills the spinner.
                        count = 0;
                        for (int i = 0; i < list.size(); i++) {
                            String nombre = list.get(i).getString("name");
                            ParseObject obj = list.get(i);
                            // One check per table runs in the background and the loop returns at
                            // once; the spinner is filled later from a callback. Example: with 3
                            // tables, whichever callback returns third sees count == 3 and fills
                            // it.
                            verificarSiHayEspacioEnMesa(nombre,list.size(),pdia,sp,obj);
                        }
                        System.out.println("VERIFICÓ");
                    }else {
                        // With no tables no check would run, so nothing else would close the
                        // dialog.
                        pdia.dismiss();
                        Toast.makeText(GuestActivity.this, "No hay mesas, Registre una mesa primero.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a query error the dialog closes and the spinner keeps whatever adapter it
                    // already had.
                    pdia.dismiss();
                    System.out.println("ERROR: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the table's capacity from "number" through a lookup by name, then counts this host's
     * guests that point to obj. The name is added only if capacity is greater than that count: 10
     * places with 9 guests is listed, 10 with 10 is not. The spinner is filled when the last of
     * the size checks returns.
     */
    private void verificarSiHayEspacioEnMesa(final String nombre, final int size, final ProgressDialog pdia, final Spinner sp, final ParseObject obj) {
        System.out.println("ID------------------------------"+nombre);
        final ParseUser user = ParseUser.getCurrentUser();
        // A one-element array lets the anonymous callbacks store and read the capacity while the
        // reference itself stays final.
        final int nTotal[]=new int[1];
        //Obtenemos el total de invitados que caben en la mesa
        ParseQuery<ParseObject> query = new ParseQuery<>("Table");
        query.whereEqualTo("idUser", user);
        query.whereEqualTo("name", nombre);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject parseObject, ParseException e) {
                if (e == null){
                    if(parseObject != null) {
                        // The capacity is read as a Number and truncated to int.
                        nTotal[0] =parseObject.getNumber("number").intValue();
                        //Obtenemos el número lugares asignados de la mesa que se esta verificando
                        ParseQuery<ParseObject> query2 = new ParseQuery<>("Guest");
                        // Counts only this host's guests whose idTable points to this same table
                        // object.
                        query2.whereEqualTo("idTable", obj);
                        query2.whereEqualTo("host", user);
                        query2.countInBackground(new CountCallback() {
                            @Override
                            public void done(int i, ParseException e) {
                                System.out.println(parseObject.getString("number")+ nTotal[0] + "----- " +i);
                                // Incremented before the error check, so a failed count still
                                // counts toward completion and the spinner is still filled, just
                                // without this table.
                                count++;
                                if (e == null) {
                                    // Strictly greater: 4 places with 4 guests is full and left
                                    // out, while 4 places with 3 guests is listed.
                                    if (nTotal[0]>i) {
                                        nombreMesa.add(parseObject.getString("name"));
                                        System.out.println(nTotal[0] + "===== " + i);
                                    }
                                }
                                System.out.println(size + "---TAMANIO SPINNER:-------------: "+ count);
                                if(size==count) {
                                    System.out.println("   LLENAR EL SPINNER ");
                                    agregarSpinner(nombreMesa,pdia, sp);
                                }
                            }
                        });
                    }
                } else if (++count == size) {
                    // A failed name lookup also counts toward completion, so the spinner can still
                    // be filled when one table's lookup fails.
                    agregarSpinner(nombreMesa,pdia, sp);
                }
            }
        });
    }

    /**
     * Shows nombres in sp using the platform's simple spinner layouts, then closes pdia.
     */
    private void agregarSpinner(ArrayList<String> nombres, ProgressDialog pdia, Spinner sp) {
        ArrayAdapter<String> adapterMesas = new ArrayAdapter<>
                (this, // where i have to show spinner (here 'this' means current class/activity)
                        android.R.layout.simple_spinner_item, // define layout which spinner will have (here spinner will have simple text view)
                        nombres); //ArrayList of data to be shown in spinner
        adapterMesas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is built on nombres itself, so spinner positions line up with nombreMesa
        // indexes for as long as the list is not changed afterwards.
        sp.setAdapter(adapterMesas);
        pdia.dismiss();
    }

    private void loadListMen(ParseUser currentUser) {
        ParseQuery<ParseObject> queryPeopleMen = new ParseQuery<>("Guest");
        // Guests of the given host with genre "Man"; loadListWomen asks for "Woman", the same two
        // values validar writes.
        queryPeopleMen.whereEqualTo("host", currentUser);
        queryPeopleMen.whereEqualTo("genre", "Man");
        queryPeopleMen.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    // An empty result shows a toast but still sets an empty adapter, which clears
                    // the rows shown before.
                    if (list.size() == 0) {
                        Toast.makeText(GuestActivity.this, getResources().getString(R.string.No_hay_resultados), Toast.LENGTH_LONG).show();
                    }
                    // Kept in a field so the long-click listener reads the array of this load; row
                    // i of the list is index i of men.
                    men = list.toArray(new ParseObject[list.size()]);
                    adapterPeople = new PeopleAdapter(GuestActivity.this, R.layout.list_people, men);

                    if (men != null) {
                        listMen.setAdapter(adapterPeople);

                        listMen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                confirmAttendance(men[i]);
                                // Returning false leaves the long click unconsumed.
                                return false;
                            }
                        });
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());

                    // Only the exact message "i/o failure" is reported as no connection; any other
                    // error shows its message after the generic load-error text.
                    if (e.getMessage().equals("i/o failure")) {
                        Toast.makeText(GuestActivity.this, getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GuestActivity.this, getResources().getString(R.string.Error_al_cargar) + e.getMessage() + " !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void loadListWomen(ParseUser currentUser) {
        ParseQuery<ParseObject> queryPeopleWomen = new ParseQuery<>("Guest");
        // Same flow as loadListMen with genre "Woman", filling women and listWomen.
        queryPeopleWomen.whereEqualTo("host", currentUser);
        queryPeopleWomen.whereEqualTo("genre", "Woman");
        queryPeopleWomen.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (list.size() == 0) {
                        Toast.makeText(GuestActivity.this, getResources().getString(R.string.No_hay_resultados), Toast.LENGTH_LONG).show();
                    }
                    women = list.toArray(new ParseObject[list.size()]);
                    adapterPeople = new PeopleAdapter(GuestActivity.this, R.layout.list_people, women);

                    if (women != null) {
                        listWomen.setAdapter(adapterPeople);
                        listWomen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Row i maps to women[i] for the same reason as in the men list.
                                confirmAttendance(women[i]);
                                return false;
                            }
                        });
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());

                    if (e.getMessage().equals("i/o failure")) {
                        Toast.makeText(GuestActivity.this, getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GuestActivity.this, getResources().getString(R.string.Error_al_cargar) + e.getMessage() + " !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void confirmAttendance(final ParseObject guest) {
        // A guest not yet attending gets a confirm dialog and one already attending gets a cancel
        // dialog; both ask for the guest's email and, by the false argument to input, do not
        // accept empty input.
        if (guest.getBoolean("assistence") == false) {
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.confirmar_asisitencia) + " " + guest.getString("name"))
                    .content("Intoduce el correo del invitado para confirmar asistencia")
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .positiveText(getResources().getString(R.string.confirmar))
                    .input("Ej: ejemplo@dominio.com", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            if (input.toString().equals(guest.getString("email"))) {
                                guest.put("assistence", true);
                                Asistencia.guardar(GuestActivity.this, guest, R.string.confirmado);
                            } else {
                                Toast.makeText(GuestActivity.this, getResources().getString(R.string.correo_incorrecto), Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
        } else {
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.cancelar_asisitencia) + " " + guest.getString("name"))
                    .content("Intoduce el correo del invitado para negar asistencia")
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .positiveText(getResources().getString(R.string.cancelar))
                    .input("Ej: ejemplo@dominio.com", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // Same check as confirming; a match sets the flag to false and passes
                            // the cancelled message resource.
                            if (input.toString().equals(guest.getString("email"))) {
                                guest.put("assistence", false);
                                Asistencia.guardar(GuestActivity.this, guest, R.string.cancelado);
                            } else {
                                Toast.makeText(GuestActivity.this, getResources().getString(R.string.correo_incorrecto), Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
        }
    }


    /**
     * The View parameter is not read.
     */
    public void agregarInvitado(View view){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.invitados_dialog, null);
        // Stored in the field so onActivityResult can show the picked photo in this form.
        foto = (ImageView)dialogView.findViewById(R.id.invitadoPhoto);
        // A photo picked for an earlier guest is not reused.
        imageUri = null;
        final EditText nombre = (EditText) dialogView.findViewById(R.id.nombreIvitado);
        final EditText relacion = (EditText) dialogView.findViewById(R.id.relacion);
        final EditText email = (EditText) dialogView.findViewById(R.id.email);
        Button btnAdd = (Button)dialogView.findViewById(R.id.btnDone);
        final Switch genero = (Switch) dialogView.findViewById(R.id.genre);
        final Spinner sp = (Spinner) dialogView.findViewById(R.id.spnMesa);
        builder.setView(dialogView);
        // Starts filling the spinner before the form is shown; the progress dialog from
        // obtenerMesas stays over it until that finishes.
        obtenerMesas(sp);
        final android.app.AlertDialog dia = builder.create();
        dia.show();

        sp.setOnItemSelectedListener( new
                                              AdapterView.OnItemSelectedListener(){
                                                  @Override
                                                  public void onItemSelected (AdapterView<?> parent, View view,
                                                                              int position,
                                                                              long id){//posicion del valor seleccionado
                                                      // Position 0 is the prompt. Any other position looks
                                                      // up the table by name, and the lookup stores it in
                                                      // mesaSeleccionada and counts it as chosen when it
                                                      // returns.
                                                      mesa=false;
                                                      if(parent.getSelectedItemPosition()!=0) {
                                                          // position indexes nombreMesa directly because the
                                                          // spinner adapter was built on that list.
                                                          consultarIdMesa(ParseUser.getCurrentUser(), nombreMesa.get(position));
                                                      }
                                                  }

                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> adapterView) {

                                                  }
                                              });
        builder.setCancelable(true);

        // The button only reads the inputs and hands them to validar; a failed check leaves the
        // form open, and a successful save finishes the activity from the insert method.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nombreinv = nombre.getText().toString();
                String relationShip = relacion.getText().toString();
                String correo =email.getText().toString();
                boolean gen = genero.isChecked();
                validar(nombreinv,relationShip,correo,gen);
            }
        });
    }

    private void validar(String nombreinv, String relationShip, String correo, boolean gen) {
        String generoS;
        // Switch off means "Woman" and on means "Man".
        if(!gen)
            generoS="Woman";
        else
            generoS="Man";

        // Checks run in order and each failure shows one toast and stops: empty fields first, then
        // the email format, then whether a table has been confirmed; only then does a save start.
        if(nombreinv.equalsIgnoreCase("") || relationShip.equals("") || correo.equalsIgnoreCase(""))
            Toast.makeText(GuestActivity.this,getResources().getString(R.string.llenaLosCampos), Toast.LENGTH_SHORT).show();
        else if(correo.matches(emailPattern)) {
            if (!mesa) {// no selecciono una mesa
                Toast.makeText(this, "Selecciona una mesa donde se sentará", Toast.LENGTH_SHORT).show();
            } else {//si selecciono una mesa
                // The photo choice alone decides which insert runs.
                if (imageUri != null)//Si dio click y seleccionó una fot de la galería
                    insertConFoto(nombreinv, correo, imageUri, generoS, relationShip);
                else//No le dio click para agregar foto
                    insertSinFoto(nombreinv, correo, generoS, relationShip);
            }
        }else
            Toast.makeText(this, getResources().getString(R.string.emailValido), Toast.LENGTH_SHORT).show();
    }

    private void consultarIdMesa(ParseUser currentUser, String name) {
        ParseQuery<ParseObject> query = new ParseQuery<>("Table");
        query.whereEqualTo("idUser", currentUser);
        query.whereEqualTo("name", name);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                // mesaSeleccionada and mesa are set only when a table is found; otherwise mesa
                // stays false from onItemSelected, so validar will keep asking for a table.
                if(e==null && parseObject!=null){
                    mesaSeleccionada=parseObject;
                    mesa=true;
                }else
                    System.out.println("ERROR: "+e.getMessage());
            }
        });
    }
    private void insertSinFoto(String nombreinv, String correo, String genero, String relacion) {
        final ParseUser user = ParseUser.getCurrentUser();
        final ProgressDialog pdia = ProgressDialog.show(this,"Agregando invitado","Espere un momento...",false,false);
        // A new Guest row owned by the logged-in user, whoever the listed host is.
        final ParseObject invitadoSinFoto = new ParseObject("Guest");
        invitadoSinFoto.put("host", user);
        invitadoSinFoto.put("genre",genero);
        invitadoSinFoto.put("name", nombreinv);
        invitadoSinFoto.put("relation", relacion);
        invitadoSinFoto.put("email", correo);
        // New guests start unconfirmed, unassigned and with chair number 0.
        invitadoSinFoto.put("assistence", false);
        invitadoSinFoto.put("assigned", false);
        invitadoSinFoto.put("chairNumber", 0);
        invitadoSinFoto.put("idTable", mesaSeleccionada);//Guarda la referencia a la mesa seleccionada
        invitadoSinFoto.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null) {
                    Toast.makeText(GuestActivity.this,"Invitado agregado",Toast.LENGTH_SHORT).show();
                    // On success the activity closes; on failure it stays open so the same form
                    // can be submitted again.
                    finish();
                }else {
                    Toast.makeText(GuestActivity.this,"Ups, hubo un error, intentalo más tarde",Toast.LENGTH_SHORT).show();
                    System.out.println("ERROR- InsertSinFoto: "+e.getMessage());
                }
                // Dismissed in both branches once the save has answered.
                pdia.dismiss();
            }
        });
    }

    /**
     * Saves in two steps: first the guest without an image, then, once that succeeds, the image is
     * attached and the guest is saved again. The activity finishes only when that second save
     * succeeds.
     */
    private void insertConFoto(String nombreInv, String correoInv, Uri imageUri, String generoS, String relationShip){
        final ParseUser user = ParseUser.getCurrentUser();
        final ProgressDialog pdia = ProgressDialog.show(this, getResources().getString(R.string.agregandoUnInvitado),
                getResources().getString(R.string.espereUnMomento), false, false);
        final ParseObject invitadoConFoto = new ParseObject("Guest");
        invitadoConFoto.put("host", user);
        invitadoConFoto.put("genre",generoS);
        invitadoConFoto.put("name", nombreInv);
        invitadoConFoto.put("relation", relationShip);
        invitadoConFoto.put("email", correoInv);
        invitadoConFoto.put("assistence", false);
        invitadoConFoto.put("assigned", false);
        invitadoConFoto.put("chairNumber", 0);
        invitadoConFoto.put("idTable", mesaSeleccionada);
        try {
            // The image is read before anything is saved, so a null result or an exception here
            // stores no guest at all.
            byte[] fileBytes = FileHelper.getByteArrayFromFile(this, imageUri);
            if (fileBytes == null) {
                pdia.dismiss();
                Toast.makeText(getApplicationContext(),  getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
            } else {
                // The bytes are reduced by FileHelper and wrapped in a ParseFile named through
                // FileHelper.getFileName.
                fileBytes = FileHelper.reduceImageForUpload(fileBytes);
                String fileName = FileHelper.getFileName(this, imageUri, "image");
                final ParseFile file = new ParseFile(fileName, fileBytes);

                invitadoConFoto.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null){
                            // The image is attached only after the first save succeeds; if the
                            // second save then fails, the guest stays stored without its image and
                            // the activity stays open.
                            invitadoConFoto.put("image", file);
                            invitadoConFoto.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    pdia.dismiss();
                                    if (e == null) {
                                        finish();
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.invitadoAgregado), Toast.LENGTH_LONG).show();
                                    } else
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
                                }
                            });

                        }  else {
                            pdia.dismiss();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
                            System.out.println("ERROR-InsertInvitadoConFoto: " + e.getMessage());
                        }

                    }
                });
            }
        } catch (Exception e) {
            // An exception from the file steps closes the dialog and shows the error toast before
            // any save has started.
            pdia.dismiss();
            System.out.println("ERROR-InsertInvitadoConFoto: " + e.getMessage());
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the gallery picker on the user's images in external storage; the choice returns to
     * onActivityResult under PICK_IMAGE.
     */
    public boolean seleccionaFotoInvitado(View view){
        Intent galeria = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result arrives in onActivityResult with PICK_IMAGE as the request code.
        startActivityForResult(galeria, PICK_IMAGE);
        return true;
    }
   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // A cancelled pick or another request code leaves imageUri unchanged, which is null for a
       // freshly opened form.
       if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
           imageUri = data.getData();
           // Shows the picked image in the photo view of the form opened last by agregarInvitado.
           foto.setImageURI(imageUri);
       }
    }
}
