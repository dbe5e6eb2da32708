package the.spartan.clock.ArenaBattle;

/**
 * Model holding a friend's name and id
 * for the friend list adapter
 */

public class FriendItem extends RoomModelBase {
    /**
     * Both fields stay null until their setters run.
     */
    String name, id;

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setId(String id){
        this.id = id;
    }
}
