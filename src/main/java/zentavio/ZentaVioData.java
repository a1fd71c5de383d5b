/*
 * Reads a logged instrument file, corrects its two stage currents and derives size, number and
 * LDSA values, which can then be written to a tab-separated output file. ReadDataFile, also
 * reached through run(), reads the header before and after a line count that sizes the arrays,
 * then parses the body. It then calls correctData, whose steps must keep their fixed order: zero
 * correction, stage shift, induction removal, the validity mask, warnings, block averaging, then
 * the derived values and their means. Progress and results go through the callback, and warning
 * text collects in errorMessage for displayWarnings. SaveData asks for a destination and writes a
 * header plus the shown averaged rows; the column positions are static fields reset per file, so
 * all instances share them.
 */
package zentavio;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 *
 * ZentaVioData - Data Decoder for the testo DiSCmini
 * 
 */
public class ZentaVioData implements Runnable {

    public static final double VERSION = 2.1;
    private static final Logger logger = Logger.getLogger(ZentaVioData.class.getName());
    /**
     * Sample times in seconds from the first column, cut to whole seconds on parsing; after
     * ReadFileBody its length is the sample count.
     */
    double[] time;
    /**
     * Mean time of each averaging block, filled by doAveraging; its length sets how many averaged
     * rows WriteData and computeStatistics visit.
     */
    double[] timeAverage;
    double[] diffusion;
    double[] filter;
    double[] temperature;
    double[] idiff;
    double[] ucor;
    double[] flow;
    double[] battvoltage;
    int[] status;
    int[] error;
    int[] errorAv;
    /**
     * Per-sample mask from DecideShow; the corona, flow and charging-current warnings and the
     * averaging only use samples marked true.
     */
    boolean[] show;
    /**
     * Per block, true when at least one of its samples was shown; only such rows are written and
     * included in the means.
     */
    boolean[] showAv;
    /**
     * Holds the line count after the header until ReadFileBody cuts it to the parsed samples;
     * arrays other than time and status keep the larger length.
     */
    int datapoints;
    /**
     * Zero-corrected stage currents per sample, replaced by per-block averages in doAveraging, so
     * their indexing changes partway through correctData.
     */
    double[] diffusionCorr;
    double[] filterCorr;
    double[] sizeCorr;
    double[] dFdt;
    double[] LDSA;
    double[] numberCorr;
    /**
     * Zero offsets found at each zero draw, with the time each applies from; slot 0 is a zero
     * anchor at time 0 and the slot after the last draw repeats it at the file end.
     */
    double[] zeroF;
    double[] zeroD;
    double[] zeroTime;
    /**
     * Set by warnZeroes and warnCorona respectively after each read.
     */
    boolean zeroOK = true;
    boolean chargerOK = true;
    double SWversion;
    String Filename;
    String OriginalFilename;
    int averagingPeriod;
    String startDate;
    String startTime;
    int startTimeInSeconds;
    /**
     * Seconds added to every written time: the start time of day when counting from midnight,
     * otherwise 0.
     */
    int timeoffset = 0;
    String SerialNumber;
    String CalInfo;
    double pCsampled;
    /**
     * Header coefficients: 0 to 3 form a cubic size polynomial on the stage ratio, 4 is the size
     * exponent for number, 5 the number scale and 6 the LDSA factor.
     */
    double[] Caldata = new double[7];
    /**
     * Offsets from the header; both being zero triggers the not-compensated warning in warnZeroes.
     */
    double[] offset = new double[2];
    /**
     * Means over the shown blocks, set by computeStatistics.
     */
    double nAverage;
    double dAverage;
    double ldsaAverage;
    /**
     * Receives progress and result text; ReadDataFile and ReadFileBody call it without a null
     * check, so it must be set before reading.
     */
    public TextCallBack callback = null;
    //parameter initialization
    public static final int TIME = 0;
    public static final int DIFFUSION = 1;
    public static final int FILTER = 2;
    public static final int SIZE = 3;
    public static final int NUMBER = 4;
    /**
     * Auxiliary column positions are static and not final: ReadFileBody rewrites them for each
     * file's layout, so every instance sees the last file's values.
     */
    public static int TEMPERATURE = 5;
    public static int IDIFF = 6;
    public static int UCOR = 7;
    public static int FLOW = 8;
    public static int BATTVOLTAGE = 9;
    public static int STATUS = 10;
    public boolean correctInduction = false;
    public boolean alignAverages = false;
    public boolean exportTimeStamp = false;
    public boolean exportAuxiliaryData = false;
    public boolean useTimeSinceMidnight = false;
    public File f;
    /**
     * Bits of the low status nibble kept by ReadFileBody: HV, pump and heater.
     */
    public static final int statusHVMask = 0x1;
    public static final int statusPumpMask = 0x2;
    public static final int statusHeaterMask = 0x8;
    /**
     * Requested block length; at 10 s logging and values of 10 or more it is divided by 10 to give
     * samples per block, otherwise it is the sample count itself, so it must be at least 1.
     */
    int averageOver = 1;
    /**
     * Column count of the first data line, used by ReadFileBody to choose the layout.
     */
    private int columns;
    private static final double SIGNAL_TOO_LOW = 0.5;// in fA
    private static final double MIN_STAGE_SIGNAL = 0.01;//value needed to avoid singularities
    /**
     * Size results are clamped to this range in computeDiameterAndNumber.
     */
    private static final double MIN_DIAMETER = 10;
    private static final double MAX_DIAMETER = 300;
    /**
     * Fraction of the previous diffusion sample mixed into each one at 1 s logging; one tenth of
     * it is used at other periods.
     */
    private static final double STAGE_DELAY = 0.7;
    private static final double ZERO_OFFSET_LIMIT = 5; // in fA
    private static final double IDIFF_SETVALUE = 10; // value of charger enable current
    public static final int IDIFF_TOLERANCE = 1; //1 uA tolerance
    public static final double UCOR_MAX = 4.9;
    public static final double UCOR_MIN = 2.8;
    public static final double UCOR_SEEMS_OFF = 1; //below this and switched off
    public static final double UCOR_SEEMS_ON = 2.5; //above this and switched on, between: transient
    public static final double OVERRANGE = 4050; //fA
    public static final double MAX_PICOCOULOMBS = 1000000;// draw more than 1 microCoulomb and it is abused
    public static final double FLOW_MIN = 0.95;//lpm, hard limit
    public static final double FLOW_MAX = 1.05;//lpm, hard limit
    public static final double TEMPERATURE_HIGH = 40;//Celsius, temperature above which warning is provided
    public static final double NEGATIVE_LIMIT = -5; //below this and signal probably bad
    private static final double ZERO_HIGH = 5; // zero offset higher than 5fA
    // here are all errors + error handling
    private static final int ERROR_FILTER_OVERRANGE = 1;
    private static final int ERROR_DIFFUSION_OVERRANGE = 2;
    private static final int ERROR_HEATEROFF = 4;
    private static final int ERROR_TEMPERATURE_HIGH = 8;
    private static final int ERROR_UCOR_HIGH = 16;
    private static final int ERROR_DIFFUSION_NEGATIVE = 64;
    private static final int ERROR_FILTER_NEGATIVE = 128;
    private static final int ERROR_UCOR_LOW = 256;
    private static final int ERROR_DIRT_ON_COUNTERELECTRODE = 512;
    private static final int ERROR_IDIFF_NONSETVALUE = 1024;
    private static final int ERROR_FLOW_LOW = 2048;
    private static final int ERROR_FLOW_HIGH = 4096;
    private static final int ERROR_FILTER_ZERO_HIGH = 8192;
    private static final int ERROR_DIFFUSION_ZERO_HIGH = 16384;
    /**
     * Number of averaged blocks actually filled, reduced when blocks are aligned to the clock.
     */
    private int avDataPoints;
    /**
     * Samples per block after the 10 s conversion in doAveraging.
     */
    private int realAverageOver;
    /**
     * Warning text built by correctZero and produceWarnings; reset at the start of each read.
     */
    private String errorMessage;

