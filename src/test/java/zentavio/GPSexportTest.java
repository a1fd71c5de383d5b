/*
 * Tests three export helpers on their own: GPXparser reads a small GPX 1.1 file written to a
 * temporary folder, KML_polyString writes two records into an in-memory writer, and
 * zentaVioFileFilter judges plain file names. The TemporaryFolder rule gives each test a fresh
 * folder and deletes it afterwards.
 */
package zentavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GPSexportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gpxParserReadsTrackPointsInOrder() throws IOException {
        File f = tmp.newFile("track.gpx");
        // The metadata element also has a time, but the parser reads only time children of trkpt
        // elements; the ele child of the first point is ignored.
        String gpx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
                + "<metadata><time>2026-08-01T12:00:00Z</time></metadata>\n<trk><trkseg>\n"
                + "<trkpt lat=\"47.5\" lon=\"8.25\"><ele>400</ele><time>2026-08-01T13:05:20Z</time></trkpt>\n"
                + "<trkpt lat=\"47.501\" lon=\"8.251\"><time>2026-08-01T13:05:30.250Z</time></trkpt>\n"
                + "<trkpt lat=\"47.502\" lon=\"8.252\"><time>2026-08-01T13:06:00Z</time></trkpt>\n"
                + "</trkseg></trk>\n</gpx>\n";
        Files.write(f.toPath(), gpx.getBytes(StandardCharsets.UTF_8));
        GPXparser parser = new GPXparser(f);
        parser.parseDocument();
        List<GPSrecord> list = parser.getGPSlist();
        assertEquals(3, list.size());
        long start = 1785589520000L; // 2026-08-01T13:05:20Z
        assertEquals(47.5, list.get(0).latitude, 0);
        assertEquals(8.25, list.get(0).longitude, 0);
        assertEquals(start, list.get(0).time_ms);
        assertEquals(47.501, list.get(1).latitude, 0);
        // The second point is 10 s and 250 ms after the first, so its fraction of a second must
        // reach the milliseconds: start + 10250. The third is 40 s after it: start + 40000.
        assertEquals(start + 10250, list.get(1).time_ms);
        assertEquals(8.252, list.get(2).longitude, 0);
        assertEquals(start + 40000, list.get(2).time_ms);
    }

    @Test
    public void kmlPolyStringWritesMeasurementsAsHeightsInOrder() throws IOException {
        GPSrecord a = new GPSrecord(47.5, 8.25, 0);
        GPSrecord b = new GPSrecord(47.6, 8.35, 1000);
        a.measurement = 12.5;
        b.measurement = 40.0;
        StringWriter out = new StringWriter();
        BufferedWriter w = new BufferedWriter(out);
        new KML_polyString().generateKML(Arrays.asList(a, b), w);
        // Closing flushes the BufferedWriter into the StringWriter before its text is read.
        w.close();
        // Collapsing each run of whitespace to one space makes the checks independent of the line
        // separator the generator writes.
        String kml = out.toString().replaceAll("\\s+", " ");
        assertTrue(kml.contains("<extrude>1</extrude> <altitudeMode>relativeToGround</altitudeMode>"));
        // Each coordinate is longitude, latitude, measurement, so point a appears as
        // 8.25,47.5,12.5.
        assertTrue(kml.contains("<coordinates> 8.25,47.5,12.5 8.35,47.6,40.0 </coordinates>"));
    }

    @Test
    public void fileFilterTakesFoldersAndItsExtensionInAnyCase() throws IOException {
        zentaVioFileFilter filter = new zentaVioFileFilter("txt", "raw data files (.txt)");
        assertTrue(filter.accept(tmp.getRoot()));
        assertTrue(filter.accept(new File("MD_0001.TXT")));
        assertTrue(filter.accept(new File("md_0001.txt")));
        assertFalse(filter.accept(new File("track.gpx")));
        // footxt ends in txt but not in .txt, since the filter keeps its extension with a leading
        // dot. MD_0001.TXT passes because both sides are lowercased. None of these files has to
        // exist.
        assertFalse(filter.accept(new File("footxt")));
    }
}
