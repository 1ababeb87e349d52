/*
 * A static help form, kept as one shared instance, that explains the kinetic bar and the Fire
 * action. Back returns to the detector canvas, whose Help command opens this form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class HelpForm extends Form implements CommandListener {
  
    private static HelpForm instance;
    private Command backCommand;
    public static HelpForm getInstance() {
        if(instance == null) { instance = new HelpForm(); }
        return instance;
    }
    
    public  HelpForm() {
        super("Info");
        // Set here so a direct construction also becomes the shared instance.
        instance = this;
        backCommand = new Command("Back", Command.BACK, 0);
        addCommand(backCommand);
        append(    "Detectoplasm is an Ectoplasm detector. If the kinetic energy sensor (yellow bar)" +
    " becames red, most probably a ghost is near you. Press Fire to take a screenshot" +
    " and analyze it with detectoplasm. If there is an entity, Detectoplasm will display it.");
        setCommandListener(this);
        
    }
    
    public final void commandAction(Command c, Displayable d) {
        if(c == backCommand) {
            (DetEctoplasm.getInstance()).show(DetectorCanvas.getInstance());
        }

    }
           
}
