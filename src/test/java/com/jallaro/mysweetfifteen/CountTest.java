/*
 * Checks the countdown screen against java.time. A new owner with a partyDate is signed up and
 * CountActivity opened, and its name, date, years, months and days must match calendar arithmetic
 * from the moment before opening. The hours, minutes and seconds ticker is compared with the real
 * time left in the day. Its roll-over is tested by writing the screen's private fields through
 * reflection, and a destroyed screen must stop ticking.
 */
package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.jallaro.mysweetfifteen.Activities.CountActivity;
import com.parse.ParseUser;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 8: the countdown to the party. */
public class CountTest extends AppTest {

    private static String ticker(CountActivity count) {
        return text(count, R.id.txtHorasCount) + ":" + text(count, R.id.txtMinutosCount) + ":" + text(count, R.id.txtSegundosCount);
    }

    /** Opens the countdown of a new owner whose party is at the given time; months, days and years are checked by the calendar. */
    private static CountActivity countdown(String name, LocalDateTime party) throws Exception {
        // Read before the screen opens; the expected months and days are computed from this
        // instant.
        LocalDateTime now = LocalDateTime.now();
        ParseUser owner = Server.signUpOwner(name);
        owner.put("partyDate", Date.from(party.atZone(ZoneId.systemDefault()).toInstant()));
        owner.save();

        CountActivity count = Robolectric.setupActivity(CountActivity.class);
        assertEquals(name, text(count, R.id.txtNameCount));
        assertEquals(String.format("%02d-%02d-%d", party.getDayOfMonth(), party.getMonthValue(), party.getYear()), text(count, R.id.txtDateCount));
        long months = ChronoUnit.MONTHS.between(now, party);
        assertEquals(String.valueOf(months), text(count, R.id.txtMonthsCount));
        // Days are what is left after the whole months: a party 24 months and 10 days ahead
        // expects 24 and 10.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(now.plusMonths(months), party)), text(count, R.id.txtDayCount));
        // Years is a plain difference of calendar years, so a party in June of next year expects
        // 1, however many months remain.
        assertEquals(String.valueOf(party.getYear() - now.getYear()), text(count, R.id.txtYearsCount));
        return count;
    }

    @Test
    public void showsTheCalendarTimeLeftAndTicksDownFromTheRestOfTheDay() throws Exception {
        // Two whole years and ten days: counting months as 30.5 days would give 8 or 9 days.
        countdown("Rosa", LocalDateTime.now().plusMonths(24).plusDays(10).plusHours(1));
        CountActivity count = countdown("Lucia", LocalDateTime.of(LocalDateTime.now().getYear() + 1, 6, 15, 12, 0));
        assertEquals("1", text(count, R.id.txtYearsCount));

        waitFor(() -> !text(count, R.id.txtSegundosCount).isEmpty());
        String[] shown = ticker(count).split(":");
        int left = Integer.parseInt(shown[0]) * 3600 + Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]);
        int real = 24 * 3600 - LocalTime.now().toSecondOfDay();
        // Allows 2 s of drift between the screen's reading and LocalTime.now.
        assertTrue(String.join(":", shown) + " left, really " + real + " s", Math.abs(left - real) <= 2);

        // From 5:00:00 the next tick shows 4:59:59; from 0:00:00 it wraps to 23:59:59.
        assertEquals("4:59:59", tickFrom(count, 5, 0, 0));
        assertEquals("23:59:59", tickFrom(count, 0, 0, 0));

        // A screen that is left stops ticking.
        org.robolectric.android.controller.ActivityController<CountActivity> gone = Robolectric.buildActivity(CountActivity.class).setup();
        waitFor(() -> !text(gone.get(), R.id.txtSegundosCount).isEmpty());
        gone.pause().stop().destroy();
        // 100 ms lets any tick already queued run. After that the ticker must stay unchanged for
        // 1.5 s.
        settle(100);
        String last = ticker(gone.get());
        settle(1500);
        assertEquals(last, ticker(gone.get()));
    }

    /** Sets the counter's fields right after a tick and returns what the next tick shows. */
    private static String tickFrom(CountActivity count, int hours, int minutes, int seconds) throws Exception {
        String shown = ticker(count);
        waitFor(() -> !ticker(count).equals(shown));
        String set = ticker(count);
        // The fields are private ints, set by name right after a tick so that the following tick
        // starts from these values.
        for (Object[] field : new Object[][] {{"horas", hours}, {"minutos", minutes}, {"segundos", seconds}}) {
            java.lang.reflect.Field f = CountActivity.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.setInt(count, (Integer) field[1]);
        }
        waitFor(() -> !ticker(count).equals(set));
        return ticker(count);
    }
}
