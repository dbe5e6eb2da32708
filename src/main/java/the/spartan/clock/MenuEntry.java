/*
 * Holds a menu item's title, description, order, priority and target class.
 */
package the.spartan.clock;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MenuEntry {

    private String title;
    private String description;
    int order;
    int priority;
    Class targetClass;


    public MenuEntry(String title, int order,Class targetClass,String description, int priority) {
        this.title = title;
        this.order = order;
        this.priority = priority;
        this.description = description;
        // Creates one instance of targetClass and discards it. If that fails with
        // InstantiationException or IllegalAccessException, such as when no accessible no-arg
        // constructor exists, the error is logged at SEVERE and the entry is still built. A null
        // targetClass throws NullPointerException here.
        try {
            targetClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(MenuEntry.class.getName()).log(Level.SEVERE, null, ex);
        }
        this.targetClass = targetClass;

    }

    public String getTitle(){
        return title;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public int getOrder() {
        return order;
    }

    public int getPriority() {
        return priority;
    }
}
