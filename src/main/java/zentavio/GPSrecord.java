/*
 * Stores one GPS fix as public latitude, longitude, epoch-millisecond time and a measurement
 * value, and prints them to standard output.
 */
package zentavio;

import java.util.Calendar;

public class GPSrecord {

    public double latitude;
    public double longitude;
    public long time_ms;
    public double measurement;

    public GPSrecord (double lat, double lon, long date_in_milis)
    {
        latitude=lat;
        longitude=lon;
        time_ms=date_in_milis;
    }
    public GPSrecord ()
    {
        latitude=0.0;
        longitude=0.0;
        time_ms=0;
    }

    /**
     * Like both constructors, this leaves measurement unchanged, so it keeps its value until the
     * field is assigned directly.
     */
    public void set (double lat, double lon, long time_in_milis)
    {
        latitude=lat;
        longitude=lon;
        time_ms=time_in_milis;
    }

    public void print() {
        // print time
        Calendar c = Calendar.getInstance();
        // The millisecond time is printed first as a date in the default time zone.
        c.setTimeInMillis(time_ms);
        System.out.println(c.getTime().toString());
        // print rest
        System.out.println("time " + time_ms + " lat " + latitude + " lon " + longitude + " value " + measurement);
    }

}