    /**
     *
     * @param f File from which to read
     */
    public boolean ReadDataFile(File f) {
        // Returns true only if the body parsed and correctData finished; every failure is caught,
        // logged, turned into text for the callback and reported as false, and the return inside
        // finally lets no exception leave this method.
        boolean success = false;
        String text = null;
        String errorstring = null;//used for error message and debugging
        errorMessage = "";//if there are errors, they are placed here
        try {
            BufferedReader b = new BufferedReader(new FileReader(f));
            // The header is read first so CountLines counts only the lines after it, which sizes
            // every per-sample array.
            this.ReadFileHeader(b);
            datapoints = CountLines(b);
            System.out.println("Detected " + datapoints + " data points in the file");
            b.close();
            time = new double[datapoints];
            diffusion = new double[datapoints];
            filter = new double[datapoints];
            temperature = new double[datapoints];
            idiff = new double[datapoints];
            ucor = new double[datapoints];
            flow = new double[datapoints];
            battvoltage = new double[datapoints];
            status = new int[datapoints];
            error = new int[datapoints];
            LDSA = new double[datapoints];
            // Room for one zero draw per hour of logging plus spare slots: 7200 samples at 1 s
            // give 7200/3600 + 5 = 7 slots.
            int points = (datapoints * averagingPeriod / 3600) + 5;//at most one zero draw every hour + start
            zeroF = new double[points];
            zeroD = new double[points];
            zeroTime = new double[points];
            // The first reader is exhausted by the count, so the file is reopened and the header
            // parsed again to reach the body.
            b = new BufferedReader(new FileReader(f));
            ReadFileHeader(b);
            text = ReadFileBody(b);
            b.close();

            // ReadFileBody returns null on success and an error message after too many bad lines.
            if (text == null) {
                this.Filename = f.getName();
                callback.notify("calculating...");
                this.correctData();//correct and prepare visualization
                success = true;
                callback.notify("success");
            }
        } catch (FileNotFoundException fnf) {
            text = "file not found";
            logger.log(Level.SEVERE, null, fnf);
        } catch (IOException ex) {
            text = "generic file IO exception occurred";
            logger.log(Level.SEVERE, null, ex);
        } catch (NumberFormatException nf) {
            text = "error while parsing file at line: " + errorstring;
            logger.log(Level.SEVERE, null, nf);
        } catch (Exception ex) {
            text = ex.toString();
            logger.log(Level.SEVERE, null, ex);
        } finally {
            // On success text is still null when passed here.
            callback.notify(text);
            return success;
        }
    }

    /**
     * Counts every remaining line, including blank or short ones, so the count can exceed the
     * samples parsed later.
     */
    private int CountLines(BufferedReader b) throws IOException {
        int n = 0;
        while (b.readLine() != null) {
            n++;
        }
        return n;
    }

    /**
     * Parses ten fixed lines in order, each by position: firmware version, original file name,
     * logging period, start date and time, serial, calibration text, coefficients, offsets,
     * sampled charge, and the first data line whose column count picks the body layout. A failure
     * prints the offending line and rethrows.
     */
    private void ReadFileHeader(BufferedReader b) throws IOException {
        String line = "";
        try {
            line = b.readLine();
            String datastring[] = line.split(" ");
            // The firmware version is the last space-separated token.
            SWversion = Float.valueOf(datastring[datastring.length - 1]);
            line = b.readLine();
            datastring = line.split(" ");
            if (datastring.length > 1) {
                this.OriginalFilename = datastring[1];
            }
            line = b.readLine();
            datastring = line.split(" ");
            // The third token is the logging period in seconds; later steps treat 1 and 10
            // specially.
            averagingPeriod = Integer.valueOf(datastring[2]);
            line = b.readLine();
            datastring = line.split(" ");
            startDate = datastring[3];
            startTime = datastring[4];
            datastring = datastring[4].split(":");
            // Example: 08:30:15 gives 8*3600 + 30*60 + 15 = 30615 seconds since midnight.
            this.startTimeInSeconds = Integer.valueOf(datastring[0]) * 3600 + Integer.valueOf(datastring[1]) * 60 + Integer.valueOf(datastring[2]);
            // Applied here as well as in setUseTimeSinceMidnight so the offset follows the start
            // time just read.
            if (this.useTimeSinceMidnight == true) {
                timeoffset = this.startTimeInSeconds;
            }
            line = b.readLine();
            Scanner s = new Scanner(line);
            s.next();
            // The serial number is the second whitespace-separated token.
            this.SerialNumber = s.next();
            line = b.readLine();
            this.CalInfo = line;
            line = b.readLine();
            datastring = line.split("\t");
            // Caldata has seven slots, so a calibration line with more than seven tab-separated
            // values throws, and the file is not read.
            for (int i = 0; i < datastring.length; i++) {
                Caldata[i] = Float.valueOf(datastring[i]);

            }
            // Slots beyond the values read are not reset here, so they keep any values from an
            // earlier file.
            if (datastring.length < 7) {
                Caldata[6] = 0; //set zero for older firmware revisions
            }
            line = b.readLine();
            // The first ten characters are skipped; the two offsets follow, tab-separated.
            line = line.substring(10);
            datastring = line.split("\t");
            offset[0] = Float.valueOf(datastring[0]);
            offset[1] = Float.valueOf(datastring[1]);
            line = b.readLine();
            // A line of one character or less leaves pCsampled unchanged.
            if (line.length() > 1) {
                s = new Scanner(line);
                s.next();
                this.pCsampled = Double.parseDouble(s.next());
            }
            // Consumes the first data line; ReadFileBody starts parsing at the line after it.
            line = b.readLine();
            //read the first line of actual data to see how many columns there are
            datastring = line.split("\t");
            this.columns = datastring.length; //use columns for switching between versions
        } catch (Exception ex) {
            System.out.println("problem parsing line: " + line);
            throw ex;
        }
    }

