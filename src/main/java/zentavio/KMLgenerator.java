/*
 * Contract for writing a list of GPS records as KML text to a supplied writer.
 */
package zentavio;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

public interface KMLgenerator {
    public void generateKML(List<GPSrecord> records, BufferedWriter writer) throws IOException;
}
