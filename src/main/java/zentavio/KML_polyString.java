package zentavio;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

/**
 * Writes the track as one extruded LineString, each point as high above ground as its
 * measurement, so that a map viewer draws it as a curtain.
 */
public class KML_polyString implements KMLgenerator {

    public void generateKML(List<GPSrecord> records, BufferedWriter writer) throws IOException {
        // The platform separator; KML readers take any whitespace between coordinate tuples.
        String nl = System.getProperty("line.separator");
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + nl);
        writer.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\">" + nl);
        writer.write("<Document>" + nl);
        writer.write("<name>ZentaVio track</name>" + nl);
        writer.write("<Placemark>" + nl);
        writer.write("<name>measurement</name>" + nl);
        writer.write("<LineString>" + nl);
        // Together with relativeToGround, each point becomes a wall from the ground up to its
        // measurement height.
        writer.write("<extrude>1</extrude>" + nl);
        writer.write("<altitudeMode>relativeToGround</altitudeMode>" + nl);
        writer.write("<coordinates>" + nl);
        for (GPSrecord r : records) {
            // KML wants longitude, latitude, altitude in that order. Double concatenation is
            // locale independent, so 40.0 never turns into 40,0.
            writer.write(r.longitude + "," + r.latitude + "," + r.measurement + nl);
        }
        writer.write("</coordinates>" + nl);
        writer.write("</LineString>" + nl);
        writer.write("</Placemark>" + nl);
        writer.write("</Document>" + nl);
        writer.write("</kml>" + nl);
    }
}