    /**
     * Parses tab-separated samples until the end or a short line; a bad line is skipped with a
     * dialog and not counted, and the sixth bad line ends the read with an error message. Returns
     * null on success.
     */
    private String ReadFileBody(BufferedReader b) throws IOException {
        String datastring[];
        String line;
        String msg;
        line = b.readLine();
        int n = 0;
        int errors = 0;
        int MAXERRORS = 5;
        // Nine columns or more than eleven put the auxiliary values at 3 to 8; any other count
        // puts them at 5 to 10, leaving positions 3 and 4 unread.
        if (columns == 9 || columns > 11) {
            TEMPERATURE = 3;
            IDIFF = 4;
            UCOR = 5;
            FLOW = 6;
            BATTVOLTAGE = 7;
            STATUS = 8;
        } else {
            TEMPERATURE = 5;
            IDIFF = 6;
            UCOR = 7;
            FLOW = 8;
            BATTVOLTAGE = 9;
            STATUS = 10;
        }
        while (line != null) {
            // Lines of 9 characters or less end the body. Anything after such a line is ignored,
            // and datapoints is cut to the lines parsed when the body ends.
            if (line.length() <= 9) {
                break;//stop at the first line that is too short to hold data
            }
            datastring = line.split("\t");
            try {
                battvoltage[n] = Float.valueOf(datastring[BATTVOLTAGE]);
                diffusion[n] = Float.valueOf(datastring[DIFFUSION]);
                filter[n] = Float.valueOf(datastring[FILTER]);
                flow[n] = Float.valueOf(datastring[FLOW]);
                idiff[n] = Float.valueOf(datastring[IDIFF]);
                // Status is hex and only the low four bits are kept: B gives 11, meaning HV, pump
                // and heater on.
                status[n] = Integer.valueOf(datastring[STATUS], 16) & 0b1111;
                temperature[n] = Float.valueOf(datastring[TEMPERATURE]);
                // Time is cut to a whole second, so 12.7 becomes 12.0.
                time[n] = Double.valueOf(datastring[TIME]).intValue();
                ucor[n] = Float.valueOf(datastring[UCOR]);
                n++;
            } catch (NumberFormatException ex) {
                logger.log(Level.SEVERE, null, ex);
                msg = "parsing error occured on line #" + n + ": " + line;
                JOptionPane.showMessageDialog(null, msg, "Alert", JOptionPane.WARNING_MESSAGE);
                errors++;
            } catch (Exception ex) {
                logger.log(Level.SEVERE, null, ex);
                msg = "parsing error occured on line #" + n + ": " + line;
                JOptionPane.showMessageDialog(null, msg, "Alert", JOptionPane.WARNING_MESSAGE);
                errors++;
            } finally {
                // Checked in finally so the limit applies after either failure type; more than
                // MAXERRORS means the sixth bad line.
                if (errors > MAXERRORS) {
                    msg = "multiple parsing errors occurred - file seems corrupt";
                    JOptionPane.showMessageDialog(null, msg, "Alert", JOptionPane.WARNING_MESSAGE);
                    this.callback.notify("file could not be parsed - possibly it is corrupt");
                    return msg;
                }
            }
            line = b.readLine();
            // Progress is sent every 1000 parsed samples, and repeated while n does not advance,
            // as when the first lines fail.
            if (n % 1000 == 0) {
                String parseline = "parsing file, line " + n;
                this.callback.notify(parseline);
            }
        }
        // Lines that failed to parse or followed a short line hold no sample; time and status are
        // cut with datapoints, since their lengths are read as the number of samples.
        datapoints = n;
        time = Arrays.copyOf(time, n);
        status = Arrays.copyOf(status, n);
        return null;
    }

    void DecideShow() {//a point is shown only if HV and pump are on for it and for the point offs steps earlier
        this.show = new boolean[datapoints];
        int offs;
        // The hold-off is 5 samples at 1 s logging and 1 sample at any other period.
        if (averagingPeriod == 1) {
            offs = 5;
        } else {
            offs = 1;
        }
        for (int i = 0; i < datapoints; i++) {
            this.show[i] = ((this.status[i] & statusHVMask) == statusHVMask) && ((this.status[i] & statusPumpMask) == statusPumpMask);
        }
        // The backward pass reads show[i - offs] before it can change, so a dropout hides only
        // itself and the sample offs later without spreading: at 1 s logging a single HV-off
        // sample at 100 hides 100 and 105.
        for (int i = (this.status.length - 1); i >= offs; i--) {
            if (this.show[i - offs] == false) {
                this.show[i] = false;
            }
        }
    }

