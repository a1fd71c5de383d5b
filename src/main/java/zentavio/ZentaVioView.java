/*
 * Drives the main window of a Swing Application Framework viewer: toolbar buttons and menu items
 * pick a file, a plotted quantity or a setting, and the handlers copy the settings into a
 * ZentaVioData object before it recomputes and the view redraws. Loading runs ZentaVioData on its
 * own thread, which reports back through notify; the exact string "success" leads to postdoload,
 * which draws a JFreeChart line chart in the right pane and fills the property table on the left.
 * Settings and the last opened and saved file paths persist in per-user Preferences, which the
 * constructor reads and which are written whenever a setting changes or a file is saved. A loaded
 * GPX track can be matched by time to the measurements, written as KML, zipped into a KMZ archive
 * and opened with its associated program.
 */
package zentavio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.Timer;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * ZentaVioView checks for user input, and renders the chart and table
 * @see ZentaVioData
 */
public class ZentaVioView extends FrameView implements TextCallBack {
    
    /**
     * datafile is the last opened data file; savedatafile is the last saved output file.
     */
    private static File datafile, savedatafile;
    
    /**
     * Holds the arrays and metadata of the most recent load; it is null until the first file is
     * opened, which is why the handlers that recompute or redraw check it first. Each load
     * replaces it with a new object.
     */
    private ZentaVioData data;
    /**
     * Shared by all instances; the constructor attaches a file handler, and preference, zip and
     * KML write errors are logged to it at SEVERE.
     */
    private static final Logger logger = Logger.getLogger(ZentaVioView.class.getName());
    /**
     * Reassigned by each constructor call; the handler writes to a log file whose relative name
     * resolves against the working directory.
     */
    private static FileHandler fh;
    /**
     * Per-user preference node for the package, read by loadPreferences and written by
     * savePreferences under the lower-case keys used there.
     */
    static Preferences prefs = Preferences.userNodeForPackage(ZentaVioView.class);
    
    /**
     * Waypoints from the last parsed GPX file; null until one is loaded, and the KMZ export
     * refuses to run without it. matchMiniDiSCandGPS writes measurement values into these records
     * in place.
     */
    List<GPSrecord> gpslist = null;
    /**
     * Built over tabledata in the constructor; the model that JTable creates from an Object[][]
     * reads that array directly, so renderTable only overwrites cells and repaints.
     */
    JTable table;
    /**
     * The panel currently shown in jPanel1, kept so the next render can remove it before adding
     * its replacement.
     */
    ChartPanel chartPanel;
    /**
     * Last chart built; renderData and renderMultiData read its domain range to keep the x zoom,
     * and the zoom-out button resets its axes.
     */
    JFreeChart chart;
    
    /**
     * Codes for the plotted quantity, passed to renderChart and used by matchMiniDiSCandGPS to
     * choose which array goes into the GPS records; in this class they serve only as distinct
     * switch labels.
     */
    public static final int DIFFUSION = 1, FILTER = 2, SIZE = 3, NUMBER = 4, TEMPERATURE = 5, IDIFF = 6, UCOR = 7, FLOW = 8, BATTVOLTAGE = 9, STATUS = 10, LDSA = 11, ZERO = 12;
    /**
     * Guide for thinning plots: the renderers take every step-th sample with step = max(1, length
     * / 100000), so 250,000 samples give step 2 and 125,000 points, while 199,999 samples give
     * step 1 and are drawn in full.
     */
    public static final int MAX_POINTS_TO_DISPLAY = 100000;
    /**
     * Starts as NUMBER and tracks the last renderChart call, so setting changes redraw the same
     * quantity.
     */
    int displayState = NUMBER;
    
    String[] columnNames = {"Property", "Value"};
    /**
     * Row order is fixed: renderTable writes the value column by row index 0 to 13, so a row added
     * or moved here must be matched there. The dashes stay until a file loads.
     */
    Object[][] tabledata = {{"Filename","-"},{"Original Filename","-"},{"Start Date","-"},{"Start Time","-"},{"Serial Number","-"},{"Firmware","-"},{"Zero offsets","-"},
                            {"Averaging Time","-"},{"Charger ok","-"},{"Zero offsets ok","-"},{"Average number","-"},{"Average diameter","-"},{"Average LDSA","-"},
                            {"pC sampled","-"}};

    /**
     * Display and export flags mirrored in preferences; setDataSettings copies all but showAll
     * into the data object, while showAll is read directly by the renderers.
     */
    private boolean showAll=false;
    private boolean useTimeSinceMidnight=false;
    private boolean alignAverages = false;
    private boolean exportTimeStamp = false;
    private boolean exportAuxiliaryData = false;
    /**
     * An index into average, not a number of seconds; it runs from 0 to 4, is cycled by the
     * averaging button and also picks that button's icon.
     */
    private int averagingState; // indicates the time over which data are averaged
    private boolean inductionCorrection=false;
    
    /**
     * Replaced by a fresh XYSeries on each render, so points do not accumulate across redraws.
     */
    XYSeries series = new XYSeries("no title");

    /**
     * Averaging times in seconds, indexed by averagingState: 1 s, 10 s, 1 min, 10 min and 1 h.
     * setDataSettings passes average[averagingState] as averageOver, and setAveragingIcon's icon
     * list follows the same order.
     */
    private static final int[] average={1,10,60,600,3600};
    

