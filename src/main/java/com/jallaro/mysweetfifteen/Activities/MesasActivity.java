/*
 * Lists the current Parse user's "Table" objects, sorted by name, and lets the user add new ones
 * through a dialog. onCreate starts the background query in obtenerTodasLasMesas, which fills the
 * mesas field and attaches a CustomMesaAnf adapter built from that same list. The item click
 * listener reads mesas by position and passes the row's name and chair count to InvitadosPorMesa.
 * The add dialog saves a new Table owned by the user and closes the activity when the save
 * succeeds.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jallaro.mysweetfifteen.Adapters.CustomMesaAnf;
import com.jallaro.mysweetfifteen.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class MesasActivity extends AppCompatActivity {

    FloatingActionButton btnAddMesa;
    ListView lista;
    private CustomMesaAnf adapter;
    /**
     * Filled only by the query callback, and the adapter wraps this same list, so a clicked
     * position always matches an entry here. Until results arrive no adapter is set, so there are
     * no rows to click.
     */
    ArrayList<ParseObject> mesas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesas);
        btnAddMesa = (FloatingActionButton) findViewById(R.id.btnAddMesas);
        lista = (ListView) findViewById(R.id.listaN);

        ParseUser user = ParseUser.getCurrentUser();
        // The query runs in the background, so onCreate goes on to wire the listeners before any
        // table has loaded.
        obtenerTodasLasMesas(user);         //obtener las mesas del usuario

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debug output of the clicked table's name and chair count.
                System.out.println(mesas.get(position).getString("name") + "--" + mesas.get(position).getNumber("number"));

                Intent intent = new Intent(MesasActivity.this, InvitadosPorMesa.class);
                intent.putExtra("name", mesas.get(position).getString("name"));
                // The extra is sent as an int because getNumber returns a Number; the value is the
                // chair count saved under "number" when the table was added.
                intent.putExtra("number", mesas.get(position).getNumber("number").intValue());
                startActivity(intent);

            }
        });


        btnAddMesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MesasActivity.this);
                // Inflated with no parent because the dialog supplies its own container through
                // setView.
                View dialogView = getLayoutInflater().inflate(R.layout.mesas_dialog, null);
                final EditText mesa = (EditText) dialogView.findViewById(R.id.numeroMesas);
                final EditText sillas = (EditText) dialogView.findViewById(R.id.numeroSillasPorMesa);
                FloatingActionButton btnAdd = (FloatingActionButton) dialogView.findViewById(R.id.agregarMesas);
                builder.setView(dialogView);
                final AlertDialog dia = builder.create();
                dia.show();
                builder.setCancelable(true);

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mesasN = mesa.getText().toString();
                        String sillasN = sillas.getText().toString();
                        // The name must be non-empty and the chairs a whole number of up to nine
                        // digits before parsing. Otherwise only a toast is shown and the dialog
                        // stays open.
                        if ( !mesasN.equalsIgnoreCase("") && sillasN.matches("\\d{1,9}")){
                            // The pattern allows at most nine digits, so the largest input is
                            // 999999999, which is below Integer.MAX_VALUE (2147483647), and
                            // parseInt cannot overflow here.
                            int numerSillas = Integer.parseInt(sillasN);
                            // The last two arguments make the progress dialog determinate and not
                            // cancelable, so the user cannot close it while the save is still
                            // running.
                            final ProgressDialog pdia = ProgressDialog.show(MesasActivity.this,"Cargando","Espere un momento.",false,false);

                            ParseUser user = ParseUser.getCurrentUser();
                            // This local object shadows the mesas field and is never added to the
                            // list shown on screen.
                            ParseObject mesas = new ParseObject("Table");
                                      // The name is stored in upper case, so "mesa 1" is saved as
                                      // "MESA 1"; the listing query sorts on this stored value.
                                      mesas.put("name",mesasN.toUpperCase());
                                      mesas.put("number", numerSillas);
                                      // The owner is saved as a pointer in idUser, which is the
                                      // same key the listing query filters on.
                                      mesas.put("idUser",user);
                                      mesas.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null){

                                        Toast.makeText(MesasActivity.this,"Se agregó una mesa",Toast.LENGTH_SHORT).show();
                                        pdia.dismiss();
                                        dia.dismiss();
                                        // On success the activity closes instead of refreshing the
                                        // list in place, so reopening the screen runs the query
                                        // again and shows the new table.
                                        finish();
                                    }else{
                                        Toast.makeText(MesasActivity.this,"Ups algo salió mal, intentalo más tarde...",Toast.LENGTH_SHORT).show();
                                        System.out.println("ERROR-AgregarNumeroDeUsuarios: "+ e.getMessage());
                                        // On failure both dialogs close but the activity stays
                                        // open, so the user can try again.
                                        pdia.dismiss();
                                        dia.dismiss();
                                    }
                                }
                            });


                        }else{
                            Toast.makeText(MesasActivity.this,"LLena todos los campos.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }
        });


    }

    private void obtenerTodasLasMesas(ParseUser user) {
        // Starts from an empty list so results are never added to a previous load.
        mesas = new ArrayList<>();

        final ProgressDialog pdia  = ProgressDialog.show(this, "Obteniendo datos", "Espere un momento");

        ParseQuery<ParseObject> query = new ParseQuery<>("Table");
                                // Only tables whose idUser points to the given user are returned.
                                query.whereEqualTo("idUser",user);
                                query.addAscendingOrder("name");
                                query.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> list, ParseException e) {
                                        if (e == null){
                                            // With no results only a toast is shown and no adapter
                                            // is attached, so the list stays empty.
                                            if (list.size() == 0 ) {
                                                Toast.makeText(MesasActivity.this,"Aún no tienes mesas creadas.",Toast.LENGTH_SHORT).show();
                                                pdia.dismiss();
                                            } else {
                                                for (int i=0; i<list.size(); i++){
                                                    mesas.add(list.get(i));
                                                    System.out.println(list.get(i));
                                                }

                                                // The adapter is created only after every result has
                                                // been copied into mesas.
                                                adapter = new CustomMesaAnf(MesasActivity.this, mesas);
                                                lista.setAdapter(adapter);

                                                pdia.dismiss();
                                            }
                                        } else{
                                            // A query error closes the progress dialog and shows a
                                            // general message; the list stays empty.
                                            Toast.makeText(MesasActivity.this,"Lo sentimos, algo salió mal, estamos trabajando para solucionarlo.",Toast.LENGTH_SHORT).show();
                                            pdia.dismiss();
                                        }
                                    }
                                });


    }

    /**
     * Has the View-parameter signature that a layout's android:onClick attribute requires, and
     * simply closes this screen.
     */
    public void regresarAMenu(View view) {
        finish();
    }

}
