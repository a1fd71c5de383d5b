package zentavio;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the track points of a GPX file (1.0 or 1.1) into GPSrecords, in file order.
 */
public class GPXparser {

    private static final Logger logger = Logger.getLogger(GPXparser.class.getName());
    private final File f;
    private final List<GPSrecord> gpslist = new ArrayList<GPSrecord>();

    public GPXparser(File f) {
        this.f = f;
    }

    /**
     * Adds one GPSrecord per trkpt: its lat and lon attributes and the instant of its time child
     * (UTC, with or without fractions of a second) in epoch milliseconds.
     */
    public void parseDocument() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            // The factory is not namespace aware, so the match is on the literal tag name; points
            // come in document order across all tracks and segments.
            NodeList points = doc.getElementsByTagName("trkpt");
            for (int i = 0; i < points.getLength(); i++) {
                Element trkpt = (Element) points.item(i);
                double lat = Double.parseDouble(trkpt.getAttribute("lat"));
                double lon = Double.parseDouble(trkpt.getAttribute("lon"));
                long time_ms = 0;
                // The first time descendant wins; a point without one keeps time 0.
                NodeList times = trkpt.getElementsByTagName("time");
                if (times.getLength() > 0) {
                    // The text needs an offset such as Z; a time without one throws.
                    time_ms = OffsetDateTime.parse(times.item(0).getTextContent().trim()).toInstant().toEpochMilli();
                }
                gpslist.add(new GPSrecord(lat, lon, time_ms));
            }
            System.out.println("GPX file parsed: " + gpslist.size() + " track points");
        } catch (Exception ex) {
            // Any failure is only logged, and the list keeps the points added before it.
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This is the live list; parsing again appends to it.
     */
    public List<GPSrecord> getGPSlist() {
        return gpslist;
    }
}
