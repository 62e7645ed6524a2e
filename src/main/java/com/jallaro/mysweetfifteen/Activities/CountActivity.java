/*
 * Shows a countdown to the party of the current Parse user. onCreate binds the views, starts a
 * once-a-second timer that counts hours, minutes and seconds down to midnight, and then fills in
 * the name, date, years, months and days from the user's fields. The signed-in user is used when
 * there is one; otherwise the girl object held by the application is used. The timer task posts
 * each tick to the UI thread, where it shares horas, minutos and segundos with the countdown
 * setup, and onDestroy cancels the timer.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;

public class CountActivity extends Activity {


    @Bind(R.id.btnBack)
    ImageView btnBack;
    @Bind(R.id.txtNameCount)
    TextView txtNameCount;
    @Bind(R.id.txtDateCount)
    TextView txtDateCount;
    @Bind(R.id.txtYearsCount)
    TextView txtYearsCount;
    @Bind(R.id.txtDayCount)
    TextView txtDayCount;
    @Bind(R.id.txtMonthsCount)
    TextView txtMonthsCount;
    @Bind(R.id.txtHorasCount)
    TextView txtHorasCount;
    @Bind(R.id.txtMinutosCount)
    TextView txtMinutosCount;
    @Bind(R.id.txtSegundosCount)
    TextView txtSegundosCount;
    private SimpleDateFormat format;
    public final int TIEMPO = 1000;
    ParseUser currentUser = ParseUser.getCurrentUser();
    int horas;
    int minutos;
    int segundos;
    int diasT;
    Timer timmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count);

        ButterKnife.bind(this);
        // Day-month-year with zero-padded day and month and a four-digit year, the same layout the
        // settings screen writes.
        format = new SimpleDateFormat("dd-MM-yyyy");
        System.out.println("----------+++-----------");

        iniciarCuentaRegresivaHoras();
        // The application object is cast to ParseSweet to reach its girl field, which is shown
        // when no user is signed in.
        ParseSweet app = ((ParseSweet) getApplication());
        if (currentUser != null)
            loadInfo(currentUser);
        else
            loadInfo(app.girl);

        // The back image returns the same way the system back key does.
        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Fills the fields from the user's "partyDate" and "name". With no "partyDate" stored, only
     * the name is shown.
     */
    private void loadInfo(ParseUser girl) {
        System.out.println("objeto "+girl);

        txtDateCount.setText(girl.getDate("partyDate") == null ? "" : format.format(girl.getDate("partyDate")));
        txtNameCount.setText(girl.getString("name"));
        if (girl.getDate("partyDate") == null) return;

        //Calcular años, meses y dias
        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startCalendar.getTime());
        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(girl.getDate("partyDate"));

        // Both ends are converted to Joda DateTimes in the default zone for the month and day
        // counts below.
        DateTime dt1 = new DateTime(startCalendar.getTime());
        DateTime dt2 = new DateTime(girl.getDate("partyDate"));
        //difference in years
        int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);

        // Joda counts whole months from now until the party. A party that has already passed gives
        // zero or a negative count.
        int monthsInt = Months.monthsBetween(dt1, dt2).getMonths();
        txtMonthsCount.setText(String.valueOf(monthsInt));

        //difference in days
        int diffDays = (int) ((girl.getDate("partyDate").getTime() -  startCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
        // Milliseconds until the party, divided by 86,400,000 and truncated toward zero, so 36
        // hours gives 1. This value is only printed.
        System.out.println("difference between days: " + diffDays);


        // Days left after the whole months: from now plus the whole months to the party.
        int plusDays = Days.daysBetween(dt1.plusMonths(monthsInt), dt2).getDays();
        // Example: if now is the 10th of a month and the party is on the 25th two months later,
        // monthsInt is 2 and plusDays is 15.
        txtDayCount.setText(String.valueOf(plusDays));

        // Party year minus current year.
        txtYearsCount.setText(diffYear+"");
    }


    /**
     * Seeds the hour, minute and second counters from the clock, then schedules a task with no
     * delay and a period of TIEMPO (1000 ms) that lowers them by one second on each run.
     */
    private void iniciarCuentaRegresivaHoras() {
        //Calculo el tiempo restante para tener un dia completo en los contadores
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String[] h = sdf.format(cal.getTime()).toString().split(":");
        // The time left until midnight. Example: at 10:15:20 this gives 13, 44 and 40.
        horas = 23-Integer.parseInt(h[0]);
        minutos = 59-Integer.parseInt(h[1]);
        // At second 0 this gives 60, which the first tick lowers to 59 because it runs
        // immediately.
        segundos = 60-Integer.parseInt(h[2]);

        System.out.println("Faltan: "+horas+":"+minutos+":"+segundos);
        Integer.parseInt(txtYearsCount.getText().toString());
        //Iniciar cuenta regresiva
        timmer = new Timer();
        timmer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the counters and text views are changed
                // only inside this runnable on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Borrows like a clock: seconds at 0 take one minute, minutes at 0 take
                        // one hour, and when all three are 0 the counters restart at 23:59:59 and
                        // diasT drops by one. Example: 1:00:00 becomes 0:59:59.
                        if(segundos == 0){
                            if(minutos == 0){
                                if (horas == 0){
                                    horas = 24;
                                    minutos =59;
                                    segundos = 59;
                                    diasT--;
                                }
                                horas--;
                                minutos = 60;
                            }
                            minutos --;
                            segundos = 59;
                        }else{
                            segundos--;
                        }

                        txtSegundosCount.setText(""+segundos);
                        txtMinutosCount.setText(""+minutos);

                        txtHorasCount.setText("" + horas);
                    }
                });
            }
        }, 0, TIEMPO);
    }

    /**
     * Cancelling here stops the ticks from posting updates to views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        // The ticker stops with the screen.
        timmer.cancel();
        super.onDestroy();
    }
}
