/*
 * Holds an ImageButton together with a name, an x and y position, a rotation and a selected flag
 * that the constructor starts as false. Rotation, x and y have setters; name, button and rotation
 * have getters.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageButton;

public class ArenaButton {
    private float x;
    private float y;
    private String name;
    private float rotation;
    ImageButton button;
    boolean selected;

    public ArenaButton(float x, float y,String name,ImageButton button ) {
        this.x = x;
        this.y = y;
        this.selected = false;
        this.name = name;
        this.button = button;
    }

    public float getRotation() {
        return rotation;
    }

    public ImageButton getButton() {
        return button;
    }

    public String getName() {
        return name;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
