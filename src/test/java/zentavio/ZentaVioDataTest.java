/*
 * Tests ZentaVioData end to end on generated raw files. rawFile writes a header and tab-separated
 * rows built by row or standard, and load sets the averaging and collects callback messages. The
 * tests check header fields, averages, hidden points, zero correction, fault bits and the saved
 * text. Most files follow standard: a zero draw in the first minute and a constant signal after
 * it, so results can be worked by hand.
 */
package zentavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZentaVioDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> messages = new ArrayList<String>();

    /** A data line: time, diffusion, filter, [two other columns,] temperature, Idiff, Ucor, flow, battery, status. */
    static String row(int columns, int t, double d, double f, double temperature, double flow, String status) {
        // Bit 0 of the hex status chooses the Idiff and Ucor columns: 10.0 and 3.5 when set, 0.0
        // and 0.2 when clear. So "B" gives the first pair and "A" the second.
        boolean hv = (Integer.parseInt(status, 16) & 1) != 0;
        String rest = temperature + "\t" + (hv ? 10.0 : 0.0) + "\t" + (hv ? 3.5 : 0.2) + "\t" + flow + "\t7.2\t" + status;
        // The 11-column layout only inserts two zero columns after filter, so both layouts carry
        // the same values.
        return t + "\t" + d + "\t" + f + "\t" + (columns == 11 ? "0\t0\t" : "") + rest;
    }

    /** Measures 100 fA diffusion and 150 fA filter, after a zero draw of 2.0 fA during the first minute. */
    static String standard(int columns, int t) {
        // Rows before 60 s use status A, whose bit 0 is clear; rows from 60 s on use B.
        return t < 60 ? row(columns, t, 2.0, 2.0, 30, 1.0, "A") : row(columns, t, 100, 150, 30, 1.0, "B");
    }

    /** Writes a raw file of the given points; its row 0 stands where ReadFileHeader reads, and is never parsed. */
    File rawFile(int period, int points, IntFunction<String> rows) throws IOException {
        StringBuilder s = new StringBuilder("Firmware version 1.06\r\nFilename: MD_0001.TXT\r\nSample interval " + period
                + " s\r\nStart of recording: 2026-08-01 13:05:20\r\nSerial 12345\r\nCalibrated 2026-05-04\r\n"
                + "10\t40\t0\t0\t1\t2800\t0.1\r\nOffsets:  1.20\t0.80\r\npC 1234.5\r\n");
        // k runs up to points inclusive, so points + 1 rows are written, the first being the
        // unparsed row 0.
        for (int k = 0; k <= points; k++) {
            s.append(rows.apply(k)).append("\r\n");
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    ZentaVioData load(File f, int averageOver, boolean alignAverages) {
        ZentaVioData data = new ZentaVioData();
        data.averageOver = averageOver;
        data.alignAverages = alignAverages;
        data.callback = messages::add;
        assertTrue(data.ReadDataFile(f));
        return data;
    }

    ZentaVioData standardFile(int period, int points, int columns) throws IOException {
        // Row k is stamped k * period seconds, so a 10 s file repeats the same pattern at one row
        // per 10 s.
        return load(rawFile(period, points, k -> standard(columns, k * period)), 1, false);
    }

    String save(ZentaVioData data) throws IOException {
        StringWriter out = new StringWriter();
        BufferedWriter w = new BufferedWriter(out);
        data.WriteHeader(w);
        data.WriteData(w);
        w.close();
        return out.toString();
    }

    static int shown(boolean[] show) {
        int n = 0;
        for (boolean b : show) {
            n += b ? 1 : 0;
        }
        return n;
    }

    @Test
    public void openFillsHeaderAndTheAveragesThatTheCalibrationGives() throws IOException {
        ZentaVioData data = standardFile(1, 600, 11);
        assertTrue(messages.contains("success"));
        assertEquals("MD_0001.TXT", data.OriginalFilename);
        assertEquals("2026-08-01", data.startDate);
        assertEquals("13:05:20", data.startTime);
        assertEquals("12345", data.SerialNumber);
        assertEquals(1.06, data.SWversion, 1e-6);
        assertEquals(1, data.averagingPeriod);
        assertEquals(0.8, data.offset[1], 1e-6);
        assertEquals(1234.5, data.pCsampled, 1e-9);
        assertEquals(600, data.datapoints);
        // 98 fA and 148 fA after the zero: size 10+40*ratio, number 2800*signal/size, LDSA 0.1*signal
        assertEquals(70.707, data.dAverage, 1e-3);
        assertEquals(9866.34, data.nAverage, 1e-2);
        assertEquals(24.915, data.ldsaAverage, 1e-3);
    }

    @Test
    public void openMissingFileReturnsFalseAndTellsFileNotFound() {
        ZentaVioData data = new ZentaVioData();
        data.callback = messages::add;
        // A missing file must report only this one message, not success as well.
        assertFalse(data.ReadDataFile(new File(tmp.getRoot(), "missing.txt")));
        assertEquals(Arrays.asList("file not found"), messages);
    }

    @Test
    public void openRefusesAMalformedHeaderAndEndsTheDataAtAShortLine() throws IOException {
        File f = rawFile(1, 600, k -> standard(11, k));
        // The comma in the pC value is the only change, and it alone makes the header unreadable.
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
                .replace("pC 1234.5", "pC 1234,5").getBytes(StandardCharsets.UTF_8));
        ZentaVioData data = new ZentaVioData();
        data.callback = messages::add;
        assertFalse(data.ReadDataFile(f));
        assertFalse(messages.contains("success"));

        // The empty row 590 ends the data at 589 points. With 60 s windows these fill 9 whole
        // windows (540 points) and the 49 left make none. Window 8 spans 481..540 s, mean 510.5.
        data = load(rawFile(1, 600, k -> k == 590 ? "" : standard(9, k)), 60, false);
        assertEquals(589, data.datapoints);
        assertEquals(9, data.timeAverage.length);
        assertEquals(510.5, data.timeAverage[8], 1e-9);
    }

    @Test
    public void saveWritesTheHeaderAndOneRowPerShownPoint() throws IOException {
        ZentaVioData data = standardFile(1, 600, 11);
        String[] lines = save(data).split(System.lineSeparator());
        assertEquals("[File start date: 2026-08-01]", lines[2]);
        assertEquals("Time\tNumber\tSize\tLDSA\tFilter\tDiff\t", lines[5]);
        assertEquals(6 + shown(data.showAv), lines.length);
        assertEquals(6, lines[6].split("\t").length);

        data.exportTimeStamp = true;
        data.exportAuxiliaryData = true;
        lines = save(data).split(System.lineSeparator());
        // Auxiliary data adds 8 columns and the timestamp 1, as the 14-column rows of the last
        // test show, turning 6 into 15.
        assertEquals(15, lines[5].split("\t").length);
        assertEquals(6 + shown(data.showAv), lines.length);
        for (int i = 6; i < lines.length; i++) {
            assertEquals(15, lines[i].split("\t").length);
        }
    }

    @Test
    public void pointsAfterHvOrPumpOffAreHidden() {
        ZentaVioData data = new ZentaVioData();
        // Only datapoints, status and averagingPeriod are set, so DecideShow works from status
        // alone.
        data.datapoints = 20;
        data.status = new int[20];
        Arrays.fill(data.status, 0xB);
        data.status[3] = 0xA; // HV off
        data.status[12] = 0x9; // pump off
        data.averagingPeriod = 1;
        data.DecideShow();
        for (int i = 0; i < 20; i++) {
            // a point is hidden when it or the point 5 steps earlier had HV or pump off
            assertEquals("1 s, point " + i, i != 3 && i != 8 && i != 12 && i != 17, data.show[i]);
        }
        // With a 10 s period, the faulty point and the one after it are hidden, instead of the
        // point 5 steps later.
        data.averagingPeriod = 10;
        data.DecideShow();
        for (int i = 0; i < 20; i++) {
            assertEquals("10 s, point " + i, i != 3 && i != 4 && i != 12 && i != 13, data.show[i]);
        }
    }

    @Test
    public void zeroOfAConstantDrawEqualsItAndIsSubtracted() throws IOException {
        for (int period : new int[]{1, 10}) {
            // Both periods draw 2.0 fA in the first minute, so the zero must be 2.0 however many
            // rows that minute holds.
            ZentaVioData data = standardFile(period, 360, 9);
            assertEquals(2.0, data.zeroF[1], 1e-9);
            assertEquals(2.0, data.zeroD[1], 1e-9);
            for (int i = 0; i < data.showAv.length; i++) {
                if (data.showAv[i]) {
                    // Only shown points are checked: 150 - 2.0 = 148.0 and 100 - 2.0 = 98.0.
                    assertEquals(148.0, data.filterCorr[i], 1e-9);
                    assertEquals(98.0, data.diffusionCorr[i], 1e-9);
                }
            }
        }
    }

    @Test
    public void faultsPutTheirWarningAndTheirErrorBit() throws IOException {
        // From 60 s the signal is constant. Status 3 replaces B from 100 to 109 s, and flow drops
        // to 0.5 from 200 s to the end.
        ZentaVioData data = load(rawFile(1, 300, k -> k < 60 ? standard(9, k)
                : row(9, k, 100, 150, 30, k >= 200 ? 0.5 : 1.0, k >= 100 && k < 110 ? "3" : "B")), 1, false);
        // Row k is stored at index k - 1 because row 0 is not parsed, so 105 - 1 is the row of 105
        // s.
        assertEquals(4, data.error[105 - 1] & 4);
        assertEquals(0, data.error[120 - 1] & 4);
        assertEquals(2048, data.error[250 - 1] & 2048);
        assertEquals(0, data.error[150 - 1] & 2048);
        // Status 3 differs from B only by the 8 bit, and that case must give the heater warning.
        assertTrue(data.warnHeater().contains("heater was not turned on"));
        // Rows 200 to 300 inclusive are 101 points of low flow.
        assertTrue(data.warnFlow().contains("too low on 101 data points"));
    }

    @Test
    public void averagingOver60sGivesOnePointPer60() throws IOException {
        // Times 1..60 s fill the first window, mean 30.5, and 600 points give 10 windows.
        ZentaVioData data = load(rawFile(1, 600, k -> standard(9, k)), 60, false);
        assertEquals(10, data.timeAverage.length);
        assertEquals(30.5, data.timeAverage[0], 1e-9);
        // At 10 s a window holds the rows of 10..60 s, mean 35.0, and 60 rows still make 10
        // windows.
        data = load(rawFile(10, 60, k -> standard(9, 10 * k)), 60, false);
        assertEquals(10, data.timeAverage.length);
        assertEquals(35.0, data.timeAverage[0], 1e-9);
    }

    @Test
    public void alignAveragesSkipsToTheNextWholeWindow() throws IOException {
        // the recording starts at 13:05:20, so the first whole minute begins 40 s later
        ZentaVioData data = load(rawFile(1, 600, k -> standard(9, k)), 60, true);
        // The first window covers 41..100 s, mean 70.5. After the 40 skipped seconds, 560 remain,
        // enough for 9 whole windows; the tenth would reach 640 s and is not shown.
        assertEquals(70.5, data.timeAverage[0], 1e-9);
        assertTrue(data.showAv[8]);
        assertFalse(data.showAv[9]);
    }

    @Test
    public void nineAndElevenColumnLayoutsReadAlike() throws IOException {
        ZentaVioData nine = standardFile(1, 200, 9);
        ZentaVioData eleven = standardFile(1, 200, 11);
        // Temperature, flow and battery come from their own columns despite the two extra ones.
        assertEquals(30.0, eleven.temperature[100], 0);
        assertEquals(1.0, eleven.flow[100], 0);
        assertEquals(7.2, eleven.battvoltage[100], 1e-6);
        assertArrayEquals(nine.temperature, eleven.temperature, 0);
        assertArrayEquals(nine.idiff, eleven.idiff, 0);
        assertArrayEquals(nine.ucor, eleven.ucor, 0);
        assertArrayEquals(nine.flow, eleven.flow, 0);
        assertArrayEquals(nine.battvoltage, eleven.battvoltage, 0);
        assertArrayEquals(nine.status, eleven.status);
        assertArrayEquals(nine.numberCorr, eleven.numberCorr, 0);
    }

    @Test
    public void auxiliaryExportOfA10sFileTakesEachRowsOwnSample() throws IOException {
        // Temperature cycles as 20 + k % 7, so each exported row can be matched to the raw sample
        // it came from.
        ZentaVioData data = load(rawFile(10, 720, k -> standard(9, 10 * k).replaceFirst("\t30.0\t", "\t" + (20 + k % 7) + ".0\t")), 1, false);
        data.exportAuxiliaryData = true;
        String[] lines = save(data).split(System.lineSeparator());
        assertEquals(6 + shown(data.showAv), lines.length);
        for (int i = 6; i < lines.length; i++) {
            String[] cols = lines[i].split("\t");
            assertEquals(14, cols.length);
            // The time column divided by 10 gives the row index k, and column 6 must hold that
            // row's own temperature.
            int k = Integer.parseInt(cols[0]) / 10;
            assertEquals(String.valueOf(20 + k % 7), cols[6]);
        }

        // HV stays off from 253 s to the end: the row of 251-260 s takes the last raw point
        data = load(rawFile(1, 300, k -> k < 60 ? standard(9, k) : row(9, k, 100, 150, 30, 1.0, k >= 253 ? "A" : "B")), 10, false);
        data.exportAuxiliaryData = true;
        lines = save(data).split(System.lineSeparator());
        assertEquals(6 + shown(data.showAv), lines.length);
        // Column 10 of the last written row must show the off state of that last raw point.
        assertEquals("off", lines[lines.length - 1].split("\t")[10]);
    }
}
