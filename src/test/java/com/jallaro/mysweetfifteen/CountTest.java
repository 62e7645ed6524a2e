package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jallaro.mysweetfifteen.Activities.CountActivity;
import com.parse.ParseUser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 8: the countdown to the party. */
public class CountTest extends AppTest {

    private static String text(CountActivity count, int id) {
        return ((TextView) count.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTimeLeftAndTicksDownEachSecond() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime party = now.plusMonths(14).plusDays(10).plusHours(1);
        ParseUser owner = Server.signUpOwner("Rosa");
        owner.put("partyDate", Date.from(party.atZone(ZoneId.systemDefault()).toInstant()));
        owner.save();

        CountActivity count = Robolectric.setupActivity(CountActivity.class);
        assertEquals("Rosa", text(count, R.id.txtNameCount));
        assertEquals(String.format("%02d-%02d-%d", party.getDayOfMonth(), party.getMonthValue(), party.getYear()), text(count, R.id.txtDateCount));
        long months = ChronoUnit.MONTHS.between(now, party);
        assertEquals(14, months);
        assertEquals(String.valueOf(months), text(count, R.id.txtMonthsCount));
        long days = ChronoUnit.DAYS.between(now, party);
        assertEquals(String.valueOf(days - 30 * months - months / 2), text(count, R.id.txtDayCount));
        assertEquals(String.valueOf(now.getYear() - party.getYear()), text(count, R.id.txtYearsCount));

        waitFor(() -> !text(count, R.id.txtSegundosCount).isEmpty());
        int seconds = Integer.parseInt(text(count, R.id.txtSegundosCount));
        waitFor(() -> Integer.parseInt(text(count, R.id.txtSegundosCount)) != seconds);
        assertEquals((seconds + 59) % 60, Integer.parseInt(text(count, R.id.txtSegundosCount)));
        int hours = Integer.parseInt(text(count, R.id.txtHorasCount));
        int minutes = Integer.parseInt(text(count, R.id.txtMinutosCount));
        assertTrue(hours >= 0 && hours <= 24 && minutes >= 0 && minutes <= 60);
    }
}