    /**
     * Proposes the input name with its last four characters replaced, so run01.txt becomes
     * run01_output.txt, starting in the directory of savefile or else of the input. Returns null
     * when cancelled, otherwise the chosen file, even if writing then failed after an alert.
     */
    File SaveData(File datafile, File savefile) {
        String outputfilename = "";
        File out = null;
        String text = null;
        try {
            if (datafile != null) {
                outputfilename = datafile.getName();
                System.out.println(outputfilename);
                outputfilename = outputfilename.substring(0, outputfilename.length() - 4);
                outputfilename = outputfilename + "_output.txt";
            } else {
                // With no input file the proposed name stays empty.
                datafile = new File("C:");
            }
            if (savefile == null) {
                savefile = datafile;
                System.out.println("using open directory");
            }
            JFileChooser fc = new JFileChooser(savefile.getParent());
            fc.setDialogTitle("save output file");
            fc.setSelectedFile(new File(outputfilename));
            if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                out = fc.getSelectedFile();
            }
            if (out == null) {
                return out; // cancelled write operation -no msg
            }
            savefile = out;
            System.out.println("savedirectory is now " + savefile);
            System.out.println("file chosen: " + out.getName());
            // Header and data share one writer that try-with-resources closes even if writing
            // fails.
            try (BufferedWriter w = new BufferedWriter(new FileWriter(out))) {
                this.WriteHeader(w);
                this.WriteData(w);
            }
        } catch (FileNotFoundException fnf) {
            logger.log(Level.SEVERE, null, fnf);
            text = "file not found";
        } catch (IOException ex) {
            text = "generic file IO exception occurred";
            logger.log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            text = ex.toString();
            logger.log(Level.SEVERE, null, ex);
        } finally {
            if (text != null) {
                JOptionPane.showMessageDialog(null, text, "Alert", JOptionPane.WARNING_MESSAGE);
            }
            return out;
        }
    }

    /**
     * Writes four bracketed info lines and a blank line, then one heading row matching the columns
     * WriteData emits, each heading followed by a tab.
     */
    void WriteHeader(BufferedWriter w) throws IOException {
        // The pattern prints at most two decimals and drops trailing zeros, so 2.1 prints as 2.1.
        DecimalFormat df = new DecimalFormat("##.##");
        String[] headers = {"Time", "Number", "Size", "LDSA", "Filter", "Diff"};
        w.write("[testo DiSCmini java tool version " + df.format(VERSION) + " output file]");
        w.write(System.getProperty("line.separator"));
        w.write("[Data recorded with testo DiSCmini " + this.SerialNumber + " running firmware " + df.format(this.SWversion) + "]");
        w.write(System.getProperty("line.separator"));
        w.write("[File start date: " + this.startDate + "]");
        w.write(System.getProperty("line.separator"));
        w.write("[File start time: " + this.startTime + "]");
        w.write(System.getProperty("line.separator"));
        w.write(System.getProperty("line.separator"));
        if (this.exportTimeStamp) {
            headers = new String[]{"TimeStamp", "Time", "Number", "Size", "LDSA", "Filter", "Diff"};
        }
        if (this.exportAuxiliaryData) {
            headers = new String[]{"Time", "Number", "Size", "LDSA", "Filter", "Diff", "T[\u00B0C]", "Ucor", "Flow", "Idiff", "HV", "Pump", "Heating", "Error"};
        }
        // Checked last so that with both options set the full heading list wins.
        if (this.exportAuxiliaryData && this.exportTimeStamp) {
            headers = new String[]{"TimeStamp", "Time", "Number", "Size", "LDSA", "Filter", "Diff", "T[\u00B0C]", "Ucor", "Flow", "Idiff", "HV", "Pump", "Heating", "Error"};
        }
        for (int i = 0; i < headers.length; i++) {
            w.write(headers[i]);
            w.write("\t");
        }
        w.write(System.getProperty("line.separator"));

    }

    /**
     * Writes one row per block that showAv marks; the time column adds timeoffset, while the
     * optional timestamp is built from the block time without it.
     */
    void WriteData(BufferedWriter w) throws IOException {
        DecimalFormat two = new DecimalFormat("##.##");
        DecimalFormat one = new DecimalFormat("##.#");
        DecimalFormat zero = new DecimalFormat("##");
        int index;
        String delimiter = "\t";
        for (int i = 0; i < this.timeAverage.length; i++) {
            if (this.showAv[i] == true) {
                if (this.exportTimeStamp) {
                    w.write(constructTimeStamp(this.timeAverage[i]) + delimiter);
                }
                w.write(one.format(this.timeAverage[i] + this.timeoffset) + delimiter);
                // Number is truncated, not rounded.
                w.write(Integer.toString((int) (this.numberCorr[i])) + delimiter);
                w.write(one.format(this.sizeCorr[i]) + delimiter);
                w.write(two.format(this.LDSA[i]) + delimiter);
                w.write(two.format(this.filterCorr[i]) + delimiter);
                w.write(two.format(this.diffusionCorr[i]));
                if (this.exportAuxiliaryData) {
                    // Maps the block's mean time back to a raw sample index: with time[0] = 1,
                    // period 1 and a mean of 35.5 it gives (int) 34.5 = 34.
                    index = (int) ((this.timeAverage[i] - this.time[0]) / this.averagingPeriod);
                    System.out.println("index is " + index);
                    // Moves forward to the first shown raw point, so the auxiliary values come
                    // from valid data; when no later point is shown it stops at the last one.
                    while ((index < this.show.length - 1) && (this.show[index] == false)) {
                        index++;
                    }
                    w.write(delimiter + one.format(this.temperature[index]) + delimiter);
                    w.write(two.format(this.ucor[index]) + delimiter);
                    w.write(two.format(this.flow[index]) + delimiter);
                    w.write(two.format(this.idiff[index]) + delimiter);
                    w.write(((this.status[index] & ZentaVioData.statusHVMask) != 0) ? "on" : "off");
                    w.write(delimiter);
                    w.write(((this.status[index] & ZentaVioData.statusPumpMask) != 0) ? "on" : "off");
                    w.write(delimiter);
                    w.write(((this.status[index] & ZentaVioData.statusHeaterMask) != 0) ? "on" : "off");
                    w.write(delimiter);
                    // errorAv is the OR of the error bits of the block's shown samples, printed as
                    // a decimal number.
                    w.write(zero.format(this.errorAv[i]));
                }
                w.write(System.getProperty("line.separator"));
            }
        }
    }

    /**
     * creates an approximate timestamp for each datapoint, based on start date &
     * time
     *
     * @param time_since_start is the relative time since start in the file
     * @return formatted date and time of the data point
     */
    String constructTimeStamp(double time_since_start) {
        // Fractional seconds are dropped before adding, and the output follows the default
        // locale's medium date and time style.
        Calendar c = convertStartDateToCalendar();
        c.add(Calendar.SECOND, (int) time_since_start);
        String myString = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.MEDIUM).format(c.getTime());
        return (myString);
    }

    /**
     * converts a testo format string into a java Calendar object
     * @return time in the common Java Calendar format
     */
    public Calendar convertStartDateToCalendar() {
        // Reads fixed positions: year in characters 0 to 3, month 5 to 6, day 8 to 9, and hours,
        // minutes and seconds at 0 to 1, 3 to 4 and 6 to 7 of the time; milliseconds keep the
        // value of the current moment.
        Calendar c = Calendar.getInstance();
        int year = Integer.parseInt(startDate.substring(0, 4));
        int month = Integer.parseInt(startDate.substring(5, 7));
        int day = Integer.parseInt(startDate.substring(8, 10));
        int hour = Integer.parseInt(startTime.substring(0, 2));
        int minute = Integer.parseInt(startTime.substring(3, 5));
        int second = Integer.parseInt(startTime.substring(6, 8));
        c.set(year, month - 1, day, hour, minute, second); //Calendar.MONTH starts with 0 for January
        return c;
    }

    /**
     * Zero correction fills filterCorr and diffusionCorr, which the shift and induction steps
     * change in place; the mask must exist before the warnings that read it; warnings must precede
     * averaging, which ORs their bits into blocks and replaces both arrays with block averages
     * used by the size, number and statistics steps.
     */
    void correctData() {
        diffusionCorr = new double[datapoints];
        filterCorr = new double[datapoints];
        sizeCorr = new double[datapoints];
        numberCorr = new double[datapoints];
        dFdt = new double[datapoints];
        correctZero();
        shiftDiffusionStage();
        removeInduction();
        DecideShow();
        // warnOverrange reads filterCorr and diffusionCorr per sample, so it must run while they
        // are still unaveraged.
        produceWarnings();
        doAveraging();
        computeDiameterAndNumber();
        computeStatistics();
    }

    /**
     * 3 is statusHVMask | statusPumpMask, the same test as the first loop of DecideShow.
     */
    private boolean is_status_normal(int status) { //true if HV and pump are both on
        if ((status & 3) == 3) {
            return true;
        }
        return false;
    }

    /**
     * A zero draw is a run of samples with HV or pump off. Each run ending before the file does
     * yields a filter and a diffusion zero from a window ending on its last sample, stamped with
     * that sample's time. The zeros are then interpolated linearly in time for every sample and
     * subtracted, and samples whose interpolated zero exceeds ZERO_HIGH are flagged.
     */
    private void correctZero() {
        int startindex = 0;
        int endindex = 0;
        int n = 1;
        zeroF[0] = 0;
        zeroD[0] = 0;
        zeroTime[0] = 0;
        for (int i = 0; i < datapoints; i++) {
            while ((i < datapoints) && (is_status_normal(status[i]))) {
                i++; //scroll to first zero draw point
            }
            startindex = i;
            while ((i < datapoints) && (!is_status_normal(status[i]))) {
                i++; //scroll past the last zero draw point
            }
            // A run that reaches the end of the file has no following data and is not used.
            if (i == datapoints) {
                break;
            }
            endindex = i - 1; // rewind loop by one after trailing data points excluded

            // The window is 20 samples at 1 s logging and 3 otherwise, fixed in length, so for a
            // shorter run it also covers samples before the run.
            if (this.averagingPeriod == 1) {
                startindex = endindex - 19;
            } else {
                startindex = endindex - 2;
            }
            // Windows that would start before the first sample are skipped.
            if (startindex >= 0) {
                zeroF[n] = 0;
                zeroD[n] = 0;
                zeroF[n] = getRobustZero(this.filter, startindex, endindex);
                zeroD[n] = getRobustZero(this.diffusion, startindex, endindex);
                zeroTime[n] = this.time[endindex];//time the zero may have been drawn, not from previous zero
                n++;
                if (n >= zeroF.length - 1) { //leave one at the end
                    System.out.println("exceeded zero array length - should never happen!");
                    break;
                }
            }
        }
        //Put zero at the end as the last draw, since we have no data
        zeroF[n] = zeroF[n - 1];
        zeroD[n] = zeroD[n - 1];
        // The closing entry sits at the nominal file end, samples times period, so the last draw's
        // offset is held flat to the end.
        zeroTime[n] = datapoints * this.averagingPeriod;
        //once zeroes are estimated, correct the data
        int j;
        double zero;
        double m1;
        double m2;
        double timeSinceZero;
        double interval;
        //store data for evaluation
        int filterZeroHigh = 0;
        int diffusionZeroHigh = 0;
        for (int i = 0; i < datapoints; i++) {
            j = n;//reset make sure it extrapolates and can't interpolate after n
            while ((j >= 0) && !(this.time[i] >= this.zeroTime[j])) {
                j--; //continue decrementing n until time[i] is ahead
            }
            // Example: zeros 0 at t=0 and 4 at t=100; a sample at t=25 gives m1 = 0.75, m2 = 0.25
            // and a zero of 1.0, subtracted from its raw value.
            interval = this.zeroTime[j + 1] - this.zeroTime[j];
            timeSinceZero = this.time[i] - this.zeroTime[j];
            m1 = (interval - timeSinceZero) / interval;
            m2 = timeSinceZero / interval;
            zero = this.zeroF[j] * m1;
            zero += this.zeroF[j + 1] * m2;
            if (Math.abs(zero) > ZERO_HIGH) {
                error[i] |= ERROR_FILTER_ZERO_HIGH;
                filterZeroHigh++;
            }
            filterCorr[i] = filter[i] - zero;
            //now do the same for diffusion stage
            zero = this.zeroD[j] * m1;
            zero += this.zeroD[j + 1] * m2;
            diffusionCorr[i] = diffusion[i] - zero;
            if (Math.abs(zero) > ZERO_HIGH) {
                error[i] |= ERROR_DIFFUSION_ZERO_HIGH;
                diffusionZeroHigh++;
            }
        }
        //done with zero treatment, store warnings
        if (filterZeroHigh > 0) {
            errorMessage += "Warning - filter stage zero offset high for " + filterZeroHigh + " datapoints";
            errorMessage += System.getProperty("line.separator");
        }
        if (diffusionZeroHigh > 0) {
            errorMessage += "Warning - diffusion stage zero offset high for " + diffusionZeroHigh + " datapoints";
            errorMessage += System.getProperty("line.separator");
        }
    }

    /**
     * use a filter for finding the zero offset. This will filter out start
     * transients from the zero algorithm
     *
     * @param values data array for this zero height
     * @param start position dataindex start
     * @param end position dataindex end
     * @return value best representing zero offset
     */
    private double getRobustZero(double[] values, int start, int end) {
        // With at least 100 samples before the window, the mean of the 60 samples lying 100 to 41
        // before it is checked, and above 500 the draw returns 0. Otherwise the window is sorted
        // and, with 11 or more values, the 3 lowest and 3 highest are dropped: 20 values average
        // their middle 14, while 3 values give a plain mean.
        System.out.println("start is " + start);
        // Only the copy is sorted, so the caller's array stays in time order.
        double[] zero = Arrays.copyOfRange(values, start, end + 1);
        double[] beforezero;
        if (start >= 100) {
            beforezero = Arrays.copyOfRange(values, start - 100, start - 40);
            double prezerosum = 0;
            for (int z = 0; z < 60; z++) {
                prezerosum += beforezero[z];
            }
            prezerosum /= 60;
            if (prezerosum > 500) { //evaluate nothing if there is high signal before
                return 0;
            }
        }
        double sum = 0;
        Arrays.sort(zero);
        int trash = 3;
        if ((end - start) < 10) {
            trash = 0;
        }
        for (int z = trash; z < (end - start + 1 - trash); z++) {
            sum = sum + zero[z];
        }
        sum = sum / (end - start + 1 - 2 * trash);
        return sum;
    }

    /**
     * Mixes part of the previous diffusion sample into each: 0.7 at 1 s logging, 0.07 at other
     * periods.
     */
    private void shiftDiffusionStage() {
        if (this.averagingPeriod == 1) {
            shiftarraybyfraction(this.diffusionCorr, STAGE_DELAY);
        } else {
            shiftarraybyfraction(this.diffusionCorr, 0.1 * STAGE_DELAY);
        }
    }

    /**
     * correct for induction between the stages
     */
    private void removeInduction() {
        // Each step first stores half the filter change into the next sample's slot, then
        // subtracts the current sample's slot filled one step earlier: a filter rise from 100 to
        // 120 between samples i-1 and i removes 10 from diffusion at i. dFdt[0] stays 0 and the
        // last diffusion sample is not adjusted.
        if (this.averagingPeriod != 1) {
            System.out.println("no induction correction possible");
            return;
        }
        if (this.correctInduction == true) {
            for (int i = 0; i < (datapoints - 1); i++) {
                this.dFdt[i + 1] = (this.filterCorr[i + 1] - this.filterCorr[i]) * 0.5; //*dt/dtau
                this.diffusionCorr[i] -= this.dFdt[i];
            }
        }
    }

    /**
     * Averages time over every sample in a block and the stage currents over shown samples only,
     * or over all of them when none is shown; error bits are merged from shown samples only.
     */
    private void doAveraging() {
        //time average
        realAverageOver = this.averageOver;
        // Example: averageOver 60 at 10 s logging gives 6 samples per block, while at 1 s logging
        // 60 stays 60.
        if ((averagingPeriod == 10) && (averageOver >= 10)) {
            realAverageOver /= 10; //previous average over
        }
        avDataPoints = datapoints / realAverageOver;
        double[] filterAv = new double[avDataPoints];
        double[] diffusionAv = new double[avDataPoints];
        this.showAv = new boolean[avDataPoints];
        this.timeAverage = new double[avDataPoints];
        this.errorAv = new int[avDataPoints];
        int i;
        int start = 0;
        // Example: 60-sample blocks at 1 s and a start of 30615 s: 30615 % 60 = 15, so 45 samples
        // are skipped and blocks begin on whole minutes; a start already on a boundary skips one
        // full block.
        if (alignAverages == true) {
            start = realAverageOver * this.averagingPeriod - this.startTimeInSeconds % (realAverageOver * this.averagingPeriod);
            System.out.println("seconds to skip to align: " + start + " " + this.startTimeInSeconds);
            start = start / this.averagingPeriod;
            System.out.println("skipping data points " + start);
            // The output arrays keep the unaligned length, so trailing blocks stay zero with
            // showAv false and are skipped by the writers and statistics.
            this.avDataPoints = (datapoints - start) / realAverageOver;
        }
        for (i = 0; i < avDataPoints; i++) {
            int valid = 0;
            int invalid = 0;
            double filterValidSum = 0;
            double filterInvalidSum = 0;
            double diffusionValidSum = 0;
            double diffusionInvalidSum = 0;
            int j;
            this.showAv[i] = false; //set to false until first valid data point
            this.errorAv[i] = 0;
            for (j = 0; j < realAverageOver; j++) {
                int index = realAverageOver * i + j + start;
                this.timeAverage[i] += this.time[index];
                if (this.show[index] == true) {
                    filterValidSum += this.filterCorr[index];
                    diffusionValidSum += this.diffusionCorr[index];
                    valid++;
                    this.errorAv[i] |= this.error[index]; //add all errors - warnings where they occurred 
                } else {
                    filterInvalidSum += this.filterCorr[index];
                    diffusionInvalidSum += this.diffusionCorr[index];
                    invalid++;
                }
            }
            //now sort average into either valid or invalid data
            this.timeAverage[i] /= (valid + invalid);
            if (valid > 0) {
                // ok point if at least one valid data point in average
                this.showAv[i] = true;
                filterAv[i] = filterValidSum / valid;
                diffusionAv[i] = diffusionValidSum / valid;
            } else {
                filterAv[i] = filterInvalidSum / invalid;
                diffusionAv[i] = diffusionInvalidSum / invalid;
            }
        }
        // From here filterCorr and diffusionCorr hold block values, indexed like timeAverage.
        this.filterCorr = filterAv.clone();
        this.diffusionCorr = diffusionAv.clone();
    }

    /**
     * Computes size and Number from the corrected diffusion and filter stages
     */
    private void computeDiameterAndNumber() {
        // Each stage gets a small quadratic term: 100 fA becomes 100 + 0.0001*100*100 = 101. LDSA
        // scales the stage sum by Caldata[6]. Size is a cubic in the filter-to-diffusion ratio,
        // each stage floored at MIN_STAGE_SIGNAL, then clamped; number is the floored sum times
        // Caldata[5], truncated, then divided by size to the power Caldata[4].
        double filterstage;
        double diffusionstage;
        double corr = 0.0001;
        for (int i = 0; i < filterCorr.length; i++) {
            filterstage = filterCorr[i] + corr * filterCorr[i] * filterCorr[i];
            diffusionstage = diffusionCorr[i] + corr * diffusionCorr[i] * diffusionCorr[i];
            LDSA[i] = (filterstage + diffusionstage) * Caldata[6];
            double ratio = Math.max(filterstage, MIN_STAGE_SIGNAL) / Math.max(diffusionstage, MIN_STAGE_SIGNAL);
            sizeCorr[i] = Caldata[0] + Caldata[1] * ratio + Caldata[2] * ratio * ratio + Caldata[3] * ratio * ratio * ratio;
            sizeCorr[i] = Math.max(sizeCorr[i], MIN_DIAMETER);
            sizeCorr[i] = Math.min(sizeCorr[i], MAX_DIAMETER);
            numberCorr[i] = (int) (Caldata[5] * (Math.max(filterstage, MIN_STAGE_SIGNAL) + Math.max(diffusionstage, MIN_STAGE_SIGNAL)));
            numberCorr[i] /= Math.pow(sizeCorr[i], Caldata[4]);
            //remove sizes of measurements with a signal below SIGNAL_TOO_LOW
            if ((filterCorr[i] < SIGNAL_TOO_LOW) || (diffusionCorr[i] < SIGNAL_TOO_LOW)) {
                sizeCorr[i] = 0;
            }
        }
    }

    /**
     * Means over the blocks marked in showAv; with none marked the divisions are 0/0 and give NaN.
     */
    private void computeStatistics() {
        if (this.datapoints <= 0) {
            return;
        }
        this.nAverage = 0;
        this.dAverage = 0;
        this.ldsaAverage = 0;
        int n = 0;
        for (int i = 0; i < this.timeAverage.length; i++) {
            if (this.showAv[i] == true) {
                this.nAverage += numberCorr[i];
                this.dAverage += sizeCorr[i];
                this.ldsaAverage += LDSA[i];
                n++;
            }
        }
        this.nAverage = this.nAverage / n;
        this.dAverage = this.dAverage / n;
        this.ldsaAverage = this.ldsaAverage / n;
    }

    /**
     * shifts array forward with a certain fraction. Useful when two data
     * streams are mixed
     *
     * @param array double[] from which to strip a fraction of each data point
     * @param fraction between 0.001 and 0.999
     */
    void shiftarraybyfraction(double[] array, double fraction) {
        // Runs from the end so each step reads diffusionCorr[i-1] before it is overwritten when
        // array is diffusionCorr, as in shiftDiffusionStage. With fraction 0.7, samples 10 and 20
        // give 0.3*20 + 0.7*10 = 13. Element 0 is unchanged, and results are rounded to float
        // precision.
        for (int i = (array.length - 1); i > 0; i--) {
            array[i] = (float) ((1 - fraction) * this.diffusionCorr[i] + fraction * this.diffusionCorr[i - 1]);
        }
    }

    /**
     * Shows the accumulated warnings only when the text is longer than four characters, and copies
     * the same text to the clipboard.
     */
    public void displayWarnings() {
        if ((this.errorMessage != null) && (this.errorMessage.length() > 4)) {
            JOptionPane.showMessageDialog(null, this.errorMessage, "Alert", JOptionPane.WARNING_MESSAGE);
            this.setClipboard(errorMessage);
        }
    }

    /**
     * Each check also ORs its bits into error for later averaging. Only when some warning text
     * exists are the sample total and the clipboard note added, after any zero-offset text from
     * correctZero.
     */
    public void produceWarnings() {
        String message = new String();
        message += this.warnZeroes();
        message += this.warnCorona();
        message += this.warnIdiff();
        message += this.warnOverrange();
        message += this.warnService();
        message += this.warnFlow();
        message += this.warnHeater();
        message += this.warnTemperature();
        if (message.length() > 0) {
            message += this.datapoints + " data points total";
            message += System.getProperty("line.separator");
            message += "This message has been copied to the clipboard";
            this.errorMessage += message;
        }
    }

    /**
     * Puts the text on the system clipboard with no owner to notify.
     */
    public static void setClipboard(String str) {
        StringSelection ss = new StringSelection(str);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
    }

    /**
     * Scans every zero slot, including unused ones that stay 0, against ZERO_OFFSET_LIMIT; the
     * result also sets zeroOK.
     */
    String warnZeroes() {

        String message = "";
        boolean unstable = false;
        if ((this.offset[0] == 0) && (this.offset[1] == 0)) {
            message += "Warning - zero offsets not compensated at start of measurement";
            message += System.getProperty("line.separator");
        }
        for (int i = 0; i < zeroD.length; i++) {
            if (Math.abs(zeroD[i]) > ZERO_OFFSET_LIMIT) {
                unstable = true;
            }
            if (Math.abs(zeroF[i]) > ZERO_OFFSET_LIMIT) {
                unstable = true;
            }
        }
        if (unstable) {
            message += "Warning - zero offsets are unstable (temperature? humidity?)" + System.getProperty("line.separator");
        }
        this.zeroOK = !unstable;
        System.out.println(message);
        return message;
    }

    /**
     * Counts shown samples with HV on whose corona voltage is outside UCOR_MIN to UCOR_MAX;
     * chargerOK is cleared when either limit was crossed.
     */
    String warnCorona() {
        String message = "";
        boolean high = false;
        boolean low = false;
        int toohigh = 0;
        int toolow = 0;
        for (int i = 0; i < datapoints; i++) {
            if ((this.show[i] == true) && (ucor[i] > UCOR_MAX) && (status[i] & statusHVMask) != 0) {
                high = true;
                toohigh++;
                error[i] |= ERROR_UCOR_HIGH;
            }
            if ((this.show[i] == true) && (ucor[i] < UCOR_MIN) && (status[i] & statusHVMask) != 0) {
                low = true;
                toolow++;
                error[i] |= ERROR_UCOR_LOW;
            }
        }
        if (high) {
            message = "Warning - corona voltage high for " + toohigh + " datapoints";
            message += System.getProperty("line.separator");
        }
        if (low) {
            message += "Warning - corona voltage low for " + toolow + " datapoints";
            message += System.getProperty("line.separator");
        }
        this.chargerOK = !high & !low;
        System.out.println(message);
        return message;
    }

    /**
     * Reports the sampled charge as a percentage of MAX_PICOCOULOMBS, so 1500000 gives 150.0.
     */
    String warnService() {
        String message = new String();
        if (this.pCsampled > MAX_PICOCOULOMBS) {
            message = "Warning - your instrument requires a service due to excessive dirt in diffusion stage (" + (this.pCsampled / MAX_PICOCOULOMBS * 100) + "% of capacity";
            message += System.getProperty("line.separator");
        }
        return message;
    }

    /**
     * Counts shown samples with the pump on whose flow is outside 0.95 to 1.05 lpm.
     */
    String warnFlow() {
        String message = "";
        int flowlow = 0;
        int flowhigh = 0;
        int firstlowflow = 0;
        for (int i = 0; i < this.show.length; i++) {
            if (((status[i] & statusPumpMask) != 0) && (this.show[i] == true)) {
                if (flow[i] < FLOW_MIN) {
                    flowlow++;
                    error[i] |= ERROR_FLOW_LOW;
                    if (firstlowflow == 0) {
                        firstlowflow = i;
                    }
                }
                if (flow[i] > FLOW_MAX) {
                    flowhigh++;
                    error[i] |= ERROR_FLOW_HIGH;
                    if (firstlowflow == 0) {
                        firstlowflow = i;
                    }
                }
            }
        }
        if (flowlow > 0) {
            message = "Warning - the flow in your instrument is too low on " + flowlow + " data points ";
            message += System.getProperty("line.separator");
        }
        if (flowhigh > 0) {
            message += "Warning - the flow in your instrument is too high on " + flowhigh + " data points ";
            message += System.getProperty("line.separator");
        }
        System.out.println(message);
        return message;
    }

    /**
     * Checks every sample regardless of show: raw currents above OVERRANGE and zero-corrected
     * currents below NEGATIVE_LIMIT.
     */
    String warnOverrange() {
        String message = "";
        int D_overrange = 0;
        int F_overrange = 0;
        int D_negative = 0;
        int F_negative = 0;
        for (int i = 0; i < this.show.length; i++) {
            if (this.filter[i] > OVERRANGE) {
                F_overrange++;
                error[i] |= ERROR_FILTER_OVERRANGE;
            }
            if (this.diffusion[i] > OVERRANGE) {
                D_overrange++;
                error[i] |= ERROR_DIFFUSION_OVERRANGE;
            }
            if (this.filterCorr[i] < NEGATIVE_LIMIT) {
                F_negative++;
                error[i] |= ERROR_FILTER_NEGATIVE;
            }
            if (this.diffusionCorr[i] < NEGATIVE_LIMIT) {
                D_negative++;
                error[i] |= ERROR_DIFFUSION_NEGATIVE;
            }
        }
        if (F_overrange > 0) {
            message += "Warning - the filter stage current reached its maximal value (overrange) on " + F_overrange + " datapoints";
            message += System.getProperty("line.separator");
        }
        if (D_overrange > 0) {
            message += "Warning - the diffusion stage current reached its maximal value (overrange) on " + D_overrange + " datapoints";
            message += System.getProperty("line.separator");
        }
        if (F_negative > 0) {
            message += "Warning - the filter stage current was negative on " + F_negative + " datapoints";
            message += System.getProperty("line.separator");
        }
        if (D_negative > 0) {
            message += "Warning - the diffusion stage current was negative on " + D_negative + " datapoints";
            message += System.getProperty("line.separator");
        }
        System.out.println(message);
        return message;
    }

    /**
     * With HV on and corona above 2.5, a charging current below 9 counts as off target; with HV
     * off and corona below 1, a current beyond plus or minus 1 counts as dirt, as does any shown
     * current above 11. A sample meeting both dirt tests is counted twice.
     */
    String warnIdiff() {
        String message = "";
        int nonsetvalue = 0;
        int nonzero = 0;
        for (int i = 0; i < this.show.length; i++) {
            if ((this.show[i] == true) && (status[i] & statusHVMask) != 0
                    && (ucor[i] > UCOR_SEEMS_ON) && (idiff[i] < (IDIFF_SETVALUE - IDIFF_TOLERANCE))) {
                nonsetvalue++;
                error[i] |= ERROR_IDIFF_NONSETVALUE;
            }
            if ((this.show[i] == true) && (status[i] & statusHVMask) == 0
                    && (ucor[i] < UCOR_SEEMS_OFF) && (Math.abs(idiff[i]) > IDIFF_TOLERANCE)) {
                nonzero++;
                error[i] |= ERROR_DIRT_ON_COUNTERELECTRODE;
            }
            if ((this.show[i] == true) && (idiff[i] > IDIFF_SETVALUE + IDIFF_TOLERANCE)) {
                nonzero++;
                error[i] |= ERROR_DIRT_ON_COUNTERELECTRODE;
            }
        }
        if (nonsetvalue > 0) {
            message += "Warning - charging current outside tolerance range on " + nonsetvalue + " data points";
            message += System.getProperty("line.separator");
        }
        if (nonzero > 0) {
            message += "There may be dirt/condensate on the counterelectrode on " + nonzero + " datapoints";
            message += System.getProperty("line.separator");
        }
        System.out.println(message);
        return message;
    }

    /**
     * Flags every sample, shown or not, whose heater bit is clear; one such sample is enough for
     * the message.
     */
    String warnHeater() {
        String message = new String();
        boolean heateroff = false;
        for (int i = 0; i < datapoints; i++) {
            if ((status[i] & statusHeaterMask) == 0) {
                heateroff = true;
                error[i] |= ERROR_HEATEROFF;
            }
        }
        if (heateroff) {
            message = "Warning - heater was not turned on (check temperature graph)";
            message += System.getProperty("line.separator");
            message += "It is not recommended to use the testo DiSCmini without heater";
            message += System.getProperty("line.separator");
        }
        return message;
    }

    //warn when the temperature exceeds TEMPERATURE_HIGH
    String warnTemperature() {
        // Counts all samples above TEMPERATURE_HIGH, shown or not.
        String message = new String();
        boolean T_high = false;
        int T_exceedances = 0;
        for (int i = 0; i < datapoints; i++) {
            if (temperature[i] > TEMPERATURE_HIGH) {
                T_high = true;
                T_exceedances++;
                error[i] |= ERROR_TEMPERATURE_HIGH;
            }
        }
        if (T_high) {
            message += "Temperature was above 40\u00B0C on " + T_exceedances + " datapoints";
            message += " (your instrument will age prematurely)";
            message += System.getProperty("line.separator");
        }
        System.out.println(message);
        return message;
    }

    /**
     * Lets a thread load the file set in f; the result reaches the caller only through the
     * callback.
     */
    public void run() {
        ReadDataFile(this.f);

    }

    /*
     * Allows to use file dates from 00:00 as start reference rather than testo internal start time
     */
    public void setUseTimeSinceMidnight(boolean useTimeSinceMidnight) {
        // Takes effect on later output at once, using the start time from the last header read;
        // ReadFileHeader applies the same rule when a file is loaded.
        this.useTimeSinceMidnight = useTimeSinceMidnight;
        if (useTimeSinceMidnight) {
            timeoffset = startTimeInSeconds;
        } else {
            timeoffset = 0;
        }
    }
}
