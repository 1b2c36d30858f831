package pelririo;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class PelriRioApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        show(new PelriRioView(this));
    }
    /**
     * Overridden with an empty body, so this hook adds no configuration to windows the application
     * shows.
     */
    @Override protected void configureWindow(Window root) {
    }



    /**
     * A convenient static getter for the application instance.
     * @return the instance of PelriRioApp
     */
    public static PelriRioApp getApplication() {
        // Returns the single instance created by launch, so it only works once main has run.
        return Application.getInstance(PelriRioApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(PelriRioApp.class, args);
    }
}
