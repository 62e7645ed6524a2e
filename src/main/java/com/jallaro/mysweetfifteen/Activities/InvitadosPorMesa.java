/*
 * Shows the chairs of one table, picked by the "name" and "number" extras, and lets the user seat
 * a guest in a free chair or free a taken one, storing the change on Parse. On create it finds the
 * current user's Table by name. It then runs two queries: one counts guests with a chair above 0
 * to show how many places are free. The other loads all of the table's guests, ordered by chair,
 * into the grid, padded with empty Guest objects up to the chair count. Tapping a cell opens
 * either the assign dialog or the free dialog; both fetch the guest again by id, change
 * chairNumber and assigned, save, and close the activity on success. The fields mesa, invitados
 * and numSilla are set only when those async queries return, and the tap handlers read them.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaro.mysweetfifteen.Adapters.CustomAdapterImageInvitadosMesa;
import com.jallaro.mysweetfifteen.Adapters.CustomListInvitadoPorMesa;
import com.jallaro.mysweetfifteen.R;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class InvitadosPorMesa extends AppCompatActivity {
    /**
     * Grid backed by invitados, one cell per chair, so a grid position is also an index into
     * invitados.
     */
    GridView gv;
    String nombreMesa;
    /**
     * Chair count of the table, taken from the "number" extra; it is 0 when the extra is missing.
     */
    int numeroSillas;
    /**
     * Table row found by consultarIdMesa; it stays null until that query succeeds and is then the
     * key for every Guest query.
     */
    ParseObject mesa;
    /**
     * Grid data: the table's guests ordered by chairNumber, followed by blank Guest objects when
     * there are fewer guests than chairs.
     */
    private ArrayList<ParseObject> invitados;
    /**
     * Unseated guests shown in the assign dialog's horizontal list; a list position there is an
     * index into this list.
     */
    private ArrayList<ParseObject> invitadosSinSilla;
    private ArrayList<ParseObject> asientos;
    /**
     * Chair numbers already taken, read by the assign dialog to refuse a chair that is in use.
     */
    private ArrayList<Integer> numSilla;
    private Spinner sillas;
    private CustomListInvitadoPorMesa adapter;
    private CustomAdapterImageInvitadosMesa adapters;
    private TextView mesaa, desocupar;
    private int numeroSillaSeleccionada;
    private String nombreUser;
    TextView titulo, numeroSilla;
    /**
     * Guest last tapped in the assign dialog's horizontal list.
     */
    private ParseObject invitadoSeleccionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitados_por_mesa);

        nombreMesa = getIntent().getStringExtra("name");
        numeroSillas = getIntent().getIntExtra("number", 0);
        titulo = (TextView) findViewById(R.id.infoMesa);
        numeroSilla = (TextView) findViewById(R.id.nLugaresDisponibles);
        titulo.setText(nombreMesa.toUpperCase());
        gv = (GridView) findViewById(R.id.listaNn);

        System.out.println("-------------------------------------------------" + nombreMesa + "---" + numeroSillas);
        System.out.println("MESAS TOTALES: " + numeroSillas);
        // Starts the load chain; the grid, the free-places label and mesa are all filled from its
        // callbacks.
        consultarIdMesa(nombreMesa);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // A blank placeholder or a guest without a chairNumber gives null here and counts
                // as having no chair.
                boolean sinSilla = false;
                if (invitados.get(position).getNumber("chairNumber") == null) {
                    sinSilla = true;
                } else {
                    sinSilla = false;
                }

                System.out.println("TIENE SILLA?: " + sinSilla);


                if (sinSilla != true) {


                    // A stored chair of 0 also means unseated, so it opens the assign dialog. A
                    // guest on chair 3, for example, goes to quitarAsiento instead.
                    if (invitados.get(position).getInt("chairNumber") == 0) {
                        sillaLibre(position);
                    } else {
                        quitarAsiento(position);
                    }


                } else {
                    sillaLibre(position);
                }


            }
        });


    }

    /**
     * Opens the assign dialog: a chair-number field, the picked guest's name and a horizontal list
     * of the table's unseated guests. The spinner shown after the dialog is closed by
     * consultarInvitados once that list has loaded, and it is then passed on to the save.
     */
    private void sillaLibre(final int position) {

        System.out.println("SILLAS OCUPADAS: " + numSilla);
        AlertDialog.Builder builder = new AlertDialog.Builder(InvitadosPorMesa.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.asisgnar_mesa, null);
        Button btnAdd = (Button) view.findViewById(R.id.agregarSillaInvitado);
        final EditText txtNumeroSilla = (EditText) view.findViewById(R.id.txtNumero);
        final TextView nombre = (TextView) view.findViewById(R.id.txtNombreInvitado);
        TwoWayView listaH = (TwoWayView) view.findViewById(R.id.liHorizontal);

        builder.setView(view);
        final AlertDialog dia = builder.create();
        dia.show();
        final ProgressDialog pdia = ProgressDialog.show(InvitadosPorMesa.this, "Cargando", "Espere un momento", false, false);


        // Until this query returns, the horizontal list has no adapter, so no guest can be picked.
        consultarInvitados(mesa, pdia, listaH);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textoSilla = txtNumeroSilla.getText().toString();
                String nomb = nombre.getText().toString();
                // Only a whole number of up to nine digits goes on to Integer.parseInt; any other
                // text, empty included, is refused here.
                if (!textoSilla.matches("\\d{1,9}")) {
                    Toast.makeText(InvitadosPorMesa.this, "Ingresa el lugar donde se sentará", Toast.LENGTH_SHORT).show();
                } else {
                    int silla = Integer.parseInt(textoSilla);
                    // Example: with taken chairs [2, 5], entering 5 shows the occupied message,
                    // while 3 goes on to the guest check.
                    if (numSilla.contains(silla)) {
                        Toast.makeText(InvitadosPorMesa.this, "Esa silla ya está ocupada, introduce otro lugar.", Toast.LENGTH_SHORT).show();
                    } else {
                        System.out.println(numeroSilla);


                        // The name label only changes when a guest in the horizontal list is
                        // tapped, so text still equal to the prompt means no guest has been
                        // picked.
                        if (nomb.equalsIgnoreCase("SELECCIONA UN INVITADO")) {
                            Toast.makeText(InvitadosPorMesa.this, "Selecciona un invitado", Toast.LENGTH_SHORT).show();
                        } else {
                            // Saves the chosen chair for invitadoSeleccionado; on success
                            // guardarSilla closes the activity.
                            actualizarSillaPositivo(mesa, invitadoSeleccionado, pdia, silla);
                        }
                    }
                }
            }
        });

        listaH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // invitadosSinSilla backs the horizontal list, so the same position gives the
                // tapped guest.
                nombre.setText(invitadosSinSilla.get(position).getString("name").toUpperCase());
                invitadoSeleccionado = invitadosSinSilla.get(position);
            }
        });
    }

    /**
     * Frees the seat of the tapped guest. The spinner is shown before the dialog and is dismissed
     * by actualizarSillaNegativo, or when the dialog is closed without freeing the seat.
     */
    private void quitarAsiento(final int position) {

        final ProgressDialog pdia = ProgressDialog.show(InvitadosPorMesa.this, "Cargando", "Espere un momento...", false, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(InvitadosPorMesa.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.quitar_silla_mesa, null);
        Button quitar = (Button) view.findViewById(R.id.liberarLugar);

        builder.setView(view);
        final AlertDialog dia = builder.create();
        dia.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pdia.dismiss();
            }
        });
        dia.show();
        quitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the tapped grid cell, which indexes invitados because the grid
                // adapter is built from that list.
                actualizarSillaNegativo(pdia, mesa, invitados.get(position));
            }
        });
    }

    /**
     * Fills invitadosSinSilla with the loaded table's guests that have assigned false and
     * chairNumber 0, sorted by name.
     */
    private void consultarInvitados(ParseObject mesaa, final ProgressDialog pdia, final TwoWayView listaH) {
        System.out.println("MESA:---------------------------" + mesa);
        // The list is rebuilt on each call, so opening the dialog again does not add the same
        // guests twice.
        invitadosSinSilla = new ArrayList<>();
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Guest");
        query.whereEqualTo("idTable", mesa);
        query.whereEqualTo("assigned", false);
        // Together with assigned false, this is the exact pair that actualizarSillaNegativo writes
        // back, so a freed guest shows up here again.
        query.whereEqualTo("chairNumber", 0);
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            invitadosSinSilla.add(list.get(i));
                            System.out.println(list.get(i).getString("name"));
                        }
                        adapters = new CustomAdapterImageInvitadosMesa(InvitadosPorMesa.this, invitadosSinSilla);
                        listaH.setAdapter(adapters);
                        // The spinner is dismissed on every branch, including an empty result or
                        // an error.
                        pdia.dismiss();
                    } else {
                        Toast.makeText(InvitadosPorMesa.this, "No hay invitados en esta mesa.", Toast.LENGTH_SHORT).show();
                        pdia.dismiss();
                    }
                } else {
                    Toast.makeText(InvitadosPorMesa.this, "Revisa tu conexión", Toast.LENGTH_SHORT).show();
                    pdia.dismiss();
                }
            }
        });


    }

    /**
     * Fetches the guest again by id, then writes the chosen chair and assigned true. A fetch error
     * is told.
     */
    private void actualizarSillaPositivo(ParseObject mesa, ParseObject parseObject, final ProgressDialog pdia, final int numeroSillaSeleccionada) {
        ParseQuery<ParseObject> querys = ParseQuery.getQuery("Guest");
        // Fetching by objectId gives the current server copy of the guest, and the chair is
        // written onto that copy.
        querys.getInBackground(parseObject.getObjectId(), new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject invitado, ParseException e) {
                if (e == null) {
                    invitado.put("chairNumber", numeroSillaSeleccionada);
                    // With assigned true, the guest no longer matches consultarInvitados, so it
                    // leaves the unseated list.
                    invitado.put("assigned", true);
                    guardarSilla(invitado, pdia);
                } else {
                    System.out.println("YA VETE A TU CASA CHAVO");
                    Toast.makeText(InvitadosPorMesa.this, "Revisa tu conexión", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks the guest as unseated, with chairNumber 0 and assigned false, then saves. On a fetch
     * error it dismisses the spinner and tells the user to check the connection.
     */
    private void actualizarSillaNegativo(final ProgressDialog pdia, ParseObject mesa, ParseObject parseObject) {
        ParseQuery<ParseObject> querys = ParseQuery.getQuery("Guest");
        querys.getInBackground(parseObject.getObjectId(), new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject invitado, ParseException e) {
                if (e == null) {
                    invitado.put("chairNumber", 0);
                    invitado.put("assigned", false);
                    guardarSilla(invitado, pdia);
                } else {
                    System.out.println("YA VETE A TU CASA CHAVO");
                    pdia.dismiss();
                    Toast.makeText(InvitadosPorMesa.this, "Revisa tu conexión", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Saves the guest's seat; the activity closes once it is stored, and a failed save is told. */
    private void guardarSilla(ParseObject guest, final ProgressDialog pdia) {
        guest.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Dismissed before the result is checked, so the spinner closes whether the save
                // succeeds or fails.
                pdia.dismiss();
                if (e == null)
                    finish();
                else
                    Toast.makeText(InvitadosPorMesa.this, "Revisa tu conexión", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the first Table whose name matches and whose idUser is the logged-in user.
     */
    private void consultarIdMesa(String nombreMesa) { // consultamos la info de la mesa a cuál se requiere mostrar invitados
        final ProgressDialog pdia = ProgressDialog.show(InvitadosPorMesa.this, "Espere un momento", "Obteniendo invitados...", false, false);
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Table");
        query.whereEqualTo("name", nombreMesa);
        query.whereEqualTo("idUser", ParseUser.getCurrentUser());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                // A null row with no error also goes to the error branch, so mesa is only set to a
                // found table.
                if (e == null && parseObject != null) {
                    mesa = parseObject;
                    // This query and the one after it run side by side; consultarNumero owns this
                    // spinner and dismisses it, while consultarInvitadosPorMesa shows its own.
                    consultarNumero(mesa, numeroSillas, pdia);
                    consultarInvitadosPorMesa(mesa);
                } else {
                    pdia.dismiss();
                    Toast.makeText(InvitadosPorMesa.this, "Verifica tu conexión de internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void consultarInvitadosPorMesa(ParseObject mesa) { // consultamos los invitados por mesa.
        final ProgressDialog pdia = ProgressDialog.show(InvitadosPorMesa.this, "Espere un momento", "Obteneiendo invitados...", false, false);
        // Both lists are replaced before the query, so the tap handlers never see data from an
        // earlier load.
        numSilla = new ArrayList<Integer>();
        invitados = new ArrayList<ParseObject>();
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Guest");
        query.whereEqualTo("idTable", mesa);
        query.orderByAscending("chairNumber");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        // When the guest count equals the chair count, every guest's chairNumber
                        // goes into numSilla, 0 included.
                        if (list.size() == numeroSillas) { // validamos si los invitados son igual al número de sillas.
                            System.out.println("SILLAS OCUPADAS");
                            for (int i = 0; i < list.size(); i++) {
                                invitados.add(list.get(i));
                                numSilla.add(list.get(i).getInt("chairNumber"));
                                System.out.println("SILLA OCUPADA: " + list.get(i).getNumber("chairNumber"));
                            }
                            adapter = new CustomListInvitadoPorMesa(InvitadosPorMesa.this, invitados);
                            gv.setAdapter(adapter);
                            pdia.dismiss();
                        } else { // si hay sillas disponibles completamos los lugares con objetos vacíos para que se vean vacíos
                            System.out.println("HAY SILLAS DISPONIBLES");
                            // Example: 4 chairs and guests on chairs 0 and 3 give invitados =
                            // [guest0, guest3, blank, blank] and numSilla = [3]. The ascending
                            // order puts unseated guests first, and only chairs above 0 are
                            // recorded here.
                            for (int i = 0; i < numeroSillas; i++) {
                                if (list.size() > i) {
                                    System.out.println("B");
                                    invitados.add(list.get(i));
                                    if (list.get(i).getInt("chairNumber") > 0) {
                                        numSilla.add(list.get(i).getInt("chairNumber"));
                                        System.out.println("SILLA OCUPADA: " + list.get(i).getNumber("chairNumber"));
                                    }
                                } else {
                                    System.out.println("A");
                                    invitados.add(new ParseObject("Guest"));
                                }
                            }
                            adapter = new CustomListInvitadoPorMesa(InvitadosPorMesa.this, invitados);
                            gv.setAdapter(adapter);
                            pdia.dismiss();
                        }
                    } else {
                        // With no guests, the grid gets no adapter and stays empty.
                        pdia.dismiss();
                        Toast.makeText(InvitadosPorMesa.this, "No tienes invitados en esta mesa.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pdia.dismiss();
                    Toast.makeText(InvitadosPorMesa.this, "Verificar tu conexión", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Counts the table's guests with a chair above 0 and shows chairs minus that count. Example: 8
     * chairs with 3 counted gives "5 LUGARES DISPONIBLES"; when the difference is 0 the label
     * reads "MESA LLENA".
     */
    private void consultarNumero(ParseObject nombreMesa, final int numeroSillas, final ProgressDialog pdia) {
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Guest");
        query.whereEqualTo("idTable", nombreMesa);
        query.whereGreaterThan("chairNumber", 0);
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int i, ParseException e) {
                if (e == null) {
                    int a = numeroSillas - i;
                    System.out.println("MESAS OCUPADAS: " + i);
                    if (a == 0) {
                        numeroSilla.setText("MESA LLENA");
                        pdia.dismiss();
                    } else {
                        pdia.dismiss();
                        numeroSilla.setText((numeroSillas - i) + " LUGARES DISPONIBLES");
                    }
                } else {
                    pdia.dismiss();
                    Toast.makeText(InvitadosPorMesa.this, "Verifica tu conexión de internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The View parameter gives this the signature a layout's android:onClick handler needs; it
     * closes the screen.
     */
    public void regresarAMenu(View view) {
       finish();
    }

}
