package zentavio;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class ZentaVioApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        // ZentaVioView receives this application instance and becomes the single main frame.
        show(new ZentaVioView(this));
    }

    /**
     * Leaves the specified window as it is; no additional configuration
     * is applied.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of ZentaVioApp
     */
    public static ZentaVioApp getApplication() {
        // Returns the instance created by launch, so it is meaningful only after startup.
        return Application.getInstance(ZentaVioApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // Hands control to the framework, which calls startup on the event dispatch thread.
        launch(ZentaVioApp.class, args);
    }
}
