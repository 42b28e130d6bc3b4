import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Player class.
* Keeps the player's position on the map and the direction it is facing.
*/
public final class Player extends Sprite{
    
    /**
     * x and y are kept apart from the Sprite position and copied into it on each draw.
     */
    private int x;
    private int y;
    /**
     * Direction the player is facing:
     * 0 = down.
     * 1 = up.
     * 2 = left
     * 3 = right
     */
    private int direction;
    /**
     * Row the player is at.
     */
    private int row;
    /**
     * Column player is at.
     */
    private int column;

    /**
     * width and height are not used; the frame size is always 25x35.
     */
    public Player(Image image, int width, int height) {
        super(image, 25, 35);
        direction = 0;
    }

    public final int getPositionX(){
        return x;
    }

    public final int getPositionY(){
        return y;
    }

    public final void setX(int p){
        x = p;
    }

    public final void setY(int p){
        y = p;
    }

    public final void draw(Graphics g){
        setPosition(x, y);
        // The direction doubles as the frame index, so the image must hold frames in the order
        // down, up, left, right. Sprite throws on a frame outside that range.
        setFrame(direction);
        paint(g);
    }

    public final void setDirection(int p){
        direction = p;
    }

    final void setRow(int p){
        row = p;
    }

    final void setColumn(int p){
        column = p;
    }

    public final int getColumn(){
        return column;
    }

    public final int getRow(){
        return row;
    }

    public final int getDirection(){
        return direction;
    }
}
