/*
 * Shows a fixed info form with the version and license text, kept as one shared instance. Its Back
 * command returns the display to the main menu through the MIDlet's show method.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class AboutForm extends Form implements CommandListener {
  
    private static AboutForm instance;
    private Command backCommand;
    public static AboutForm getInstance() {
        if(instance == null) { instance = new AboutForm(); }
        return instance;
    }
    
    public  AboutForm() {
        super("Info");
        // The constructor registers itself as the shared instance, so a direct new AboutForm() is
        // also what getInstance returns afterwards.
        instance = this;
        backCommand = new Command("Back", Command.BACK, 0);
        addCommand(backCommand);
        append(	"Detectoplasm v. 1.0\n" +
        " www.ghostmeter.example\n"  +
        " License FREEWARE\n" +
        " You can redistribute this software, you cannot sell/rent or modify it." +
        " This software comes with absolutely no warranty. Use at your own risk." +
        " Could require a connection to the Internet and your mobile operator may charge you for that." +
        " This is only a joke.");
        setCommandListener(this);
        
    }
    
    public final void commandAction(Command c, Displayable d) {
        if(c == backCommand) {
            (DetEctoplasm.getInstance()).show(MenuCanvas.getInstance());
        }

    }
           
}
