/*
 * A fixed-size [x][y] grid of ImageView references.
 */
package the.spartan.clock;

import android.widget.ImageView;

public class ImageGrid{
    protected ImageView[][] cells;

    public ImageGrid(int x, int y){
        cells = new ImageView[x][y];
    }

    @Override
    public ImageGrid clone(){
        // Shallow copy: the new grid holds the same ImageView objects, not new views.
        ImageGrid ret = new ImageGrid(cells.length, cells[0].length);
        for(int i = 0; i < cells.length; i++)
            System.arraycopy(cells[i], 0, ret.cells[i], 0, cells[i].length);
        return ret;
    }

    public ImageView getView(int x, int y){return cells[x][y];}
    public ImageView[][] getViews(){return cells;}

    public void setView(int x, int y, ImageView image){
        cells[x][y] = image;
    }

}
