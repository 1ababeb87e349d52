/*
 * A modal alert kept as one shared instance; the MIDlet sets its title and text before showing it.
 * It never times out. Exit, or the alert's default dismiss command, quits the application, while
 * Cool links opens a web page.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ErrorAlert extends Alert implements CommandListener {

  private static ErrorAlert instance;
  private Command exitCommand;
  private Command linksCommand;

  public static ErrorAlert getInstance() {
    if ((instance == null)) {
      instance = new ErrorAlert();
    }
    return instance;
  }

  /**
   * The constructor is private, so getInstance is the only way to obtain the alert.
   */
  private ErrorAlert() {
    super("Error", "Error DB. ", null, AlertType.INFO);
    setTimeout(FOREVER);
    exitCommand = new Command("Exit", Command.EXIT, 0);
    linksCommand = new Command("Cool links", Command.OK, 0);
    addCommand(exitCommand);
    addCommand(linksCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (((c == exitCommand) || (c == DISMISS_COMMAND))) {
      DetEctoplasm.getInstance().quit();
    } else if ((c == linksCommand)) {
      try {
        (DetEctoplasm.getInstance()).platformRequest("http://gamesite.example/ads.php?id=plasmerr");
      } catch (Exception ex) {
      }
    }
  }
}
