package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import spartan.clock.R;

/**
 * Lists rooms by name. roomNames feeds the list view and rooms keeps the matching RoomData objects;
 * setRooms refills both in the same order.
 */
public class RoomAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> roomNames = new ArrayList<String>();
	ArrayList<RoomData> rooms;
	Timer timer;
	private AutoConnect_2_ArenaBattle connectActivity;

	/**
	 * The context must be an AutoConnect_2_ArenaBattle, or this cast throws ClassCastException.
	 */
	RoomAdapter(Context context){
		this.context=context;
		connectActivity = (AutoConnect_2_ArenaBattle) context;
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Only the displayed names are cleared; rooms keeps its last contents, so isRoomAvailable and
	 * autoJoinRoom still search it.
	 */
	public void clearRooms(){
		roomNames.clear();

		notifyDataSetChanged();
	}
	/**
	 * A substring match counts, so "duel" is found inside "duel2". Returns true when rooms was
	 * never set.
	 */
	public boolean isRoomAvailable(String roomName) {
		if(rooms!=null) {
			for (RoomData room : rooms) {
				System.out.println("we have some roomzzz here : "+room.getName());

				if(room.getName().contains( roomName )) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * One immediate pass over the known rooms; the timer below is started only when that pass did
	 * not join.
	 */
	public void autoJoinRoom(final String roomName, final Activity activity, final WarpClient client){
		boolean found = false;
		if(rooms!=null) {
			for (RoomData room : rooms) {
				try{
				System.out.println("we have some roomzzz here : "+room.getName());

				if(room.getName().contains( roomName )) {
					connectActivity.joinRoom(room.getId());
					found = true;
				}}
				catch(Exception e){
					found = false;
				}
				if(found == true){
					break;
				}
			}
		}

		// An earlier call's timer is stopped, so only one retries and cancelTimer stops it.
		cancelTimer();
		if(found == true){
			return;
		}

		//every 2 seconds refresh the rooms and retry joining until the room shows up
		timer = new Timer();
		// The first run comes after 2000 ms, then every 2000 ms; the body is posted to the UI
		// thread, where rooms is read.
		timer.scheduleAtFixedRate( new TimerTask() {
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						client.getRoomInRange(1, 1);
						System.out.println("tryin to connect !!!\n" +
								"trying to connect !!!\n" +
								"trying to conneccccc bitcht !!!\n");
						if(rooms!=null) {
							for (RoomData room : rooms) {
								System.out.println("room ROOMS EVERYWHE !!!\n" +
										"room ROOMS EVERYWHE !!!\n" +
										"room ROOMS EVERYWHE !!!\n");
								//JOIN ROOM HERE
								boolean found = false;
								try{
									System.out.println("we have some roomzzz here : "+room.getName());

									if(room.getName().contains( roomName )) {
										connectActivity.joinRoom(room.getId());
										found = true;
									}
								}
								catch(Exception e){
									found = false;
								}
								// Cancelling from inside the task stops later runs; break ends the
								// current pass.
								if(found == true){

									//And finish the timer!!
									timer.cancel();
									break;
								}
							}
						}
					}
				});
			}
		}, 2000, 2000);
	}

		/**
		 * A null array throws NullPointerException; an empty one leaves both lists empty and the
		 * list blank.
		 */
		public void setRooms(RoomData []roomsTemp) {
		roomNames.clear();
		rooms = new ArrayList<RoomData>();
		for(int i = 0;i<roomsTemp.length;i++){
			roomNames.add(roomsTemp[i].getId());
			rooms.add(roomsTemp[i]);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return roomNames.size();
	}

	@Override
	public Object getItem(int pos) {
		return roomNames.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled view is reused as is; the text and click listener below are reset for the new
		// position.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_room, null);
		}

		if (roomNames != null) {
			//set the data to be displayed
			TextView title=((TextView) view.findViewById(R.id.item_roomId));
			Button button=((Button) view.findViewById(R.id.item_joinButton));

			title.setText(roomNames.get(position));

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Joins with the displayed name, the same getId() value autoJoinRoom passes for a
					// matched room.
					connectActivity.joinRoom(roomNames.get(position));
				}
			});
		}
			return view;
	}
}
