package mitavel;

import java.awt.SplashScreen;
import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

import valriro.ProcessingController;

import mitavel.errorhandlerpanel.ErrorHandlerPanel;

public class Main extends SingleFrameApplication
{

    private ErrorHandlerPanel errorHandler;
    private ProcessingController processingController;

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup()
    {
        SplashScreen splash = SplashScreen.getSplashScreen();
        try
        {
            errorHandler = ErrorHandlerPanel.getInstance();
            processingController = new ProcessingController();
        } catch (Exception ex)
        {
            // A failed setup leaves the controller null, and MainFrame is still shown with it;
            // errorHandler stays null only if getInstance itself threw.
            processingController = null;
        } finally
        {
            // Closing in finally removes the splash even when setup throws; getSplashScreen
            // returns null when no splash image was configured.
            if (splash != null)
            {
                splash.close();
            }
        }
        show(new MainFrame(this, processingController));
    }

    /**
     * Configures the specified window; the main frame is made non-resizable.
     */
    @Override
    protected void configureWindow(Window root)
    {
        // This applies to the main frame, whichever window is passed in as root.
        getApplication().getMainFrame().setResizable(false);
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of Main
     */
    public static Main getApplication()
    {
        return Application.getInstance(Main.class);
    }

    /**
     * This method is called to quit the application. It releases the error
     * handler and the processing controller.
     */
    @Override
    protected void shutdown()
    {
        super.shutdown();
        try
        {
            errorHandler.dispose();
            processingController.dispose();
        } catch (Exception ex)
        {
            // Errors while releasing resources at exit are ignored.
        }
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args)
    {
        launch(Main.class, args);
    }
}
