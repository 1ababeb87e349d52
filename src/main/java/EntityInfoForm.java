/*
 * Holds the descriptions of the ectoplasm types and a form kept as one shared instance. The form
 * starts with an empty title and no items. Its Back command returns to the ectoplasm canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class EntityInfoForm extends Form implements CommandListener {
    
    private static EntityInfoForm instance;
    private Command backCommand;
    /**
     * Index 0 holds an empty string, so the descriptions of types 2 to 5 sit at the index of their
     * type number.
     */
    public final static  String[] entityDescriptions = {
     "",
     "This Ectoplasm entity appears in precence of sad people. It is basically inoffensive" +
     " and disappears when people feels happy. "+
     "Usally is driven out by a laugh.",
                
     "Ectoplasm type 2, also known as \"Spore\", appears in places where a crime has just been committed." +
     " Feeds on anxiety and distress. You can remove it by creating a joyful enviroment.",
     
            
     "Ectoplasm type 3, also known as \"Worm\" appears in presence of sadness and unhappiness."+
     " Someone thinks that this ectoplasm plays an active role on creating these feelings. Has low/medium danger level." +
     " You can remove it by creating a joyful enviroment with a lot of friends.",
                      
                      
     "Ectoplasm type 4, also known as \"Wrench\", has medium/high danger level. Feeds on envy, jealousy and dishonesty and could generate them. " +
     "Beware of this ectoplasm. Only honesty can remove it.", 
     
     "Ectoplasm type 5, also known as \"Octopus\", has high danger level. Feeds on cynicism and nastiness. Generates kinetic energy that could affect people feelings."+
     " Only true love can remove it.", 
    
    };
    
    public static EntityInfoForm getInstance() {
        if(instance == null) {  instance = new EntityInfoForm(); }
        return instance;
    }
    
    public  EntityInfoForm() {
        super("");
        // Set here so a direct construction also becomes the shared instance.
        instance = this;
        backCommand = new Command("Back", Command.BACK, 0);
        addCommand(backCommand);
        setCommandListener(this);
        
    }
    
    public final void commandAction(Command c, Displayable d) {
        if(c == backCommand) {
            (DetEctoplasm.getInstance()).show(EctoplasmCanvas.getInstance());
        }

    }
           
}