    /** 
     * instantiate ZentaVioView
    */
    public ZentaVioView(SingleFrameApplication app) { 
        // Order matters: the logger is set up first, initComponents creates every widget, and only
        // then can the table be added and loadPreferences set the checkbox and toggle states it
        // refers to.
        super(app);
        // Failing to open the log file is logged through the remaining handlers and does not stop
        // the window from being built.
        try {
            // configure the logger with a file handler
            fh = new FileHandler("testo DiSCmini_log.txt");  
            logger.addHandler(fh);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        initComponents();
        
        // status bar initialization - busy animation
        ResourceMap resourceMap = getResourceMap();
        // The animation rate comes from the view's resource map; when the timer fires it shows the
        // progress bar in indeterminate mode, and the bar itself starts hidden.
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                progressBar.setVisible(true);
                progressBar.setIndeterminate(true);
            }
        });
        progressBar.setVisible(false);
        // The table fills the left pane of the split; jPanel2 uses BorderLayout, so add places it
        // in the centre.
        table=new JTable(tabledata,columnNames);
        jPanel2.add(table);
        loadPreferences();
    }    
    
    /**
     * Reads each flag with a default of false, the averaging index with a default of 1 (10 s) and
     * a drive root for both paths, then pushes the flags into the menu checkboxes and toggle
     * buttons so the widgets match the fields. The stored averaging index is used as it is by
     * setAveragingIcon and setDataSettings.
     */
    private void loadPreferences() {
        showAll=prefs.getBoolean("showall", false);
        useTimeSinceMidnight=prefs.getBoolean("usetimesincemidnight", false);
        alignAverages=prefs.getBoolean("alignaverages",false);
        exportTimeStamp=prefs.getBoolean("exporttimestamp",false);
        exportAuxiliaryData=prefs.getBoolean("exportauxiliarydata",false);
        inductionCorrection=prefs.getBoolean("inductioncorrection",false);
        averagingState=prefs.getInt("averaging",1);
        // The stored value is the last opened file itself, so openMenuItemActionPerformed takes
        // its parent to reach its folder; the default root has no parent and is used as it is.
        datafile=new File(prefs.get("directory","C:\\"));
        // savedatafile likewise holds the last saved file and is handed to SaveData as the
        // starting point for the next save.
        savedatafile=new File(prefs.get("savedirectory","C:\\"));
        alignAverageMenuItem.setSelected(alignAverages);
        exportTimeStampMenuItem.setSelected(exportTimeStamp);
        exportAuxiliaryDataMenuItem.setSelected(exportAuxiliaryData);
        timeMidnightMenuItem.setSelected(useTimeSinceMidnight);
        InductionCorrectButton.setSelected(inductionCorrection);
        showAllButton.setSelected(showAll);
        setAveragingIcon();
    }
    
    /**
     * Writes every setting plus the paths of the last opened and saved files, then flushes so the
     * values reach the backing store at once; a flush failure is only logged.
     */
    private void savePreferences() {
        prefs.putBoolean("showall", showAll);
        prefs.putBoolean("usetimesincemidnight",useTimeSinceMidnight);
        prefs.putBoolean("alignaverages", alignAverages);
        prefs.putBoolean("exporttimestamp", exportTimeStamp);
        prefs.putBoolean("exportauxiliarydata",exportAuxiliaryData);
        prefs.putBoolean("inductioncorrection",inductionCorrection);
        prefs.putInt("averaging",averagingState);
        // Both paths are set by loadPreferences and later replaced only with non-null files, so
        // toString here has a value.
        prefs.put("directory",datafile.toString());
        prefs.put("savedirectory", savedatafile.toString());
        try {
            prefs.flush();
        } catch (BackingStoreException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Bound through the application action map to the About menu item; the dialog is built on
     * first use, centred over the main frame, and reused afterwards.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = ZentaVioApp.getApplication().getMainFrame();
            aboutBox = new AboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        ZentaVioApp.getApplication().show(aboutBox);
    }

    // GUI, consisting of a toolbar on top,a menu bar, and below, at the center of the main window, a chart and a table    
    private void initComponents() {

        // Every widget is created before any is configured, so the listeners and layouts below can
        // refer to any of them.
        mainPanel = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        OpenButton = new javax.swing.JButton();
        SaveButton = new javax.swing.JButton();
        previousFileButton = new javax.swing.JButton();
        nextFileButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        NumberButton = new javax.swing.JButton();
        SizeButton = new javax.swing.JButton();
        LDSAbutton = new javax.swing.JButton();
        jSeparator4 = new javax.swing.JToolBar.Separator();
        InductionCorrectButton = new javax.swing.JToggleButton();
        averagingButton = new javax.swing.JButton();
        showAllButton = new javax.swing.JToggleButton();
        zoomOutButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        FilterButton = new javax.swing.JButton();
        Diffusionbutton = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JToolBar.Separator();
        HVButton = new javax.swing.JButton();
        ZeroOffsetButton = new javax.swing.JButton();
        temperatureButton = new javax.swing.JButton();
        FlowButton = new javax.swing.JButton();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        openMenuItem = new javax.swing.JMenuItem();
        saveMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        GPSMenuItem = new javax.swing.JMenuItem();
        KMLMenuItem = new javax.swing.JMenuItem();
        optionsMenu = new javax.swing.JMenu();
        alignAverageMenuItem = new javax.swing.JCheckBoxMenuItem();
        timeMidnightMenuItem = new javax.swing.JCheckBoxMenuItem();
        exportTimeStampMenuItem = new javax.swing.JCheckBoxMenuItem();
        exportAuxiliaryDataMenuItem = new javax.swing.JCheckBoxMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        helpMenuItem = new javax.swing.JMenuItem();
        GPShelpMenuItem = new javax.swing.JMenuItem();
        errorCodesMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();

        mainPanel.setName("mainPanel"); // NOI18N

        // A fixed, non-floating toolbar; each button below follows one pattern: icon, text and
        // tooltip from the resource map, text under the icon, no focus, and a listener forwarding
        // to its handler.
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setName("jToolBar1"); // NOI18N

        // Icons, texts and tooltips are looked up by widget name in the ZentaVioView resource map
        // of the running application.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(zentavio.ZentaVioApp.class).getContext().getResourceMap(ZentaVioView.class);
        OpenButton.setIcon(resourceMap.getIcon("OpenButton.icon")); // NOI18N
        OpenButton.setText(resourceMap.getString("OpenButton.text")); // NOI18N
        OpenButton.setToolTipText(resourceMap.getString("OpenButton.toolTipText")); // NOI18N
        OpenButton.setFocusable(false);
        OpenButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        OpenButton.setName("OpenButton"); // NOI18N
        OpenButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // The toolbar Open button shares openMenuItemActionPerformed with the File menu entry, so
        // both take the same path.
        OpenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        jToolBar1.add(OpenButton);

        SaveButton.setIcon(resourceMap.getIcon("SaveButton.icon")); // NOI18N
        SaveButton.setText(resourceMap.getString("SaveButton.text")); // NOI18N
        SaveButton.setToolTipText(resourceMap.getString("SaveButton.toolTipText")); // NOI18N
        SaveButton.setFocusable(false);
        SaveButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        SaveButton.setName("SaveButton"); // NOI18N
        SaveButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Shares the Save menu item's handler.
        SaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMenuItemActionPerformed(evt);
            }
        });
        jToolBar1.add(SaveButton);

        previousFileButton.setIcon(resourceMap.getIcon("previousFileButton.icon")); // NOI18N
        previousFileButton.setText(resourceMap.getString("previousFileButton.text")); // NOI18N
        previousFileButton.setToolTipText(resourceMap.getString("previousFileButton.toolTipText")); // NOI18N
        previousFileButton.setFocusable(false);
        previousFileButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        previousFileButton.setName("previousFileButton"); // NOI18N
        previousFileButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Previous and next step through the folder of the loaded file through loadNextFile(-1)
        // and loadNextFile(1).
        previousFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousFileButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(previousFileButton);

        nextFileButton.setIcon(resourceMap.getIcon("nextFileButton.icon")); // NOI18N
        nextFileButton.setText(resourceMap.getString("nextFileButton.text")); // NOI18N
        nextFileButton.setToolTipText(resourceMap.getString("nextFileButton.toolTipText")); // NOI18N
        nextFileButton.setFocusable(false);
        nextFileButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        nextFileButton.setName("nextFileButton"); // NOI18N
        nextFileButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        nextFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextFileButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(nextFileButton);

        jSeparator1.setName("jSeparator1"); // NOI18N
        jToolBar1.add(jSeparator1);

        NumberButton.setIcon(resourceMap.getIcon("NumberButton.icon")); // NOI18N
        NumberButton.setText(resourceMap.getString("NumberButton.text")); // NOI18N
        NumberButton.setToolTipText(resourceMap.getString("NumberButton.toolTipText")); // NOI18N
        NumberButton.setFocusable(false);
        NumberButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        NumberButton.setName("NumberButton"); // NOI18N
        NumberButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // The quantity buttons only call renderChart with their code and keep the current x range.
        NumberButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumberButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(NumberButton);

        SizeButton.setIcon(resourceMap.getIcon("SizeButton.icon")); // NOI18N
        SizeButton.setText(resourceMap.getString("SizeButton.text")); // NOI18N
        SizeButton.setToolTipText(resourceMap.getString("SizeButton.toolTipText")); // NOI18N
        SizeButton.setFocusable(false);
        SizeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        SizeButton.setName("SizeButton"); // NOI18N
        SizeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        SizeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SizeButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(SizeButton);

        LDSAbutton.setIcon(resourceMap.getIcon("LDSAbutton.icon")); // NOI18N
        LDSAbutton.setText(resourceMap.getString("LDSAbutton.text")); // NOI18N
        LDSAbutton.setToolTipText(resourceMap.getString("LDSAbutton.toolTipText")); // NOI18N
        LDSAbutton.setFocusable(false);
        LDSAbutton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        LDSAbutton.setName("LDSAbutton"); // NOI18N
        LDSAbutton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        LDSAbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                LDSAbuttonActionPerformed(evt);
            }
        });
        jToolBar1.add(LDSAbutton);

        jSeparator4.setName("jSeparator4"); // NOI18N
        jToolBar1.add(jSeparator4);

        InductionCorrectButton.setIcon(resourceMap.getIcon("InductionCorrectButton.icon")); // NOI18N
        InductionCorrectButton.setText(resourceMap.getString("InductionCorrectButton.text")); // NOI18N
        InductionCorrectButton.setToolTipText(resourceMap.getString("InductionCorrectButton.toolTipText")); // NOI18N
        InductionCorrectButton.setFocusable(false);
        InductionCorrectButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        InductionCorrectButton.setName("InductionCorrectButton"); // NOI18N
        InductionCorrectButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // A toggle button: in its handler, its selected state becomes the new inductionCorrection
        // value rather than a flip of the field.
        InductionCorrectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                InductionCorrectButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(InductionCorrectButton);

        averagingButton.setIcon(resourceMap.getIcon("averagingButton.icon")); // NOI18N
        averagingButton.setText(resourceMap.getString("averagingButton.text")); // NOI18N
        averagingButton.setToolTipText(resourceMap.getString("averagingButton.toolTipText")); // NOI18N
        averagingButton.setFocusable(false);
        averagingButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        averagingButton.setName("averagingButton"); // NOI18N
        averagingButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // The averaging icon set here is replaced at once by setAveragingIcon when loadPreferences
        // runs in the constructor, and again after each press.
        averagingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averagingButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(averagingButton);

        showAllButton.setIcon(resourceMap.getIcon("showAllButton.icon")); // NOI18N
        showAllButton.setText(resourceMap.getString("showAllButton.text")); // NOI18N
        showAllButton.setToolTipText(resourceMap.getString("showAllButton.toolTipText")); // NOI18N
        showAllButton.setFocusable(false);
        showAllButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        showAllButton.setName("showAllButton"); // NOI18N
        showAllButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        showAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAllButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(showAllButton);

        zoomOutButton.setIcon(resourceMap.getIcon("zoomOutButton.icon")); // NOI18N
        zoomOutButton.setText(resourceMap.getString("zoomOutButton.text")); // NOI18N
        zoomOutButton.setToolTipText(resourceMap.getString("zoomOutButton.toolTipText")); // NOI18N
        zoomOutButton.setFocusable(false);
        zoomOutButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        zoomOutButton.setName("zoomOutButton"); // NOI18N
        zoomOutButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        zoomOutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomOutButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(zoomOutButton);

        jSeparator2.setName("jSeparator2"); // NOI18N
        jToolBar1.add(jSeparator2);

        FilterButton.setIcon(resourceMap.getIcon("FilterButton.icon")); // NOI18N
        FilterButton.setText(resourceMap.getString("FilterButton.text")); // NOI18N
        FilterButton.setToolTipText(resourceMap.getString("FilterButton.toolTipText")); // NOI18N
        FilterButton.setFocusable(false);
        FilterButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        FilterButton.setName("FilterButton"); // NOI18N
        FilterButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        FilterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FilterButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(FilterButton);

        Diffusionbutton.setIcon(resourceMap.getIcon("Diffusionbutton.icon")); // NOI18N
        Diffusionbutton.setText(resourceMap.getString("Diffusionbutton.text")); // NOI18N
        Diffusionbutton.setToolTipText(resourceMap.getString("Diffusionbutton.toolTipText")); // NOI18N
        Diffusionbutton.setFocusable(false);
        Diffusionbutton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        Diffusionbutton.setName("Diffusionbutton"); // NOI18N
        Diffusionbutton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        Diffusionbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DiffusionbuttonActionPerformed(evt);
            }
        });
        jToolBar1.add(Diffusionbutton);

        jSeparator3.setName("jSeparator3"); // NOI18N
        jToolBar1.add(jSeparator3);

        HVButton.setIcon(resourceMap.getIcon("HVButton.icon")); // NOI18N
        HVButton.setText(resourceMap.getString("HVButton.text")); // NOI18N
        HVButton.setToolTipText(resourceMap.getString("HVButton.toolTipText")); // NOI18N
        HVButton.setFocusable(false);
        HVButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        HVButton.setName("HVButton"); // NOI18N
        HVButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // One button alternates between two plots; see HVButtonActionPerformed.
        HVButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                HVButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(HVButton);

        ZeroOffsetButton.setIcon(resourceMap.getIcon("ZeroOffsetButton.icon")); // NOI18N
        ZeroOffsetButton.setText(resourceMap.getString("ZeroOffsetButton.text")); // NOI18N
        ZeroOffsetButton.setToolTipText(resourceMap.getString("ZeroOffsetButton.toolTipText")); // NOI18N
        ZeroOffsetButton.setFocusable(false);
        ZeroOffsetButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        ZeroOffsetButton.setName("ZeroOffsetButton"); // NOI18N
        ZeroOffsetButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        ZeroOffsetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ZeroOffsetButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(ZeroOffsetButton);

        temperatureButton.setIcon(resourceMap.getIcon("temperatureButton.icon")); // NOI18N
        temperatureButton.setText(resourceMap.getString("temperatureButton.text")); // NOI18N
        temperatureButton.setToolTipText(resourceMap.getString("temperatureButton.toolTipText")); // NOI18N
        temperatureButton.setFocusable(false);
        temperatureButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        temperatureButton.setName("temperatureButton"); // NOI18N
        temperatureButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        temperatureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                temperatureButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(temperatureButton);

        FlowButton.setIcon(resourceMap.getIcon("FlowButton.icon")); // NOI18N
        FlowButton.setText(resourceMap.getString("FlowButton.text")); // NOI18N
        FlowButton.setToolTipText(resourceMap.getString("FlowButton.toolTipText")); // NOI18N
        FlowButton.setFocusable(false);
        FlowButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        FlowButton.setName("FlowButton"); // NOI18N
        FlowButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        FlowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FlowButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(FlowButton);

        // The table pane on the left starts 200 pixels wide; the chart fills the right side.
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jPanel1.setName("jPanel1"); // NOI18N
        // GridLayout(0, 1) stacks children in one column; the renderers keep one chart panel in it
        // at a time, so that panel fills the pane.
        jPanel1.setLayout(new java.awt.GridLayout(0, 1));
        jSplitPane1.setRightComponent(jPanel1);

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new java.awt.BorderLayout());
        jSplitPane1.setLeftComponent(jPanel2);

        // The toolbar keeps its 48-pixel preferred height and the split pane takes the remaining
        // height; both stretch across the full width.
        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Ctrl+O, Ctrl+S, Ctrl+G and Ctrl+K open a data file, save, load a GPX track and export
        // KMZ.
        openMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        openMenuItem.setText(resourceMap.getString("openMenuItem.text")); // NOI18N
        openMenuItem.setName("openMenuItem"); // NOI18N
        openMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(openMenuItem);

        saveMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        saveMenuItem.setText(resourceMap.getString("saveMenuItem.text")); // NOI18N
        saveMenuItem.setName("saveMenuItem"); // NOI18N
        saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(saveMenuItem);

        // Exit and About take their actions from the framework action map: quit is provided by the
        // application, showAboutBox by the @Action method in this class.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(zentavio.ZentaVioApp.class).getContext().getActionMap(ZentaVioView.class, this);
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        GPSMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_G, java.awt.event.InputEvent.CTRL_MASK));
        GPSMenuItem.setText(resourceMap.getString("GPSMenuItem.text")); // NOI18N
        GPSMenuItem.setToolTipText(resourceMap.getString("GPSMenuItem.toolTipText")); // NOI18N
        GPSMenuItem.setName("GPSMenuItem"); // NOI18N
        GPSMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                GPSMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(GPSMenuItem);

        KMLMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_K, java.awt.event.InputEvent.CTRL_MASK));
        KMLMenuItem.setText(resourceMap.getString("KMLMenuItem.text")); // NOI18N
        KMLMenuItem.setName("KMLMenuItem"); // NOI18N
        KMLMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                KMLMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(KMLMenuItem);

        menuBar.add(fileMenu);

        optionsMenu.setText(resourceMap.getString("optionsMenu.text")); // NOI18N
        optionsMenu.setName("optionsMenu"); // NOI18N

        alignAverageMenuItem.setText(resourceMap.getString("alignAverageMenuItem.text")); // NOI18N
        alignAverageMenuItem.setName("alignAverageMenuItem"); // NOI18N
        alignAverageMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                alignAverageMenuItemActionPerformed(evt);
            }
        });
        optionsMenu.add(alignAverageMenuItem);

        timeMidnightMenuItem.setText(resourceMap.getString("timeMidnightMenuItem.text")); // NOI18N
        timeMidnightMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                timeMidnightMenuItemActionPerformed(evt);
            }
        });
        optionsMenu.add(timeMidnightMenuItem);

        exportTimeStampMenuItem.setText(resourceMap.getString("exportTimeStampMenuItem.text")); // NOI18N
        exportTimeStampMenuItem.setName("exportTimeStampMenuItem"); // NOI18N
        exportTimeStampMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportTimeStampMenuItemActionPerformed(evt);
            }
        });
        optionsMenu.add(exportTimeStampMenuItem);

        exportAuxiliaryDataMenuItem.setText(resourceMap.getString("exportAuxiliaryDataMenuItem.text")); // NOI18N
        exportAuxiliaryDataMenuItem.setName("exportAuxiliaryDataMenuItem"); // NOI18N
        exportAuxiliaryDataMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportAuxiliaryDataMenuItemActionPerformed(evt);
            }
        });
        optionsMenu.add(exportAuxiliaryDataMenuItem);

        menuBar.add(optionsMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        // About carries both the mapped action and a listener; the listener's handler is empty, so
        // the dialog comes from showAboutBox.
        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        helpMenuItem.setText(resourceMap.getString("helpMenuItem.text")); // NOI18N
        helpMenuItem.setName("helpMenuItem"); // NOI18N
        helpMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(helpMenuItem);

        GPShelpMenuItem.setText(resourceMap.getString("GPShelpMenuItem.text")); // NOI18N
        GPShelpMenuItem.setName("GPShelpMenuItem"); // NOI18N
        GPShelpMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                GPShelpMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(GPShelpMenuItem);

        errorCodesMenuItem.setText(resourceMap.getString("errorCodesMenuItem.text")); // NOI18N
        errorCodesMenuItem.setName("errorCodesMenuItem"); // NOI18N
        errorCodesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorCodesMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(errorCodesMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        // The status bar puts the message label on the left and the progress bar on the right,
        // split by a stretchable gap, under a two-pixel separator.
        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(statusPanelSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 503, Short.MAX_VALUE)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14))
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusMessageLabel)
                    .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        // Hands the panel, menu bar and status bar to FrameView, which places them in the
        // application's main frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }//GEN-END:initComponents

    private void openMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openMenuItemActionPerformed
        // The chooser opens in the folder of the last opened file.
        File dir=datafile;
        if((dir!=null) && (dir.getParentFile()!=null))
            dir=dir.getParentFile(); // go up one directory
        // selectfile returns null when the dialog is cancelled or closed; the filter shows .txt
        // files.
        File f = selectfile(dir,"Choose testo DiSCmini data file to open","txt","DiSCmini raw data files (.txt)");

        // A cancelled chooser returns null; the last file then stays in datafile, and the
        // early return skips loading.
        if(f==null) return;
        // The new path is kept in memory; it reaches the preferences at the next savePreferences
        // call.
        datafile=f;
        doload();
    }
    
    /**
     * Every load builds a fresh ZentaVioData and passes the current settings before starting its
     * thread, so the old data object is dropped even if the read later fails.
     */
    void doload() { // reads the selected file in a separate thread
        data = new ZentaVioData();
        setDataSettings();
        data.f=datafile;
        // Runs the read off the event thread; ZentaVioData calls notify with progress and the
        // final result, so nothing after start may assume the data is ready.
        new Thread(data).start();
    }
    /**
     * Runs after notify receives "success"; the chart is rebuilt with retainXrange false so the
     * axis fits the new file, and the table is refreshed from the same data object.
     */
    void postdoload() { // called on successful file read
        statusMessageLabel.setText(datafile.getAbsolutePath() + " loaded successfully");
        data.displayWarnings();
        renderChart(false,displayState);
        renderTable();
    }
    
    /**
     * ZentaVioData reports either progress text or the exact string "success"; only that string
     * triggers chart and table rendering.
     */
    public void notify(String message) { // called by ZentaVioData thread to report progress
        // A null message falls to the else branch and clears the status text.
        if(message!=null && message.equals("success")) postdoload();
        else statusMessageLabel.setText(message);
    }
    
    private void setDataSettings() { // pass settings to data object
        // Safe to call before any load: the settings handlers call it and then stop if no data
        // exists, and doload calls it again for the next file.
        if(data==null) return;
          data.alignAverages=this.alignAverages;
        // The index becomes seconds here; averagingState 2, for example, gives average[2] = 60.
        data.averageOver=average[averagingState];
        data.correctInduction=inductionCorrection;
        data.exportAuxiliaryData=this.exportAuxiliaryData;
        data.exportTimeStamp=this.exportTimeStamp;
        // The time base goes through a setter, unlike the other flags, which are plain field
        // writes.
        data.setUseTimeSinceMidnight(useTimeSinceMidnight);
        // Registers this view as the TextCallBack target that receives notify calls.
        data.callback=this;
    }
        
    void renderTable() {
        // The pattern keeps at most two decimals and drops trailing zeros without limiting the
        // integer part: 12345.678 becomes "12345.68" and 3.10 becomes "3.1".
        DecimalFormat df = new DecimalFormat("##.##");
        tabledata[0][1]=data.Filename;
        tabledata[1][1]=data.OriginalFilename;
        tabledata[2][1]=data.startDate;
        tabledata[3][1]=data.startTime;
        tabledata[4][1]=data.SerialNumber;
        tabledata[5][1]=df.format(data.SWversion);
        // Both zero offsets share one cell, followed by the fA unit.
        tabledata[6][1]=df.format(data.offset[0])+" "+df.format(data.offset[1])+" fA";
        tabledata[7][1]=data.averagingPeriod+" s";
        tabledata[8][1]=data.chargerOK;
        tabledata[9][1]=data.zeroOK;
        tabledata[10][1]=df.format(data.nAverage)+" pt/ccm";
        tabledata[11][1]=df.format(data.dAverage)+" nm";
        tabledata[12][1]=df.format(data.ldsaAverage)+" um2/cm3";
        tabledata[13][1]=df.format(data.pCsampled)+" pC";

        // A repaint is enough because the model reads tabledata directly; no change event is
        // fired.
        table.repaint();
    }
        
    private void saveMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveMenuItemActionPerformed
        // SaveData returns the saved file, in whose folder the next save opens, or null when
        // cancelled, which keeps the last one; it is written to the preferences at once.
        if(data==null) return;
        File out=data.SaveData(datafile,savedatafile);
        if(out!=null) savedatafile=out;
        savePreferences();
    }//GEN-LAST:event_saveMenuItemActionPerformed

    /**
     * Each quantity button keeps the current x zoom when switching plots.
     */
    private void NumberButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_NumberButtonActionPerformed
        renderChart(true,NUMBER);
    }//GEN-LAST:event_NumberButtonActionPerformed

    private void SizeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SizeButtonActionPerformed
        renderChart(true,SIZE);        
    }//GEN-LAST:event_SizeButtonActionPerformed

    private void FilterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_FilterButtonActionPerformed
        renderChart(true,FILTER);        
    }//GEN-LAST:event_FilterButtonActionPerformed

    private void DiffusionbuttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DiffusionbuttonActionPerformed
        renderChart(true,DIFFUSION);
    }//GEN-LAST:event_DiffusionbuttonActionPerformed

    private void HVButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_HVButtonActionPerformed
        // Pressed on the voltage plot it switches to the charging current, and from any other plot
        // to the voltage: UCOR, then IDIFF, then UCOR again.
        if (displayState==UCOR)
            renderChart(true, IDIFF);
        else renderChart(true,UCOR);
    }//GEN-LAST:event_HVButtonActionPerformed

    private void InductionCorrectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_InductionCorrectButtonActionPerformed
        // Reads the toggle's selected state rather than flipping the field, so the field follows
        // the button even if the two had drifted apart.
        inductionCorrection=InductionCorrectButton.isSelected();
        // Preferences are written first, then setDataSettings copies the flag into the data
        // object, returning early if none is loaded.
        savePreferences();
        setDataSettings();
        // Recomputes the corrected arrays with the new setting before the chart is redrawn, once
        // data exists, as the averaging handler does.
        if(data==null) return;
        data.correctData();
        renderChart(true,displayState);
        renderTable();
    }//GEN-LAST:event_InductionCorrectButtonActionPerformed

    private void LDSAbuttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_LDSAbuttonActionPerformed
        renderChart(true,LDSA);        
    }//GEN-LAST:event_LDSAbuttonActionPerformed

    private void ZeroOffsetButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ZeroOffsetButtonActionPerformed
        renderChart(true,ZERO);        
    }//GEN-LAST:event_ZeroOffsetButtonActionPerformed

    private void temperatureButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_temperatureButtonActionPerformed
        renderChart(true,TEMPERATURE);        
    }//GEN-LAST:event_temperatureButtonActionPerformed

    private void averagingButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averagingButtonActionPerformed
        // Steps through the five averaging times and wraps: index 4 (1 h) plus one gives 5 % 5 = 0
        // (1 s).
        averagingState=(averagingState+1) % average.length;
        // The preference and icon change even without data, so the choice applies to the next
        // load.
        savePreferences();
        setAveragingIcon();
        if(data==null) return;
        // The settings must reach the data object before correctData, which recomputes with the
        // new averageOver; the same quantity is then redrawn with the x range kept.
        setDataSettings();
        data.correctData();
        renderChart(true,displayState);
        renderTable();
    }//GEN-LAST:event_averagingButtonActionPerformed
    /**
     * Icon names are indexed by averagingState in the order of average, so icons[3] is the
     * 10-minute icon for 600 s.
     */
    private void setAveragingIcon() {
        String[] icons={"Av1s.png","Av10s.png","Av1min.png","Av10min.png","Av1hour.png"};
        setIcon(averagingButton,icons[averagingState]);
    }
    /**
     * Builds the resource path from the map's resources folder and the file name, loads it through
     * the map's class loader and sets it as the button's icon.
     */
    private void setIcon(JButton b,String s) {
        ResourceMap resourceMap = getResourceMap();
        String filename = resourceMap.getResourcesDir() + s;
        URL url = resourceMap.getClassLoader().getResource(filename);
        Icon myIcon = new ImageIcon(url);
        b.setIcon(myIcon);
    }
    private void previousFileButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_previousFileButtonActionPerformed
        loadNextFile(-1);
    }//GEN-LAST:event_previousFileButtonActionPerformed

    private void nextFileButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextFileButtonActionPerformed
        loadNextFile(1);
    }//GEN-LAST:event_nextFileButtonActionPerformed
    private void loadNextFile(int addindex) {
        // list files
        int found=-1;
        // Lists the folder of the currently loaded file and steps to the neighbouring entry in
        // list order; the order of File.list is not guaranteed to be sorted. Before any file was
        // chosen, datafile is the default drive root, which has no folder to list.
        if(datafile.getParentFile()==null) return;
        String[] filelist = datafile.getParentFile().list();
        // Finds the loaded file by name and moves addindex places; with 5 entries and the file at
        // index 4, next gives 5, which wraps to 0, and previous from index 0 gives -1, which wraps
        // to 4.
        for(int i=0;i<filelist.length;i++) {
            if(filelist[i].equals(datafile.getName())) {
                found = i+addindex;
                    // wrap around
                if(found > filelist.length-1) found=0; 
                if(found < 0) found=filelist.length-1;
            }
        }
        // A name that is no longer listed leaves found at -1, and nothing is loaded.
        if(found!=-1) {
            // The neighbouring entry becomes datafile and is loaded like a chosen file, with a
            // fresh data object.
            datafile= datafile.getParentFile().listFiles()[found];
            doload();
        }

    }
    /**
     * showAll is read directly by renderData, so only a redraw is needed, with the x range kept.
     */
    private void showAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showAllButtonActionPerformed
        showAll=showAllButton.isSelected();
        savePreferences();
        if(data==null) return;
        renderChart(true,displayState);
        renderTable();
    }//GEN-LAST:event_showAllButtonActionPerformed

    private void zoomOutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_zoomOutButtonActionPerformed
        // Before the first chart exists there is nothing to reset.
        if(chart==null) return;
        // Switching auto range back on for both axes fits the view to the data again after a mouse
        // zoom in the chart panel.
        chart.getXYPlot().getRangeAxis().setAutoRange(true);
        chart.getXYPlot().getDomainAxis().setAutoRange(true);
    }//GEN-LAST:event_zoomOutButtonActionPerformed

    private void FlowButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_FlowButtonActionPerformed
        renderChart(true, FLOW);
    }//GEN-LAST:event_FlowButtonActionPerformed

    
    /**
     * Modal help dialog, built on first use and reused.
     */
    private void helpMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpMenuItemActionPerformed
        if(helpBox==null) {
            JFrame mainFrame = ZentaVioApp.getApplication().getMainFrame();
            helpBox = new HelpBox(mainFrame,true);
            helpBox.setLocationRelativeTo(mainFrame);
        }
        ZentaVioApp.getApplication().show(helpBox);       
        
    }//GEN-LAST:event_helpMenuItemActionPerformed

    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aboutMenuItemActionPerformed

    }//GEN-LAST:event_aboutMenuItemActionPerformed

    /**
     * datafile is passed as the chooser's start; this chooser filters for .gpx files.
     */
    private void GPSMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_GPSMenuItemActionPerformed
        File f = selectfile(datafile,"Choose GPX data file to open","gpx","GPS exchange format files (.gpx)");
        if(f==null) return; // cancelled: the loaded track stays
        GPXparser gpx = new GPXparser(f);
       // parse document and fill gpslist
       gpx.parseDocument();
       // The parser's list replaces gpslist, so a second GPX load discards the first track
       // together with its matched values.
       gpslist=gpx.getGPSlist();
          statusMessageLabel.setText("GPS data loaded; "+gpslist.size()+" waypoints found");
    }//GEN-LAST:event_GPSMenuItemActionPerformed
    
    /**
     * Writes into each waypoint inside the measurement period the value of the current quantity at
     * the first averaged time after that waypoint. Times are compared in milliseconds, with
     * timeAverage treated as seconds counted from the file's start date.
     */
    private void matchMiniDiSCandGPS() {
        // The start date of the measurement file, as a Calendar, anchors both the start and the
        // end time.
        Calendar c =data.convertStartDateToCalendar();
        long mdstarttime=c.getTimeInMillis();
        // The end is the last averaged time; a start of 0 ms and a last timeAverage of 3600 s give
        // an end of 3,600,000 ms.
        long mdendtime=mdstarttime+(long) (1000*data.timeAverage[data.timeAverage.length-1]);
        System.out.println(mdstarttime +" "+mdendtime);
        System.out.println("start at "+c.toString());
        
        // The GPS end is taken from the last list entry, so the track is treated as being in time
        // order.
        long gpsendtime=gpslist.get(gpslist.size()-1).time_ms;
        // Positive when the DiSCmini record ends after the last GPS waypoint; subtracting it from
        // the start and the end aligns both file ends, e.g. ends of 10,000 ms and 7,000 ms give a
        // 3 s shift.
        long md_timelag=mdendtime-gpsendtime;
        // With No, both periods keep their own clocks; with Yes, the measurement window moves by
        // the lag while the GPS times stay as they are.
        if(JOptionPane.showConfirmDialog(null, "Do you want to align ends of files?", "Time alignment", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
            mdstarttime-=md_timelag;
            mdendtime-=md_timelag;
            // Long division drops the fraction, so a lag of 3,500 ms is reported as 3 seconds.
            String message = "shifted time by "+md_timelag/1000+" seconds";
            JOptionPane.showMessageDialog(null, message);

        }
        
        // The search for a matching sample resumes where the previous waypoint matched, so each
        // waypoint scans forward only; this relies on waypoints and timeAverage both rising in
        // time.
        int lastj=0;
        for(int i=0;i<gpslist.size();i++) {
            long gpstime = gpslist.get(i).time_ms;
            if(gpstime>=mdstarttime && gpstime<=mdendtime) { // only process those within the mindisc timeframe
                boolean found = false;
                int j=0;
                for(j=lastj;j<data.timeAverage.length;j++) {
                    // The first averaged sample later than the waypoint is taken; with timeAverage
                    // 0, 10 and 20 s and a waypoint 15,000 ms after the start, j is 2.
                    if(1000*data.timeAverage[j]+mdstarttime > gpstime) {
                        found = true; // found a match
                        break;
                    }
                }
                // Waypoints after the last averaged sample keep whatever measurement they held
                // before.
                if(found==false) return; // reached end of zentaVio file
                // find and assign the corresponding mindisc data; temperature, ucor and flow are
                // raw arrays, read at the raw sample of the averaged time as WriteData does
                int raw=(int) ((data.timeAverage[j]-data.time[0])/data.averagingPeriod);
                // The factors scale the stored values: size times 10, number divided by 1000,
                // temperature times 20, voltage times 100 and flow times 1000; for IDIFF and ZERO
                // no case matches and the record stays unchanged. raw is the raw-sample index, so
                // timeAverage[j] of 20, time[0] of 0 and an averagingPeriod of 2 give 10.
                switch(displayState) {
                    case DIFFUSION:
                        gpslist.get(i).measurement=data.diffusionCorr[j];
                        break;
                    case FILTER:
                        gpslist.get(i).measurement=data.filterCorr[j];
                        break;
                    case SIZE:
                        gpslist.get(i).measurement=data.sizeCorr[j]*10;
                        break;
                    case NUMBER:
                        gpslist.get(i).measurement=data.numberCorr[j]/1000;
                        break;
                    case TEMPERATURE:
                        gpslist.get(i).measurement=data.temperature[raw]*20;
                        break;
                    case UCOR:
                        gpslist.get(i).measurement=data.ucor[raw]*100;
                        break;
                    case FLOW:
                        gpslist.get(i).measurement=data.flow[raw]*1000;
                        break;
                    case LDSA:
                        gpslist.get(i).measurement=data.LDSA[j];
                        break;
                }
                lastj=j;
                // Each matched record is also printed to standard output.
                gpslist.get(i).print();
            }
        }
    }

    /**
     * Needs both a loaded measurement file and a GPS track; matching runs before the save dialog,
     * so the values are written into gpslist even if the user then cancels.
     */
    private void KMLMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_KMLMenuItemActionPerformed
        if(data==null  || gpslist==null) {
            statusMessageLabel.setText("You need to load both DiSCmini and GPS data for KMZ export");
            return;
        }
            matchMiniDiSCandGPS();
            // get output file
            File out = selectfile(datafile,"Choose KMZ data file to save to","kmz","Google Earth files (.kmz)");
            if(out==null) return;
            // The chosen name gives a temporary .kml path beside it: track.kmz gives track.kml,
            // and a name without the extension, such as track, gives track.kml too, while the
            // archive becomes track.kmz.
            String tmpfilename = out.getAbsolutePath();
            String outputname = out.getAbsolutePath();
            System.out.println("outputname is "+tmpfilename);
            if(tmpfilename.endsWith(".kmz")) {
                // change extension into kml
                tmpfilename = tmpfilename.substring(0,tmpfilename.length()-4)+".kml";
            }
            else tmpfilename+=".kml";
            
            System.out.println("outputname changed to "+tmpfilename);
            File tmp = new File(tmpfilename);
            
            try {
                // The KML text is produced by the KML_polyString generator from the matched
                // waypoints; a write failure shows a warning and stops before zipping.
                BufferedWriter w = new BufferedWriter (new FileWriter(tmp));
                KMLgenerator kml = new KML_polyString();
                kml.generateKML(gpslist, w);
                w.close();
                
            }
            catch(IOException ex) {
                ex.printStackTrace(System.out);
                System.out.println("could not write to disk");
                logger.log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(null, "could not write to disk", "Alert", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Copies the .kml into a single zip entry of the same name in 2048-byte chunks; the
            // archive holding that entry is the .kmz file.
            int BUFFER=2048; 
            try {
                BufferedInputStream origin=null; 
                // prepare to zip file
                if(!outputname.endsWith(".kmz")) outputname+=".kmz";
                System.out.println("writing kmz file to "+outputname);
                FileOutputStream dest = new FileOutputStream(outputname);
                ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(dest));
                byte[] zipdata = new byte[BUFFER];
                FileInputStream fi = new FileInputStream(tmp);
                origin = new BufferedInputStream(fi, BUFFER);
                ZipEntry entry = new ZipEntry(tmp.getName());
                zipout.putNextEntry(entry);
                int count;
                // compress kml file into kmz format
                while ((count = origin.read(zipdata, 0, BUFFER)) != -1) {
                    zipout.write(zipdata, 0, count);
                }
                origin.close();
                zipout.close();
                // The temporary .kml is deleted only after both streams are closed; if an
                // exception occurs before this point, it stays on disk.
                tmp.delete();
            }
            catch (Exception ex) {
                // Any failure while zipping is logged and shown as a warning, and the archive is
                // not opened.
                logger.log(Level.SEVERE, null, ex);
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, "could not write to disk", "Alert", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Opens the archive with the program the Windows shell associates with it, through
            // rundll32 and url.dll's FileProtocolHandler; waitFor blocks until that launcher
            // process exits, and failures are logged without a dialog.
            try {
            // run application associated with kmz file
            Process p = Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", outputname});
            p.waitFor();
            }
            catch (InterruptedException ex) {
                ex.printStackTrace(System.out);
                logger.log(Level.SEVERE, null, ex);
            }
            catch (IOException ex) {
                ex.printStackTrace(System.out);
                logger.log(Level.SEVERE, null, ex);
            }
            System.out.println("Done.");

    }//GEN-LAST:event_KMLMenuItemActionPerformed

    /**
     * Modal GPS help dialog, built on first use and reused.
     */
    private void GPShelpMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_GPShelpMenuItemActionPerformed
        if(GPShelpBox==null) {
            JFrame mainFrame = ZentaVioApp.getApplication().getMainFrame();
            GPShelpBox = new GPShelpBox(mainFrame,true);
            GPShelpBox.setLocationRelativeTo(mainFrame);
        }
        ZentaVioApp.getApplication().show(GPShelpBox);       
    }//GEN-LAST:event_GPShelpMenuItemActionPerformed

    /**
     * Flips the field rather than reading the checkbox; loadPreferences set the checkbox to match,
     * so both stay in step while only this handler changes them. The chart is rebuilt without
     * keeping the x range, since every x value moves with data.timeoffset.
     */
    private void timeMidnightMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_timeMidnightMenuItemActionPerformed
        useTimeSinceMidnight=!useTimeSinceMidnight;
        savePreferences();
        setDataSettings();
        renderChart(false, displayState);
    }//GEN-LAST:event_timeMidnightMenuItemActionPerformed

    /**
     * Alignment changes how averages are formed, so after the flag is passed, correctData
     * recomputes and both chart and table are refreshed, with the x range reset.
     */
    private void alignAverageMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_alignAverageMenuItemActionPerformed
        alignAverages=! alignAverages;
        savePreferences();
        setDataSettings();
        if(data==null) return;
        data.correctData();
        renderChart(false, displayState);
        renderTable();
    }//GEN-LAST:event_alignAverageMenuItemActionPerformed

    /**
     * Export options only reach the data object; no redraw follows.
     */
    private void exportTimeStampMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportTimeStampMenuItemActionPerformed
        exportTimeStamp=!exportTimeStamp;
        savePreferences();
        setDataSettings();
    }                                                                             

    /**
     * Flips the field like the other checkbox handlers and passes it on without a redraw.
     */
    private void exportAuxiliaryDataMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                                             
        exportAuxiliaryData=!exportAuxiliaryData;
        savePreferences();
        setDataSettings();
    }                                                                             

    /**
     * Modal dialog listing error codes, built on first use and reused.
     */
    private void errorCodesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        if(errorBox==null) {
            JFrame mainFrame = ZentaVioApp.getApplication().getMainFrame();
            errorBox = new ErrorBox(mainFrame,true);
            errorBox.setLocationRelativeTo(mainFrame);
        }
        ZentaVioApp.getApplication().show(errorBox);
    }
    
    /**
     * Stores the requested quantity before checking for data, so a button pressed before any load
     * selects what postdoload draws first. The last argument of renderData picks the time base:
     * corrected quantities and LDSA use averaged times, the raw channels use raw times.
     */
    private void renderChart(boolean retainXrange, int state) {
        displayState=state;
        if(data==null) return; // nothing to draw before a file is loaded
        switch(displayState) {
            case DIFFUSION: renderData("Diffusion stage signal","Time [s]","fA","Diffusion Stage",data.diffusionCorr,retainXrange,true);
                break;
            case FILTER: renderData("Fiter stage signal","Time [s]","fA","Filter Stage",data.filterCorr,retainXrange,true);
                break;
            case SIZE: renderData("Particle Diameter","Time [s]","nm","Particle Diameter",data.sizeCorr,retainXrange,true);
                break;
            case NUMBER: renderData("Particle Number","Time [s]","Pt/ccm","Number concentration",data.numberCorr,retainXrange,true);
                break;
            // Temperature, charging current, voltage and flow use the raw time array and its show
            // flags.
            case TEMPERATURE: renderData("Stage temperature","Time [s]","°C","Temperature",data.temperature,retainXrange,false);
                break;
            case IDIFF: renderData("Charging current","Time [s]","nA","Charging current",data.idiff,retainXrange,false);
                break;
            case UCOR: renderData("Corona High Voltage","Time [s]","kV","Corona Voltage",data.ucor,retainXrange,false);
                break;
            case FLOW: renderData("Flow","Time [s]","a.u.","Flow",data.flow,retainXrange,false);
                break;
            case LDSA: renderData("Lung deposited surface area","Time [s]","um2/cm3","LDSA",data.LDSA,retainXrange,true);
                break;
            // Zero offsets plot the filter and diffusion stages as two series over the zero
            // measurement times.
            case ZERO: renderMultiData("Zero offsets","Time [s]","fA","Filter stage","Diffusion stage",data.zeroTime,data.zeroF,data.zeroD,retainXrange);
                break;
        }
    }
    
    /**
     * Builds a new XYSeries from chartdata, wraps it in a fresh chart and swaps that chart into
     * the right pane; each x value is the chosen time array entry plus data.timeoffset.
     */
    void renderData(String title, String xaxis, String yaxis, String caption, double[] chartdata, boolean retainXrange,boolean useTimeAverage) {
        double lower=0,upper=0;
        series = new XYSeries(title);
        // On the averaged time base, showAll plots every step-th point up to the shorter array;
        // otherwise the step runs over showAv and only flagged points are added, so fewer than
        // length / step points may appear.
        if(useTimeAverage) {
            if(showAll) { 
                int length=Math.min(data.timeAverage.length, chartdata.length);
                int step=Math.max(1, length/MAX_POINTS_TO_DISPLAY);
                System.out.println("step is "+step);
                for(int i=0;i<length;i+=step) 
                         series.add(data.timeAverage[i]+data.timeoffset,chartdata[i]);
            }
            else {
                int step=Math.max(1, data.showAv.length/MAX_POINTS_TO_DISPLAY);
                System.out.println("step is "+step);
                for(int i=0;i<data.showAv.length;i+=step) 
                    if(data.showAv[i]) 
                        series.add(data.timeAverage[i]+data.timeoffset,chartdata[i]);
            }
        }
        else {
            // On the raw time base the length is capped by time and chartdata and, when filtering,
            // also by show, with step recomputed for the shorter length.
            int length=Math.min(data.time.length, chartdata.length);
            int step=Math.max(1, length/MAX_POINTS_TO_DISPLAY);
            if(showAll) { 
                for(int i=0;i<length;i+=step) 
                    series.add(data.time[i]+data.timeoffset,chartdata[i]);
            }

            else {
                length=Math.min(length,data.show.length);
                step=Math.max(1, length/MAX_POINTS_TO_DISPLAY);
                
                for(int i=0;i<length;i+=step) {
                    if(data.show[i]) series.add(data.time[i]+data.timeoffset,chartdata[i]);
                }
                
                }
        }
            XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(series);
        // When keeping the zoom, the domain bounds are read before the chart is replaced; upper 0
        // marks "no range to restore", so a range ending exactly at 0 is not restored.
        if(chart!=null && retainXrange) {
            lower = chart.getXYPlot().getDomainAxis().getRange().getLowerBound();
            upper = chart.getXYPlot().getDomainAxis().getRange().getUpperBound();
        }
        else upper=0;
        // Legend on, tooltips and URLs off.
        chart= ChartFactory.createXYLineChart(caption, xaxis, yaxis, dataset,PlotOrientation.VERTICAL,true,false,false);
        if(upper!=0) chart.getXYPlot().getDomainAxis().setRange(lower,upper);
        // The old panel is removed before the new one is added, so jPanel1 holds one chart, and
        // doLayout sizes it to the pane.
        if(chartPanel!=null) jPanel1.remove(chartPanel);
        chartPanel = new ChartPanel(chart);
        jPanel1.add(chartPanel);
        jPanel1.doLayout();
        
    }
    /**
     * Plots two arrays against one x array as two series in one chart, each thinned with its own
     * step; the zoom keeping and panel swap work as in renderData.
     */
    void renderMultiData(String title, String xaxis, String yaxis, String caption1,String caption2,double[] xdata,double[] data1,double[] data2,boolean retainXrange) {
        double lower=0,upper=0;
        series = new XYSeries(caption1);
        int step=Math.max(1, data1.length/MAX_POINTS_TO_DISPLAY);
                for(int i=0;i<data1.length;i+=step) 
                    series.add(xdata[i]+data.timeoffset,data1[i]);
                XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(series);
        step=Math.max(1, data2.length/MAX_POINTS_TO_DISPLAY);
        XYSeries series2 = new XYSeries(caption2);
                for(int i=0;i<data2.length;i+=step) 
                    series2.add(xdata[i]+data.timeoffset,data2[i]);
          dataset.addSeries(series2);
       
        if(chart!=null && retainXrange) {
            lower = chart.getXYPlot().getDomainAxis().getRange().getLowerBound();
            upper = chart.getXYPlot().getDomainAxis().getRange().getUpperBound();
        }
        else upper=0;
        chart= ChartFactory.createXYLineChart(title, xaxis, yaxis, dataset,PlotOrientation.VERTICAL,true,false,false);
        if(upper!=0) chart.getXYPlot().getDomainAxis().setRange(lower,upper);
        if(chartPanel!=null) jPanel1.remove(chartPanel);
        chartPanel = new ChartPanel(chart);
        jPanel1.add(chartPanel);
        jPanel1.doLayout();
        
    }
    
    /**
     * Opens a dialog with one file filter, file-only selection and the given title; it returns
     * null unless the user approves, otherwise the selected file, whose name and parent folder are
     * also printed to standard output.
     */
    private File selectfile(File initialdir,String title, String extension,String description) {
        JFileChooser fc=new JFileChooser(initialdir);
        zentaVioFileFilter filter = new zentaVioFileFilter(extension, description);
        fc.setFileFilter(filter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setApproveButtonText("Open");
        fc.setDialogTitle(title);
        if(fc.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION) return null;
        File f = fc.getSelectedFile();
        if(f==null) return f;
        System.out.println("file chosen: "+f.getName());
        System.out.println("parent file is "+f.getParent());
        return f;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton Diffusionbutton;
    private javax.swing.JButton FilterButton;
    private javax.swing.JButton FlowButton;
    private javax.swing.JMenuItem GPSMenuItem;
    private javax.swing.JMenuItem GPShelpMenuItem;
    private javax.swing.JButton HVButton;
    /**
     * The toggle buttons and checkbox items carry selection state that loadPreferences sets; only
     * the toggles' state is read back by handlers.
     */
    private javax.swing.JToggleButton InductionCorrectButton;
    private javax.swing.JMenuItem KMLMenuItem;
    private javax.swing.JButton LDSAbutton;
    private javax.swing.JButton NumberButton;
    private javax.swing.JButton OpenButton;
    private javax.swing.JButton SaveButton;
    private javax.swing.JButton SizeButton;
    private javax.swing.JButton ZeroOffsetButton;
    private javax.swing.JCheckBoxMenuItem alignAverageMenuItem;
    private javax.swing.JButton averagingButton;
    private javax.swing.JMenuItem errorCodesMenuItem;
    private javax.swing.JCheckBoxMenuItem exportAuxiliaryDataMenuItem;
    private javax.swing.JCheckBoxMenuItem exportTimeStampMenuItem;
    private javax.swing.JMenuItem helpMenuItem;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JToolBar.Separator jSeparator3;
    private javax.swing.JToolBar.Separator jSeparator4;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JButton nextFileButton;
    private javax.swing.JMenuItem openMenuItem;
    private javax.swing.JMenu optionsMenu;
    private javax.swing.JButton previousFileButton;
    /**
     * Starts hidden; the busy timer shows it in indeterminate mode.
     */
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JMenuItem saveMenuItem;
    private javax.swing.JToggleButton showAllButton;
    /**
     * Shows load progress from notify and other status messages.
     */
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JButton temperatureButton;
    private javax.swing.JCheckBoxMenuItem timeMidnightMenuItem;
    private javax.swing.JButton zoomOutButton;
    // End of variables declaration//GEN-END:variables

    private final Timer busyIconTimer;
 
    /**
     * The dialogs are created lazily by their menu handlers and reused on later opens.
     */
    private JDialog aboutBox;
    private JDialog helpBox;
    private JDialog GPShelpBox;
    private JDialog errorBox;
    

    /**
     * Loads an image by name from the system class path.
     */
    private static ImageIcon getImageIcon(String name) {
        return new ImageIcon(ClassLoader.getSystemResource(name));
    }

    
}
