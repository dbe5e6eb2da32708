/*
 * Feeds a ListView of multiplayer rooms for RoomListActivity, showing each room's id next to a
 * join button. setRooms fills two parallel lists: roomNames holds room ids and drives the rows,
 * while rooms keeps the RoomData objects that isAvailable and joinRoom search. Joining from a row
 * or through joinRoom both end in the activity's connectToRoom with a room id.
 */
package the.spartan.clock.ArenaBattle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;

import java.util.ArrayList;

import spartan.clock.R;

public class RoomListAdapter extends BaseAdapter {

    private Context context;
    private RoomListActivity activity;
    private ArrayList<String> roomNames = new ArrayList<>();
    ArrayList<RoomData> rooms;

    /**
     * The context must be a RoomListActivity, because any other context makes this cast throw
     * ClassCastException.
     */
    RoomListAdapter(Context context) {
        this.context = context;
        this.activity = (RoomListActivity) this.context;
    }

    /**
     * Empties only the displayed rows. rooms keeps the last set, so isAvailable and joinRoom still
     * search it until setRooms runs again.
     */
    public void clear() {
        roomNames.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns false as soon as any room's getName() contains roomId as a substring. Returns true
     * when rooms was never set or nothing matches.
     */
    public boolean isAvailable(String roomId){
        if(rooms != null){
            for(RoomData r : rooms){
                System.out.println("we have some roomzzz here : "+r.getName());
                if(r.getName().contains(roomId)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Connects to the first room whose getName() contains roomId, then stops scanning. An exception
     * from one room skips that room and moves on to the next.
     */
    public void joinRoom(String roomId){
        boolean joined = false;
        if(rooms != null){
            for(RoomData r : rooms){
                try{
                    System.out.println("we have some roomzzz here : "+r.getName());
                    if(r.getName().contains(roomId)){
                        activity.connectToRoom(r.getId());
                        joined = true;
                    }
                }catch(Exception e){
                    joined = false;
                }
                if(joined){
                    break;
                }
            }
        }
    }

    /**
     * Replaces both lists with fresh contents, and the array passed in must not be null. For
     * example, two rooms give getCount() 2, and row i shows rooms[i].getId().
     */
    public void setRooms(RoomData[] rooms){
        this.roomNames.clear();
        this.rooms = new ArrayList<>();
        for(int i=0; i < rooms.length; i++){
            this.roomNames.add(rooms[i].getId());
            this.rooms.add(rooms[i]);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return roomNames.size();
    }

    @Override
    public Object getItem(int i) {
        return roomNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when the ListView has no recycled row to reuse. A reused row gets its text
        // and listener overwritten below.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_room, null);
        }

        if (roomNames != null) {
            TextView roomId = (TextView) convertView
                    .findViewById(R.id.item_roomId);

            Button joinButton = (Button) convertView
                    .findViewById(R.id.item_joinButton);

            roomId.setText(roomNames.get(position));

            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the id by the captured position at click time, so it uses whatever
                    // roomNames holds at that moment.
                    activity.connectToRoom(roomNames.get(position));
                }
            });
        }

        return convertView;
    }
}
